/*
 * Runs an edit screen for one memory video. onCreate takes the item from QuanoViaDataManager, or
 * from saved state, and sets up the presenter and views. A callback posted to the surface view
 * sizes the render target and starts a QuanoViaPlayer on its own thread. Click handlers either
 * flip the title and date overlays on the running player, or push the item back to the manager and
 * open the cover or photo picker. On each picker result, onActivityResult reads the manager's
 * current item again and rebuilds the preview order in updatePlayData. The presenter listens for
 * manager changes only between onResume and onPause.
 */
package com.ralsadex.gallery.explore.norviVan.quanoVia.videoEdit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.memories.DataObserver;
import app.memories.QuanoViaListener;
import app.memory.QuanoViaBuilder;
import app.quanovia.QuanoViaPlayer;
import app.mediastore.QuanoViaDataManager;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import com.baoyz.pg.PG;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.QuanoViaActivity;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.coverImage.QuanoViaCoverImageActivity;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.QuanoViaPhotoChooseActivity;
import com.ralsadex.gallery.quanovia.preview.ui.MemoryEditPlayBar;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MemoryTimeFormatter;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;
import com.tclhz.gallery.R;

import app.videohelper.QuanoViaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the memory video held by QuanoViaDataManager: a live preview plus toggles for title and
 * date, and pickers for the cover and the photos. Edits are written back only on save; back resets
 * the photo choice to the stored list.
 */
public class QuanoViaEditActivity extends NotchActivity implements View.OnClickListener, DataObserver {
    private static final String TAG = "QuanoViaEditActivity";
    /**
     * Serves as both the intent extra and the saved-state key, and is also passed to both pickers.
     */
    private static final String MEMORY_ID_KEY = "memory_id_key";
    private static final String MEMORY_EDIT_HAS_MAIN_TITLE_KEY = "memory_edit_has_main_title_key";
    private static final String MEMORY_EDIT_HAS_SUB_TITLE_KEY = "memory_edit_has_sub_title_key";
    private static final String MEMORY_ITEM_KEY = "memory_item_key";
    private static final String defaultTitle = "";
    private long memoryId;
    private QuanoViaHelper editHelper;
    /**
     * Replaced by the measured surface size, rounded up to even, before showQuanoVia reads it.
     */
    private int surfaceWidth = 720;
    private int surfaceHeight = 720;
    private ObtaNorImageLoader renderer;
    private QuanoViaPlayer player;
    /**
     * Runs the player; it is handed, together with the player, to releasePlayer on back, on save
     * and in onDestroy.
     */
    private Thread playThread;
    private MemoryAlbumSurfaceView surfaceView = null;
    private TextView mainTitleView;
    private TextView subTitleView;
    private ImageView locationSelectedView;
    private ImageView dateSelectedView;
    private TextView photoCountView;
    /**
     * Decides whether the project gets the item's main title, and mirrors the location checkbox's
     * enabled state; save writes it into the item.
     */
    private boolean hasMainTitle = true;
    private boolean hasSubTitle = true;
    /**
     * Holds the photo picker's selection; on back it is refilled from the presenter's stored media
     * list.
     */
    private List<MediaItem> photoChooseList = new ArrayList<>();
    private MemoryEditPlayBar playBar;
    /**
     * The ordered list given to restartPreview and written to the item on save; updatePlayData
     * puts the cover at index 0.
     */
    private List<MediaItem> editItemList;
    private QuanoViaItem quanoViaItem;
    /**
     * Set only from a cover picker result; updatePlayData moves it to the front of the preview
     * list.
     */
    private MediaItem coverImageItem;
    private QuanoViaListener presenter;
    private MemoryTimeFormatter textFormatter = new MemoryTimeFormatter(GalleryApplication.getInstance());

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
            actionBar.setTitle("");
        setTitle(R.string.talkback_button_video_edit);

        editHelper = new QuanoViaHelper();
        surfaceView = findViewById(R.id.activity_memory_video_edit_glsurFaceView);
        // Posting defers the size read until the view has been laid out; read directly in
        // onCreate, the width and height would still be 0.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();
                // keep the render size even
                if ((surfaceWidth & 1) == 1)
                {
                    // For example, a 1081 by 720 view renders at 1082 by 720.
                    surfaceWidth += 1;
                }
                if ((surfaceHeight & 1) == 1)
                {
                    surfaceHeight += 1;
                }
                // The player is created only here, so until this runs player stays null, and the
                // play bar and click handlers check for that.
                showQuanoVia();
            }
        });
        RelativeLayout mainTitleLayout = findViewById(R.id.activity_memory_video_showInfo);
        mainTitleLayout.setOnClickListener(this);
        RelativeLayout locationLayout = findViewById(R.id.activity_memory_video_relativeLayout_location);
        locationLayout.setOnClickListener(this);
        mainTitleView = findViewById(R.id.activity_memory_video_edit_mainTitle);
        locationSelectedView = findViewById(R.id.activity_memory_video_location_selected);

        RelativeLayout dateLayout = findViewById(R.id.activity_memory_video_relativeLayout_date);
        dateLayout.setOnClickListener(this);
        subTitleView = findViewById(R.id.activity_memory_video_edit_subTitle);
        dateSelectedView = findViewById(R.id.activity_memory_video_date_selected);

        photoCountView = findViewById(R.id.activity_memory_video_textView_photo_items);

        RelativeLayout coverLayout = findViewById(R.id.activity_memory_video_relativeLayout_coverImage);
        coverLayout.setOnClickListener(this);
        RelativeLayout photoLayout = findViewById(R.id.activity_memory_video_relativeLayout_photos);
        photoLayout.setOnClickListener(this);

        playBar = findViewById(R.id.memory_edit_play_bar);
        playBar.addListener(new MemoryEditPlayBar.EditPlaybackListener() {
            @Override
            public void onScrubStart(long currPos) {
                LogUtils.debug(TAG,"onMove --> "+ currPos);
            }

            @Override
            public void onScrubEnd(long currPos) {
                LogUtils.debug(TAG, "onProgress --> " + currPos);
                // A scrub that ends before showQuanoVia has built the player is only logged.
                if (player != null) {
                    player.requestSeek(currPos);
                }
            }

            @Override
            public void onPause() {
                LogUtils.debug(TAG, "mMemoryPlayBar onPause");
                if (player!=null) {
                    // The keep-screen-on flag follows the play state: it is dropped on pause and
                    // added on start, unless the activity is finishing.
                    player.postPause();
                    if (!QuanoViaEditActivity.this.isFinishing())
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

            @Override
            public void onStart() {
                LogUtils.debug(TAG, "mMemoryPlayBar onStart");
                if (player!=null) {
                    player.resume();
                    if (!QuanoViaEditActivity.this.isFinishing())
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    private void initPresenter() {
        if (presenter == null)
            presenter = new QuanoViaEditPresenter(this, memoryId);
    }

    /**
     * Shows the count followed by the memory_amount string, for example "5 " plus that string for
     * five items; an empty list falls back to the size of the presenter's stored media list.
     */
    private void updatePhotoCount(List<MediaItem> temItemList) {
        if (temItemList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(temItemList.size()));
            stringBuilder.append(" ");
            stringBuilder.append(getString(R.string.memory_amount));
            photoCountView.setText(stringBuilder.toString());
        } else {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(presenter.getQuanoViaItem().getMediaItemList().size()));
            stringBuilder.append(" ");
            stringBuilder.append(getString(R.string.memory_amount));
            photoCountView.setText(stringBuilder);
        }
    }
    /**
     * Rebuilds editItemList with the cover first and restarts the preview with it. The play bar is
     * paused first and unpaused only after restartPreview, so every early return leaves playback
     * paused with editItemList empty.
     */
    private void updatePlayData(QuanoViaItem temItem) {
        if(playBar!=null)
            playBar.setPause(true);
        if (player != null)
            player.pauseRendering();
        // Create MemoryData
        if (editItemList == null)
            editItemList = new ArrayList<>();
        editItemList.clear();
        if(temItem==null)
            return;
        List<MediaItem> photoList = temItem.getMediaItemList();
        List<MediaItem> temPhotoList = temItem.getPhotoChooseItemList();
        // With neither a picked cover nor a photo selection there is nothing to reorder.
        if (coverImageItem == null && temPhotoList.size() == 0)
            return;
        // Example: cover C with selection [A,B,C] swaps indexes 0 and 2 to give [C,B,A]; cover C
        // with selection [A,B] gives [C,A,B]. The swap reorders the item's own selection list in
        // place.
        if (coverImageItem != null && temPhotoList.size() != 0) {
            if (temPhotoList.contains(coverImageItem)) {
                int coverImageIndex = temPhotoList.indexOf(coverImageItem);
                if (coverImageIndex > 0)
                    Collections.swap(temPhotoList, 0, coverImageIndex);
                editItemList.addAll(temPhotoList);
            } else {
                editItemList.add(0, coverImageItem);
                editItemList.addAll(temPhotoList);
            }
        } else {
            if (coverImageItem != null) {
                // Cover without a selection: the item's media list is reordered in place. If the
                // cover is not in that list, indexOf returns -1, there is no swap, and the cover
                // is not added.
                int coverImageIndex = photoList.indexOf(coverImageItem);
                if (coverImageIndex > 0)
                    java.util.Collections.swap(photoList, 0, coverImageIndex);
                editItemList.addAll(photoList);
            } else {
                // No picked cover: the first stored media item acts as the cover, so with media
                // [M,N] and selection [N,M] the result is [M,N] after the swap.
                MediaItem mediaItem = photoList.get(0);
                if (temPhotoList.contains(mediaItem)) {
                    int coverIndex = temPhotoList.indexOf(mediaItem);
                    if (coverIndex > 0)
                        java.util.Collections.swap(temPhotoList, 0, coverIndex);
                    editItemList.addAll(temPhotoList);
                } else {
                    editItemList.add(0, mediaItem);
                    editItemList.addAll(temPhotoList);
                }
            }
        }
        editHelper.restartPreview(editItemList, hasMainTitle, hasSubTitle, temItem, player);
        if (playBar != null)
            playBar.setPause(false);
    }

    /**
     * Fills the title, date and count views, then builds an ObtaNorProject from the item and the
     * loaded builders. It finishes the activity if the item is null, the project is null, or the
     * project has no media items. Otherwise it applies the overlay toggles, creates the renderer
     * and player at the even surface size, and starts the play thread.
     */
    private void showQuanoVia() {
        if(quanoViaItem==null){
            Log.i(TAG,"mCurQuanoViaItem null");
            finish();
            return;
        }
        mainTitleView.setText(quanoViaItem.getMemoryMainTile());
        subTitleView.setText(textFormatter.formatMemoryDate(quanoViaItem.getMemorySubTitle()));

        locationSelectedView.setEnabled(hasMainTitle);
        dateSelectedView.setEnabled(hasSubTitle);
        updatePhotoCount(editItemList);
        List<QuanoViaBuilder> quanoViaBuilderList = editHelper.loadBuilders(this);
        // The theme index stored on the item becomes the project's selected index.
        int selectIndex = quanoViaItem.getEditActivityThemeId();
        ObtaNorProject decodedProject = editHelper.createProject(quanoViaItem, quanoViaBuilderList);
        if (decodedProject == null) {
            finish();
            return;
        }
        if (decodedProject.getMediaItems() == null || decodedProject.getMediaItems().isEmpty()) {
            finish();
            return;
        }
        // When a toggle is off, the project gets defaultTitle in place of the item's text; the
        // subtitle is still passed through the date formatter.
        if (hasSubTitle) {
            decodedProject.setSubtitle(textFormatter.formatMemoryDate(quanoViaItem.getMemorySubTitle()));
        } else {
            decodedProject.setSubtitle(textFormatter.formatMemoryDate(defaultTitle));
        }
        if (hasMainTitle) {
            decodedProject.setName(quanoViaItem.getMemoryMainTile());
        } else {
            decodedProject.setName(defaultTitle);
        }
        decodedProject.setSelectedIndex(selectIndex);
        // Shut down in onDestroy.
        renderer = new ObtaNorImageLoader(this, surfaceWidth, surfaceHeight);

        decodedProject.refreshMusicFromTemplate();
        // Every callback sends its play bar change through runOnUiThread, because playBar is a
        // view.
        player = new QuanoViaPlayer(this, surfaceView, this.surfaceWidth,this.surfaceHeight, decodedProject, this.renderer, new QuanoViaPlayer.PlaybackCallback() {
            @Override
            public void onComplete() {
                LogUtils.debug(TAG, "previewComplete");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        playBar.setPause(true);
                        // On completion the bar shows paused and rewinds to 0.
                        playBar.setCurrent(0);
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
            public void onProgress(final float progressTime, final float totalTime) {
                // Converts seconds to ms, for example 12.5 s to 12500. A total that truncates to 0
                // or less, such as 0.0004 s, is skipped so the bar never gets a zero total.
                final int totalMsTime = (int) (totalTime * 1000);
                if (totalMsTime <= 0) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        playBar.setTotalTime(totalMsTime);
                        playBar.setCurrent((int) (progressTime * 1000));
                    }
                });
            }
        });
        surfaceView.setDestroyviewListener(player);
        // The player is the Runnable here, so rendering runs off the UI thread.
        playThread = new Thread(player);
        playThread.start();
        if (!isFinishing())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 3 match the cover and photo pickers started in onClick.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // Pickers report back through the shared manager, not through the result
                    // intent; data is not read.
                    quanoViaItem = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();
                    if(quanoViaItem != null)
                        coverImageItem = quanoViaItem.getCoverImageItem();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    quanoViaItem = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();
                    if(quanoViaItem!=null) {
                        List<MediaItem> itemList = quanoViaItem.getPhotoChooseItemList();
                        // A null or empty selection keeps the previous photoChooseList, but the
                        // count is still refreshed.
                        if(itemList!=null&&!itemList.isEmpty()) {
                            photoChooseList.clear();
                            photoChooseList.addAll(quanoViaItem.getPhotoChooseItemList());
                        }
                    }
                    updatePhotoCount(photoChooseList);
                    break;
                }
                break;
            default:
                break;
        }
        // Runs for every request and result code, cancel included, so the preview is always
        // rebuilt from the manager's current item.
        updatePlayData(QuanoViaDataManager.getInstance().getCurrentQuanoViaItem());
    }

    @Override
    public void onBackPressed() {
        // Discards the picker edits. Both of the item's lists are reset to the presenter's stored
        // media list, the cover is cleared, and the item is published to the manager before the
        // usual back handling.
        editHelper.releasePlayer(this.player, this.playThread);
        if(quanoViaItem!=null)
            quanoViaItem.getPhotoChooseItemList().clear();
        if(photoChooseList!=null) {
            photoChooseList.clear();
            photoChooseList.addAll(presenter.getQuanoViaItem().getMediaItemList());
            quanoViaItem.setPhotoChooseItemList(photoChooseList);
            // Both setters get the same photoChooseList instance, so afterwards the item's media
            // list and selection list are one object.
            quanoViaItem.setMediaItemList(photoChooseList);
            quanoViaItem.filterPhotoAddItemList();
            quanoViaItem.setCoverImageItem(null);
            QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
            updatePhotoCount(photoChooseList);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.activity_memory_video_relativeLayout_location:
                // The new flag goes to the running player through updateTitles, and the checkbox's
                // enabled state is announced for accessibility.
                hasMainTitle = !hasMainTitle;
                locationSelectedView.setEnabled(hasMainTitle);
                editHelper.updateTitles(hasMainTitle, hasSubTitle, quanoViaItem, player);
                if (locationSelectedView.isEnabled())
                    locationSelectedView.announceForAccessibility(getString(R.string.checked));
                else
                    locationSelectedView.announceForAccessibility(getString(R.string.unchecked));
                playBar.setPause(false);
                break;
            case R.id.activity_memory_video_relativeLayout_date:
                hasSubTitle = !hasSubTitle;
                dateSelectedView.setEnabled(hasSubTitle);
                editHelper.updateTitles(hasMainTitle, hasSubTitle, quanoViaItem, player);
                if (dateSelectedView.isEnabled())
                    dateSelectedView.announceForAccessibility(getString(R.string.checked));
                else
                    dateSelectedView.announceForAccessibility(getString(R.string.unchecked));
                playBar.setPause(false);
                break;
            case R.id.activity_memory_video_relativeLayout_coverImage:
                playBar.setPause(true);
                if (player != null)
                    player.pauseRendering();
                // The pickers and onActivityResult read the item from the manager, so it is
                // published before launch.
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
                intent = new Intent();
                intent.putExtra(MEMORY_ID_KEY, memoryId);
                intent.setClass(this, QuanoViaCoverImageActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_memory_video_relativeLayout_photos:
                playBar.setPause(true);
                if (this.player != null){
                    this.player.pauseRendering();
                    // Unlike the cover picker, the photo picker also releases the renderer.
                    this.player.releaseRenderer();
                }
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
                intent = new Intent();
                intent.putExtra(MEMORY_ID_KEY, this.memoryId);
                intent.setClass(this, QuanoViaPhotoChooseActivity.class);
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start, the caller must already have set the current item in
        // QuanoViaDataManager. memoryId is 0 when the extra is missing.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            memoryId = intent.getLongExtra(MEMORY_ID_KEY, 0);
            quanoViaItem = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();
            hasMainTitle = quanoViaItem.isHasMainTile();
            hasSubTitle = quanoViaItem.isHasSubTitle();
            // A fresh start seeds editItemList from the stored media list. A restore uses the
            // saved selection list instead and leaves photoChooseList as the field's empty list.
            editItemList = new ArrayList<>(quanoViaItem.getMediaItemList());
            photoChooseList = new ArrayList<>(quanoViaItem.getPhotoChooseItemList());
        } else {
            memoryId = savedInstanceState.getLong(MEMORY_ID_KEY);
            // Reads the parcelable that onSaveInstanceState wrote through PG.convertParcelable.
            quanoViaItem = (QuanoViaItem)savedInstanceState.getParcelable(MEMORY_ITEM_KEY);
            hasMainTitle = savedInstanceState.getBoolean(MEMORY_EDIT_HAS_MAIN_TITLE_KEY);
            hasSubTitle = savedInstanceState.getBoolean(MEMORY_EDIT_HAS_SUB_TITLE_KEY);
            editItemList = new ArrayList<>(quanoViaItem.getPhotoChooseItemList());
        }
        // The presenter must exist before the views are set up: the posted showQuanoVia and
        // onResume both use it.
        initPresenter();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setContentView(R.layout.activity_memory_video_edit);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.memory_video_edit_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        editHelper.releasePlayer(this.player, this.playThread);
        // The renderer exists only if showQuanoVia got past its early exits.
        if(renderer!=null)
            renderer.shutdownExecutor();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The screen is not kept in multi-window mode; entering it finishes the activity.
        if (isInMultiWindowMode) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up button goes through onBackPressed, so it applies the same reset.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.save_settings:
                // The player is released before the item is written. editItemList is the list last
                // built by updatePlayData, or the onCreate copy if no picker has returned.
                editHelper.releasePlayer(this.player, this.playThread);
                if(quanoViaItem!=null) {
                    quanoViaItem.setMediaItemList(editItemList);
                    quanoViaItem.setHasSubTitle(hasSubTitle);
                    quanoViaItem.setHasMainTile(hasMainTitle);
                    QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
                }
                if(presenter!=null)
                    presenter.updateQuanoVia(memoryId,quanoViaItem,editItemList);
                // Result code 101, with an intent naming QuanoViaActivity.
                setResult(101,new Intent(this, QuanoViaActivity.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // Stops listening for manager changes while paused; onResume adds the listener again.
        presenter.destroy();
        editHelper.pausePreview(this.player, this.surfaceView, null, this.playBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        presenter.start();
        if(playBar!=null)
            playBar.setPause(false);
        editHelper.resumePreview(this.player, this.surfaceView, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title flags are saved only alongside the item, while memoryId is always saved.
        if (quanoViaItem != null) {
            outState.putParcelable(MEMORY_ITEM_KEY, PG.convertParcelable(quanoViaItem));
            outState.putBoolean(MEMORY_EDIT_HAS_MAIN_TITLE_KEY, hasMainTitle);
            outState.putBoolean(MEMORY_EDIT_HAS_SUB_TITLE_KEY, hasSubTitle);
        }
        outState.putLong(MEMORY_ID_KEY, memoryId);
    }

    @Override
    protected void onStop() {
        Log.i(TAG,"onStop");
        super.onStop();
    }


    @Override
    public void refreshView() {

    }
}
