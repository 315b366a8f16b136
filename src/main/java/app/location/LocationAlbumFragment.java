/*
 * Shows place albums in a grid whose column count and cell size depend on orientation and the
 * measured RecyclerView. The presenter is created with the view, started in onResume and torn down
 * in onPause and onDetach; it calls back onDataChanged, which finishes the activity when there are
 * no albums and passes the list to the adapter. The adapter is attached only at the first global
 * layout where the list is visible, because sizes need a measured width, and applyLayout then
 * builds the layout manager and reconnects the fast scroller. A configuration change repeats
 * applyLayout after the next layout pass.
 */
package app.location;

import android.content.res.Configuration;
import android.os.Bundle;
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

import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

public class LocationAlbumFragment extends Fragment implements AlbumsListener {
    private Toolbar toolbar;
    private DragSelectRecyclerView recyclerView;
    private AlbumsPresenter presenter;
    private LocationAlbumAdapter adapter;
    private FastScroller scrollHelper;
    private FastScrollHelper selection;
    /**
     * Null when the host is not a LocationAlbumActivity; toolbar setup is skipped then.
     */
    private LocationAlbumActivity activity;
    private GridLayoutManager layoutManager;
    /**
     * Span lookup built once in setupSelection and handed to the fast scroller through
     * pendingConfig on each applyLayout.
     */
    private FastScrollHelper.SpanLookup gridLayoutConfig;
    private FastScrollHelper.SpanLookup pendingConfig;
    /**
     * Cell width in pixels, and below it cell height including the info board, both recomputed by
     * computeGridSize.
     */
    private int itemSize;
    private int itemHeight;
    /**
     * spanCount is the grid's column count; spanSize is the number of columns each item takes, set
     * to 1 by computeGridSize.
     */
    private int spanCount;
    private int spanSize;

    @Override
    public void onDataChanged() {

        // An empty or null list closes the screen; there is no early return, so the adapter still
        // gets the presenter's list afterwards.
        if (presenter.getAlbums() == null || presenter.getAlbums().size() == 0) {
            activity.finish();
        }
        if (adapter != null) {
            adapter.setAlbums(presenter.getAlbums());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(toolbar, activity);

        // Sizes depend on the new measured dimensions, so layout is redone only after the next
        // layout pass; the listener removes itself so it runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyLayout();
                recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
        });

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化activity
        if (getActivity() instanceof LocationAlbumActivity) {
            this.activity = (LocationAlbumActivity) getActivity();
        }
        // 显示选项菜单
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creates the presenter here, before onViewCreated and onResume use it.
        presenter = getPresenter();
        View rootView = inflater.inflate(R.layout.fragment_location_albums_set, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        setupToolbar(toolbar);

        recyclerView = rootView.findViewById(R.id.fragment_location_recycler_view);
        return rootView;
    }

    @Override
    public void onDetach() {
        // With LocationAlbumPresenter, destroy unregisters its two listeners, which onPause has
        // already done once.
        presenter.destroy();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Stops data callbacks while paused; onResume registers them again through start.
        presenter.destroy();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof LocationAlbumActivity) {
            this.activity = (LocationAlbumActivity) getActivity();
        }
        presenter.start();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with whatever list the presenter holds now, an empty list before any
        // callback.
        adapter = new LocationAlbumAdapter(this, presenter.getAlbums());
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the list is visible so its width and height are real; setAdapter
                // must come first because applyLayout does nothing without an adapter.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyLayout();

                }
            }
        });
        // Runs before the first layout callback so scrollHelper and gridLayoutConfig exist when
        // applyLayout uses them.
        setupSelection();

    }

    /**
     * Sets the toolbar as the action bar and shows the place title.
     */
    private void setupToolbar(Toolbar toolbar) {
        // Without a LocationAlbumActivity host the toolbar is left unset.
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.smart_albums_label_place);
            }
            activity.setTitle(R.string.smart_albums_label_place);
        }
    }

    private void setupSelection() {

        // This lookup's names cross the fragment's: its getSpanCount answers spanSize, the
        // per-item span, and its getSpanSize answers the fragment's column count.
        gridLayoutConfig = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                // Gives the fast scroller the adapter's getColumnCount value as each item's
                // height.
                return adapter.getColumnCount(position);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return spanSize;
            }

            @Override
            public int getSpanIndex(int position) {
                // Needs layoutManager, which applyLayout creates before this lookup is handed to
                // the scroller.
                return layoutManager.getSpanSizeLookup()
                        .getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return LocationAlbumFragment.this.getSpanCount();
            }
        };

        selection = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return false;
            }
        };
        scrollHelper = new FastScroller(getActivity(), selection);
        scrollHelper.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollPosition(int position) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    LinearLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (lm != null) {
                        // Midpoint of the fully visible range, e.g. first 6 and last 20 give 13;
                        // with nothing fully visible both are -1, giving -1.
                        int lastPosition = (lm.findFirstCompletelyVisibleItemPosition() + lm.findLastCompletelyVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(lastPosition);
                    }
                }
            }

            @Override
            public void onScrollFraction(float overlayPositionOnScroller) {
                //do nothing
            }
        });
    }

    // 创建布局管理器
    private void createLayoutManager() {
        // Must run first, because the layout manager is built with the column count it computes.
        computeGridSize();
        GridLayoutManager lm = new GridLayoutManager(getContext(), getSpanCount());
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every item spans spanSize columns, 1 after computeGridSize, so each row holds
                // spanCount albums.
                return spanSize;
            }
        });
        layoutManager = lm;
        pendingConfig = gridLayoutConfig;
    }

    // 计算网格的大小
    private void computeGridSize() {
        // Width left after the side padding on both sides, e.g. 1100 - 2*10 = 1080.
        int recyclerViewWidth = recyclerView.getWidth() - getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_left_or_right) * 2;
        int recyclerViewHeight = recyclerView.getHeight();
        int spanCount;

        // Portrait always uses 3 columns; landscape uses 6 only when the width is exactly twice
        // the height, otherwise 5.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int halfHeight = recyclerViewHeight / 2;
            spanCount = 3;
        } else if (recyclerViewWidth / 2 == recyclerViewHeight) {
            // recyclerViewWidth : recyclerViewHeight = 2 : 1
            spanCount = 6;
        } else {
            spanCount = 5;
        }
        // Cell width after removing half spacing at both ends, split evenly with integer division,
        // e.g. (1080 - 12) / 3 = 356.
        itemSize = (recyclerViewWidth - getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half) * 2) / spanCount;
        // 网格高度 = 网格尺寸 + 信息栏高度
        itemHeight = (itemSize + getResources().getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value));
        this.spanCount = spanCount;
        this.spanSize = 1;
    }

    private void applyLayout() {
        // Does nothing until the adapter is set, which happens at the first visible layout after
        // onViewCreated.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            createLayoutManager();
            // Removing before adding keeps repeated calls from registering the listener twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // 关联selection和recyclerView
            if (scrollHelper != null) {
                // The new span lookup is installed while the scroller is detached, then the
                // scroller is reattached and refreshed against the new layout manager.
                scrollHelper.setRecyclerView(null); // 先清空 再设置
                selection.setSpanLookup(pendingConfig);
                scrollHelper.setRecyclerView(recyclerView);
                scrollHelper.refresh();
            }
        }
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getColumnCount() {
        // Integer division of cell height by column count, e.g. 400 / 3 = 133; spanCount is 0
        // until computeGridSize runs, and dividing by it then would throw.
        return itemHeight / spanCount;
    }

    /**
     * Only forwards to the base callbacks; kept in a field so applyLayout can remove the same
     * instance it added.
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

    public int getItemSize() {
        return itemSize;
    }

    public AlbumsPresenter getPresenter() {
        // Creates the presenter once; later calls return the same one.
        if (presenter == null) {
            presenter = new LocationAlbumPresenter(this);
        }

        return presenter;
    }

}
