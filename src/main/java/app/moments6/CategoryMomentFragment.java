/*
 * Shows one category's media as a sectioned grid under a looping memory-video preview, and opens
 * the full video screen when the preview is tapped. A subclass supplies the MomentItemSource
 * through createPresenter, and the fragment reads that source's items, sections and memory
 * repository for the adapter, the titles and the preview. onCreateView builds the views and posts
 * a runnable that measures the preview surface and starts the player on its own thread.
 * onViewCreated creates the adapter and fast scroller and waits for the first layout before it
 * installs the grid manager. The spanCount and columns fields set by computeGridSize are shared by
 * getSpanSize, the layout manager and the fast-scroll span lookup. The lifecycle methods start and
 * stop the item source and pause, resume and release the preview player.
 */
package app.moments6;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.ExploreView;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.fastscroll2.FastScrollHelper.SpanLookup;
import app.memory.QuanoViaBuilder;
import app.videohelper.QuanoViaHelper;
import app.mediastore.QuanoViaDataManager;
import app.quanovia.QuanoViaPlayer;
import app.quanovia.Controllable;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.explore.categoryMoment.categoryVideo.videoShow.CategoryVideoActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;
import com.tclhz.gallery.R;

import ui2.ScopedFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public abstract class CategoryMomentFragment extends ScopedFragment implements ExploreView, View.OnClickListener {
    protected String mainTitle;
    private String subTitle;
    /**
     * Holds either one item's show date in milliseconds or the last and first items' show dates
     * joined as "last,first"; updateTitles sets it and onClick sends it as memory_time_key.
     */
    private String memoryTime;
    protected Toolbar toolbar;
    protected CategoryMomentAdapter adapter;
    /**
     * Set only when the host activity is a CategoryMomentActivity, in onCreateView and again in
     * onResume; otherwise it stays null.
     */
    private CategoryMomentActivity activity = null;
    protected MomentItemSource presenter;
    protected DragSelectRecyclerView recyclerView;
    /**
     * This class never assigns albumId, albumTitle or showLocationAlbum; onClick only reads them
     * and passes them on as launch extras.
     */
    protected int albumId;
    protected String albumTitle;
    protected boolean showLocationAlbum;
    private QuanoViaHelper albumBuilder;
    private QuanoViaPlayer memoryRenderer;
    private ObtaNorImageLoader renderConfig;
    private Thread renderThread;
    private QuanoViaItem memoryItem;
    private QuanoViaDataManager memoryRepository;
    private GridLayoutManager layoutManager;
    private SpanLookup spanLookup;
    /**
     * The lookup last handed to the fast scroll helper; createLayoutManager copies spanLookup into
     * it and applyLayoutManager passes it on.
     */
    private SpanLookup activeSpanLookup;
    private FastScroller fastScroller;
    private FastScrollHelper fastScrollHelper;
    /**
     * Total grid spans and items per row, set together by computeGridSize; a normal item takes
     * spanCount / columns spans, so each pairing divides evenly (12/4, 30/6 and 84/7 give 3, 5 and
     * 12).
     */
    private int spanCount;
    private int columns;
    private int columnWidth;
    /**
     * List height from the last computeGridSize; scrollToTransitionPosition uses half of it as the
     * offset, so a target item lands halfway down the list.
     */
    private int viewHeight;
    /**
     * Placeholder size; the runnable posted in initViews overwrites both fields with the measured
     * surface size before startMemoryAlbum reads them.
     */
    private int surfaceWidth = 720;
    private int surfaceHeight = 720;
    private MemoryAlbumSurfaceView surfaceView = null;
    private TextView titleView;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recycler, int newState) {
            super.onScrollStateChanged(recycler, newState);

            if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // When the scroll state changes, the integer midpoint of the two layout
                    // manager values is stored, e.g. 10 and 25 give 17. The drag listener in
                    // initFastScroll stores it the same way.
                    int middle = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                    recyclerView.setLastPosition(middle);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recycler, int dx, int dy) {
            super.onScrolled(recycler, dx, dy);
        }
    };

    /**
     * Width of one grid column in pixels from the last computeGridSize, e.g. 270 for a
     * 1080-pixel-wide portrait list with 4 columns.
     */
    public int getItemWidth() {
        return columnWidth;
    }

    /**
     * Keeps the last rows clear of the navigation bar by padding the bottom of the list by its
     * height; does nothing while no CategoryMomentActivity is attached.
     */
    private void applyBottomPadding() {
        if (activity != null) {
            int navHeight = DisplayUtils.computeNavigationBarHeight(activity);
            recyclerView.setPadding(0, 0, 0, navHeight);
        }
    }

    /**
     * Formats a millisecond timestamp with the year and an abbreviated month name, using the
     * activity as the context.
     */
    private String formatDate(long timestamp) {
        return DateUtils.formatDateTime(activity, timestamp,
                                                       DateUtils.FORMAT_SHOW_YEAR
                                                               | DateUtils.FORMAT_ABBREV_MONTH);
    }

    private String formatItemDate(MediaItem item) {
        return formatDate(item.getShowDate());
    }

    /**
     * Sets subTitle and memoryTime from the first and last items; with no items both keep their
     * previous values. When both ends format to the same text, only that one date is shown;
     * otherwise both are joined with " - ", with the last item's date first under a left-to-right
     * locale.
     */
    private void updateTitles() {

        if (presenter.getItems().isEmpty()) {
            return;
        }

        if (presenter.getItems().size() == 1) {
            subTitle = formatItemDate(presenter.getItems().get(0));
            memoryTime = String.valueOf(presenter.getItems().get(0).getShowDate());
            return;
        }

        String firstSubTitle = formatItemDate(presenter.getItems().get(0));
        String lastSubTitle = formatItemDate(presenter.getItems().get(presenter.getItems().size()
                                                                               - 1));

        if (firstSubTitle.equals(lastSubTitle)) {
            subTitle = firstSubTitle;
            memoryTime = String.valueOf(presenter.getItems().get(0).getShowDate());
        } else {
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_LTR) {
                subTitle = lastSubTitle + " - " + firstSubTitle;
            } else {
                subTitle = firstSubTitle + " - " + lastSubTitle;
            }

            // The first item's date fills the end slot and the last item's date the start slot, so
            // a last item at 1000 and a first item at 5000 give "1000,5000".
            long endDate = presenter.getItems().get(0).getShowDate();
            long startDate = presenter.getItems().get(presenter.getItems().size() - 1).getShowDate();
            memoryTime = startDate + "," + endDate;
        }
    }

    public abstract MomentItemSource createPresenter();

    /**
     * Looks up the views and defers the player start with post, so it runs after the surface has
     * been laid out and has a real size. The presenter must already exist, because
     * startMemoryAlbum reads its repository.
     */
    private void initViews(View baseView) {
        albumBuilder = new QuanoViaHelper();
        toolbar = baseView.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        surfaceView = baseView.findViewById(R.id.explore_categories_moments_memoryAlbumSurfaceView);
        surfaceView.setOnClickListener(this);
        titleView = baseView.findViewById(R.id.explore_categories_moments_show_time);
        recyclerView = baseView.findViewById(R.id.explore_categories_moments_moments_recyclerView);

        surfaceView.post(new Runnable() {
            @Override
            public void run() {

                surfaceWidth = surfaceView.getWidth();
                surfaceHeight = surfaceView.getHeight();

                // Round the surface size up to even values.
                if ((surfaceWidth & 0x1) == 1) {
                    surfaceWidth += 1;
                }

                if ((surfaceHeight & 0x1) == 1) {
                    surfaceHeight += 1;
                }

                // Playback starts only once the size is final, since the renderer and the image
                // loader are both sized from these fields; e.g. a measured 1081 x 607 surface is
                // played at 1082 x 608.
                startMemoryAlbum();
            }
        });

        applyBottomPadding();
    }

    /**
     * Builds and starts the looping preview from the repository's current item, which a
     * MomentPresenter stores in updateSections. It returns before creating a player when there is
     * no current item, no helper or no project, and memoryRenderer then stays null.
     */
    private void startMemoryAlbum() {

        memoryRepository = presenter.getMemoryRepository();
        memoryItem = memoryRepository.getCurrentQuanoViaItem();

        if (memoryItem == null) {
            return;
        }

        if (mainTitle != null) {
            memoryItem.setMemoryMainTile(mainTitle);
        } else {
            memoryItem.setMemoryMainTile("");
        }

        updateTitles();

        if (subTitle != null) {
            memoryItem.setMemorySubTitle(subTitle);
        } else {
            memoryItem.setMemorySubTitle("");
        }

        if (albumBuilder == null) {
            return;
        }

        List<QuanoViaBuilder> builders = albumBuilder.loadBuilders(activity);
        // The item's theme id is set to 0 here and read back on the next line to pick the
        // project's selected index.
        memoryItem.setEditActivityThemeId(0);

        int themeId = memoryItem.getEditActivityThemeId();
        ObtaNorProject videoProject = albumBuilder.createProject(memoryItem, builders);

        if (videoProject == null) {
            return;
        }

        videoProject.setSelectedIndex(themeId);

        renderConfig = new ObtaNorImageLoader(activity, surfaceWidth, surfaceHeight);
        memoryRenderer = new QuanoViaPlayer(activity,
                                               surfaceView,
                                               surfaceWidth,
                                               surfaceHeight,
                                               videoProject,
                                               renderConfig,
                                               new QuanoViaPlayer.PlaybackCallback() {

                                                   @Override
                                                   public void onAudioFocusLost() {
                                                   }

                                                   @Override
                                                   public void onComplete() {
                                                   }

                                                   @Override
                                                   public void onProgress(float progress, float elapsedSeconds) {

                                                       // Converts seconds to whole milliseconds, e.g. 2.5 s
                                                       // gives 2500; zero or negative times leave the label
                                                       // unchanged.
                                                       int timeMs = (int) (elapsedSeconds * 1000.0F);

                                                       if (timeMs <= 0) {
                                                           return;
                                                       }

                                                       // The update is posted with runOnUiThread because
                                                       // views must be changed on the main thread, while
                                                       // the player runs on its own thread.
                                                       activity.runOnUiThread(() -> titleView.setText(DisplayUtils.formatVideoDuration(timeMs)));
                                                   }
                                               });

        memoryRenderer.setRepeatMode(1);
        onPlayerReady(memoryRenderer);

        if (memoryItem.getFullTitle() != null) {
            surfaceView.setContentDescription(memoryItem.getFullTitle());
        }

        // The player is registered as the surface's destroy-view listener and then runs as a
        // Runnable on a dedicated thread; onDestroy hands both to the helper for release.
        surfaceView.setDestroyviewListener(memoryRenderer);
        renderThread = new Thread(memoryRenderer);
        renderThread.start();
    }


    private void onPlayerReady(Controllable player) {

    }

    public abstract void setTitle(String title);

    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Recomputes the grid from the list's current size, so it must run after layout; the span size
     * lookup sends every position to getSpanSize.
     */
    protected void createLayoutManager() {

        computeGridSize();

        layoutManager = new GridLayoutManager(getContext(), getSpanCount());

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int idx) {
                return CategoryMomentFragment.this.getSpanSize(idx);
            }
        });

        // spanLookup is created in initFastScroll. The first call here comes from a global
        // layout callback, which fires after onViewCreated has already called initFastScroll.
        activeSpanLookup = spanLookup;
    }

    /**
     * Installs a fresh grid manager sized for the current layout; it runs after the first layout
     * and again after each configuration change.
     */
    public void applyLayoutManager() {

        if (recyclerView == null) {
            return;
        }

        createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);

        // The adapter is set only when none is present, so later calls keep the existing adapter
        // instance.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.setHasFixedSize(true);
        // Removing before adding keeps exactly one registration of scrollListener, however many
        // times this method runs.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        if (fastScroller != null && recyclerView.getAdapter() != null) {
            // The scroller is detached, given the current span lookup through its helper,
            // reattached and refreshed, so it works from the newly installed layout manager.
            fastScroller.setRecyclerView(null);
            fastScrollHelper.setSpanLookup(activeSpanLookup);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.refresh();
        }
    }

    /**
     * Creates the fast-scroll span lookup, the label helper and the scroller. The lookup reads
     * item heights and span sizes from the adapter and spanCount from this fragment. Its
     * getSpanIndex needs layoutManager, which exists only after the first applyLayoutManager, so
     * it must not be queried before then.
     */
    private void initFastScroll() {
        spanLookup = new CachedSpanSizeLookup() {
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

        fastScrollHelper = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }

            // Each scroll position is labelled with the adapter's section title for that position.
            @Override
            public String getLabelForPosition(int index) {
                return adapter.getSectionTitle(index);
            }
        };

        fastScroller = new FastScroller(getActivity(), fastScrollHelper);
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float progress) {
            }

            @Override
            public void onScrollPosition(int scrollPosition) {

                if (recyclerView != null && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int middle = (layoutManager.findFirstCompletelyVisibleItemPosition() + layoutManager.findLastCompletelyVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(middle);
                    }
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getSelectionTitle(List<MediaItem> items) {
        return presenter.getSelectionTitle(items);
    }

    public HashSet<MediaItem> getSelectedItems() {
        return getStore().getSelectedItems();
    }

    /**
     * Pushes the item source's current items and sections into the adapter and refreshes the
     * preview; an empty list first switches edit mode off.
     */
    @Override
    public void updateView() {
        if (adapter != null) {
            Log.d("BCategoryMomentFragment", "update view");

            if (presenter.getItems().size() == 0) {
                setEditMode(false);
            }

            adapter.updateItems(presenter.getItems(), presenter.getSections());
            updateMemoryItem();
        }
    }

    /**
     * Re-reads the current memory item, which may be a new object after a data rebuild, reapplies
     * the titles and asks the helper to restart playback with the existing player. It returns
     * early while there is no current item.
     */
    private void updateMemoryItem() {
        if (memoryRepository == null) {
            memoryRepository = presenter.getMemoryRepository();
        }

        memoryItem = memoryRepository.getCurrentQuanoViaItem();
        if (memoryItem == null) {
            return;
        }

        if (mainTitle != null) {
            memoryItem.setMemoryMainTile(mainTitle);
        } else {
            memoryItem.setMemoryMainTile("");
        }

        updateTitles();

        if (subTitle != null) {
            memoryItem.setMemorySubTitle(subTitle);
        } else {
            memoryItem.setMemorySubTitle("");
        }

        albumBuilder.restartPreview(memoryItem.getMediaItemList(), true, true, memoryItem, memoryRenderer);
    }

    /**
     * Returns the view bound to an adapter position, or null when that position is not laid out;
     * the list must already have its grid manager.
     */
    public View findViewByPosition(int position) {

        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        return gridLayoutManager.findViewByPosition(position);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public abstract long getCurrentTime();

    /**
     * Maps a media item to its adapter position and scrolls there when it is off screen.
     * findNeighborIndex resolves lastPosition and mediaId to an item index, which is clamped to
     * the last item and to 0 for an empty list; the loop then adds one for each section header at
     * or before it.
     */
    public int scrollToTransitionPosition(int lastPosition, int mediaId, boolean async) {

        Log.d("tt1", "scrollToCurrentTransitionPosition: " + lastPosition);

        if (null == presenter) {
            return lastPosition;
        }

        int listCount = presenter.getItems().size();
        int nextPosition = MediaItemNavigator.findNeighborIndex(lastPosition, mediaId,
                                                                          presenter.getItems());

        if (nextPosition >= listCount) {
            nextPosition = listCount - 1;
            nextPosition = nextPosition > 0 ? nextPosition : 0;
        }

        // Skip the section headers placed before the item.
        int index;
        for (index = 0; index < presenter.getSections().size()
                && presenter.getSections().get(index).getCount() <= (nextPosition + index); index++) {
        }

        // E.g. headers at adapter positions 0 and 4 with item index 3: header 0 <= 3 and header 4
        // <= 3 + 1 give index 2, so the item sits at adapter position 5.
        int adapterPosition = index + nextPosition;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            // Only an item outside the visible range is scrolled to; the adapter position is
            // returned either way.
            if ((adapterPosition < first) || (adapterPosition > last)) {

                if (async) {
                    // Delay the enter transition until the next draw.
                    Activity mActivity = getActivity();
                    if (mActivity != null) {
                        mActivity.postponeEnterTransition();

                        recyclerView.getViewTreeObserver()
                                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // Remove our listener as we don't need it anymore.
                                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                        mActivity.startPostponedEnterTransition();
                                        return true;
                                    }
                                });
                    }
                }

                // Places the item half the list height below the top. The one-pixel smooth scroll
                // that follows passes through the scroll states that scrollListener watches, so it
                // records the new midpoint.
                gridLayoutManager.scrollToPositionWithOffset(adapterPosition, (viewHeight / 2));
                recyclerView.smoothScrollBy(0, 1);
            }

            return adapterPosition;
        }

        // Without a grid manager, the plain item index is returned and nothing scrolls.
        return nextPosition;
    }

    /**
     * Stores the edit flag in the fragment's store; leaving edit mode also marks every section as
     * not dirty.
     */
    protected void setEditMode(boolean editable) {
        Log.d("BCategoryMomentFragment", "setMomentEditMode:" + editable + ",mContext=" + activity);
        getStore().setEditMode(editable);
        if (!editable) {
            for (Counter section : presenter.getSections()) {
                section.setDirty(false);
            }
        }
    }

    /**
     * Reports false while no activity is attached, so the store is read only while a host is
     * present.
     */
    public boolean isEditMode() {
        if (getActivity() == null) {
            Log.w("BCategoryMomentFragment", "isMomentEditMode: return false, cause no activity attach");
            return false;
        }
        return getStore().isEditMode();
    }

    /**
     * Taps are refused with a toast in multi-window mode and ignored in edit mode. A tap on the
     * preview pauses and releases the player, stores this item as the repository's current item
     * and opens CategoryVideoActivity with the album id, title, location flag and memoryTime.
     */
    @Override
    public void onClick(View v) {

        if (activity.isInMultiWindowMode()) {
            Toast.makeText(activity, R.string.app_not_support_split_screen, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (isEditMode()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.explore_categories_moments_memoryAlbumSurfaceView) {

            if (memoryRenderer != null) {
                memoryRenderer.postPause();
                memoryRenderer.pauseRendering();
                memoryRenderer.releaseRenderer();
            }

            memoryRepository.setCurrentQuanoViaItem(memoryItem);

            Intent intent = new Intent();
            intent.putExtra("smart_album_id_key", albumId);
            intent.putExtra("smart_album_title_key", albumTitle);
            intent.putExtra("is_show_location_album_key", showLocationAlbum);
            intent.putExtra("memory_time_key", memoryTime);
            intent.setClass(activity, CategoryVideoActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Padding is reapplied at once, but the grid is rebuilt on the next global layout so that
     * computeGridSize sees the new list size; the listener removes itself after one run.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        applyBottomPadding();
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        applyLayoutManager();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The item source is created only once per fragment instance, so a recreated view keeps the
     * same source.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstance) {

        if (getActivity() instanceof CategoryMomentActivity) {
            activity = (CategoryMomentActivity) getActivity();
        }

        if (presenter == null) {
            presenter = createPresenter();
        }

        if (getActivity() != null) {
            getActivity().getWindow()
                    .getDecorView()
                    .setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }

        View baseView = inflater.inflate(R.layout.fragment_explore_categories_moments,
                                         container,
                                         false);
        initViews(baseView);

        return baseView;
    }

    /**
     * Hands the player and its thread to the helper for release, then shuts down the image
     * loader's executor.
     */
    @Override
    public void onDestroy() {

        if (albumBuilder != null) {
            albumBuilder.releasePlayer(memoryRenderer, renderThread);
        }

        if (renderConfig != null) {
            renderConfig.shutdownExecutor();
        }

        super.onDestroy();
    }

    /**
     * For a MomentPresenter, reload clears its view callback, so updateSections stops calling
     * updateView once the fragment is detached.
     */
    @Override
    public void onDetach() {
        presenter.reload();
        super.onDetach();
    }

    /**
     * Stops the item source (a MomentPresenter removes its data-change callback), pauses the
     * preview and stops any drag auto-scroll left running in edit mode.
     */
    @Override
    public void onPause() {
        presenter.destroy();
        super.onPause();

        if (albumBuilder != null) {
            albumBuilder.pausePreview(memoryRenderer, surfaceView, null, null);
        }

        if (recyclerView != null && isEditMode()) {
            recyclerView.stopAutoScroll();
            Log.d("BCategoryMomentFragment", "on pause stopAutoScroll");
        }
    }

    /**
     * Re-reads the host activity, starts the item source (a MomentPresenter registers for data
     * changes) and resumes the preview.
     */
    @Override
    public void onResume() {

        if (getActivity() instanceof CategoryMomentActivity) {
            activity = (CategoryMomentActivity) getActivity();
        }

        presenter.start();

        if (albumBuilder != null) {
            albumBuilder.resumePreview(memoryRenderer, surfaceView, null);
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle saved) {
        super.onViewCreated(view, saved);

        // The adapter starts from the item source's current lists and the store's selected set.
        adapter = new CategoryMomentAdapter(this, presenter.getItems(),
                                                   presenter.getSections(), getSelectedItems());

        // This waits for the first global layout because computeGridSize needs the list's real
        // width and height. The listener removes itself, so it runs once. initFastScroll below
        // still runs before it.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        applyLayoutManager();
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        initFastScroll();
    }

    /**
     * Section headers (view type 2) fill a whole row; other items take spanCount / columns spans,
     * e.g. 12 / 4 = 3 in portrait.
     */
    public int getSpanSize(int position) {
        return (adapter.getItemViewType(position) == 2)
                ? getSpanCount()
                : spanCount / columns;
    }

    public void restartSelectionMode() {
        clearSelection();
        enterSelectionMode();
    }

    /**
     * Picks the grid from orientation and size: portrait or multi-window gets 12 spans in 4
     * columns. Other landscape layouts get 30 spans in 6 columns, or 84 spans in 7 when the
     * integer half of the width equals the height exactly, e.g. 2400 x 1200. It needs a laid-out
     * list and a non-null activity.
     */
    public void computeGridSize() {

        int viewWidth = recyclerView.getWidth();
        viewHeight = recyclerView.getHeight();

        int orientation = activity.getResources().getConfiguration().orientation;
        int spanCount;
        int columns;

        if (orientation != Configuration.ORIENTATION_PORTRAIT
                && !activity.isInMultiWindowMode()) {
            if ((viewWidth / 2) == viewHeight) {
                spanCount = 84;
                columns = 7;
            } else {
                spanCount = 30;
                columns = 6;
            }
        } else {
            spanCount = 12;
            columns = 4;
        }

        // E.g. a 2400 x 1200 landscape list gives 7 columns and a column width of 342, because
        // integer division drops the remainder.
        columnWidth = viewWidth / columns;
        this.spanCount = spanCount;
        this.columns = columns;
    }

    public void clearSelection() {

        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Turns edit mode on, shows the selected count as the title, e.g. "3", and rebinds every row.
     */
    public void enterSelectionMode() {
        setEditMode(true);
        setTitle(String.valueOf(getSelectedItems().size()));
        invalidateMenu();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any running drag auto-scroll first, then leaves edit mode, clears the title and the
     * selection and rebinds every row.
     */
    public void exitSelectionMode() {

        if (recyclerView != null && recyclerView.getDragSelectActiveStatus()) {
            recyclerView.stopAutoScroll();
            Log.d("BCategoryMomentFragment", "exit selection mode: stopAutoScroll");
        }

        setEditMode(false);
        setTitle("");
        invalidateMenu();

        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }
}
