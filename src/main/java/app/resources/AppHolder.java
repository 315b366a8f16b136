/*
 * Keeps one Application for the whole process in a static field, reached through the singleton
 * INSTANCE. init must run before getApplication, which throws while the field is still null.
 */
package app.resources;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.util.FileUtil;
import app.util.VersionUtil;

public final class AppHolder {

    @NotNull
    public static final AppHolder INSTANCE = new AppHolder();

    public static Application application;

    private AppHolder() {}

    @NotNull
    public final Application getApplication() {
        Application application = AppHolder.application;
        if (application != null) {
            return application;
        }
        // Throws: init has not been called yet
        Intrinsics.throwUninitializedPropertyAccessException("application");
        return null;
    }

    public final void init(@NotNull Application context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The field is set before the two helper calls, so it is already available if they call
        // getApplication.
        setApplication(context);
        FileUtil.INSTANCE.ensureVideoCutDirectory();
        VersionUtil.INSTANCE.logVersion();
    }

    public final void setApplication(@NotNull Application application) {
        Intrinsics.checkNotNullParameter(application, "<set-?>");
        AppHolder.application = application;
    }
}
