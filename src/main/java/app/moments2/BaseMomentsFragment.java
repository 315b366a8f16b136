/*
 * Abstract fragment that shows a photo grid in sections. Subclasses supply the data host through
 * createPresenter(), and the fragment renders that host's rows, section headers followed by media
 * rows, in a drag-select RecyclerView with a side fast scroller, or shows an empty view when there
 * is no media. onCreateView finds the views and creates the host once, and onViewCreated builds
 * the adapter and fast scroller. applyLayout then runs after the first layout pass, because column
 * and span counts depend on the measured RecyclerView size. The host is started in onResume and
 * stopped in onPause, and refresh() pushes its current lists into the adapter; edit mode and the
 * selected set live in getStore().
 */
package app.moments2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.mediastore.DataManager;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui2.ScopedFragment;

/**
 * BaseMomentsFragment
 * 基类 Fragment，定义照片墙页面的主要界面逻辑和滚动协议。
 * 作为抽象基类，子类必须实现 createPresenter() 方法来提供具体的 MomentsHost 实现。
 * 定义了页面的显示模式、选择模式、滚动行为等逻辑。
 */
public abstract class BaseMomentsFragment extends ScopedFragment
    implements Refreshable {

    // 成员变量：
    protected Toolbar toolbar;
    // used to display moment content.
    protected DragSelectRecyclerView recyclerView;
    /**
     * Created in onViewCreated, so refresh() and selectAll() only reach the grid after that point.
     */
    protected MomentsAdapter adapter;
    /**
     * Set in onCreateView and again in onResume; updateLayoutMetrics and the toolbar padding read
     * it, so they must not run before onCreateView.
     */
    protected FragmentActivity activity = null;

    // 提供照片墙数据
    protected MomentsHost presenter;
    /**
     * Written by refresh(): true while the host has no media items and the empty view is showing.
     */
    protected boolean isEmpty;
    protected FrameLayout mEmptyView;  //空状态视图

    /**
     * Root of the empty-page content whose top margin applyTopMargin changes with orientation.
     */
    private ConstraintLayout blankPageLayout;
    // 以下是 GridLayoutManager 相关变量，用于控制照片墙的网格布局和列数等
    private GridLayoutManager layoutManager;
    /**
     * Total spans per grid row given to GridLayoutManager; a multiple of columnCount, so every
     * media cell gets a whole number of spans.
     */
    private int spanCount;
    /**
     * Media cells per row; set together with spanCount and itemWidth in updateLayoutMetrics.
     */
    private int columnCount;
    /**
     * Width in pixels of one cell, the RecyclerView width divided by columnCount.
     */
    private int itemWidth;
    // 快速滚动相关
    private FastScroller fastScroller;
    /**
     * Supplies section labels to the fast scroller; built in initSectionScroll.
     */
    private FastScrollHelper fastScrollHelper;
    /**
     * Built in initSectionScroll and only handed to the fast scroller through activeSpanLookup.
     */
    private FastScrollHelper.SpanLookup spanSizeLookup;
    /**
     * Copied from spanSizeLookup in setupLayoutManager; it stays null if setupLayoutManager runs
     * before initSectionScroll.
     */
    private FastScrollHelper.SpanLookup activeSpanLookup;
    /**
     * Height measured in updateLayoutMetrics; scrollToPosition uses half of it as the scroll
     * offset.
     */
    private int recyclerHeight;// RecyclerView 高度

    /**
     * Added by applyLayout. Each time scrolling changes state, it records the first fully visible
     * adapter position into the DragSelectRecyclerView.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        //当滚动状态改变时被调用。
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 使用 GridLayoutManager 来处理滚动位置
            DragSelectRecyclerView recyclerViewRef = BaseMomentsFragment.this.recyclerView;
            if (recyclerViewRef != null && recyclerViewRef.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerViewRef.getLayoutManager();
                if (null != mLayoutManager) {
                    // 记录当前可见位置
                    int firstVisibileItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // findFirstCompletelyVisibleItemPosition gives RecyclerView.NO_POSITION when
                    // no row is fully on screen, and that value is stored as is.
                    recyclerViewRef.setLastPosition(firstVisibileItem);
                }
            }
        }

        //当 RecyclerView 滚动时被调用。
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * 创建了一个分区（section）滚动控制器，主要用于实现快速滚动（fast scrolling）功能。
     */
    private void initSectionScroll() {
        // 创建 SpanLookup 对象，用于查找项的 span 信息
        spanSizeLookup = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                // Passes adapter.getSpanSize straight through as the item height the fast scroller
                // works with.
                return adapter.getSpanSize(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return spanCount;
            }

            @Override
            public int getSpanIndex(int position) {
                // Reads the span index from the grid's own lookup, so it needs the layoutManager
                // made by setupLayoutManager.
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getColumnSpan(position);
            }
        };
        // 初始化 FastScrollHelper 对象，用于提供每个项的 section 信息（如日期分格标题），便于 FastScroller 使用。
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
                // The bubble text during a drag is the adapter's section title for that position.
                return adapter.getSectionTitle(position);
            }
        };
        // 初始化 FastScroller 对象，用于 RecyclerView 的侧边快速拖动、分区显示。
        fastScroller = new FastScroller(getActivity(), fastScrollHelper);
        // While the scroller is dragged, the same last-position bookkeeping as scrollListener
        // runs, because a fast-scroller jump does not pass through onScrollStateChanged.
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float scrollFraction) {
                // 不做任何操作
            }

            @Override
            public void onScrollPosition(int previousPosition) {
                // 使用 GridLayoutManager 来处理可见 item 的 position
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (null != mLayoutManager) {
                        // 记录当前可见位置
                        int firstVisibileItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                        recyclerView.setLastPosition(firstVisibileItem);
                    }
                }
            }
        });
    }

    /**
     * Derives the grid geometry from the RecyclerView's current size, so it gives zeros before the
     * first layout pass; that is why applyLayout runs from global-layout callbacks. Portrait and
     * multi-window use 4 columns on 12 spans; other orientations use 7 columns on 84 spans or 6
     * columns on 30 spans.
     */
    public void updateLayoutMetrics() {
        Log.d("BaseMomentsFragment", "getActivity = " + getActivity() + ",mContext = " + activity);
        int recyclerViewWidth = recyclerView.getWidth();
        int recyclerViewHeight = recyclerView.getHeight();
        recyclerHeight = recyclerViewHeight;
        Configuration configuration = activity.getResources().getConfiguration();

        // 默认竖屏列数为 4
        int numColumns = 4;
        // The span total is chosen so that spanCount / columnCount is whole: 12/4 = 3, 84/7 = 12,
        // 30/6 = 5 spans per cell.
        int spanDivisor = 12;

        // 横屏且非多窗口模式下列数调整
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT && !activity.isInMultiWindowMode()) {
            // 横屏：根据宽高比例决定列数
            if (recyclerViewWidth / 2 == recyclerViewHeight) {
                // Integer division means a 2000×1000 view and a 2001×1000 view both take this
                // 7-column branch, while 2400×1080 falls through to 6 columns.
                numColumns = 7;
                spanDivisor = 84;
            } else {
                numColumns = 6;
                spanDivisor = 30;
            }
        } else {
            // 其它情况保持默认
        }
        // The local variable shadows the field until it is stored below; for example, 1080 px wide
        // in portrait gives 1080 / 4 = 270 px cells.
        int itemWidth = recyclerViewWidth / numColumns;
        // 更新布局参数
        this.spanCount = spanDivisor;
        this.columnCount = numColumns;
        this.itemWidth = itemWidth;
    }

    /**
     * Maps a position to a neighbouring index in the host's media list through MediaItemNavigator;
     * with no host yet, the position comes back unchanged.
     */
    public int adjustPosition(int position, int mediaId) {
        if (presenter == null) {
            return position;
        }
        return MediaItemNavigator.findNeighborIndex(position, mediaId,  presenter.getMediaItems());
    }

    public void resetAdapterSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    // Enter selection mode.
    public void enterEditMode() {
        // Unlike startSelection, this also redraws every cell so the selection marks appear, and
        // rebuilds the options menu.
        setEditMode(true);
        setSubtitle(String.valueOf(getSelectedItems().size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshOptionsMenu();
    }

    public void exitEditMode() {
        if (recyclerView != null) {
            // 停止自动滚动
            if (recyclerView.getDragSelectActiveStatus()) {
                // A drag-select auto-scroll still running would keep scrolling and selecting after
                // edit mode ends, so it is stopped first.
                recyclerView.stopAutoScroll();
                Log.d("BaseMomentsFragment", "exit selection mode: stopAutoScroll");
            }
        }
        setEditMode(false);
        setSubtitle("");
        refreshOptionsMenu();
        if (adapter != null) {
            // Clearing before notifyDataSetChanged makes the redraw show every cell unselected.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public int getDataType() {
        // Dereferences presenter directly, so it needs onCreateView to have created the host.
        return this.presenter.getDataType();//MomentsHost接口的方法
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public abstract long getAlbumId();

    public String getLocationTitle(List<MediaItem> items) {
        return presenter.formatTitle(items);
    }

    public View findViewAt(int index) {
        // Returns null when the row at index has no attached view, for example when it is off
        // screen.
        return ((GridLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(index);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getMaxSelectionCount() {
        // Base value meaning no limit has been set; see checkMaxSelection for how it is compared.
        return -1;
    }

    public HashSet<MediaItem> getSelectedItems() {
        // The selection lives in getStore(), not in the adapter; the adapter is built with this
        // same set in onViewCreated.
        return getStore().getSelectedItems();
    }

    public int getMinSelectionCount() {
        return -1;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getSpanSize(int idx) {
        // Rows of view type 4 take the whole row; every other row gets an equal share, e.g. 84 / 7
        // = 12 spans in the 7-column layout.
        int viewType = adapter.getItemViewType(idx);
        if (viewType == 4){
            return getSpanCount();
        }

        // 非标题行按均分计算 spanSize
        return this.spanCount / columnCount;
    }

    public abstract MomentsHost createPresenter();

    public void startSelection() {
        // Switches edit mode on and shows the current count, without the adapter redraw or menu
        // refresh that enterEditMode performs.
        setEditMode(true);
        setSubtitle(String.valueOf(getSelectedItems().size()));
    }

    public boolean isVideoLimitReached(HashSet<MediaItem> selectedItems) {
        // The base fragment never reports a video limit.
        return false;
    }


    @Override
    public void refresh() {
        // Does nothing until onViewCreated has made the adapter. After that it toggles the grid
        // and the empty view from the host's item count, then hands the host's lists to the
        // adapter.
        if (adapter != null) {
            Log.d("BaseMomentsFragment", "update view");
            // An empty library forces edit mode off, so an empty screen is never left in selection
            // mode.
            if (presenter.getMediaItems().size() == 0) {
                setEditMode(false);
            }
            // 无数据时显示空视图
            if (0 == presenter.getMediaItems().size()) {
                isEmpty = true;
                recyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                isEmpty = false;
                recyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                // The adapter is given the host's live lists, which the host clears and refills in
                // place.
                adapter.updateItems(presenter.getMediaItems(), presenter.getRows());
            }
        }
    }
    // 允许子类覆写动画行为
    protected boolean shouldAnimateLayout() {
        // Base value; when a subclass returns true, onCreateView installs the bottom-up layout
        // animation.
        return false;
    }
    public boolean isInEditMode() {
        // While detached it answers false without consulting getStore(); onPause relies on this
        // when it checks edit mode.
        if (getActivity() == null) {
            Log.w("BaseMomentsFragment", "isMomentEditMode: return false, cause no activity attach");
            return false;
        }
        return getStore().isEditMode();
    }

    // 是否全选
    public boolean isAllSelected() {
        // Compares counts only: with 0 media items and 0 selected it answers true.
        return this.getSelectedItems().size() == presenter.getMediaItems().size();
    }

    public boolean checkMaxSelection(int selectedItemCount) {
        // With the base value of -1, any count of zero or more is over the limit while attached.
        int maxSelectionCount = getMaxSelectionCount();
        // 如果选择的图片数量大于最大选择数量，提示toast并返回true
        if (selectedItemCount > maxSelectionCount && getActivity() != null) {
            showToast(getString(R.string.collage_picture_max_count_toast, String.valueOf(maxSelectionCount)));
            return true;
        }
        return false;
    }

    /**
     * Does nothing in the base fragment, so the limit message is only seen when this is
     * overridden.
     */
    public void showToast(String message) {}

    protected void applyTopMargin(int orientation) {
        //设置页面边距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) blankPageLayout.getLayoutParams();
        // The margin object is changed in place. Any orientation other than landscape resets it to
        // 0, so a margin set earlier does not remain after rotating back.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时才加
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.empty_page_landscape_margin_top), 0, 0);
        } else {
            // 恢复为 0（避免残留）
            params.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Converts a media index into an adapter position by counting the section header rows in front
     * of it, then scrolls so the row sits half a RecyclerView height from the top. It returns the
     * adapter position, or the index unchanged when there is no host, no RecyclerView or no grid
     * manager.
     */
    public int scrollToPosition(int index, boolean smooth) {
        if (presenter == null) {
            return index;
        }
        if(recyclerView == null){
            return index;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int total = presenter.getMediaItems().size();
            // 越界时取最后一项
            int clampedIndex;
            // Out-of-range indexes snap to the last item, for example index 15 with 10 items
            // becomes 9. With no items, total - 1 is -1 and is raised to 0.
            if (index >= total) {
                int correctedIndex = total - 1;
                if (correctedIndex <= 0) {
                    correctedIndex = 0;
                }
                clampedIndex = correctedIndex;
            } else {
                clampedIndex = index;
            }

            List<ListItem> items = presenter.getRows();
            int count = 0;
            // Begins at 1 for the first header and grows by one for each section passed over, so
            // it equals the number of header rows at or before the target.
            int startPosition = 1;

            int i = 0;
            while (i < items.size()) {
                ListItem item = items.get(i);
                if (item instanceof MomentSection) {
                    MomentSection section = (MomentSection) item;
                    // getItemCount() 返回当前 section 中的数据项总数
                    count += section.getItemCount();
                    // count is the running total of media items up to the end of this section, so
                    // the first section whose total exceeds the index contains it.
                    if (clampedIndex < count) {
                        break;
                    }
                    // Jumps over the header and its media rows to the next header, which relies on
                    // getItemCount() equalling the number of media rows after this header.
                    // Example: sections of 3 and 5 items with index 4 give count 3, then count 8,
                    // break, startPosition 2, finalIndex 6.
                    i += section.getItemCount() + 1;
                }
                startPosition++;
            }
            // 目标位置 = 数据索引 + 其前面（含所在分区）的标题行数
            final int finalIndex = startPosition + clampedIndex;
            // A target already between the first and last visible positions is left where it is,
            // so nothing moves.
            int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            // 目标位置已在可见范围内则直接返回
            if (finalIndex >= firstVisiblePosition && finalIndex <= lastVisiblePosition) {
                return finalIndex;
            }

            if (smooth) {
                Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    // For a smooth request, the host activity's enter transition waits until the
                    // next pre-draw, so it starts only after the scrolled grid is ready to draw.
                    hostActivity.postponeEnterTransition();
                    recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the postponed transition is
                            // started only once.
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            hostActivity.startPostponedEnterTransition();
                            return true;
                        }
                    });
                }
            }
            // 以半个 RecyclerView 高度为偏移定位目标项
            gridLayoutManager.scrollToPositionWithOffset(finalIndex, recyclerHeight / 2);
            // This one-pixel smooth scroll changes the scroll state, which makes scrollListener
            // record the new first visible position after the jump.
            recyclerView.smoothScrollBy(0, 1);
            return finalIndex;
        }
        return index;
    }
    // 实现全选的方法
    public void selectAll(boolean isSelectedAll) {
        // Marks every item selected or unselected by walking section header rows, letting each
        // section update its rows and the shared selected set. It then redraws the grid and shows
        // the new count as the subtitle.
        List<ListItem> items = presenter.getRows();
        Set<MediaItem> selectSet = getSelectedItems();
        // 已选集合、媒体项集合及分区列表均不为空时才进行全选/全不选
        if (selectSet == null) {
            return;
        }
        if (presenter.getMediaItems() == null) {
            return;
        }
        if (!(presenter.getMediaItems().size() > 0)) {
            return;
        }
        if (items == null) {
            return;
        }
        if (!(items.size() > 0)) {
            return;
        }

        // 按分区遍历
        int i = 0;
        // Visits only header rows: each step jumps by that section's item count plus its own
        // header row.
        while (i < items.size()) {
            ListItem item = items.get(i);
            // 如果媒体项是 MomentSection 类型，则进行以下操作
            if (item instanceof MomentSection) {
                // 将该分区的媒体项标记为已选中或未选中状态，并同步到已选集合中
                item.updateSelection(isSelectedAll, items, selectSet);
                // 跳到下一个分区
                i += ((MomentSection) item).getItemCount() + 1;
            }
        }
        // 通知适配器更新媒体项数据
        adapter.notifyDataSetChanged();
        // 更新标题显示已选中数量
        setSubtitle(String.valueOf(selectSet.size()));
    }

    protected void setEditMode(boolean editMode) {
        Log.d("BaseMomentsFragment", "setMomentEditMode:" + editMode+",mContext="+activity);
        // Edit mode is kept in getStore(), which is where isInEditMode reads it.
        getStore().setEditMode(editMode);
    }

    /**
     * 创建 GridLayoutManager 并设置 span 查找。
     */
    protected void setupLayoutManager() {
        // The metrics must be computed first because GridLayoutManager is constructed with the
        // span count.
        updateLayoutMetrics();
        //创建网格布局管理器
        layoutManager = new GridLayoutManager(getContext(), getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BaseMomentsFragment.this.getSpanSize(position);
            }
        });
        // Whatever spanSizeLookup holds at this moment is what applyLayout gives to the fast
        // scroller.
        activeSpanLookup = spanSizeLookup;
    }

    /**
     * 设置 RecyclerView 布局和适配器。
     * 处理布局的初始化和上下文变化。
     */
    public void applyLayout() {
        // Rebuilds the grid manager on every call, since column count can change with orientation
        // or window size.
        setupLayoutManager();
        // 设置RecyclerView的Layout和Adapter
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器（只设置一次）
        if (recyclerView.getAdapter() == null) {
            // The adapter is attached only the first time; later calls reuse it, so existing items
            // and selection state are not rebound.
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }
        recyclerView.setHasFixedSize(true);
        // Removing before adding keeps repeated applyLayout calls from stacking duplicate scroll
        // listeners.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        // 初始化快速滚动控制器（如果可用）
        if (fastScroller != null && recyclerView.getAdapter() != null) {
            // Unbinding first lets the new span lookup take effect before the scroller attaches to
            // the RecyclerView again.
            fastScroller.setRecyclerView(null);// 先解除之前绑定的 RecyclerView
            fastScrollHelper.setSpanLookup(activeSpanLookup);
            fastScroller.setRecyclerView(recyclerView);// 绑定当前 RecyclerView
            // 更新快速滚动条，以适应 RecyclerView 的内容变化
            fastScroller.refresh();
        }
    }

    /**
     * 更新标题为指定的字符串。
     */
    public abstract void setSubtitle(String title);

    // 确保 Action Bar 菜单项的状态和显示在用户界面与当前窗口模式保持一致。
    public void refreshOptionsMenu() {
        // Does nothing while detached.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Handles configuration changes such as screen orientation or window mode changes.
     * Adjusts the layout accordingly.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Toolbar padding is reapplied because it depends on the activity's current configuration.
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        // New sizes are only known after the next layout pass, so applyLayout is deferred to a
        // one-shot global-layout listener. An empty grid is skipped unless the empty view is
        // showing.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null) {
                // 在布局完成后应用布局设置
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        applyLayout();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else if (mEmptyView.getVisibility() == View.VISIBLE) {
            // The empty page first gets the margin for the new orientation; then the grid is
            // rebuilt as well, so it matches the new size once data arrives.
            applyTopMargin(newConfig.orientation);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 空数据获取的屏幕自适应处理
                    applyLayout();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        Log.d("BaseMomentsFragment", "The BaseMomentsFragment onConfigurationChanged =: " + newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 用于创建和配置Fragment的布局视图的方法。
    // 初始化 RecyclerView 及空视图,并设置相应的设置。
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity reference is cached so layout code can use it when getActivity() is not
        // called.
        if (getActivity() != null) {
            activity = getActivity();
        }
        // The host is created only once and kept across view recreation, so its lists stay the
        // same objects the adapter holds.
        if (presenter == null) {
            presenter = createPresenter();
        }

        if (getActivity() != null) {
            // 重设窗口背景色
            getActivity().getWindow().getDecorView().
                    setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }

        View rootView = inflater.inflate(R.layout.fragment_moments, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);

        recyclerView = (DragSelectRecyclerView) rootView.findViewById(R.id.fragment_moments_recyclerview);
        // The drag-select hotspot offset is set to minus the toolbar height.
        recyclerView.setHotspotOffsetTop(-ToolbarHeights.getHeight());
        mEmptyView = (FrameLayout) rootView.findViewById(R.id.empty);
        blankPageLayout = (ConstraintLayout)rootView.findViewById(R.id.gallery_blank_page_constraintLayout);

        //设置页面下滑距离top
        int orientation = getResources().getConfiguration().orientation;
        // The empty page margin is set up front to match the orientation at creation time.
        applyTopMargin(orientation);
        if(shouldAnimateLayout()){
            // 自定义的布局动画
            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.grid_layout_animation_from_bottom);
            recyclerView.setLayoutAnimation(layoutAnimationController);
        }

        return rootView;
    }

    // 当 Fragment 与其所在 Activity 解除关联时触发，断开 Presenter 对视图的引用。
    @Override
    public void onDetach() {
        // Lets the host drop its view and context references while the fragment is detached.
        if (presenter != null) {
            presenter.reload();
        }
        super.onDetach();
    }

    //当 Fragment 暂停时触发，即当 Fragment 变为非前台时被调用。
    @Override
    public void onPause() {
        // Stops the host, which unregisters its data listener; onResume registers it again through
        // start().
        presenter.destroy();
        super.onPause();
        if (recyclerView != null) {
            if (isInEditMode()) {
                recyclerView.stopAutoScroll();
                Log.d("BaseMomentsFragment", "on pause stopAutoScroll");
            }
        }

    }

    @Override
    public void onResume() {
        // The host is started only when attached; start() loads data and registers for change
        // callbacks.
        DataManager.getInstance().switchStrategy(1);
        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            presenter.start();
        }
        super.onResume();
    }

    /**
     * 初始化视图后的其他设置,包括适配器的创建、布局的设置、快速滚动控制器的初始化等。
     * @param view The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *            from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter shares the host's media list, its row list and the store's selected set
        // instead of copies of them.
        adapter = new MomentsAdapter(this, presenter.getMediaItems(), presenter.getRows(), this.getSelectedItems());

        // Applying the layout waits for the first layout pass, because updateLayoutMetrics needs
        // the measured width and height; the listener removes itself after one run.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyLayout();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Runs before that deferred callback, so fastScroller and spanSizeLookup exist when
        // applyLayout first checks them.
        initSectionScroll();
        // Display the size summary.
        String numberTitle = String.valueOf(getSelectedItems().size());
        // Shows the current selection count as soon as the view exists.
        setSubtitle(numberTitle);
    }
}
