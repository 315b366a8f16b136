/*
 * Runs a quick-browse screen with a horizontal main list of media items kept in step with a bottom
 * thumbnail strip; below Android R an item can be swiped away as a quick delete and undone until
 * the user moves on. onCreate reads the launch extras, picks the data strategy, loads the shared
 * mediaItems list through the presenter and wires both lists, and on first start each list is
 * configured only after its first layout with a non-zero width. The strip's scroll listener turns
 * an accumulated pixel offset into currentIndex and moves the main list through the controller,
 * while the controller's item listener scrolls the strip the other way. A main-looper handler
 * briefly blocks touch on one list while the other moves. Data changes reported to onPreviewReady
 * are merged into the list, and they are deferred while updatePending is set.
 */
package com.ralsadex.gallery.daltevel;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionIntents;

import analytics.EventTracker;



import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.daltevel.view.DalteVelConstraintLayout;
import com.ralsadex.gallery.daltevel.view.SpeedRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.UriResolver;
import com.ralsadex.gallery.albums.trash.TrashMediaItemPreview;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.PreviewDataSource;
import com.ralsadex.gallery.view.basePreview.PreviewPresenter;
import com.ralsadex.gallery.view.internalPreview.PreviewElementCallback;
import com.tclhz.gallery.R;

import app.daltevel.DalteVelController;
import app.daltevel.QuickSnapHelper;
import app.daltevel.SwipeDismissCallback;

import app.mediastore.DataManager;

import dialogs.DialogCallbacks;
import dialogs.DialogHelper;

import app.media.files.FileUtils;
import app.media.files.MediaPathUtils;

import specialalbum.SpecialAlbumPresenter;

import ui.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PreviewPresenter, so a presenter hands itself back through onResult and reports data
 * changes through onPreviewReady.
 */
public class DalteVelActivity extends NotchActivity implements PreviewPresenter {
    private static final String TAG = "DalteVelActivity";
    /**
     * Both adapters are built from this list, and the code notifies both of them after each add,
     * remove or clear that it makes here.
     */
    private final List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Created in onCreate on the main looper. Message 257 restores touch on the main list and 258
     * restores it on the strip. It also runs the delayed flag resets and updateViewRunnable.
     */
    private Handler handler;
    // Receiver for media mount and eject events
    private BroadcastReceiver mediaMountReceiver;
    /**
     * Read from the data_type extra; it selects the data strategy, the presenter type and the
     * loading path. It stays -1 if the launch intent has no extras.
     */
    int dataType = -1;
    /**
     * Set to 1 or 2 by resolveDataSourceType and left unchanged for unknown types. It is passed to
     * DataManager.switchStrategy at start and on every resume.
     */
    int dataSourceType;
    /**
     * Enter shared-element callback. Its extra view is set to the start item's thumbnail on the
     * first bind and set again to the centred thumbnail just before a back transition.
     */
    private PreviewElementCallback sharedElementHelper = new PreviewElementCallback();
    private DalteVelAdapter adapter;
    private SpeedRecyclerView recyclerView; // Main browse view.
    private DalteVelBottomAdapter bottomAdapter;
    private SpeedRecyclerView bottomRecyclerView; // Bottom thumbnail selected view.
    /**
     * Strip scroll distance in pixels, built up from onScrolled deltas (negated in RTL) and reset
     * to index times itemWidth whenever the strip is placed programmatically. currentIndex is
     * derived from it.
     */
    private int bottomScrollOffset;
    /**
     * Index that the strip currently centres; clicks, deletes, data refreshes and configuration
     * rebuilds work from it.
     */
    private int currentIndex;
    /**
     * Pixel width of one strip cell, from ScreenUtils; it converts between indices and scroll
     * offsets in both directions.
     */
    private int itemWidth;
    /**
     * Snap helper for the strip, rebuilt whenever a new bottom layout is set up.
     */
    private QuickSnapHelper bottomScrollHelper;
    /**
     * Swipe-to-dismiss helper on the main list, installed only below Android R.
     */
    private ItemTouchHelper helper;
    /**
     * Start index resolved from the launch id. handleConfigChange sets it to -1, so the first-bind
     * hook in onItemBound can no longer match after the lists are rebuilt.
     */
    int currentPosition;
    /**
     * While true, onPreviewReady re-posts itself every 100 ms instead of reloading. A 5 s timer or
     * onResume clears it.
     */
    private boolean updatePending;
    /**
     * Item removed by the last quick delete that has not been committed yet, together with the
     * index it was removed from; onRecoverClick puts it back at that index.
     */
    private MediaItem pendingDeleteItem;
    private int pendingDeletePosition;
    /**
     * Set on the first predraw after the main list scrolled to the shared-element target.
     */
    private boolean transitionReady;
    // Whether the item was opened from a last-shot shortcut.
    private boolean lastShot, lastShotGallery;
    /**
     * True when a REVIEW intent came with a uriarray; it is passed on to the permanent-delete
     * screen.
     */
    protected boolean reviewMode;
    /**
     * True when the screen was restored from saved state or the launcher reports that it
     * recreated. In that case postponeEnterTransition is skipped and back returns the current id
     * directly.
     */
    private boolean hasRecreated;
    /**
     * Launch data_id; it picks the start index in both loading paths.
     */
    private int initialMediaId = -1;
    protected Uri dataUri;
    /**
     * Album to load. Besides real bucket ids, initDataFromIntent sets the fixed values -2 to -5 or
     * a private-dir hash.
     */
    private long albumId;
    protected String mimeType;
    /**
     * Created with each main list setup. It tracks the main list position and drives the strip
     * through its item listener.
     */
    private DalteVelController adapterController = null;
    /**
     * Assigned only in onResult; most data paths assume it is already set.
     */
    protected MediaItemPresenter presenter;
    /**
     * Last UriResolver result. It is reused while the data uri string stays the same, compared
     * ignoring case.
     */
    private UriResolver.ResolvedMedia cachedMedia = null;
    private DalteVelConstraintLayout mConstraintLayout;
    /**
     * Once true, onPreviewReady ignores every data change.
     */
    protected boolean loadFailed;
    private boolean postponeStarted;
    /**
     * Set once finishAfterTransition has stored a result. After that a back press finishes with
     * result code 9, and the end of the enter transition no longer restores the orientation.
     */
    private boolean resultReturned;
    // Set when a permanent delete succeeded; applied on the next data change.
    private boolean deletedPermanently = false;
    /**
     * Intent of the caller that opened the preview, passed in the original_intent extra. Without
     * it the screen finishes during loading.
     */
    private Intent originalIntent;
    /**
     * Read from the extra_need_show_smart_shot extra and passed unchanged to both adapters.
     */
    private boolean showFensaBex;
    /**
     * Created in onStart and unregistered in onStop.
     */
    private SettingsObserver settingsObserver;
    /**
     * Cleared on the first bind of the start item, so its thumbnail is registered as the shared
     * element only once.
     */
    private boolean bindFirstPending = true;
    /**
     * Looked up only below Android R, and it is only touched on paths that run there.
     */
    private AppCompatTextView guideTextView;


    /**
     * Installs the swipe-to-dismiss helper on the main list. On the first call it attaches at
     * once. When a helper already exists, the swap waits 250 ms and detaches the old helper first,
     * so two helpers never handle the same list. The callback is rebuilt so that it holds the
     * current adapter and controller, which are replaced whenever the list is rebuilt.
     */
    private void attachItemTouchHelper() {
        if (this.recyclerView == null) return;

        if (helper != null) {
            this.recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because this runs 250 ms later.
                    if (helper == null) return;
                    helper.attachToRecyclerView(null);

                    SwipeDismissCallback callback = new SwipeDismissCallback(adapter, adapterController);
                    helper = new ItemTouchHelper(callback);
                    helper.attachToRecyclerView(DalteVelActivity.this.recyclerView);
                }
            }, 250);

        } else {
            SwipeDismissCallback callback = new SwipeDismissCallback(adapter, adapterController);
            helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(this.recyclerView);
        }
    }

    /**
     * Called when currentIndex changes. After this the removed item can no longer be restored
     * through onRecoverClick, and the guide text goes back to the delete hint.
     */
    private void commitPendingDelete() {
        if (pendingDeleteItem != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                guideTextView.setText(R.string.quick_browse_guide_delete);
            }
            MediaItem item = pendingDeleteItem;
            // The field is cleared right after the request, whatever the outcome of the delete.
            presenter.deleteItems(Collections.singletonList(item), DalteVelActivity::doNothing);
            pendingDeleteItem = null;
        }
    }

    /**
     * Starts this screen for a result with request code 109 and packs the extras that
     * readDataFromIntent reads. Only views with a non-empty transition name become shared
     * elements. If views are passed but none has a name, the scene animation is still requested
     * with an empty pair array.
     */
    public static void gotoDalteVelActivity(Activity activity, Intent originIntent, int mediaItemId, int dataType, boolean showFensaBex, int requestedOrientation, boolean hasRecreated, View... view) {
        Intent intent = new Intent(activity, DalteVelActivity.class);
        intent.putExtra("original_intent", originIntent);
        intent.putExtra("data_type", dataType);
        intent.putExtra("extra_need_show_smart_shot", showFensaBex);
        android.util.Log.d(TAG, "gotoDalteVelActivity: " + mediaItemId);
        intent.putExtra("data_id", mediaItemId);
        intent.putExtra("requested_orientation", requestedOrientation);
        intent.putExtra("last_activity_has_recreate", hasRecreated);
        if (view != null && view.length > 0) {
            List<Pair<View, String>> pairList = new ArrayList<>();
            for (View v : view) {
                if (!TextUtils.isEmpty(v.getTransitionName())) {
                    android.util.Log.d(TAG, "gotoDalteVelActivity: " + v.getTransitionName());
                    pairList.add(Pair.create(v, v.getTransitionName()));
                }
            }
            // Copied into a raw array because makeSceneTransitionAnimation takes the pairs as
            // varargs.
            Pair[] pairs = new Pair[pairList.size()];
            pairList.toArray(pairs);
            android.util.Log.d(TAG, "go to DalteVelActivity 1");
            activity.startActivityForResult(intent, 109, ActivityOptions.makeSceneTransitionAnimation(activity, pairs).toBundle());
        } else {
            android.util.Log.d(TAG, "go to DalteVelActivity 2");
            activity.startActivityForResult(intent, 109);
        }
    }

    /**
     * Rebuilds the main list after a configuration change: new height, layout manager, adapter and
     * controller, all starting from currentIndex rather than the launch position. Unlike the first
     * setup it does not wait for a layout pass, and it scrolls without a shared-element
     * transition.
     */
    private void initRecyclerView(Configuration configuration) {
        ViewGroup.LayoutParams params = this.recyclerView.getLayoutParams();
        params.height = ScreenUtils.getRecyclerHeight();
        this.recyclerView.setLayoutParams(params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // onItemSelected reports a swipe-up, which deletes only below Android R but is logged on
        // every release. onItemClicked either closes the screen or centres the tapped item.
        // onItemBound captures the start thumbnail once.
        adapter = new DalteVelAdapter(mediaItems, this, showFensaBex, new DalteVelAdapter.MediaItemListener() {
            @Override
            public void onItemSelected(MediaItem mediaItem, int position) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    onItemSwipeDelete(mediaItem, position);
                }
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_delete_swipe_up");
            }

            @Override
            public void onItemClicked(int position) {
                LogUtils.d(TAG, "onClick item position " + position);
                // Tapping the centred item closes the screen; tapping a neighbour brings that item
                // to the centre.
                if (position == currentIndex) {
                    onBackPressed();
                } else {
                    adapterController.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onItemBound(final int position, DalteVelAdapter.MediaItemViewHolder mediaItemViewHolder) {
                // Only the first bind of the start item registers its thumbnail as the shared
                // element; later binds are ignored.
                if (bindFirstPending && position == currentPosition) {
                    LogUtils.d(TAG, "onBindViewHolder: " + position);

                    bindFirstPending = false;
                    sharedElementHelper.setExtraViews(mediaItemViewHolder.thumbnail);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The controller is given disableBottomTouchTemporarily, which blocks strip touch for 200
        // ms each time it is invoked.
        adapterController = new DalteVelController(DalteVelActivity.this::disableBottomTouchTemporarily);
        adapterController.setCurrentPosition(currentIndex);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            attachItemTouchHelper();
        }

        // scroll to pre-selected position.
        scrollToTransitionPosition(currentIndex, false);
    }

    /**
     * Blocks touch on the strip and schedules message 258 to restore it. Earlier 258 messages are
     * removed first, so repeated calls push the restore back instead of stacking, and touch
     * returns 200 ms after the last call.
     */
    private void disableBottomTouchTemporarily() {
        bottomRecyclerView.setCanTouch(false);
        if (handler != null) {
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(258, 200);
        }
    }

    /**
     * No-op completion callback for deleteItems when nothing has to follow the commit.
     */
    private static void doNothing() {
    }

    /**
     * Same behaviour as disableBottomTouchTemporarily; this copy is the one handed to the
     * controller built after the first layout.
     */
    private void scheduleBottomTouchRestore() {
        bottomRecyclerView.setCanTouch(false);
        if (handler != null) {
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(258, 200);
        }
    }

    /**
     * Undo for the last quick delete, triggered by tapping the guide text. It acts only while both
     * lists are idle, so the reinsertion cannot race a scroll; otherwise it only logs.
     */
    private void onRecoverClick(View view) {
        android.util.Log.d(TAG, "clickRecover: " + this.pendingDeleteItem + " recover position " + this.pendingDeletePosition);
        if (this.recyclerView == null || this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            if (this.bottomRecyclerView == null || this.bottomRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (this.pendingDeleteItem != null) {
                    // Data refreshes are held for up to 5 s while the undo settles. Clearing every
                    // handler message also drops pending touch-restore messages, which is why both
                    // lists regain touch by hand below.
                    updatePending = true;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(DalteVelActivity.this::resetRecoverPending, 5000L);
                    // The insertion index is clamped to the current size. For example, an item
                    // removed at index 4 is reinserted at 3 if a refresh has since shrunk the list
                    // to 3 items.
                    if (this.pendingDeletePosition > mediaItems.size()) {
                        this.pendingDeletePosition = mediaItems.size();
                    }
                    // The presenter is told first, and then the local list and both adapters are
                    // updated at the same index.
                    this.presenter.undoQuickDelete(this.pendingDeleteItem, this.pendingDeletePosition, this.albumId);
                    this.mediaItems.add(this.pendingDeletePosition, this.pendingDeleteItem);
                    this.pendingDeleteItem = null;
                    this.adapter.notifyItemInserted(this.pendingDeletePosition);
                    this.bottomAdapter.notifyItemInserted(this.pendingDeletePosition);
                    guideTextView.setText(R.string.quick_browse_guide_delete);
                    // Puts both lists and the index state back on the restored item.
                    scrollToPositionEdge(this.pendingDeletePosition);
                    adapterController.postInitWidth();
                    if (recyclerView != null) {
                        recyclerView.setCanTouch(true);
                    }
                    if (bottomRecyclerView != null) {
                        bottomRecyclerView.setCanTouch(true);
                    }
                    return;
                }
                return;
            }
        }
        android.util.Log.d(TAG, "clickRecover scrollState not SCROLL_STATE_IDLE");
    }

    /**
     * Callback from the root layout. It runs the back logic and always reports the event as
     * consumed.
     */
    private boolean onBackRequested() {
        DalteVelActivity.this.onBackPressed();
        return true;
    }

    /**
     * Large files skip the quick delete and open the permanent-delete screen instead. The
     * DataManager refresh that onItemSwipeDelete just stopped is turned back on, since no local
     * removal is being held.
     */
    private void openMediaItem(MediaItem mediaItem) {
        ActionIntents.startDeletePermanently(this, mediaItem, reviewMode);
        DataManager.getInstance().setStopRefresh(false);
    }

    /**
     * End of the 5 s refresh hold started by onRecoverClick.
     */
    private void resetRecoverPending() {
        updatePending = false;
    }

    /**
     * Called by the snap helper with a direction. It moves bottomScrollOffset by one pixel and
     * mirrors the sign in RTL, the same way onScrolled mirrors dx.
     */
    private void onBottomOffsetAdjust(int direction) {
        LogUtils.d(TAG, "currentBottomOffset++");
        if (DisplayUtils.isRtlLayout(getResources())) {
            if (direction > 0) {
                bottomScrollOffset--;
            } else {
                bottomScrollOffset++;
            }
        } else {
            if (direction > 0) {
                bottomScrollOffset++;
            } else {
                bottomScrollOffset--;
            }
        }
    }

    /**
     * Controller item listener that scrolls the strip by whole cells from currentIndex to the
     * given index. For example, going from 2 to 5 with 100 px cells scrolls 300 px, or -300 in
     * RTL. setTouch(false) marks the scroll as programmatic, so the strip's onScrolled does not
     * move the main list back; currentIndex itself is updated there.
     */
    private void smoothScrollBottomTo(int position) {
        if (position != currentIndex) {
            LogUtils.d(TAG, "Bottom smoothScrollToPosition :" + position);
            bottomRecyclerView.setTouch(false);
            if (DisplayUtils.isRtlLayout(getResources())) {
                bottomRecyclerView.smoothScrollBy((currentIndex - position) * itemWidth, 0);
            } else {
                bottomRecyclerView.smoothScrollBy((position - currentIndex) * itemWidth, 0);
            }
        }
    }

    /**
     * No-op completion callback for the commit made in onPause.
     */
    private static void onPauseDeleteDone() {
    }

    /**
     * End of the 5 s refresh hold started by a swipe delete.
     */
    private void resetDeletePending() {
        updatePending = false;
    }

    /**
     * No-op completion callback for committing an older pending item when a new swipe arrives.
     */
    private static void onDeleteCommitted() {
    }

    /**
     * Same logic as onBottomOffsetAdjust, used by the snap helper that is rebuilt after a
     * configuration change.
     */
    private void onBottomOffsetAdjustAlt(int direction) {
        LogUtils.d(TAG, "currentBottomOffset++");
        if (DisplayUtils.isRtlLayout(getResources())) {
            if (direction > 0) {
                bottomScrollOffset--;
            } else {
                bottomScrollOffset++;
            }
        } else {
            if (direction > 0) {
                bottomScrollOffset++;
            } else {
                bottomScrollOffset--;
            }
        }
    }

    /**
     * No-op completion callback for the commit made in onDestroy.
     */
    private static void onDestroyDeleteDone() {
    }

    /**
     * Same scroll as smoothScrollBottomTo without the log line; it is installed as the controller
     * listener after a configuration change.
     */
    private void smoothScrollBottomSilently(int position) {
        if (position != currentIndex) {
            bottomRecyclerView.setTouch(false);
            if (DisplayUtils.isRtlLayout(getResources())) {
                bottomRecyclerView.smoothScrollBy((currentIndex - position) * itemWidth, 0);
            } else {
                bottomRecyclerView.smoothScrollBy((position - currentIndex) * itemWidth, 0);
            }
        }
    }

    /**
     * Handles a swipe-up. It holds data refreshes (updatePending for 5 s and DataManager refresh
     * stopped) and schedules both lists to regain touch after 200 ms. Any earlier pending item is
     * committed before the new one is taken, so at most one delete can be undone.
     */
    private void onItemSwipeDelete(MediaItem mediaItem, int position) {
        this.updatePending = true;
        // Clearing every message also cancels an earlier 5 s reset, so the hold restarts from this
        // swipe.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(257, 200);
        handler.sendEmptyMessageDelayed(258, 200);
        handler.postDelayed(DalteVelActivity.this::resetDeletePending, 5000L);
        DataManager.getInstance().setStopRefresh(true);
        if (pendingDeleteItem != null) {
            presenter.deleteItems(Collections.singletonList(pendingDeleteItem), DalteVelActivity::onDeleteCommitted);
            pendingDeleteItem = null;
        }
        // Large files go to the permanent-delete screen; other items are removed locally and can
        // be undone.
        if (FileUtils.isLargeFile(mediaItem)) {
            openMediaItem(mediaItem);
        } else {
            quickDelete(mediaItem, position);
        }
    }

    /**
     * Reads the extras written by gotoDalteVelActivity. data_id and data_type read as 0 when the
     * extras exist without them. hasRecreated is only ever raised here, never cleared, so a
     * restore detected in onCreate wins.
     */
    private void readDataFromIntent() {
        this.originalIntent = getIntent().getParcelableExtra("original_intent");
        if (getIntent().getExtras() != null) {
            this.initialMediaId = getIntent().getExtras().getInt("data_id");
            this.dataType = getIntent().getExtras().getInt("data_type");
            if (!hasRecreated) {
                this.hasRecreated = getIntent().getExtras().getBoolean("last_activity_has_recreate", false);
            }
        }
        this.showFensaBex = getIntent().getBooleanExtra("extra_need_show_smart_shot", false);
    }

    /**
     * Unknown types create no presenter. The created object is not kept here, because the
     * presenter field is only assigned in onResult, so the check below sees one only if
     * onResult has run.
     */
    protected void initPresenterByType() {
        // Types 261 and 262 get their own presenter classes; every other listed type uses
        // MediaItemPresenter.
        switch (dataType) {
            case 257:
                new MediaItemPresenter(this, this);
                break;
            case 258:
                new MediaItemPresenter(this, this);
                break;
            case 259:
                new MediaItemPresenter(this, this);
                break;
            case 260:
                new MediaItemPresenter(this, this);
                break;
            case 261:
                new TrashMediaItemPreview(this, this);
                break;
            case 262:
                new SpecialAlbumPresenter(this, this);
                break;
            case 263:
                new MediaItemPresenter(this, this);
                break;
            case 264:
                new MediaItemPresenter(this, this);
                break;
            default:
                break;
        }
        // The caller's last_data_type is read as 0 when it is absent.
        if (presenter != null && originalIntent != null) {
            presenter.setDataType(originalIntent.getIntExtra("last_data_type", 0));
        }
    }

    /**
     * Maps types 257 to 259 to strategy 1 and 260 to 264 to strategy 2. Any other type keeps the
     * field's current value, which on first run is 0, and DataManager is still switched to it.
     */
    private void resolveDataSourceType() {
        switch (dataType) {
            case 257:
            case 258:
            case 259:
                dataSourceType = 1;
                break;
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
                dataSourceType = 2;
                break;
            default:
                break;
        }
        DataManager.getInstance().switchStrategy(dataSourceType);
    }

    /**
     * Fills mediaItems at start. Without the caller's intent the screen finishes at once. Type 259
     * resolves the start item from the intent data, and the other known types load an album by id.
     * If nothing loaded, including for unknown types, the back logic runs, and with an empty list
     * it sets result 9 and finishes.
     */
    private void loadInitData() {
        if (originalIntent == null) {
            android.util.Log.d(TAG, "initData: error");
            finish();
            return;
        }
        switch (dataType) {
            case 257:
            case 258:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
                loadInternalData();
                break;
            case 259:
                initDataFromIntent();
                break;
            default:
                break;
        }
        if (mediaItems.size() == 0) {
            onBackPressed();
        }
    }

    /**
     * Linear search by that id. It returns 0 when the id is absent, so an unmatched id opens the
     * first item.
     */
    protected int indexOfFenreTecId(int mediaItemId, List<MediaItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFenreTecId() == mediaItemId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Linear search by item id. It returns 0 when the id is absent, so an unmatched id opens the
     * first item.
     */
    protected int indexOfMediaId(int mediaItemId, List<MediaItem> mediaItemList) {
        for (int i = 0; i < mediaItemList.size(); i++) {
            if (mediaItemList.get(i).getId() == mediaItemId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Resolves the start item from the caller's intent data and picks the album to load. REVIEW
     * uses -2 and may add the given uris, the last-shot shortcuts use -4 or -5, and any other
     * launch uses the item's bucket id. A private ACTION_VIEW then overrides the choice with the
     * private dir hash.
     */
    private void initDataFromIntent() {
        if (originalIntent == null) {
            return;
        }
        String shortcutType = originalIntent.getStringExtra("shortcut");
        // Both comparisons ignore case, and a missing shortcut extra leaves both flags false.
        lastShot = "last_shot".equalsIgnoreCase(shortcutType);
        lastShotGallery = "last_shot_gallery".equalsIgnoreCase(shortcutType);
        DataManager.getInstance().forceInitData();
        String action = originalIntent.getAction();
        dataUri = originalIntent.getData();
        // Load the selected item.
        int mediaItemId = -1;
        MediaItem mediaItem = null;

        if (lastShot || lastShotGallery) {
            // Shortcut launches replace the intent data with this fixed uri before it is resolved.
            dataUri = Uri.parse("content://media/external/video/media/2147483647");
        }
        LogUtils.d(TAG, "initData intent=" + originalIntent);
        try {
            final UriResolver.ResolvedMedia current;
            // Resolution is skipped when the cached result belongs to the same uri string,
            // compared ignoring case.
            if (cachedMedia == null || !cachedMedia.getUri().toString().equalsIgnoreCase(dataUri.toString())) {
                cachedMedia = UriResolver.resolveUri(this, dataUri, originalIntent.getType());
            }
            current = cachedMedia;
            mediaItemId = current.getMediaId();
            mimeType = current.getMimeType();
            mediaItem = presenter.getItem(mediaItemId);
            if (action != null && action.equalsIgnoreCase("com.android.camera.action.REVIEW")) {
                albumId = -2L;
                ArrayList<Uri> uriArray = originalIntent.getParcelableArrayListExtra("uriarray");
                if (uriArray != null) {
                    reviewMode = true;
                    presenter.addUris(uriArray);
                }
            } else if (lastShot) {
                albumId = -4L;
            } else if (lastShotGallery) {
                albumId = -5L;
            } else {
                albumId = mediaItem.getBuckedId();
            }
            // Runs after the album choice and overrides it when SELECTION_TAG is 2.
            if (originalIntent != null && action != null && action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                int selectTag = originalIntent.getIntExtra("SELECTION_TAG", -1);
                if (selectTag == 2) {
                    android.util.Log.d(TAG, "view from private");
                    albumId = MediaPathUtils.getPrivateDirHash();
                }
            }
        } catch (Exception e) {
            // Any failure marks the load as failed, and onPreviewReady then ignores every later
            // change. If an id had been resolved, the album falls back to -3.
            android.util.Log.d(TAG, "Exception:" + e + " mediaItemId=" + mediaItemId + ", mAlbumId=" + albumId);
            loadFailed = true;
            if (mediaItemId >= 0) {
                albumId = -3L;
            }
            android.util.Log.d(TAG, "get album id fail");
        }
        // Loading still happens after a failure, using whatever albumId had been set by then.
        mediaItems.clear();
        mediaItems.addAll(presenter.loadItems(albumId));
        // An empty load under the REVIEW album without a uri list counts as failed, so later data
        // changes are ignored.
        if (mediaItems.size() == 0 && albumId == -2L && !this.reviewMode) {
            loadFailed = true;
        }

        // Only calculate current position when selected item exist.
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            // The index is looked up by the launch data_id rather than the resolved id, unless the
            // item has a FenreTec id, in which case that id is searched instead.
            int mediaItemIdTarget = initialMediaId;
            if (mediaItem != null && mediaItem.isFenreTec()) {
                currentPosition = indexOfFenreTecId(mediaItem.getFenreTecId(), mediaItems);
            } else {
                currentPosition = indexOfMediaId(mediaItemIdTarget, mediaItems);
            }
            // The start item's own mime type replaces the one from the uri resolution.
            mimeType = mediaItems.get(currentPosition).getMimeType();
        }
        android.util.Log.d(TAG, "mInitMediaItemMimeType=" + mimeType);
        if (mimeType == null) {
            mimeType = "*/*";
        }
    }

    /**
     * Loads the album named by the caller's album_id extra, read as 0 when missing, and positions
     * on data_id when it was given and items were loaded.
     */
    private void loadInternalData() {
        if (originalIntent.getExtras() != null) {
            albumId = originalIntent.getExtras().getLong("album_id");
        }
        mediaItems.clear();
        mediaItems.addAll(presenter.loadItems(albumId));
        LogUtils.d(TAG, "initInternalData: " + mediaItems.size() + " albumID: " + albumId);

        if (initialMediaId != -1 && mediaItems.size() > 0) {
            int mediaItemIdTarget = initialMediaId;
            currentPosition = indexOfMediaId(mediaItemIdTarget, mediaItems);
            mimeType = mediaItems.get(currentPosition).getMimeType();
        }
        LogUtils.d(TAG, "mInitMediaItemMimeType=" + mimeType);
        if (mimeType == null) {
            mimeType = "*/*";
        }
    }

    /**
     * Finds the strip and defers its setup to the first global layout with a non-zero width,
     * because the side padding is computed from that width.
     */
    private void initBottomRecyclerView() {
        bottomRecyclerView = findViewById(R.id.quick_browse_rv);
        // On Android Q and later the strip's area is excluded from system gestures. The exclusion
        // is rebuilt on every layout change so that it follows the strip's size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bottomRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Rect rect = new Rect(0, 0, bottomRecyclerView.getWidth(), bottomRecyclerView.getBottom());
                    List<Rect> exclusionRects = new ArrayList<>();
                    exclusionRects.add(rect);
                    bottomRecyclerView.setSystemGestureExclusionRects(exclusionRects);
                }
            });
        }
        itemWidth = ScreenUtils.getItemWidth();
        bottomRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomRecyclerView.getWidth() != 0) {
                    bottomRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setupBottomRecyclerView();
                }
            }
        });
    }

    /**
     * First-time main list setup, run once its width is known. It wires the adapter the same way
     * as the configuration-change path, but starts at the launch position and scrolls with the
     * shared-element transition.
     */
    private void setupMainRecyclerAfterLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DalteVelAdapter(mediaItems, this, showFensaBex, new DalteVelAdapter.MediaItemListener() {
            @Override
            public void onItemSelected(MediaItem mediaItem, int position) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    onItemSwipeDelete(mediaItem, position);
                }
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_photo_preview_operation", "photo_preview_delete_swipe_up");
            }

            @Override
            public void onItemClicked(int position) {
                LogUtils.d(TAG, "onClick item position " + position);
                if (position == currentIndex) {
                    onBackPressed();
                } else {
                    adapterController.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onItemBound(final int position, DalteVelAdapter.MediaItemViewHolder mediaItemViewHolder) {
                if (bindFirstPending && position == currentPosition) {
                    LogUtils.d(TAG, "onBindViewHolder: " + position);
                    bindFirstPending = false;
                    sharedElementHelper.setExtraViews(mediaItemViewHolder.thumbnail);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapterController = new DalteVelController(DalteVelActivity.this::scheduleBottomTouchRestore);
        adapterController.setCurrentPosition(currentPosition);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            attachItemTouchHelper();
        }

        scrollToTransitionPosition(currentPosition, true);
    }

    /**
     * Registers the shared-element callback. When the window has a shared-element enter
     * transition, the end of that transition restores the caller's requested_orientation (-1 if
     * missing), unless a result has already been returned.
     */
    private void setupSharedElementTransition() {
        setEnterSharedElementCallback(sharedElementHelper);
        Transition sharedEnterTransition = getWindow().getSharedElementEnterTransition();
        if (sharedEnterTransition != null) {
            sharedEnterTransition.addListener(new Transition.TransitionListener() {
                @Override // android.transition.Transition.TransitionListener
                public void onTransitionStart(Transition transition) {
                }

                @Override // android.transition.Transition.TransitionListener
                public void onTransitionEnd(Transition transition) {
                    if (!resultReturned) {
                        Bundle arguments = getIntent().getExtras();
                        if (arguments != null) {
                            setRequestedOrientation(arguments.getInt("requested_orientation", -1));
                        }
                    }
                }

                @Override // android.transition.Transition.TransitionListener
                public void onTransitionCancel(Transition transition) {
                }

                @Override // android.transition.Transition.TransitionListener
                public void onTransitionPause(Transition transition) {
                }

                @Override // android.transition.Transition.TransitionListener
                public void onTransitionResume(Transition transition) {
                }
            });
        }
    }

    /**
     * Order matters here: the intent is read before the data type picks a strategy and presenter,
     * data is loaded before the views are found and bound, and the strip is initialised after the
     * main list.
     */
    private void initAll() {
        readDataFromIntent();
        resolveDataSourceType();
        initPresenterByType();
        loadInitData();
        findViews();
        initRecyclerView();
        initBottomRecyclerView();
    }

    /**
     * Centres the strip. Padding of (width - itemWidth) / 2 on each side lets the first and last
     * cells rest in the middle; for example, a width of 1080 with itemWidth 120 gives 480 px on
     * each side.
     */
    private void setupBottomRecyclerView() {
        int initMargin = (bottomRecyclerView.getWidth() - itemWidth) / 2;
        bottomRecyclerView.setPadding(initMargin, 0, initMargin, 0);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomAdapter = new DalteVelBottomAdapter(mediaItems, this, this.showFensaBex, new DalteVelBottomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position != currentIndex) {
                    if (DisplayUtils.isRtlLayout(getResources())) {
                        bottomRecyclerView.smoothScrollBy((currentIndex - position) * itemWidth, 0);
                    } else {
                        bottomRecyclerView.smoothScrollBy((position - currentIndex) * itemWidth, 0);
                    }
                }
            }
        });
        bottomRecyclerView.setAdapter(bottomAdapter);

        bottomScrollHelper = new QuickSnapHelper(DalteVelActivity.this::onBottomOffsetAdjust);
        bottomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean manuallyRelease =
                            bottomScrollOffset == 0 ||
                                    bottomScrollOffset == (bottomAdapter.getItemCount() - 1) * getResources()
                                            .getDimensionPixelSize(R.dimen.quick_browse_bottom_item_size);
                    // When the strip comes to rest at offset 0, or at (count - 1) times the bottom
                    // item size dimension, snapping is turned off. Any drag or settle turns it
                    // back on.
                    bottomScrollHelper.setSnapDisabled(manuallyRelease);
                } else {
                    bottomScrollHelper.setSnapDisabled(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // A scroll event with no horizontal movement leaves the offset and index as they
                // are.
                if (dx == 0) return;
                // While the strip scrolls and still accepts touch, the main list is locked.
                // Message 257 unlocks it 200 ms after the last scroll event.
                if (bottomRecyclerView.getCanTouch()) {
                    recyclerView.setCanTouch(false);
                    if (handler != null) {
                        handler.removeMessages(257);
                        handler.sendEmptyMessageDelayed(257, 200);
                    }
                }
                if (DisplayUtils.isRtlLayout(getResources())) {
                    bottomScrollOffset -= dx;
                } else {
                    bottomScrollOffset += dx;
                }
                // Overscroll before the first item leaves the offset negative, and the index math
                // is skipped until it is back at 0 or more.
                if (bottomScrollOffset < 0) {
                    return;
                }

                // The offset is counted in half cells, and the index changes at each half-cell
                // boundary. With itemWidth 100, offsets 0 to 49 give index 0, 50 to 149 give 1,
                // and 150 to 249 give 2.
                double position = (double) bottomScrollOffset / (itemWidth / 2.0);
                int realCurrentPosition = position < 1.0 ? 0 : (int) ((Math.floor(position) - 1.0) / 2.0) + 1;

                boolean judge = false;
                if (currentIndex != realCurrentPosition) {
                    currentIndex = realCurrentPosition;
                    judge = true;
                }
                // A new index commits the pending delete. Only a user-driven strip scroll
                // (getTouch true) moves the main list, and the main list's touch flag is cleared
                // before it jumps.
                if (judge) {
                    commitPendingDelete();
                    if (bottomRecyclerView.getTouch()) {
                        recyclerView.setTouch(false);
                        adapterController.jumpToPosition(currentIndex);
                    }
                }
                LogUtils.d(TAG, "BottomDalteVel currentConsumeX: " + bottomScrollOffset + " currentPosition: "
                        + currentIndex + " One position should ConsumeX: " + itemWidth + " realPosition: " + realCurrentPosition);
            }
        });
        bottomRecyclerView.setOnFlingListener(null);
        bottomScrollHelper.attachToRecyclerView(bottomRecyclerView);
        // Aligns the strip, the offset and the index with the launch position; for example,
        // position 3 with 120 px cells sets the offset to 360.
        if (bottomRecyclerView.getLayoutManager() != null) {
            ((LinearLayoutManager) bottomRecyclerView.getLayoutManager()).scrollToPosition(currentPosition);
            bottomScrollOffset = itemWidth * currentPosition;
            currentIndex = currentPosition;
        }
        // From here on the controller moves the strip through smoothScrollBottomTo.
        adapterController.setItemListener(DalteVelActivity.this::smoothScrollBottomTo);
    }

    /**
     * Rebuilds both lists for new screen metrics. The main list is rebuilt at once from
     * currentIndex, and the strip is rebuilt after its next layout with a width. The refresh hold
     * and any touch locks are cleared.
     */
    private void handleConfigChange(Configuration configuration) {

        this.updatePending = false;
        this.currentPosition = -1;
        int size = this.mediaItems.size();
        // Clamps the index to the last item. For example, size 5 with index 7 gives 4; an empty
        // list first gives -1 and is then set to 0.
        if (this.currentIndex >= size - 1) {
            this.currentIndex = size - 1;
        }
        if (size == 0) {
            this.currentIndex = 0;
        }
        ScreenUtils.initScreen(this);
        initRecyclerView(configuration);
        waitLayoutThenApply(configuration);
        recyclerView.setCanTouch(true);
        bottomRecyclerView.setCanTouch(true);
        SpeedRecyclerView.setCurrentDownRV(null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && guideTextView != null) {
            guideTextView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.quick_browse_guide_delete_size));
        }
    }

    /**
     * Places both lists and the index state on a position after an undo. For the last index it
     * scrolls both lists, updates the controller, currentIndex and the offset, and sets the
     * previous cell's left margin to the edge margin when two items remain (0 otherwise). For
     * index 0 it scrolls both lists and sets that cell's right margin the same way. Other indices
     * scroll the main list by the edge-margin offset and update the controller, and the strip
     * follows only in RTL.
     */
    private void scrollToPositionEdge(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view;
        if (position == mediaItems.size() - 1) {
            recyclerView.scrollToPosition(position);
            bottomRecyclerView.scrollToPosition(position);
            adapterController.setCurrentPosition(position);
            currentIndex = position;
            bottomScrollOffset = position * itemWidth;
            if (position >= 1 && (view = layoutManager.findViewByPosition(position - 1)) != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int margin = mediaItems.size() == 2 ? ScreenUtils.getEdgeMargin() : 0;
                layoutParams.setMargins(margin, 0, 0, 0);
                view.setLayoutParams(layoutParams);
            }
        } else if (position == 0) {
            recyclerView.scrollToPosition(0);
            bottomRecyclerView.scrollToPosition(0);
            if (mediaItems.size() > 1 && (view = layoutManager.findViewByPosition(0)) != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                int margin = mediaItems.size() == 2 ? ScreenUtils.getEdgeMargin() : 0;
                layoutParams.setMargins(0, 0, margin, 0);
                view.setLayoutParams(layoutParams);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, ScreenUtils.getEdgeMargin());
            adapterController.setCurrentPosition(position);
            if (DisplayUtils.isRtlLayout(getResources())) {
                if (position > mediaItems.size() - 1) {
                    position = mediaItems.size() - 1;
                }
                bottomRecyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Before a back transition, points the shared element's extra view at the thumbnail of the
     * centred item, so the return animation targets it. If that cell is not laid out, nothing
     * changes.
     */
    private void captureCurrentImage() {
        final int index = adapterController.clampCurrentPosition();
        View view = null;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            view = layoutManager.findViewByPosition(index);
        }
        if (view == null) {
            return;
        }
        ImageView thumbnailView = view.findViewById(R.id.imageView);
        sharedElementHelper.setExtraViews(thumbnailView);
    }

    /**
     * Rereads itemWidth for the new screen and defers applyBottomLayout until the strip has a
     * non-zero width. The listener removes itself, so it fires once.
     */
    private void waitLayoutThenApply(Configuration configuration) {
        itemWidth = ScreenUtils.getItemWidth();
        bottomRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomRecyclerView == null || bottomRecyclerView.getWidth() == 0) {
                    return;
                }
                bottomRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyBottomLayout(configuration);
            }
        });
    }

    /**
     * Configuration-change version of setupBottomRecyclerView. It starts from currentIndex and
     * installs smoothScrollBottomSilently as the controller listener.
     */
    private void applyBottomLayout(Configuration configuration) {
        int initMargin = (bottomRecyclerView.getWidth() - itemWidth) / 2;
        bottomRecyclerView.setPadding(initMargin, 0, initMargin, 0);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.bottomRecyclerView.setLayoutManager(layoutManager);
        bottomAdapter = new DalteVelBottomAdapter(mediaItems, this, this.showFensaBex, new DalteVelBottomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position != currentIndex) {
                    if (DisplayUtils.isRtlLayout(getResources())) {
                        bottomRecyclerView.smoothScrollBy((currentIndex - position) * itemWidth, 0);
                    } else {
                        bottomRecyclerView.smoothScrollBy((position - currentIndex) * itemWidth, 0);
                    }
                }
            }
        });
        bottomRecyclerView.setAdapter(bottomAdapter);

        bottomScrollHelper = new QuickSnapHelper(DalteVelActivity.this::onBottomOffsetAdjustAlt);
        // Removes the earlier scroll listener, so the old offset tracking does not run next to the
        // new one.
        bottomRecyclerView.clearOnScrollListeners();
        bottomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean manuallyRelease =
                            bottomScrollOffset == 0 ||
                                    bottomScrollOffset == (bottomAdapter.getItemCount() - 1) * getResources()
                                            .getDimensionPixelSize(R.dimen.quick_browse_bottom_item_size);
                    bottomScrollHelper.setSnapDisabled(manuallyRelease);
                } else {
                    bottomScrollHelper.setSnapDisabled(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dx == 0) {
                    return;
                }
                if (bottomRecyclerView.getCanTouch()) {
                    recyclerView.setCanTouch(false);
                    if (handler != null) {
                        handler.removeMessages(257);
                        handler.sendEmptyMessageDelayed(257, 200);
                    }
                }
                if (DisplayUtils.isRtlLayout(getResources())) {
                    bottomScrollOffset -= dx;
                } else {
                    bottomScrollOffset += dx;
                }
                if (bottomScrollOffset < 0) {
                    return;
                }

                // Same half-cell index mapping as in the first setup.
                double position = (double) bottomScrollOffset / (itemWidth / 2.0);
                int realCurrentPosition = position < 1.0 ? 0 : (int) ((Math.floor(position) - 1.0) / 2.0) + 1;

                boolean judge = false;
                if (currentIndex != realCurrentPosition) {
                    judge = true;
                    currentIndex = realCurrentPosition;
                }

                if (judge) {
                    commitPendingDelete();
                    if (bottomRecyclerView.getTouch()) {
                        recyclerView.setTouch(false);
                        adapterController.jumpToPosition(currentIndex);
                    }
                }
            }
        });
        bottomRecyclerView.setOnFlingListener(null);
        bottomScrollHelper.attachToRecyclerView(bottomRecyclerView);
        if (bottomRecyclerView.getLayoutManager() != null) {
            // Unlike the first setup, currentIndex is kept rather than taken from the launch
            // position.
            bottomRecyclerView.getLayoutManager().scrollToPosition(currentIndex);
            bottomScrollOffset = currentIndex * itemWidth;
        }
        adapterController.setItemListener(DalteVelActivity.this::smoothScrollBottomSilently);
    }

    /**
     * Items match by id and modification date, so an edited file counts as changed even at the
     * same place.
     */
    private boolean isSameMediaItem(MediaItem m1, MediaItem m2) {
        if (m1 == null || m2 == null) {
            return false;
        }
        return m1.getId() == m2.getId() && m1.getDateModified() == m2.getDateModified();
    }

    /**
     * Order-sensitive, element-by-element comparison. Lists of different sizes never match, and
     * neither does a null list.
     */
    private boolean isSameMediaItemList(List<MediaItem> oldList, List<MediaItem> newList) {
        boolean isTheSameMediaItemList = false;
        if (oldList == null || newList == null) {
            return false;
        }
        LogUtils.d(TAG, "OldList.size: " + oldList.size() + " NewList.size: " + newList.size());
        if (oldList.size() == newList.size()) {
            isTheSameMediaItemList = true;
            for (int i = 0; i < oldList.size(); i++) {
                if (!isSameMediaItem(oldList.get(i), newList.get(i))) {
                    isTheSameMediaItemList = false;
                    break;
                }
            }
        }
        android.util.Log.d(TAG, "isTheSameMediaItemList:" + isTheSameMediaItemList);
        return isTheSameMediaItemList;
    }

    /**
     * The root layout reports back requests through onBackRequested. Below Android R the guide
     * text also serves as the undo button.
     */
    private void findViews() {
        mConstraintLayout = findViewById(R.id.root_view);
        mConstraintLayout.setCallback(DalteVelActivity.this::onBackRequested);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            guideTextView = findViewById(R.id.quick_browse_top_guide);
            guideTextView.setText(R.string.quick_browse_guide_delete);
            guideTextView.setOnClickListener(DalteVelActivity.this::onRecoverClick);
        }
    }

    public boolean isTransitionReady() {
        return transitionReady;
    }

    /**
     * Initial main list setup. It uses 250 ms move animations, so neighbours slide when an item is
     * removed or restored, takes the height from ScreenUtils, and defers the adapter setup to the
     * first layout with a non-zero width.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setMoveDuration(250L);
        recyclerView.setItemAnimator(animator);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = ScreenUtils.getRecyclerHeight();
        recyclerView.setLayoutParams(params);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.getWidth() != 0) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setupMainRecyclerAfterLayout();
                }
            }
        });
    }

    /**
     * Removes the item locally and through presenter.quickDelete, and keeps it in
     * pendingDeleteItem for undo. Below Android R, an item on an enabled SD card without a
     * persisted tree permission is not deleted: the list is redrawn so the swiped cell comes back,
     * and a dialog is shown instead.
     */
    private void quickDelete(final MediaItem mediaItem, int position) {
        if (mediaItem == null) {
            android.util.Log.d(TAG, "quickDelete: mediaItem is null");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && FileUtils.isSdcardPath(mediaItem.getFilePath(), DataManager.getInstance().getSdCardName()) && DataManager.getInstance().isSdCardEnabled() && !FileUtils.hasPersistedTreePermission(this, DataManager.getInstance().getSdCardName())) {
            adapter.notifyDataSetChanged();
            DialogHelper.showDialog(this, new DialogCallbacks.ConfirmListener() {
                @Override
                public void onResult(Uri uri) {
                    return;
                }
                @Override
                public void onConfirm() {
                    return;
                }
            });
            return;
        }
        android.util.Log.d(TAG, "quickDelete: " + mediaItem.getId());
        // Recorded before the list changes, so undo can put the item back at the same index.
        pendingDeleteItem = mediaItem;
        pendingDeletePosition = position;
        presenter.quickDelete(mediaItem, albumId);
        mediaItems.remove(position);
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.R) {
            guideTextView.setText(pendingDeleteItem.isFenreTec() ? R.string.quick_browse_guide_undo_burst_shot : R.string.quick_browse_guide_undo);
        }
        // The adapters exist only once layout has run; the list is already changed at this point
        // either way.
        if (bottomAdapter == null || adapter == null) {
            return;
        }
        adapter.notifyItemRemoved(position);
        bottomAdapter.notifyItemRemoved(position);
        if (DisplayUtils.isRtlLayout(getResources())) {
            bottomRecyclerView.getLayoutManager();
            int endScrollPosition = position;
            if (endScrollPosition > mediaItems.size() - 1) {
                endScrollPosition = mediaItems.size() - 1;
            }
            bottomRecyclerView.scrollToPosition(endScrollPosition);
        }
        // The index is clamped to the new last item. For example, deleting index 4 of 5 leaves 4
        // items and moves to index 3; deleting the only item gives -1.
        if (position > mediaItems.size() - 1) {
            position = mediaItems.size() - 1;
        }
        currentIndex = position;
        bottomScrollOffset = position * itemWidth;

    }

    /**
     * Only a MediaItemPresenter is accepted. Without one the screen finishes.
     */
    @Override
    public void onResult(PreviewDataSource base) {
        if (base instanceof MediaItemPresenter) {
            this.presenter = (MediaItemPresenter) base;
        }
        // A presenter set by an earlier onResult is kept when a later source is not a
        // MediaItemPresenter.
        if (this.presenter == null) {
            finish();
            android.util.Log.d(TAG, "onResult: error");
        }
    }

    /**
     * Merges a data change from the presenter. It reloads the album, and it finishes when the
     * album is empty and no undo is pending. While updatePending is set it retries every 100 ms
     * instead. An identical list is ignored. Otherwise the list is replaced and the view is
     * re-centred on the item that was current; after a permanent delete the controller dismisses
     * its current position instead.
     */
    @Override
    public void onPreviewReady() {
        if (loadFailed || presenter == null || adapter == null || bottomAdapter == null) {
            return;
        }

        // Copied before the reload, so the previously centred item can still be found.
        List<MediaItem> lastList = new ArrayList<>(this.mediaItems);
        List<MediaItem> newList = presenter.loadItems(this.albumId);
        // With an undo pending, an empty reload does not close the screen, because the pending
        // item may still come back.
        if (this.pendingDeleteItem == null && newList.isEmpty()) {
            finish();
            return;
        }
        // The reload above has already run. While refreshes are held, the whole check repeats
        // every 100 ms until a reset clears the flag.
        if (this.updatePending) {
            this.handler.removeCallbacks(this.updateViewRunnable);
            this.handler.postDelayed(this.updateViewRunnable, 100);
            return;
        }

        android.util.Log.d(TAG, "updateView: datas");
        if (isSameMediaItemList(lastList, newList)) {
            return;
        }

        android.util.Log.d(TAG, "DalteVelActivity updateViewByDataChange " + this.currentIndex);
        MediaItem currentItem = lastList.get(this.currentIndex);
        this.mediaItems.clear();
        this.mediaItems.addAll(newList);
        this.adapter.notifyDataSetChanged();
        this.bottomAdapter.notifyDataSetChanged();
        // Set by onActivityResult and used once. Afterwards the index is clamped to the new last
        // item and the offset is realigned.
        if (this.deletedPermanently) {
            Log.d(TAG, "updateView: delete permanently success and begin update ui");
            this.deletedPermanently = false;
            this.adapterController.onItemDismiss(this.adapterController.getCurrentPosition());
            if (this.currentIndex >= this.mediaItems.size()) {
                this.currentIndex = this.mediaItems.size() - 1;
            }
            this.bottomScrollOffset = this.currentIndex * this.itemWidth;
            return;
        }
        // indexOf relies on MediaItem.equals. When the old current item is gone, nothing is
        // repositioned.
        int index = this.mediaItems.indexOf(currentItem);
        if (index >= 0) {
            android.util.Log.d(TAG, "updateView:index " + index);
            this.adapterController.jumpToPosition(index);
            this.bottomRecyclerView.scrollToPosition(index);
            this.currentIndex = index;
            this.bottomScrollOffset = this.itemWidth * index;
        }
    }

    /**
     * Stores the centred item's id and the list size as the result, once; the controller's clamped
     * position keeps the index in range. An empty list returns no result from here.
     */
    @Override
    public void finishAfterTransition() {
        LogUtils.d(TAG, "DalteVelActivity finishAfterTransition DataSize: " + mediaItems.size());
        if (!resultReturned && mediaItems.size() != 0) {
            resultReturned = true;
            Intent data = new Intent();
            int selectedPosition = adapterController.clampCurrentPosition();
            data.putExtra("return_media_item_id", mediaItems.get(selectedPosition).getId());
            data.putExtra("return_media_item_size", mediaItems.size());
            setResult(RESULT_OK, data);
        }

        super.finishAfterTransition();
    }

    /**
     * Kept as a single instance, so removeCallbacks in onPreviewReady can cancel an earlier retry.
     */
    private final Runnable updateViewRunnable = this::onPreviewReady;

    /**
     * Watches the system auto-rotate setting. When it is turned on, the orientation request is
     * reset to unspecified; turning it off changes nothing.
     */
    private class SettingsObserver extends ContentObserver {
        ContentResolver resolver = DalteVelActivity.this.getContentResolver();

        SettingsObserver(Handler handler) {
            super(handler);
        }

        void register() {
            if (resolver == null) {
                return;
            }
            // Listens to that exact setting uri only, without descendants.
            resolver.registerContentObserver(android.provider.Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        void unregister() {
            if (resolver == null) {
                return;
            }
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean rotationOn = android.provider.Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
            if (rotationOn) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * A new observer is made on each start, because onStop unregisters the previous one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        settingsObserver = new SettingsObserver(new Handler(Looper.getMainLooper()));
        settingsObserver.register();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (settingsObserver != null) {
            settingsObserver.unregister();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result for request 1115 marks a permanent delete, which the next
        // onPreviewReady applies. A cancel redraws the list so the swiped item shows again.
        if (requestCode == 1115) {
            if (resultCode == RESULT_OK) {
                deletedPermanently = true;
            } else if (resultCode == RESULT_CANCELED) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The platform calls this only for configuration changes the activity handles itself. The
     * lists are then rebuilt in place, without recreating the activity.
     */
    @Override // android.app.Activity
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        handleConfigChange(configuration);
    }

    /**
     * Rebuilds the lists in the same way, using the current configuration.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        handleConfigChange(getResources().getConfiguration());
    }

    /**
     * Screen metrics and the main-looper handler come first, because list setup reads ScreenUtils
     * and the scroll listeners post to the handler. The enter transition is postponed before
     * initAll, so the shared element waits for its target cell.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance skips postponing the transition and returns its id on back.
        if (savedInstanceState != null) {
            android.util.Log.d(TAG, "savedInstanceState is not null");
            this.hasRecreated = true;
        }
        ScreenUtils.initScreen(this);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message msg) {
                int what = msg.what;
                // 257 unlocks the main list and 258 unlocks the strip; both are sent with a 200 ms
                // delay.
                if (what == 257) {
                    recyclerView.setCanTouch(true);
                } else if (what == 258) {
                    bottomRecyclerView.setCanTouch(true);
                }
            }
        };
        this.updatePending = false;
        applyNotchLayout();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            setTitle(R.string.quick_browse_guide_delete);
        }
        setContentView(R.layout.quick_browse_main_view);
        supportPostponeEnterTransition();
        initAll();
        // On SD card mount or eject the pending delete is dropped without committing it, and a
        // full refresh is forced.
        this.mediaMountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction()) || Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                    Log.d(TAG, "onReceive: " + intent.getAction() + " " + Thread.currentThread().getName());
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        guideTextView.setText(R.string.quick_browse_guide_delete);
                    }
                    DalteVelActivity.this.pendingDeleteItem = null;
                    DataManager.getInstance().setStopRefresh(false);
                    DataManager.getInstance().refreshData();
                }
            }
        };
        setupSharedElementTransition();
        IntentFilter mediaEventFilter = new IntentFilter();
        mediaEventFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaEventFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Mount and eject broadcasts carry a file: data uri, so the filter has to declare that
        // scheme for them to match.
        mediaEventFilter.addDataScheme("file");
        registerReceiver(this.mediaMountReceiver, mediaEventFilter);
    }

    /**
     * After a recreation with items left, it returns the centred id and finishes. When a result
     * was already returned or the list is empty, it sets code 9 and finishes, and on Android R and
     * later it stops there. Otherwise it points the shared element at the current thumbnail. The
     * default back handling runs in every case except the early return.
     */
    @Override
    public void onBackPressed() {
        if (this.hasRecreated && this.mediaItems.size() != 0) {
            Intent data = new Intent();
            int selectedPosition = this.adapterController.clampCurrentPosition();
            data.putExtra("return_media_item_id", this.mediaItems.get(selectedPosition).getId());
            setResult(RESULT_OK, data);
            finish();
        } else if (this.resultReturned || this.mediaItems.size() == 0) {
            setResult(9);
            finish();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return;
            }
        } else {
            captureCurrentImage();
        }
        super.onBackPressed();
    }

    /**
     * Clears the refresh hold, switches DataManager back to this screen's strategy and restarts
     * the presenter that onPause destroyed. Both lists regain touch in case the screen was left
     * while one was locked.
     */
    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume: " + dataSourceType);
        updatePending = false;
        super.onResume();
        DataManager.getInstance().switchStrategy(dataSourceType);
        if (this.presenter != null) {
            this.presenter.start();
        }
        if (recyclerView != null) {
            recyclerView.setCanTouch(true);
        }
        if (bottomRecyclerView != null) {
            bottomRecyclerView.setCanTouch(true);
        }
    }

    /**
     * Unregisters the mount receiver, turns refresh back on and triggers it, and reloads the
     * presenter. It then detaches the controller, drops handler messages and cancels pending
     * adapter work, and commits any delete that is still pending last.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(this.mediaMountReceiver);
        DataManager.getInstance().setStopRefresh(false);
        DataManager.getInstance().refreshData();
        if (this.presenter != null) {
            this.presenter.reload();
        }
        super.onDestroy();
        SpeedRecyclerView.setCurrentDownRV(null);
        if (this.adapterController != null) {
            this.adapterController.detach();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.adapter != null) {
            this.adapter.cancelPendingEnter();
        }
        if (this.pendingDeleteItem != null && this.presenter != null) {
            MediaItem item = this.pendingDeleteItem;
            this.presenter.deleteItems(Collections.singletonList(item), DalteVelActivity::onDestroyDeleteDone);
            this.pendingDeleteItem = null;
        }
    }

    /**
     * Leaving the screen commits any pending delete, so undo does not survive a pause. The
     * presenter is destroyed here and started again in onResume.
     */
    @Override
    protected void onPause() {
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.R) {
            guideTextView.setText(R.string.quick_browse_guide_delete);
        }
        if (pendingDeleteItem != null && presenter != null) {
            MediaItem item = pendingDeleteItem;
            presenter.deleteItems(Collections.singletonList(item), DalteVelActivity::onPauseDeleteDone);
            pendingDeleteItem = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        super.onPause();
    }


    /**
     * Writes the centred item's id into the launch intent's data_id extra, the value
     * readDataFromIntent reads. It is skipped when the clamped index is outside the list.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (adapterController != null && this.mediaItems.size() > adapterController.clampCurrentPosition()) {
            getIntent().putExtra("data_id", this.mediaItems.get(adapterController.clampCurrentPosition()).getId());
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public void postponeEnterTransition() {
        // Recreated instances never postpone the enter transition.
        if (hasRecreated) {
            android.util.Log.d(TAG, "postponeEnterTransition ignore. hasRecreate = " + hasRecreated);
            return;
        }
        super.postponeEnterTransition();
        android.util.Log.d(TAG, "postponeEnterTransition");
    }

    // Scrolls the main list to the given position and attaches the controller once it is drawn.
    public void scrollToTransitionPosition(int currentPosition, boolean sharedElement) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // When the target is already fully visible, the controller attaches at once. Otherwise the
        // list scrolls first, and the controller attaches on the next predraw, once the target is
        // in place.
        if (currentPosition >= firstVisibleItem && currentPosition <= lastVisibleItem) {
            // in visible range
            adapterController.attachTo(recyclerView);
        } else {
            // move to target position first.
            if (sharedElement) {
                // With a shared element, the enter transition is held until that predraw. It is
                // started there only if the adapter reports its image resource ready; otherwise it
                // stays postponed here.
                supportPostponeEnterTransition();
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        transitionReady = true;
                        if (adapter.isResourceReady()) {
                            LogUtils.d(TAG, "onPreDraw: support share");
                            supportStartPostponedEnterTransition();
                        }
                        adapterController.attachTo(recyclerView);
                        // Returning true lets this frame draw.
                        return true;
                    }
                });
            } else {
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        LogUtils.d(TAG, "onPreDraw: support unShare");
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        adapterController.attachTo(recyclerView);
                        return true;
                    }
                });
            }
            LogUtils.d(TAG, "scrollToCurrentTransitionPosition:  " + currentPosition);
            layoutManager.scrollToPositionWithOffset(currentPosition, ScreenUtils.getEdgeMargin());
        }
    }

    @Override
    public void supportStartPostponedEnterTransition() {
        // Starts the postponed enter transition only once.
        if (!postponeStarted) {
            super.supportStartPostponedEnterTransition();
            postponeStarted = true;
            Log.i(TAG, this + " call supportStartPostponedEnterTransition");
        }
    }
}
