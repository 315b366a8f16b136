/*
 * A RecyclerView subclass that adds no behavior of its own. The two-argument constructor passes a
 * default style attribute of 0.
 */
package com.ralsadex.gallery.quanovia.preview.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ThemesBar extends RecyclerView {
    public ThemesBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemesBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
