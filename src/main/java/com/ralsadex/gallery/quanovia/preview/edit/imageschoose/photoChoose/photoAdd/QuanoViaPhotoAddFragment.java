/*
 * Lets the user build a photo selection for the current QuanoViaItem and hand it back to the
 * calling activity. onCreateView seeds the shared selection list from that item, and
 * onActivityCreated builds the adapters, the fast scroller and the horizontal selected strip. The
 * grid layout manager is attached only after the first layout pass, because its column math reads
 * the grid's measured width. The grid adapter and the strip adapter are both given the same
 * selection list. After each change, updateTitle and invalidateMenu refresh the "count/30" title,
 * the strip's visibility and the confirm item. The presenter is started in onResume and destroyed
 * in onStop, and confirming writes the list back into the item and finishes the activity.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.mediastore.QuanoViaDataManager;
import app.moments2.Refreshable;
import ui2.ScopedFragment;
import photoadd.PhotoAddPresenter;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.telritix.WrapGridLayoutManager;
import com.ralsadex.gallery.utils.ToastUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking photos to add to the current memory video. The selection lives in the list
 * returned by getCache().getSelectedItems(), which the grid, the selected strip, the title and the
 * confirm item all read.
 */
public class QuanoViaPhotoAddFragment extends ScopedFragment implements Refreshable {

    /**
     * Once a scroll settles, records the midpoint of the visible range on the drag-select grid,
     * e.g. first visible 10 and last visible 30 give position 20. Only a GridLayoutManager is
     * handled, so nothing is recorded before attachRecyclerView has set one.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && QuanoViaPhotoAddFragment.this.recyclerView != null && QuanoViaPhotoAddFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                LinearLayoutManager layoutManager = (GridLayoutManager) QuanoViaPhotoAddFragment.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Integer midpoint, so 10 and 31 also give 20.
                    int position = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
                    QuanoViaPhotoAddFragment.this.recyclerView.setLastPosition(position);
                }
            }
        }
    };

    private ConstraintLayout blankPageLayout;
    private ActionBar actionBar;
    private DragSelectRecyclerView recyclerView;
    private RecyclerView telriTixRecyclerView;
    private Toolbar toolbar;
    /**
     * The activity.
     */
    private QuanoViaPhotoAddActivity activity;
    /**
     * The photo presenter.
     */
    private PhotoAddPresenter photoPresenter;
    /**
     * Local copy of the select flag; isSelectMode reads the cache's flag instead, so setSelectMode
     * writes both.
     */
    private boolean selectModeActive;
    private PhotoAddAdapter mediaAdapter;
    private FrameLayout emptyView;
    private LinearLayout selectedLayout;
    private FastScroller fastScroller;
    private FastScrollHelper fastScrollHelper;
    /**
     * Filled by computeGridMetrics together with columnCount; spanCount divided by columnCount is
     * the number of spans one photo cell takes.
     */
    private int spanCount;
    private int columnCount;
    private GridLayoutManager gridLayoutManager;
    /**
     * The span lookup last handed to the fast-scroll helper; copied from spanLookup each time the
     * grid layout manager is rebuilt.
     */
    private FastScrollHelper.SpanLookup appliedSpanLookup;
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * Width in pixels of one grid cell, the measured grid width divided by columnCount; it is zero
     * if measured before the grid has been laid out.
     */
    private int itemWidth;
    private QuanoViaItem quanoViaItem;
    /**
     * Built in setupSelectionHelper, which runs before the grid's first layout pass triggers
     * attachRecyclerView.
     */
    private FastScrollHelper.SpanLookup spanLookup;

    public QuanoViaPhotoAddFragment() {
        this.selectModeActive = false;
    }

    /**
     * Sets the title, home icon and strip visibility from the select mode and the selection size.
     * With items selected it shows the given count title, the close icon and the strip. With none
     * selected, or outside select mode, it shows the default title, the back arrow and no strip.
     * It returns early while the activity or its support action bar is absent.
     */
    private void updateActionBar(final String title) {
        if (this.activity == null) {
            return;
        }
        final ActionBar supportActionBar = this.activity.getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }

        // isSelectMode also resets the grid's bottom padding to match the selection size.
        if (this.isSelectMode()) {
            List<MediaItem> selectedItems = getSelectedItems();
            if (selectedItems.size() == 0) {
                this.actionBar.setTitle(R.string.select_memory_photos);
                this.activity.setTitle(R.string.select_memory_photos);
                if (selectedLayout != null)
                    selectedLayout.setVisibility(View.GONE);
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
                supportActionBar.setHomeActionContentDescription(R.string.back);
            } else {
                this.actionBar.setTitle(title);
                this.activity.setTitle(title);
                if (selectedLayout != null) {
                    selectedLayout.setVisibility(View.VISIBLE);
                    // The strip is redrawn only when it is shown, so it picks up items added
                    // through the grid.
                    if (selectedAdapter != null)
                        selectedAdapter.notifyDataSetChanged();
                }
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_black);
                supportActionBar.setHomeActionContentDescription(R.string.back_to_unselected);
            }

        } else {
            if (selectedLayout != null)
                selectedLayout.setVisibility(View.GONE);
            this.actionBar.setTitle(R.string.select_memory_photos);
            this.activity.setTitle(R.string.select_memory_photos);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
            supportActionBar.setHomeActionContentDescription(R.string.back);
        }
        // Makes the system call onPrepareOptionsMenu again so the confirm item's enabled state
        // follows the new selection.
        this.invalidateMenu();
    }

    private void applyOrientationMargins(int orientation) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) blankPageLayout.getLayoutParams();
        // In landscape the empty page is pushed down by a dimension resource; any other
        // orientation clears the top margin.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int landScapeMargin = getResources().getDimensionPixelSize(R.dimen.empty_page_landscape_margin_top);
            params.setMargins(0, landScapeMargin, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Add options to menu
     *
     * @param menu     the menu
     * @param inflater the inflater
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this screen's menu resource in the menu.
        menu.clear();
        inflater.inflate(R.menu.memory_photos_add_menu, menu);
    }

    private void createPresenter() {
        photoPresenter = new PhotoAddPresenter(activity, this);
    }

    private void createAdapters() {
        // Both adapters get the same shared selection list, and the strip adapter also gets the
        // grid adapter so its close buttons can reach the grid.
        mediaAdapter = new PhotoAddAdapter(this, photoPresenter.getMediaItems(), photoPresenter.getRows(), getSelectedItems());
        selectedAdapter = new SelectedPhotoAdapter(this, getSelectedItems(), mediaAdapter);
    }

    /**
     * Create grid layout manager.
     */
    private void createGridLayoutManager() {
        // Must run after layout, because the column count and item width read the grid's measured
        // size.
        computeGridMetrics();
        gridLayoutManager = new GridLayoutManager(getContext(), this.getSpanCount());
        // Each position's span comes from getSpanSize, so rows of view type 3 fill a whole row and
        // photos take spanCount / columnCount spans.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return QuanoViaPhotoAddFragment.this.getSpanSize(position);
            }
        });
        appliedSpanLookup = spanLookup;
    }

    private void createTelriTixLayoutManager() {
        WrapGridLayoutManager layoutManager;
        // The selected strip is a single-row horizontal grid.
        layoutManager = new WrapGridLayoutManager(this.getContext(), 1,
                GridLayoutManager.HORIZONTAL, false);
        telriTixRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Handle configuration change
     *
     * @param configuration the new configuration
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DisplayUtils.applyToolbarPadding(this.toolbar, activity);
        // The grid is rebuilt only after the next layout pass, once the new orientation's width
        // and height are measured. The listener removes itself so it runs once per configuration
        // change.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                QuanoViaPhotoAddFragment.this.attachRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        applyOrientationMargins(configuration.orientation);
    }

    /**
     * Rebuilds the grid layout manager from fresh metrics and attaches it, setting the adapter
     * only the first time. The scroll listener is removed before it is added, so repeated calls
     * leave a single copy registered.
     */
    public void attachRecyclerView() {
        if (recyclerView != null) {
            createGridLayoutManager();
            if (recyclerView.getAdapter() == null) {
                // Adapters already made by setupViews are reused, so the grid and the strip keep
                // sharing one grid adapter.
                if (isAdapterMissing()) {
                    createAdapters();
                }
                recyclerView.setAdapter(mediaAdapter);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            if (fastScroller != null && recyclerView.getAdapter() != null) {
                // Detaching and reattaching makes the fast scroller pick up the span lookup of the
                // new layout manager before it refreshes.
                fastScroller.setRecyclerView((RecyclerView) null);
                fastScrollHelper.setSpanLookup(appliedSpanLookup);
                fastScroller.setRecyclerView(recyclerView);
                fastScroller.refresh();
            }
        }
    }

    private void setupSelectionHelper() {
        // Describes the grid's shape to the fast scroller. Span sizes and the item count come from
        // the adapter, and span indexes come from the live layout manager. The spanCount field is
        // read at call time, so it follows each recomputation.
        spanLookup = new CachedSpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mediaAdapter.getSpanSize(position);
            }

            @Override
            public int getItemCount() {
                return mediaAdapter.getItemCount();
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
            public int getItemHeight(int position) {
                return mediaAdapter.getColumns(position);
            }
        };
        // Enables thumb dragging and section labels; each label is the adapter's section title at
        // that position.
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
                return mediaAdapter.getSectionTitle(position);
            }
        };
        fastScroller = new FastScroller(this.getActivity(), fastScrollHelper);
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float position) {
            }

            // While the thumb is dragged, records the visible-range midpoint the same way
            // scrollListener does once scrolling stops.
            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int positionCurrent = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(positionCurrent);
                    }
                }
            }
        });
    }

    /**
     * Refresh all.
     */
    public void refreshAll() {
        if (this.actionBar != null) {
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey);
        }

        // Clears the grid adapter's selection state and redraws both the grid and the strip.
        this.mediaAdapter.clearSelection();
        this.mediaAdapter.notifyDataSetChanged();
        this.selectedAdapter.notifyDataSetChanged();

        // Turns select mode on and retitles with the current count before the item is republished
        // to the data manager.
        refreshTitleAndCount();
        QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
    }

    /**
     * Compute grid metrics.
     */
    public void computeGridMetrics() {
        Log.d("PhotoAddFragment", "getActivity = " + (getActivity() == null));
        int recyclerViewWidth = recyclerView.getWidth();
        int recyclerViewHeight = recyclerView.getHeight();
        int spanCount;
        int columnCount;
        // Portrait or multi-window uses 4 columns over 12 spans, 3 spans each. Landscape with a
        // width of exactly twice the height uses 8 columns over 48 spans, 6 each. Any other
        // landscape uses 6 columns over 30 spans, 5 each.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ||
                this.activity.isInMultiWindowMode()) {
            columnCount = 4;
            spanCount = 12;
        } else {
            // Integer division, so a 2001 by 1000 grid also counts as twice as wide.
            if (recyclerViewWidth / 2 == recyclerViewHeight) {
                columnCount = 8;
                spanCount = 48;
            } else {
                columnCount = 6;
                spanCount = 30;
            }
        }
        // E.g. a 1080-pixel-wide portrait grid gives 1080 / 4 = 270.
        itemWidth = recyclerViewWidth / columnCount;
        this.spanCount = spanCount;
        this.columnCount = columnCount;
    }

    /**
     * Refresh title and count.
     */
    public void refreshTitleAndCount() {
        // Always switches select mode on before retitling. With nothing selected, updateActionBar
        // still shows the default title and hides the strip.
        this.setSelectMode(true);
        updateTitle(String.valueOf(getSelectedItems().size()));
        if (mediaAdapter != null)
            mediaAdapter.notifyDataSetChanged();
        this.invalidateMenu();
    }

    /**
     * Gets the column count.
     *
     * @return the column count
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Gets the item width.
     *
     * @return the item width
     */
    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Gets selection description.
     *
     * @param selection the selection
     * @return the selection description
     */
    public String getSelectionDescription(List<MediaItem> selection) {
        return this.photoPresenter.formatTitle(selection);
    }

    /**
     * Gets the recycler view.
     *
     * @return the recycler view
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Gets the selection.
     *
     * @return the selection
     */
    public List<MediaItem> getSelectedItems() {
        // The single selection list shared by the grid adapter, the strip adapter and this
        // fragment; it is kept in the scoped cache, not in a field.
        return getCache().getSelectedItems();
    }

    /**
     * Gets span count.
     *
     * @return the span count
     */
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Gets span size.
     *
     * @param position the position
     * @return the span size
     */
    public int getSpanSize(int position) {
        // Type 3 rows span the whole width; any other cell takes spanCount / columnCount spans,
        // e.g. 12 / 4 = 3 in portrait.
        return this.mediaAdapter.getItemViewType(position) == 3 ? this.getSpanCount() : this.getSpanCount() / this.getColumnCount();
    }

    /**
     * Is select mode.
     *
     * @return the boolean
     */
    boolean isSelectMode() {
        // The grid's bottom padding is recomputed on every call, so each title or menu refresh
        // also adjusts it.
        updateBottomPadding();
        return getCache().isSelectionMode();
    }

    /**
     * Update view.
     */
    @Override
    public void refresh() {
        Log.d("PhotoAddFragment", "updateView: ");
        // With no media items the grid becomes INVISIBLE rather than GONE, keeping its size while
        // the empty view shows.
        if (this.photoPresenter.getMediaItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        // Skipped before createAdapters has run; the adapter is then built from the presenter's
        // lists anyway.
        if (mediaAdapter != null)
            mediaAdapter.updateItems(this.photoPresenter.getMediaItems(), this.photoPresenter.getRows());
    }

    /**
     * Reserves room at the grid's bottom equal to the selected-strip height while anything is
     * selected, and none otherwise.
     */
    private void updateBottomPadding() {
        List<MediaItem> selected = getSelectedItems();
        if (selected.size() > 0) {
            recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.memory_video_photo_add_selected_height));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Sets select mode.
     *
     * @param selectMode the select mode
     */
    public void setSelectMode(boolean selectMode) {
        this.selectModeActive = selectMode;
        getCache().setSelectionMode(selectMode);
    }

    /**
     * Is adapter missing boolean.
     *
     * @return the boolean
     */
    private boolean isAdapterMissing() {
        return this.mediaAdapter == null;
    }

    /**
     * Update title.
     *
     * @param title the title
     */
    public void updateTitle(String title) {
        // E.g. a count of 3 becomes the title "3/30".
        updateActionBar(title + "/30");
    }

    /**
     * Invalidate menu.
     */
    public void invalidateMenu() {
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only a QuanoViaPhotoAddActivity host is kept; with any other host the activity field
        // stays null and updateActionBar returns early.
        if (getActivity() instanceof QuanoViaPhotoAddActivity) {
            this.activity = (QuanoViaPhotoAddActivity) this.getActivity();
        }

        createPresenter();

        quanoViaItem = QuanoViaDataManager.getInstance().getCurrentQuanoViaItem();

        // The shared list is seeded only when it is empty, so a selection already in the cache
        // survives recreating the view.
        if (getSelectedItems() == null || getSelectedItems().size() == 0) {
            if (quanoViaItem != null) {
                getSelectedItems().clear();
                // Prefers the item's photo-choose list and falls back to its media list; the cover
                // image is then removed from whichever list was copied.
                if (quanoViaItem.getPhotoChooseItemList().size() != 0) {
                    getSelectedItems().addAll(quanoViaItem.getPhotoChooseItemList());
                } else {
                    getSelectedItems().addAll(quanoViaItem.getMediaItemList());
                }
                getSelectedItems().remove(quanoViaItem.getCoverImageItem());
            }
        }

        View view = inflater.inflate(R.layout.fragment_memory_video_photo_add, container, false);
        this.toolbar = view.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(this.toolbar, activity);
        if (this.activity != null) {
            this.activity.setSupportActionBar(this.toolbar);
            this.actionBar = this.activity.getSupportActionBar();
        }
        this.recyclerView = view.findViewById(R.id.memory_video_photo_add_recyclerView);
        selectedLayout = view.findViewById(R.id.memory_video_photo_add_selected_linearLayout);
        telriTixRecyclerView = view.findViewById(R.id.memory_video_photo_add_telriTix_recyclerView);
        recyclerView.setHorizontalMoveSelect(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keep system gestures from taking swipes over the selected strip
            telriTixRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Recomputed on every layout change of the strip, so the excluded area follows
                    // its current size.
                    Rect bottomSwipeRect = new Rect(0, 0,
                            telriTixRecyclerView.getWidth(), telriTixRecyclerView.getBottom());
                    List<Rect> systemGestureRect = new ArrayList<>();
                    systemGestureRect.add(bottomSwipeRect);
                    telriTixRecyclerView.setSystemGestureExclusionRects(systemGestureRect);
                }
            });
        }

        this.emptyView = view.findViewById(R.id.empty);
        blankPageLayout = view.findViewById(R.id.gallery_blank_page_constraintLayout);
        int orientation = getResources().getConfiguration().orientation;
        // Margins are applied at creation too, because onConfigurationChanged only covers later
        // changes.
        applyOrientationMargins(orientation);
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and adapters must exist before refreshTitleAndCount redraws the grid adapter and
        // the menu.
        this.setupViews();
        this.refreshTitleAndCount();
    }

    /**
     * Setup views
     */
    private void setupViews() {
        createAdapters();
        // Waits for the first layout pass, when the grid has a width for computeGridMetrics;
        // setupSelectionHelper below runs before that, so spanLookup is ready.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                QuanoViaPhotoAddFragment.this.attachRecyclerView();
                QuanoViaPhotoAddFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        setupSelectionHelper();
        // The strip shows the same shared list through selectedAdapter.
        telriTixRecyclerView.setAdapter(selectedAdapter);
        createTelriTixLayoutManager();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelToast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.photoPresenter.reload();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Confirm stores the selection in the current item, marks it added and republishes it
        // before returning RESULT_OK. Without a current item the result is RESULT_CANCELED. Both
        // paths finish the activity with a fade.
        if (item.getItemId() == R.id.memory_photos_choose_selected) {
            if (quanoViaItem != null) {
                quanoViaItem.setPhotoAddItemList(getSelectedItems());
                quanoViaItem.setAdded(true);
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);
                activity.setResult(Activity.RESULT_OK);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // Returns true for every item, including items this method does not act on.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem confirmItem = menu.findItem(R.id.memory_photos_choose_selected);
        // Confirm is enabled only in select mode with at least one selected item.
        if (isSelectMode() && getSelectedItems().size() > 0) {
            if (confirmItem != null)
                confirmItem.setEnabled(true);
        } else {
            if (confirmItem != null)
                confirmItem.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof QuanoViaPhotoAddActivity) {
            this.activity = (QuanoViaPhotoAddActivity) this.getActivity();
        }
        // Started here and destroyed in onStop.
        this.photoPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.photoPresenter.destroy();
    }
}
