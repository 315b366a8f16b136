/*
 * Adapts the cut-bitmap layout for GIF clips: the clip length is fixed, and touch is enabled only
 * while the configured duration is below 600000. resetData narrows the allowed clip length to
 * between 1000 and min(10000, videoDuration) and caps the end at the video duration before handing
 * off to the parent's reset.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.util.AttributeSet;

import app.util.CutConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GifCutBitmapLayout extends CutBitmapParentLayout {
    private final int maxGifDuration;

    // bits of mask choose the default value for attributeSet (2) and defStyleAttr (4)
    public GifCutBitmapLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GifCutBitmapLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public GifCutBitmapLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.maxGifDuration = 600000;
    }

    @Override
    public boolean isFixedDuration() {
        return true;
    }

    @Override
    public boolean isTouchEnabled() {
        return CutConfig.INSTANCE.getDuration() < this.maxGifDuration;
    }

    @Override
    public void resetData(long startUs, long endUs, long videoDuration) {
        // The limits are set before calling the parent's reset, so that the reset works against
        // them; a 6000 video gets a maximum of 6000 rather than 10000.
        setMMinDuration(1000L);
        setMMaxDuration(Math.min(10000L, videoDuration));
        super.resetData(startUs, Math.min(endUs, videoDuration), videoDuration);
    }
}
