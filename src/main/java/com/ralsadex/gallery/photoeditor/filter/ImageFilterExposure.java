/*
 * Passes the stored exposure to native code, which changes the bitmap in place, and returns the
 * same bitmap; until setExposure is called the value is 0.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;

public class ImageFilterExposure extends ImageFilter {
    private float exposure;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        nativeApplyFilter(src, src.getWidth(), src.getHeight(), exposure);
        return src;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float exposure);
}
