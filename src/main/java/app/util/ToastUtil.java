/*
 * Shows toasts on the application context from either a string resource or plain text. It
 * remembers the last toast, so a new one cancels it first instead of queueing behind it.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.resources.AppHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ToastUtil {
    public static final ToastUtil INSTANCE = new ToastUtil();
    private static Toast currentToast;

    private ToastUtil() {
    }

    public static final void showResToast(int stringResId) {
        showToast(ResourceUtil.INSTANCE.getString(stringResId), Toast.LENGTH_SHORT);
    }

    public static final void showMessage(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static final void showToast(String content, int duration) {
        // Null or empty text returns before the cancel, so the current toast stays on screen.
        if (TextUtils.isEmpty(content)) {
            Log.i("ToastUtil", "content is null or empty");
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(AppHolder.INSTANCE.getApplication(), content, duration);
        if (currentToast != null) {
            currentToast.show();
        }
    }
}
