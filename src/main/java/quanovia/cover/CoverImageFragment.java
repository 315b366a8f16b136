/*
 * Lets the user choose the cover image of the current item held by QuanoViaDataManager, from a
 * grid of its candidate photos. onCreateView loads and sorts the candidates and seeds the
 * selection, which lives in getCache() rather than in a field. onActivityCreated creates the
 * adapter, which shares this fragment's list, and waits for the first layout so the grid can be
 * sized from the RecyclerView's measured width. refreshRecyclerView rebuilds the layout manager
 * and reattaches the fast scroller, including after configuration changes. The confirm menu item
 * writes the pick back and finishes the host activity.
 */
package quanovia.cover;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.quanovia.preview.edit.imageschoose.coverImage.QuanoViaCoverImageActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;

import app.memories.DataObserver;
import app.mediastore.QuanoViaDataManager;
import ui2.ScopedFragment;
import app.fastscroll.FastScroller;
import app.fastscroll2.CachedSpanSizeLookup;
import app.fastscroll2.FastScrollHelper;

import java.util.ArrayList;
import java.util.List;

public class CoverImageFragment extends ScopedFragment implements DataObserver {
    private QuanoViaCoverImageActivity activity;
    private DragSelectRecyclerView recyclerView;
    private QuanoViaItem quanoVia;
    /**
     * Set in onCreateView. Later picks go to the cache, not here.
     */
    private MediaItem coverItem ;
    private Toolbar toolbar;
    private CoverImageAdapter adapter;
    /**
     * The same instance the adapter holds, so whatever is put in this list is what the grid shows.
     */
    private List<MediaItem> items = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private FastScroller fastScroller;
    private FastScrollHelper.SpanLookup sectionInfo;
    /**
     * The lookup actually given to the fast scroller; setupLayoutManager copies it from
     * sectionInfo.
     */
    private FastScrollHelper.SpanLookup activeSectionInfo;
    private FastScrollHelper scrollerConfig;

    /**
     * These three grid values are written by calculateGridSize and stay zero until the first
     * layout pass.
     */
    private int itemSize;
    private int totalSpanCount;
    private int spanPerItem;

    /**
     * Passes the current list and the cover chosen in onCreateView, so refreshItems reselects that
     * cover. The list itself is not reloaded here.
     */
    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.refreshItems(items, coverItem);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // The new size is known only after the next layout, so the refresh waits for one global
        // layout callback and then removes its listener so it runs once. Nothing is scheduled
        // until the first refresh has attached the adapter.
        DisplayUtils.applyToolbarPadding(toolbar,activity);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    refreshRecyclerView();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only this screen's items in the menu.
        menu.clear();
        inflater.inflate(com.tclhz.gallery.R.menu.memory_cover_image_menu, menu);

    }

    private void ensureAdapter() {
        if (isAdapterMissing()) {
            // Created only once; later data arrives through refreshItems on this same instance.
            adapter = new CoverImageAdapter(this, this.items,coverItem);
        }
    }

    private boolean isAdapterMissing() {
        return adapter == null;
    }

    /**
     * Writes the item back to the shared manager without touching its cover. It is used for the
     * home button.
     */
    public  void saveQuanoVia(){
        QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity stays null when the host is another activity type, and setupToolbar and
        // calculateGridSize read it.
        if (getActivity() instanceof QuanoViaCoverImageActivity) {
            this.activity = (QuanoViaCoverImageActivity) getActivity();
        }

        QuanoViaDataManager quanoViaDataManager = QuanoViaDataManager.getInstance();
        quanoVia = quanoViaDataManager.getCurrentQuanoViaItem();
        // With no current item, the list stays empty and no selection is seeded.
        if(quanoVia!=null) {
            List<MediaItem> photoList = quanoVia.getPhotoChooseItemList();
           items.clear();
           // Elements are copied into the fragment's own list, so the sort below reorders only
           // this list and not the item's.
           if(photoList.size() != 0){
               items.addAll(photoList);
           }else {//如果默认没有备选栏，则用mediaList的全部来填充
               quanoVia.setPhotoChooseItemList(quanoVia.getMediaItemList());
               quanoViaDataManager.setCurrentQuanoViaItem(quanoVia);//给备选栏填充完东西
               items.addAll(quanoVia.getMediaItemList());
           }
           DisplayUtils.sortByShowDate(items);
           // A selection already in the cache takes precedence. Otherwise the item's stored cover
           // is loaded and written into the cache.
           if(getSelectedItem()!=null) {
               coverItem = getSelectedItem();
           } else {
               coverItem = quanoVia.getCoverImageItem();
               setCoverItem(coverItem);
           }
        }

        View rootView = inflater.inflate(com.tclhz.gallery.R.layout.fragment_memory_video_cover_image, container, false);
        toolbar = rootView.findViewById(com.tclhz.gallery.R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar,activity);

        setupToolbar(toolbar);
        recyclerView = rootView.findViewById(com.tclhz.gallery.R.id.memory_Video_cover_image_recyclerView);
        setHasOptionsMenu(true);
        return rootView;
    }
    private void setupLayoutManager() {
        // The grid values must be computed before the span count is read. sectionInfo was built by
        // initScrollHelpers, which runs before the first layout callback reaches this point.
        calculateGridSize();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getTotalSpanCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return CoverImageFragment.this.getSpanSize(pos);
            }
        });
        this.layoutManager = layoutManager;
        this.activeSectionInfo = this.sectionInfo;
    }

    private void setupToolbar(Toolbar toolbar) {

        if(this.activity!=null){
            this.activity.setSupportActionBar(toolbar);
            ActionBar actionBar = this.activity.getSupportActionBar();

            if (actionBar == null) return;

            actionBar.setTitle(com.tclhz.gallery.R.string.select_cover_image);

            this.activity.setTitle(com.tclhz.gallery.R.string.select_cover_image);
            actionBar.setHomeAsUpIndicator(com.tclhz.gallery.R.drawable.ic_close_black);
            actionBar.setHomeActionContentDescription(com.tclhz.gallery.R.string.back_to_unselected);
        }
    }

    public void setCoverItem(MediaItem item) {
        getCache().setSelectedItem(item);
    }

    public MediaItem getSelectedItem() {
        return getCache().getSelectedItem();
    }

    /**
     * Every position gets the same width. In portrait with 4 columns, 12 / 4 = 3 spans each.
     * calculateGridSize must run first, because spanPerItem is zero until then and the division
     * would throw ArithmeticException.
     */
    public int getSpanSize(int pos) {
        return getTotalSpanCount() / getSpanPerItem();
    }

    public int getTotalSpanCount() {
        return totalSpanCount;
    }

    public int getSpanPerItem() {
        return spanPerItem;
    }

    public int getItemSize() {
        return itemSize;
    }

    /**
     * The column count always equals targetSpanCount, and each item spans spanMultiplier of the
     * totalSpanCount. Portrait or multi-window gives 4 columns, 12 spans and 3 per item; at width
     * 1080 the item size is 270. In landscape where width / 2 equals height under integer
     * division, such as 1920 by 960, there are 8 columns and 48 spans, and the item size is 1920 /
     * 8 = 240. Any other landscape gives 6 columns and 30 spans. A RecyclerView that has not been
     * laid out has width 0, which makes the item size 0.
     */
    public void calculateGridSize() {

        Log.d("CoverImageFragment","getActivity = "+(getActivity()==null));
        int width = recyclerView.getWidth();
        int height = recyclerView.getHeight();
        int targetSpanCount = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode() ? 4 : ((width / 2 == height) ? 8 : 6);
        int spanMultiplier = (width / 2 == height) ? 6 : 5;

        if ((activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode()) {
            spanMultiplier = 3;
        }
        this.itemSize = (width / targetSpanCount);
        this.totalSpanCount = (spanMultiplier * targetSpanCount);
        this.spanPerItem = (targetSpanCount);
    }

    /**
     * The adapter exists right away, but attaching it and sizing the grid wait for the first
     * global layout. The listener removes itself, so that work runs once from here. The scroll
     * helpers are built synchronously, so sectionInfo is ready before the callback fires.
     */
    public void initRecyclerView() {
        ensureAdapter();

        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshRecyclerView();
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        initScrollHelpers();

    }

    private void initScrollHelpers() {
        // Reports each row height as the square item size. It reads span indexes from the
        // layoutManager field, so it only works after setupLayoutManager has run.
        sectionInfo = new CachedSpanSizeLookup() {
            @Override
            public int getItemHeight(int pos) {
                return adapter.getItemSize(pos);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getSpanCount() {
                return totalSpanCount;
            }

            @Override
            public int getSpanIndex(int pos) {
                return layoutManager.getSpanSizeLookup().getSpanIndex(pos, getSpanCount());
            }

            @Override
            public int getSpanSize(int pos) {
                return CoverImageFragment.this.adapter.getSpanSize(pos);
            }
        };

        scrollerConfig = new FastScrollHelper() {
            @Override
            public boolean supportsDrag() {
                return true;
            }

            @Override
            public boolean supportsLabels() {
                return true;
            }

            // Labels are switched on, but every position gets an empty label.
            @Override
            public String getLabelForPosition(int index) {
                return "";
            }

        };

        fastScroller = new FastScroller(getActivity(), scrollerConfig);
        fastScroller.setDragSelectListener(new FastScroller.DragSelectListener() {
            @Override
            public void onScrollFraction(float distance) {
            }

            // Records the middle of the visible range on the drag-select RecyclerView; for
            // example, first 8 and last 23 give 15.
            @Override
            public void onScrollPosition(int end) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int lastPosition = (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2;
                        recyclerView.setLastPosition(lastPosition);
                    }
                }
            }
        });
    }

    /**
     * Each call builds a fresh layout manager, so the spans follow the current size. The adapter
     * is attached only when none is set yet.
     */
    public void refreshRecyclerView() {
        if (recyclerView == null) return;
        setupLayoutManager();
        if (recyclerView.getAdapter() == null) {
            if (isAdapterMissing()) {
               ensureAdapter();
            }
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Removing the listener before adding it keeps a single registration across repeated
        // refreshes.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);

        if (fastScroller == null) return;

        if (recyclerView.getAdapter() != null) {
            // The scroller is detached while its span lookup is swapped, then reattached and
            // refreshed.
            fastScroller.setRecyclerView(null);
            scrollerConfig.setSpanLookup(activeSectionInfo);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.refresh();
        }
    }
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When scrolling stops, the midpoint of the visible range is recorded, using the same
            // formula as the fast scroller's drag listener.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (CoverImageFragment.this.recyclerView == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = CoverImageFragment.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    if (gridLayoutManager == null) return;
                    int lastFirstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastLastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    int lastPosition = (lastFirstVisiblePosition + lastLastVisiblePosition) / 2;
                    CoverImageFragment.this.recyclerView.setLastPosition(lastPosition);
                }

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns true for every menu item, whether or not it was recognised.
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            saveQuanoVia();
        } else if (itemID == com.tclhz.gallery.R.id.memory_cover_image_selected) {

            // The adapter reads the cache, so this is the latest pick. It is null if nothing was
            // ever selected.
            MediaItem coverItem = adapter.getSelectedItem();
            if (quanoVia != null) {
                quanoVia.setCoverImageItem(coverItem);
                QuanoViaDataManager.getInstance().setCurrentQuanoViaItem(quanoVia);

                // RESULT_OK is set only when there is an item to store the cover on. Either way
                // the activity finishes with a fade.
                activity.setResult(Activity.RESULT_OK);

            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
            activity.overridePendingTransition(com.tclhz.gallery.R.anim.fade_in, com.tclhz.gallery.R.anim.fade_out);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Takes the activity reference again from the current host, in case it changed since
        // onCreateView.
        if (getActivity() instanceof QuanoViaCoverImageActivity) {
            this.activity = (QuanoViaCoverImageActivity) getActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
