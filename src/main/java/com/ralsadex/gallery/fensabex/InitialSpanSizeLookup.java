/*
 * Gives each grid position the span width computed for it at first bind. A position past the
 * GridItem list throws IndexOutOfBoundsException.
 */
package com.ralsadex.gallery.fensabex;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

import app.fensabex.GridItem;

public final class InitialSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final List<GridItem> items;

    InitialSpanSizeLookup(final List<GridItem> items) {
        this.items = items;
    }

    @Override
    public int getSpanSize(final int position) {
        return this.items.get(position).getSpanSize();
    }
}
