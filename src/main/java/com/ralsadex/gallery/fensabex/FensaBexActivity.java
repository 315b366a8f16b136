/*
 * onCreate reads the group id and starting media id from the intent and fills the view model. It
 * then builds the pager, the action bar and the grid; the grid is bound by GridBindAction, either
 * at once or after layout through GridSizeCheckTask. While the activity is resumed, a DataManager
 * listener re-sorts the group on each data change. That listener finishes the activity when the
 * group is empty and rebinds the grid when the list differs. The view model's isDataLoaded flag
 * marks selection mode, and isLocked marks a pending delete or download that the result callbacks
 * clear.
 */
package com.ralsadex.gallery.fensabex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.ralsadex.gallery.base.GalleryBaseActivity;
import com.ralsadex.gallery.commmon.view.CusViewPager;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DebouncedClickListener;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import ui.binding.PreviewActionBarBinding;
import ui.binding.SelectionBarBinding;
import ui.binding.FensaBexBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.mediastore.DataManager;

import app.fensabex.RecyclerViewExtKt;
import app.fensabex.FensaBexOpModel;
import app.fensabex.FensaBexPreviewAdapter;
import app.fensabex.FensaBexSorter;
import app.fensabex.FensaBexUiHelper;
import app.fensabex.FensaBexViewModel;

/**
 * Full-screen viewer for one smart-shot group: a pager of large previews above a grid of
 * thumbnails, with a selection mode for share, download and delete. The item list, selected index,
 * mute flag and selection state live in FensaBexViewModel so they survive recreation; this class
 * holds only view state.
 */
public final class FensaBexActivity extends GalleryBaseActivity {
    /**
     * Shared launcher, so callers can open the viewer without holding an instance.
     */
    public static final FensaBexLauncher launcher = new FensaBexLauncher();

    private FensaBexPreviewPageAdapter previewAdapter;
    private FensaBexPreviewAdapter gridAdapter;
    /**
     * Start index into the view model's item list. Only setInitPosition sets it; page changes
     * update the view model's selected index instead. It is read when the grid is first bound,
     * when playback restarts after scaling, and by onPositionRemoved.
     */
    private int currentPosition;
    /**
     * Media id of the item to open on; 0 when the intent extra is missing.
     */
    private int initMediaId;
    /**
     * Group id from the intent, used to re-query the group on every data change.
     */
    private int fensaBexId;
    private FensaBexBinding activityBinding;
    private SelectionBarBinding listOpsBinding;
    private FensaBexUiHelper previewController;
    private PlaceHolderUpdateManager placeHolderManager;
    /**
     * Item on the most recently selected page. GridBindAction looks it up in a new list to keep
     * the same item in view after a refresh.
     */
    private MediaItem currentMediaItem;

    /**
     * The store, factory and extras suppliers are called only on the first getValue(); later calls
     * return the same instance.
     */
    private final ViewModelLazy<FensaBexViewModel> viewModel;
    private final FensaBexOpModel fensaBexOperations;
    /**
     * Added in onResume and removed in onPause, so list refreshes run only while the activity is
     * in the foreground.
     */
    private final DataManager.DataChangeListener refreshCallback;
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener;
    private final FensaBexGridListener gridItemListener;
    private final DebouncedClickListener clickListener;

    public FensaBexActivity() {
        // Nothing is resolved here. getViewModelStore would throw before the activity is attached,
        // so resolution waits for the first getViewModel() in onCreate.
        this.viewModel = new ViewModelLazy<FensaBexViewModel>(Reflection.getOrCreateKotlinClass(FensaBexViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this), new CreationExtrasProvider(null, this));
        this.fensaBexOperations = new FensaBexOpModel(this);
        this.refreshCallback = () -> FensaBexActivity.refreshView(this);
        this.pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            // On each page change, the grid scrolls the item into view if it is hidden and both
            // adapters mark the new position. Zoom is reset on all pages, and the view model
            // stores the index so it survives recreation.
            @Override
            public void onPageSelected(int pos) {
                FensaBexBinding binding = FensaBexActivity.getBinding(FensaBexActivity.this);
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding = null;
                }
                RecyclerView recyclerView = binding.mediaList;
                Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.mediaList");
                RecyclerViewExtKt.scrollIfHidden(recyclerView, pos);
                if (FensaBexActivity.getPreviewAdapter(FensaBexActivity.this) != null) {
                    FensaBexPreviewPageAdapter fensaBexPreviewPageAdapter = FensaBexActivity.getPreviewAdapter(FensaBexActivity.this);
                    fensaBexPreviewPageAdapter.setSelectedPos(pos);
                    fensaBexPreviewPageAdapter.resetAllImage2NotScaleState();
                }
                if (FensaBexActivity.getGridAdapter(FensaBexActivity.this) != null) {
                    FensaBexActivity.getGridAdapter(FensaBexActivity.this).setSelectedPosition(pos);
                }
                FensaBexActivity.this.getViewModel().setSelectedIndex(pos);
                List<MediaItem> items = FensaBexActivity.this.getViewModel().getFensaBexItems();
                Intrinsics.checkNotNull(items);
                MediaItem currentItem = items.get(pos);
                // The star and currentMediaItem follow the page, so "set best" and later rebinds
                // act on the item being viewed.
                FensaBexActivity.refreshBestStar(FensaBexActivity.this, currentItem);
                FensaBexActivity.setCurrentMediaItem(FensaBexActivity.this, currentItem);
            }
        };
        this.gridItemListener = new FensaBexGridListener(this);
        // Debounced handler shared by the back arrow and the best-star button.
        this.clickListener = new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                int index;
                if (v.getId() == R.id.action_bar_back) {
                    FensaBexActivity.this.onBackPressed();
                } else if (v.getId() == R.id.btnSetBest) {
                    // The grid's selected position, not the pager's, decides which item becomes
                    // best. It is -1 while the grid is not bound, which turns the tap into a
                    // no-op.
                    FensaBexPreviewAdapter previewAdapter = FensaBexActivity.getGridAdapter(FensaBexActivity.this);
                    List<MediaItem> itemList = FensaBexActivity.this.getViewModel().getFensaBexItems();
                    if (previewAdapter != null) {
                        index = previewAdapter.getSelectedPosition();
                    } else {
                        index = -1;
                    }
                    if (index < 0) {
                        return;
                    }
                    Intrinsics.checkNotNull(itemList);
                    MediaItem item = itemList.get(index);
                    FensaBexActivity.getFensaBexOperations(FensaBexActivity.this).updateFensaBexItem(item, itemList);
                    // Every grid row is redrawn, not only the chosen one, because the whole list
                    // is handed to updateFensaBexItem.
                    if (FensaBexActivity.getGridAdapter(FensaBexActivity.this) != null) {
                        FensaBexActivity.getGridAdapter(FensaBexActivity.this).notifyAllChanged();
                    }
                    // Re-reads the item's best flag after updateFensaBexItem, so the star shows
                    // whatever that call set.
                    FensaBexActivity.refreshBestStar(FensaBexActivity.this, item);
                    EventTracker tracker = EventTracker.Companion.getInstance();
                    if (tracker != null) {
                        tracker.logKeyValue("tctGallery_smart_shot_operation", "smart_shot_change_best_shot");
                    }
                }
            }
        };
    }

    /**
     * Used by FensaBexGridListener: in selection mode a tap toggles the item instead of paging.
     */
    public static final void selectPosition(FensaBexActivity activity, int pos) {
        activity.toggleSelection(pos);
    }

    /**
     * These static getters, setters and forwarders let the page listener, grid listener, result
     * callbacks, grid binder and layout task reach this class's private fields and methods.
     */
    public static final FensaBexBinding getBinding(FensaBexActivity activity) {
        return activity.activityBinding;
    }

    public static final MediaItem getCurrentMediaItem(FensaBexActivity activity) {
        return activity.currentMediaItem;
    }

    public static final int getCurrentPosition(FensaBexActivity activity) {
        return activity.currentPosition;
    }

    public static final FensaBexGridListener getItemClickListener(FensaBexActivity activity) {
        return activity.gridItemListener;
    }

    public static final FensaBexPreviewAdapter getGridAdapter(FensaBexActivity activity) {
        return activity.gridAdapter;
    }

    public static final FensaBexOpModel getFensaBexOperations(FensaBexActivity activity) {
        return activity.fensaBexOperations;
    }

    public static final FensaBexPreviewPageAdapter getPreviewAdapter(FensaBexActivity activity) {
        return activity.previewAdapter;
    }

    public static final FensaBexUiHelper getPreviewController(FensaBexActivity activity) {
        return activity.previewController;
    }

    public static final void setCurrentMediaItem(FensaBexActivity activity, MediaItem mediaItem) {
        activity.currentMediaItem = mediaItem;
    }

    public static final void setGridAdapter(FensaBexActivity activity, FensaBexPreviewAdapter fensaBexPreviewAdapter) {
        activity.gridAdapter = fensaBexPreviewAdapter;
    }

    public static final void enterSelectionModeOf(FensaBexActivity activity) {
        activity.enterSelectionMode();
    }

    public static final void exitSelectionModeOf(FensaBexActivity activity) {
        activity.exitSelectionMode();
    }

    public static final void refreshBestStar(FensaBexActivity activity, MediaItem mediaItem) {
        activity.updateBestStar(mediaItem);
    }

    /**
     * Toggles the item in the grid, then refreshes the count label and buttons from the grid's own
     * count.
     */
    private final void toggleSelection(int pos) {
        if (this.gridAdapter != null) {
            this.gridAdapter.toggleSelection(pos);
        }
        // With no grid adapter the count is 0, which blanks the label and disables share, download
        // and delete.
        updateSelectedCount(this.gridAdapter != null ? this.gridAdapter.getSelectedCount() : 0);
    }

    private static final void refreshView(FensaBexActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Acts only when DataManager reports data state 5 and no album task is running; any other
        // notification is ignored.
        if (DataManager.getInstance().getDataState() == 5 && !DataManager.getInstance().isAlbumTaskRunning()) {
            Log.d("FensaBexActivity", "update view ");
            DataManager instance = DataManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            // The group is re-read by fensaBexId on every qualifying notification.
            List<MediaItem> updateItemList = FensaBexSorter.getSortedSmartShots(instance, activity.fensaBexId);
            boolean isEmpty = updateItemList == null || updateItemList.isEmpty();
            // An empty or null result means the whole group is gone, so the viewer closes.
            if (isEmpty) {
                activity.finish();
                return;
            }
            boolean requireExitSel = false;
            // A locked selection means a delete or download was pending. The lock and the
            // selection flag are cleared now; selection mode is left on either branch below,
            // unless a placeholder update is in progress.
            if (activity.getViewModel().isDataLoaded() && activity.getViewModel().isLocked()) {
                activity.getViewModel().setDataLoaded(false);
                activity.getViewModel().setLocked(false);
                requireExitSel = true;
            }
            activity.fensaBexOperations.handleStyleImgAndVideoOnce(activity.getViewModel(), updateItemList);
            List<MediaItem> items = activity.getViewModel().getFensaBexItems();
            // The list is unchanged, so no rebind happens; only a pending selection exit is
            // applied.
            if (!activity.fensaBexOperations.isItemListChanged(items, updateItemList)) {
                Log.d("FensaBexActivity", new StringBuilder().append("the list is not changed, new size -> ").append(updateItemList.size()).append(", old size -> ").append(items != null ? items.size() : 0).toString());
                if (requireExitSel) {
                    activity.exitSelectionMode();
                }
                return;
            }
            // While a placeholder update runs, the new list is dropped, view model included; it is
            // applied only by a later data change.
            if (activity.placeHolderManager != null && activity.placeHolderManager.isUpdating()) {
                Log.i("FensaBexActivity", "update view : ignore update request");
                return;
            }
            activity.getViewModel().setFensaBexItems(updateItemList);
            // items is the list from before setFensaBexItems, so this tests whether the view was
            // empty before. Only then is the start page derived again from initMediaId, ignoring
            // the cached index.
            boolean isNeedResetInitPos = items == null || items.isEmpty();
            if (isNeedResetInitPos) {
                activity.setInitPosition(updateItemList, activity.initMediaId, true);
            }
            // Selection mode is exited before the rebind, so the grid shows no checkmarks for
            // items that may have left the list.
            activity.exitSelectionMode();
            Configuration configuration = activity.getResources().getConfiguration();
            Intrinsics.checkNotNullExpressionValue(configuration, "resources.configuration");
            // showPreview is false: a grid that already has a size is rebound immediately, without
            // the preview transition.
            activity.updateGridLayout(configuration, false);
        }
    }

    public static final void launch(AppCompatActivity appCompatActivity, MediaItem mediaItem) {
        launcher.launch(appCompatActivity, mediaItem);
    }

    private final void initData() {
        // Both extras default to 0 when the intent lacks them.
        this.initMediaId = getIntent().getIntExtra("INIT_MEDIA_ID", 0);
        this.fensaBexId = getIntent().getIntExtra("SMART_SHOT_ID", 0);
        List<MediaItem> smartShots = FensaBexSorter.getSortedSmartShots(DataManager.getInstance(), this.fensaBexId);
        // The view model's list is filled only when empty, so after recreation the stored list
        // wins over the fresh query. An empty query result is stored as null.
        if (getViewModel().getFensaBexItems() == null) {
            getViewModel().setFensaBexItems(smartShots == null || smartShots.isEmpty() ? null : smartShots);
        }
        // ignoreCache is false, so a selected index already kept by the view model survives
        // recreation.
        setInitPosition(smartShots, this.initMediaId, false);
        // Drops a selection that was locked by a pending request when the activity went away, so
        // initViews starts outside selection mode.
        if (getViewModel().isDataLoaded() && getViewModel().isLocked()) {
            getViewModel().setDataLoaded(false);
            getViewModel().setLocked(false);
        }
    }

    /**
     * Picks the start page. With a cached index of 0 or more and ignoreCache false, that index is
     * used as is. Otherwise it is the first index whose id equals mediaId, and 0 when there is no
     * match or the list is empty. For example, ids [11, 42, 57] give 1 for mediaId 42 and 0 for
     * mediaId 99.
     */
    private final void setInitPosition(List<? extends MediaItem> items, int mediaId, boolean ignoreCache) {
        int initialPosition = 0;
        if (ignoreCache || getViewModel().getSelectedIndex() < 0) {
            if (!(items == null || items.isEmpty())) {
                int size = items.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    } else if (mediaId != items.get(i).getId()) {
                        i++;
                    } else {
                        initialPosition = i;
                        break;
                    }
                }
            }
        } else {
            initialPosition = getViewModel().getSelectedIndex();
        }
        this.currentPosition = initialPosition;
        // Written back, so a later recreation reuses it through the cached-index branch.
        getViewModel().setSelectedIndex(this.currentPosition);
        Log.d("FensaBexActivity", "initData: smart shot(" + this.fensaBexId + ") item list size -> " + (items != null ? items.size() : 0) + ", init pos -> " + this.currentPosition);
    }

    /**
     * Rebinds the grid for the current view model list, either now or after the next layout.
     */
    private final void updateGridLayout(Configuration configuration, boolean showPreview) {
        FensaBexBinding binding = this.activityBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        RecyclerView rv = binding.mediaList;
        // Nested scrolling is turned off, so the grid does not pass its scroll deltas to a
        // nested-scrolling parent.
        rv.setNestedScrollingEnabled(false);
        FensaBexBinding binding2 = this.activityBinding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        binding2.getRoot().setRecyclerView(rv);
        List<MediaItem> items = getViewModel().getFensaBexItems();
        // The grid has 300 spans; each item's span size comes from its resolved GridItem.
        Function2 bindAction = new GridBindAction(items, this, 300);
        // The bind runs immediately only when no preview transition is wanted and the grid already
        // has a nonzero size. Otherwise it waits for layout, where GridSizeCheckTask also marks
        // the preview controller ready. initViews and onConfigurationChanged pass true, so they
        // always defer.
        if (!showPreview && rv.getWidth() > 0 && rv.getHeight() > 0) {
            Intrinsics.checkNotNullExpressionValue(rv, "rv");
            bindAction.invoke(rv, this);
        } else {
            // The task is not kept in a field; the constructor hands the RecyclerView to
            // OnceGlobalLayoutListener, and onLayoutReady is its callback.
            new GridSizeCheckTask(rv, 300, showPreview, bindAction, this);
        }
    }

    private final void initViews() {
        FensaBexBinding binding = this.activityBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        CusViewPager viewPager = binding.viewpager;
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        List<MediaItem> items = getViewModel().getFensaBexItems();
        // The callback stores each mute toggle in the view model, so setInitMute can restore it
        // here and in later rebinds.
        this.previewAdapter = new FensaBexPreviewPageAdapter(this, items, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean enabled) {
                FensaBexActivity.this.getViewModel().setEnabled(enabled);
                return Unit.INSTANCE;
            }
        });
        if (this.previewAdapter != null) {
            this.previewAdapter.setInitMute(getViewModel().isEnabled());
        }
        if (this.previewAdapter != null) {
            this.previewAdapter.setSelectedPos(this.currentPosition);
        }
        viewPager.setAdapter(this.previewAdapter);
        // No animation, so the pager opens directly on the start page.
        viewPager.setCurrentItem(this.currentPosition, false);
        binding.btnSetBest.setOnClickListener(this.clickListener);
        PreviewActionBarBinding actionBar = binding.previewActionBar;
        // Pushes the action bar down by the status bar height.
        actionBar.getRoot().setTranslationY(DisplayUtils.getStatusBarHeight(this));
        actionBar.actionBarBack.setVisibility(View.VISIBLE);
        actionBar.actionBarBack.setOnClickListener(this.clickListener);
        // In right-to-left layouts the back arrow is rotated to point the other way.
        if (DisplayUtils.isRtlLayout(getResources())) {
            actionBar.actionBarBack.setRotation(180.0f);
        }
        // Only the back arrow stays visible in this action bar.
        actionBar.btnSelectOrNot.setVisibility(View.GONE);
        actionBar.castAvailableDeviceTip.setVisibility(View.GONE);
        actionBar.mediaItemViewActionCast.setVisibility(View.GONE);
        actionBar.mediaItemViewGotoHomepage.setVisibility(View.GONE);
        actionBar.videoOption.setVisibility(View.GONE);
        actionBar.previewActionBarTitle.setVisibility(View.GONE);
        FensaBexBinding binding2 = this.activityBinding;
        FensaBexBinding binding3 = null;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        FensaBexBinding binding4 = this.activityBinding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            binding3 = binding4;
        }
        CusViewPager pager = binding3.viewpager;
        Intrinsics.checkNotNullExpressionValue(pager, "binding.viewpager");
        // Both hooks are handed to FensaBexUiHelper, which decides when to call them. The "on"
        // hook also restarts the player at currentPosition.
        Function0<Unit> imageScaleOff = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                FensaBexPreviewPageAdapter adapter = FensaBexActivity.getPreviewAdapter(FensaBexActivity.this);
                if (adapter != null) {
                    adapter.setImageScale(false);
                }
                return Unit.INSTANCE;
            }
        };
        Function0<Unit> imageScaleOn = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                FensaBexPreviewPageAdapter adapter = FensaBexActivity.getPreviewAdapter(FensaBexActivity.this);
                if (adapter != null) {
                    adapter.setImageScale(true);
                }
                FensaBexPreviewPageAdapter adapter1 = FensaBexActivity.getPreviewAdapter(FensaBexActivity.this);
                if (adapter1 != null) {
                    adapter1.tryStartPlayer(FensaBexActivity.getCurrentPosition(FensaBexActivity.this));
                }
                return Unit.INSTANCE;
            }
        };
        this.previewController = new FensaBexUiHelper(this, binding2, pager, imageScaleOff, imageScaleOn);
        if (this.previewController != null) {
            // The controller is shown here; onCreate then calls hideViewPager right after
            // initViews returns.
            this.previewController.show();
        }
        Configuration configuration = getResources().getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configuration, "resources.configuration");
        // Passes true, so the grid binds after its first layout and the controller is marked
        // start-ready then.
        updateGridLayout(configuration, true);
        // Restores selection mode after recreation, using the media cache's size as the selected
        // count.
        if (getViewModel().isDataLoaded()) {
            enterSelectionMode();
            updateSelectedCount(getViewModel().getMediaCache().size());
        }
    }

    /**
     * Hides the pager and its descendants from accessibility and shows the dim
     * background, which leaves selection when tapped. It turns off pager swipes and controller
     * interaction, hides the list title and shows grid checkmarks from the media cache.
     * isDataLoaded is set here and serves this class as the selection-mode flag.
     */
    private final void enterSelectionMode() {
        FensaBexBinding binding = this.activityBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.viewpager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        binding.listOpBackground.setVisibility(View.VISIBLE);
        // Tapping the dim background leaves selection mode.
        binding.listOpBackground.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intrinsics.checkNotNullParameter(v, "v");
                FensaBexActivity.exitSelectionModeOf(FensaBexActivity.this);
            }
        });
        if (this.previewController != null) {
            this.previewController.setInteractionEnabled(false);
        }
        // findViewById returns the stub only until its first inflate, because the stub is then
        // replaced in the hierarchy. So the bar and its listeners are built once, and later calls
        // only show them.
        ViewStub stubListOpsBar = binding.getRoot().findViewById(R.id.stubListOpBar);
        if (stubListOpsBar != null) {
            Log.d("FensaBexActivity", "showMediaListOps: inflate op bar " + stubListOpsBar);
            SelectionBarBinding selectionBar = SelectionBarBinding.bind(stubListOpsBar.inflate());
            View selectionRoot = selectionBar.getRoot();
            ViewGroup.LayoutParams layoutParams = selectionRoot.getLayoutParams();
            // Stretches the inflated bar's root to fill its parent in both directions.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            selectionRoot.setLayoutParams(layoutParams);
            this.listOpsBinding = selectionBar;
            selectionBar.btnClose.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    FensaBexActivity.exitSelectionModeOf(FensaBexActivity.this);
                }
            });
            selectionBar.btnDel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    EventTracker tracker = EventTracker.Companion.getInstance();
                    if (tracker != null) {
                        tracker.logKeyValue("tctGallery_smart_shot_operation", "smart_shot_del_item");
                    }
                    // Sets the lock and disables the button until DeleteResultCallback clears
                    // both. A data refresh that finds the lock set also leaves selection mode.
                    FensaBexActivity.this.getViewModel().setLocked(true);
                    selectionBar.btnDel.setClickable(false);
                    FensaBexActivity.getFensaBexOperations(FensaBexActivity.this).launchDeleteRequest(FensaBexActivity.getGridAdapter(FensaBexActivity.this) != null ? FensaBexActivity.getGridAdapter(FensaBexActivity.this).getSelectedItems() : null, new DeleteResultCallback(FensaBexActivity.this, selectionBar));
                }
            });
            selectionBar.btnDownload.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    // Same lock and disabled button for download, undone by MoveResultCallback.
                    // Unlike delete, no event is logged here.
                    FensaBexActivity.this.getViewModel().setLocked(true);
                    selectionBar.btnDownload.setClickable(false);
                    FensaBexActivity.getFensaBexOperations(FensaBexActivity.this).launchDownloadRequest(FensaBexActivity.getGridAdapter(FensaBexActivity.this) != null ? FensaBexActivity.getGridAdapter(FensaBexActivity.this).getSelectedItems() : null, new MoveResultCallback(FensaBexActivity.this, selectionBar));
                }
            });
            // Share uses a 1500 ms debounce. It sets no lock and leaves selection mode right after
            // handing off the items.
            selectionBar.btnShare.setOnClickListener(new DebouncedClickListener(1500L) {
                @Override
                public void onSafeClick(View v) {
                    Intrinsics.checkNotNullParameter(v, "v");
                    EventTracker tracker = EventTracker.Companion.getInstance();
                    if (tracker != null) {
                        tracker.logKeyValue("tctGallery_smart_shot_operation", "smart_shot_share_item");
                    }
                    FensaBexActivity.getFensaBexOperations(FensaBexActivity.this).shareItems(FensaBexActivity.getGridAdapter(FensaBexActivity.this) != null ? FensaBexActivity.getGridAdapter(FensaBexActivity.this).getSelectedItems() : null);
                    FensaBexActivity.exitSelectionModeOf(FensaBexActivity.this);
                }
            });
        }
        View view = this.listOpsBinding != null ? this.listOpsBinding.getRoot() : null;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        View listTitleBar = binding.listTitleBar;
        Intrinsics.checkNotNullExpressionValue(listTitleBar, "binding.listTitleBar");
        listTitleBar.setVisibility(View.GONE);
        binding.viewpager.setUserInputEnabled(false);
        // Set only after the bar and views are updated; onBackPressed, the grid listener and
        // refreshView read this flag as "in selection mode".
        getViewModel().setDataLoaded(true);
        if (this.gridAdapter != null) {
            // The grid shows checkmarks for items already in the media cache, for example after
            // recreation.
            this.gridAdapter.setSelectionModeAndRefresh(true, getViewModel().getMediaCache());
        }
    }

    /**
     * Reverses every step of enterSelectionMode. It also blanks the count and makes delete and
     * download clickable again, so a later selection starts with tappable buttons even when
     * refreshView, not a callback, ended the last one.
     */
    private final void exitSelectionMode() {
        FensaBexBinding binding = this.activityBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.viewpager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        binding.listOpBackground.setVisibility(View.GONE);
        binding.listOpBackground.setOnClickListener(null);
        if (this.previewController != null) {
            this.previewController.setInteractionEnabled(true);
        }
        View view = this.listOpsBinding != null ? this.listOpsBinding.getRoot() : null;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View listTitleBar = binding.listTitleBar;
        Intrinsics.checkNotNullExpressionValue(listTitleBar, "binding.listTitleBar");
        listTitleBar.setVisibility(View.VISIBLE);
        binding.viewpager.setUserInputEnabled(true);
        // Cleared before the grid refresh, so a grid tap right after this pages instead of
        // toggling.
        getViewModel().setDataLoaded(false);
        if (this.gridAdapter != null) {
            this.gridAdapter.setSelectionModeAndRefresh(false, getViewModel().getMediaCache());
        }
        TextView textView = this.listOpsBinding != null ? this.listOpsBinding.txtSelectCount : null;
        if (textView != null) {
            textView.setText("");
        }
        if (this.listOpsBinding != null) {
            this.listOpsBinding.btnDel.setClickable(true);
            this.listOpsBinding.btnDownload.setClickable(true);
        }
    }

    /**
     * Shows a filled star for the group's best item and an empty one otherwise, null included. The
     * best item's star cannot be tapped, so "set best" is offered only for other items.
     */
    private final void updateBestStar(MediaItem mediaItem) {
        FensaBexBinding fensaBexBinding = this.activityBinding;
        FensaBexBinding fensaBexBinding2 = null;
        if (fensaBexBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fensaBexBinding = null;
        }
        fensaBexBinding.btnSetBest.setImageResource((mediaItem == null || !mediaItem.isBestFensaBex()) ? R.drawable.ic_yellow_star_empty : R.drawable.ic_yellow_star_best);
        FensaBexBinding fensaBexBinding3 = this.activityBinding;
        if (fensaBexBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            fensaBexBinding2 = fensaBexBinding3;
        }
        fensaBexBinding2.btnSetBest.setClickable(!(mediaItem != null && mediaItem.isBestFensaBex()));
    }

    /**
     * Does nothing before the selection bar is inflated. A count of 0 or less blanks the label and
     * disables all three actions; for example, 3 shows "3" and enables them.
     */
    private final void updateSelectedCount(int count) {
        if (this.listOpsBinding != null) {
            this.listOpsBinding.txtSelectCount.setText(count <= 0 ? "" : String.valueOf(count));
            this.listOpsBinding.btnShare.setEnabled(count > 0);
            this.listOpsBinding.btnDownload.setEnabled(count > 0);
            this.listOpsBinding.btnDel.setEnabled(count > 0);
        }
    }

    /**
     * Returns false until the pager adapter exists; otherwise it asks the adapter about the
     * pager's current page.
     */
    public final boolean isZoomedIn() {
        if (this.previewAdapter != null) {
            FensaBexBinding fensaBexBinding = this.activityBinding;
            if (fensaBexBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fensaBexBinding = null;
            }
            return this.previewAdapter.isZoomInState(fensaBexBinding.viewpager.getCurrentItem());
        }
        return false;
    }

    @Override
    public void finish() {
        // While a preview transition runs, finish is dropped, not queued.
        if (this.previewController != null && this.previewController.isTransitioning()) {
            return;
        }
        super.finish();
        // Uses no enter animation for the activity behind and anim_bottom_out as this activity's
        // exit animation.
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }

    public final FensaBexViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    /**
     * Only when the removed index is the one shown at start is the controller told markEndReady.
     */
    public final void onPositionRemoved(int index) {
        if (this.currentPosition == index) {
            if (this.previewController != null) {
                this.previewController.markEndReady();
            }
        }
    }

    /**
     * Returns null instead of Unit when the pager adapter does not exist yet.
     */
    public final Unit resetPreviewScale() {
        if (this.previewAdapter != null) {
            this.previewAdapter.resetAllImage2NotScaleState();
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; default back handling runs only outside selection.
        if (getViewModel().isDataLoaded()) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // After a rotation or resize, the grid is rebound after layout, so span sizes are worked
        // out again from the new width.
        updateGridLayout(newConfig, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Album data is reinitialised before initData reads the group from DataManager.
        DataManager.getInstance().reinitAlbumData();
        // initData must run before the views are built, because initViews reads the list and
        // currentPosition that it sets.
        initData();
        FensaBexBinding fensaBexBinding = FensaBexBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(fensaBexBinding, "inflate(layoutInflater)");
        this.activityBinding = fensaBexBinding;
        if (fensaBexBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fensaBexBinding = null;
        }
        setContentView(fensaBexBinding.getRoot());
        initViews();
        if (this.previewController != null) {
            this.previewController.hideViewPager();
        }
        checkGestureNavigation();
        // Looks up the grid thumbnail of the placeholder of the given type (1 style, 2 sky), or null when there is none.
        Function1<Integer, ImageView> thumbnailLookup = new Function1<Integer, ImageView>() {
            @Override
            public ImageView invoke(Integer id) {
                FensaBexOpModel operations = FensaBexActivity.getFensaBexOperations(FensaBexActivity.this);
                List<MediaItem> items = FensaBexActivity.this.getViewModel().getFensaBexItems();
                // A null list is passed as an empty list; a negative index means no placeholder of
                // that type.
                int pos = operations.findPlaceholderIndex(id, items == null ? CollectionsKt.<MediaItem>emptyList() : items);
                if (pos < 0) {
                    return null;
                }
                FensaBexBinding binding = FensaBexActivity.getBinding(FensaBexActivity.this);
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding = null;
                }
                // Gives null when that row has no bound view holder, for example when it is off
                // screen.
                RecyclerView.ViewHolder holder = binding.mediaList.findViewHolderForAdapterPosition(pos);
                // The cast assumes every holder in this grid is a PreviewViewHolder.
                return holder != null ? ((FensaBexPreviewAdapter.PreviewViewHolder) holder).getThumbnail() : null;
            }
        };
        // Registered once per onCreate. refreshView checks isUpdating on this manager to hold back
        // list changes while a placeholder update runs.
        PlaceHolderUpdateManager placeHolderUpdateManager = new PlaceHolderUpdateManager(this, thumbnailLookup);
        placeHolderUpdateManager.register();
        this.placeHolderManager = placeHolderUpdateManager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FensaBexBinding fensaBexBinding = this.activityBinding;
        if (fensaBexBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fensaBexBinding = null;
        }
        // Removes the page listener that initViews added to the pager.
        fensaBexBinding.viewpager.removeOnPageChangeListener(this.pageChangeListener);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Log.d("FensaBexActivity", "onMultiWindowModeChanged: " + isInMultiWindowMode);
        // Rebuilds the activity. The list, selected index, mute flag and selection come back
        // through the view model.
        recreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().removeDataChangeListener(this.refreshCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataManager.getInstance().addDataChangeListener(this.refreshCallback);
    }

    /**
     * Has only the private constructor, so the static launcher field is its only instance.
     */
    public static final class FensaBexLauncher {
        private FensaBexLauncher() {
        }

        public final void launch(AppCompatActivity activity, MediaItem mediaItem) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(mediaItem, "currentMediaItem");
            Intent intent = new Intent(activity, FensaBexActivity.class);
            // initData reads these two extras back.
            intent.putExtra("INIT_MEDIA_ID", mediaItem.getId());
            intent.putExtra("SMART_SHOT_ID", mediaItem.getFensaBexId());
            activity.startActivity(intent);
            EventTracker tracker = EventTracker.Companion.getInstance();
            if (tracker != null) {
                tracker.logKeyValue("tctGallery_smart_shot_operation", "smart_shot_enter");
            }
        }
    }
}
