/*
 * Gets a DocumentFile with access to a folder on shared storage. selectFolder first tries a
 * persisted permission; otherwise it opens the system folder picker and blocks the calling thread
 * until the picker callback resumes a continuation. After a pick, createMissingFolders walks from
 * the granted tree down to the wanted path, creating missing subfolders. ensureAccessTo runs
 * selectFolder on a file's parent and then checks access to the file itself. selectFolder calls
 * its callback before it returns, so ensureAccessTo can read the result from a local variable.
 */
package app.storage.file

import android.content.Context
import android.provider.DocumentsContract
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LifecycleCoroutineScope
import app.storage.SimpleStorageHelper
import app.storage.StorageAccessHelper
import documents.DocumentFileUtils
import documents.DocumentPathUtils
import documents.FileType
import documents.StoragePathUtils
import errors.SelectionException
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import permissions.PermissionUtils

/**
 * Keeps no state between calls; each selectFolder call installs, and clears, its own folder-picked
 * callback on the shared storageHelper.
 */
@RequiresApi
class FileOpHelper(
    private val context: Context,
    private val storageHelper: SimpleStorageHelper,
    private val uiScope: LifecycleCoroutineScope,
) {

    /**
     * checkTopDir widens the picker request to the path's top directory. checkWrongFolder rejects
     * a picked folder that is not the requested folder or one of its ancestors. On every path that
     * completes, the callback is invoked once before returning.
     */
    private fun selectFolder(
        file: File,
        checkTopDir: Boolean = true,
        checkWrongFolder: Boolean = true,
        callback: (userCanceled: Boolean, folder: DocumentFile?) -> Unit
    ) {
        val resolver = context.contentResolver
        val path = file.absolutePath
        // With a persisted grant, the folder is resolved directly or built beneath the nearest
        // existing tree; if both fail, the user is asked.
        if (PermissionUtils.hasPersistedPermission(resolver, path)) {
            val docFile =
                DocumentFileUtils.findDocumentFile(
                    context,
                    file.absolutePath,
                    FileType.FOLDER,
                    requiresWriteAccess = false
                )
            if (docFile != null) {
                callback(false, docFile)
                return
            } else {
                val toFindTree = DocumentFileUtils.getOrCreateDocumentFile(
                    context, file.absolutePath, true, false
                )
                val tree = toFindTree.createMissingFolders(file.absolutePath)
                if (tree != null) {
                    callback(false, tree)
                    return
                }
            }
        }

        val storageId = StoragePathUtils.getStorageId(file)
        // If the top directory is empty, Download, the external storage root or the volume root,
        // the picker opens at the file itself instead.
        val toRequestFolder = if (checkTopDir) {
            val topDirPath = StoragePathUtils.getTopDirPath(file)
            Log.d(TAG, "selectFolder: storage id -> $storageId, top dir path: $topDirPath")
            if (topDirPath.isNotEmpty() && (topDirPath !in listOf(
                    StorageAccessHelper.DOWNLOAD_PATH,
                    StorageAccessHelper.EXTERNAL_STORAGE_PATH,
                    "/storage/$storageId"
                ))
            ) {
                File(topDirPath)
            } else {
                file
            }
        } else {
            file
        }

        // continuation is assigned before the picker opens, so the pick callback finds it set.
        var continuation: CancellableContinuation<DocumentFile?>? = null
        var userCanceled = false
        storageHelper.setFolderPickedCallback { requestCode: Int, folder: DocumentFile? ->
            storageHelper.setFolderPickedCallback(null)
            if (folder == null) {
                // resumeWithException makes runBlocking throw, and the catch below turns that into
                // a cancel.
                continuation?.resumeWithException(SelectionException("select empty folder"))
            } else {
                Log.d(TAG, "select folder --> ${folder.name}")
                if (StoragePathUtils.getPath(toRequestFolder)
                        .startsWith(DocumentPathUtils.getPath(folder))
                    || !checkWrongFolder
                ) {
                    continuation?.resume(folder)
                } else {
                    continuation?.resumeWithException(SelectionException("select wrong folder"))
                }
            }
        }
        val folder = try {
            // Blocks the calling thread until the picker result resumes the continuation.
            runBlocking(uiScope.coroutineContext) {
                suspendCancellableCoroutine<DocumentFile?> { cancellableContinuation ->
                    continuation = cancellableContinuation
                    val uri = DocumentFileUtils.buildTreeUri(
                        StoragePathUtils.getStorageId(toRequestFolder),
                        StoragePathUtils.getDocumentId(toRequestFolder)
                    )
                    Log.d(
                        TAG,
                        "init url --> $uri, is document Uri ? ${
                            DocumentsContract.isDocumentUri(
                                context,
                                uri
                            )
                        }"
                    )
                    SimpleStorageHelper.openFolderPicker(storageHelper, 0, uri, 1, null)
                    // A cancelled wait is recorded the same way as a user cancel.
                    cancellableContinuation.invokeOnCancellation {
                        userCanceled = true
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a pick rejected as empty or wrong, is reported to the
            // caller as a cancel.
            Log.w(TAG, "exception --> ", e)
            userCanceled = true
            null
        }
        if (userCanceled || folder == null) {
            Log.d(TAG, "user cancel to choose folder")
            callback(true, null)
        } else {
            // The picked grant is resolved again and deepened to the full path; if that yields
            // nothing, the picked folder itself is passed on.
            val toFindTree = DocumentFileUtils.getOrCreateDocumentFile(
                context, file.absolutePath, true, false
            )
            val tree = toFindTree.createMissingFolders(file.absolutePath)
            if (tree != null) {
                callback(false, tree)
            } else {
                callback(false, folder)
            }
        }
    }

    // Walks down from this tree towards [path], creating the folders that are missing;
    // returns the deepest folder that could be reached.
    private fun DocumentFile?.createMissingFolders(path: String): DocumentFile? {
        if (this == null) {
            return null
        }
        val tree = this
        var latestTree: DocumentFile = tree
        val curPath = DocumentPathUtils.getDocumentPath(tree)
        // Only a tree strictly above path is walked. For tree /a and path /a/b/c, the remainder
        // /b/c goes to splitPath, and each resulting name is found or created in turn.
        if (curPath != path && path.startsWith(curPath)) {
            val notExistPath = path.replace(curPath, "")
            Log.w(
                TAG,
                "need path -> $path, try create not exist path -> $notExistPath"
            )
            for (sub in DocumentFileUtils.splitPath(notExistPath)) {
                try {
                    val subFile = latestTree.findFile(sub)
                    latestTree = if (subFile != null) {
                        // An existing entry that is not a writable directory stops the walk at its
                        // parent.
                        if (!subFile.isDirectory || !subFile.canWrite()) {
                            return latestTree
                        } else {
                            subFile
                        }
                    } else {
                        // A failed create, or any exception, returns the deepest folder reached,
                        // so the result may lie above path.
                        latestTree.createDirectory(sub) ?: return latestTree
                    }
                } catch (e: Exception) {
                    return latestTree
                }
            }
        }
        return latestTree
    }

    /**
     * Returns true only if the target can be accessed after its parent folder is granted, which
     * may prompt the user.
     */
    fun ensureAccessTo(fileAbsPath: String): Boolean {
        val file = File(fileAbsPath)
        // Without a separator the parent path becomes empty.
        val parent = File(fileAbsPath.substringBeforeLast(File.separator, ""))
        var access = false
        this.selectFolder(parent) { userCanceled, folder ->
            if (userCanceled || folder == null) {
                Log.d(TAG, "user cancel to choose folder")
                access = false
            } else {
                // If the resolved folder is the file itself, access is checked on it. Otherwise
                // the file is looked up by name inside the folder, and a missing file counts as no
                // access.
                if (DocumentPathUtils.getDocumentId(folder) == StoragePathUtils.getDocumentId(file)) {
                    access = DocumentPathUtils.canAccess(folder, context, false)
                } else {
                    val targetFile = folder.findFile(file.name)
                    access = targetFile?.let { DocumentPathUtils.canAccess(it, context, false) } ?: false
                }
            }
        }
        // access is already final here, because selectFolder runs its callback before returning.
        return access
    }

    companion object {
        private const val TAG = "FileOpHelper"
    }

}
