/*
 * Routes taps on grid thumbnails by mode, using the view model's isDataLoaded flag as the
 * selection test. Outside selection a tap moves the pager to that position without animation; in
 * selection a tap toggles the item. A long press during selection is ignored.
 */
package com.ralsadex.gallery.fensabex;

import com.ralsadex.gallery.data.item.MediaItem;

import ui.binding.FensaBexBinding;

import kotlin.jvm.internal.Intrinsics;

import app.fensabex.FensaBexPreviewAdapter;

public final class FensaBexGridListener implements FensaBexPreviewAdapter.OnItemClickListener {
    final FensaBexActivity activity;

    FensaBexGridListener(final FensaBexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, MediaItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (this.activity.getViewModel().isDataLoaded()) {
            FensaBexActivity.selectPosition(this.activity, pos);
        } else {
            FensaBexBinding binding = FensaBexActivity.getBinding(this.activity);
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            binding.viewpager.setCurrentItem(pos, false);
        }
    }

    @Override
    public void onItemLongClick(int pos, MediaItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (this.activity.getViewModel().isDataLoaded()) {
            return;
        }
        // Selection mode is entered first so the selection bar exists; otherwise
        // updateSelectedCount would find no bar and show no count for the toggled item.
        FensaBexActivity.enterSelectionModeOf(this.activity);
        FensaBexActivity.selectPosition(this.activity, pos);
    }
}
