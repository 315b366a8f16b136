/*
 * Builds or refreshes the thumbnail grid from a fixed item list. Span sizes come from
 * FensaBexOpModel.LayoutCalculator and the RecyclerView's current width, so the grid must be laid
 * out first; GridSizeCheckTask waits for that when needed. On first use it creates the grid
 * adapter, stores it on the activity, and puts grid and pager at the activity's currentPosition.
 * Later it reuses that adapter, pushes the list to grid and pager, and moves both to the last
 * viewed item. It always ends by refreshing the best-star button.
 */
package com.ralsadex.gallery.fensabex;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ralsadex.gallery.data.item.MediaItem;

import ui.binding.FensaBexBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.fensabex.GridItem;
import app.fensabex.FensaBexOpModel;
import app.fensabex.FensaBexPreviewAdapter;

/**
 * Binds the thumbnail grid to the item list and keeps the preview pager on the same position.
 */
final class GridBindAction extends Lambda implements Function2 {
    /**
     * Captured when updateGridLayout builds this action and not re-read from the view model, so
     * each list change needs a new GridBindAction.
     */
    final List<MediaItem> items;
    final FensaBexActivity activity;
    /**
     * Total spans per row. GridLayoutManager rejects any item span larger than this.
     */
    final int spanCount;

    GridBindAction(final List<? extends MediaItem> items, final FensaBexActivity activity, final int spanCount) {
        super(2);
        this.items = (List<MediaItem>)items;
        this.activity = activity;
        this.spanCount = spanCount;
    }

    public final void bindGrid(final RecyclerView it, final FensaBexActivity host) {
        Intrinsics.checkNotNullParameter(it, "it");
        Intrinsics.checkNotNullParameter(host, "host");
        // This list runs parallel to items: entry i holds the span of item i, and both span
        // lookups index it by adapter position.
        final List<GridItem> resolveSpans = FensaBexOpModel.LayoutCalculator.buildLayout(host, it.getWidth(), this.items);
        FensaBexPreviewAdapter fensaBexPreviewAdapter = FensaBexActivity.getGridAdapter(this.activity);
        MediaItem mediaItem = null;
        // First bind: there is no grid adapter yet, so adapter, layout manager and positions are
        // all set up here.
        if (fensaBexPreviewAdapter == null) {
            fensaBexPreviewAdapter = new FensaBexPreviewAdapter(host, FensaBexActivity.getItemClickListener(this.activity));
            fensaBexPreviewAdapter.setData(this.items, resolveSpans);
            fensaBexPreviewAdapter.setSelectedPosition(FensaBexActivity.getCurrentPosition(this.activity));
            // Restores checkmarks from the media cache when the activity is rebuilt during
            // selection mode.
            fensaBexPreviewAdapter.setSelectionMode(this.activity.getViewModel().isDataLoaded(), this.activity.getViewModel().getMediaCache());
            FensaBexActivity.setGridAdapter(this.activity, fensaBexPreviewAdapter);
            final GridLayoutManager layoutManager = new GridLayoutManager(host, this.spanCount, RecyclerView.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new InitialSpanSizeLookup(resolveSpans));
            it.setAdapter(fensaBexPreviewAdapter);
            it.setLayoutManager(layoutManager);
            final RecyclerView.ItemAnimator itemAnimator = it.getItemAnimator();
            SimpleItemAnimator simpleItemAnimator;
            if (itemAnimator instanceof SimpleItemAnimator) {
                simpleItemAnimator = (SimpleItemAnimator)itemAnimator;
            }
            else {
                simpleItemAnimator = null;
            }
            if (simpleItemAnimator != null) {
                // Turns off change animations, so notifyAllChanged and selection refreshes redraw
                // rows in place instead of cross-fading them.
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
            it.scrollToPosition(FensaBexActivity.getCurrentPosition(this.activity));
            FensaBexBinding fensaBexBinding = FensaBexActivity.getBinding(this.activity);
            if (fensaBexBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fensaBexBinding = null;
            }
            fensaBexBinding.viewpager.setCurrentItem(FensaBexActivity.getCurrentPosition(this.activity), false);
        }
        else {
            // The position is found by item, not reused by index, because the new list can shift
            // it. If the viewed item sat at 3 and an earlier item was deleted, it is now at 2.
            final int indexOfItem = FensaBexActivity.getFensaBexOperations(this.activity).indexOfItem(FensaBexActivity.getCurrentMediaItem(this.activity), this.items);
            final RecyclerView.LayoutManager previousManager = it.getLayoutManager();
            GridLayoutManager previousGrid;
            if (previousManager instanceof GridLayoutManager) {
                previousGrid = (GridLayoutManager)previousManager;
            }
            else {
                previousGrid = null;
            }
            boolean keepLayoutManager;
            // The layout manager is kept when it is a GridLayoutManager whose getSpanCount() equals
            // spanCount; otherwise a new one is installed.
            if (previousGrid != null && this.spanCount == previousGrid.getSpanCount()) {
                keepLayoutManager = true;
            }
            else {
                keepLayoutManager = false;
            }
            if (!keepLayoutManager) {
                it.setLayoutManager(new GridLayoutManager(host, this.spanCount, RecyclerView.VERTICAL, false));
            }
            final FensaBexPreviewPageAdapter previewAdapter = FensaBexActivity.getPreviewAdapter(this.activity);
            if (previewAdapter != null) {
                // Reapplies the stored mute state before the pager gets the new list.
                previewAdapter.setInitMute(this.activity.getViewModel().isEnabled());
            }
            final RecyclerView.LayoutManager currentManager = it.getLayoutManager();
            GridLayoutManager currentGrid;
            if (currentManager instanceof GridLayoutManager) {
                currentGrid = (GridLayoutManager)currentManager;
            }
            else {
                currentGrid = null;
            }
            if (currentGrid != null) {
                // A fresh lookup over the new GridItem list, set before setData so both hold the
                // same list at the next layout pass.
                currentGrid.setSpanSizeLookup(new UpdatedSpanSizeLookup(resolveSpans));
            }
            fensaBexPreviewAdapter.setData(this.items, resolveSpans);
            if (previewAdapter != null) {
                previewAdapter.updateList(this.items);
            }
            it.scrollToPosition(indexOfItem);
            fensaBexPreviewAdapter.setSelectedPosition(indexOfItem);
            if (previewAdapter != null) {
                previewAdapter.setSelectedPos(indexOfItem);
            }
            FensaBexBinding fensaBexBinding2 = FensaBexActivity.getBinding(this.activity);
            if (fensaBexBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fensaBexBinding2 = null;
            }
            // The pager adapter is set again only when the pager holds a different one, avoiding a
            // reset of its pages.
            if (!Intrinsics.areEqual(fensaBexBinding2.viewpager.getAdapter(), FensaBexActivity.getPreviewAdapter(this.activity))) {
                FensaBexBinding fensaBexBinding3 = FensaBexActivity.getBinding(this.activity);
                if (fensaBexBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    fensaBexBinding3 = null;
                }
                fensaBexBinding3.viewpager.setAdapter(FensaBexActivity.getPreviewAdapter(this.activity));
            }
            FensaBexBinding fensaBexBinding4 = FensaBexActivity.getBinding(this.activity);
            if (fensaBexBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fensaBexBinding4 = null;
            }
            fensaBexBinding4.viewpager.setCurrentItem(indexOfItem, false);
        }
        if (this.items != null && !this.items.isEmpty()) {
            // Reads the item at the grid's selected position for the star. A null or empty list
            // leaves mediaItem null, which shows an empty, tappable star.
            mediaItem = this.items.get(fensaBexPreviewAdapter.getSelectedPosition());
        }
        FensaBexActivity.refreshBestStar(this.activity, mediaItem);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        this.bindGrid((RecyclerView) p1, (FensaBexActivity) p2);
        return Unit.INSTANCE;
    }
}
