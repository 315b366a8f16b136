/*
 * Changes vibrance in place through native code and returns the same bitmap.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;

public class ImageFilterVibrance extends ImageFilter {
    private int vibrance;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Native code receives the setting plus 10, so the default of 0 passes 10.0.
        nativeApplyFilter(src, width, height, vibrance + 10.0f);
        return src;
    }

    public void setVibrance(int vibrance) {
        this.vibrance = vibrance;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float parameter);
}
