/*
 * Abstract fragment that shows one people album's media in a drag-select grid with a fast
 * scroller. onCreate reads the album id and title from saved state or the activity intent.
 * onCreateView creates the presenter and the toolbar, and onViewCreated builds the adapter from
 * the presenter's lists and defers grid setup until the first layout. The presenter is started in
 * onResume and its callback is removed in onPause; data changes arrive through onDataChanged,
 * which pushes fresh lists into the adapter. Edit mode and selection live in the store from
 * getStore(), whose selected set is also handed to the adapter.
 */
package app.moments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleAlbumDetailsActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import ui2.ScopedFragment;

import java.util.HashSet;
import java.util.Objects;

public abstract class PeopleMomentsFragment extends ScopedFragment implements MomentsView {

    private static final String LOG_TAG = "BPeopleMomentsFragment";

    /**
     * Both keys are used for Bundle state and for intent extras.
     */
    protected static final String BUNDLE_KEY_ALBUM_ID = "album_set_detail_id_key";
    protected static final String BUNDLE_KEY_ALBUM_TITLE = "album_set_detail_title_key";

    protected DragSelectRecyclerView recyclerView;
    protected PeopleAlbumDetailsActivity activity = null;
    protected ActionBar actionBar;
    protected MomentsPeopleAdapter adapter;
    protected MomentsPresenter presenter;
    protected int albumId;
    protected String albumTitle;
    private GridLayoutManager layoutManager;
    private Toolbar toolbar;
    /**
     * These four values are set by computeLayoutSize and stay 0 until it first runs.
     */
    private int itemWidth;
    private int spanCount;
    private int columnCount;
    private int recyclerHeight;

    private FastScroller fastScroller;
    private FastScrollHelper fastScrollHelper;
    /**
     * spanLookup is built in setupFastScroll; setupLayoutManager copies it into activeSpanLookup,
     * and setupRecyclerView hands that copy to the fast scroll helper.
     */
    private FastScrollHelper.SpanLookup spanLookup;
    private FastScrollHelper.SpanLookup activeSpanLookup;

    /**
     * On each scroll state change, stores the middle of the fully visible range as the recycler's
     * last position, e.g. first 8 and last 23 give 15. If no item is fully visible, both finders
     * return -1 and -1 is stored.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (PeopleMomentsFragment.this.recyclerView != null && PeopleMomentsFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) PeopleMomentsFragment.this.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int middle = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                    PeopleMomentsFragment.this.recyclerView.setLastPosition(middle);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    private void setupFastScroll() {
        // Heights and span sizes come from the adapter. The span index comes from the grid's own
        // lookup using the current spanCount field, so it needs layoutManager to be set by
        // setupLayoutManager.
        spanLookup = new CachedSpanSizeLookup() {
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
                return layoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        };

        // Drag and labels are enabled, and getLabelForPosition returns null for every position.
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
                return null;
            }
        };
        // Uses getActivity(), so this must run while the fragment is attached.
        fastScroller = new FastScroller(getActivity(), fastScrollHelper);
        // onScrollPosition repeats scrollListener's midpoint logic, so dragging the scroller also
        // updates the last position; onScrollFraction ignores its progress.
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float progress) {
            }

            @Override
            public void onScrollPosition(int scrollPosition) {
                    Log.d(LOG_TAG, "onStateChange: ");
                    if (PeopleMomentsFragment.this.recyclerView != null && PeopleMomentsFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) PeopleMomentsFragment.this.recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            int middle = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                            PeopleMomentsFragment.this.recyclerView.setLastPosition(middle);
                        }
                    }
            }

        });
    }

    public void refreshContent() {
        // The selection is cleared before enterEditMode recomputes the count subtitle.
        clearSelection();
        enterEditMode();
    }

    /*
     * using for compute item layout size
     */
    public void computeLayoutSize() {
        // Needs a laid-out recyclerView and a non-null activity. Portrait gives 4 columns over 12
        // spans (3 each). Landscape with width exactly twice height gives 7 over 84 (12 each), and
        // any other landscape gives 6 over 30 (5 each).
        int width = recyclerView.getWidth(), height = recyclerView.getHeight();
        recyclerHeight = height;
        int columns, spanCount;
        Configuration configuration = activity.getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 4;
            //init layouts
            spanCount = 12;
        } else {
            // Integer division: width 2401 and height 1200 also match, since 2401/2 is 1200.
            if ((width/2) == height) {
                columns = 7;
                spanCount = 84;
            } else {
                columns = 6;
                spanCount = 30;
            }

        }
        // e.g. width 1080 in portrait gives itemWidth 270.
        itemWidth = width / columns;
        this.spanCount = spanCount;
        columnCount = columns;
        Log.d(LOG_TAG, "The BaseMomentsFragment mColumns =: " + columnCount);

    }

    public void clearSelection() {
        // Does nothing when the adapter has not been created yet.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public void enterEditMode() {
        // When SmartAlbumLabels.isSupported() is true, edit mode is never entered from here;
        // exitEditMode has no such check.
        if (SmartAlbumLabels.isSupported()) {
            return;
        }
        // The store flag is set first so the menu rebuilt by refreshOptionsMenu and the redrawn
        // items read the new mode.
        setMomentEditMode(true);
        refreshOptionsMenu();
        setSubtitle(String.valueOf(getSelectedItems().size()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void exitEditMode() {
        setMomentEditMode(false);
        setSubtitle("");
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public String getAlbumTitle() {
        // A null, empty or "Untitled" title (any letter case) is replaced by the localized name
        // and kept in the field, so onSaveInstanceState later saves the localized text.
        if (TextUtils.isEmpty(albumTitle) || albumTitle.equalsIgnoreCase("Untitled")) {
            albumTitle = getString(R.string.face_album_item_name);
        }
        return albumTitle;
    }

    public int getItemWidth() {
        return this.itemWidth;
    }

    public abstract long getAlbumId();

    public View findViewByPosition(int pos) {
        // Throws NullPointerException before a layout manager is set. For a position that is not
        // laid out, findViewByPosition returns null.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        return layoutManager.findViewByPosition(pos);
    }

    public DragSelectRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public HashSet<MediaItem> getSelectedItems() {
        return getStore().getSelectedItems();
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    public int getSpanSize(int position) {
        // View types 0 and 2 take the whole row. Every other type, including 4, takes
        // spanCount/columnCount, e.g. 12/4 = 3 in portrait. Requires computeLayoutSize to have
        // run, since columnCount starts at 0.
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType == 0 ||
                itemViewType == 2) {
            return this.getSpanCount();
        } else if (itemViewType == 4) {
            return spanCount / columnCount;
        }
        return spanCount / columnCount;
    }

    public abstract MomentsPresenter createPresenter();

    public boolean isMomentEditMode() {
        // Returns false while detached, otherwise the store's flag.
        if (getActivity() == null) {
            Log.w(LOG_TAG, "isMomentEditMode: return false, cause no activity attach");
            return false;
        }
        return getStore().isEditMode();
    }

    protected abstract void initPresenter();

    public int scrollToPosition(int index, int mediaId) {
        // With no presenter, the index is returned unchanged and nothing scrolls.
        if (presenter == null) {
            return index;
        }
        int targetIndex = index;
        if (presenter.getMediaItems() != null) {
            targetIndex = MediaItemNavigator.findNeighborIndex(targetIndex, mediaId,
                    presenter.getMediaItems());
            // The neighbor index is clamped to the last item, or to 0 when the list is empty.
            final int count = presenter.getMediaItems().size();
            if (targetIndex >= count) {
                targetIndex = Math.max(count - 1, 0);
            }
        }
        int position = 0;
        // Counts the sections whose getCount() is at most targetIndex plus the sections passed so
        // far. e.g. counts 5 and 12 with targetIndex 6: 5 <= 6 moves on, 12 <= 7 stops, so one
        // section is counted.
        while (position < presenter.getSectionItems().size()) {
            if (presenter.getSectionItems().get(position).getCount() <= targetIndex + position) {
                position++;
            } else {
                break;
            }
        }
        // Continuing the example: 6 + 1 + 1 = 8.
        position = targetIndex + position + 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();
            // A position already on screen is returned without scrolling or postponing the
            // transition.
            if (position >= first && position <= last) {
                return position;
            }
            // The enter transition waits for the next pre-draw, after the scroll below has laid
            // out. The listener removes itself, so the transition is started only once.
            requireActivity().postponeEnterTransition();
            recyclerView.getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        // Postpone transition until layout done.
                        @Override
                        public boolean onPreDraw() {
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            requireActivity().startPostponedEnterTransition();
                            return true;
                        }
                    });
            // Places the target half the recycler's height below the top.
            gridLayoutManager.scrollToPositionWithOffset(position, recyclerHeight / 2);
            // The one-pixel smooth scroll changes the scroll state, so scrollListener records the
            // new midpoint.
            recyclerView.smoothScrollBy(0, 1);
            return position;
        }
        // Without a grid manager, the clamped media index is returned rather than an adapter
        // position.
        return targetIndex;
    }

    protected void setMomentEditMode(final boolean editMode) {
        Log.d(LOG_TAG, "setMomentEditMode:" + editMode + ",mContext=" + activity);
        // Only the store flag changes; the menu, subtitle and adapter are left to the callers.
        getStore().setEditMode(editMode);
    }

    @Override
    public void onDataChanged() {
        // An empty album forces the edit flag off. The subtitle and menu are not updated here.
        if (presenter.getMediaItems().isEmpty()) {
            setMomentEditMode(false);
        }
        // Adapter updates are skipped when no adapter has been created yet.
        if (adapter != null) {
            adapter.updateData(presenter.getAlbumData(),
                    presenter.getSectionItems(), presenter.getMediaItems());
        }
    }

    protected void setupLayoutManager() {
        // Runs first so getSpanCount() below already holds the span count for the new size.
        computeLayoutSize();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                getSpanCount());
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return PeopleMomentsFragment.this.getSpanSize(position);
            }
        });
        gridLayoutManager.setItemPrefetchEnabled(false);
        layoutManager = gridLayoutManager;
        // The fast scroller gets this lookup only when setupRecyclerView next runs.
        this.activeSpanLookup = spanLookup;
    }

    public void setupRecyclerView() {
        // Does nothing before onCreateView has found the recyclerView.
        if (this.recyclerView != null) {
            this.setupLayoutManager();
            // A new grid manager is installed on each call, so an orientation change gets new
            // spans.
            this.recyclerView.setLayoutManager(this.layoutManager);

            // The adapter is set only once and is kept across repeated setups.
            if (recyclerView.getAdapter() == null) {
                this.recyclerView.setAdapter(this.adapter);
            }
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setItemViewCacheSize(20);
            this.recyclerView.setDrawingCacheEnabled(true);
            this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Removing before adding keeps a single registration across repeated calls.
            this.recyclerView.removeOnScrollListener(this.scrollListener);
            this.recyclerView.addOnScrollListener(this.scrollListener);
            if (fastScroller != null && this.recyclerView.getAdapter() != null) {
                // The scroller is detached, given the current span lookup and then reattached, so
                // it measures with the new spans. This is skipped until both the scroller and the
                // adapter exist.
                this.fastScroller.setRecyclerView(null);
                this.fastScrollHelper.setSpanLookup(this.activeSpanLookup);
                this.fastScroller.setRecyclerView(this.recyclerView);
                this.fastScroller.refresh();
            }
        }
    }

    public abstract void setSubtitle(String subtitle);

    public void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        // The grid is rebuilt after the next layout, when the new size is known, and the listener
        // removes itself so the rebuild runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent. A missing id becomes 0 and a missing title stays null
        // until getAlbumTitle replaces it.
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getInt(BUNDLE_KEY_ALBUM_ID, 0);
            albumTitle = savedInstanceState.getString(BUNDLE_KEY_ALBUM_TITLE);
        } else {
            Intent intent = requireActivity().getIntent();
            if (intent != null) {
                albumId = intent.getIntExtra(BUNDLE_KEY_ALBUM_ID, 0);
                albumTitle = intent.getStringExtra(BUNDLE_KEY_ALBUM_TITLE);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // If the host is not a PeopleAlbumDetailsActivity, activity stays null and no toolbar is
        // installed as the action bar.
        if (getActivity() instanceof PeopleAlbumDetailsActivity) {
            activity = (PeopleAlbumDetailsActivity) getActivity();
        }
        // The presenter is created only once and is kept when the view is recreated.
        if (this.presenter == null) {
            this.presenter = createPresenter();
        }
        View view = inflater.inflate(R.layout.fragment_faces_album_moments, container, false);
        this.toolbar = view.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        if (activity != null) {
            activity.setSupportActionBar(this.toolbar);
            actionBar = activity.getSupportActionBar();

            // The subtitle starts as the current selection count.
            setSubtitle(String.valueOf(getSelectedItems().size()));
        }

        recyclerView = view.findViewById(R.id.fragment_moments_recyclerview);
        if (activity != null) {
            activity.getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }
        return view;
    }


    @Override
    public void onPause() {
        // destroy() only removes the data callback, and onResume adds it back through start(), so
        // updates arrive only while resumed.
        presenter.destroy();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reads the host again, since it may differ after recreation.
        if (this.getActivity() instanceof PeopleAlbumDetailsActivity) {
            this.activity = (PeopleAlbumDetailsActivity) this.getActivity();
        }

        this.presenter.start();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The id is always saved; the title is saved only when non-empty and the activity has an
        // intent.
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_KEY_ALBUM_ID, albumId);
        if (getActivity() != null && getActivity().getIntent() != null) {
            String title = albumTitle;
            if (!TextUtils.isEmpty(title)) {
                outState.putString(BUNDLE_KEY_ALBUM_TITLE, albumTitle);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on onCreateView having created the presenter. The adapter gets the same selected
        // set that the store holds.
        adapter = new MomentsPeopleAdapter(this, presenter.getAlbumData(),
                presenter.getSectionItems(), presenter.getMediaItems(), getSelectedItems());
        // Setup is deferred until the first layout gives the recyclerView a size. setupFastScroll
        // runs before that happens, so the scroller and span lookup exist by the time
        // setupRecyclerView reads them.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        setupFastScroll();
    }
}
