/*
 * Rotates the bitmap's hue in place. On each call the HueMatrix field is reset and rotated by the
 * stored hue, and its values go to native code.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import app.HueMatrix;

import imagefilter.ImageFilter;

public class ImageFilterHue extends ImageFilter {
    private float hue;
    private final HueMatrix hueMatrix = new HueMatrix();

    @Override
    public Bitmap applyFilter(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();

        hueMatrix.reset();
        hueMatrix.rotateHue(hue);

        nativeApplyFilter(src, width, height, hueMatrix.getValues());
        return src;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] hueData);
}
