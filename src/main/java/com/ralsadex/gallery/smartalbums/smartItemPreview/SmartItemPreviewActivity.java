/*
 * Shows one smart or location album as a full-screen pager, opened through launch with an album
 * id, a starting item id and optional shared-element views, and hands the final position and item
 * id back to the caller. onCreate must create the presenter in initAdapter before loadIntentData,
 * because loading asks the presenter for the album's items. The list the pager shows is the
 * presenter's own list; onPreviewReady refetches it when data changes, closes the screen when the
 * album is empty, and otherwise keeps the current index in range. Handler message 3 is posted when
 * no starting item was found and is cancelled again on refresh.
 */
package com.ralsadex.gallery.smartalbums.smartItemPreview;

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

public class SmartItemPreviewActivity extends MediaItemViewActivity {
    private static final String TAG = "SmartPreviewActivity";

    private PreviewElementCallback sharedElementHelper = new PreviewElementCallback();

    private SmartItemPreviewPresenter mPresenter;

    /**
     * Static, so the one-second guard in launch covers every launch path in the process, not just
     * one caller.
     */
    private static long lastLaunchTime;

    public static void launch(Activity activity, long albumId, int mediaItemId,
                              boolean hasBurstShots, boolean showLocationAlbum, View... shareView) {
        long now = System.currentTimeMillis();
        // If the clock has moved backwards, now is not greater than lastLaunchTime and the launch
        // goes ahead. Example: a tap at 1000 ms followed by one at 1600 ms is dropped, but a tap
        // at 2100 ms opens the screen.
        if (now > lastLaunchTime && now - lastLaunchTime < 1000) return;// 防止快速点击启动多个实例
        lastLaunchTime = now;
        Intent intent = new Intent(activity, SmartItemPreviewActivity.class);
        intent.putExtra("album_id", albumId);
        intent.putExtra("media_item_id", mediaItemId);
        intent.putExtra("categories_has_burstShots", hasBurstShots);
        intent.putExtra("is_show_location_album_key", showLocationAlbum);
        // Only views with a non-empty transition name become shared elements. Views without one
        // are skipped, so the pair array can be shorter than shareView.
        if (shareView != null && shareView.length > 0) {
            List<Pair> pairs = new ArrayList<>();
            for (View view : shareView) {
                if (!TextUtils.isEmpty(view.getTransitionName()))
                    pairs.add(Pair.create(view, view.getTransitionName()));
            }
            Pair[] mPairs = new Pair[pairs.size()];
            pairs.toArray(mPairs);
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(activity, mPairs);
            // The caller gets the result under request code 109, with the extras set in
            // finishAfterTransition.
            activity.startActivityForResult(intent, 109, options.toBundle());
        } else {
            activity.startActivityForResult(intent, 109);
        }
    }

    @Override
    protected void initAdapter() {
        mPresenter = new SmartItemPreviewPresenter(this, this);
    }

    protected void loadIntentData(Intent data) {
        intent = data == null ? getIntent() : data;
        currentAlbumId = intent.getExtras().getLong("album_id");
        mPresenter.setAlbumId(currentAlbumId);
        int mediaId = intent.getExtras().getInt("media_item_id");
        // mediaItems is the same list object the presenter refills in loadItems, which is why
        // onPreviewReady copies it before fetching again.
        mediaItems = mPresenter.loadItems(currentAlbumId);
        Log.d(TAG, "media item list size=" + mediaItems.size() + ", currentAlbumId=" + currentAlbumId);
        pagerAdapter = new SmartItemPreviewAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        // A media id of -1, or an empty album, leaves currentItem null and no starting page
        // selected. openedPosition holds the starting index, which the adapter uses to choose the
        // entering shared element.
        if (mediaId != -1 && mediaItems.size() > 0) {
            openedPosition = indexOfMediaId(mediaId, mediaItems);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }
        Log.d(TAG, "externalMimeType=" + externalMimeType);
        // 如果没有获取到Media item的type，则默认设定成wildcard
        if (externalMimeType == null)
            externalMimeType = "*/*";
        initViewPager();
    }

    @Override
    public void onPreviewReady() {
        Log.d(TAG, "updateView hasExternalUri=" + hasExternalUri);
        if (pagerAdapter == null)
            return;

        // Copies the current list before refetching, because loadItems refills the same list
        // instance; without the copy the comparison below would always see equal lists.
        List<MediaItem> oldList = null;
        if (mediaItems != null) {
            oldList = new ArrayList<>();
            oldList.addAll(mediaItems);
        }

        List<MediaItem> newList = mPresenter.loadItems(currentAlbumId);
        // 相册已无内容时关闭预览
        if (newList == null || newList.size() == 0) {
            finish();
            return;
        }
        // An unchanged list is treated as a cancelled delete. The current page stays where it is,
        // only the UI and menu refresh, and the adapter is not told about a data change.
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
            uiHandler.removeMessages(3);
            scheduleUiRefresh();
            invalidateOptionsMenu();
            return;
        }
        // This point is reached only when the refetched list differs from the old one.
        pagerAdapter.updateViewByDataChange(mediaItems);
        if (mediaItems.size() <= 0) {
            finish();
            return;
        }
        // Pending message 3 is cancelled here only when the current item is a still image, meaning
        // it is not a video, DRM, isFenreTec or GIF item.
        if (currentItem != null && !currentItem.isVideo()
                && !currentItem.isDrm() && !currentItem.isFenreTec() && !currentItem.isGif()) {
            uiHandler.removeMessages(3);
        }

        if (currentIndex >= mediaItems.size())// 删除后索引越界时回退到最后一张
            currentIndex = mediaItems.size() - 1;
        // currentIndex has already been clamped, so seekToNewItem and the mediaItems.get below
        // always get an index inside the non-empty list.
        seekToNewItem();
        updateNoResponseArea(isImmersive);
        currentItem = mediaItems.get(currentIndex);
        refreshActionButtons();
        scheduleUiRefresh();
    }

    @Override
    public void finishAfterTransition() {
        Intent data = new Intent();
        // The item id is sent only when there is a current item, while the position is always
        // sent, so a caller must not expect media_item_id to be present every time.
        data.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            data.putExtra("media_item_id", currentItem.getId());
        }
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    public void setTransitionViews(View... views) {
        sharedElementHelper.setExtraViews(views);
    }

    @Override
    public void onBackPressed() {
        // While a slideshow is running, Back only stops it and the screen stays open.
        if (slideShowFlipper != null) {
            stopSlideShow();
        } else {
            pagerAdapter.resetView(currentIndex);

            // The return transition is prepared before super.onBackPressed, so the shared element
            // points at the page being shown now rather than the page that was first opened.
            if (pagerAdapter instanceof SmartItemPreviewAdapter) {
                ((SmartItemPreviewAdapter) pagerAdapter).setupReturnTransition();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            // After a permission round trip there is no saved state, so the bundle held by the
            // application is used in its place.
            super.onCreate(savedInstanceState == null ? GalleryApplication.getInstance().takePendingBundle() : savedInstanceState);
            setContentView(R.layout.activity_media_item_view);
            initViews();
            setupActionBar();
            initAdapter();
            loadIntentData(getIntent());
            initSharedElements();
            refreshActionButtons();
            startSlideShowIfRequested();
        } else {
            // Without permissions the base class gets no saved state and the screen hands off to
            // the permission flow, passing the original state along with it.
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
        if (currentItem == null) {
            // With no starting item there is nothing to use as a shared element, so message 3 is
            // posted after 200 ms instead of starting the enter transition.
            uiHandler.sendEmptyMessageDelayed(3, 200L);
        } else {
            startEnterTransition();
            applySharedElementCallback(sharedElementHelper);
        }
    }
}
