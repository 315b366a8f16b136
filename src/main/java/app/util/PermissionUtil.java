/*
 * Picks the runtime permissions needed for media access according to the platform level, and
 * checks whether a context already holds every permission in a given list.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class PermissionUtil {
    public static final PermissionUtil INSTANCE = new PermissionUtil();
    /**
     * Chosen once at class load. From API 33 it holds the separate video and image read
     * permissions; below that it holds the shared storage read and write pair.
     */
    private static final List<String> mediaPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? CollectionsKt.listOf(new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES"}) : CollectionsKt.listOf(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});

    private PermissionUtil() {
    }

    /**
     * Callers can pass getMediaPermissions() here to test the set that matches the running
     * platform.
     */
    public static final boolean hasPermissions(Context context, List<String> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "list");
        for (String permission : list) {
            // The first missing permission ends the loop, and an empty list returns true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final List<String> getMediaPermissions() {
        return mediaPermissions;
    }
}
