/*
 * Declares the media and folder operations that an implementation must provide, plus default
 * methods that forward each alternative name to exactly one abstract method and add no logic of
 * their own. Six flags (isDocumentMode, isManaged, needsWritePermission, isScopedStorage, isReady,
 * shouldPublish) all come from isDocumentMode, so they agree unless a flag is overridden on its
 * own.
 */
package app.fileop;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.error.ErrorCodeException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

/**
 * File operations that go through the media store and the folders the user granted (document
 * mode, Android 11 and later), for a host activity that calls onCreate first. The default methods
 * are the names that the albums, the editor and DataManager call these operations by.
 */
public interface FileOp {
    boolean renameFolder(String destFolderPath, String newName);

    /**
     * Takes any Collection, so the List-based requestAccess and requestWritePermission can pass
     * their argument straight through.
     */
    boolean gainMediaWritePerm(Collection<Uri> uris);

    boolean folderExists(File targetFolder);

    boolean deleteMediaItem(Uri sourceMediaUri);

    boolean copyFile(String sourceFilePath, String destFilePath, String mimeType);

    /**
     * The content comes from writer, which is handed an OutputStream; what useTemp changes is up
     * to the implementation.
     */
    boolean createMediaFile(String destFilePath, String mimeType, boolean useTemp, ContentWriter writer);

    boolean copyMediaToFolder(Uri sourceMediaUri, String destFolderPath);

    void onCreate(FragmentActivity hostActivity, Bundle savedInstanceState);

    boolean moveMediaToFolder(Uri sourceMediaUri, String destFolderPath);

    Uri copyFileAndGetNewUri(String sourceFilePath, String destFolderPath);

    FileDescriptor openFileDescriptor(String absPath, boolean writePermissionNeeded);

    /**
     * Returns true unless overridden, so every flag that forwards here is true too; overriding
     * only this method switches all of them at once.
     */
    default boolean isDocumentMode() {
        return true;
    }

    default boolean isManaged() {
        return isDocumentMode();
    }

    default boolean needsWritePermission() {
        return isDocumentMode();
    }

    default boolean requestAccess(List<Uri> uris) {
        return gainMediaWritePerm(uris);
    }

    default boolean requestWritePermission(List<Uri> uris) {
        return gainMediaWritePerm(uris);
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

    default boolean deleteFile(Uri sourceMediaUri) {
        return deleteMediaItem(sourceMediaUri);
    }

    /**
     * Same call as publish below; the two differ only in that this one declares
     * ErrorCodeException.
     */
    default boolean writeFile(String destFilePath, String mimeType, boolean useTemp, ContentWriter writer) throws ErrorCodeException {
        return createMediaFile(destFilePath, mimeType, useTemp, writer);
    }

    default boolean canWrite(File folder) {
        return folderExists(folder);
    }

    default FileDescriptor getFileDescriptor(String absPath, boolean writePermissionNeeded) {
        return openFileDescriptor(absPath, writePermissionNeeded);
    }

    default boolean isScopedStorage() {
        return isDocumentMode();
    }

    default boolean isReady() {
        return isDocumentMode();
    }

    default boolean shouldPublish() {
        return isDocumentMode();
    }

    /**
     * Only forwards to onCreate, so a host may call either one, but not both.
     */
    default void init(FragmentActivity hostActivity, Bundle savedInstanceState) {
        onCreate(hostActivity, savedInstanceState);
    }

    default boolean publish(String destFilePath, String mimeType, boolean useTemp, ContentWriter writer) {
        return createMediaFile(destFilePath, mimeType, useTemp, writer);
    }

    /**
     * Forwards to a copy, not a move: the file at sourceFilePath is not removed here, and the
     * result is the new file's uri.
     */
    default Uri moveToPublicDirectory(String sourceFilePath, String destFolderPath) {
        return copyFileAndGetNewUri(sourceFilePath, destFolderPath);
    }

    /** Writes the content of a new media file. */
    interface ContentWriter {
        /**
         * Receives the stream of the new file to write the media bytes into.
         */
        void write(OutputStream stream);
    }
}
