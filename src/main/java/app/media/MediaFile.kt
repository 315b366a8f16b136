/*
 * Reads a media item's display name and copies or moves its bytes, either to a plain file path on
 * a storage volume or into a folder granted through the document tree. The path methods report
 * success as a Boolean. The folder methods report through a FileOpCallback, asking it first what
 * to do when the name is taken. A move is a finished copy followed by deleteSource, which handles
 * both file and content uris.
 */
package app.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import app.filecallback.FileOpCallback
import java.io.File
import java.io.IOException

/** A media file behind a content or file uri, copied or moved to a path or a granted folder. */
class MediaFile(private val context: Context, private val uri: Uri, private val mimeType: String?) {
    private val resolver: ContentResolver = context.contentResolver

    fun getFileName(): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.lastPathSegment
        return try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
            } ?: uri.lastPathSegment
        } catch (e: RuntimeException) {
            uri.lastPathSegment
        }
    }

    /** Whether the app may write into [folder] as a plain file path (made when it is missing). */
    fun canAccessDirectly(folder: File): Boolean =
        if (folder.exists()) folder.isDirectory && folder.canWrite() else folder.mkdirs()

    /** Copies into [basePath] under the root of volume [storageId]; [callback] gets the new file's uri. */
    fun copyToPath(basePath: String, name: String, storageId: String, callback: ((Uri) -> Unit)?): Boolean {
        // primary maps to the external storage directory; any other id X maps to /storage/X.
        val root = if (storageId == "primary") Environment.getExternalStorageDirectory().absolutePath else "/storage/$storageId"
        val target = File(File(root, basePath), name)
        return try {
            target.parentFile?.mkdirs()
            val input = resolver.openInputStream(uri) ?: return false
            input.use { i -> target.outputStream().use { i.copyTo(it) } }
            callback?.invoke(Uri.fromFile(target))
            true
        } catch (e: IOException) {
            // Removes a partly written file so that a failed copy leaves nothing at the target.
            target.delete()
            false
        }
    }

    /** Moves into [basePath] on the device's shared storage. */
    fun moveToPath(basePath: String, name: String): Boolean =
        copyToPath(basePath, name, "primary", null) && deleteSource()

    fun copyToFolder(folder: DocumentFile, options: MediaOptions, callback: FileOpCallback) {
        copy(folder, options, callback, false)
    }

    fun moveToFolder(folder: DocumentFile, options: MediaOptions, callback: FileOpCallback) {
        copy(folder, options, callback, true)
    }

    private fun copy(folder: DocumentFile, options: MediaOptions, callback: FileOpCallback, move: Boolean) {
        val existing = folder.findFile(options.name)
        if (existing != null) {
            val action = FileOpCallback.ConflictAction()
            callback.onConflict(existing, action)
            // The callback sets the policy during onConflict: SKIP reports CANCELED, REPLACE
            // deletes the old file first and CREATE_NEW leaves it in place.
            when (action.policy) {
                FileOpCallback.ConflictPolicy.SKIP -> return callback.onFailed(FileOpCallback.FileOpErrorCode.CANCELED)
                FileOpCallback.ConflictPolicy.REPLACE -> existing.delete()
                FileOpCallback.ConflictPolicy.CREATE_NEW -> Unit
            }
        }
        val target = folder.createFile(mimeType ?: resolver.getType(uri) ?: "*/*", options.name)
            ?: return callback.onFailed(FileOpCallback.FileOpErrorCode.CANNOT_CREATE_FILE)
        try {
            val input = resolver.openInputStream(uri) ?: run {
                target.delete()
                return callback.onFailed(FileOpCallback.FileOpErrorCode.SOURCE_NOT_FOUND)
            }
            // A missing output stream throws, so it shares the cleanup and the COPY_FAILED report
            // of a failed copy.
            input.use { i -> resolver.openOutputStream(target.uri)?.use { i.copyTo(it) } ?: throw IOException("no output") }
        } catch (e: IOException) {
            target.delete()
            return callback.onFailed(FileOpCallback.FileOpErrorCode.COPY_FAILED)
        }
        // For a move, if the source cannot be deleted, the new copy is removed, so the item is
        // left only in its old place.
        if (move && !deleteSource()) {
            target.delete()
            return callback.onFailed(FileOpCallback.FileOpErrorCode.COPY_FAILED)
        }
        callback.onCompleted(target)
    }

    /**
     * A content uri counts as deleted only when at least one row went; a provider that refuses
     * with a runtime exception gives false.
     */
    private fun deleteSource(): Boolean =
        if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path ?: "").delete()
        else try {
            resolver.delete(uri, null, null) > 0
        } catch (e: RuntimeException) {
            false
        }
}
