package app.toast;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Reads a string resource in a given locale, whatever the device's language. */
public final class LocaleStringHelper {
    private LocaleStringHelper() {
    }

    public static String getStringForLocale(Locale locale, int resId, Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    public static String getString(Locale locale, int resId, Context context) {
        return getStringForLocale(locale, resId, context);
    }

    public static String getLocalizedString(Locale locale, int resId, Context context) {
        return getStringForLocale(locale, resId, context);
    }
}
