/*
 * Full-screen pager preview of the media items in one people album, built on
 * MediaItemViewActivity. launchPreview starts it for result with request code 109, passing the
 * album id, media id and burst flag, plus any shared element views. onCreate builds the presenter
 * in initAdapter, then initFromIntent loads the album's items, creates the pager adapter and
 * selects the opened item. onPreviewReady reloads the list after data changes.
 * finishAfterTransition returns the current index and item id, which the details screen uses to
 * scroll back and map its shared element.
 */
package com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleItemPreview;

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

public class PeopleItemPreviewActivity extends MediaItemViewActivity {

    private PeopleItemPreviewPresenter albumDataManager;
    /**
     * Static, so it is shared by every launch in the process. It is used to ignore a second launch
     * within 1000 ms.
     */
    private static long lastClickTime;
    private PreviewElementCallback dragHelper = new PreviewElementCallback();

    public static void launchPreview(Activity activity, final long albumId,
                                     final int mediaId, boolean hasBurstShots, View... extraViews) {
        long time = System.currentTimeMillis();
        // Example: a launch at 10000 ms blocks a tap at 10500 ms, but a tap at 11000 ms passes
        // because the difference of 1000 is not less than 1000. A clock that moved backwards also
        // lets the launch through.
        if (time > lastClickTime && time - lastClickTime < 1000) {
            return;
        }
        lastClickTime = time;
        Intent intent = new Intent(activity, PeopleItemPreviewActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("media_item_id", mediaId);
        intent.putExtra("people_has_burstShots", hasBurstShots);
        if (extraViews != null && extraViews.length > 0) {
            List<Pair> elements = new ArrayList<>();
            for (View extraView : extraViews) {
                // Views without a transition name are skipped. If all are skipped, an empty array
                // still goes to makeSceneTransitionAnimation.
                if (!TextUtils.isEmpty(extraView.getTransitionName())) {
                    Pair<View, String> pair = Pair.create(extraView, extraView.getTransitionName());
                    elements.add(pair);
                }
            }
            Pair<View, String>[] elElements = new Pair[elements.size()];
            elements.toArray(elElements);

            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, elElements);
            activity.startActivityForResult(intent, 109, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 109);
        }
    }

    @Override
    public void onPreviewReady() {
        Log.d("PItemPreviewActivity", "updateView hasExternalUri=" + hasExternalUri);
        if (pagerAdapter == null) {
            return;
        }

        // The current list is copied before the reload, so the comparison below still sees the old
        // contents after mediaItems is reassigned.
        List<MediaItem> oldList = null;
        if (mediaItems != null) {
            oldList = new ArrayList<>();
            oldList.addAll(mediaItems);
        }

        List<MediaItem> oldMediaItemList = albumDataManager.loadItems(currentAlbumId);
        if (oldMediaItemList == null || oldMediaItemList.size() == 0) {
            finish();
            return;
        }

        // An unchanged list is treated as a cancelled delete. The current item is re-read, pending
        // message 3 is replaced by a fresh refresh, the menu is rebuilt, and the method returns
        // without touching the pager.
        final boolean sameItems = isSameMediaItemList(oldList, oldMediaItemList);
        if (sameItems) {
            deleteCancelled = true;
            if (mediaItems != null && mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            // current item maybe has been deleted.
            this.mediaItems = oldMediaItemList;
            deleteCancelled = false;
        }

        if (deleteCancelled) {
            deleteCancelled = false;
            uiHandler.removeMessages(3);
            scheduleUiRefresh();
            invalidateOptionsMenu();
            return;
        }

        pagerAdapter.updateViewByDataChange(mediaItems);
        if (mediaItems.size() <= 0) {
            finish();
            return;
        }

        // Pending message 3 is cancelled only for items that are not video, DRM, FenreTec or GIF.
        if (currentItem != null && !currentItem.isVideo() && !currentItem.isDrm() && !currentItem.isFenreTec() && !currentItem.isGif()) {
            uiHandler.removeMessages(3);
        }

        // Keeps the index in range after items are removed. Example: index 4 in a list that
        // shrinks to 3 items becomes 2.
        if (currentIndex >= mediaItems.size()) {
            currentIndex = mediaItems.size() - 1;
        }
        seekToNewItem();


        updateNoResponseArea(isImmersive);
        currentItem = mediaItems.get(currentIndex);

        refreshActionButtons();
        scheduleUiRefresh();
    }
    @Override
    public void finishAfterTransition() {
        Intent intent = new Intent();
        // These extras are what PeopleAlbumDetailsActivity reads in onActivityReenter and
        // onActivityResult. The item id is omitted when no item is selected, so the receiver falls
        // back to -1.
        intent.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            intent.putExtra("media_item_id", currentItem.getId());
        }
        this.setResult(Activity.RESULT_OK, intent);
        super.finishAfterTransition();
    }

    /**
     * Reads albumDataManager, so initAdapter must run first, as onCreate does. A null intent falls
     * back to the launch intent.
     */
    protected void initFromIntent(Intent intent) {
        if (intent == null) {
            launchIntent = getIntent();
        } else {
            launchIntent = intent;
        }

        currentAlbumId = launchIntent.getExtras().getLong("album_id");
        albumDataManager.setPosition(currentAlbumId);
        final int mediaItemId = launchIntent.getExtras().getInt("media_item_id");
        mediaItems = albumDataManager.loadItems(currentAlbumId);
        Log.d("PItemPreviewActivity", "media item list size=" + mediaItems.size() + ", currentAlbumId=" + currentAlbumId);
        pagerAdapter = new PeopleItemPreviewPagerAdapter(this, mediaItems);
        viewPager.setAdapter((PeopleItemPreviewPagerAdapter) pagerAdapter);
        // The opened item is selected only for an id other than -1 and a non-empty list. Otherwise
        // currentItem stays null, which initSharedElements handles.
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            // openedPosition holds the starting pager index.
            openedPosition = indexOfMediaId(mediaItemId, mediaItems);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }

        Log.d("PItemPreviewActivity", "externalMimeType=" + externalMimeType);
        // Without a selected item there is no MIME type, so the wildcard type is used.
        if (externalMimeType == null) {
            externalMimeType = "*/*";
        }
        initViewPager();
    }


    @Override
    protected void initAdapter() {
        albumDataManager = new PeopleItemPreviewPresenter(this, this);
        // The data type defaults to 0 when the launcher passed no "last_data_type".
        albumDataManager.setDataType(getIntent().getIntExtra("last_data_type", 0));
    }

    public void setSharedElements(View... sharedElements) {
        dragHelper.setExtraViews(sharedElements);
    }

    @Override
    public void onBackPressed() {
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            // The shown page is reset and the return transition is prepared before super finishes
            // the activity. A running slideshow is only stopped, and the activity stays open.
            pagerAdapter.resetView(currentIndex);
            if (pagerAdapter instanceof PeopleItemPreviewPagerAdapter) {
                ((PeopleItemPreviewPagerAdapter) pagerAdapter).setupReturnTransition();
            }

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        if (PermissionActivity.hasAllPermissions(this)) {
            // A fresh start takes any pending bundle from the application instead of a null state.
            super.onCreate(savedInstanceState == null ? GalleryApplication.getInstance().takePendingBundle() : savedInstanceState);
            setContentView(R.layout.activity_media_item_view);
            initViews();
            setupActionBar();
            initAdapter();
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
    protected void initSharedElements() {
        super.initSharedElements();
        // With no current item, message 3 is posted after 200 ms instead of starting the enter
        // transition and installing the drag callback.
        if (currentItem == null) {
            uiHandler.sendEmptyMessageDelayed(3, 200);
            return;
        }

        startEnterTransition();
        applySharedElementCallback(dragHelper);
    }

    @Override
    protected void onDestroy() {
        // Playback and the slideshow are stopped before the base class tears the activity down.
        stopSlideShow();
        releaseVideoPlayer();
        super.onDestroy();
    }


}
