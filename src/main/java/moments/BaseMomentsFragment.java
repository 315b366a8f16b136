/*
 * Shows a subclass-chosen set of media items in a sectioned grid, with date headers spanning full
 * rows, plus edit-mode selection and a fast scroller. onCreateView gets the presenter from
 * createPresenter(). onViewCreated builds the adapter over the presenter's item and section lists
 * and the shared selectedItems set. It then registers a one-shot layout listener that calls
 * setupRecyclerView, which computes grid metrics, installs the GridLayoutManager and attaches the
 * fast scroller. onResume starts the presenter and onPause destroys it. The presenter calls
 * updateView when its sections are rebuilt, and edit mode is entered and left through
 * enterEditMode and exitEditMode.
 */
package moments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.smartalbums.smartmoments.SmartAlbumShowActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public abstract class BaseMomentsFragment extends Fragment {
    /**
     * Created in onCreateView only when null, so the same presenter survives view recreation.
     */
    protected MomentsDataSource presenter;
    protected SmartMomentAdapter adapter;
    /**
     * The adapter receives this same set, and enterEditMode shows its size as the title.
     */
    protected HashSet<MediaItem> selectedItems = new HashSet<>();
    private GridLayoutManager layoutManager;
    /**
     * Window width divided by the column count, for example 1080 / 4 = 270 in portrait.
     */
    private int columnWidth;
    private int screenHeight;
    /**
     * Total span count of the grid, always a multiple of columnCount, so one item spans cellCount
     * / columnCount.
     */
    private int cellCount;
    private int columnCount;
    private FastScroller fastScroller;
    private FastScrollHelper fastScrollHelper;
    /**
     * spanLookup is built in initFastScroll. setupLayoutManager copies it to activeSpanLookup,
     * which setupRecyclerView hands to the fast scroll helper.
     */
    private FastScrollHelper.SpanLookup spanLookup, activeSpanLookup;
    /**
     * Set only when the host is a SmartAlbumShowActivity. updateGridMetrics dereferences it with
     * no check, so it must be set before the grid is set up.
     */
    protected SmartAlbumShowActivity smartActivity = null;
    private boolean mMomentEditMode = false;
    protected DragSelectRecyclerView recyclerView;
    protected ActionBar actionBar;
    /**
     * Records the middle of the completely visible range as the recycler's last position whenever
     * the scroll state changes.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int
                newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (BaseMomentsFragment.this.recyclerView != null && BaseMomentsFragment.this.recyclerView.getLayoutManager()
                    instanceof GridLayoutManager) {
                GridLayoutManager manager = (GridLayoutManager) BaseMomentsFragment.this.recyclerView.getLayoutManager();
                if (manager != null) {
                    // For example, first 10 and last 30 give 20. With no completely visible item
                    // both calls return NO_POSITION (-1), giving -1.
                    int centerPos = (manager.findFirstCompletelyVisibleItemPosition() + manager.findLastCompletelyVisibleItemPosition()) / 2;
                    BaseMomentsFragment.this.recyclerView.setLastPosition(centerPos);
                }

            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int
                dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Must run before the first global layout, because setupRecyclerView only attaches the fast
     * scroller when fastScroller is non-null.
     */
    private void initFastScroll() {
        // Feeds the fast scroller the grid's geometry from the adapter. getSpanIndex delegates to
        // layoutManager, so setupLayoutManager must have run before the scroller queries it, and
        // setupRecyclerView ensures that.
        spanLookup = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                // Reports the adapter's getSpanSize value as the item height.
                return adapter.getSpanSize(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return cellCount;
            }

            @Override
            public int getSpanIndex(int pos) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(pos, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanForPosition(position);
            }

        };
        // Turns on drag and labels. The bubble label for a position is the adapter's item title.
        fastScrollHelper = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }

            @Override
            public String getLabelForPosition(int position) {
                return adapter.getItemTitle(position);
            }
        };
        fastScroller = new FastScroller(getActivity(), fastScrollHelper);
        // Scroll fractions are ignored. Each reported position instead recomputes the center of
        // the completely visible range, the same way scrollListener does.
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {

            // These only keep the last computed values between callbacks.
            private int firstVisibleItem = 0;
            private int lastVisibleItem = 0;
            private int centerPos = 0;

            @Override
            public void onScrollFraction(float scrollFraction) {
            }

            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null) {
                        firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                        lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        centerPos = (firstVisibleItem + lastVisibleItem) / 2;
                        recyclerView.setLastPosition(centerPos);
                    }
                }

            }

        });
    }

    private void showToast(String message) {
    }

    public void updateGridMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the full display size from the host activity.
        smartActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        int windowHeight = dm.heightPixels;
        // Stored before any halving, and used later as the scroll offset in
        // scrollToTransitionPosition.
        screenHeight = windowHeight;
        int currentOrientation = smartActivity.getResources().getConfiguration().orientation;
        int columns;
        int cellCount;
        // Portrait gives 4 columns and 12 spans, so each item spans 3. Landscape gives 6 columns
        // and 30 spans (5 each). When half the width equals the height exactly, landscape instead
        // gives 7 columns and 84 spans (12 each).
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {  // Portrait
            columns = 4;
            cellCount = columns * 3;
            windowHeight = windowHeight / 2;
        } else {  // Landscape
            cellCount = 6 * 5;
            columns = 6;
            if ((windowWidth / 2) == windowHeight) {
                cellCount = 7 * 12;
                columns = 7;
            }
        }
        columnWidth = windowWidth / columns;
        this.cellCount = cellCount;
        this.columnCount = columns;
        Log.d("BSmartMomentsFragment", "The BaseMomentsFragment mColumns =: " + columnCount);

    }

    /**
     * Clears the adapter's selection without notifying it of a data change.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Returns without any change when SmartAlbumLabels.isSupported() is true.
     */
    public void enterEditMode() {
        if (SmartAlbumLabels.isSupported()) {
            return;
        }
        setEditMode(true);
        setTitle(String.valueOf(this.selectedItems.size()));
        RecyclerView.Adapter<?> adapter = this.adapter;
        if (adapter != null) {
            // Rebinds every row so cells redraw in their selection state.
            adapter.notifyDataSetChanged();
        }
        // Makes the activity rebuild its options menu for the new mode.
        invalidateMenu();
    }

    public void exitEditMode() {
        // A drag selection still auto-scrolling is stopped before the mode changes.
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
            Log.d("BSmartMomentsFragment", "exit selection mode: stopAutoScroll");
        }
        setEditMode(false);
        setTitle(getString(R.string.main_tab_moments));
        invalidateMenu();
        if (this.adapter != null) {
            // Selection is cleared first, so the full rebind draws every cell unselected.
            this.adapter.clearSelection();
            this.adapter.notifyDataSetChanged();
        }
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public abstract long getSourceId();

    public String getSelectionTitle(List<MediaItem> items) {
        return presenter.getSelectionLabel(items);
    }

    /**
     * Throws NullPointerException if no layout manager is set, and ClassCastException if it is not
     * a GridLayoutManager. Returns null for a position that is not laid out.
     */
    public View findViewAtPosition(int position) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        LinearLayoutManager checkedManager = Objects.requireNonNull(manager);
        return checkedManager.findViewByPosition(position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Base value. checkMaxCount compares against it, so subclasses override it to set a limit.
     */
    public int getMaxSelectionCount() {
        return -1;
    }

    public HashSet<MediaItem> getSelectedItems() {
        return this.selectedItems;
    }

    public int getMinSelectionCount() {
        return -1;
    }

    public int getSpanCount() {
        return cellCount;
    }

    // Headers (view type 4) span the whole row, other items take one column.
    public int getSpanSizeAt(int position) {
        // Portrait example: cellCount 12 and columnCount 4 give a header span of 12 and an item
        // span of 3.
        if (adapter.getItemViewType(position) == 4) {
            return getSpanCount();
        }
        return (cellCount / columnCount);
    }

    public abstract MomentsDataSource createPresenter();

    boolean isVideoLimitReached(HashSet<MediaItem> selectedItems) {
        return false;
    }

    public boolean isEditMode() {
        return mMomentEditMode;
    }

    /**
     * When true, updateView leaves edit mode once the presenter has no items.
     */
    public boolean isAutoExitEnabled() {
        return true;
    }

    public boolean checkMaxCount(int selectionCount) {
        int maxCount = getMaxSelectionCount();
        // With the base maximum of -1, any count of zero or more is over the limit while the
        // fragment is attached.
        if (selectionCount > maxCount && getActivity() != null) {
            showToast(getString(R.string.collage_picture_max_count_toast, String.valueOf(maxCount)));
            return true;
        }
        return false;
    }

    public int scrollToTransitionPosition(int position, int mediaId, boolean postpone) {
        Log.d("tt1", "scrollToCurrentTransitionPosition: " + position);
        if (null == presenter) {
            return position;
        }

        // Converts an item index to an adapter position by adding the number of headers before it.
        // Scrolls only when that position is off screen.
        int itemCount = presenter.getItems().size();

        int nextPosition = MediaItemNavigator.findNeighborIndex(position, mediaId, presenter.getItems());
        if (nextPosition >= itemCount) {
            // Clamps to the last item, or to 0 for an empty list.
            nextPosition = Math.max(itemCount - 1, 0);
        }
        int offset = 0;
        // Each section's count is its header's adapter position. Example with headers at 0 and 4
        // and nextPosition 3: offset 0 tests 0 > 3 and offset 1 tests 4 > 4, both false, so the
        // loop ends at offset 2 and gives adapter position 5. For nextPosition 2 it breaks at
        // offset 1 (4 > 3), giving 3.
        for (; offset < presenter.getSections().size(); offset++) {
            Counter counter = presenter.getSections().get(offset);
            if (counter.getCount() > nextPosition + offset) {
                break;
            }
        }
        int adapterPosition = nextPosition + offset;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) layoutManager;
            int firstVisibleItem = glm.findFirstVisibleItemPosition();
            int lastVisibleItem = glm.findLastVisibleItemPosition();
            // Partly visible rows count as visible here, so those cases do not scroll.
            if (adapterPosition < firstVisibleItem || adapterPosition > lastVisibleItem) {
                // The shared element may not exist until the list has scrolled. The enter
                // transition is held until the recycler's next pre-draw, and the listener removes
                // itself so it resumes the transition once.
                if (postpone) {
                    // Postpone the shared element enter transition.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.postponeEnterTransition();
                        recyclerView.getViewTreeObserver()
                                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                        activity.startPostponedEnterTransition();
                                        return true;
                                    }
                                });
                    }
                }
                // Places the target row half a screen height below the top of the list.
                glm.scrollToPositionWithOffset(adapterPosition, screenHeight / 2);
                // A one-pixel smooth scroll changes the scroll state, which runs scrollListener so
                // the recorded center matches the new position.
                recyclerView.smoothScrollBy(0, 1);
            }
            return adapterPosition;
        }
        // Without a grid manager the item index is returned, not an adapter position.
        return nextPosition;
    }

    /**
     * 设置时刻编辑模式。
     *
     * @param momentEditMode 是否进入或退出时刻编辑模式的布尔值。
     */
    public void setEditMode(final boolean momentEditMode) {
        Log.d("BSmartMomentsFragment", "setMomentEditMode:" + momentEditMode + ",mContext=" + smartActivity);
        // Leaving edit mode clears the dirty flag of every presenter section. It needs a non-null
        // presenter.
        mMomentEditMode = momentEditMode;
        if (!momentEditMode) {
            for (Counter section : presenter.getSections()) {
                section.setDirty(false);
            }
        }
    }

    public void updateView() {
        Log.d("BSmartMomentsFragment", "update view");
        // The adapter exists only after onViewCreated, so earlier presenter callbacks only log.
        if (adapter != null) {
            if (presenter.getItems().size() == 0 && isAutoExitEnabled()) {
                setEditMode(false);
            }
            adapter.updateData(presenter.getItems(), presenter.getSections());
        }
    }

    protected void setupLayoutManager() {
        // Metrics are recomputed first so the span count matches the current orientation.
        updateGridMetrics();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanSizeAt(position);
            }
        });
        this.layoutManager = layoutManager;
        activeSpanLookup = this.spanLookup;
    }

    public void setupRecyclerView() {
        setupLayoutManager();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(this.layoutManager);
            // The adapter is attached only once. Later calls only swap the layout manager.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            recyclerView.setHasFixedSize(true);
            // Removing before adding keeps a repeated setup from registering the listener twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            if (fastScroller != null && recyclerView.getAdapter() != null) {
                // Detaching and reattaching makes the scroller pick up the new span lookup and
                // grid before refresh.
                fastScroller.setRecyclerView(null);
                fastScrollHelper.setSpanLookup(activeSpanLookup);
                fastScroller.setRecyclerView(recyclerView);
                fastScroller.refresh();
            }
        }
    }

    public abstract void setTitle(String title);

    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Rebuilds the grid so the column count follows the new orientation.
        setupRecyclerView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SmartAlbumShowActivity) {
            smartActivity = (SmartAlbumShowActivity) getActivity();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }
        View root = inflater.inflate(R.layout.fragment_moments, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (smartActivity != null) {
            smartActivity.setSupportActionBar(toolbar);
            actionBar = smartActivity.getSupportActionBar();
        }
        recyclerView = root.findViewById(R.id.fragment_moments_recyclerview);
        if (smartActivity != null) {
            // Pads the list bottom by the navigation bar height that DisplayUtils computes.
            int paddingBottom = DisplayUtils.computeNavigationBarHeight(smartActivity);
            recyclerView.setPadding(0, 0, 0, paddingBottom);
        }
        return root;
    }

    @Override
    public void onDetach() {
        // In BaseMomentsPresenter, reload drops the view reference, so later data callbacks return
        // early.
        presenter.reload();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Unregisters the presenter's data callback. onResume registers it again through start().
        presenter.destroy();
        super.onPause();
        // Stops any running drag auto-scroll when paused in edit mode.
        if (recyclerView != null && isEditMode()) {
            recyclerView.stopAutoScroll();
            Log.d("BSmartMomentsFragment", "on pause stopAutoScroll");
        }
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof SmartAlbumShowActivity) {
            smartActivity = (SmartAlbumShowActivity) getActivity();
        }
        // Registers for data changes each time the fragment resumes.
        presenter.start();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the presenter's current lists and the shared selectedItems set.
        adapter = new SmartMomentAdapter(this, presenter.getItems(), presenter.getSections(), selectedItems);
        // Runs setupRecyclerView once, after the first layout pass, when the view has its real
        // size.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Set up the list once, after the first layout pass.
                setupRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Runs before that first layout, so fastScroller already exists when setupRecyclerView
        // checks it.
        initFastScroll();
    }
}
