/*
 * Wraps a StorageAccessHelper for an activity and wires up its listeners at construction. When the
 * inner helper lacks write permission, it reports a folder-picker request. The listener then calls
 * requestStoragePermission, which runs an action at once to open the picker again. A reentrancy
 * flag breaks the loop: if permission is still missing during that retry, the second report is
 * ignored instead of recursing. Saved state restores the inner helper's request codes and the
 * open-once-granted flag.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import listeners.FilePickerListener;
import listeners.FolderPickerListener;
import listeners.PermissionListener;
import listeners.StorageListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SimpleStorageHelper {
    public static final Companion Companion = new Companion();
    private final StorageAccessHelper helper;
    private Function2<? super Integer, ? super DocumentFile, Unit> folderPickedCallback;
    private boolean openFolderPickerOnceGranted;
    private boolean reopeningFolderPicker;
    private int storageRequestCode = 11;
    /**
     * This is the default for the static openFolderPicker when bit 1 of mask is set. Each call to
     * the instance openFolderPicker overwrites it.
     */
    private int folderPickerRequestCode = 12;
    private int filePickerRequestCode = 13;
    private int writePermRequestCode = 14;

    public static final class Companion {

        private Companion() {
        }

        /**
         * Requests no permission. It logs a warning and runs the callback synchronously before it
         * returns.
         */
        public final void requestStoragePermission(Context context, Function0<Unit> onPermissionsGranted) {
            Log.w("SimpleStorageHelper", "do not run [requestStoragePermission], callback granted right now");
            onPermissionsGranted.invoke();
        }
    }

    public SimpleStorageHelper(FragmentActivity activity, Bundle savedInstanceState) {
        // Mask 2 makes the inner helper ignore saved state. Both helpers are restored below
        // through restoreState.
        this.helper = new StorageAccessHelper(activity, null, 2, null);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        registerCallbacks();
    }

    private void registerCallbacks() {
        this.helper.setStorageCallback(new StorageListener() {
        });
        this.helper.setFolderPickerCallback(new FolderPickerListener() {
            @Override
            public void onFolderPickerRequested(int requestCode) {
                // Set while the retry runs, so the helper's nested report during that retry
                // returns here instead of recursing.
                if (reopeningFolderPicker) {
                    return;
                }
                reopeningFolderPicker = true;
                try {
                    Companion.requestStoragePermission(SimpleStorageHelper.this.getStorage().getContext(), new OpenFolderPickerAction(SimpleStorageHelper.this, requestCode));
                } finally {
                    // Resetting in finally lets a later request be handled even when the retry
                    // throws.
                    reopeningFolderPicker = false;
                }
            }
        });
        this.helper.setPermissionCallback(new PermissionListener() {
        });
        this.helper.setFilePickerCallback(new FilePickerListener() {
        });
    }

    // Bit 1 of mask means requestCode was omitted, bit 2 means initialPath was omitted.
    public static void openFolderPicker(SimpleStorageHelper helper, int requestCode, Uri initialPath, int mask, Object marker) {
        // Example: requestCode 99 with mask 3 opens with the stored folderPickerRequestCode (12
        // unless changed) and no initial path.
        helper.openFolderPicker((mask & 1) != 0 ? helper.folderPickerRequestCode : requestCode, (mask & 2) != 0 ? null : initialPath);
    }

    public final StorageAccessHelper getStorage() {
        return helper;
    }

    public final void restoreState(Bundle savedInstanceState) {
        this.helper.restoreState(savedInstanceState);
        // The inner helper has already read its own request codes from the same bundle.
        this.openFolderPickerOnceGranted = savedInstanceState.getBoolean("com.ralsalia.videocut.openFolderPickerOnceGranted");
    }

    public final void openFolderPicker(int requestCode, Uri initialPath) {
        // Storing the code lets later calls with bit 1 of mask set reuse it.
        this.folderPickerRequestCode = requestCode;
        this.helper.openFolderPicker(requestCode, initialPath);
    }

    public final void setFolderPickedCallback(Function2<? super Integer, ? super DocumentFile, Unit> callback) {
        this.folderPickedCallback = callback;
    }
}
