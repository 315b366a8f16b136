/*
 * Compares float and double values with a fixed absolute tolerance of 1e-6 instead of exact
 * equality, in both equal and not-equal forms.
 */
package com.ralsadex.gallery.utils;

public class FloatCompareUtils {
    public static boolean floatsEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < 1e-6;
    }

    public static boolean doublesNotEqual(double d1, double d2) {
        return !(Math.abs(d1 - d2) < 1e-6);
    }

    public static boolean floatsNotEqual(float f1, float f2) {
        return !(Math.abs(f1 - f2) < 1e-6);
    }
}
