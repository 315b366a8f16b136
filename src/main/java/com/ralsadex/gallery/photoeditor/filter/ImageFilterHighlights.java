/*
 * Builds a highlights tone curve from five spline points, samples it and passes the y values to
 * native code, which changes the bitmap in place.
 */
package com.ralsadex.gallery.photoeditor.filter;

import android.graphics.Bitmap;

import app.SplineSolver;

import imagefilter.ImageFilter;

public class ImageFilterHighlights extends ImageFilter {
    private float strength;
    SplineSolver spline = new SplineSolver(5);
    double[] controlPoints = new double[]{0, 0.32, 0.418, 0.476, 0.642};

    @Override
    public Bitmap applyFilter(Bitmap src) {
        // strength/100 blends a straight line with controlPoints. At 0 the points are (0,0) to
        // (1,1) in steps of 0.25; at 100 they equal controlPoints, so the last point is (1,
        // 0.642); at 50 the last point is (1, 0.821).
        double param = strength / 100.0;
        for (int i = 0; i < 5; i++) {
            double x = i / 4.0;
            double y = ((1 - param) * x) + (param * controlPoints[i]);

            spline.setPoint(i, x, y);
        }

        // Only the y of each sampled point is kept, giving one output value per sample.
        float[][] pts = spline.calculateCurve(256);
        float[] curve = new float[pts.length];
        for (int i = 0; i < curve.length; i++) {
            curve[i] = pts[i][1];
        }

        nativeApplyFilter(src, src.getWidth(), src.getHeight(), curve);
        return src;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] brightness);
}
