/*
 * Previews the items of one memory in a pager and lets the user remove the shown item from it. The
 * launch helper starts it for result with request code 109, and finishAfterTransition returns the
 * current index and item id so the launcher can scroll to the same item. Items come from
 * MemoryItemPreviewPresenter and are sorted by show date both when first loaded and on every
 * reload, so list indexes and pager pages stay in line. onCreate needs a fixed order: the
 * presenter is built in initAdapter before initFromIntent loads items with it, and initFromIntent
 * sets the current item that initSharedElements checks. A removal is confirmed in a dialog,
 * remembered for restoreDeletedItem, and followed by a reload through onPreviewReady.
 */
package com.ralsadex.gallery.explore.norviVan.memoryItemPreview;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ShareUtils;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.internalPreview.PreviewElementCallback;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MemoryItemPreviewActivity extends MediaItemViewActivity {

    private static final String LOG_TAG = "MemoryItemPActivity";
    private MemoryItemPreviewPresenter memoryItemPresenter;
    /**
     * Static, so it is shared by every launch in the process.
     */
    private static long lastLaunchTime = 0;
    private PreviewElementCallback transitionHelper = new PreviewElementCallback();
    /** The item the last removal took out of the memory and where it stood, for restoreDeletedItem. */
    private MediaItem deletedItem;
    private int deletedIndex;
    /**
     * The pos argument goes into the media_item_id extra, which initFromIntent treats as an item
     * id to look up. Example: a launch accepted at 10,000 ms makes a call at 10,400 ms return
     * early because 400 < 1000; if the clock has moved back (current time not greater than the
     * last), the call is accepted and the time reset.
     */
    public static void launch(Activity activity, long norviVanId, int pos,
                              String title, View ... views) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastLaunchTime;
        if (currentTime > lastLaunchTime && intervalTime < 1000) { return; }
        else { lastLaunchTime = currentTime; }
        Intent intent = new Intent(activity, MemoryItemPreviewActivity.class);
        intent.putExtra("album_id", norviVanId);
        intent.putExtra("media_item_id", pos);
        intent.putExtra("extra_data_memory_main_title", title);
        // Only views that have a transition name become shared elements; with no views at all the
        // activity starts without a scene transition.
        if (views != null && views.length > 0) {
            List<Pair<View, String>> pairs = new ArrayList<>();
            for (View view : views) {
                if (!TextUtils.isEmpty(view.getTransitionName())) {
                    pairs.add(android.util.Pair.create(view, view.getTransitionName()));
                }
            }
            Pair[] array = new Pair[pairs.size()];
            pairs.toArray(array);
            Bundle options = ActivityOptions.makeSceneTransitionAnimation(
                    activity, array).toBundle();
            activity.startActivityForResult(intent, 109,
                    options);
        } else {
            activity.startActivityForResult(intent, 109);
        }
    }

    /**
     * Run by the presenter as the callback of deleteMediaItem. The guard keeps an empty list from
     * being indexed, and the screen closes once the last item is gone.
     */
    private void removeCurrentItemAndFinishIfEmpty() {
        if (!mediaItems.isEmpty()){
            mediaItems.remove(currentIndex);
        }
        pagerAdapter.notifyDataSetChanged();
        if (mediaItems.isEmpty()) {
            Log.d(LOG_TAG,"finish!");
            finish();
            return;
        }
    }

    /**
     * The reload afterwards brings the pager in line with the presenter's list.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which){
        deleteCurrentItem();
        onPreviewReady();
    }

    /**
     * Cancel does nothing beyond the dialog closing.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {

    }

    /**
     * Does nothing if no item has been removed. Otherwise the presenter gets the item back for
     * this album, it is reinserted at its old index, and the pager jumps there without animation.
     */
    public void restoreDeletedItem(){
        if(deletedItem == null)return;
        memoryItemPresenter.restoreMediaItem(currentAlbumId,deletedItem);
        mediaItems.add(deletedIndex,deletedItem);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(deletedIndex,false);
    }

    @Override
    public void onPreviewReady(){
        Log.d(LOG_TAG,"updateView hasExternalUri="+hasExternalUri);
        if (pagerAdapter == null) return;
        List<MediaItem> oldMediaItems = null;
        if (mediaItems != null) {
            // The copy is taken before mediaItems can be replaced, so the comparison sees the old
            // contents.
            oldMediaItems = new ArrayList<>(mediaItems);
        }
        List<MediaItem> newMediaItems = memoryItemPresenter.loadItems(currentAlbumId);
        if (newMediaItems == null || newMediaItems.size() == 0) {
            finish();
            return;
        }
        boolean skipUpdateMediaItem = isSameMediaItemList(oldMediaItems, newMediaItems);
        boolean toChangeAllItemPlay;
        if (skipUpdateMediaItem) {
            // deleteCancelled is set and then cleared within this call; the branch below reads it
            // to take the early return.
            deleteCancelled = true;
            if (mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            mediaItems = newMediaItems;
            deleteCancelled = false;
        }
        if (deleteCancelled) {
            deleteCancelled = false;
            uiHandler.removeMessages(3);
            scheduleUiRefresh();
            invalidateOptionsMenu();
            return;
        }
        // Same sort as initFromIntent, so indexes keep matching the pager's pages.
        DisplayUtils.sortByShowDate(mediaItems);
        pagerAdapter.updateViewByDataChange(mediaItems);
        if (mediaItems.size() <= 0) {
            finish();
            return;
        } else {
            // Message 3 is removed here only for still images; video, DRM and GIF items keep it
            // queued.
            if (currentItem != null &&
                    (!currentItem.isVideo() && !currentItem.isDrm() && !currentItem.isGif())) {
                uiHandler.removeMessages(3);
            }
            // Clamp after a removal at the end: with 4 items left and currentIndex 4, the index
            // becomes 3.
            if (currentIndex >= mediaItems.size()) {
                currentIndex = mediaItems.size() - 1;
            }
            seekToNewItem();
            updateNoResponseArea(isImmersive);
            // Read after the clamp, so it is never past the end of the list.
            currentItem = mediaItems.get(currentIndex);
            refreshActionButtons();
            scheduleUiRefresh();
        }
    }

    @Override
    public void finishAfterTransition(){
        Intent intent = new Intent();
        intent.putExtra("media_item_position", currentIndex);
        if (currentItem != null) {
            intent.putExtra("media_item_id", currentItem.getId());
        }
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }

    @Override
    protected void initAdapter(){
        memoryItemPresenter = new MemoryItemPreviewPresenter(this,this);
    }

    @Override
    public void onBackPressed() {

        // While a slideshow runs, back only stops it.
        if (slideShowFlipper != null) {
            stopSlideShow();
            return;
        }
        // The shown page is reset and the return transition prepared before the superclass handles
        // back.
        pagerAdapter.resetView(currentIndex);
        if (pagerAdapter instanceof MemoryItemPreviewAdapter) {
            MemoryItemPreviewAdapter adapter = (MemoryItemPreviewAdapter) pagerAdapter;
            adapter.setupReturnTransition();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.media_item_view_action_delete) {
            // Throttled taps and taps with no current item are ignored.
            if (ShareUtils.isShareThrottled()) {
                return;
            }
            if (currentItem == null) {
                return;
            }
            // Hides the rotation button before the confirmation dialog opens.
            if (overlayView != null){
                overlayView.hideRotationButton();
            }
            showDeleteConfirmDialog();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PermissionActivity.hasAllPermissions(this)) {
            Bundle bundle = savedInstanceState == null ? GalleryApplication
                    .getInstance().takePendingBundle() : savedInstanceState;
            super.onCreate(bundle);
            setContentView(R.layout.activity_media_item_view);
            initViews();
            // The delete button shows the remove icon on this screen.
            if (deleteButton != null) {
                ((ImageView) deleteButton).setImageResource(R.drawable.ic_explore_remove);
            }
            // Order matters: the presenter must exist before initFromIntent, and initFromIntent
            // sets the item that initSharedElements checks.
            setupActionBar();
            initAdapter();
            initFromIntent(this.getIntent());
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

    /**
     * Item and index are stored before the presenter call so restoreDeletedItem can put the item
     * back; the list is trimmed only when the presenter runs the callback.
     */
    public void deleteCurrentItem(){
        deletedItem = currentItem;
        deletedIndex = currentIndex;

        memoryItemPresenter.deleteMediaItem(currentAlbumId, currentItem,
                ()-> removeCurrentItemAndFinishIfEmpty());
    }

    @Override
    protected void initSharedElements() {
        super.initSharedElements();
        // With no item yet, message 3 is sent after 200 ms in place of starting the enter
        // transition.
        if (currentItem == null) {
            uiHandler.sendEmptyMessageDelayed(3, 200);
        } else {
            startEnterTransition();
            applySharedElementCallback(transitionHelper);
        }
    }

    /**
     * A null intent falls back to the activity's own. requireNonNull throws if the intent has no
     * extras.
     */
    protected void initFromIntent(Intent intent){
        if (intent ==  null) {
            launchIntent = this.getIntent();
        } else {
            launchIntent = intent;
        }
        Objects.requireNonNull(launchIntent.getExtras());
        currentAlbumId = launchIntent.getExtras().getLong("album_id");
        // Bundle.getInt gives 0 when the extra is absent, so a missing id is looked up as 0; only
        // an explicit -1 skips the lookup.
        int mediaItemId = launchIntent.getExtras().getInt("media_item_id");
        mediaItems = memoryItemPresenter.loadItems(currentAlbumId);
        // set sort correct mediaItems
        DisplayUtils.sortByShowDate(mediaItems);
        pagerAdapter = new MemoryItemPreviewAdapter(this, mediaItems);
        viewPager.setAdapter(pagerAdapter);
        if (mediaItemId != -1 && mediaItems.size() > 0){
            // openedPosition holds the item's index here.
            openedPosition = indexOfMediaId(mediaItemId,mediaItems);
            viewPager.setCurrentItem(openedPosition, false);
            currentItem = mediaItems.get(openedPosition);
            currentIndex = openedPosition;
            externalMimeType = currentItem.getMimeType();
        }
        Log.d(LOG_TAG, "externalMimeType=" + externalMimeType);
        // Falls back to a match-all type when no item was selected.
        if (externalMimeType == null) externalMimeType = "*/*";
        initViewPager();
    }

    /**
     * The memory title from the launch extras is formatted into the removal prompt.
     */
    public void showDeleteConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String extraDataFaceName = getIntent().getStringExtra("extra_data_memory_main_title");
        builder.setMessage(String.format(getString(R.string.face_item_remove_tip), extraDataFaceName));
        builder.setPositiveButton(R.string.smart_album_edit_menu_remove,
                (dialog, which)-> onDeleteConfirmed(dialog,which));
        builder.setNegativeButton(R.string.media_item_view_delete_action_cancel,
                (dialog, which)-> onDeleteCancelled(dialog,which));
        builder.create().show();
    }

    /**
     * These views are handed to the callback that initSharedElements applies.
     */
    public void setTransitionViews(View ... views) {
        transitionHelper.setExtraViews(views);
    }
}
