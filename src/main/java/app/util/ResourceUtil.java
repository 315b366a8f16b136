package app.util;

import android.content.Context;

import app.resources.AppHolder;

import fi.k_2;

import java.util.Locale;

public final class ResourceUtil {
    public static final ResourceUtil INSTANCE = new ResourceUtil();

    private ResourceUtil() {
    }

    public final String getString2(int id) {
        String string = AppHolder.INSTANCE.getApplication().getResources().getString(id);
        k_2.e(string, "CutApplication.application.resources.getString(id)");
        return string;
    }

    public final String getUpperString(int id) {
        String string = getString2(id);
        Locale locale = Locale.getDefault();
        k_2.e(locale, "getDefault()");
        // Casing follows the default locale, so the result can differ by language; in Turkish, i
        // becomes a dotted capital I.
        String upperCase = string.toUpperCase(locale);
        k_2.e(upperCase, "this as java.lang.String).toUpperCase(locale)");
        return upperCase;
    }

    public final boolean isLandscape() {
        // 2 is ORIENTATION_LANDSCAPE, read from the application's configuration rather than an
        // activity's.
        return AppHolder.INSTANCE.getApplication().getResources().getConfiguration().orientation == 2;
    }

    public final boolean isLargeScreen(Context context) {
        k_2.f(context, "context");
        // 15 masks the screen-size bits; 3 and above means large or xlarge.
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }
}
