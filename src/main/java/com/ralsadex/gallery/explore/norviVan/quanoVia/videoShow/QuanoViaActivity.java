/*
 * Previews a memory as a video and lets the user switch its theme, save it or edit it. The memory
 * item comes from the shared QuanoViaDataManager on a fresh start, or from the saved Bundle after
 * recreation. A project is built from it with theme builders, and a QuanoViaPlayer runs on its own
 * thread, rendering into the surface view and reporting progress back to the play bar. The themes
 * strip, play bar and surface taps feed user actions into the player and into immersive mode. Save
 * and edit hand the item back to the data manager before starting other screens for a result
 * (request codes 1 and 101), and onActivityResult either finishes or restarts the preview.
 * initObtaNor must run before initThemesBar because it loads themeItems, and setImmersive does
 * nothing until rootView is assigned.
 */
package com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.baoyz.pg.PG;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit.QuanoViaEditActivity;
import com.ralsadex.gallery.quanovia.preview.ui.MemoryPlayBar;
import com.ralsadex.gallery.quanovia.preview.ui.ThemesBar;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;
import com.tclhz.gallery.R;

import analytics.EventTracker;
import decoration.DecorationItemDecoration;
import app.videohelper.QuanoViaHelper;
import com.ralsadex.gallery.quanovia.preview.ui.ThemesAdapter;
import app.mediastore.QuanoViaDataManager;
import app.quanovia.QuanoViaPlayer;
import app.memory.QuanoViaBuilder;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;
import viewmodel.MemoryViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Ties the player, renderer and project to the activity lifecycle; pause, resume and release go
 * through QuanoViaHelper.
 */
public class QuanoViaActivity extends NotchActivity {

	private static final String TAG = "QuanoViaLogActivity";
	private MemoryAlbumSurfaceView surfaceView = null;

	private MemoryPlayBar playBar;
	private ActionBar actionBar;
	private View rootView;
	private View themesBarContainer;
	private ThemesBar themesBar;
	private View bottomGradientView;

	/**
	 * Stays null when initObtaNor finishes early or onCreate bails out in multi-window mode, which
	 * is why every use is null-checked.
	 */
	private QuanoViaPlayer obtaNorPlayer;
	private ObtaNorProject obtaNorItem;
	private QuanoViaItem memoryItem;
	private ObtaNorImageLoader storyRenderer;

	private MemoryViewModel memoryViewModel;
	/**
	 * Runs the player's Runnable; it is passed to the helper together with the player on release.
	 */
	private Thread playerThread;
	/**
	 * Theme builders loaded in initObtaNor; the adapter and the click handler both index into this
	 * list by position.
	 */
	private List<QuanoViaBuilder> themeItems;
	/**
	 * Placeholders until initObtaNor reads the real display size.
	 */
	private int screenWidth = 720;
	private int screenHeight = 720;
	private QuanoViaHelper memoryHelper = new QuanoViaHelper();
	/**
	 * Tracks the current chrome state so a surface tap can flip it.
	 */
	private boolean immersive;
	/**
	 * Defaults to 0 when the launching intent has no id; it is forwarded unchanged to the save and
	 * edit screens.
	 */
	private long memoryId;
	private String mainTitle, subTitle;
	private QuanoViaDataManager memoryManager;

	private void initToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle(null);
		}
		DisplayUtils.applyNavigationMargins(toolbar, this);
		DisplayUtils.applyToolbarPadding(toolbar, this);
	}

	/**
	 * Runs only when player, project, item and manager all exist. It records the full screen size
	 * as the save size, plus the current theme and the last previewed media item. It then
	 * publishes the item through the manager so the save screen can read it. Playback is stopped
	 * and the renderer released before leaving, and the result returns under request code 1.
	 */
	private void saveMemory(){
		if(obtaNorPlayer != null && obtaNorItem != null && memoryItem != null && memoryManager != null){
			memoryItem.setSaveVideoWidth(screenWidth);
			memoryItem.setSaveVideoHeight(screenHeight);
			memoryItem.setEditActivityThemeId(obtaNorItem.getSelectedIndex());
			memoryItem.setLastPreviewObtaNorMediaItem(obtaNorPlayer.getCurrentItem());
			memoryManager.setCurrentQuanoViaItem(memoryItem);
			obtaNorPlayer.stopPlayback(true);
			obtaNorPlayer.releaseRenderer();

			Intent intent = new Intent();
			intent.putExtra("memory_id_key", memoryId);
			intent.setClass(this, SaveMemoryActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * initToolbar runs again here, so the toolbar gets its margins and padding twice on every
	 * create path.
	 */
	private void adjustThemesBarMargin() {
		initToolbar();
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(null);
		}
		setTitle(R.string.talkback_button_theme_selection);
		// Navigation bar height is only reliable after layout, so the margin is set on the first
		// global layout pass.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first callback so the margin is computed once rather than on
				// every relayout.
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int navigationBarHeight = DisplayUtils.getNavigationBarHeight(QuanoViaActivity.this);
				LogUtils.debug(TAG, "navigationBarHeight" + navigationBarHeight);
				int lastNavMarginSize = (int) getResources().getDimension(R.dimen.memory_theme_bar_margin_bottom);

				ViewGroup.LayoutParams lp = themesBarContainer.getLayoutParams();
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				// For example, a 126 px navigation bar plus a 48 px dimension gives a bottom
				// margin of 174 px, keeping the strip above the navigation bar.
				mlp.bottomMargin = navigationBarHeight + lastNavMarginSize;
				themesBarContainer.requestLayout();
			}
		});

	}

	private void initContent(Bundle savedInstanceState){

		initObtaNor(savedInstanceState);
		initThemesBar();

		rootView = findViewById(R.id.root);
		themesBarContainer = findViewById(R.id.themesBar);
		playBar = findViewById(R.id.memory_play_bar);
		bottomGradientView = findViewById(R.id.preview_bottom_gradient);

		// Tapping the video toggles between immersive playback and showing the toolbar, play bar,
		// gradient and themes strip.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(immersive){
					setImmersive(false);
				}else{
					setImmersive(true);
				}
			}
		};
		surfaceView.setOnClickListener(mOnClickListener);

		playBar.addListener(new MemoryPlayBar.PlaybackListener() {
			@Override
			public void onScrubStart(long position) {
				// Dragging only logs; the player seeks once, when the scrub ends.
				LogUtils.debug(TAG, "onMove --> " + position);
			}

			@Override
			public void onScrubEnd(long position) {
				Log.i(TAG, "onProgress --> " + position);
				if (obtaNorPlayer != null) {
					obtaNorPlayer.requestSeek(position);
				}
			}

			@Override
			public void onPause() {
				LogUtils.debug(TAG, "onPause");
				Log.i(TAG, "mMemoryPlayBar onPause");
				if (obtaNorPlayer != null) {
					// While paused the screen may sleep; the flag is only touched if the window is
					// not already closing.
					obtaNorPlayer.postPause();
					if (!isFinishing()) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}

			@Override
			public void onStart() {
				LogUtils.debug(TAG, "onStart");
				if (obtaNorPlayer != null) {
					// Mirrors onPause: resumes the player and keeps the screen on during playback.
					obtaNorPlayer.resume();
					if (!isFinishing()) {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
			}
		});

		adjustThemesBarMargin();
		setImmersive(true);
	}

	void initThemesBar() {
		themesBar = findViewById(R.id.themesBar);
		int selection = 0;
		if (memoryViewModel != null) {
			selection = memoryViewModel.getSelectedTheme();
		}

		ThemesAdapter themesAdapter = new ThemesAdapter(this, themeItems, selection, new ThemesAdapter.OnThemeClickListener() {
			@Override
			public void onThemeClick(int position) {
				// Shares the throttle with the save and edit actions, so rapid taps are dropped.
				if (ShareUtils.isShareThrottled()) return;
				if (position < 0 || position >= themeItems.size()) {
					return;
				}

				// Stores the index on the project and in the view model, so a recreated activity
				// restores this theme through getObtaNorItem in initObtaNor.
				if (obtaNorItem != null && obtaNorPlayer != null) {
					obtaNorItem.setSelectedIndex(position);
					obtaNorItem.refreshMusicFromTemplate();

					memoryViewModel.setSelectedTheme(position);
					memoryViewModel.setObtaNorItem(obtaNorItem);

					// Applies the new theme through the running player instead of building a new
					// one.
					obtaNorPlayer.prepareThemeChange();
					if (memoryItem != null) {
						memoryItem.setEditActivityThemeId(position);
					}

					// resume the play bar when the player is playing
					if (obtaNorPlayer.getPlayState() == QuanoViaPlayer.STATE_PLAYING) {
						playBar.setPause(false);
					}

					// Uses Locale.ENGLISH so the logged value does not change with the device
					// locale, as it could with Turkish dotted and dotless i.
					EventTracker.Companion.getInstance().logKeyValue("tctGallery_memory_video_category_theme", themeItems.get(position).getCaption().toLowerCase(Locale.ENGLISH));
				}
			}
		});

		// Span count 1 gives a single row or column; the orientation chosen below decides which.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
		HashMap<String, Integer> decorationSpacing = new HashMap<>();

		// Portrait gives a horizontal strip with left and right spacing. Otherwise the strip is a
		// vertical column with top and bottom spacing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
			// Spacing values of 8 are passed to DecorationItemDecoration under these keys.
			decorationSpacing.put("left_decoration", 8);
			decorationSpacing.put("right_decoration", 8);
		} else {
			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			decorationSpacing.put("top_decoration", 8);
			decorationSpacing.put("bottom_decoration", 8);
		}

		themesBar.setLayoutManager(layoutManager);
		themesBar.setAdapter(themesAdapter);
		themesBar.addItemDecoration(new DecorationItemDecoration(decorationSpacing));
	}

	void initObtaNor(Bundle savedInstanceState){

		// The view model survives configuration changes and holds the project and selected theme
		// between recreations.
		memoryViewModel = new ViewModelProvider(this).get(MemoryViewModel.class);
		surfaceView = findViewById(R.id.activity_memory_video_glsurfaceview);
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics reports the full physical display including system bars, and this size is
		// used for rendering and later for saving.
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		memoryManager = QuanoViaDataManager.getInstance();

		// A fresh start reads the item from the shared manager. After recreation the parcelled
		// copy is read back and pushed into the manager, so other screens see the same item.
		if(savedInstanceState == null){
			memoryItem = memoryManager.getCurrentQuanoViaItem();
			if(memoryItem != null){
				mainTitle = memoryItem.getMemoryMainTile();
				subTitle = memoryItem.getMemorySubTitle();
			}
		}else{//save then load activity
			memoryItem = savedInstanceState.getParcelable("memory_item_key");
			mainTitle = savedInstanceState.getString("memory_main_title");
			subTitle = savedInstanceState.getString("memory_sub_title");
			memoryManager.setCurrentQuanoViaItem(memoryItem);
		}

		// finish() only schedules closing; the player is never created on these paths, so
		// obtaNorPlayer stays null.
		if(memoryItem == null){
			Log.d(TAG, "mCurQuanoViaItem == null");
			finish();
			return;
		}

		themeItems = memoryHelper.loadBuilders(GalleryApplication.getInstance());
		// Reuses a project kept by the view model, so theme and music changes survive rotation;
		// otherwise a new one is built from the item and builders.
		if(memoryViewModel.getObtaNorItem() == null){
			obtaNorItem = memoryHelper.createProject(memoryItem, themeItems);
		}else {
			obtaNorItem = memoryViewModel.getObtaNorItem();
			Log.d(TAG, "initObtaNor: restore video story item from vm");
		}

		if(obtaNorItem == null){
			Log.d(TAG, "mObtaNorItem == null");
			finish();
			return;
		}

		// A project with no media cannot be previewed, so the activity closes.
		if(obtaNorItem.getMediaItems() == null || obtaNorItem.getMediaItems().isEmpty()) {
			Log.d(TAG, "mObtaNorItem == null");
			finish();
			return;
		}
		obtaNorItem.refreshMusicFromTemplate();
		// The image loader is sized to the full screen, and onDestroy releases it.
		storyRenderer = new ObtaNorImageLoader(this, screenWidth, screenHeight);
		Log.d(TAG, "initObtaNor: theme id -> " + obtaNorItem.getSelectedIndex());
		obtaNorPlayer = new QuanoViaPlayer(
				GalleryApplication.getInstance(),
				surfaceView,
				screenWidth,
				screenHeight,
				obtaNorItem,
				storyRenderer,
				new QuanoViaPlayer.PlaybackCallback() {
					@Override
					public void onComplete() {
						Log.i("QuanoViaLog", "preview Complete");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// At the end the bar resets to 0 and paused, and the chrome is
								// shown again.
								playBar.setPause(true);
								playBar.setCurrent(0L);
								setImmersive(false);
							}
						});
					}

					@Override
					public void onAudioFocusLost() {
						Log.d(TAG, "lost audio focus when playing");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playBar.setPause(true);
							}
						});
					}

					@Override
					public void onProgress(float currentSeconds, float totalSeconds) {
						// Converts seconds to milliseconds. For example, a total of 12.5 s with
						// 3.2 s played gives 12500 and 3200. A total of zero or less is skipped so
						// the bar never gets an empty duration.
						int durationMs = (int)(totalSeconds * 1000f);
						if(durationMs <= 0) return;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								playBar.setTotalTime(durationMs);
								playBar.setCurrent((int)(currentSeconds * 1000));
							}
						});
					}
				}
		);

		if (memoryItem.getFullTitle() != null) {
			surfaceView.setContentDescription(memoryItem.getFullTitle());
		}
		// Lets the surface view notify the player when its surface is destroyed.
		surfaceView.setDestroyviewListener(obtaNorPlayer);
		playerThread = new Thread(obtaNorPlayer, "img2Video");
		playerThread.start();

		if (!isFinishing()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){//from save memory video
			if(resultCode == RESULT_OK){
				// A successful save ends the preview. Any other result releases the renderer and
				// restarts the preview from the item's media list.
				memoryHelper.releasePlayer(obtaNorPlayer, playerThread);
				finish();
				return;
			}
			if(memoryItem != null){
				if(obtaNorPlayer != null){
					obtaNorPlayer.releaseRenderer();
				}
				List<MediaItem> mediaItemList = memoryItem.getMediaItemList();
				memoryHelper.restartPreview(mediaItemList, memoryItem.isHasMainTile(), memoryItem.isHasSubTitle(), memoryItem, obtaNorPlayer);
				playBar.setPause(false);
			}
		}else if(requestCode == 101){//from edit memory video
			if(memoryItem != null){
				List<MediaItem> mediaItemList = memoryItem.getMediaItemList();
				memoryHelper.restartPreview(mediaItemList, memoryItem.isHasMainTile(), memoryItem.isHasSubTitle(), memoryItem, obtaNorPlayer);
				playBar.setPause(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Multi-window is not supported. The activity closes 100 ms later, no views or player are
		// set up, and onMultiWindowModeChanged closes it if the mode is entered later.
		if (isInMultiWindowMode()) {
			getWindow().getDecorView().postDelayed(this::finish, 100);
			return;
		}
		if(savedInstanceState == null){
			memoryId  = getIntent().getLongExtra("memory_id_key", 0);
		}else{
			memoryId = savedInstanceState.getLong("memory_id_key");
		}

		// A translucent navigation bar and a transparent status bar let the video draw behind both
		// bars.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
		);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		applyNotchLayout();
		setContentView(R.layout.activity_memory_video);

		initContent(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.memory_video_activity_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "QuanoViaActivity onDestroy");
		memoryHelper.releasePlayer(obtaNorPlayer, playerThread);
		if(storyRenderer != null) {
			storyRenderer.releaseAll();
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		if (isInMultiWindowMode) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case breaks to the super call, so the method always returns the superclass result.
		switch (item.getItemId()) {
			case android.R.id.home:
			{
				onBackPressed();
			}
			break;

			case R.id.save_memory: {
				if (ShareUtils.isShareThrottled()) break;
				saveMemory();
			}
			break;

			case R.id.edit_memory: {
				if (ShareUtils.isShareThrottled()) break;
				if(obtaNorPlayer != null){
					// The edit screen needs the renderer freed, so playback is paused, rendering
					// stopped and the renderer released before it starts under request code 101.
					obtaNorPlayer.postPause();
					obtaNorPlayer.pauseRendering();
					obtaNorPlayer.releaseRenderer();
				}

				if(memoryItem != null){
					// Writes the current theme and titles into the item so the edit screen starts
					// from the previewed state.
					memoryItem.setEditActivityThemeId(obtaNorItem.getSelectedIndex());
					memoryItem.setMemoryMainTile(mainTitle);
					memoryItem.setMemorySubTitle(subTitle);
				}
				memoryManager.setCurrentQuanoViaItem(memoryItem);

				Intent intent = new Intent();
				intent.putExtra("memory_id_key", memoryId);
				intent.setClass(this, QuanoViaEditActivity.class);
				startActivityForResult(intent, 101);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "QuanoViaActivity onPause");
		// Pausing and resuming are delegated to the helper together with the surface view and play
		// bar.
		memoryHelper.pausePreview(obtaNorPlayer, surfaceView, playBar, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "QuanoViaActivity onResume");
		memoryHelper.resumePreview(obtaNorPlayer, surfaceView, playBar);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if(memoryItem != null){
			// The item is converted with PG so it fits in the Bundle, and initObtaNor reads it
			// back under the same key.
			outState.putParcelable("memory_item_key", PG.convertParcelable(memoryItem));
		}
		outState.putLong("memory_id_key", memoryId);
		outState.putString("memory_main_title", mainTitle);
		outState.putString("memory_sub_title", subTitle);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setImmersive(boolean immersive) {
		// Calls arriving before initContent assigns rootView, including player callbacks, do
		// nothing.
		if(rootView == null) return;

		getWindow().getAttributes();
		this.immersive = immersive;

		// Starts from the current flags so bits not handled here are kept.
		int flags = getWindow().getDecorView().getSystemUiVisibility();
		if (immersive) {
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if (actionBar != null) {
				actionBar.hide();
			}
			if (playBar != null) {
				playBar.setVisibility(View.INVISIBLE);
			}
			if(bottomGradientView != null){
				bottomGradientView.setVisibility(View.INVISIBLE);
			}
			if(themesBar != null){
				themesBar.setVisibility(View.INVISIBLE);
			}
		} else {
			// LAYOUT_HIDE_NAVIGATION stays set, so the layout keeps extending behind the
			// navigation bar when the chrome returns.
			flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			flags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			if (actionBar != null) {
				actionBar.show();
			}
			if (playBar != null) {
				playBar.setVisibility(View.VISIBLE);
			}
			if(bottomGradientView != null){
				bottomGradientView.setVisibility(View.VISIBLE);
			}
			if(themesBar != null){
				themesBar.setVisibility(View.VISIBLE);
			}
		}
		getWindow().getDecorView().setSystemUiVisibility(flags);
	}
}
