/*
 * Tints the bitmap in place from a hue angle. It takes the hue opposite the angle at full
 * saturation and value, converts it to RGB and passes the three components to native code.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import imagefilter.ImageFilter;

public class ImageFilterBwFilter extends ImageFilter {
    private int hueAngle;

    @Override
    public Bitmap applyFilter(Bitmap src) {
        // An angle of 0 returns the bitmap untouched without calling native code.
        if (hueAngle == 0) {
            return src;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        // Example: hueAngle 60 gives HSV hue 240, pure blue, so filterR 0, filterG 0 and filterB
        // 255.
        int colorRGB = Color.HSVToColor(new float[]{(180 + hueAngle), 1f, 1f});
        int filterR = (colorRGB >> 16) & 255;
        int filterG = (colorRGB >> 8) & 255;
        int filterB = (colorRGB >> 0) & 255;

        nativeApplyFilter(src, width, height, filterR, filterG, filterB);
        return src;
    }

    public void setHueAngle(int hueAngle) {
        this.hueAngle = hueAngle;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, int filterR, int filterG, int filterB);
}
