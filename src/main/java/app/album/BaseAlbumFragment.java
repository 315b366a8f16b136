/*
 * Base fragment that shows albums in a grid RecyclerView with a drag-select fast scroller and an
 * edit mode; subclasses supply the data source, the menus and the title. The data source is
 * created in onCreateView, started in onResume and stopped in onPause, and onDataChanged copies
 * its three lists into the adapter and switches between the list and the empty view. The column
 * count comes from the list's measured width, so applyLayout runs from one-shot global layout
 * listeners set in onViewCreated and onConfigurationChanged. applyLayout rebuilds the grid manager
 * and rewires the scroller. The edit-mode flag lives on the tracker, and entering or leaving the
 * mode updates the menu, the title and the selection.
 */
package app.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import album.GalleryAlbum;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.mediastore.DataManager;
import ui2.ActivityResultFragment;

import java.util.List;

public abstract class BaseAlbumFragment extends ActivityResultFragment implements AlbumView {
    /**
     * Created in initListeners and rebound to the list each time applyLayout runs.
     */
    private FastScroller selectionScroller;
    private GridLayoutManager layoutManager;
    private int tabIndex = 0;
    /**
     * Geometry callbacks the fast scroller uses to map positions to offsets; built in
     * initListeners.
     */
    private FastScrollHelper.SpanLookup spanCallbacks;
    private FastScrollHelper selectionConfig;
    protected FragmentActivity activity = null;

    /**
     * Copy of spanCallbacks taken in setupLayoutManager; applyLayout hands this copy to
     * selectionConfig.
     */
    private FastScrollHelper.SpanLookup mSpanLookupCallbacks;
    protected Toolbar toolbar;
    private DragSelectRecyclerView recyclerView;
    private AlbumSetAdapter adapter;
    private AlbumDataSource dataSource;
    private FrameLayout emptyView;
    /**
     * The size fields below are filled by computeColumnLayout and stay 0 until the first deferred
     * layout pass runs it.
     */
    private int cellHeight;
    private int itemWidth;
    private int columnCount;
    private int spanCount;
    private ConstraintLayout blankPageView;
    /**
     * Registered by applyLayout; both callbacks only forward to the base class.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * The list's width and height are valid only after the next layout, so applyLayout is deferred
     * to a global layout listener that removes itself after one run. A visible list with no
     * adapter yet gets no re-layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null) {
                // 执行延时
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //移除布局变化监听
                        applyLayout();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //移除布局变化监听
                    applyLayout();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        Log.d("BaseAlbumFragment", "The BaseAlbumFragment onConfigurationChanged =: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Must run before the deferred applyLayout, because setupLayoutManager copies spanCallbacks
     * and applyLayout wires selectionScroller only when it exists.
     */
    private void initListeners() {
        this.spanCallbacks = new CachedSpanSizeLookup() {


            @Override
            public int getItemHeight(int position) {
                return adapter.getCellHeight(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            // The grid's column count. Each item is counted as a whole row of getCellHeight, the
            // cell height over the columns, so the offsets still step by one cell per row.
            @Override
            public int getSpanCount() {
                return BaseAlbumFragment.this.getSpanCount();
            }

            @Override
            public int getSpanIndex(int position) {
                // Uses the grid's own SpanSizeLookup so the index matches where the layout manager
                // put the item; with one span per item, position 7 in 3 columns gives 1.
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return BaseAlbumFragment.this.getSpanCount();
            }
        };
        // Drag is enabled and section labels are disabled for this scroller.
        this.selectionConfig = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return false;
            }
        };
        this.selectionScroller = new FastScroller(getActivity(), this.selectionConfig);
        this.selectionScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float progress) {
            }

            // Passes the middle of the visible range to setLastPosition, e.g. first 10 and last 25
            // give 17; nothing happens unless the list uses a GridLayoutManager.
            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null) {
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        if (gridLayoutManager != null) {
                            int centerPosition = (gridLayoutManager.findFirstVisibleItemPosition() + gridLayoutManager.findLastVisibleItemPosition()) / 2;
                            recyclerView.setLastPosition(centerPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Columns are computed first because getSpanCount reads columnCount. Each item then spans
     * spanCount columns, which computeColumnLayout sets to 1, so one album fills one column.
     */
    private void setupLayoutManager() {
        computeColumnLayout();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        this.layoutManager = layoutManager;
        // If initListeners has not run yet, this stores null.
        this.mSpanLookupCallbacks = this.spanCallbacks;
    }

    /**
     * Reads the measured list size, so it gives usable numbers only after layout. Portrait or
     * multi-window uses 3 columns; full-window landscape uses 6 when half the padded width equals
     * the height exactly, and 5 otherwise.
     */
    private void computeColumnLayout() {
        int recyclerViewWidth = recyclerView.getWidth();
        int recyclerViewHeight = recyclerView.getHeight();
        int callPaddings = getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_left_or_right) * 2;
        int realRecyclerViewWidth = recyclerViewWidth - callPaddings;
        int defaultColumnCount = 3;
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !activity.isInMultiWindowMode()) {
            if (realRecyclerViewWidth / 2 == recyclerViewHeight) {
                defaultColumnCount = 6;
            } else {
                defaultColumnCount = 5;
            }
        } else {
            defaultColumnCount = realRecyclerViewWidth / 2 == recyclerViewHeight ? 3 : 3;
        }
        // For example, a 1080 px list with 16 px side padding gives 1048, minus twice a 4 px half
        // spacing gives 1040, and 3 columns give itemWidth 346 after integer division; cellHeight
        // adds the info board height to that.
        int noSpacingWidth = realRecyclerViewWidth - (getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half) * 2);
        itemWidth = noSpacingWidth / defaultColumnCount;
        //横竖屏时cellHeight 不一样
        cellHeight = itemWidth + getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
        columnCount = defaultColumnCount;
        // spanCount is the number of grid spans one item takes, not the number of columns.
        spanCount = 1;
        Log.d("BaseAlbumFragment", "The BaseAlbumFragment mAlbumColumns =: " + columnCount);
    }

    /**
     * The adapter exists only after onViewCreated, hence the null check.
     */
    protected void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }


    /**
     * The tracker flag is set before invalidateMenu so the rebuilt menu uses the edit resource.
     * The title becomes the selection count, e.g. "3", and the full rebind lets every cell show
     * the mode.
     */
    protected void enterEditMode() {
        setEditMode(true);
        invalidateMenu();
        if (adapter != null){
            setTitle(String.valueOf(adapter.getSelectedItems().size()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops drag auto-scroll first if a drag is active, then clears the flag, restores the albums
     * tab title, rebuilds the menu and drops the selection.
     */
    public void exitEditMode(String title) {
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
            Log.d("BaseAlbumFragment","exit selection mode: stopAutoScroll");
        }
        setEditMode(false);
        setTitle(getString(R.string.tab_albums));
        invalidateMenu();
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public abstract int getNormalMenuRes();

    public abstract int getEditMenuRes();

    //@warning: not sure when can get the columnCount value
    public int getSpanCount() {
        return this.columnCount;
    }

    /**
     * cellHeight over columnCount, e.g. 400 over 3 columns gives 133; columnCount is 0 until
     * computeColumnLayout has run, so this needs the first layout done.
     */
    public int getCellHeight() {
        return cellHeight / columnCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Needs the adapter that onViewCreated builds.
     */
    public List<GalleryAlbum> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    public abstract AlbumDataSource createDataSource();

    /**
     * The flag is kept by getTracker(), not by this fragment, which lets onViewCreated restore
     * edit mode from it.
     */
    public boolean isEditMode() {
        return getTracker().isEditMode();
    }

    public void setEditMode(boolean isEditMode) {
        Log.d("BaseAlbumFragment", "setAlbumEditMode:" + isEditMode);
        getTracker().setEditMode(isEditMode);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * The empty view shows only when all three lists are empty; if the adapter has been built, it
     * gets the same three lists each time.
     */
    @Override
    public void onDataChanged() {
        Log.d("BaseAlbumFragment", "update view");
        if (dataSource.getMediaItems().isEmpty() && dataSource.getGridAlbums().isEmpty() && dataSource.getOthersAlbums().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.updateData(dataSource.getMediaItems(), dataSource.getGridAlbums(), dataSource.getOthersAlbums());
        }
    }

    /**
     * Pairs with start in onResume; auto-scroll is stopped only while in edit mode.
     */
    @Override
    public void onPause() {
        dataSource.destroy();
        super.onPause();
        if (recyclerView != null && isEditMode()) {
            recyclerView.stopAutoScroll();
            Log.d("BaseAlbumFragment","on pause stopAutoScroll");
        }
    }

    /**
     * Builds a new layout manager from the current size on every call, but attaches the adapter
     * only once. The scroll listener is removed before it is added, so repeated calls keep a
     * single copy. Once an adapter is attached, the scroller is detached, given the new span
     * lookup and reattached, so refresh() measures with the new columns.
     */
    public void applyLayout() {
        if (this.recyclerView != null) {
            setupLayoutManager();
            this.recyclerView.setLayoutManager(this.layoutManager);
            if (this.recyclerView.getAdapter() == null && adapter != null) {
                this.recyclerView.setAdapter(adapter);
            }
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.removeOnScrollListener(this.scrollListener);
            this.recyclerView.addOnScrollListener(this.scrollListener);
            if (this.selectionScroller != null && this.recyclerView.getAdapter() != null) {
                this.selectionScroller.setRecyclerView(null);
                this.selectionConfig.setSpanLookup(this.mSpanLookupCallbacks);
                this.selectionScroller.setRecyclerView(this.recyclerView);
                this.selectionScroller.refresh();
            }
        }
    }

    public abstract void setTitle(String title);

    public void invalidateMenu() {
        //invalidate the options menu
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The activity reference is needed by computeColumnLayout and onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            activity = this.getActivity();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared first so the inflated resource replaces the current items instead of
        // adding to them.
        menu.clear();
        if (isEditMode()) {
            inflater.inflate(getEditMenuRes(), menu);
        } else {
            inflater.inflate(getNormalMenuRes(), menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The data source is created once and kept when the view is recreated.
        if (dataSource == null) {
            dataSource = createDataSource();
        }
        View view = inflater.inflate(R.layout.fragment_base_album_set, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        recyclerView = view.findViewById(R.id.fragment_album_recyclerview);
        if (activity != null) {
            //if the layout view not match the navigation, make blank region
            int bottomNavigationBarHeight = DisplayUtils.computeNavigationBarHeight(activity);
            recyclerView.setPadding(0, 0, 0, bottomNavigationBarHeight);
        }
        emptyView = view.findViewById(R.id.empty);
        blankPageView = view.findViewById(R.id.gallery_blank_page_constraintLayout);
        return view;
    }

    /**
     * In BaseAlbumPresenter, reload drops the view, so any later data callbacks return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (dataSource != null) {
            dataSource.reload();
        }
    }

    /**
     * Refreshes the activity reference, then starts the data source before super.onResume; onPause
     * undoes the start.
     */
    @Override
    public void onResume() {
        if (getActivity() != null) {
            activity = this.getActivity();
        }
        DataManager.getInstance().switchStrategy(1);
        dataSource.start();
        super.onResume();
    }

    /**
     * The adapter is built from the tracker's selection and the current lists. applyLayout waits
     * for the first layout pass so the list has a real width, and initListeners runs now, ahead of
     * that pass. An edit mode still set on the tracker is entered again.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AlbumSetAdapter(this, getTracker().getSelection(),
                dataSource.getMediaItems(),
                dataSource.getGridAlbums(),
                dataSource.getOthersAlbums());
        // 执行延时
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除布局变化监听
                applyLayout();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        initListeners();
        if (getTracker().isEditMode()) {
            enterEditMode();
        }
    }
}
