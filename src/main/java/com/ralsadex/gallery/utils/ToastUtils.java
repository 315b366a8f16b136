/*
 * Keeps at most one toast on screen: each request, by resource id or by text, cancels the toast
 * held in the shared static field and then shows a new one.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Volatile so a write to the shared toast on one thread is visible to reads on others.
     */
    private static volatile Toast currentToast;

    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void showToastResource(final Context ctx, int resId, int length) {
        if (currentToast == null) {
            currentToast = Toast.makeText(ctx, resId, length);
            currentToast.show();
        } else {
            // The previous toast is cancelled first so the new message does not wait behind it.
            currentToast.cancel();
            currentToast = Toast.makeText(ctx, resId, length);
            currentToast.show();
        }
    }

    public static void showToastText(final Context ctx, String text, int length) {
        if (currentToast == null) {
            currentToast = Toast.makeText(ctx, text, length);
            currentToast.show();
        } else {
            currentToast.cancel();
            currentToast = Toast.makeText(ctx, text, length);
            currentToast.show();
        }
    }
}
