/*
 * Full-screen pager that pages through an album's media. Two static launchers share a one-second
 * debounce and pass the album id, item id, data type and other flags as Intent extras. onCreate
 * builds the screen in a fixed order: initData loads items through dataSource and creates the
 * InternalPreviewPagerAdapter, and initSharedElements then starts the shared-element enter
 * transition. Later data changes arrive in onPreviewReady, which reloads the list and compares it
 * with the previous one. It then either only refreshes the UI or repositions the pager, and it
 * backs out when the list is empty. finishAfterTransition returns the final position and item id
 * to the caller.
 */
package com.ralsadex.gallery.view.internalPreview;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemOverlayView;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.basePreview.MediaItemViewPagerAdapter;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class InternalPreviewActivity extends MediaItemViewActivity {
    /**
     * Minimum gap in milliseconds between two accepted launches from either launcher.
     */
    private final static long FAST_CLICK_INTERVAL = 1000;
    /**
     * Static, so the debounce covers every launcher call in the process, not a single Activity
     * instance.
     */
    private static long lastLaunchTime = 0;
    /**
     * Stays true until the first onPreviewReady, which then only refreshes the UI instead of
     * reloading. It is saved and restored under "is_init".
     */
    protected boolean initialized = true;
    /**
     * setTransitionViews adds extra views to this callback, and initSharedElements installs it.
     */
    private PreviewElementCallback mTransitionHelper = new PreviewElementCallback(true);

    /**
     * mediaId is sent as the "album_id" extra, and the item's own id goes into "media_item_id".
     * Because it uses startActivity, no result comes back, unlike startPreviewWithTransition.
     */
    public static void startPreview(Activity activity, long mediaId, MediaItem item, int dataType, boolean startSlideShow) {
        Log.d("InternalPreviewActivity", "gotoInternalPreviewActivity preload " + item.getFilePath());
        long now = System.currentTimeMillis();
        // ignore launches that follow the previous one too quickly
        if (now > lastLaunchTime && (now - lastLaunchTime) < FAST_CLICK_INTERVAL) {
            Log.d("InternalPreviewActivity", "gotoInternalPreviewActivity: false");
            return;
        }
        // Only accepted launches move the timestamp, so a run of rapid clicks cannot keep
        // extending the window. Example: with the last launch at 5000 ms, a click at 5600 ms is
        // dropped and one at 6000 ms is accepted.
        lastLaunchTime = now;
        Intent intent = new Intent(activity, InternalPreviewActivity.class);
        intent.putExtra("album_id", mediaId);
        intent.putExtra("media_item_id", item.getId());
        intent.putExtra("start_slide_show", startSlideShow);
        intent.putExtra("last_data_type", dataType);
        // Only GalleryActivity callers set "is_low_memory"; for other callers initData reads the
        // default false.
        if (activity instanceof GalleryActivity) {
            intent.putExtra("is_low_memory", ((GalleryActivity) activity).isUserMonkey());
        }
        Log.d("InternalPreviewActivity", "go to preview 3");
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Starts the activity for result with request code 109. Views with an empty transition name
     * are left out; if none remain, the pairs array is empty but the scene-transition path is
     * still taken.
     */
    public static void startPreviewWithTransition(Activity activity, long mediaId, MediaItem item, boolean fromObtaNor, int dataType, View... transitionViews) {
        Log.d("InternalPreviewActivity", "gotoInternalPreviewActivity preload " + item.getFilePath());
        long now = System.currentTimeMillis();
        if (now > lastLaunchTime && (now - lastLaunchTime) < FAST_CLICK_INTERVAL) {
            Log.d("InternalPreviewActivity", "gotoInternalPreviewActivity: false");
            return;
        }
        lastLaunchTime = now;
        Intent intent = new Intent(activity, InternalPreviewActivity.class);
        intent.putExtra("album_id", mediaId);
        intent.putExtra("media_item_id", item.getId());
        intent.putExtra("is_view_from_video_story", fromObtaNor);
        intent.putExtra("last_data_type", dataType);
        if (activity instanceof GalleryActivity) {
            intent.putExtra("is_low_memory", ((GalleryActivity) activity).isUserMonkey());
        }
        if (transitionViews != null && transitionViews.length > 0) {
            ArrayList<Pair<View, String>> shareElements = new ArrayList();
            for (View v : transitionViews) {
                if (!TextUtils.isEmpty(v.getTransitionName())) {
                    shareElements.add(Pair.create(v, v.getTransitionName()));
                }
            }
            Pair<View, String>[] pairs = new Pair[shareElements.size()];
            shareElements.toArray(pairs);
            Log.d("InternalPreviewActivity", "go to preview 1");
            activity.startActivityForResult(intent, 109,
                    ActivityOptions.makeSceneTransitionAnimation(activity, pairs).toBundle());
            // Zero animations, so that only the shared-element transition plays.
            activity.overridePendingTransition(0, 0);
        } else {
            Log.d("InternalPreviewActivity", "go to preview 2");
            activity.startActivityForResult(intent, 109);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_media_item_view;
    }

    @Override
    protected void updateMenuVisibility(Menu menu) {
        super.updateMenuVisibility(menu);
        // Move-to is hidden when there is no current item and for isFenreTec or isFensaBex items.
        MenuItem menuItem = menu.findItem(R.id.media_item_view_menu_move_to);
        if (menuItem != null) {
            final MediaItem currentMediaItem = currentItem;
            if (currentMediaItem == null || currentMediaItem.isFenreTec() || currentMediaItem.isFensaBex()) {
                menuItem.setVisible(false);
            } else {
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A running slide show is only stopped and the screen stays open. Otherwise the current
        // page view is reset, the return transition is prepared, and the activity leaves.
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            pagerAdapter.resetView(currentIndex);
            if (pagerAdapter instanceof InternalPreviewPagerAdapter) {
                ((InternalPreviewPagerAdapter) pagerAdapter).setupReturnTransition();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void finishAfterTransition() {
        Log.d("InternalPreviewActivity", "finishAfterTransition: ");
        // The item id is left out when no item is current, so the caller then gets only the
        // position.
        Intent intent = new Intent();
        intent.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            intent.putExtra("media_item_id", currentItem.getId());
        }
        setResult(GalleryActivity.RESULT_OK, intent);
        super.finishAfterTransition();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back acts like a short one, and the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onPreviewReady() {
        Log.d("InternalPreviewActivity", "updateView: ");
        if (pagerAdapter == null) return;
        // The first callback after creation only reschedules the UI refresh, because initData has
        // just loaded the list.
        if (initialized) {
            uiHandler.removeMessages(MSG_LOAD_ORIGINAL);
            scheduleUiRefresh();
            initialized = false;
            return;
        }
        List<MediaItem> oldMediaItems = null;
        if (mediaItems != null) {
            // A copy is needed because in MediaItemPresenter loadItems refills the very list that
            // mediaItems may point to, which would leave nothing old to compare against.
            oldMediaItems = new ArrayList();
            oldMediaItems.addAll(mediaItems);
        }
        List<MediaItem> newMediaItems = dataSource.loadItems(currentAlbumId);
        if (isSameMediaItemList(oldMediaItems, newMediaItems)) {
            deleteCancelled = true;
            // mediaItems keeps its old reference, and currentItem is re-read at currentIndex.
            if (mediaItems != null && mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            mediaItems = newMediaItems;
            deleteCancelled = false;
        }
        // An unchanged list refreshes only the menu and buttons and leaves the pager pages
        // untouched.
        if (deleteCancelled) {
            deleteCancelled = false;
            uiHandler.removeMessages(MSG_LOAD_ORIGINAL);
            scheduleUiRefresh();
            invalidateOptionsMenu();
            refreshActionButtons();
            return;
        }
        if (pagerAdapter instanceof InternalPreviewPagerAdapter) {
            ((InternalPreviewPagerAdapter) pagerAdapter).tryExecutePendingEnterTransition();
        }
        pagerAdapter.updateViewByDataChange(mediaItems);
        // An empty list closes the screen through onBackPressed.
        if (mediaItems != null && mediaItems.size() <= 0) {
            onBackPressed();
            return;
        }
        // Pending original-size loading is cancelled only for plain still images; videos, DRM
        // items and GIFs keep it.
        if (currentItem != null && (!currentItem.isVideo() && !currentItem.isDrm() && !currentItem.isGif())) {
            uiHandler.removeMessages(MSG_LOAD_ORIGINAL);
        }
        // Clamps the index after items at the end were removed. Example: with 5 items at index 4,
        // deleting two leaves size 3, so the index becomes 2.
        if (currentIndex >= mediaItems.size()) {
            currentIndex = mediaItems.size() - 1;
        }
        seekToNewItem();
        updateNoResponseArea(isImmersive);
        currentItem = mediaItems.get(currentIndex);
        refreshActionButtons();
        scheduleUiRefresh();
        if (overlayView != null) {
            overlayView.updateFensaBexIcon(currentItem != null && currentItem.isFensaBex());
        }
    }

    protected void initData(Intent newIntent) {
        // A null newIntent falls back to the Intent that launched the activity.
        intent = newIntent == null ? getIntent() : newIntent;
        if (intent.getExtras() == null) {
            Log.w("InternalPreviewActivity", "initData: getExtras null !");
            finish();
        }

        currentAlbumId = intent.getExtras().getLong("album_id");
        int mediaItemId = intent.getExtras().getInt("media_item_id");
        Log.d("InternalPreviewActivity", "initData: current mediaItem id = " + mediaItemId);
        // An isUserMonkey that is already true is kept; the extra can only switch it on.
        if (!isUserMonkey) {
            isUserMonkey = intent.getBooleanExtra("is_low_memory", false);
        }
        // Must run before loadItems, because it changes which items a regular album load keeps.
        dataSource.setObtaNorMode(intent.getBooleanExtra("is_view_from_video_story", false));
        mediaItems = dataSource.loadItems(currentAlbumId);
        pagerAdapter = new InternalPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        // -1 means there is no item to focus. openedPosition holds the start position here.
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            openedPosition = indexOfMediaId(mediaItemId, mediaItems);
            Log.d("InternalPreviewActivity", "initData: mInitMediaItemPosition = " + openedPosition);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = mediaItems.get(openedPosition).getMimeType();
        }
        if (this.externalMimeType == null) {
            externalMimeType = "*/*";
        }
        initViewPager();
    }

    @Override
    protected void initSharedElements() {
        super.initSharedElements();
        if (currentItem == null) {
            // With no current item, MSG_LOAD_ORIGINAL is posted after 200 ms instead of starting
            // the enter transition.
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGINAL, 200);
            return;
        }
        // Reached only with a current item, which initData sets when it finds the opened position.
        startEnterTransition();
        applySharedElementCallback(mTransitionHelper);
    }

    public void setTransitionViews(View... views) {
        // Forwards the extra views to mTransitionHelper, which initSharedElements installs.
        mTransitionHelper.setExtraViews(views);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("InternalPreviewActivity", "onRestoreInstanceState: ");
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as false, so a restored activity treats its first onPreviewReady as
        // a full reload.
        initialized = savedInstanceState.getBoolean("is_init", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_init", initialized);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            // Saved state takes priority; otherwise a bundle held by GalleryApplication is taken
            // and passed to super.onCreate.
            Bundle config = savedInstanceState != null ? savedInstanceState : GalleryApplication.getInstance().takePendingBundle();
            super.onCreate(config);
            Log.d("InternalPreviewActivity", "create on task: " + getTaskId() + ", " + this.toString());
            setContentView(this.getLayoutId());
            setImmersiveBlocked(true);
            initViews();
            setupActionBar();
            this.setTitle(R.string.talkback_button_internal_preview);
            initAdapter();
            // initSharedElements reads currentItem, which initData sets, so it must run after
            // initData.
            initData(getIntent());
            initSharedElements();
            this.refreshActionButtons();
            startSlideShowIfRequested();
        } else {
            // Without all permissions the activity is created with no state and passes
            // savedInstanceState on to PermissionActivity.
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        stopSlideShow();
        if (dataSource != null) {
            // In MediaItemPresenter, reload clears the presenter reference, so data changes no
            // longer reach this activity.
            dataSource.reload();
        }
        super.onDestroy();
    }
}
