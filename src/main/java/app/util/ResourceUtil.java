/*
 * Reads strings and configuration through the application's resources held by AppHolder, so the
 * results follow the app-wide configuration. isLargeScreen is the exception and reads the context
 * it is given.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;

import app.resources.AppHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class ResourceUtil {
    public static final ResourceUtil INSTANCE = new ResourceUtil();

    private ResourceUtil() {
    }

    public static final String getString(int id) {
        // AppHolder must already hold the application, and the id must name a string resource, or
        // Resources.getString throws.
        String string = AppHolder.INSTANCE.getApplication().getResources().getString(id);
        Intrinsics.checkNotNullExpressionValue(string, "CutApplication.application.resources.getString(id)");
        return string;
    }

    public static final String getUpperString(int id) {
        String string = getString(id);
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String upperCase = string.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public static final boolean isLandscape() {
        // Read from the application's configuration rather than an activity's.
        return AppHolder.INSTANCE.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static final boolean isLargeScreen(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Large or xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
