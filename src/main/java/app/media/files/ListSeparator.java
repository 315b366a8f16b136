package app.media.files;

import android.content.Context;

import fi.k_2;

import java.util.Locale;

public final class ListSeparator {
    public static final ListSeparator INSTANCE = new ListSeparator();

    private ListSeparator(){
    }

    public static final String getListSeparator(Context context) {
        k_2.f(context, "context");
        try {
            // The first configured locale's language picks the separator. Any exception falls back
            // to " & ".
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            return k_2.a(locale.getLanguage(), "ru") ? " \u0438 " : " & ";
        } catch(Exception e) {
            return " & ";
        }

    }
}
