/*
 * Answers device and display questions from system settings, Build fields and the default locale,
 * and formats millisecond counts as minutes and seconds. The methods are static and independent of
 * each other. The one exception is formatTime, which writes through a single shared StringBuilder
 * and Formatter pair and clears that pair before each use.
 */
package app.util;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Formatter;
import java.util.Locale;

public final class DeviceInfoUtil {
    public static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();
    private static final StringBuilder builder = new StringBuilder();
    private static final Formatter formatter = new Formatter(builder);
    private static boolean enabled = true;

    private DeviceInfoUtil() {
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final boolean isGestureNavigationEnabled(ContentResolver resolver) {
        if (resolver == null) {
            return false;
        }
        // A missing setting falls back to 0 and reads as disabled, and any non-zero value counts
        // as enabled. The PC-mode check below needs exactly 1.
        return Settings.Global.getInt(resolver, "navigation_bar_gesture_enabled", 0) != 0;
    }

    public static final boolean isPcModeSupported(ContentResolver resolver) {
        if (resolver == null) {
            return false;
        }
        return Settings.Global.getInt(resolver, "enable_pc_mode_support", 0) == 1;
    }

    public static final boolean isRtlLayout() {
        // The default locale is read on every call.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static final boolean isTitanDevice() {
        String device = Build.DEVICE;
        Intrinsics.checkNotNullExpressionValue(device, "DEVICE");
        // Case-sensitive substring matches against the device name; matching either fixed fragment
        // is enough.
        return StringsKt.contains(device, "Titan_Vis", false) ||
                StringsKt.contains(device, "Titan_12", false);
    }

    // Formats milliseconds as mm:ss.
    public static final String formatTime(int originMs) {
        int secs = originMs / 1000;
        // Without clearing, the shared builder would keep earlier output, and toString would
        // return every past result joined together. Example: 125000 ms gives 125 s, so 02:05; %02d
        // pads but never truncates, so 6000000 ms gives 100:00.
        builder.setLength(0);
        String result = formatter.format(Locale.getDefault(), "%02d:%02d", secs / 60, secs % 60).toString();
        Intrinsics.checkNotNullExpressionValue(result, "formatter.format(Locale.\u202660, secs % 60).toString()");
        return result;
    }
}
