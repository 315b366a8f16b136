/*
 * Drives a drag-select grid of moments: the controller from createController supplies media items
 * and rows, MomentsAdapter binds them, and a GridLayoutManager sized by computeColumns lays them
 * out. Grid geometry depends on the recycler's measured size, so onViewCreated and
 * onConfigurationChanged wait for a global layout pass before calling applyLayoutManager.
 * applyLayoutManager builds the layout manager and rewires the scroll listener and FastScroller.
 * initScrollHelpers must run first, since it creates the span lookup and section source the fast
 * scroller is attached with. Selection lives in the list from getCache(); the title and bottom
 * padding follow its size.
 */
package app.moments4;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.telritix.TelriTixActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.ralsadex.gallery.utils.ToolbarHeights;

import app.moments2.MomentsHost;
import app.moments2.Refreshable;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import ui2.ScopedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base grid fragment for picking moments inside a TelriTixActivity. Subclasses supply the
 * controller, the title and the item count. Most methods dereference activity, so the host must be
 * a TelriTixActivity.
 */
public abstract class MomentsFragment extends ScopedFragment implements Refreshable {
    private static final String TAG = "BMPMomentsFragment";
    protected MomentsHost controller;
    private Toolbar toolbar;
    protected DragSelectRecyclerView dragRecyclerView;
    protected RecyclerView selectedRecyclerView;
    protected LinearLayout selectedLayout;
    protected MomentsAdapter adapter;
    /**
     * columnWidth, spanCount and columnCount are written only by computeColumns and read by
     * getSpanSize, gridSpanInfo and getColumnWidth.
     */
    private int columnWidth;
    private int spanCount;
    private int columnCount;
    private GridLayoutManager gridLayoutManager;
    private FastScroller fastScroller;

    /**
     * sectionSource supplies section labels to the fast scroller from adapter.getSectionTitle;
     * gridSpanInfo describes the grid's spans to it.
     */
    private FastScrollHelper sectionSource;
    private FastScrollHelper.SpanLookup gridSpanInfo;

    /**
     * The lookup handed to sectionSource by applyLayoutManager, copied from gridSpanInfo in
     * initLayoutManager.
     */
    private FastScrollHelper.SpanLookup currentGridSpanInfo;

    private boolean editMode = false;
    protected TelriTixActivity activity = null;

    // Remembers the middle visible position once scrolling changes state.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (dragRecyclerView != null && dragRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) dragRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Integer average of the first and last fully visible positions, e.g. 8 and 23
                    // give 15; if no item is fully visible both calls return -1 and -1 is stored.
                    int position = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                    dragRecyclerView.setLastPosition(position);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Reserves bottom padding of the selected-strip height while at least one item is selected and
     * drops it when the selection is empty; isEditMode calls this, so each edit-mode check
     * reapplies it.
     */
    private void updateSelectedPadding() {
        if (getSelectedItems().size() > 0) {
            dragRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(com.tclhz.gallery.R.dimen.memory_video_photo_add_selected_height));
        } else {
            dragRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    private static void onSelectedClick(View v) {
    }

    private void initScrollHelpers() {
        // Span geometry is read live from the adapter, the spanCount field and gridLayoutManager,
        // so getSpanIndex works only once initLayoutManager has created the layout manager.
        gridSpanInfo = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                return adapter.getItemSize(position);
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
                return gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        };
        sectionSource = new FastScrollHelper() {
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
                return adapter.getSectionTitle(position);
            }
        };

        // Any previous scroller is given a null recycler before a new one is built, because
        // initScrollHelpers runs again on every configuration change.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(null);
        }
        fastScroller = new FastScroller(getActivity(), sectionSource);
        // Dragging the fast scroller records the middle visible position the same way the scroll
        // listener does.
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float fraction) {

            }

            @Override
            public void onScrollPosition(int position) {
                if (dragRecyclerView != null && dragRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) dragRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int middle = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                        dragRecyclerView.setLastPosition(middle);
                    }
                }
            }
        });
    }

    /**
     * Picks columns and spans from orientation and the recycler's current size, so
     * dragRecyclerView must be laid out; before layout width and height are both 0, which
     * satisfies width / 2 == height in landscape and selects 7 columns.
     */
    public void computeColumns() {
        int spanCount, columnCount, width, height;
        int orientation = activity.getResources().getConfiguration().orientation;
        width = dragRecyclerView.getWidth();
        height = dragRecyclerView.getHeight();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = 4;
            // Portrait: 4 columns over 12 spans, 3 spans per ordinary cell; a 1080 px wide
            // recycler gives a column width of 270.
            spanCount = columnCount * 3;
        } else {
            // The 7 column, 84 span grid applies only when width is exactly twice the height,
            // e.g. 2000 by 1000; any other landscape size gets 6 columns over 30 spans.
            if ((width / 2) == height) {
                columnCount = 7;
                spanCount = columnCount * 12;
            } else {
                // 2340 by 1080 fails the test (1170 is not 1080) and lands here: 6 columns of 5
                // spans each, column width 390.
                columnCount = 6;
                spanCount = columnCount * 5;
            }
        }
        int columnWidth = width / columnCount;
        this.columnWidth = columnWidth;
        this.spanCount = spanCount;
        this.columnCount = columnCount;
    }


    /**
     * Unlike refreshSelection, also rebuilds the options menu and rebinds every cell of the
     * adapter.
     */
    public void refreshEditMode() {
        setEditMode(true);
        invalidateMenu();
        setTitle(String.valueOf(getSelectedItems().size()));
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the controller's media filter.
     */
    public int getMediaFilter() {
        return controller.getMediaFilter();
    }

    public int getColumnWidth() {
        return this.columnWidth;
    }

    public abstract long getAlbumId();

    public String formatTitle(List<MediaItem> selectedItems) {
        return controller.formatTitle(selectedItems);
    }

    public RecyclerView getDragRecyclerView() {
        return this.dragRecyclerView;
    }

    public int getMaxCount() {
        return -1;
    }

    /**
     * Returns the selection list held by the scoped cache; the adapter is built with the list
     * returned here.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        return getCache().getSelectedItems();
    }

    public int getMinCount() {
        return -1;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * View type 4 spans the full row, capped at the layout manager's span count. Any other type
     * takes one column's share: 12 / 4 = 3 spans in portrait.
     */
    public int getSpanSize(int position) {
        // Capped because refresh can change the spanCount field through computeColumns without
        // rebuilding gridLayoutManager, and a full-row item must not ask for more spans than the
        // layout manager holds.
        int spanCount = getSpanCount();
        if (spanCount > gridLayoutManager.getSpanCount()) {
            spanCount = gridLayoutManager.getSpanCount();
        }
        int viewType = adapter.getItemViewType(position);
        if (viewType != 4) {
            // Uses the uncapped field, e.g. 84 / 7 = 12 or 30 / 6 = 5 in landscape.
            return this.spanCount / columnCount;
        } else {
            return spanCount;
        }
    }

    /**
     * Creates the controller for this fragment.
     */
    public abstract MomentsHost createController();

    /**
     * Enters edit mode and shows the selection count as the title, without touching the menu or
     * the adapter.
     */
    protected void refreshSelection() {
        setEditMode(true);
        setTitle(String.valueOf(getSelectedItems().size()));
    }


    public boolean isVideoLimitReached(List<MediaItem> items) {
        return false;
    }


    public boolean isEditMode() {
        // Padding is reapplied on every call, so querying edit mode keeps the grid padding in line
        // with the selection.
        updateSelectedPadding();

        return editMode;
    }

    @Override
    public void refresh() {
        if (adapter == null) {
            return;
        }
        Log.d(TAG, "update view");
        //if the media list is empty, exit moment edit mode
        if (controller.getMediaItems().size() == 0 && shouldShowEditMode()) {
            setEditMode(false);
        }

        // An empty media list hides the grid entirely.
        if (controller.getMediaItems().size() == 0) {
            dragRecyclerView.setVisibility(View.GONE);
        } else {
            dragRecyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter was checked at the top, so this always runs; columns are recomputed after
        // new data, but the layout manager is not rebuilt here, which is why getSpanSize caps its
        // span count.
        if (adapter != null) {
            adapter.updateData(controller.getMediaItems(), controller.getRows());
            computeColumns();
        }
    }

    public boolean shouldShowEditMode() {
        return true;
    }

    /**
     * Shows a toast naming the limit and returns true when count is above getMaxCount; with no
     * attached activity it returns false and shows nothing.
     */
    public boolean checkMaxCount(int count) {
        int maxCount = getMaxCount();
        if (count > maxCount && getActivity() != null) {
            String text = getString(com.tclhz.gallery.R.string.collage_picture_max_count_toast, String.valueOf(maxCount));
            ToastUtils.showToastText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public void setEditMode(boolean editMode) {
        Log.d(TAG, "setMomentEditMode:" + editMode + ",mContext=" + activity);
        this.editMode = editMode;
    }

    /**
     * computeColumns runs first so the layout manager is created with the current span count; each
     * span size is delegated back to getSpanSize.
     */
    protected void initLayoutManager() {
        computeColumns();
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return MomentsFragment.this.getSpanSize(position);
            }
        });
        // Null if initScrollHelpers has not yet run.
        currentGridSpanInfo = gridSpanInfo;
    }

    /**
     * Can run again after rotation: the scroll listener is removed before being added so it stays
     * registered once, and the fast scroller is unhooked, given the current span lookup, then
     * reattached and refreshed.
     */
    public void applyLayoutManager() {
        initLayoutManager();
        dragRecyclerView.setLayoutManager(gridLayoutManager);
        dragRecyclerView.setHasFixedSize(true);
        dragRecyclerView.removeOnScrollListener(scrollListener);
        dragRecyclerView.addOnScrollListener(scrollListener);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(null);
            sectionSource.setSpanLookup(currentGridSpanInfo);
            fastScroller.setRecyclerView(dragRecyclerView);
            fastScroller.refresh();
        }
    }

    public abstract void setTitle(String title);

    public void invalidateMenu() {
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /**
     * The new orientation's size is known only after the next layout, so helpers and layout
     * manager are rebuilt in a one-shot global layout listener that removes itself.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        dragRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initScrollHelpers();
                applyLayoutManager();
                dragRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity stays null if the host is not a TelriTixActivity.
        if (getActivity() instanceof TelriTixActivity) {
            this.activity = (TelriTixActivity) getActivity();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is created once per fragment instance and kept when the view is
        // recreated.
        if (this.controller == null) {
            this.controller = createController();
        }

        if (getActivity() != null)
            getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(com.tclhz.gallery.R.color.colorMainBackground));
        View view = inflater.inflate(com.tclhz.gallery.R.layout.fragment_telritix, container, false);
        toolbar = view.findViewById(com.tclhz.gallery.R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        activity.setSupportActionBar(toolbar);
        dragRecyclerView = view.findViewById(com.tclhz.gallery.R.id.fragment_moments_recyclerview);

        selectedLayout = view.findViewById(com.tclhz.gallery.R.id.fragment_telritix_selected_layout);
        selectedLayout.setOnClickListener(v -> MomentsFragment.onSelectedClick(v));
        selectedRecyclerView = view.findViewById(com.tclhz.gallery.R.id.fragment_telritix_selected_recyclerview);
        // setSystemGestureExclusionRects exists from Android 10 (API 29), hence the version check;
        // each layout change refreshes the excluded area so swipes over the selected strip are not
        // taken as system gestures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selectedRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Rect systemGestureExclusionRect = new Rect(0, 0, selectedRecyclerView.getWidth(), selectedRecyclerView.getBottom());
                    List<Rect> exclusionRects = new ArrayList<Rect>();
                    exclusionRects.add(systemGestureExclusionRect);
                    selectedRecyclerView.setSystemGestureExclusionRects(exclusionRects);
                }
            });
        }

        this.dragRecyclerView.setHotspotOffsetTop(-ToolbarHeights.getHeight());
        dragRecyclerView.setHorizontalMoveSelect(true);
        return view;
    }


    @Override
    public void onDetach() {
        controller.reload();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Pairs with controller.start() in onResume.
        controller.destroy();
        super.onPause();
        if (dragRecyclerView != null) {
            // isEditMode() reports edit mode and also updates padding.
            if (isEditMode()) {
                dragRecyclerView.stopAutoScroll();
                Log.d(TAG, "on pause stopAutoScroll");
            }
        }
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof TelriTixActivity) {
            this.activity = (TelriTixActivity) getActivity();
        }
        controller.start();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created now but attached on the first global layout, so computeColumns
        // inside applyLayoutManager sees the real width and height.
        adapter = new MomentsAdapter(this, controller.getMediaItems(), controller.getRows(), getSelectedItems());
        dragRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dragRecyclerView.setAdapter(adapter);
                dragRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyLayoutManager();
            }
        });
        // Runs synchronously, before the layout callback, so sectionSource, gridSpanInfo and
        // fastScroller exist when applyLayoutManager uses them.
        initScrollHelpers();
    }

}
