/*
 * Shows a full-screen preview of a memory video for a category album and lets the user switch
 * themes or go on to save it. onCreate reads the album id, title and time range from the intent or
 * saved state and builds the title strings. initViews then creates the player before the theme
 * bar, because the bar needs the theme list and view model that initPlayer sets up. The
 * QuanoViaPlayer runs on its own thread, and its progress, completion and focus-loss callbacks are
 * posted back to the UI thread to drive the play bar. Theme taps, play bar events and lifecycle
 * callbacks all act on that one player. Saving stops the player and opens SaveMemoryActivity,
 * whose result either finishes this screen or restarts the preview.
 */
package com.ralsadex.gallery.explore.categoryMoment.categoryVideo.videoShow;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baoyz.pg.PG;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.quanovia.preview.ui.MemoryPlayBar;
import com.ralsadex.gallery.quanovia.preview.ui.ThemesBar;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;
import com.tclhz.gallery.R;

import app.mediastore.QuanoViaDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import app.quanovia.QuanoViaPlayer;

import app.memory.QuanoViaBuilder;

import app.videohelper.QuanoViaHelper;
import com.ralsadex.gallery.quanovia.preview.ui.ThemesAdapter;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.SaveMemoryActivity;

import decoration.DecorationItemDecoration;

import ui.model.SelectionViewModel;

import analytics.EventTracker;

public class CategoryVideoActivity extends NotchActivity {
	private static final String TAG = "QuanoViaActivity";

	/**
	 * Created with the activity, so it is usable in onDestroy and onActivityResult even when
	 * initPlayer returned early.
	 */
	private QuanoViaHelper videoHelper = new QuanoViaHelper();
	private ObtaNorImageLoader previewRenderer;

	/**
	 * Tracks the current full-screen state so a tap on the video surface can flip it; set only
	 * inside setImmersive.
	 */
	private boolean isImmersive;
	private ActionBar actionBar;
	private MemoryPlayBar playBar;
	private ThemesBar themesBar;
	private MemoryAlbumSurfaceView surfaceView = null;
	/**
	 * Placeholder sizes until initPlayer replaces them with the real display metrics; the same
	 * values size the player, the renderer and the saved video.
	 */
	private int screenWidth = 720;
	private int screenHeight = 720;
	private View previewBottomGradient;
	
	private boolean isShowLocationAlbum;

	private View themesBarView;
	private View rootView;

	private QuanoViaPlayer previewPlayer;
	private Thread playbackThread;
	private QuanoViaItem memoryItem;
	private List<QuanoViaBuilder> themeList;

	private ObtaNorProject currentTheme;
	private SelectionViewModel viewModel;

	private String albumTitle;
	private String subTitle;
	private String smartAlbumTitle;
	private int smartAlbumId;
	private String memoryTime;

	/**
	 * Attaches the toolbar as the support action bar with no title, then pads it for the
	 * navigation bar and notch so it is not drawn under system UI.
	 */
	private void initToolbar() {
		Toolbar toolbar = this.findViewById(R.id.toolbar);
		this.setSupportActionBar(toolbar);
		this.actionBar = this.getSupportActionBar();
		if (this.actionBar != null) {
			this.actionBar.setTitle(null);
		}
		DisplayUtils.applyNavigationMargins(toolbar, this);
		DisplayUtils.applyToolbarPadding(toolbar, this);
	}

	/**
	 * Acts only when a player, theme and memory item all exist. It stores the preview size, the
	 * selected theme index and the frame being shown on the memory item, stops and releases the
	 * player, then opens the save screen with request code 1, which onActivityResult handles.
	 */
	private void saveMemory() {
		if(previewPlayer != null && currentTheme != null && memoryItem != null) {
			memoryItem.setSaveVideoWidth(screenWidth);
			memoryItem.setSaveVideoHeight(screenHeight);
			memoryItem.setEditActivityThemeId(currentTheme.getSelectedIndex());
			memoryItem.setLastPreviewObtaNorMediaItem(previewPlayer.getCurrentItem());
			previewPlayer.stopPlayback(true);
			previewPlayer.releaseRenderer();
			Intent intent = new Intent();
			intent.setClass(this, SaveMemoryActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Parses the string as epoch milliseconds and formats it as an abbreviated month with the
	 * year; a non-numeric string makes Long.parseLong throw.
	 */
	private String formatTime(String time){
		return DateUtils.formatDateTime(this, Long.parseLong(time),
				DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
	}

	/**
	 * On restore, the album id and location flag come from the saved bundle, while the title and
	 * time range are still read from the launching intent; onSaveInstanceState copies the same
	 * intent extras into the bundle under the same keys.
	 */
	private void readArguments(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(savedInstanceState != null) {
			smartAlbumId = savedInstanceState.getInt("smart_album_id_key",0);
			smartAlbumTitle = intent.getStringExtra("smart_album_title_key");
			memoryTime = intent.getStringExtra("memory_time_key");
			isShowLocationAlbum = savedInstanceState.getBoolean("is_show_location_album_key",false);
		} else if (intent != null) {
			smartAlbumId = intent.getIntExtra("smart_album_id_key",0);
			smartAlbumTitle = intent.getStringExtra("smart_album_title_key");
			memoryTime = intent.getStringExtra("memory_time_key");
			isShowLocationAlbum = intent.getBooleanExtra("is_show_location_album_key", false);
		}

		// A location album shows its raw title; other smart albums map the title to a string
		// resource through MediaItemUtils.
		if(isShowLocationAlbum){
			albumTitle = smartAlbumTitle;
		}else{
			albumTitle = getResources().getString(MediaItemUtils.getSmartAlbumLabelRes(smartAlbumTitle));
		}
		subTitle = buildSubTitle();
	}

	/**
	 * Treats memoryTime as one or two comma-separated epoch-millisecond values. Any other count
	 * gives an empty subtitle, for example "," splits into zero elements and three values fall
	 * through to the final return.
	 */
	private String buildSubTitle(){
		if (memoryTime == null){
			return "";
		}
		String[] timeArray = memoryTime.split(",");
		if(timeArray.length == 0){
			return "";
		}
		if(timeArray.length == 1){
			return formatTime(timeArray[0]);
		}
		// For a range such as "t1,t2", left-to-right locales show "t1 - t2" and right-to-left
		// locales swap the order to "t2 - t1".
		if(timeArray.length == 2){
			if(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
					== View.LAYOUT_DIRECTION_LTR){
				return formatTime(timeArray[0]) + " - " + formatTime(timeArray[1]);
			}
			return formatTime(timeArray[1]) + " - " + formatTime(timeArray[0]);
		}
		return "";
	}

	private void initViews(Bundle savedInstanceState) {
		// Must run first: it assigns surfaceView, viewModel and themeList, which the click
		// listener and initThemesBar below depend on.
		initPlayer(savedInstanceState);
		initThemesBar();
		rootView = findViewById(R.id.root);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		themesBarView = findViewById(R.id.themesBar);
		playBar = this.findViewById(R.id.memory_play_bar);
		previewBottomGradient = findViewById(R.id.preview_bottom_gradient);
		// Each tap on the video toggles between full-screen and showing the controls.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CategoryVideoActivity.this.isImmersive) {
					CategoryVideoActivity.this.setImmersive(false);
				} else {
					CategoryVideoActivity.this.setImmersive(true);
				}
			}
		});
		playBar.addListener(new MemoryPlayBar.PlaybackListener() {
			@Override
			public void onStart() {
				LogUtils.debug(TAG, "onStart");
				if(previewPlayer != null){
					previewPlayer.resume();
					if(!CategoryVideoActivity.this.isFinishing()) {
						CategoryVideoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}

			@Override
			public void onPause() {
				LogUtils.debug(TAG, "onPause");
				Log.i(TAG, "mMemoryPlayBar onPause");
				if(previewPlayer != null){
					previewPlayer.postPause();
					if(!CategoryVideoActivity.this.isFinishing()) {
						CategoryVideoActivity.this.getWindow().clearFlags(128);
					}
				}
			}

			@Override
			public void onScrubStart(long tick) {
				LogUtils.debug(TAG, "onMove --> " + tick);
			}

			// Scrubbing only logs while dragging; the player seeks once, with the final progress
			// value, when the drag ends.
			@Override
			public void onScrubEnd(long progress) {
				Log.i(TAG, "onProgress --> " + progress);
				if(previewPlayer != null){
					previewPlayer.requestSeek(progress);
				}
			}
		});
		initImmersiveLayout();
		// The screen opens in full-screen mode; rootView is assigned above, so this call is not
		// skipped by setImmersive's null check.
		setImmersive(true);
	}

	/**
	 * The initially highlighted theme comes from the ViewModel, which outlives configuration
	 * changes, so the choice survives a rotation.
	 */
	void initThemesBar() {
		themesBar = findViewById(R.id.themesBar);
		int position = 0;
		if (viewModel != null) {
			position = viewModel.getPosition();
		}

		ThemesAdapter adapter = new ThemesAdapter(this, themeList, position, new ThemesAdapter.OnThemeClickListener() {
			@Override
			public void onThemeClick(int position) {
				// Throttled taps, out-of-range positions and a missing theme or player are ignored
				// before any state changes.
				if (ShareUtils.isShareThrottled()) {
					return;
				}

				if (position < 0 || position >= themeList.size()) {
					return;
				}
				if(currentTheme == null || previewPlayer == null){
					return;
				}
				// The selection is written to the project, the ViewModel and the memory item, so
				// the preview, a later rotation and a later save all agree on the theme.
				currentTheme.setSelectedIndex(position);
				currentTheme.refreshMusicFromTemplate();
				// Set theme template
				viewModel.setPosition(position);
				viewModel.setSelectedItem(currentTheme);

				previewPlayer.prepareThemeChange();
				if(memoryItem != null) {
					memoryItem.setEditActivityThemeId(position);
				}

				// keep the play bar in play state while the player is playing
				if(previewPlayer.getPlayState() == 3) {
					playBar.setPause(false);
				}

				EventTracker.Companion.getInstance().logKeyValue("tctGallery_memory_video_category_theme",
						themeList.get(position).getCaption().toLowerCase(Locale.ENGLISH));
			}
		});
		// A single-span grid works as one strip: horizontal in portrait with 8 on its left and
		// right decorations, vertical in landscape with 8 on top and bottom.
		GridLayoutManager gridlayoutManager = new GridLayoutManager(this,
				1);
		HashMap<String, Integer> decorationItems = new HashMap<>();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			gridlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			decorationItems.put("left_decoration", 8);
			decorationItems.put("right_decoration", 8);
		}else{
			gridlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			decorationItems.put("top_decoration", 8);
			decorationItems.put("bottom_decoration", 8);
		}
		themesBar.setLayoutManager(gridlayoutManager);
		themesBar.setAdapter(adapter);
		DecorationItemDecoration decorationItem
				= new DecorationItemDecoration(decorationItems);
		themesBar.addItemDecoration(decorationItem);
	}

	/**
	 * The listener removes itself on its first call, so the margin is applied once, after layout,
	 * when the navigation bar height can be measured. For example, a 126 px bar plus a 24 px
	 * dimension gives a 150 px bottom margin for the theme bar.
	 */
	void initImmersiveLayout() {
		initToolbar();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int navigationBarHeight = DisplayUtils.getNavigationBarHeight(CategoryVideoActivity.this);
						LogUtils.debug(TAG, "navigationBarHeight" + navigationBarHeight);
						int bottomMargin = (int)CategoryVideoActivity.this.getResources().getDimension(R.dimen.memory_theme_bar_margin_bottom);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) themesBarView.getLayoutParams();
						params.bottomMargin = navigationBarHeight + bottomMargin;
						themesBarView.requestLayout();
					}
				});

	}

	/**
	 * Any failure to get a memory item, a theme project or at least one media item finishes the
	 * activity and returns before a player is built.
	 */
	void initPlayer(Bundle savedInstanceState) {
		viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
		surfaceView = findViewById(R.id.activity_memory_video_glsurfaceview);
		DisplayMetrics metric = new DisplayMetrics();
		// getRealMetrics reports the full physical display, including system bar areas, which
		// suits a preview drawn full-screen.
		getWindowManager().getDefaultDisplay().getRealMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		QuanoViaDataManager dataManager = QuanoViaDataManager.getInstance();

		// A restored item is pushed back into the shared data manager so other screens read the
		// same instance; a fresh launch takes the item the data manager already holds.
		if(savedInstanceState != null) {
			memoryItem = savedInstanceState.getParcelable("memory_item_key");
			dataManager.setMemoryItem(memoryItem);
		}else{
			memoryItem = dataManager.getMemoryItem();
		}

		if(memoryItem == null) {
			finish();
			return;
		}

		// albumTitle and subTitle were filled by readArguments earlier in onCreate; null is stored
		// as an empty string.
		if(albumTitle != null){
			memoryItem.setMemoryMainTile(albumTitle);
		}else{
			memoryItem.setMemoryMainTile("");
		}

		if(subTitle != null){
			memoryItem.setMemorySubTitle(subTitle);
		}else{
			memoryItem.setMemorySubTitle("");
		}

		themeList = videoHelper.loadBuilders(GalleryApplication.getInstance());

		// A selection already held by the ViewModel is reused, so a rotation keeps the chosen
		// theme instead of building a new project.
		if(viewModel.getSelectedItem() == null) {
			currentTheme = videoHelper.createProject(memoryItem, themeList);
		} else {
			// Set theme template
			currentTheme = viewModel.getSelectedItem();
		}
		if(currentTheme == null){
			finish();
			return;
		}

		currentTheme.refreshMusicFromTemplate();

		previewRenderer = new ObtaNorImageLoader(this, screenWidth, screenHeight);

		if(currentTheme.getMediaItems() == null || currentTheme.getMediaItems().isEmpty()){
			finish();
			return;
		}

		previewPlayer = new QuanoViaPlayer(GalleryApplication.getInstance(),
				surfaceView,
				screenWidth,
				screenHeight,
				currentTheme,
				previewRenderer,
				new QuanoViaPlayer.PlaybackCallback() {
					// Callbacks arrive from the playback thread, so every view update is posted
					// with runOnUiThread.
					@Override
					public void onComplete() {
						Log.i("QuanoViaLog","preview Complete");
						CategoryVideoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playBar.setPause(true);
								playBar.setCurrent(0L);
								// When playback finishes, the bar resets to zero in the paused
								// state and the controls reappear so the user can replay.
								CategoryVideoActivity.this.setImmersive(false);
							}
						});
					}

					@Override
					public void onAudioFocusLost() {
						Log.d("QuanoViaActivity", "lost audio focus when playing");
						CategoryVideoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playBar.setPause(true);
							}
						});
					}

					@Override
					public void onProgress(final float currentTime, float totalTime) {
						// A total under one millisecond, for example 0.0004 s, truncates to 0 and
						// that update is dropped.
						final int totalTimeMs = (int)(totalTime * 1000f);
						if(totalTimeMs <= 0){
							return;
						}
						CategoryVideoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playBar.setTotalTime(totalTimeMs);
								// The position is converted to milliseconds before the cast, so
								// 12.7 s becomes 12700 ms.
								playBar.setCurrent((int)(currentTime * 1000f));
							}
						});
					}
				});
		if(memoryItem.getFullTitle() != null) {
			surfaceView.setContentDescription(memoryItem.getFullTitle());
		}
		// The player is told when the surface is destroyed, and it is then started on its own
		// thread.
		surfaceView.setDestroyviewListener(previewPlayer);
		playbackThread = new Thread(previewPlayer);
		playbackThread.start();

		if(!isFinishing()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Request 1 comes from saveMemory. A confirmed save releases the player and thread and closes
	 * this screen. Otherwise the renderer is released again and the preview restarts from the
	 * memory item's media list, with the play bar set back to playing. Request 101 restarts the
	 * preview the same way without releasing first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101:{
				if(memoryItem != null) {
					List<MediaItem> items = memoryItem.getMediaItemList();
					videoHelper.restartPreview(items,
							memoryItem.isHasMainTile(),
							memoryItem.isHasSubTitle(),
							memoryItem, previewPlayer);
					playBar.setPause(false);
				}
				break;
			}
			case 1: {
				if(resultCode == Activity.RESULT_OK) {
					videoHelper.releasePlayer(previewPlayer, playbackThread);
					finish();
					break;
				}
				if(memoryItem != null){
					if(previewPlayer != null) {
						previewPlayer.releaseRenderer();
					}
					List<MediaItem> items = memoryItem.getMediaItemList();
					videoHelper.restartPreview(items, memoryItem.isHasMainTile(),
							memoryItem.isHasSubTitle(),
							memoryItem, previewPlayer);
					playBar.setPause(false);
				}
				break;
			}
			default:{
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In multi-window mode the activity closes after 100 ms and returns before any layout or
		// player is set up.
		if(isInMultiWindowMode()) {
			// Close it directly
			getWindow().getDecorView().postDelayed(this::finish, 100);
			return;
		}
		readArguments(savedInstanceState);
		Window decorWindow = this.getWindow();
		// A translucent navigation bar and transparent status bar let the video draw behind both;
		// the notch layout is applied before setContentView.
		decorWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		applyNotchLayout();
		this.setContentView(R.layout.activity_memory_video);
		this.setTitle(R.string.talkback_button_theme_selection);
		initViews(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.category_video_activity_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("QuanoViaActivity", "QuanoViaActivity onDestroy");
		videoHelper.releasePlayer(previewPlayer, playbackThread);
		if(previewRenderer != null) {
			previewRenderer.shutdownExecutor();
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		if(isInMultiWindowMode) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				this.onBackPressed();
				break;
			}

			case R.id.save_memory: {
				if (!ShareUtils.isShareThrottled()) {
					saveMemory();
				}
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pausing goes through the helper, which updates the player, surface and play bar together.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("QuanoViaActivity", "QuanoViaActivity onPause");
		videoHelper.pausePreview(previewPlayer, surfaceView, playBar, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("QuanoViaActivity", "QuanoViaActivity onResume");
		if(previewPlayer != null) {
			previewPlayer.resume();
		}
		videoHelper.resumePreview(previewPlayer, surfaceView, playBar);
	}

	/**
	 * Intent extras are copied as-is under the keys readArguments reads. The memory item is
	 * converted to a Parcelable with PG so initPlayer can restore it.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("smart_album_id_key", getIntent().getIntExtra("smart_album_id_key", 0));
		outState.putString("smart_album_title_key", getIntent().getStringExtra("smart_album_title_key"));
		outState.putString("memory_time_key", getIntent().getStringExtra("memory_time_key"));
		outState.putBoolean("is_show_location_album_key", getIntent().getBooleanExtra("is_show_location_album_key", false));
		if(memoryItem != null) {
			outState.putParcelable("memory_item_key", PG.convertParcelable(memoryItem));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Overrides Activity.setImmersive and does nothing until initViews has assigned rootView.
	 * Full-screen sets the window fullscreen flag plus stable layout, hidden navigation and sticky
	 * immersive flags, and hides the toolbar, play bar, gradient and theme bar. INVISIBLE keeps
	 * their layout space, so the video does not resize.
	 */
	@Override
	public void setImmersive(boolean immersive) {
		if(rootView == null){
			return;
		}
		// Control the fullscreen display interface
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		isImmersive = immersive;
		int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		if(immersive) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(winParams);
			systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if(actionBar != null){
				actionBar.hide();
			}
			if(playBar != null){
				playBar.setVisibility(View.INVISIBLE);
			}
			if(previewBottomGradient != null) {
				previewBottomGradient.setVisibility(View.INVISIBLE);
			}
			if(themesBar != null) {
				themesBar.setVisibility(View.INVISIBLE);
			}
		} else {
			// Leaving full-screen clears the fullscreen, hide-navigation and sticky flags but
			// keeps the stable-layout flags, so content layout stays the same while the bars
			// return.
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

			getWindow().setAttributes(winParams);
			systemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			systemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			systemUiVisibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if(actionBar != null){
				actionBar.show();
			}
			if(playBar != null){
				playBar.setVisibility(View.VISIBLE);
			}
			if(previewBottomGradient != null) {
				previewBottomGradient.setVisibility(View.VISIBLE);
			}
			if(themesBar != null) {
				themesBar.setVisibility(View.VISIBLE);
			}
		}

		getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
	}

}
