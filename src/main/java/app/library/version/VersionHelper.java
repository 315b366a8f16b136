/*
 * Returns the running Kotlin standard library version as text, or null when its classes are
 * missing at runtime.
 */
package app.library.version;

import androidx.annotation.Nullable;

public final class VersionHelper {
    @Nullable
    public static String getVersionString() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        }
        catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
