/*
 * Shows one memory-video page: a surface at the top plays a generated preview of the memory, and
 * below it a sectioned grid of its media items supports selection, drag-select and a fast
 * scroller. The subclass supplies the memory id and the NorviVanPresenter data source, which calls
 * back through updateView. onCreateView builds the data source and finds the views, the surface
 * posts showQuanoVia once it has been measured, and onViewCreated builds the adapter and waits for
 * the first layout pass before applying the grid. The edit-mode flag and the selected items are
 * kept in getStore() from ScopedFragment, not in this class.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.ExploreView;
import app.norvivan.NorviVanPresenter;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;
import app.memory.QuanoViaBuilder;
import app.mediastore.QuanoViaDataManager;
import app.quanovia.QuanoViaPlayer;
import app.videohelper.QuanoViaHelper;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

import com.ralsadex.gallery.data.item.Counter;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.data.item.NamedValue;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.explore.norviVan.quanoVia.videoShow.QuanoViaActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemNavigator;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;

import com.tclhz.gallery.R;

import ui2.ScopedFragment;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回忆视频fragment
 */
public abstract  class BaseNorviVanFragment extends ScopedFragment implements ExploreView, View.OnClickListener {

    /**
     * Stores the item in the middle of the fully visible range as the recycler's last position
     * each time the scroll state changes. Any layout manager other than a grid is ignored.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (momentsRecyclerView != null) {
                if (!(momentsRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }

                GridLayoutManager layoutManager = (GridLayoutManager) momentsRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    // With items 10 through 21 fully visible, the middle is (10 + 21) / 2 = 15.
                    int middlePosition = (firstVisible + lastVisible) / 2;
                    momentsRecyclerView.setLastPosition(middlePosition);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    protected long memoryId;             // 回忆视频id
    protected String memoryTitle;        // 回忆视频名称
    protected Toolbar toolbar;           // 工具条

    protected NorviVanPresenter dataSource;

    protected DragSelectRecyclerView momentsRecyclerView;
    protected NorviVanAdapter momentsAdapter;

    private CoordinatorLayout coordinatorLayout;

    private GridLayoutManager gridLayoutManager;
    private NorviVanActivity activity = null;
    private QuanoViaHelper memoryPresenter;
    private TextView showTimeView;
    /**
     * These start at 720 and hold that value until the posted runnable in initViews reads the
     * measured surface size.
     */
    private int surfaceWidth = 720, surfaceHeight = 720;
    private MemoryAlbumSurfaceView memoryAlbumSurface = null;
    private QuanoViaItem quanoViaItem;
    private QuanoViaPlayer quanoViaPlayer;
    private ObtaNorImageLoader frameRenderer;
    /**
     * Created and started only once, in showQuanoVia, and later calls reuse it. onDestroy hands it
     * to releasePlayer and then clears it.
     */
    private Thread playbackThread;
    private int itemWidth;
    private int spanCount;
    private int columnCount;
    private int listHeight;
    /**
     * sectionConfig and fastScroller are built in setupScrollHelpers. setupLayoutManager copies
     * spanSizeProvider into appliedSpanProvider, and applyLayoutManager passes that copy to
     * sectionConfig.
     */
    private FastScrollHelper sectionConfig;
    private FastScrollHelper.SpanLookup spanSizeProvider;
    private FastScroller fastScroller;
    private FastScrollHelper.SpanLookup appliedSpanProvider;
    private boolean dataLoaded = false;

    private void updateBottomPadding() {
        // The bottom padding equals the navigation bar height and is skipped without a
        // NorviVanActivity host.
        if (activity != null) {
            int navigationBarHeight = DisplayUtils.computeNavigationBarHeight(activity);
            momentsRecyclerView.setPadding(0, 0, 0, navigationBarHeight);
        }
    }

    /**
     * Needs dataSource and activity set first, because the posted runnable and updateBottomPadding
     * use them. The recycler is looked up before updateBottomPadding, which sets padding on it.
     */
    private void initViews(final View rootView) {
        memoryPresenter = new QuanoViaHelper();
        coordinatorLayout = rootView.findViewById(
                R.id.explore_categories_moments_coordinatorLayout);
        toolbar = rootView.findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        memoryAlbumSurface = rootView.findViewById(
                R.id.explore_categories_moments_memoryAlbumSurfaceView);
        memoryAlbumSurface.setOnClickListener(this);
        showTimeView = rootView.findViewById(R.id.explore_categories_moments_show_time);
        // The runnable runs after layout, so it reads the real size. Odd sizes are rounded up to
        // even numbers, so a 721 x 1080 surface becomes 722 x 1080, and only then does
        // showQuanoVia start playback at that size.
        memoryAlbumSurface.post(new Runnable() {
            @Override
            public void run() {
                surfaceWidth = memoryAlbumSurface.getWidth();
                surfaceHeight = memoryAlbumSurface.getHeight();
                // 宽高取偶数
                if ((surfaceWidth & 0x01) == 1) {
                    surfaceWidth += 1;
                }
                if ((surfaceHeight & 0x01) == 1) {
                    surfaceHeight += 1;
                }
                showQuanoVia();
            }
        });
        momentsRecyclerView = rootView.findViewById(
                R.id.explore_categories_moments_moments_recyclerView);
        // This is a no-op when the host is not a NorviVanActivity, because activity is then null.
        updateBottomPadding();
    }

    /**
     * Re-reads the memory item and title in the same way showQuanoVia does, then hands the media
     * list, the title flags, the item and the current player to restartPreview. It does nothing
     * while the data source has no item.
     */
    private void bindMemoryItems() {
        quanoViaItem = dataSource.getQuanoVia();
        if (quanoViaItem == null) {
            return;
        }
        if (memoryTitle != null) {
            quanoViaItem.setMemoryMainTile(memoryTitle);
        } else {
            quanoViaItem.setMemoryMainTile("");
        }

        memoryPresenter.restartPreview(quanoViaItem.getMediaItemList(),
                quanoViaItem.isHasMainTile(),
                quanoViaItem.isHasSubTitle(),
                quanoViaItem, quanoViaPlayer);
    }

    private void setupScrollHelpers() {
        // Sizes and counts come live from the adapter. getSpanIndex reads the gridLayoutManager
        // field at call time, so it follows whichever grid applyLayoutManager installed last.
        spanSizeProvider = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int position) {
                return momentsAdapter.getItemSize(position);
            }

            @Override
            public int getSpanIndex(int position) {
                return gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, getSpanCount());
            }

            @Override
            public int getItemCount() {
                return momentsAdapter.getItemCount();
            }

            @Override
            public int getSpanSize(int position) {
                return momentsAdapter.getSpanSize(position);
            }

            @Override
            public int getSpanCount() {
                // Must match the span count given to the GridLayoutManager, which is spanCount,
                // not columnCount.
                return spanCount;
            }
        };

        // Section labels come from the adapter's section titles. Dragging and labels are both
        // turned on.
        sectionConfig = new FastScrollHelper() {
            @Override
            public String getLabelForPosition(int position) {
                return momentsAdapter.getSectionTitle(position);
            }

            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }
        };
        fastScroller = new FastScroller(getActivity(), sectionConfig);
        // When the scroller reports a position, the same middle-of-visible-range rule as the
        // scroll listener is applied, so the recycler's last position matches the fast-scroll
        // thumb. Fraction updates are ignored.
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float scrollFraction) {
            }

            @Override
            public void onScrollPosition(int scrollPosition) {
                if (momentsRecyclerView != null) {
                    if (!(momentsRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                        return;
                    }

                    GridLayoutManager layoutManager = (GridLayoutManager) momentsRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                        int middlePosition = (firstVisible + lastVisible) / 2;
                        momentsRecyclerView.setLastPosition(middlePosition);
                    }
                }
            }
        });
    }

    /**
     * 展示回忆视频
     */
    private void showQuanoVia() {
        // The item must exist before the title is set, the presenter must exist before builders
        // and a project can be made, and a null project stops here without touching the player.
        quanoViaItem = dataSource.getQuanoVia();
        if (quanoViaItem == null) {
            return;
        }
        if (memoryTitle != null) {
            quanoViaItem.setMemoryMainTile(memoryTitle);
        } else {
            quanoViaItem.setMemoryMainTile("");
        }
        if (memoryPresenter == null) {
            return;
        }
        // The theme id is set to 0 and then read back, and that value becomes the project's
        // selected index.
        List<QuanoViaBuilder> quanoViaBuilders = memoryPresenter.loadBuilders(activity);
        quanoViaItem.setMemoryThemeId(0);
        int newThemeId = quanoViaItem.getMemoryThemeId();
        Log.d("BNorviVanFragment", "showQuanoVia: theme id -> " + newThemeId);
        ObtaNorProject obtaNorProject = memoryPresenter.createProject(
                quanoViaItem, quanoViaBuilders);
        if (obtaNorProject == null) {
            return;
        }
        obtaNorProject.setSelectedIndex(newThemeId);
        // The renderer uses the current surface size, which is the even-rounded measured size once
        // the posted runnable has run.
        frameRenderer = new ObtaNorImageLoader(activity, surfaceWidth, surfaceHeight);
        // The player is constructed only on the first successful call. Later calls keep the
        // existing player together with the project and renderer it was built with.
        if (quanoViaPlayer == null) {
            quanoViaPlayer = new QuanoViaPlayer(activity,
                    memoryAlbumSurface, surfaceWidth, surfaceHeight,
                    obtaNorProject, frameRenderer, new QuanoViaPlayer.PlaybackCallback() {
                @Override
                public void onAudioFocusLost() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onProgress(float seconds, float secondsRemaining) {
                    // The remaining time is turned into milliseconds, so 12.5 s becomes 12500.
                    // Values of 0 or below leave the label unchanged.
                    int msProgress = (int) (secondsRemaining * 1000);

                    if (msProgress <= 0) return;
                    // The text view is updated on the UI thread, because Android views may only be
                    // changed there.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showTimeView.setText(DisplayUtils.formatVideoDuration(msProgress));
                        }
                    });
                }
            });
        }
        quanoViaPlayer.setRepeatMode(1);

        if (quanoViaItem.getFullTitle() != null) {
            memoryAlbumSurface.setContentDescription(quanoViaItem.getFullTitle());
        }
        memoryAlbumSurface.setDestroyviewListener(quanoViaPlayer);
        // The guard stops repeated calls from updateView from starting a second thread on the same
        // player.
        if (playbackThread == null) {
            playbackThread = new Thread(quanoViaPlayer);
            playbackThread.start();
        }
    }

    /**
     * 清除选择并刷新编辑模式
     */
    public void resetAndRefresh() {
        // Clears the adapter's selection, then enters selection mode, which sets the title to the
        // size of the store's selected set.
        clearAdapterSelection();
        enterSelectionMode();
    }

    /**
     * Reads the recycler's current size, so it only gives useful values after layout. Portrait or
     * multi-window uses 4 columns in 12 spans. Other landscape layouts use 7 columns in 84 spans
     * when the integer half-width equals the height, and 6 columns in 30 spans otherwise.
     */
    public void calculateGridSize() {
        int recyclerWidth = momentsRecyclerView.getWidth();
        int recyclerHeight = momentsRecyclerView.getHeight();
        listHeight = recyclerHeight;
        int columnCount = 4;
        int spans = 12;

        // For example, a landscape 2000 x 1000 grid gives 2000 / 2 = 1000, which selects 7 columns
        // and an itemWidth of 285. A 1920 x 1000 grid gives 6 columns and 320. A portrait
        // 1080-wide grid gives 4 columns and 270.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT && !activity.isInMultiWindowMode()) {
            if (recyclerWidth / 2 == recyclerHeight) {
                columnCount = 7;
                spans = 84;
            } else {
                columnCount = 6;
                spans = 30;
            }
        } else {
            int halfHeight = recyclerHeight / 2;
        }

        // itemWidth is integer division, so leftover pixels are dropped. The local columnCount
        // shadows the field and is copied into it below.
        itemWidth = recyclerWidth / columnCount;
        spanCount = spans;
        this.columnCount = columnCount;

    }

    public void clearAdapterSelection() {
        if (momentsAdapter != null) {
            momentsAdapter.clearSelection();
        }
    }

    /**
     * Invalidating the options menu rebuilds it for edit mode. Notifying the adapter redraws every
     * cell so each one can show its selection state.
     */
    public void enterSelectionMode() {
        setEditMode(true);
        setSelectionTitle(String.valueOf(getSelectedItems().size()));
        invalidateActionMenu();
        if (momentsAdapter != null) {
            momentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any drag-select auto-scroll is stopped before edit mode is turned off. Leaving the mode also
     * clears every section's dirty flag through setEditMode.
     */
    public void exitSelectionMode() {
        // 退出拖拽选择
        if (momentsRecyclerView != null && momentsRecyclerView.getDragSelectActiveStatus()) {
            momentsRecyclerView.stopAutoScroll();
            Log.d("BNorviVanFragment", "exit selection mode: stopAutoScroll");
        }

        setEditMode(false);
        setSelectionTitle("");
        invalidateActionMenu();
        if (momentsAdapter != null) {
            momentsAdapter.clearSelection();
            momentsAdapter.notifyDataSetChanged();
        }
    }


    public int getItemWidth() {
        return itemWidth;
    }

    public String buildDateTitle(List<MediaItem> items) {
        return dataSource.buildTitle(items);
    }

    /**
     * Returns null when there is no layout manager or when the position is not currently laid out.
     */
    public View findViewAtPosition(int position) {
        GridLayoutManager layoutManager = (GridLayoutManager) momentsRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            return layoutManager.findViewByPosition(position);
        }
        return null;
    }


    public abstract long getMemoryId();

    public abstract NorviVanPresenter createDataSource();

    public RecyclerView getRecyclerView() {
        return momentsRecyclerView;
    }

    /**
     * Returns false while detached from an activity, and reads the store otherwise.
     */
    public boolean isMomentEditMode() {
        if (getActivity() == null) {
            Log.w("BNorviVanFragment", "isMomentEditMode: return false, cause no activity attach");
            return false;
        }

        return getStore().isEditMode();
    }

    public abstract void setSelectionTitle(String selectionTitle);


    public void invalidateActionMenu() {
        if (getActivity() != null) {
            (getActivity()).invalidateOptionsMenu();
        }
    }

    /**
     * Both default bounds are -1. They are public, non-final methods, so a subclass can override
     * them.
     */
    public int getDefaultStartPosition() {
        return -1;
    }

    public int getDefaultEndPosition() {
        return -1;
    }

    // 事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(NamedValue change) {
        // Delivered on the main thread, and only between onResume and onPause, because
        // registration is limited to that window. Any NamedValue event triggers a reload.
        if (dataSource != null) {
            dataSource.reloadMemory();
        }
    }

    @Override
    public void updateView() {
        Log.d("BNorviVanFragment", "update view");

        // The adapter receives fresh title, items and sections from the data source. This assumes
        // getQuanoVia() is non-null whenever an adapter exists.
        if (momentsAdapter != null) {
            momentsAdapter.updateData(dataSource.getQuanoVia().getMemoryMainTile(),
                    dataSource.getItems(),
                    dataSource.getSections());
        }

        // showQuanoVia reuses the player and thread that already exist, and bindMemoryItems then
        // restarts the preview with the reloaded media list.
        showQuanoVia();
        bindMemoryItems();
        // An empty list cannot stay in edit mode, so the mode is turned off, which also clears the
        // section dirty flags.
        if (dataSource.getItems().isEmpty()) {
            setEditMode(false);
        }
    }


    /**
     * 获取选中的moment item
     *
     * @return set of selected moment item
     */
    public HashSet<MediaItem> getSelectedItems() {
        return this.getStore().getSelectedItems();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getSpanSize(int position) {
        switch (momentsAdapter.getItemViewType(position)) {
            case 4:
                // 整行显示
                return getSpanCount();
            default:
                // A normal cell takes spanCount / columnCount spans: 12/4 = 3, 30/6 = 5, 84/7 =
                // 12. Each divides exactly, so a row holds columnCount cells.
                return spanCount / columnCount;
        }
    }

    /**
     * 滚动到当前播放位置
     */
    public int scrollToTransitionPosition(int currentPosition, int startPosition, boolean textRequired) {
        // Maps a playback index to an adapter position and scrolls so that position lands
        // mid-list. It returns the adapter position, or the item index when the layout manager is
        // not a grid.
        Log.d("BNorviVanFragment", "scrollToCurrentTransitionPosition: " + currentPosition);

        if (dataSource == null) {
            return currentPosition;
        }

        // 跳转到当前播放的moment item
        int count = dataSource.getItems().size();
        // The index from MediaItemNavigator is clamped to the last item, so with 15 items an index
        // of 20 becomes 14. With no items it becomes 0.
        int nextIndex = MediaItemNavigator.findNeighborIndex(currentPosition,
                startPosition, dataSource.getItems());
        if (nextIndex >= count) {
            nextIndex = Math.max(count - 1, 0);
        }

        // The loop stops at the first section whose count exceeds nextIndex plus the section
        // index, and that section index is added as a header offset. With nextIndex 5 and counts
        // [3, 10], section 0 fails (3 > 5 is false) and section 1 passes (10 > 6), giving position
        // 6. If no section passes, the offset equals the number of sections.
        int section = 0;
        for (section = 0; section < dataSource.getSections().size(); ++section) {
            if (dataSource.getSections().get(section).getCount() > (nextIndex + section)) {
                break;
            }
        }
        int position = nextIndex + section;
        RecyclerView.LayoutManager layoutManager = momentsRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            int start = manager.findFirstVisibleItemPosition();
            int end = manager.findLastVisibleItemPosition();
            // The visible range here includes partly shown items, and a target already in that
            // range is returned without scrolling.
            if (position >= start && position <= end) { // in visible area
                return position;
            }

            // When a transition is needed, the host's enter transition is held until the next
            // pre-draw after the scroll, so it starts against the new layout. The listener removes
            // itself, so it fires only once.
            if (textRequired) {
                Activity hostActivity = getActivity();
                if (hostActivity != null) {

                    hostActivity.postponeEnterTransition();
                    momentsRecyclerView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                public boolean onPreDraw() {
                                    momentsRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    hostActivity.startPostponedEnterTransition();
                                    return true;
                                }
                            });
                }
            }
            // 滚动到目标位置
            manager.scrollToPositionWithOffset(position, listHeight / 2);
            // listHeight is the recycler height saved by calculateGridSize, so the target's top is
            // placed halfway down the list.
            momentsRecyclerView.smoothScrollBy(0, 1);

            return position;

        }

        // This path returns the item index without the section offset, unlike the grid path.
        return nextIndex;
    }

    /**
     * Writes the flag into the store. Turning the mode off also resets the dirty flag on every
     * section from the data source.
     */
    protected void setEditMode(boolean enabled) {
        Log.d("BNorviVanFragment", "setMomentEditMode:" + enabled + ",mContext=" + activity);
        getStore().setEditMode(enabled);

        if (!enabled) {
            for (Counter section : dataSource.getSections()) {
                section.setDirty(false);
            }
        }
    }

    /**
     * 设置布局管理器
     */
    protected void setupLayoutManager() {
        // The grid size must be computed first so that getSpanCount returns the new spanCount.
        calculateGridSize();

        // The grid's total span count is spanCount (12, 30 or 84), not the column count;
        // getSpanSize below and the fast-scroll lookup both work in these units.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), this.getSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BaseNorviVanFragment.this.getSpanSize(position);
            }
        });
        gridLayoutManager = layoutManager;
        // Remembers the lookup to hand to the fast scroller. It holds null if setupScrollHelpers
        // has not run yet.
        appliedSpanProvider = spanSizeProvider;
    }

    /**
     * 应用布局处理
     */
    public void applyLayoutManager() {
        // 布局管理器
        if (momentsRecyclerView != null) {
            // Rebuilds the grid for the current size and orientation, then re-wires the adapter,
            // the scroll listener and the fast scroller. It does nothing before the recycler has
            // been found.
            setupLayoutManager();
            momentsRecyclerView.setLayoutManager(gridLayoutManager);

            if (momentsRecyclerView.getAdapter() == null) {
                momentsRecyclerView.setAdapter(momentsAdapter);
            }

            // 设置固定尺寸
            momentsRecyclerView.setHasFixedSize(true);
            // Removing the listener before adding it keeps repeated calls, such as after
            // configuration changes, from registering it twice.
            momentsRecyclerView.removeOnScrollListener(scrollListener);
            momentsRecyclerView.addOnScrollListener(scrollListener);


            if (fastScroller != null) {
                if (momentsRecyclerView.getAdapter() != null) {
                    // The scroller is detached, given the new span lookup, and then reattached and
                    // refreshed, so it measures against the grid just installed.
                    fastScroller.setRecyclerView(null);
                    sectionConfig.setSpanLookup(appliedSpanProvider);
                    fastScroller.setRecyclerView(momentsRecyclerView);
                    fastScroller.refresh();
                }
            }


        }
    }

    // 生命周期函数

    /**
     * activity result处理
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes 1, 2 and 3 are handled, and any other code is ignored.
        switch (requestCode) {
            case 1:
                // 修改名字
                if (resultCode == Activity.RESULT_OK) {
                    // For the rename result, a non-null new title replaces memoryTitle and is also
                    // stored in the host intent's extras before the memory reloads and the preview
                    // restarts.
                    String newTitle = data.getStringExtra("intent_extra_data_memory_video_new_name");
                    if (newTitle != null) {
                        memoryTitle = newTitle;
                        activity.getIntent().putExtra("smart_album_title_key", newTitle);
                        dataSource.reloadMemory();
                        bindMemoryItems();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result for request 2 closes the host activity.
                    activity.finish();
                }
                break;
            case 3:
                // 退出多选和滚动
                exitSelectionMode();
                // The shared item set in MediaItemRegistry is cleared and the memory is reloaded.
                // The host closes when no items remain.
                MediaItemRegistry.setItemSet(null);
                dataSource.reloadMemory();
                if (dataSource.getItems().isEmpty()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the preview surface opens the full memory video. Nothing happens in multi-window
     * mode, which shows a toast instead, or in edit mode.
     */
    @Override
    public void onClick(View v) {
        // 多窗口
        if (activity.isInMultiWindowMode()) {
            Toast.makeText(activity, R.string.app_not_support_split_screen, Toast.LENGTH_SHORT).show();
            return;
        }
        // 跳转到回忆视频界面
        if (isMomentEditMode() == false) {
            if (v.getId() == R.id.explore_categories_moments_memoryAlbumSurfaceView) {
                // Playback is paused and its renderer released before QuanoViaActivity opens.
                if (quanoViaPlayer != null) {
                    // Playback is paused and its renderer released before the new screen opens.
                    quanoViaPlayer.postPause();
                    quanoViaPlayer.pauseRendering();
                    quanoViaPlayer.releaseRenderer();
                }
                // The item goes through the QuanoViaDataManager singleton; only the id goes in
                // the intent.
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoViaItem);

                // The target screen gets the memory id in its intent and reads the item itself
                // from the singleton set just above.
                Intent intent = new Intent();
                intent.putExtra("memory_id_key", memoryId);
                intent.setClass(activity, QuanoViaActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Toolbar and bottom padding are reapplied at once. The grid is rebuilt on the next global
     * layout, because calculateGridSize needs the recycler's new width and height.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // 调整toolbar
        DisplayUtils.applyToolbarPadding(toolbar, activity);
        // 调整底部padding
        updateBottomPadding();
        // 布局重新适应
        momentsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyLayoutManager();
                // only do initial layout
                momentsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // activity stays null unless the host is a NorviVanActivity, and updateBottomPadding
        // then does nothing.
        if (getActivity() instanceof NorviVanActivity) {
            activity = (NorviVanActivity) getActivity();
        }
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        }

        // The data source is created before the views, because the runnable posted in initViews
        // reads it when the surface is measured.
        dataSource = createDataSource();
        View rootView = inflater.inflate(R.layout.fragment_explore_categories_moments, container, false);
        initViews(rootView);

        return rootView;
    }


    @Override
    public void onDestroy() {
        if (memoryPresenter != null) {
            // The player and its thread are released, the renderer's executor is shut down, and
            // only then is the thread reference dropped.
            memoryPresenter.releasePlayer(quanoViaPlayer, playbackThread);
        }

        if (frameRenderer != null) {
            frameRenderer.shutdownExecutor();
        }

        if (playbackThread != null) {
            playbackThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // 注销eventbus
        super.onPause();
        // This unregister pairs with the registration in onResume, so events stop while the
        // fragment is paused.
        EventBus.getDefault().unregister(this);
        if (memoryPresenter != null) {
            memoryPresenter.pausePreview(quanoViaPlayer, memoryAlbumSurface,
                    null, null);
        }

        if (momentsRecyclerView != null) {
            // 退出拖拽选择
            if (isMomentEditMode()) {
                // Edit mode can have an active drag-select auto-scroll, and it is stopped so it
                // does not keep running while paused.
                momentsRecyclerView.stopAutoScroll();
                Log.d("BNorviVanFragment", "on pause stopAutoScroll");
            }
        }
    }

    @Override
    public void onResume() {
        // 注册到eventbus
        super.onResume();
        // Registering for events happens here, and the host reference is re-read in case the
        // fragment was reattached.
        EventBus.getDefault().register(this);
        if (getActivity() instanceof NorviVanActivity) {
            activity = (NorviVanActivity) getActivity();
        }
        // resumePreview receives the same player and surface that onPause passed to pausePreview.
        if (memoryPresenter != null) {
            memoryPresenter.resumePreview(quanoViaPlayer,
                    memoryAlbumSurface, null);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter shares the store's selected set, so selections made in the grid and
        // getSelectedItems see the same entries.
        momentsAdapter = new NorviVanAdapter(this,
                dataSource.getQuanoVia().getMemoryMainTile(),
                dataSource.getItems(), dataSource.getSections(), getSelectedItems());

        // The grid needs the recycler's measured size, so it is applied on the first global layout
        // and the listener then removes itself.
        momentsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyLayoutManager();
                // only do initial layout
                momentsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // This runs synchronously, before the layout callback, so the span lookup and fast
        // scroller already exist when applyLayoutManager first runs.
        setupScrollHelpers();
    }


}
