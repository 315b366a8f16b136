/*
 * Collects views in insertion order; getViews returns the same list, not a copy.
 */
package com.ralsadex.gallery.view.basePreview;

import android.view.View;

import java.util.ArrayList;

public class ViewPool {
    private ArrayList<View> views = new ArrayList();

    public void add(View view) {
        views.add(view);
    }

    public ArrayList<View> getViews() {
        return views;
    }

}
