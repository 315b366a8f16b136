package com.ralsadex.gallery.buttonanimation;

/** The value arithmetic of the button animations. */
final class AnimationUtils {
    private AnimationUtils() {
    }

    /** Maps value linearly from [fromLow, fromHigh] onto [toLow, toHigh]. */
    static double mapRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
    }

    static double clamp(double value, double low, double high) {
        return Math.min(Math.max(value, low), high);
    }
}
