/*
 * Shows the presenter's smart albums in a grid whose column count and cell width are measured from
 * the laid-out RecyclerView. onCreate builds the presenter and adapter, but the adapter and
 * GridLayoutManager are attached only from a one-shot global-layout listener, because calcSizes
 * reads the RecyclerView width, which is zero before the first layout. The adapter reads
 * getItemWidth back from this activity while binding, so calcSizes must run before any bind.
 * Configuration and multi-window changes rerun applyLayoutManager after the next layout pass. The
 * presenter is started in onResume, destroyed in onPause and reloaded in onDestroy.
 */
package com.ralsadex.gallery.explore.moreAlbum.categoryAlbum;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.tclhz.gallery.R;

import explore.ExplorePresenter;

import mvp.ExploreView;
import mvp.ExplorePresenterApi;

public class CategoryAlbumActivity extends NotchActivity implements ExploreView {
    private DragSelectRecyclerView recyclerView;
    private ExplorePresenterApi presenter;
    private CategoryAlbumAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Pixel width of one grid cell, set by calcSizes and read by the adapter to size each square
     * card.
     */
    private int itemWidth;
    private int spanSize;
    private int columnCount;
    /**
     * Cell width plus the detail info board height, set by calcSizes.
     */
    private int itemHeight;

    @Override
    public void onDataChanged() {
        // Presenter callback. An empty smart-album list finishes the screen, yet the adapter below
        // is still handed the empty list in the same call.
        if (presenter.getSmartAlbums().isEmpty()) {
            finish();
        }
        if (null != adapter) {
            adapter.setItems(presenter.getSmartAlbums());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        setContentView(R.layout.activity_explore_categories_set);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.explore_categories_set_recyclerView);
        // getPresenter already stores the instance in the field, so initTitle and setupAdapter
        // below can rely on it.
        presenter = getPresenter();
        initTitle();
        // Must run after recyclerView and presenter are set.
        setupAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initTitle() {
        clearNotchLayout();
        setTitle(R.string.discover_scene_categories);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    private void setupAdapter() {
        adapter = new CategoryAlbumAdapter(this, presenter.getSmartAlbums());
        // Stable ids are declared before the adapter is attached, since RecyclerView throws if
        // this changes while the adapter has observers.
        adapter.setHasStableIds(true);
        // The listener fires after layout, when recyclerView.getWidth() is real, and removes
        // itself so this setup runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != adapter) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    applyLayoutManager(recyclerView);
                }
            }
        });
    }

    private ExplorePresenterApi getPresenter() {
        if (null == this.presenter) {
            // Created lazily with the base context and this activity as the view that receives
            // onDataChanged.
            this.presenter = new ExplorePresenter(this.getBaseContext(), this);
        }
        return this.presenter;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes the screen with the same fade as back; the event still
        // passes on to super.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getDefaultSpanSize() {
        return spanSize;
    }

    /**
     * Every position takes the default span of 1, so each album fills exactly one column.
     */
    public int getSpanSize(int position) {
        return getDefaultSpanSize();
    }

    public void calcSizes(){
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.album_fragment_padding_left_or_right);
        // Usable width between the left and right padding.
        int width = recyclerView.getWidth() - 2 * padding;
        int columnNum;
        // Five columns only in a non-portrait orientation outside multi-window; portrait or split
        // screen gets three.
        if (res.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !isInMultiWindowMode()){
            columnNum = 5;
        } else {
            columnNum = 3;
        }

        // Integer division drops the remainder; e.g. a 1080 px list with 16 px padding gives 1048
        // / 3 = 349 px per cell in portrait, leaving 1 px unused.
        itemWidth = width / columnNum;

        int detailInfoBoardHeight = res.getDimensionPixelSize(R.dimen.album_item_detail_info_board_height_value);
        itemHeight = itemWidth + detailInfoBoardHeight;

        columnCount = columnNum;
        spanSize = 1;
    }

    protected void initLayoutManager() {
        calcSizes();
        // A new GridLayoutManager is built on each call, so the column count from calcSizes takes
        // effect on every re-layout.
        GridLayoutManager layoutManager = new GridLayoutManager(this, getColumnCount());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return CategoryAlbumActivity.this.getSpanSize(position);
            }
        });
        this.layoutManager = layoutManager;
    }

    public void applyLayoutManager(RecyclerView recyclerView) {
        initLayoutManager();
        if (null != recyclerView) {
            // Attaches the adapter only if the list has none yet; the first-layout path in
            // setupAdapter has already set it.
            if (null == recyclerView.getAdapter() && null != this.adapter) {
                recyclerView.setAdapter(this.adapter);
            }
            recyclerView.setLayoutManager(this.layoutManager);
            // Tells RecyclerView that adapter content changes do not alter its own size.
            recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter) {
            // The presenter is destroyed on every pause and started again in onResume.
            presenter.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are recomputed after the next layout, once the list has its new width; the
        // listener removes itself after one run.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyLayoutManager(recyclerView);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode,newConfig);
        // Only a switch out of multi-window into landscape while the grid still has three columns
        // triggers a rebuild here.
        if (!isInMultiWindowMode && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为非分屏模式，这样判断适合，分屏模式横屏自适应，都是3
            if (getColumnCount() == 3) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        applyLayoutManager(recyclerView);
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            // reload runs before super.onDestroy tears the activity down.
            presenter.reload();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.start();
        }
    }
}
