package ext;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtilsKt {
    /**
     * True only when no permission is denied, and an empty list gives true. Every entry is
     * checked; there is no early exit.
     */
    public static final boolean hasAllPermissions(Context $this$hasAllPermissions, List<String> permissions) {
        List<String> denied = new ArrayList<>();

        for (String permission : permissions) {
            // -1 is PackageManager.PERMISSION_DENIED
            if ($this$hasAllPermissions.checkSelfPermission(permission) == -1) {
                denied.add(permission);
            }
        }

        return denied.isEmpty();
    }
}
