package com.ralsadex.gallery.collage.border;

import android.graphics.RectF;

/** A collage area's border: the rectangle in the view that a piece fills and is hit-tested by. */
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
