package app.util;

import android.os.Build;

/** The SDK level checks that the file utilities branch on. */
public final class SdkVersion {
    private SdkVersion() {
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isBelowR() {
        return !isAtLeastR();
    }
}
