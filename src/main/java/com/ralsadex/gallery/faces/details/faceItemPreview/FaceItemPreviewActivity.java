/*
 * Pages full screen through one face album's media, opened from the faces grid. launch starts it
 * for a result with request code 109, with a scene transition over any given views that have
 * transition names. onCreate creates the presenter in initAdapter before initFromIntent uses it to
 * load the items and move the pager to the requested id. onPreviewReady reloads the list when the
 * data changes, and finishAfterTransition returns the position and id that the grid uses to scroll
 * back and map the shared element.
 */
package com.ralsadex.gallery.faces.details.faceItemPreview;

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

public class FaceItemPreviewActivity extends MediaItemViewActivity {

    /**
     * Static, so the debounce applies to every launch in the process.
     */
    private static long lastClickTime;
    private FaceItemPresenter faceItemPresenter;
    private PreviewElementCallback transitionHelper = new PreviewElementCallback();

    public static void launch(Activity context, long albumId, int currentMediaItemId, boolean peopleHasBurstShots, View... transitions) {
        long currentTime = System.currentTimeMillis();
        // A launch within 1000 ms of the last accepted one is ignored. With the last accepted
        // launch at 5000, one at 5600 is dropped and one at 6000 goes ahead. A time at or before
        // the stored one is never dropped.
        if (currentTime > lastClickTime && currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;

        Intent viewFaceItemIntent = new Intent(context, FaceItemPreviewActivity.class);
        viewFaceItemIntent.putExtra("album_id", albumId);
        viewFaceItemIntent.putExtra("media_item_id", currentMediaItemId);
        viewFaceItemIntent.putExtra("people_has_burstShots", peopleHasBurstShots);
        if (null != transitions && transitions.length > 0) {
            List<Pair> pairs = new ArrayList<Pair>();
            for (View v : transitions) {
                // Only views with a non-empty transition name become shared-element pairs.
                if (!TextUtils.isEmpty(v.getTransitionName())) {
                    pairs.add(new Pair(v, v.getTransitionName()));
                }
            }
            Pair[] options = new Pair[pairs.size()];
            pairs.toArray(options);
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(context, options);

            // Request code 109 is what the grid activity checks in onActivityResult.
            context.startActivityForResult(viewFaceItemIntent, 109, activityOptions.toBundle());
        } else {
            context.startActivityForResult(viewFaceItemIntent, 109);
        }
    }

    @Override
    public void onPreviewReady() {
        Log.d("FaceItemPreviewActivity", "updateView hasExternalUri=" + hasExternalUri);
        if (pagerAdapter == null) {
            return;
        }
        // The old list is copied before mediaItems can be replaced, so the comparison sees the
        // earlier contents.
        List<MediaItem> oldMediaList = null;
        if (mediaItems != null) {
            oldMediaList = new ArrayList<>();
            oldMediaList.addAll(mediaItems);
        }
        List<MediaItem> newList = null;
        boolean delayRefresh;
        newList = faceItemPresenter.loadItems(currentAlbumId);
        if (newList == null || newList.size() == 0) {
            finish();
            return;
        }
        // With an unchanged list the pager is not rebuilt. Only the current item, the scheduled UI
        // refresh and the menu are updated.
        if (isSameMediaItemList(oldMediaList, newList)) {
            delayRefresh = true;
            if (mediaItems != null && mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            mediaItems = newList;
            delayRefresh = false;
        }
        if (delayRefresh) {
            delayRefresh = false;
            uiHandler.removeMessages(3);
            scheduleUiRefresh();
            invalidateOptionsMenu();

            return;
        }
        pagerAdapter.updateViewByDataChange(mediaItems);
        if (mediaItems.size() <= 0) {
            finish();
        } else {
            if (currentItem != null) {
                if (!currentItem.isVideo() && !currentItem.isDrm() && !currentItem.isFenreTec() && !currentItem.isGif()) {
                    uiHandler.removeMessages(3);
                }
            }
            // Keeps the index in range after the list shrinks. For example, index 5 with 4 items
            // left becomes 3.
            if (currentIndex >= mediaItems.size()) {
                currentIndex = mediaItems.size() - 1;
            }
            seekToNewItem();
            updateNoResponseArea(isImmersive);
            // Read again after the clamp and seek so it matches the page actually shown.
            currentItem = mediaItems.get(currentIndex);
            refreshActionButtons();
            scheduleUiRefresh();
        }
    }

    @Override
    public void finishAfterTransition() {
        // Return the current position and item id so the caller can locate the item
        Intent intent = new Intent();
        // The grid reads these back with defaults of 0 for the position and -1 for the id, and the
        // id is left out when there is no current item.
        intent.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            intent.putExtra("media_item_id", currentItem.getId());
        }
        setResult(Activity.RESULT_OK, intent);
        super.finishAfterTransition();
    }

    protected void initFromIntent(Intent i) {
        if (i == null) {
            intent = getIntent();
        } else {
            intent = i;
        }
        // The "album_id" extra is stored as currentAlbumId and drives which items the presenter
        // loads.
        currentAlbumId = intent.getExtras().getLong("album_id");
        faceItemPresenter.setPosition(currentAlbumId);
        // Bundle.getInt returns 0 for a missing key, so the -1 check only applies when -1 is
        // passed explicitly.
        int mediaItemId = intent.getExtras().getInt("media_item_id");

        mediaItems = faceItemPresenter.loadItems(currentAlbumId);

        Log.d("FaceItemPreviewActivity", "media item list size=" + mediaItems.size() + ", currentAlbumId=" + currentAlbumId);
        pagerAdapter = new FaceItemPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter((FaceItemPreviewPagerAdapter) pagerAdapter);
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            // The index of the requested id becomes the opened position, the current index and the
            // current item, and that item's mime type is recorded.
            int indexOfMediaId = openedPosition = indexOfMediaId(mediaItemId, mediaItems);
            viewPager.setCurrentItem(indexOfMediaId, false);
            currentItem = mediaItems.get(openedPosition);
            this.currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }
        Log.d("FaceItemPreviewActivity", "externalMimeType=" + externalMimeType);
        if (externalMimeType == null) {
            // Fall back to "*/*" when the mime type is unknown
            externalMimeType = "*/*";
        }
        initViewPager();
    }

    @Override
    protected void initAdapter() {
        // Must run before initFromIntent, which calls setPosition and loadItems on this presenter.
        faceItemPresenter = new FaceItemPresenter(this, this);
        faceItemPresenter.setDataType(getIntent().getIntExtra("last_data_type", 0));
    }

    public void addTransitionViews(View... views) {
        transitionHelper.setExtraViews(views);
    }

    @Override
    public void onBackPressed() {
        // While a slideshow runs, back only stops it and the screen stays open.
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            // Resets the page and prepares the return transition before the base back handling
            // finishes the activity through finishAfterTransition, which sets the result.
            pagerAdapter.resetView(currentIndex);
            if (pagerAdapter instanceof FaceItemPreviewPagerAdapter) {
                ((FaceItemPreviewPagerAdapter) pagerAdapter).setupReturnTransition();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            if (savedInstanceState == null) {
                savedInstanceState = GalleryApplication.getInstance().takePendingBundle();
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_media_item_view);
            initViews();
            setupActionBar();
            initAdapter();
            // Order matters: views and the action bar exist before the presenter is created, the
            // intent is read with that presenter, and shared elements need the current item that
            // the intent sets.
            initFromIntent(getIntent());
            initSharedElements();
            refreshActionButtons();
            startSlideShowIfRequested();
        } else {
            super.onCreate(null);
            PermissionActivity.jumpToActivityWithState(this, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        stopSlideShow();
        releaseVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void initSharedElements() {
        super.initSharedElements();
        // Without a current item, message 3 is posted after 200 ms and neither the enter
        // transition nor the callback is applied here.
        if (currentItem == null) {
            uiHandler.sendEmptyMessageDelayed(3, 200);
            return;
        }
        startEnterTransition();
        applySharedElementCallback(transitionHelper);
    }
}
