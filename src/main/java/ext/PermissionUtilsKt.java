/*
 * Reports whether every listed permission is granted: each one is checked against
 * PERMISSION_DENIED, and an empty list yields true.
 */
package ext;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtilsKt {
    public static final boolean hasAllPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();

        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                denied.add(permission);
            }
        }

        return denied.isEmpty();
    }
}
