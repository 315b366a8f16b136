/*
 * applyFlag accepts a boolean and has an empty body, so calling it has no effect.
 */
package compat2;

import androidx.annotation.RequiresApi;

public class VersionCompat {
    @RequiresApi
    public static void applyFlag(boolean newRoot) {
    }
}
