/*
 * Checks whether the first locale in a context's configuration has a language code containing
 * "zh". Any failure counts as not Chinese.
 */
package log;

import android.content.Context;

import kotlin.text.StringsKt;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE = new LocaleUtils();

    private LocaleUtils() {
    }

    public static final boolean isChineseLocale(Context context) {
        try {
            String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            return StringsKt.contains(language, "zh", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static final boolean isNotChineseLocale(Context context) {
        // A null context yields false here, not true.
        return (context == null || isChineseLocale(context)) ? false : true;
    }
}
