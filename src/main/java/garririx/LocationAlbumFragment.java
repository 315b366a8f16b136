/*
 * Hosts the place albums grid: it sizes columns from the screen, attaches the adapter once the
 * list becomes visible, and wires up a fast scroller that supports dragging. The presenter is
 * created in onCreateView, started on resume and torn down on pause and detach. Its change
 * callback pushes the new list into the adapter, or closes the screen when the list is empty.
 * Metrics from computeLayoutMetrics feed the grid layout manager and the adapter's card size and
 * row height, and they are recomputed on every refresh.
 */
package garririx;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.tclhz.gallery.R;

public class LocationAlbumFragment extends Fragment implements AlbumsView{

    private LocationAlbumActivity activity;
    private DragSelectRecyclerView recyclerView;
    private LocationAlbumAdapter adapter;
    private AlbumPresenter presenter;
    private GridLayoutManager layoutManager;
    /**
     * Number of spans each item occupies; computeLayoutMetrics always sets it to 1.
     */
    private int spanSize;
    /**
     * Number of grid columns: 3 in portrait, 5 or 6 in landscape.
     */
    private int spanCount;
    private int itemWidth;
    /**
     * Column width plus the height of the info area below the cover.
     */
    private int itemHeightWithInfo;
    private FastScroller dragSelectHelper;
    private FastScrollHelper dragSelectOptions;
    private FastScrollHelper.SpanLookup layoutProvider;
    private FastScrollHelper.SpanLookup savedLayoutProvider;

    /**
     * Builds the span lookup the fast scroller uses to measure content, the options that enable
     * dragging without labels, and the scroller itself. It must run before the first
     * refreshRecyclerView, or savedLayoutProvider is captured as null.
     */
    private void initDragSelect() {
        layoutProvider = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                return adapter.getItemHeight(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return LocationAlbumFragment.this.spanSize;
            }

            @Override
            public int getSpanIndex(int position) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(position,getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return LocationAlbumFragment.this.getSpanCount();
            }
        };
        dragSelectOptions = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return false;
            }
        };
        dragSelectHelper = new FastScroller(getActivity(), dragSelectOptions);
        dragSelectHelper.setDragSelectListener(new FastScroller.DragSelectListener() {
            private int middlePosition = 0;
            private int firstPosition = 0;
            private int lastPosition = 0;

            @Override
            public void onScrollFraction(float fraction) {
            }

            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (gridLayoutManager != null) {
                        // The middle of the fully visible range becomes the list's last position:
                        // with items 3 through 11 visible, it is 7. When no item is fully visible,
                        // both ends are RecyclerView.NO_POSITION (-1) and the middle is -1 too.
                        firstPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        lastPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        middlePosition = (firstPosition + lastPosition) / 2;
                        recyclerView.setLastPosition(middlePosition);
                    }
                }
            }
        });
    }

    /**
     * Portrait always gets 3 columns and landscape gets 5 or 6. The usable width loses a half
     * spacing on each side before division: a 1080-pixel portrait width with a half spacing of 8
     * leaves 1064, giving 354-pixel columns.
     */
    public void computeLayoutMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int columns = 1;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 3;
        } else {
            // Landscape screens exactly twice as wide as tall get one more column
            int halfWidth = width / 2;
            // Halving uses integer division, so a width of 2401 against a height of 1200 also
            // counts.
            if (halfWidth == height) {
                columns = 6;
            } else {
                columns = 5;
            }
        }
        int rightSpace = getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half);
        width = width - (rightSpace*2);
        this.itemWidth = width/ columns;
        itemHeightWithInfo = itemWidth + getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
        spanCount = columns;

        spanSize = 1;

    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Dividing by the column count gives each item an equal share of one row, so the items of a
     * full row add up to about one row height: a 414-pixel row over 3 columns gives 138.
     */
    public int getRowHeight() {
        return itemHeightWithInfo / spanCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * Created on first request and reused afterwards, so onCreateView and any later caller share
     * one presenter.
     */
    public AlbumPresenter getPresenter() {
        if (presenter == null) {
            this.presenter = new DefaultAlbumPresenter(this);
        }
        return this.presenter;
    }

    /**
     * Metrics are recomputed before the grid is built, so the column count reflects the current
     * orientation; each item spans spanSize columns.
     */
    protected void setupLayoutManager() {
        computeLayoutMetrics();
        layoutManager = new GridLayoutManager(getContext(),getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return LocationAlbumFragment.this.spanSize;
            }
        });
        savedLayoutProvider = layoutProvider;
    }

    public void refreshRecyclerView() {
        setupLayoutManager();

        // Nothing is applied until an adapter is attached, which onGlobalLayout does just before
        // its first refresh.
        if (recyclerView!=null && recyclerView.getAdapter() != null) {
            // Removing before adding keeps repeated refreshes, such as one per configuration
            // change, from registering the scroll listener more than once.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            if (dragSelectHelper != null) {
                // The scroller is detached before its span lookup is replaced, then reattached to
                // the list, and refresh redraws it with the new layout.
                dragSelectHelper.setRecyclerView(null);
                dragSelectOptions.setSpanLookup(savedLayoutProvider);
                dragSelectHelper.setRecyclerView(recyclerView);
                dragSelectHelper.refresh();

            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onAlbumsChanged() {

        // An empty or missing list closes the hosting screen; the adapter is still updated
        // afterwards.
        if (presenter.getAlbums() == null || presenter.getAlbums().size() == 0) {
            activity.finish();
        }

        if (adapter != null) {
            adapter.setAlbums(presenter.getAlbums());
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshing here rebuilds the grid with the new orientation's column count.
        refreshRecyclerView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof LocationAlbumActivity) {
            activity = (LocationAlbumActivity) getActivity();
        }

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must exist before onViewCreated reads its albums and before onResume
        // starts it.
        presenter = getPresenter();

        View view = inflater.inflate(R.layout.fragment_location_albums_set, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.setSupportActionBar(toolbar);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.smart_albums_label_place);
            }
        }
        recyclerView = view.findViewById(R.id.fragment_location_recycler_view);
        return view;
    }

    @Override
    public void onDetach() {
        presenter.destroy();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Listeners stay registered only between onResume and onPause, so album updates that
        // arrive while paused do not reach this view.
        presenter.destroy();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof LocationAlbumActivity) {
            activity = (LocationAlbumActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the presenter still holds its initial empty list; later lists arrive
        // through onAlbumsChanged.
        adapter = new LocationAlbumAdapter(this, presenter.getAlbums());

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Attaching waits for a layout pass in which the list is visible. The listener
                // then removes itself so the adapter is set only once. setAdapter must come before
                // refreshRecyclerView, which does nothing without an adapter.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    refreshRecyclerView();
                }
            }
        });

        // Runs synchronously, so the span lookup exists before the deferred layout callback calls
        // refreshRecyclerView.
        initDragSelect();
    }
}
