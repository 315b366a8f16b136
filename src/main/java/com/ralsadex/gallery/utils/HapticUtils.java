/*
 * Fires one 40 ms vibration at amplitude 5 through the system vibrator service, and does nothing
 * when that service is unavailable.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class HapticUtils {
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, 5));
        }
    }
}
