/*
 * Shows a swipeable full-screen preview of the media items that the label database returns for one
 * album id, with shared-element transitions in and out. launchPreview puts the album id, item id
 * and burst flag into the intent. onCreate then builds the views, creates the presenter, and reads
 * the intent to load the list and position the pager before setting up the enter transition.
 * onPreviewReady reloads the list through the presenter and either keeps the pages or pushes the
 * new list into the adapter, keeping the index within range. On exit, finishAfterTransition hands
 * the last index and item id back to the caller.
 */
package com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledItemPreview;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.internalPreview.PreviewElementCallback;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class LabeledItemPreviewActivity extends MediaItemViewActivity{

    /**
     * Lets the caller take over starting the activity. It receives the built intent, the
     * scene-transition bundle (null when there are no shared views) and the request code, which is
     * 109 or -1.
     */
    public interface ActivityLauncher {
        void launch(Intent launchIntent, android.os.Bundle transitionArguments, int requestCode);
    }

    private static final String TAG = "LabeledItemPreviewActivity";
    /**
     * Time of the last accepted launch. It is static, so every caller shares it, and an ignored
     * launch does not move it.
     */
    private static long lastLaunchTime;
    private long albumId;

    /**
     * Holds the extra views for shared-element mapping. setSharedViews fills it, and
     * initSharedElements installs it once an item is known.
     */
    private final PreviewElementCallback transitionHelper = new PreviewElementCallback();
    private LabeledItemPreviewPresenter presenter;
    /**
     * Launches the preview of the media item with the given id in the album.
     * Repeated launches within one second are ignored.
     */
    public static void launchPreview(Activity source, ActivityLauncher activityLauncher,long albumId, int mediaId, boolean isBurstShots,
                                     View... shared) {
        long thisLaunchTime = System.currentTimeMillis();
        // Example: the last accepted launch was at 5000 ms and this one is at 5600 ms, so 600 <
        // 1000 and it is dropped. If the clock has gone back so that the new time is not greater,
        // the launch goes through.
        if (thisLaunchTime > lastLaunchTime && thisLaunchTime - lastLaunchTime < 1000) {
            return;
        }
        lastLaunchTime = thisLaunchTime;
        Intent intent = new Intent(source, LabeledItemPreviewActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("media_item_id", mediaId);
        intent.putExtra("people_has_burstShots",isBurstShots);

        if (shared != null && shared.length > 0) {
            List<Pair<? extends View, String>> sharedViews = new ArrayList<>();
            for (View sharedView : shared) {
                // Views without a transition name are skipped, since a scene transition pairs each
                // view with its name. If every view is skipped, the bundle is built from an empty
                // pair array.
                if (!TextUtils.isEmpty(sharedView.getTransitionName())) {
                    sharedViews.add(Pair.create(sharedView, sharedView.getTransitionName()));
                }
            }

            Pair[] pairs = new Pair[sharedViews.size()];
            sharedViews.toArray(pairs);
            Bundle transitionArguments = ActivityOptions.makeSceneTransitionAnimation(source, pairs).toBundle();
            if(activityLauncher != null) {
                activityLauncher.launch(intent, transitionArguments, 109);
            }else{
                source.startActivityForResult(intent, 109, transitionArguments);
            }

        } else {
            // Launch without sharedViews, will not show transition animation.
            if(activityLauncher != null) {
                // This branch hands the launcher request code -1, while every other branch uses
                // 109.
                activityLauncher.launch(intent, null, -1);
            }else{
                source.startActivityForResult(intent, 109);
            }
        }
    }

    @Override
    public void onPreviewReady() {
        Log.d(TAG, "updateView hasExternalUri=" + hasExternalUri);
        if (pagerAdapter == null) {
            return;
        }

        // Store the current media list except the first launching.
        List<MediaItem> oldList = null;
        if (mediaItems != null) {
            // The copy is required because loadItems clears and refills the same list
            // instance it returned before. Without it, oldList and newList would be one object and
            // always compare equal.
            oldList = new ArrayList<MediaItem>();
            oldList.addAll(mediaItems);
        }

        // Retrieve the current media list. If no results, exit.
        List<MediaItem> newList =presenter.loadItems(albumId);
        if(newList == null || newList.size() == 0){
            this.finish();
        }


        // An unchanged list is handled like a cancelled delete: the pager keeps its pages and
        // currentItem is re-read at currentIndex. A changed list replaces mediaItems and goes on
        // to update the adapter.
        if (isSameMediaItemList(oldList, newList)) {

            deleteCancelled = true;
            if (mediaItems != null && mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            mediaItems = newList;
            deleteCancelled = false;
        }

        if (deleteCancelled) {
            deleteCancelled = false;
            // Drops pending message 3, the same code initSharedElements posts for its 200 ms
            // retry, then schedules a refresh and rebuilds the menu without touching the adapter.
            uiHandler.removeMessages(3);

            scheduleUiRefresh();
            invalidateOptionsMenu();
            return;
        }
        // Update adapter
        pagerAdapter.updateViewByDataChange(mediaItems);

        if (mediaItems.size() <= 0) {

            this.finish();

            return;
        }
        // For a plain still image (not video, DRM, FenreTec or GIF), the pending message 3 is
        // dropped as well.
        if(currentItem != null && !currentItem.isVideo()&& !currentItem.isDrm() && !currentItem.isFenreTec() && !currentItem.isGif()){
            uiHandler.removeMessages(3);
        }
        // Keep the index of media item inside the list
        if (currentIndex >= mediaItems.size()) {
            // Example: six items with currentIndex 5 shrink to five, so currentIndex becomes 4,
            // the new last item.
            currentIndex = mediaItems.size() - 1;
        }

        // Seek to the new item
        seekToNewItem();

        updateNoResponseArea(isImmersive);
        // currentItem is read only after the clamp, so the index is always inside the new list.
        currentItem = mediaItems.get(currentIndex);
        // Update states of buttons when notifyDataChanged
        refreshActionButtons();
        scheduleUiRefresh();
    }


    @Override
    protected void initSharedElements() {
        super.initSharedElements();
        // Retries every 200 ms through message 3 until currentItem is set. Only then is the enter
        // transition started and the callback applied.
        if (currentItem == null) {
            // No current item yet, retry later
            uiHandler.sendEmptyMessageDelayed(3, 200L);
            return;
        }
        startEnterTransition();
        applySharedElementCallback(transitionHelper);
    }


    @Override
    public void finishAfterTransition() {
        Intent data = new Intent();
        // The caller gets the last shown index, plus the item id only when an item is current.
        data.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            data.putExtra("media_item_id", currentItem.getId());
        }
        setResult(Activity.RESULT_OK, data);
        super.finishAfterTransition();
    }

    /**
     * Needs presenter to exist, so initAdapter must run first. A null intent falls back to the
     * activity's own intent. albumId is passed to the presenter and then used to load the list.
     */
    protected void initFromIntent(Intent intent) {
        if (intent == null) {
            this.intent = getIntent();
        } else {
            this.intent = intent;
        }

        // Initialize the data members from intent

        albumId = this.intent.getExtras().getLong("album_id");
        presenter.setAlbumId(albumId);

        int targetItemId = this.intent.getExtras().getInt("media_item_id");


        // This is the presenter's own list instance, refilled in place on every later
        // loadItems call.
        mediaItems =presenter.loadItems(albumId);
        Log.d(TAG, "media item list size=" + mediaItems.size()+", currentAlbumId="+albumId);
        pagerAdapter = new LabeledItemPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter((LabeledItemPreviewPagerAdapter)pagerAdapter);
        if (targetItemId != -1 && mediaItems.size() > 0) {
            int index = indexOfMediaId(targetItemId, mediaItems);
            // The starting index is kept in openedPosition; the adapter runs the entering transition
            // only for that page.
            openedPosition = index;
            viewPager.setCurrentItem(index, false);
            currentItem = mediaItems.get(index);
            currentIndex = index;
            externalMimeType = currentItem.getMimeType();
        }
        Log.d(TAG, "externalMimeType=" + externalMimeType);
        if (externalMimeType == null) {
            externalMimeType = "*/*";
        }

        initViewPager();

    }

    @Override
    protected void initAdapter(){
        // Despite the method name, this creates the presenter; the pager adapter is built in
        // initFromIntent. The data type comes from the launching intent's last_data_type extra, 0
        // when absent.
        presenter = new LabeledItemPreviewPresenter(this, this);
        presenter.setDataType(getIntent().getIntExtra("last_data_type", 0));
    }

    public void setSharedViews(View ...views){
        transitionHelper.setExtraViews(views);
    }


    @Override
    public void onBackPressed() {
        // While a slideshow runs, back only stops it and the activity stays open.
        if (slideShowFlipper != null) {
            stopSlideShow();
            return;
        }
        pagerAdapter.resetView(currentIndex);
        // Picks the view the return transition maps to before the base class starts finishing.
        if(pagerAdapter instanceof LabeledItemPreviewPagerAdapter)
            ((LabeledItemPreviewPagerAdapter)pagerAdapter).setupReturnTransition();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // Without all permissions, the saved state is handed to the permission screen and no views
        // are built. With them, a null savedState is replaced by the application's pending bundle.
        if (PermissionActivity.hasAllPermissions(this)) {
            super.onCreate(savedState == null ? GalleryApplication.getInstance().takePendingBundle()
                    : savedState);

            setContentView(R.layout.activity_media_item_view);

            // Order matters here. Views come first because initFromIntent sets the pager adapter.
            // initAdapter creates the presenter that initFromIntent loads from, and shared
            // elements need the currentItem that initFromIntent sets.
            initViews();
            setupActionBar();
            initAdapter();
            initFromIntent(getIntent());
            initSharedElements();
            refreshActionButtons();
            startSlideShowIfRequested();
        } else {
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedState);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the slideshow and releases the video player before the base class tears down.
        stopSlideShow();
        releaseVideoPlayer();
        super.onDestroy();
    }


}
