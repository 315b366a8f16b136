package app.fileop;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.error.ErrorCodeException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

/**
 * The file operations of scoped storage (the "/AccessStorage/FileOp" route): an instance is handed
 * out where the app has to go through the media store and document trees. The callers name some of
 * the operations differently; those names are defaults over the operations that an implementation
 * writes.
 */
public interface AlbumType {
    /** Writes a new file's content to the stream that the operation opens for it. */
    interface MovieController {
        void write(OutputStream out) throws IOException;
    }

    void onCreate(FragmentActivity hostActivity, Bundle savedInstanceState);

    boolean renameFolder(String destFolderPath, String newName);

    boolean gainMediaWritePerm(Collection<Uri> uris);

    boolean folderExists(File targetFolder);

    boolean deleteMediaItem(Uri sourceMediaUri);

    boolean copyFile(String sourceFilePath, String destFilePath, String mimeType);

    boolean createMediaFile(String destFilePath, String mimeType, boolean useTemp, MovieController controller);

    boolean copyMediaToFolder(Uri sourceMediaUri, String destFolderPath);

    boolean moveMediaToFolder(Uri sourceMediaUri, String destFolderPath);

    Uri copyFileAndGetNewUri(String sourceFilePath, String destFolderPath);

    FileDescriptor openFileDescriptor(String absPath, boolean writePermissionNeeded);

    /** True: an instance exists only where storage is scoped. */
    default boolean isScopedStorage() {
        return true;
    }

    default boolean isDocumentMode() {
        return isScopedStorage();
    }

    default boolean isManaged() {
        return isScopedStorage();
    }

    default boolean isReady() {
        return isScopedStorage();
    }

    default boolean shouldPublish() {
        return isScopedStorage();
    }

    default boolean needsWritePermission() {
        return isScopedStorage();
    }

    default void init(FragmentActivity hostActivity, Bundle savedInstanceState) {
        onCreate(hostActivity, savedInstanceState);
    }

    default boolean requestAccess(List<Uri> uris) {
        return gainMediaWritePerm(uris);
    }

    default boolean requestWritePermission(List<Uri> uris) {
        return gainMediaWritePerm(uris);
    }

    default boolean canWrite(File folder) {
        return folderExists(folder);
    }

    default boolean copyTo(Uri sourceMediaUri, String destFolderPath) throws ErrorCodeException {
        return copyMediaToFolder(sourceMediaUri, destFolderPath);
    }

    default boolean moveTo(Uri sourceMediaUri, String destFolderPath) throws ErrorCodeException {
        return moveMediaToFolder(sourceMediaUri, destFolderPath);
    }

    default boolean renameDirectory(String folderPath, String newName) throws ErrorCodeException {
        return renameFolder(folderPath, newName);
    }

    default boolean deleteFile(Uri uri) {
        return deleteMediaItem(uri);
    }

    default boolean writeFile(String destFilePath, String mimeType, boolean useTemp, MovieController controller) {
        return createMediaFile(destFilePath, mimeType, useTemp, controller);
    }

    default boolean publish(String destFilePath, String mimeType, boolean useTemp, MovieController controller) {
        return createMediaFile(destFilePath, mimeType, useTemp, controller);
    }

    default Uri moveToPublicDirectory(String sourceFilePath, String destFolderPath) {
        return copyFileAndGetNewUri(sourceFilePath, destFolderPath);
    }

    default FileDescriptor getFileDescriptor(String absPath, boolean writePermissionNeeded) {
        return openFileDescriptor(absPath, writePermissionNeeded);
    }
}
