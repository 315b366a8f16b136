/*
 * Binds the grid only once the RecyclerView has been laid out, so LayoutCalculator works from a
 * real width. updateGridLayout creates it when a preview transition is wanted or the grid has no
 * size yet. After the bind, the preview controller is marked start-ready.
 */
package com.ralsadex.gallery.fensabex;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.utils.OnceGlobalLayoutListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.fensabex.FensaBexUiHelper;

public final class GridSizeCheckTask extends OnceGlobalLayoutListener {
    final RecyclerView recyclerView;
    final int spanCount;
    /**
     * The showPreview flag from updateGridLayout; here it appears only in the log line.
     */
    final boolean checkSize;
    final Function2<RecyclerView, FensaBexActivity, Unit> gridBinder;
    final FensaBexActivity activity;

    GridSizeCheckTask(final RecyclerView recyclerView, final int spanCount, final boolean checkSize, final Function2<? super RecyclerView, ? super FensaBexActivity, Unit> gridBinder, final FensaBexActivity activity) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        this.spanCount = spanCount;
        this.checkSize = checkSize;
        this.gridBinder = (Function2)gridBinder;
        this.activity = activity;
    }

    @Override
    public void onLayoutReady() {
        // Used only for logging: one span's width, e.g. 1080 px / 300 = 3 by integer division.
        final int width = this.recyclerView.getWidth() / this.spanCount;
        Log.d("FensaBexActivity", "check size ? " + this.checkSize + ", rv w -> " + this.recyclerView.getWidth() + ", item wh -> " + width);
        Intrinsics.checkNotNullExpressionValue(this.recyclerView, "rv");
        // The bind runs before markStartReady, so the grid adapter, pager position and star are
        // set when the controller is told it is ready.
        this.gridBinder.invoke(this.recyclerView, this.activity);
        final FensaBexUiHelper previewController = FensaBexActivity.getPreviewController(this.activity);
        if (previewController != null) {
            previewController.markStartReady();
        }
    }
}
