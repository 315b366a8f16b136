/*
 * Installed on each rebind, with the newly computed GridItem list, whether the layout manager was
 * kept or replaced.
 */
package com.ralsadex.gallery.fensabex;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import app.fensabex.GridItem;

public final class UpdatedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final List<GridItem> items;

    UpdatedSpanSizeLookup(final List<GridItem> items) {
        this.items = items;
    }

    @Override
    public int getSpanSize(final int position) {
        return this.items.get(position).getSpanSize();
    }
}
