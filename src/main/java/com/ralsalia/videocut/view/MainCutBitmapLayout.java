/*
 * A cut-bar layout that keeps its own minimum clip length, 3000 in the units resetData receives,
 * and on each reset takes the full duration as the maximum before handing the range to
 * CutBitmapParentLayout.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MainCutBitmapLayout extends CutBitmapParentLayout {
    public static final Companion Companion = new Companion();
    private long minDuration;

    @Override
    public void resetData(long mStartTimeMs, long mEndTimeMs, long mDuration) {
        // The maximum is updated before the parent's reset runs, so the whole duration is always
        // the allowed upper bound.
        this.setMMaxDuration(mDuration);

        super.resetData(mStartTimeMs, mEndTimeMs, mDuration);
    }

    @Override
    public long getMMinDuration() {
        return this.minDuration;
    }

    @Override
    public void setMMinDuration(long mDuration) {
        this.minDuration = mDuration;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    // Default-argument constructor: bit 2 of the mask drops attrs, bit 4 drops defStyleAttr.
    public MainCutBitmapLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public MainCutBitmapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default minimum applies until setMMinDuration changes it.
        this.minDuration = 3000;
    }

    public MainCutBitmapLayout(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0, so the 0 passed here is ignored either way.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }
}
