/*
 * Shows a pageable full-screen preview of one album's media items and reports the last viewed item
 * back to its launcher. startPreview throttles launches, builds scene-transition pairs from the
 * given views and starts this activity for request code 109. onCreate initializes in a fixed
 * order: views, loader, intent data, shared elements. When the loaded list changes, onPreviewReady
 * reloads it, clamps the index and refreshes the pager, or finishes if no items are left.
 * finishAfterTransition returns the current index and id, which CategoryMomentActivity uses to
 * scroll its grid and map the return transition.
 */
package com.ralsadex.gallery.explore.categoryMoment.categoryItemPreview;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CategoryItemPreviewActivity extends MediaItemViewActivity {
    /**
     * Static, so the one-second throttle applies across every launch in the process.
     */
    private static long lastStartTime;
    private CategoryItemPreviewPresenter loader;
    private PreviewElementCallback previewHelper = new PreviewElementCallback();

    public static void startPreview(Activity requestActivity, long albumId, int mediaItemId, boolean relativeCard, View... transitionTarget) {
        long curStartTime = System.currentTimeMillis();
        // Ignore repeated launches within one second
        if (curStartTime > lastStartTime && curStartTime - lastStartTime < 1000) {
            return;
        }
        // Only launches that pass are recorded: with the last at 10000 ms, a call at 10600 is
        // dropped and one at 11000 proceeds. A clock that moved backwards also passes.
        lastStartTime = curStartTime;
        Intent itemIntent = new Intent(requestActivity, CategoryItemPreviewActivity.class);
        itemIntent.putExtra("album_id", albumId);
        itemIntent.putExtra("media_item_id", mediaItemId);
        itemIntent.putExtra("is_show_location_album_key", relativeCard);
        // Only views with a non-empty transition name become pairs; if none qualify, the scene
        // transition is still built from an empty array.
        if (transitionTarget != null && transitionTarget.length > 0) {
            List<Pair<View, String>> pairList = new ArrayList<>();
            for (View currentTransitionView : transitionTarget) {
                if (!TextUtils.isEmpty(currentTransitionView.getTransitionName())) {
                    pairList.add(Pair.create(currentTransitionView, currentTransitionView.getTransitionName()));
                }
            }
            Pair<View, String>[] pairArray = new Pair[pairList.size()];
            pairList.toArray(pairArray);

            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(requestActivity, pairArray);
            // Request code 109 is what CategoryMomentActivity.onActivityResult checks for.
            requestActivity.startActivityForResult(itemIntent, 109, options.toBundle());
        } else {
            requestActivity.startActivityForResult(itemIntent, 109);
        }

    }

    @Override
    public void onPreviewReady() {
        Log.d("CItemPreviewActivity", "updateView hasExternalUri=" + hasExternalUri);
        // Before initFromIntent has created the adapter there is nothing to update.
        if (pagerAdapter == null) return;
        List<MediaItem> oldList = null;
        if (mediaItems != null) {
            // A copy of the current list is taken so the comparison sees the items as they were
            // before the reload.
            oldList = new ArrayList<>();
            oldList.addAll(mediaItems);
        }
        List<MediaItem> newList = loader.loadItems(currentAlbumId);
        if (newList != null && newList.size() != 0) {
            boolean isSameMediaList = isSameMediaItemList(oldList, newList);
            // Because the else branch clears deleteCancelled, the early return below happens
            // exactly when the lists are the same, refreshing only the UI and menu.
            if (isSameMediaList) {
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
            // Pending message 3 is removed only for items that are not video, DRM or GIF.
            if (currentItem != null && !currentItem.isVideo() && !currentItem.isDrm() && !currentItem.isGif()) {
                uiHandler.removeMessages(3);
            }
            // Clamps the index after items disappear: with 5 items and index 7 it becomes 4.
            if (currentIndex >= mediaItems.size()) {
                currentIndex = mediaItems.size() - 1;
            }
            seekToNewItem();
            updateNoResponseArea(isImmersive);
            currentItem = mediaItems.get(currentIndex);
            refreshActionButtons();
            scheduleUiRefresh();
        } else {
            // A null or empty reload closes the preview.
            finish();
        }
    }

    @Override
    public void finishAfterTransition() {
        Intent intent = new Intent();
        // The pager index and item id are what CategoryMomentActivity.onActivityReenter reads;
        // when there is no current item the id is omitted and the caller falls back to -1.
        intent.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            intent.putExtra("media_item_id", currentItem.getId());
        }
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }

    protected void initFromIntent(Intent intent) {
        if (intent == null) {
            // A null intent falls back to the launching intent; missing extras make requireNonNull
            // throw.
            launchIntent = getIntent();
        } else {
            launchIntent = intent;
        }
        Bundle extras = launchIntent.getExtras();
        Objects.requireNonNull(extras);
        currentAlbumId = extras.getLong("album_id");
        // getInt yields 0 when the key is absent, so the -1 check below only matches when a caller
        // passed -1.
        int mediaItemId = launchIntent.getExtras().getInt("media_item_id");
        // Needs the loader, which is why onCreate calls initAdapter before this method.
        mediaItems = loader.loadItems(currentAlbumId);
        Log.d("CItemPreviewActivity", "media item list size=" + mediaItems.size() + ", currentAlbumId=" + currentAlbumId);
        pagerAdapter = new CategoryItemPreviewAdapter(this, mediaItems);

        viewPager.setAdapter(pagerAdapter);
        // The opened page is found by item id; with id -1 or no items, the pager keeps its default
        // page and currentItem stays unset.
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            openedPosition = indexOfMediaId(mediaItemId, mediaItems);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }
        Log.d("CItemPreviewActivity", "externalMimeType=" + externalMimeType);
        if (externalMimeType == null) {
            externalMimeType = "*/*";
        }
        initViewPager();
    }

    @Override
    protected void initAdapter() {
        loader = new CategoryItemPreviewPresenter(this, this);
    }

    public void setTransitionViews(View... transitionTargets) {
        // These views are handed to the callback that initSharedElements applies.
        previewHelper.setExtraViews(transitionTargets);
    }

    @Override
    public void onBackPressed() {
        // While a slideshow runs, back only stops it and does not leave the preview.
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            // The current page is reset and the return transition set up before the base class
            // handles back.
            pagerAdapter.resetView(currentIndex);
            if (pagerAdapter instanceof CategoryItemPreviewAdapter) {
                ((CategoryItemPreviewAdapter) pagerAdapter).setupReturnTransition();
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
            setContentView(com.tclhz.gallery.R.layout.activity_media_item_view);
            // Order matters: initFromIntent needs the pager from initViews and the loader from
            // initAdapter, and initSharedElements needs the currentItem it sets.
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
    protected void onDestroy() {
        // Playback and the slideshow are stopped before the base teardown.
        stopSlideShow();
        releaseVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected void initSharedElements() {
        super.initSharedElements();
        if (currentItem == null) {
            // No item yet: retry through the handler shortly
            uiHandler.sendEmptyMessageDelayed(3, 200L);
            return;
        }
        // The enter transition starts only once an item exists; the helper callback is applied
        // afterwards.
        startEnterTransition();
        applySharedElementCallback(previewHelper);
    }
}
