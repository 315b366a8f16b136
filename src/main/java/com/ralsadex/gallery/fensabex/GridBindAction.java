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
     * The list captured when updateGridLayout ran. A newer ViewModel list needs a new
     * GridBindAction.
     */
    final List<MediaItem> items;
    final FensaBexActivity activity;
    final int spanCount;

    GridBindAction(final List<? extends MediaItem> items, final FensaBexActivity activity, final int spanCount) {
        super(2);
        this.items = (List<MediaItem>)items;
        this.activity = activity;
        this.spanCount = spanCount;
    }

    /**
     * Resolves span sizes for the current width, then either builds the grid on first use or
     * rebinds it in place. Both paths end by refreshing the star for the grid's selected item.
     */
    public final void bindGrid(final RecyclerView it, final FensaBexActivity host) {
        Intrinsics.checkNotNullParameter(it, "it");
        Intrinsics.checkNotNullParameter(host, "host");
        final List<GridItem> resolveSpans = FensaBexOpModel.LayoutCalculator.buildLayout(host, it.getWidth(), this.items);
        FensaBexPreviewAdapter fensaBexPreviewAdapter = FensaBexActivity.getGridAdapter(this.activity);
        MediaItem mediaItem = null;
        // First bind: data, selection and selection mode are set before the adapter is attached,
        // and the pager jumps to currentPosition.
        if (fensaBexPreviewAdapter == null) {
            fensaBexPreviewAdapter = new FensaBexPreviewAdapter(host, FensaBexActivity.getItemClickListener(this.activity));
            fensaBexPreviewAdapter.setData(this.items, resolveSpans);
            fensaBexPreviewAdapter.setSelectedPosition(FensaBexActivity.getCurrentPosition(this.activity));
            fensaBexPreviewAdapter.setSelectionMode(this.activity.getViewModel().isDataLoaded(), this.activity.getViewModel().getMediaCache());
            FensaBexActivity.setGridAdapter(this.activity, fensaBexPreviewAdapter);
            final GridLayoutManager layoutManager = new GridLayoutManager(host, this.spanCount, 1, false);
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
            // With change animations off, notifyAllChanged and selection updates redraw rows
            // without the change crossfade.
            if (simpleItemAnimator != null) {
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
            final FensaBexActivity activity = this.activity;
            // On a rebind, the position is where currentMediaItem sits in the new list, not the
            // old index, because items may have been added or removed.
            final int indexOfItem = FensaBexActivity.getFensaBexOperations(activity).indexOfItem(FensaBexActivity.getCurrentMediaItem(activity), this.items);
            final RecyclerView.LayoutManager layoutManager2 = it.getLayoutManager();
            GridLayoutManager gridLayoutManager;
            if (layoutManager2 instanceof GridLayoutManager) {
                gridLayoutManager = (GridLayoutManager)layoutManager2;
            }
            else {
                gridLayoutManager = null;
            }
            boolean b2;
            // The layout manager is kept when it is a GridLayoutManager whose getSpanCount() equals
            // spanCount; otherwise a new one is installed.
            if (gridLayoutManager != null && this.spanCount == gridLayoutManager.getSpanCount()) {
                b2 = true;
            }
            else {
                b2 = false;
            }
            if (!b2) {
                it.setLayoutManager((RecyclerView.LayoutManager)new GridLayoutManager(host, this.spanCount, 1, false));
            }
            final FensaBexPreviewPageAdapter previewAdapter = FensaBexActivity.getPreviewAdapter(this.activity);
            if (previewAdapter != null) {
                previewAdapter.setInitMute(this.activity.getViewModel().isEnabled());
            }
            final RecyclerView.LayoutManager layoutManager3 = it.getLayoutManager();
            GridLayoutManager gridLayoutManager2;
            if (layoutManager3 instanceof GridLayoutManager) {
                gridLayoutManager2 = (GridLayoutManager)layoutManager3;
            }
            else {
                gridLayoutManager2 = null;
            }
            if (gridLayoutManager2 != null) {
                // A new lookup is installed each time, since spans were recalculated for the
                // current width.
                gridLayoutManager2.setSpanSizeLookup(new UpdatedSpanSizeLookup(resolveSpans));
            }
            fensaBexPreviewAdapter.setData(this.items, resolveSpans);
            final FensaBexPreviewPageAdapter previewAdapter2 = FensaBexActivity.getPreviewAdapter(this.activity);
            if (previewAdapter2 != null) {
                previewAdapter2.updateList(this.items);
            }
            it.scrollToPosition(indexOfItem);
            fensaBexPreviewAdapter.setSelectedPosition(indexOfItem);
            final FensaBexPreviewPageAdapter previewAdapter3 = FensaBexActivity.getPreviewAdapter(this.activity);
            if (previewAdapter3 != null) {
                previewAdapter3.setSelectedPos(indexOfItem);
            }
            FensaBexBinding fensaBexBinding2 = FensaBexActivity.getBinding(this.activity);
            if (fensaBexBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                fensaBexBinding2 = null;
            }
            // The preview adapter is reattached only when the pager holds a different one.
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
        final List<MediaItem> items = this.items;
        // A null or empty list leaves the star empty. Otherwise the grid's selected position must
        // be a valid index into items.
        if (items != null && !items.isEmpty()) {
            mediaItem = items.get(fensaBexPreviewAdapter.getSelectedPosition());
        }
        FensaBexActivity.refreshBestStar(this.activity, mediaItem);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        this.bindGrid((RecyclerView) p1, (FensaBexActivity) p2);
        return Unit.INSTANCE;
    }
}
