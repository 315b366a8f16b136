/*
 * Picks the media permissions this app asks for by platform level, once at class load, and
 * requests only those not yet granted. From Android 13 it uses image and video read access. From
 * Android 10 it uses storage read and write plus media location, and below that only storage read
 * and write.
 */
package log;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    private static String[] requiredPermissions;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[] {
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requiredPermissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION};
        } else {
            requiredPermissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static String[] getRequiredPermissions() {
        // Returns a copy, so callers cannot change the stored array.
        return Arrays.copyOf(requiredPermissions, requiredPermissions.length);
    }

    public static void requestMissingPermissions(Activity activity, int requestCode) {
        if (requiredPermissions != null && requiredPermissions.length > 0) {
            List<String> missing = new ArrayList<>();
            for (String permission : requiredPermissions) {
                // Every result other than PERMISSION_GRANTED, including app-op denial, counts as
                // missing.
                if (PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // When every permission is already granted, no request is made and no result callback
            // arrives for requestCode.
            if (missing.size() > 0) {
                String[] missingArray = new String[missing.size()];
                // The outcome is delivered to the activity's permission-result callback along with
                // requestCode.
                ActivityCompat.requestPermissions(activity, missing.toArray(missingArray), requestCode);
            }
        }
    }
}
