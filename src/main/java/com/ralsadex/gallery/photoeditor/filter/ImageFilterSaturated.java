/*
 * Changes saturation in place through native code, and returns null for a null or recycled bitmap.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import log.Logger;

import imagefilter.ImageFilter;

public class ImageFilterSaturated extends ImageFilter {
    private int saturation;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();

        // Example: saturation -100 gives factor 0, 0 gives 1, and 50 gives 1.5.
        float par = saturation / 100.0f + 1;

        Logger.info("BaseFilter", "Saturated applyFilter:" + par);
        nativeApplyFilter(src, width, height, par);
        return src;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float parameter);
}
