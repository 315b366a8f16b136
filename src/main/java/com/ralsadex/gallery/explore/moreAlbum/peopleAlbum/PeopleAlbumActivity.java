/*
 * Shows the people albums from an ExplorePresenter in a vertical grid. The grid has four columns
 * in portrait or multi-window mode and eight otherwise. onCreate sets up the toolbar and title,
 * creates the presenter, builds the adapter from the presenter's current album list and only then
 * starts the presenter. The presenter calls back onDataChanged, which pushes the new list into the
 * adapter or closes the screen when the list is empty. Configuration and multi-window changes
 * recompute the span count on the same GridLayoutManager.
 */
package com.ralsadex.gallery.explore.moreAlbum.peopleAlbum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.tclhz.gallery.R;

import explore.ExplorePresenter;

import explore.PeopleAlbumAdapter;

import mvp.ExplorePresenterApi;
import mvp.ExploreView;

public class PeopleAlbumActivity extends NotchActivity implements ExploreView {
    private Toolbar toolbar;
    private DragSelectRecyclerView recyclerView;
    private PeopleAlbumAdapter adapter;
    private ExplorePresenterApi presenter;
    private GridLayoutManager gridLayoutManager;

    private void initTitle() {
        clearNotchLayout();
        setTitle(R.string.discover_people_category);
    }


    /**
     * Creates the presenter lazily, with this activity as its view, so repeated calls return the
     * same instance.
     */
    private ExplorePresenterApi getPresenter() {
        if (presenter == null) {
            presenter = new ExplorePresenter(getBaseContext(), this);
        }
        return presenter;
    }

    /**
     * Reads the presenter field directly, so it must run after onCreate has assigned it. The
     * initial span count of 4 is only a placeholder that configureLayoutManager overwrites. Stable
     * ids let the RecyclerView match item views across later setAlbums calls.
     */
    private void setupAdapter() {
        adapter = new PeopleAlbumAdapter(PeopleAlbumActivity.this,
                presenter.getPeopleAlbums());
        adapter.setHasStableIds(true);
        gridLayoutManager = new GridLayoutManager(this, 4);
        configureLayoutManager(gridLayoutManager, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    // Four columns in multi-window mode or portrait, eight otherwise
    private void configureLayoutManager(final GridLayoutManager layoutManager,
                                        RecyclerView recyclerView) {
        if (isInMultiWindowMode()) {
            layoutManager.setSpanCount(4);
        } else {
            // Every orientation other than portrait, including landscape and undefined, falls to
            // the default branch and gets eight columns.
            int orientation = getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    layoutManager.setSpanCount(4);
                    break;
                default:
                    layoutManager.setSpanCount(8);
                    break;
            }
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDataChanged() {
        // finish() does not return, so the adapter is still handed the empty list before the
        // activity goes away.
        if (presenter.getPeopleAlbums().isEmpty()) finish();
        // Callbacks that arrive before setupAdapter has created the adapter are ignored.
        if (adapter != null) adapter.setAlbums(presenter.getPeopleAlbums());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Toolbar padding is recomputed on each configuration change. gridLayoutManager is null
        // only if setupAdapter has not run yet.
        DisplayUtils.applyToolbarPadding(toolbar, this);
        super.onConfigurationChanged(newConfig);
        if (gridLayoutManager != null) {
            configureLayoutManager(gridLayoutManager, recyclerView);
        }
    }

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(
                getResources().getColor(R.color.colorMainBackground));
        setContentView(R.layout.activity_explore_people_set);
        toolbar = findViewById(R.id.toolbar);
        DisplayUtils.applyToolbarPadding(toolbar, this);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.explore_people_set_recyclerView);
        initTitle();
        // The presenter is started after setupAdapter, so its first onDataChanged callback finds a
        // non-null adapter.
        presenter = getPresenter();
        setupAdapter();
        if (presenter != null) {
            presenter.start();
        }

    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (presenter != null) {
            presenter.reload();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

        // Multi-window is forced to 4 columns; otherwise the span count comes from newConfig's
        // orientation.
        if(gridLayoutManager != null) {
            switch (isInMultiWindowMode ? Configuration.ORIENTATION_PORTRAIT : newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    gridLayoutManager.setSpanCount(4);
                    break;
                default:
                    gridLayoutManager.setSpanCount(8);
                    break;
            }
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home button closes the screen with the same fade as back, and the item is still
        // passed to super for its return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }
}
