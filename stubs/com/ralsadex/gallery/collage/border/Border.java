package com.ralsadex.gallery.collage.border;

import android.graphics.RectF;

/** Stand-in for the collage layout engine's area border: the rectangle a piece fills in the view. */
public class Border {
    private final RectF rect;

    public Border(RectF rect) {
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }

    public float left() {
        return rect.left;
    }

    public float top() {
        return rect.top;
    }

    public float right() {
        return rect.right;
    }

    public float bottom() {
        return rect.bottom;
    }
}
