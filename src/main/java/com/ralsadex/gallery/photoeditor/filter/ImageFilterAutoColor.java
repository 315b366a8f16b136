/*
 * Runs native automatic colour adjustment on the bitmap in place and returns the same bitmap,
 * passing -1 for both offset and tag.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import imagefilter.ImageFilter;

public class ImageFilterAutoColor extends ImageFilter {
    @Override
    public Bitmap applyFilter(Bitmap src) {
        nativeApplyFilter(src, src.getWidth(), src.getHeight(), -1, -1);
        return src;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, int offset, int mTag);
}
