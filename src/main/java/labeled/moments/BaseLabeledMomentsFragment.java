/*
 * Shows a labeled album's media as a sectioned grid, with a toolbar, an edit mode with selection,
 * a fast scroller and index-to-position scrolling for preview transitions. onCreate reads the
 * album id and title from saved state or the launching intent. onCreateView gets the data provider
 * from the subclass and inflates the toolbar and list. onViewCreated builds the MomentsAdapter and
 * puts off grid setup until the first global layout, when the list has a measured size.
 * setupLayoutManager copies sectionProvider, so the fast scroller gets a span lookup only if
 * initFastScroller has already run.
 */
package labeled.moments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.labeled.LabeledDetailPresenter;
import ui2.ActivityResultFragment;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledDetailsActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import java.util.HashSet;
import java.util.Objects;

public abstract class BaseLabeledMomentsFragment extends ActivityResultFragment implements SelectionListener {
    private Toolbar toolbar;
    protected DragSelectRecyclerView recyclerView;

    protected ActionBar actionBar;
    protected LabeledDetailsActivity activity = null;
    private GridLayoutManager gridLayoutManager;
    protected MomentsAdapter adapter;
    protected LabeledDetailPresenter dataProvider;

    protected int albumId;
    protected String albumTitle;

    private int itemWidth;
    private int spanCount;
    private int columnCount;
    private int viewHeight;

    private FastScroller fastScroller;
    private FastScrollHelper fastScrollerConfig;
    private FastScrollHelper.SpanLookup sectionProvider;
    private FastScrollHelper.SpanLookup sectionInfo;

    /**
     * Whenever the scroll state changes, stores the midpoint of the fully visible adapter
     * positions on the list through setLastPosition; with positions 8 to 19 fully visible it
     * stores (8 + 19) / 2 = 13.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The outer field is named explicitly because the callback's recyclerView parameter
            // shadows it; without a grid layout manager nothing is recorded.
            if (BaseLabeledMomentsFragment.this.recyclerView == null || !(BaseLabeledMomentsFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager) BaseLabeledMomentsFragment.this.recyclerView.getLayoutManager();
            if (gridLayoutManager != null) {
                // remember the middle of the visible range
                int middle = (gridLayoutManager.findFirstCompletelyVisibleItemPosition() + gridLayoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                BaseLabeledMomentsFragment.this.recyclerView.setLastPosition(middle);
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Passes the album id, the item's id and isFenreTec flag, and the tapped thumbnail to the host
     * activity's openPreview; the cast expects the host to be a LabeledDetailsActivity.
     */
    private void openMediaItem(long albumId, MediaItem item, ImageView imageView) {
        // 使用Activity打开预览
        ((LabeledDetailsActivity) requireActivity()).openPreview(albumId, item.getId(), item.isFenreTec(), imageView);
    }

    private void initFastScroller() {
        // The span lookup answers the fast scroller's size queries from the adapter and this
        // fragment's spanCount; getSpanIndex reads the gridLayoutManager field, which is only
        // assigned in setupLayoutManager, so it must not be asked before the grid is set up.
        sectionProvider = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                return adapter.getImageSize(position);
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

        // Dragging and labels are switched on, but getLabelForPosition returns null for every
        // position.
        fastScrollerConfig = new FastScrollHelper() {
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
                return null;
            }

        };


        fastScroller = new FastScroller(getActivity(), fastScrollerConfig);
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float percentOffset) {
            }

            // After a fast-scroller jump, records the same midpoint of fully visible positions as
            // the scroll listener, so both ways of scrolling keep the list's last position
            // current.
            @Override
            public void onScrollPosition(int position) {
                Log.d("BaseLabeledMomentsFragment", "onStateChange: ");
                GridLayoutManager gridLayoutManager = null;
                if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (gridLayoutManager != null) {
                        int middle = (gridLayoutManager.findFirstCompletelyVisibleItemPosition() + gridLayoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(middle);
                    }
                }

            }

        });
    }

    /**
     * Returns the on-screen view for an adapter position, or null when that position isn't laid
     * out; a list with no layout manager throws instead.
     */
    public View getViewAt(int index) {
        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        return layoutManager.findViewByPosition(index);
    }

    public abstract long getAlbumId();

    public abstract LabeledDetailPresenter createDataProvider();

    public HashSet<MediaItem> getSelectedItems() {
        return getStore().getSelectedItems();
    }

    public boolean isInEditMode() {
        return getStore().isEditMode();
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Clears the adapter's selection and then asks for edit mode, which enterEditMode skips when
     * SmartAlbumLabels.isSupported() is true.
     */
    public void reload() {
        resetAdapter();
        enterEditMode();
    }


    /**
     * Maps an index into the labeled media list to an adapter position, brings it into view and
     * returns that position. Without a provider the index comes back unchanged; when the layout
     * manager isn't a grid, the corrected index comes back without the header offset.
     */
    public int scrollToItem(int albumIndex, int mediaIndex) {
        if (dataProvider == null) {
            return albumIndex;
        } else {
            if (dataProvider.getLabeledMediaItems() != null) {
                //修复查看媒体的index
                albumIndex = MediaItemNavigator.findNeighborIndexAlt(albumIndex, mediaIndex, dataProvider.getLabeledMediaItems());
                // An index past the end is clamped to the last item, and to 0 when the list is
                // empty.
                int size = dataProvider.getLabeledMediaItems().size();
                if (albumIndex >= size) {
                    albumIndex = Math.max(size - 1, 0);
                }
            }

            // count the section headers placed before the item
            int sectionOffset;
            // Each leading section whose getCount() is at most albumIndex plus the headers counted
            // so far adds one position; with getCount() values 0, 6 and 14 and albumIndex 7, the
            // tests are 0 ≤ 7, 6 ≤ 8 and 14 ≤ 9, so sectionOffset is 2 and viewIndex is 9.
            for (sectionOffset = 0; sectionOffset < dataProvider.getSections().size() && dataProvider.getSections().get(sectionOffset).getCount() <= albumIndex + sectionOffset; ++sectionOffset) {
            }
            int viewIndex = albumIndex + sectionOffset;

            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int firstIndex = gridLayoutManager.findFirstVisibleItemPosition();
                int lastIndex = gridLayoutManager.findLastVisibleItemPosition();
                // A position that is already on screen needs no scroll.
                if (viewIndex >= firstIndex && viewIndex <= lastIndex) {
                    return viewIndex;
                } else {
                    // The enter transition is held until the next pre-draw, after the jump has
                    // laid out the target; the listener removes itself, so it resumes the
                    // transition only once.
                    this.requireActivity().postponeEnterTransition();
                    this.recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            BaseLabeledMomentsFragment.this.recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            BaseLabeledMomentsFragment.this.requireActivity().startPostponedEnterTransition();
                            return true;
                        }
                    });
                    // Puts the item half the list height below the top, then starts a one-pixel
                    // smooth scroll after the jump.
                    gridLayoutManager.scrollToPositionWithOffset(viewIndex, this.viewHeight / 2);
                    this.recyclerView.smoothScrollBy(0, 1);
                    return viewIndex;
                }
            }
            return albumIndex;
        }
    }


    public void setEditMode(boolean enabled) {
        Log.d("BaseLabeledMomentsFragment", "setMomentEditMode:" + enabled + ",mContext=" + this.activity);
        getStore().setEditMode(enabled);
    }

    /**
     * calculateColumns has to run first because the new GridLayoutManager and every span-size
     * answer read spanCount and columnCount. Item prefetch is turned off, and sectionInfo takes
     * sectionProvider, which stays null until initFastScroller has run.
     */
    protected void setupLayoutManager() {
        calculateColumns();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BaseLabeledMomentsFragment.this.getSpanSize(position);
            }
        });
        gridLayoutManager.setItemPrefetchEnabled(false);

        this.gridLayoutManager = gridLayoutManager;
        this.sectionInfo = this.sectionProvider;
    }

    /**
     * Runs after the first layout and again after each configuration change, so it can repeat: the
     * adapter is set only when none is attached, and the scroll listener is removed before it is
     * added, so it is never registered twice.
     */
    public void setupRecyclerView() {

        if (this.recyclerView == null) {
            return;
        }
        this.setupLayoutManager();
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        if(this.recyclerView.getAdapter() == null ) {
            this.recyclerView.setAdapter(this.adapter);
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The fast scroller is detached, given the current span lookup and attached again, so its
        // sizing follows the new span count.
        if (this.fastScroller != null && this.recyclerView.getAdapter() != null) {
            this.fastScroller.setRecyclerView(null);
            this.fastScrollerConfig.setSpanLookup(this.sectionInfo);
            this.fastScroller.setRecyclerView(this.recyclerView);
            this.fastScroller.refresh();
        }

    }

    public void resetAdapter() {
        if (this.adapter != null) {
            this.adapter.clearSelection();
        }

    }

    /**
     * When SmartAlbumLabels.isSupported() is true, this method doesn't enter edit mode. Otherwise
     * it rebuilds the menu, sets the title to the number of selected items and rebinds every item.
     */
    public void enterEditMode() {
        if (SmartAlbumLabels.isSupported()) {
            return;
        } else {
            this.setEditMode(true);
            this.invalidateMenu();
            this.setTitle(String.valueOf(this.getSelectedItems().size()));
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Leaves edit mode, restores the album title, and clears the selection before rebinding all
     * items.
     */
    public void exitEditMode() {
        this.setEditMode(false);
        this.setTitle(this.getAlbumTitle());
        if (this.adapter != null) {
            this.adapter.clearSelection();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null, empty or "Untitled" title (in any letter case) is replaced by the string resource
     * and cached in the field, so later calls and the saved state use the replacement.
     */
    public String getAlbumTitle() {
        if (TextUtils.isEmpty(albumTitle) || albumTitle.equalsIgnoreCase("Untitled")) {
            this.albumTitle = getString(R.string.face_album_item_name);
        }
        return albumTitle;
    }

    /**
     * View types 0 and 2 fill a whole row. Every other type takes spanCount / columnCount spans,
     * which is 12 / 4 = 3 in portrait, so four cells share a row; in landscape it is 84 / 7 = 12
     * or 30 / 6 = 5.
     */
    public int getSpanSize(int position) {
        int viewType = this.adapter.getItemViewType(position);
        if (viewType != 0 && viewType != 2) {
            if (viewType != 4) {
                return this.spanCount / this.columnCount;
            } else {
                return this.spanCount / this.columnCount;
            }
        } else {
            return this.getSpanCount();
        }
    }

    public DragSelectRecyclerView getRecyclerView() {
        return this.recyclerView;
    }


    public int getItemWidth() {
        return this.itemWidth;
    }

    //calculate the width/height of the view item
    //If the screen is horizontal,the value will be changed
    public void calculateColumns() {

        // Reads the list's measured size, which is zero before layout, so the callers wait for a
        // global layout; viewHeight is kept for the scroll offset in scrollToItem. Portrait gives
        // 4 columns over 12 spans. In landscape, a width whose half (by integer division) equals
        // the height gives 7 columns over 84 spans, and any other size gives 6 over 30; for
        // example, 2400 × 1200 gives 7 columns and itemWidth 2400 / 7 = 342.
        int viewWidth = recyclerView.getWidth();
        int viewHeight = recyclerView.getHeight();
        this.viewHeight = viewHeight;

        int columnsCount=4;
        int spanCount=12;
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {//竖屏
            columnsCount = 4;
            spanCount = 12;
        } else {
            if (viewWidth / 2 == viewHeight) {
                columnsCount = 7;
                spanCount = 84;
            } else {
                columnsCount = 6;
                spanCount = 30;
            }
        }
        this.itemWidth = viewWidth / columnsCount;
        this.spanCount = spanCount;
        this.columnCount = columnsCount;
        Log.d("BaseLabeledMomentsFragment", "The BaseMomentsFragment mColumns =: " + this.columnCount);
    }

    public abstract void setTitle(String title);


    /**
     * Asks the host to rebuild its options menu, and does nothing when the fragment is detached.
     */
    public void invalidateMenu() {
        if (this.getActivity() != null) {
            Log.d("BaseLabeledMomentsFragment", "updateOptionMenu: ");
            this.getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * An empty item list ends edit mode, and the adapter then gets the provider's current sections
     * and items.
     */
    @Override
    public void onSelectionChanged() {
        if (this.dataProvider.getLabeledMediaItems().isEmpty()) {
            this.setEditMode(false);
        }

        if (this.adapter != null) {
            this.adapter.updateData(this.dataProvider.getSections(), this.dataProvider.getLabeledMediaItems());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(this.toolbar, this.activity);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseLabeledMomentsFragment.this.setupRecyclerView();
                BaseLabeledMomentsFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the launching intent; a missing id falls back to 0, and
        // a missing title stays null until getAlbumTitle replaces it.
        if (savedInstanceState != null) {
            this.albumId = savedInstanceState.getInt("labeled_photos_id_key", 0);
            this.albumTitle = savedInstanceState.getString("smart_album_title_key");
        } else {
            Intent intent = this.requireActivity().getIntent();
            if (intent != null) {
                this.albumId = intent.getIntExtra("labeled_photos_id_key", 0);
                this.albumTitle = intent.getStringExtra("smart_album_title_key");
            }
        }
        Log.d("BaseLabeledMomentsFragment", "onCreate: LabeledDetailsFragment key: " + this.albumId + "  " + this.albumTitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getActivity() instanceof LabeledDetailsActivity) {
            activity = (LabeledDetailsActivity) this.getActivity();
        }
        // The provider is created once per fragment instance and kept when the view is recreated.
        if (dataProvider == null) {
            dataProvider = createDataProvider();
        }
        View rootView = inflater.inflate(R.layout.fragment_faces_album_moments, container, false);

        toolbar = rootView.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, this.activity);

        // The toolbar becomes the action bar only when the host is a LabeledDetailsActivity.
        if (activity != null) {
            activity.setSupportActionBar(this.toolbar);
            this.actionBar = activity.getSupportActionBar();
            this.setTitle(getAlbumTitle());
        }

        this.recyclerView = rootView.findViewById(R.id.fragment_moments_recyclerview);
        if (this.activity != null) {
            this.activity.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.colorMainBackground));
        }

        return rootView;
    }


    @Override
    public void onPause() {
        // Pairs with the start call in onResume: the provider is started on every resume and
        // destroyed on every pause.
        this.dataProvider.destroy();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.getActivity() instanceof LabeledDetailsActivity) {
            this.activity = (LabeledDetailsActivity) this.getActivity();
        }

        this.dataProvider.start();
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is always saved; the title is saved only when it is non-empty and the host still
        // has an intent.
        outState.putInt("labeled_photos_id_key", this.albumId);
        if (this.getActivity() != null && this.getActivity().getIntent() != null && !TextUtils.isEmpty(this.albumTitle)) {
            outState.putString("smart_album_title_key", this.albumTitle);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("BaseLabeledMomentsFragment", "onViewCreated: init Adapter");
        // The adapter shares the provider's section and item lists and the store's selected set,
        // and taps go to openMediaItem. Grid setup waits for the first global layout because
        // calculateColumns needs the measured size, and the listener then removes itself.
        this.adapter = new MomentsAdapter(this, this.dataProvider.getSections(), this.dataProvider.getLabeledMediaItems(), this.getSelectedItems(),(id, item, imageView) -> openMediaItem(id, item, imageView));
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseLabeledMomentsFragment.this.setupRecyclerView();
                BaseLabeledMomentsFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        this.initFastScroller();
        // A restored edit mode shows the selection count as the title straight away.
        if (this.isInEditMode()) {
            this.setTitle(String.valueOf(this.getSelectedItems().size()));
        }
    }

}
