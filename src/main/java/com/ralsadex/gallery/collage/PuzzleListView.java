package com.ralsadex.gallery.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The collage editor's strip of template thumbnails: a grid of one row, one column per template.
 */
public class PuzzleListView extends GridView {

    public PuzzleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setNumColumns(Math.max(1, adapter.getCount()));
    }

    public void setSpacing(int horizontal, int vertical) {
        setHorizontalSpacing(horizontal);
        setVerticalSpacing(vertical);
    }
}
