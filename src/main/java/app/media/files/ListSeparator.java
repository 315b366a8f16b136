/*
 * Chooses the text placed between joined list items from the device's first configured locale.
 */
package app.media.files;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class ListSeparator {
    public static final ListSeparator INSTANCE = new ListSeparator();

    private ListSeparator(){
    }

    public static final String getListSeparator(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            // Language code "ru" picks the escaped separator; any other language, or any exception
            // while reading the locale, falls back to " & ".
            return Intrinsics.areEqual(locale.getLanguage(), "ru") ? " \u0438 " : " & ";
        } catch(Exception e) {
            return " & ";
        }

    }
}
