/*
 * Lists the presenter's memory videos in a vertical grid of one column in portrait or multi-window
 * and three columns otherwise. The adapter is filled at creation from presenter.getMemoryVideos
 * and refilled whenever the presenter calls onDataChanged. Unlike the category screen, spans are
 * set straight away in onCreate without waiting for layout, and are updated in place on
 * configuration and multi-window changes. The presenter is started in onResume, destroyed in
 * onPause and reloaded in onDestroy.
 */
package com.ralsadex.gallery.explore.moreAlbum.memoryAlbum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import explore.ExplorePresenter;

import mvp.ExploreView;
import mvp.ExplorePresenterApi;

public class MemoryAlbumActivity extends NotchActivity implements ExploreView {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ExplorePresenterApi presenter;
    private MemoryAlbumAdapter adapter;
    private GridLayoutManager layoutManager;

    @Override
    public void onDataChanged() {
        // An empty list is simply shown empty; this screen does not finish itself.
        if (null != adapter) {
            adapter.setItems(presenter.getMemoryVideos());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorMainBackground));
        setContentView(R.layout.activity_explore_memory_set);
        // The presenter is needed before initContent reads the memory videos.
        presenter = getPresenter();
        toolbar = findViewById(R.id.toolbar);
        // Toolbar padding is applied here and again on every configuration change.
        DisplayUtils.applyToolbarPadding(toolbar, this);
        setSupportActionBar(toolbar);
        initTitle();
        recyclerView = findViewById(R.id.explore_memory_set_recyclerView);
        initContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initTitle() {
        clearNotchLayout();
        setTitle(R.string.memory);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in,
                R.anim.fade_out);
    }

    private ExplorePresenterApi getPresenter() {
        if (null == this.presenter) {
            // Created lazily with this activity as both the context and the view receiving
            // onDataChanged.
            this.presenter = new ExplorePresenter(this, this);
        }
        return this.presenter;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initContent() {
        // The adapter copies this list, so later updates reach it only through onDataChanged.
        adapter = new MemoryAlbumAdapter(this, presenter.getMemoryVideos());
        layoutManager = new GridLayoutManager(this, 1);
        // Portrait and multi-window get 1 span, landscape 3.
        configureLayoutManager(layoutManager, recyclerView, 1, 3);
        recyclerView.setAdapter(adapter);
    }

    private void configureLayoutManager(GridLayoutManager layoutManager, RecyclerView recyclerView, int portPan, int landPan) {
        // Multi-window is checked first, so a split screen in landscape still gets portPan.
        if (isInMultiWindowMode()) {
            layoutManager.setSpanCount(portPan);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(portPan);
        } else {
            layoutManager.setSpanCount(landPan);
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding and spans are recomputed from the current resources; the same GridLayoutManager
        // instance is reused.
        DisplayUtils.applyToolbarPadding(toolbar, this);
        if (null != layoutManager) {
            configureLayoutManager(layoutManager, recyclerView, 1, 3);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode,newConfig);
        if (null != layoutManager) {
            // Multi-window gets one column, as in configureLayoutManager; otherwise the spans follow
            // the new orientation.
            if (isInMultiWindowMode || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager.setSpanCount(1);
            } else {
                layoutManager.setSpanCount(3);
            }
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter) {
            // Called on every pause; onResume starts the presenter again.
            presenter.destroy();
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
