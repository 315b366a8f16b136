/*
 * Passes the shadows setting to native code, which changes the bitmap in place, and returns null
 * for a null or recycled bitmap. The int value is widened to float unchanged.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;

public class ImageFilterShadows extends ImageFilter {
    private int shadows;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        nativeApplyFilter(src, width, height, shadows);
        return src;
    }

    public void setShadows(int shadows) {
        this.shadows = shadows;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float parameter);
}
