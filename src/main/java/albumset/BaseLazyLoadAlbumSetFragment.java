/*
 * Shows the album sets as a grid in a RecyclerView, or an empty page with an animation when there
 * are no albums, and handles an edit mode for selecting albums. onCreateView gets the host
 * activity and presenter, then inflates the view and applies padding and margins. onViewCreated
 * starts the presenter and calls loadData, which builds the adapter from the presenter's grid and
 * other album lists and the tracker's selection, then creates the drag-select helpers. After the
 * next layout pass, setupRecyclerView sizes the grid from the measured width and binds the layout
 * manager, the scroll listener and the FastScroller. updateView switches between the list and the
 * empty page, and the presenter is started on resume and destroyed on pause.
 */
package albumset;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.NavBarLayoutListener;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.AccessibilityUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.ToolbarHeights;
import com.tclhz.gallery.R;

import app.album.AlbumDataSource;
import app.album.AlbumView;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import album.GalleryAlbum;
import ui2.ActivityResultFragment;

import java.util.List;

/**
 * Base class of Album fragment
 */
public abstract class BaseLazyLoadAlbumSetFragment extends ActivityResultFragment
        implements AlbumView {

    private static final String TAG = "BLLoadAlbumSetFragment";

    /**
     * Number of grid columns from computeGridSize; it is 3 in portrait or multi-window mode and 5
     * or 6 in landscape.
     */
    private int columnCount;
    /**
     * Columns each item spans; computeGridSize always sets it to 1, and both span lookups return
     * it, so every album fills exactly one column.
     */
    private int spanCount;
    private int albumItemHeight;
    private int albumItemWidth;
    DragSelectRecyclerView recyclerView;
    /**
     * Static, so it is shared by all instances; it holds the last landscape full-screen grid width
     * and is reset to 0 otherwise. computeGridSize prefers it over a differing measured width
     * while in landscape.
     */
    private static int cachedAlbumWidth = 0;
    private FastScrollHelper selectionConfig;
    private FastScroller dragSelectHelper;
    /**
     * Span lookup handed to the fast scroller; it is built in initSelectionListeners and stays
     * null until loadData runs.
     */
    private FastScrollHelper.SpanLookup spanSizeConfig;
    /**
     * Copy of spanSizeConfig taken in setupLayoutManager, so the lookup given to selectionConfig
     * matches the layout manager just built.
     */
    private FastScrollHelper.SpanLookup currentSpanSizeConfig;
    private int displayIndex = 0;
    protected boolean isAlbumEmpty;
    private AlbumSetAdapter adapter;
    private AlbumDataSource presenter;
    private GridLayoutManager layoutManager;

    protected GalleryActivity galleryActivity = null;

    FrameLayout emptyView;
    private LottieAnimationView noContentAnimation;
    private ConstraintLayout blankPageLayout;
    private NavBarLayoutListener navBarListener;

    /**
     * Set list padding to list and toolbar height
     */
    private void updateListPadding() {
        if (null == galleryActivity) {
            return;
        }
        // A system setting read with a default of 0; any non-zero value is treated as gesture
        // navigation and moves the list's top padding up.
        int navigationBarGestureValue = Settings.Global.getInt(galleryActivity.getContentResolver(),
                "navigation_bar_gesture_enabled", 0);
        int height = ToolbarHeights.updateAndGetHeight(galleryActivity);
        boolean isLandscape = DisplayUtils.isLandscape(galleryActivity);
        // In landscape the bottom padding is a fixed 30 px instead of the navigation bar height.
        if (isLandscape) {
            recyclerView.setPadding(0, height, 0, 30);
        } else {
            int navBarHeight = DisplayUtils.computeNavigationBarHeight(galleryActivity);
            if (navigationBarGestureValue != 0) {
                // With gesture navigation, the status bar height is subtracted from the toolbar
                // height, e.g. a 200 px toolbar with a 60 px status bar gives 140 px of top
                // padding.
                recyclerView.setPadding(0, height - DisplayUtils.getStatusBarHeight(galleryActivity), 0, navBarHeight);
            } else {
                recyclerView.setPadding(0, height, 0, navBarHeight);
            }
        }
    }

    private void computeGridSize() {
        // The horizontal padding dimension is counted twice, once for each side, and subtracted
        // from the width before columns are sized.
        int paddingLeftOrRight = getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_left_or_right) * 2;
        int screenWidth = recyclerView.getWidth() - paddingLeftOrRight;
        int screenHeight = recyclerView.getHeight();

        // In full-screen landscape, a width that differs from the cached one is replaced by the
        // cached width, so the columns keep the same size between passes.
        if (DisplayUtils.isLandscape(galleryActivity) && !galleryActivity.isInMultiWindowMode()) {
            screenWidth = cachedAlbumWidth > 0 && screenWidth != cachedAlbumWidth ? cachedAlbumWidth : screenWidth;
        }

        int count;
        if (galleryActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || galleryActivity.isInMultiWindowMode()) {
            int colHeight = screenHeight / 2;
            count = 3;
        } else { // Landscape
            // Integer division: a 2000 px wide by 1000 px high area gives 2000/2 == 1000 and 6
            // columns, while 2000 by 900 gives 5.
            if (screenWidth / 2 == screenHeight) {
                count = 6;
            } else {
                count = 5;
            }
        }

        // Integer division drops the remainder, e.g. a 1048 px width over 3 columns gives 349 px
        // items. The height adds a fixed info-board height below the square thumbnail area.
        albumItemWidth = screenWidth / count;
        albumItemHeight = albumItemWidth + getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
        columnCount = count;
        spanCount = 1;

        // Only full-screen landscape keeps the width; portrait or multi-window resets the cache to
        // 0 so the next landscape pass measures again.
        cachedAlbumWidth = DisplayUtils.isLandscape(galleryActivity)
                && !galleryActivity.isInMultiWindowMode() ? screenWidth : 0;

        Log.d(TAG, "The BaseLazyLoadAlbumSetFragment mAlbumColumns =: " + columnCount + ", album item w: " + albumItemWidth
                + ", h: " + albumItemHeight);
    }


    private void createAdapter() {
        // Replaces any earlier adapter; the selection comes from the tracker, so the selection
        // state lives outside the adapter.
        adapter = new AlbumSetAdapter(this,
                getTracker().getSelection(),
                presenter.getGridAlbums(),
                presenter.getOthersAlbums());
    }

    private boolean isAdapterMissing() {
        return adapter == null;
    }

    /**
     * Sets only the top margin of the blank page. Landscape picks between two dimensions using the
     * same gesture setting as the list padding, and portrait uses the tab height.
     */
    private void updateEmptyPageMargin(int orientation) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) blankPageLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int navigationBarGestureValue = Settings.Global.getInt(galleryActivity.getContentResolver(),
                    "navigation_bar_gesture_enabled", 0);
            int marginTop = getResources().getDimensionPixelSize(navigationBarGestureValue == 0
                    ? R.dimen.empty_page_landscape_margin_top : R.dimen.empty_page_landscape_gesture_margin_top);
            marginParams.setMargins(0, marginTop, 0, 0);
        } else {
            int marginTop = getResources().getDimensionPixelSize(R.dimen.view_pager_tab_height);
            marginParams.setMargins(0, marginTop, 0, 0);
        }
    }

    protected void onPreLoad() {
    }

    /**
     * getTracker is called only while an activity is attached; a detached fragment always reports
     * false.
     */
    public boolean isAlbumEditMode() {
        Activity activity = getActivity();
        if (activity != null) return getTracker().isEditMode();
        Log.w(TAG, "isAlbumEditMode: return false, cause no activity attach");
        return false;
    }

    /**
     * Entering edit mode turns off the AccessibilityUtils feature, which also stops onScrolled
     * from forwarding deltas, leaves immersive mode and blocks the activity's own scrolling.
     * Leaving edit mode undoes the feature and scroll changes.
     */
    private void setAlbumEditMode(boolean isEdit) {
        Log.d(TAG, "setAlbumEditMode:" + isEdit);
        getTracker().setEditMode(isEdit);
        if (galleryActivity != null) {
            if (isEdit) {
                AccessibilityUtils.disableFeature();
                galleryActivity.exitImmersiveWithAnimation();
            } else {
                AccessibilityUtils.enableFeature();
            }
            galleryActivity.setScrollEnabled(!isEdit);
        }
    }

    protected void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    protected void enterAlbumEditMode() {
        setAlbumEditMode(true);
        if (adapter != null) {
            // Refresh selected items title
            setTitle(String.valueOf(adapter.getSelectedItems().size()));
            adapter.notifyDataSetChanged();
        }
        refreshOptionsMenu();
    }

    public void exitAlbumEditMode() {
        // An active drag-select auto scroll is stopped before the edit flag is cleared, so it
        // cannot keep running after selection mode ends.
        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
            Log.d(TAG, "exit selection mode: stopAutoScroll");
        }

        setAlbumEditMode(false);

        setTitle(getString(R.string.tab_albums));
        if (galleryActivity != null) {
            // Removes the toolbar action callback that was set while editing.
            galleryActivity.getToolbarHelper().setActionCallback(null);
        }

        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        refreshOptionsMenu();
    }


    public abstract AlbumDataSource createPresenter();

    public int getColumnCount() {
        return columnCount;
    }

    public int getAlbumItemHeight() {
        return albumItemHeight;
    }

    public int getAlbumItemWidth() {
        return albumItemWidth;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    protected List<GalleryAlbum> getSelectedItems() {
        // Reads the adapter directly, so loadData must have created it before this is called.
        return adapter.getSelectedItems();
    }

    /**
     * Without an attached GalleryActivity nothing is built, and the adapter, helpers and layout
     * manager stay null.
     */
    public void loadData() {
        if (getActivity() == null || galleryActivity == null) {
            Log.d(TAG, "getActivity() null,loadData return");
            return;
        }
        Log.d(TAG, "loadData");
        createAdapter();
        initSelectionListeners();

        recyclerView.setAdapter(adapter);
        // Grid sizing needs the RecyclerView's measured size, so setupRecyclerView waits for the
        // next global layout. The listener removes itself, so it runs once per loadData call.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setupRecyclerView();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    private void initSelectionListeners() {
        // The overrides read adapter and layoutManager when they are called, not when the lookup
        // is built. getSpanIndex therefore needs setupLayoutManager to have run, which
        // setupRecyclerView ensures before passing the lookup to the fast scroller.
        spanSizeConfig = new CachedSpanSizeLookup() {

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return getColumnCount();
            }

            @Override
            public int getItemHeight(int position) {
                return adapter.getItemHeight(position);
            }

            @Override
            public int getSpanIndex(int position) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        };

        // The fast scroller supports dragging but shows no position labels.
        selectionConfig = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return false;
            }
        };

        dragSelectHelper = new FastScroller(getActivity(), selectionConfig);
        dragSelectHelper.setDragSelectListener(new FastScroller.DragSelectListener() {
            private int lastPosition = 0;
            boolean canAutoScroll;

            // Records the first visible item on the RecyclerView whenever the fast scroller
            // reports a position; the value passed in is not used.
            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        lastPosition = layoutManager.findFirstVisibleItemPosition();
                        recyclerView.setLastPosition(lastPosition);
                    }
                }
            }

            @Override
            public void onScrollFraction(float dragY) {
                // True when the list cannot scroll in at least one direction and edit mode is off.
                // At the top, canScrollVertically(-1) is false, so !(true && false) gives true,
                // and the activity gets scrolling back and leaves immersive mode.
                canAutoScroll = !(recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1))
                        && !isAlbumEditMode();
                if (galleryActivity != null && canAutoScroll) {
                    galleryActivity.setScrollEnabled(true);
                    galleryActivity.exitImmersiveWithAnimation();
                }
            }
        });
    }

    @Override
    public void updateView() {
        Log.d(TAG, "update view");
        // Both lists come from the presenter. The adapter holds the lists it was given, so
        // notifyDataSetChanged below redraws from them.
        boolean gridEmpty = presenter.getGridAlbums().isEmpty();
        boolean othersEmpty = presenter.getOthersAlbums().isEmpty();
        // Records only whether the grid albums are empty. The empty page needs both lists empty.
        this.isAlbumEmpty = gridEmpty;
        if (gridEmpty && othersEmpty) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            Configuration configuration = getResources().getConfiguration();
            updateEmptyPageMargin(configuration.orientation);
        } else {
            // A hidden list is set up again after the next layout pass before it is shown, so the
            // grid is recomputed for the current size.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                setupRecyclerView();
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                );
            }
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        refreshOptionsMenu();
    }

    protected void setupLayoutManager() {
        computeGridSize();
        // A new layout manager is built on every call, using the column count that computeGridSize
        // has just updated.
        GridLayoutManager lm = new GridLayoutManager(getContext(), getColumnCount());
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount;
            }
        });
        layoutManager = lm;
        currentSpanSizeConfig = spanSizeConfig;
    }

    /**
     * Can run several times: after loadData, after updateView shows a hidden list, and when the
     * navigation bar listener reports the bar shown. Each run recomputes the grid.
     */
    public void setupRecyclerView() {
        if (getContext() == null) {
            Log.w(TAG, "can not setup album LM because fragment is not attach to a context");
            return;
        }
        setupLayoutManager();

        // Reuses the existing adapter when possible, and creates one only if loadData has not.
        if (recyclerView.getAdapter() == null) {
            if (isAdapterMissing()) {
                createAdapter();
            }
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Removing the listener before adding it keeps a single copy of it attached, however often
        // this method runs.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        // If loadData never ran, dragSelectHelper is null; the early return also keeps a null span
        // lookup away from the scroller.
        if (dragSelectHelper == null || recyclerView.getAdapter() == null) {
            return;
        }
        // The scroller is detached, given the new span lookup, reattached and refreshed, so it
        // measures against the new layout manager.
        dragSelectHelper.setRecyclerView(null);
        selectionConfig.setSpanLookup(currentSpanSizeConfig);
        dragSelectHelper.setRecyclerView(recyclerView);
        dragSelectHelper.refresh();
    }

    public abstract void setTitle(String title);

    public void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Padding is updated first because toolbar and navigation bar sizes depend on orientation.
        updateListPadding();
        // With a visible list that has an adapter, the navigation bar listener is reinstalled.
        // With the empty page showing, its margin is updated and the animation is replayed.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getAdapter() != null && galleryActivity != null) {
                showTipView();
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    updateEmptyPageMargin(newConfig.orientation);
                }
            }
        } else {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                updateEmptyPageMargin(newConfig.orientation);
                if (galleryActivity != null) {
                    showTipView();
                }
                if (noContentAnimation != null) {
                    noContentAnimation.playAnimation();
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void showTipView() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        // Any earlier listener is detached first, so only one navigation bar listener is attached
        // at a time.
        if (navBarListener != null) {
            navBarListener.detach();
        }
        final RecyclerView target = recyclerView;
        // When the bar is shown, the grid is set up again and the list is made visible; when it is
        // hidden, the list is made invisible.
        navBarListener = new NavBarLayoutListener(activity, target, new NavBarLayoutListener.NavBarCallback() {
            @Override
            public void onNavBarShown() {
                setupRecyclerView();
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNavBarHidden() {
                target.setVisibility(View.INVISIBLE);
            }
        });
        navBarListener.attach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // galleryActivity stays null for any other host, and most activity-dependent steps then
        // skip.
        if (getActivity() instanceof GalleryActivity) {
            galleryActivity = (GalleryActivity) getActivity();
        }
        // The presenter is created once per fragment instance and kept when the view is recreated.
        if (presenter == null) {
            presenter = createPresenter();
        }
        View view = inflater.inflate(R.layout.fragment_album_set, container, false);
        recyclerView = view.findViewById(R.id.fragment_album_recyclerview);
        updateListPadding();

        emptyView = view.findViewById(R.id.empty);
        noContentAnimation = view.findViewById(R.id.no_content_image);
        blankPageLayout = view.findViewById(R.id.gallery_blank_page_constraintLayout);
        Configuration configuration = getResources().getConfiguration();
        updateEmptyPageMargin(configuration.orientation);
        return view;
    }

    @Override
    public void onDestroy() {
        // Called on both pause and destroy; onResume calls start again to balance the one in
        // onPause.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the presenter is asked to reload.
        if (presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateListPadding();
    }

    @Override
    public void onPause() {
        presenter.destroy();
        super.onPause();
        if (recyclerView != null) {
            // A drag-select auto scroll left running in edit mode is stopped when the fragment is
            // paused.
            boolean isEdit = isAlbumEditMode();
            if (isEdit) {
                recyclerView.stopAutoScroll();
                Log.d(TAG, "on pause stopAutoScroll");
            }
        }
    }

    @Override
    public void onResume() {
        // The activity reference is refreshed before the presenter starts.
        if (getActivity() instanceof GalleryActivity) {
            galleryActivity = (GalleryActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the presenter before building the adapter. If the tracker is still in edit mode
        // when the view is recreated, edit mode is entered again so the title and menu match it.
        presenter.start();
        loadData();
        if (getTracker().isEditMode()) {
            enterAlbumEditMode();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The animation plays only when the fragment is visible and the empty page is showing.
        // This fragment contributes options-menu items only while visible.
        if (isVisibleToUser) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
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
     * Attached in setupRecyclerView; it keeps the RecyclerView's last position and the activity's
     * immersive and scroll state in step with the list.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastPosition = 0;

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // When scrolling stops, the first visible item is stored on the RecyclerView.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int position =  layoutManager.findFirstVisibleItemPosition();
                        lastPosition = position;
                        recyclerView.setLastPosition(position);
                    }
                }
            }
            // At either end of the list and outside edit mode, immersive mode is turned off and
            // the activity can scroll again.
            if (galleryActivity != null && !isAlbumEditMode()
                    && (!view.canScrollVertically(1) || !view.canScrollVertically(-1))) {
                galleryActivity.setImmersive(false);
                galleryActivity.setScrollEnabled(true);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The vertical delta goes to the activity only outside edit mode and while the
            // AccessibilityUtils feature is on, which setAlbumEditMode turns off during editing.
            if (galleryActivity != null && !isAlbumEditMode() && AccessibilityUtils.getFeatureEnabled()) {
                if (galleryActivity != null) {
                    Log.d(TAG, "BaseLazyLoadAlbumSetFragment--> onScrolled: dy =" + dy);
                    galleryActivity.onScrollDelta(dy);
                }
            }
        }
    };
}
