/*
 * Applies tone curves to the bitmap in place. Each handle of the curve set becomes a 256-entry
 * lookup table scaled to 0–255, and native code maps channels through the tables. Handle 0 is a
 * master curve applied to all three channels first; handles 1, 2 and 3 then supply blue, green and
 * red tables for a second pass. setCurveSet must be called before applyFilter.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.content.Context;
import android.graphics.Bitmap;

import filter.CurvesRepresentation;

import app.ToneCurve;

import imagefilter.ImageFilter;

public class ImageFilterCurves extends ImageFilter {
    private Context context;
    private CurvesRepresentation curveSet;

    public ImageFilterCurves(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap applyFilter(Bitmap src) {
        // The master pass runs only when handle 0 has been edited, and it writes into src itself.
        if (!curveSet.getHandle(0).isOriginal()) {
            int[] master = new int[256];
            fillLookupTable(master, 0);
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap result = src;
            nativeApplyGradientFilter(result, width, height, master, master, master);
        }

        // A channel whose curve is unedited is passed as null to the second native call.
        int[] blue = (!curveSet.getHandle(1).isOriginal()) ? new int[256] : null;
        if (blue != null)
            fillLookupTable(blue, 1);

        int[] green = (!curveSet.getHandle(2).isOriginal()) ? new int[256] : null;
        if (green != null)
            fillLookupTable(green, 2);

        int[] red = (!curveSet.getHandle(3).isOriginal()) ? new int[256] : null;
        if (red != null)
            fillLookupTable(red, 3);

        nativeApplyGradientFilter(src, src.getWidth(), src.getHeight(), blue, green, red);

        return src;
    }

    public void fillLookupTable(int[] channelLut, int channel) {
        ToneCurve handle = curveSet.getHandle(channel);
        if (handle == null) {
            return;
        }

        // Example: a curve value of 0.5 stores 127, because the cast truncates 127.5.
        // getCurveValues must give at least 256 values.
        float[] curveValues = handle.getCurveValues();
        for (int index = 0; index < 256; index++) {
            channelLut[index] = (int) (curveValues[index] * 255.0f);
        }
    }

    public void setCurveSet(CurvesRepresentation curveSet) {
        this.curveSet = curveSet;
    }

    protected native void nativeApplyGradientFilter(Bitmap bitmap, int width, int height, int[] blue, int[] green, int[] red);
}
