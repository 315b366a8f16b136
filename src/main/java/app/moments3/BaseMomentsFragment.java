/*
 * Shows the moments media grid: a subclass supplies the MomentsHost data source through
 * createProvider, and this class builds a MomentsAdapter over its items and rows and binds a
 * GridLayoutManager plus a fast scroller to a drag-select RecyclerView. Setup is spread over the
 * lifecycle: onCreateView creates the provider and finds the views, and onActivityCreated starts
 * the provider and calls setupLayout. setupLayout creates the adapter and fast scroller, then
 * defers bindRecyclerView until the list has a non-zero size. Each bind recomputes columns and
 * spans in updateLayoutMetrics, so configuration and multi-window changes rebind instead of
 * reusing old metrics. Edit mode and the selected-item set live in the store from getStore(),
 * which the adapter, title and menu all read.
 */
package app.moments3;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.NavBarLayoutListener;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.AccessibilityUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.ralsadex.gallery.utils.ViewModeSettings;
import com.tclhz.gallery.R;

import app.moments2.BaseMomentsPresenter;
import app.moments2.MomentsHost;
import app.moments2.Refreshable;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import ui2.ScopedFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the data source, the album id and how the title is shown. refresh is the
 * Refreshable entry point used to push new provider data into the grid.
 */
public abstract class BaseMomentsFragment extends ScopedFragment implements Refreshable {
    private static final String TAG = "BLLoadMomentsFragment";
    /**
     * Found in onCreateView; most methods below use it without a null check and so assume the view
     * exists.
     */
    protected DragSelectRecyclerView recyclerView;
    protected GalleryActivity galleryActivity = null;
    /**
     * Set only by refresh; revealView reads it to keep the grid hidden while there are no items.
     */
    protected boolean isEmpty;
    /**
     * Created only when null in onCreateView, so it outlives view recreation; started in
     * onActivityCreated and onResume, destroyed in onPause and reloaded in onDetach.
     */
    private MomentsHost mediaProvider;     //数据封装类
    private FrameLayout emptyContainer; //空布局
    private LottieAnimationView noContentAnimation; //展示空布局的动画
    private ConstraintLayout blankPageLayout; //空页面布局
    /**
     * Created ahead of binding in setupLayout, or lazily by bindRecyclerView if still missing.
     */
    private MomentsAdapter adapter; //列表数据值适配器
    private GridLayoutManager layoutManager; //列表RecycleView的布局模式
    private NavBarLayoutListener revealAnimator; //导航栏布局监听器
    /**
     * Equals the measured width divided by columns with integer division, e.g. 1000 / 6 = 166 with
     * the remainder dropped.
     */
    private int itemWidth; //每个内容的宽度
    /**
     * Total spans per grid row; an ordinary cell takes spanCount / columns of them.
     */
    private int spanCount; //网格总跨度数
    private int columns; //列表展示的列数
    /**
     * Used by scrollToPosition to place a target a third of the way down in portrait.
     */
    private int recyclerHeight; // 当前屏幕上的RecycleView布局可视高度
    /**
     * Static, so the value is shared by every instance of this fragment; zero means no landscape
     * width is stored.
     */
    private static int landRecycleViewWidth = 0; //LanScape横屏模式下记录原始宽度
    //慢滑
    private FastScroller fastScroller;
    private FastScrollHelper fastScrollHelper;
    /**
     * Built in setupFastScroller; copied into spanLookup by createLayoutManager and handed to the
     * fast scroller on each bind.
     */
    private FastScrollHelper.SpanLookup cachedSpanLookup;
    private FastScrollHelper.SpanLookup spanLookup;

    //设置recycleview的padding间隙
    private void updateRecyclerPadding() {
        // Does nothing before the host GalleryActivity is known.
        if (galleryActivity != null) {
            // A missing global setting reads as 0, which is treated as button navigation.
            int gestureMode = Settings.Global.getInt(galleryActivity.getContentResolver(), "navigation_bar_gesture_enabled", 0);
            int toolbarHeight = ToolbarHeights.updateAndGetHeight(galleryActivity);
            int buttomHeight = com.ralsadex.gallery.utils.DisplayUtils.computeNavigationBarHeight(galleryActivity);
            int topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.smart_tab_bottom_line_margin_top);

            // In gesture navigation in portrait the status bar height is subtracted, e.g. toolbar
            // 150 + margin 10 - status bar 60 gives 100 px instead of 160 px.
            if (0 != gestureMode && !DisplayUtils.isLandscape(galleryActivity)) {
                recyclerView.setPadding(0, toolbarHeight + topMargin - DisplayUtils.getStatusBarHeight(galleryActivity), 0, buttomHeight);
            } else {
                recyclerView.setPadding(0, toolbarHeight + topMargin, 0, buttomHeight);
            }
        }
    }

    private void createAdapter() {
        // Needs mediaProvider, so it can only run after onCreateView; the selection passed in is
        // the store's set.
        this.adapter = new MomentsAdapter(this, mediaProvider.getMediaItems(), mediaProvider.getRows(), getSelectedItems());
    }

    private boolean isAdapterMissing() {
        return adapter == null;
    }

    /**
     * Only the top margin of the blank page changes; landscape picks one of two dimensions by
     * navigation mode, portrait uses the tab height. The params object is edited in place.
     */
    private void updateEmptyMargin(int orientation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) blankPageLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int gestureMode = Settings.Global.getInt(galleryActivity.getContentResolver(), "navigation_bar_gesture_enabled", 0);
            int topMargin = gestureMode == 0
                    ? R.dimen.empty_page_landscape_margin_top
                    : R.dimen.empty_page_landscape_gesture_margin_top;
            params.setMargins(0,
                    getResources().getDimensionPixelSize(topMargin), 0, 0);
        } else {
            int topMargin = R.dimen.view_pager_tab_height;
            params.setMargins(0,
                    getResources().getDimensionPixelSize(topMargin), 0, 0);
        }
    }

    /**
     * Restores full opacity on the image of every position the adapter reports as clicked. Only
     * positions with an attached view holder are reached; off-screen ones are skipped. Called from
     * onResume.
     */
    private void resetItemAlphas() {
        if (adapter != null) {
            for (int position : adapter.getClickedPositions()) {
                if (recyclerView != null) {
                    Log.d(TAG, "need to reset position =  " + position);
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        ImageView imageItem = viewHolder.itemView.findViewById(R.id.comments_image_item);
                        if (imageItem != null) {
                            imageItem.setAlpha(1f);
                        } else {
                            Log.d(TAG, "viewHolder is null , position =  " + position);
                        }
                    } else {
                        Log.d(TAG, "imageItem is null , position =  " + position);
                    }
                }
            }
        }
    }

    private void setupFastScroller() {
        // The overrides read adapter, layoutManager and spanCount at call time, so they follow
        // later rebinds; getSpanIndex needs createLayoutManager to have run first.
        cachedSpanLookup = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                // The fast scroller's item height is the adapter's span size for that position.
                return adapter.getSpanSize(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return BaseMomentsFragment.this.spanCount;
            }

            @Override
            public int getSpanIndex(int position) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getColumnSpan(position);
            }
        };

        // Labels come from the adapter's section title for a position, and thumb dragging is
        // allowed.
        fastScrollHelper = new FastScrollHelper() {

            @Override
            public boolean supportsLabels() {
                return true;
            }

            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public String getLabelForPosition(int position) {
                return adapter.getSectionTitle(position);
            }
        };

        // Built from getActivity(), so setupLayout must run while attached.
        fastScroller = new FastScroller(getActivity(), fastScrollHelper);

        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            boolean edgeReached;

            @Override
            public void onScrollFraction(float scrollFraction) {
                // True when the list cannot scroll further in one of the two directions, i.e. it
                // sits at the top or bottom, and no selection is in progress; recomputed on every
                // fraction.
                edgeReached = (!recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1)) && !isEditMode();
                // At an edge the activity's own scrolling is re-enabled and immersive mode is
                // left, matching the idle handling in scrollListener.
                if (galleryActivity != null && edgeReached) {
                    galleryActivity.setScrollEnabled(true);
                    galleryActivity.exitImmersiveWithAnimation();
                }

            }

            @Override
            public void onScrollPosition(int scrollPosition) {
                if (recyclerView != null) {
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                            recyclerView.setLastPosition(firstVisibleItem);
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the grid and waits for the navigation bar via NavBarLayoutListener. Any previous
     * listener is detached first so only one drives the view.
     */
    private void animateReveal() {
        Activity activity = getActivity();
        // No reveal once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (revealAnimator != null) {
            revealAnimator.detach();
        }
        View contentView = recyclerView;
        contentView.setVisibility(View.INVISIBLE);
        revealAnimator = new NavBarLayoutListener(
                activity,
                contentView,
                new NavBarLayoutListener.NavBarCallback() {
                    @Override
                    public void onNavBarShown() {
                        // After 300 ms the grid is rebound, which recomputes columns for the new
                        // size, then shown. Handler() uses the calling thread's looper.
                        new Handler().postDelayed(() -> revealView(contentView), 300);
                    }

                    @Override
                    public void onNavBarHidden() {
                        contentView.setVisibility(View.INVISIBLE);
                    }

                    private void revealView(View contentView) {
                        bindRecyclerView();
                        // An empty list stays invisible so the empty container remains the only
                        // content.
                        contentView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                    }
                });
        revealAnimator.attach();
    }

    //更新recycleView布局宽高相关参数
    public void updateLayoutMetrics() {
        Log.d(TAG, "getActivity = " + getActivity());
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();
        // In full-screen landscape a different width reuses the stored landscape width, so the
        // column math stays the same across re-measures.
        if (DisplayUtils.isLandscape(galleryActivity) && !galleryActivity.isInMultiWindowMode()) {
            if (landRecycleViewWidth > 0 && width != landRecycleViewWidth) {
                //横屏模式下，使用上次存储的横屏值，保持显示的一致性
                width = landRecycleViewWidth;
            }
        }
        this.recyclerHeight = height;
        //day view mode
        if (ViewModeSettings.isDefaultMode()) {
            Log.d(TAG, " The BaseLazyLoadMomentsFragment Day view Mode");
            // Portrait and multi-window share the narrow layout, e.g. day mode at 1080 px wide
            // gives 4 columns of 12 spans, 3 spans and 270 px per cell.
            if (this.galleryActivity.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT || galleryActivity.isInMultiWindowMode()) {
                spanCount = 12;
                columns = 4;
                itemWidth = width / 4;
            } else {
                // Integer division: a width exactly twice the height picks the widest grid, e.g.
                // 2400 x 1200 gives 8 columns of 48 spans, 6 spans each; 2401 / 2 is also 1200.
                if (width / 2 == height) {
                    spanCount = 48;
                    columns = 8;
                    itemWidth = width / 8;
                } else {
                    spanCount = 30;
                    columns = 6;
                    itemWidth = width / 6;
                }
            }
        } else {
            //month view mode
            Log.d(TAG, "The BaseLazyLoadMomentsFragment Month view Mode");
            // Month mode uses more, smaller cells in each case: 6, 12 or 10 columns instead of 4,
            // 8 or 6.
            if (this.galleryActivity.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT || galleryActivity.isInMultiWindowMode()) {
                spanCount = 12;
                columns = 6;
                itemWidth = width / 6;
            } else {
                if (width / 2 == height) {
                    spanCount = 48;
                    columns = 12;
                    itemWidth = width / 12;
                } else {
                    spanCount = 30;
                    columns = 10;
                    itemWidth = width / 10;
                }
            }
        }
        // The width just used is stored only for full-screen landscape; any other state clears it
        // to zero so the override above is skipped.
        if (DisplayUtils.isLandscape(galleryActivity) && !galleryActivity.isInMultiWindowMode()) {
            landRecycleViewWidth = width;
        } else {
            landRecycleViewWidth = 0;
        }
        Log.d(TAG, "The BaseLazyLoadMomentsFragment mColumns =: " + this.columns + ", item wh: " + this.itemWidth + ", span count: " + this.spanCount +
                ",width=" + width + ",height=" + height + ",mLandRecycleViewWidth=" + landRecycleViewWidth);
    }

    /**
     * Without a provider the position is returned unchanged; otherwise the neighbor search runs
     * over the provider's current items.
     */
    public int adjustPosition(int position, int mediaId) {
        return mediaProvider != null ? MediaItemNavigator.findNeighborIndex(position, mediaId, mediaProvider.getMediaItems()) : position;
    }

    /**
     * Refreshes every cell so each one shows its selection state; the title becomes the selected
     * count and the menu is rebuilt after a delay.
     */
    public void enterEditMode() {
        setEditMode(true);
        setTitle(String.valueOf(getSelectedItems().size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        invalidateMenu();
    }

    /**
     * Stops any drag-driven auto-scroll before turning drag selection off, then clears the
     * adapter's selection and restores the tab title.
     */
    public void exitEditMode() {
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            //退出选择模式静止滑动
            recyclerView.stopAutoScroll();
            Log.d(TAG, "exit selection mode: stopAutoScroll");
        }
        if (recyclerView != null) {
            recyclerView.setDragSelectActive(false, 0);
        }
        setEditMode(false);
        setTitle(getString(R.string.main_tab_moments));
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public int getColumns() {
        return columns;
    }

    public int getDataType() {
        return mediaProvider.getDataType();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public abstract long getAlbumId();

    public String getLocationTitle(List<MediaItem> photoList) {
        return mediaProvider.formatTitle(photoList);
    }

    public View findViewByPosition(int position) {
        // Assumes a GridLayoutManager is bound; before bindRecyclerView the cast or lookup has
        // nothing to work on.
        return ((GridLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Subclasses override this to set the limit used by exceedsMaxCount.
     */
    public int getMaxCount() {
        return -1;
    }

    /**
     * The store owns the set; the adapter was also given it when created.
     */
    public HashSet<MediaItem> getSelectedItems() {
        return getStore().getSelectedItems();
    }

    public int getMinSelectionCount() {
        return -1;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getSpanSize(int position) {
        // View type 4 fills the full row; every other item takes spanCount / columns, e.g. 12 / 4
        // = 3 spans. Needs the adapter to exist.
        return adapter.getItemViewType(position) == 4 ? getSpanCount() : spanCount / columns;
    }

    @Override
    public void refresh() {
        Log.d(TAG, "update view");
        // Empty data leaves edit mode, since there is nothing to select.
        if (mediaProvider.getMediaItems().size() == 0) {
            setEditMode(false);
        }
        if (mediaProvider.getMediaItems().size() == 0) {
            isEmpty = true;
            recyclerView.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
            updateEmptyMargin(getResources().getConfiguration().orientation);
        } else {
            isEmpty = false;
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.updateData(mediaProvider.getMediaItems(), mediaProvider.getRows());
            // The title shows the selected count only while the activity is on its first tab.
            if (galleryActivity.isOnFirstTab()) {
                setTitle(String.valueOf(getSelectedItems().size()));
            }
        }
    }

    /**
     * Called once, from onCreateView, when no provider exists yet.
     */
    public abstract MomentsHost createProvider();

    /**
     * Returning true makes onCreateView attach the from-bottom layout animation.
     */
    protected boolean shouldAnimateLayout() {
        return false;
    }

    public boolean isEditMode() {
        // Answers false without consulting the store while detached.
        if (getActivity() == null) {
            Log.w(TAG, "isMomentEditMode: return false, cause no activity attach");
            return false;
        }

        return getStore().isEditMode();
    }

    public boolean isAllSelected() {
        // Compares counts only, so equal sizes read as all selected.
        return getSelectedItems().size() == mediaProvider.getMediaItems().size();
    }

    /**
     * Shows a toast naming the limit and returns true when count is above getMaxCount; while
     * detached it returns false even if the count is over.
     */
    public boolean exceedsMaxCount(int count) {
        int maxCount = getMaxCount();
        if (count > maxCount && getActivity() != null) {
            String quantityString = getString(R.string.collage_picture_max_count_toast, String.valueOf(maxCount));
            Toast.makeText(getActivity(), quantityString, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    //设置布局rv
    public void setupLayout() {
        // 提前建立 Adapter
        createAdapter();
        // The listener runs on each layout pass until the list has a real width and height, then
        // binds once and removes itself; a zero width would give zero-sized cells.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = recyclerView.getWidth();
                int height = recyclerView.getHeight();
                //wait for rv calc correct size
                if (width != 0 && height != 0) {
                    bindRecyclerView();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    Log.w(TAG, "loadData: onGlobalLayout -> rv -> " + recyclerView + " with w: " + width + " h: " + height);
                }
            }
        });
        // Built synchronously, so cachedSpanLookup is ready before the deferred bind copies it.
        setupFastScroller();
    }

    /**
     * Turns a media index into an adapter position and scrolls there, returning the adapter
     * position, or the media index when nothing could be mapped.
     */
    public int scrollToPosition(int position, boolean immediate) {
        if (mediaProvider == null) {
            return position;
        }
        MomentsHost dateProvider = this.mediaProvider;
        // A non-immediate scroll first recomputes the presenter's section positions for its date
        // mode.
        if (!immediate && dateProvider instanceof BaseMomentsPresenter) {
            BaseMomentsPresenter presenter = (BaseMomentsPresenter) dateProvider;
            presenter.updateSectionPositions(presenter.getDateMode());
        }
        int size = dateProvider.getMediaItems().size();
        if (size == 0) {
            return position;
        } else if (position >= size) {
            // An index past the end is clamped to the last item.
            position = Math.max(size - 1, 0);
        }

        List<ListItem> rows = this.mediaProvider.getRows();
        // Rows hold each section row followed by its items, so the loop jumps by sectionSize + 1.
        // p starts at 1 for the target section's own row and gains one per section passed.
        int p = 1;
        int count = 0;
        for (int i = 0; i < rows.size(); ) {
            ListItem item = rows.get(i);
            if (item instanceof MomentSection) {
                int sectionSize = ((MomentSection) item).getItemCount();
                count += sectionSize;
                if (position < count) {
                    break;
                }
                i = i + sectionSize + 1;
            }
            p++;
        }
        // Example: sections of 5 and 3 items, media index 6 passes the first section (p = 2) and
        // stops in the second, so p = 2 + 6 = 8, the second item after the second section row.
        p = p + position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        GridLayoutManager gridLayoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) layoutManager;
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            //检查所选项目是否在当前视口内
            if (p >= firstVisibleItem && p <= lastVisibleItem) {
                // 所选项目已经可见，不需要滚动
                return p;
            }
            if (immediate) {
                // The enter transition is held until the next pre-draw, so it starts once the jump
                // below has been laid out; the listener removes itself after one frame.
                galleryActivity.postponeEnterTransition();
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        GridLayoutManager currentLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItem = currentLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItem = currentLayoutManager.findLastCompletelyVisibleItemPosition();
                        Log.d(TAG, "onPreDraw firstCompletelyVisibleItemPosition=" + firstVisibleItem + " lastCompletelyVisibleItemPosition=" + lastVisibleItem);
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        galleryActivity.startPostponedEnterTransition();
                        return true;
                    }
                });
            }
            // Portrait leaves the target a third of the way down, e.g. 600 px for an 1800 px list;
            // landscape puts it at the top.
            gridLayoutManager.scrollToPositionWithOffset(p, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : recyclerHeight / 3);
            recyclerView.smoothScrollBy(0, 1);
        } else {
            return position;
        }
        return p;
    }

    /**
     * Asks each section row to update selection for its items, then refreshes the grid and shows
     * the new selected count.
     */
    public void refreshSelection(boolean isSelect) {
        List<ListItem> rows = mediaProvider.getRows();
        Set<MediaItem> selectedItems = getSelectedItems();
        // Returns without changes when any input is null or empty.
        if (selectedItems == null || mediaProvider.getMediaItems() == null || mediaProvider.getMediaItems().size() <= 0 || rows == null || rows.size() <= 0) {
            return;
        }
        for (int i = 0; i < rows.size(); ) {
            ListItem item = rows.get(i);
            if (item instanceof MomentSection) {
                int sectionSize = ((MomentSection) item).getItemCount();
                item.updateSelection(isSelect, rows, selectedItems);

                // Only a section row moves the index, skipping the section and its items.
                i = i + sectionSize + 1;
            }
        }
        adapter.notifyDataSetChanged();
        setTitle(String.valueOf(selectedItems.size()));
    }

    protected void setEditMode(boolean isEditMode) {
        Log.d(TAG, "setMomentEditMode:" + isEditMode);
        // Without a host GalleryActivity the store flag is not changed either.
        if (galleryActivity != null) {
            getStore().setEditMode(isEditMode);
            if (isEditMode) {
                // Editing switches the accessibility feature off and leaves immersive mode; the
                // activity's own scrolling is disabled while editing.
                AccessibilityUtils.disableFeature();
                galleryActivity.exitImmersiveWithAnimation();
            } else {
                AccessibilityUtils.enableFeature();
            }
            galleryActivity.setScrollEnabled(!isEditMode);
        }
    }


    // 初始化gridLayoutManager
    protected void createLayoutManager() {
        // Metrics come first because the span count goes into the manager's constructor.
        updateLayoutMetrics();
        layoutManager = new GridLayoutManager(getContext(), getSpanCount());
        //慢滑相关
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BaseMomentsFragment.this.getSpanSize(position);
            }
        });
        // Null if setupFastScroller has not run yet.
        spanLookup = cachedSpanLookup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider starts before setupLayout, and setupLayout must precede setLastItemCount
        // because it creates the adapter.
        mediaProvider.start();
        setupLayout();
        adapter.setLastItemCount(getStore().getLastItemCount());
        // Edit mode stored before recreation is re-entered so the title and menu match it.
        if (getStore().isEditMode()) enterEditMode();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Padding is recalculated for the new orientation before any rebind.
        updateRecyclerPadding();
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null) {
                // Empty data is applied first so the reveal keeps the grid hidden; either way
                // animateReveal rebinds once the navigation bar is shown.
                if (mediaProvider.getMediaItems() != null && mediaProvider.getMediaItems().size() == 0) {
                    refresh();
                    animateReveal();
                } else {
                    animateReveal();
                }
            } else {
                // No adapter attached yet means setup never finished, so it is restarted.
                setupLayout();
            }
        } else if (emptyContainer != null && emptyContainer.getVisibility() == View.VISIBLE) {
            // The empty page only needs its margin for the new orientation before the reveal.
            updateEmptyMargin(newConfig.orientation);
            animateReveal();
        }

        if (noContentAnimation != null) {
            noContentAnimation.playAnimation();
        }
        Log.d(TAG, "The BaseLayLoadMomentFragment onConfigurationChanged =: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Any other host leaves galleryActivity unchanged, so the null-guarded paths skip their
        // work.
        if (activity instanceof GalleryActivity) {
            galleryActivity = (GalleryActivity) activity;
        } else {
            Log.e(TAG, "onCreateView: init context failed --> " + activity + ", " + (activity != null ? activity.getIntent() : "null intent???"));
        }
        if (mediaProvider == null) {
            mediaProvider = createProvider();
        }
        View view = inflater.inflate(R.layout.fragment_moments_scale, container, false);
        recyclerView = view.findViewById(R.id.fragment_moments_recyclerview);
        if (recyclerView.getItemAnimator() != null) {
            // Item change animations run for 120 ms.
            recyclerView.getItemAnimator().setChangeDuration(120);
        }
        updateRecyclerPadding();
        emptyContainer = view.findViewById(R.id.empty);
        noContentAnimation = view.findViewById(R.id.no_content_image);
        blankPageLayout = view.findViewById(R.id.gallery_blank_page_constraintLayout);
        ImageView emptyImageView = view.findViewById(R.id.no_content_image);
        updateEmptyMargin(getResources().getConfiguration().orientation);
        if (shouldAnimateLayout()) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.grid_layout_animation_from_bottom);
            recyclerView.setLayoutAnimation(animation);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (revealAnimator != null) {
            revealAnimator.detach();
            revealAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaProvider != null) {
            // The provider is reloaded after the fragment leaves its activity; it is kept, so the
            // next onCreateView reuses it.
            mediaProvider.reload();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateRecyclerPadding();
        if (!isInMultiWindowMode && galleryActivity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onMultiWindowModeChanged");
            if ((ViewModeSettings.isDefaultMode() && 4 == getColumns()) || (ViewModeSettings.isListMode() && 6 == getColumns())) {
                Log.d(TAG, "onMultiWindowModeChanged: UPDATE");
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    if (recyclerView.getAdapter() != null) {
                        // Empty data only needs refresh; otherwise binding waits for the list's
                        // new non-zero size, like setupLayout does.
                        if (mediaProvider.getMediaItems() != null && mediaProvider.getMediaItems().size() == 0) {
                            refresh();
                        } else {
                            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int width = recyclerView.getWidth();
                                    int height = recyclerView.getHeight();
                                    //wait for rv calc correct size
                                    if (width != 0 && height != 0) {
                                        bindRecyclerView();
                                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        Log.w(TAG, "onMultiWindowModeChanged: onGlobalLayout -> rv -> " + recyclerView + " with w: " + width + " h: " + height);
                                    }
                                }
                            });
                        }
                    } else setupLayout();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The provider is destroyed before super.onPause and restarted in onResume.
        mediaProvider.destroy();
        super.onPause();
        // Any drag-driven auto-scroll is stopped while editing so it does not continue in the
        // background.
        if (recyclerView != null && isEditMode()) {
            recyclerView.stopAutoScroll();
            Log.d(TAG, "on pause stopAutoScroll");
        }
    }

    @Override
    public void onResume() {
        // The host is looked up again on resume, and clicked cells get their opacity back before
        // the provider restarts.
        if (getActivity() instanceof GalleryActivity) {
            galleryActivity = (GalleryActivity) getActivity();
        }
        resetItemAlphas();
        mediaProvider.start();
        super.onResume();
    }

    /**
     * Safe to call repeatedly: metrics and the layout manager are rebuilt each time, while the
     * adapter is attached only once.
     */
    public void bindRecyclerView() {
        createLayoutManager();
        if (recyclerView.getAdapter() == null) {
            if (isAdapterMissing()) {
                createAdapter();
            }
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        //添加滑动监听
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        //重新绑定慢滑
        if (fastScroller != null && recyclerView.getAdapter() != null) {
            // The fast scroller is detached, given the new span lookup, then reattached and
            // refreshed so it uses the current grid.
            fastScroller.setRecyclerView(null);
            fastScrollHelper.setSpanLookup(spanLookup);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.refresh();
        }
    }

    //标题
    public abstract void setTitle(String title);

    public void invalidateMenu() {
        // Rebuilds the options menu after 100 ms, skipped if the fragment is detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // invalidate menu if exsiting
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }, 100L);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The empty-state animation plays only while the empty container is visible; the options
        // menu is on only while this page is visible.
        if (isVisibleToUser) {
            if (emptyContainer != null && emptyContainer.getVisibility() == View.VISIBLE) {
                if (noContentAnimation != null) {
                    noContentAnimation.playAnimation();
                }
            } else {
                if (noContentAnimation != null) {
                    noContentAnimation.pauseAnimation();

                }
            }
            setHasOptionsMenu(true);
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        } else {
            setHasOptionsMenu(false);
            if (noContentAnimation != null) {
                noContentAnimation.pauseAnimation();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Tracks scroll position and hands control back to the activity at the list's ends.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The first fully visible row is recorded only once scrolling settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (BaseMomentsFragment.this.recyclerView != null) {
                    if (BaseMomentsFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) BaseMomentsFragment.this.recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                            BaseMomentsFragment.this.recyclerView.setLastPosition(firstVisibleItem);
                        }
                    }
                }
            }
            // Runs on every state change: at the top or bottom, outside edit mode, the activity's
            // scrolling is re-enabled and immersive mode is left.
            if (galleryActivity != null && !isEditMode() && (!recyclerView.canScrollVertically(1) || !recyclerView.canScrollVertically(-1))) {
                galleryActivity.setScrollEnabled(true);
                galleryActivity.exitImmersiveWithAnimation();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scroll deltas go to the activity only outside edit mode and while the accessibility
            // feature is on, which setEditMode turns off for editing.
            if (galleryActivity != null && !isEditMode() && AccessibilityUtils.getFeatureEnabled()) {
                galleryActivity.onScrollDelta(dy);
            }
        }
    };
}
