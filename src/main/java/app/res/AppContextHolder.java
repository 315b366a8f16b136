/*
 * Keeps one process-wide application Context in a static field, written by setContext and read by
 * getContext through the shared instance; setContext must run first, or getContext's null check
 * throws.
 */
package app.res;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper class for holding ApplicationContext
 */
public final class AppContextHolder {
    private static Context context;

    public static final AppContextHolder instance;

    static {
        AppContextHolder singleton = new AppContextHolder();
        instance = singleton;
    }

    private AppContextHolder() {

    }

    public final Context getContext() {
        Context appContext = context;
        Intrinsics.checkNotNull(appContext);
        return appContext;
    }

    public final void setContext(Context cxt) {
        Intrinsics.checkNotNullParameter(cxt, "cxt");
        // Stores the application-level context rather than the one passed, so passing an Activity
        // does not keep that Activity referenced.
        context = cxt.getApplicationContext();
    }
}
