/*
 * Opens the system document-tree picker through a StorageHost, but only when the context has both
 * read and write external-storage permission. Without them, it passes the request code to the
 * folder-picker listener instead. The private constructor registers this object as the host's
 * result callback, and the public constructors build an ActivityHost around an activity. Request
 * codes can be restored from a saved-state bundle, and static helpers give the public Downloads
 * and external-storage root paths and check the storage permissions.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import listeners.FilePickerListener;
import listeners.FolderPickerListener;
import listeners.PermissionListener;
import listeners.StorageListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StorageAccessHelper implements StorageHost.ResultCallback {
    /**
     * Java initializes static fields in declaration order, so Companion must come before the path
     * constants that call it; declared after them, it would still be null when they run.
     */
    public static final Companion Companion = new Companion();
    /** The folders that the storage file helper never asks for as a whole. */
    public static final String DOWNLOAD_PATH = Companion.getDownloadPath();
    /**
     * Absolute path of the primary external storage root, found once when the class loads.
     */
    public static final String EXTERNAL_STORAGE_PATH = Companion.getExternalStoragePath();
    private final StorageHost host;
    private PermissionListener permissionCallback;
    private FilePickerListener filePickerCallback;
    private FolderPickerListener folderPickerCallback;
    private StorageListener storageCallback;
    /**
     * These stay 0 until restoreState runs; openFolderPicker also sets folderPickerRequestCode.
     */
    private int storageAccessRequestCode;
    private int folderPickerRequestCode;
    private int filePickerRequestCode;
    private int writePermRequestCode;

    public static final class Companion {

        private Companion() {
        }

        public final String getDownloadPath() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }

        public final String getExternalStoragePath() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        public final boolean hasWritePermission(Context context) {
            // Write access also requires read access.
            return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && hasReadPermission(context);
        }

        public final boolean hasReadPermission(Context context) {
            return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Registers this object as the host's result callback before anything else uses the host.
     */
    private StorageAccessHelper(StorageHost host) {
        this.host = host;
        this.host.setCallback(this);
    }

    public StorageAccessHelper(FragmentActivity activity, Bundle savedInstanceState) {
        this(new ActivityHost(activity));
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    // Bit 2 of mask means savedInstanceState was omitted.
    public StorageAccessHelper(FragmentActivity activity, Bundle savedInstanceState, int mask, DefaultConstructorMarker marker) {
        this(activity, (mask & 2) != 0 ? null : savedInstanceState);
    }

    // Bit 2 of mask means initialPath was omitted.
    public static void openFolderPicker(StorageAccessHelper helper, int requestCode, Uri initialPath, int mask, Object marker) {
        helper.openFolderPicker(requestCode, (mask & 2) != 0 ? null : initialPath);
    }

    public final Context getContext() {
        return host.getContext();
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without these entries resets the
     * codes to 0.
     */
    public final void restoreState(Bundle savedInstanceState) {
        this.storageAccessRequestCode = savedInstanceState.getInt("com.ralsalia.videocut.requestCodeStorageAccess");
        this.folderPickerRequestCode = savedInstanceState.getInt("com.ralsalia.videocut.requestCodeFolderPicker");
        this.filePickerRequestCode = savedInstanceState.getInt("com.ralsalia.videocut.requestCodeFilePicker");
        this.writePermRequestCode = savedInstanceState.getInt("com.ralsalia.videocut.requestCodeWritePerm");
    }

    @SuppressLint("InlinedApi")
    public final void openFolderPicker(int requestCode, Uri initialPath) {
        // The code is stored before the permission check, so it is kept on both the picker path
        // and the callback path.
        this.folderPickerRequestCode = requestCode;
        if (Companion.hasWritePermission(host.getContext())) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            // Without an initial path, the picker opens at its own default location.
            if (initialPath != null) {
                intent.putExtra("android.provider.extra.INITIAL_URI", initialPath);
            }
            host.startActivityForResult(intent, requestCode);
        } else {
            // With no folder-picker listener set, a call without permission has no effect.
            if (folderPickerCallback != null) {
                folderPickerCallback.onFolderPickerRequested(requestCode);
            }
        }
    }

    public final void setPermissionCallback(PermissionListener callback) {
        this.permissionCallback = callback;
    }

    public final void setFolderPickerCallback(FolderPickerListener callback) {
        this.folderPickerCallback = callback;
    }

    public final void setFilePickerCallback(FilePickerListener callback) {
        this.filePickerCallback = callback;
    }

    public final void setStorageCallback(StorageListener callback) {
        this.storageCallback = callback;
    }
}
