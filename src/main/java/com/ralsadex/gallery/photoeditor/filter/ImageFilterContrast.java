/*
 * Passes the stored contrast value to native code, which changes the bitmap in place, and returns
 * the same bitmap; until setContrast is called the value is 0.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;

public class ImageFilterContrast extends ImageFilter {
    private float contrast;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        nativeApplyFilter(src, src.getWidth(), src.getHeight(), contrast);
        return src;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float contrast);
}
