/*
 * Performs copy, move, delete, rename, create and open operations on files given by absolute
 * paths, through direct paths or Storage Access Framework documents. Most public operations call
 * selectFolder, which resolves a folder to a DocumentFile and hands it to a callback before
 * returning, on every path that does not throw. Each operation records its outcome in a local
 * variable that the callback sets, then returns it. The folder comes from a persisted permission
 * when one exists, or else from a folder picker whose listener resumes a suspended coroutine.
 * createMissingFolders fills in the folders between the nearest existing document and the wanted
 * path.
 */
package app.fileop

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.system.Os
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LifecycleCoroutineScope
import app.storage.StorageAccessHelper
import documents.DocumentFileUtils
import documents.DocumentPathUtils
import documents.FileType
import documents.StoragePathUtils
import app.error.ErrorCodeException
import app.filecallback.FileOpCallback
import app.filecallback.FileOpCallback.ConflictAction
import app.filecallback.FileOpCallback.ConflictPolicy
import app.filecallback.FileOpCallback.FileOpErrorCode
import app.media.MediaFile
import app.media.MediaOptions
import app.resource.StringIds
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import permissions.PermissionUtils
import storage.StorageRequestHelper

/**
 * Holds a Context for content resolver and document lookups, and a StorageRequestHelper that opens
 * the folder picker and reports the chosen folder. It also holds a lifecycle scope whose coroutine
 * context the picker wait runs in.
 */
@RequiresApi
class FileOpHelper(private val cxt: Context, private val storageHelper: StorageRequestHelper, private val uiScope: LifecycleCoroutineScope) {
    companion object {
        private const val logTag = "FileOpHelper"
    }

    /**
     * Walks from rootAbsPath down to destFolderPath, finding or creating each missing segment, and
     * returns the deepest folder reached. Example: the root resolves to
     * /storage/emulated/0/Pictures and destFolderPath is /storage/emulated/0/Pictures/a/b. The
     * remainder /a/b splits into a and b, each found or created in turn, giving the folder for b.
     * A null root gives null.
     */
    private fun createMissingFolders(rootAbsPath: DocumentFile?, destFolderPath: String): DocumentFile? {
        var folderInReal = rootAbsPath
        if (folderInReal == null) {
            return null
        }
        val realTargetAbsPath = DocumentPathUtils.getPath(folderInReal)
        Log.d(logTag, "tryMkDirs realTargetAbsPath:$realTargetAbsPath,destFolderPath:$destFolderPath")
        // Folders are created only when the resolved path is a strict string prefix of the wanted
        // path; an equal or unrelated path returns the root unchanged.
        if (realTargetAbsPath != destFolderPath && destFolderPath.startsWith(realTargetAbsPath)) {
            // The text left after removing the root path is what still has to exist.
            val notExistPath = destFolderPath.replace(realTargetAbsPath, "")
            Log.w(logTag, "need path -> $destFolderPath, try create not exist path -> $notExistPath")
            val notExistFolders = DocumentFileUtils.splitPath(notExistPath)
            for (notExistFolder in notExistFolders) {
                try {
                    val existFolder = DocumentFileUtils.findChild(cxt, folderInReal, notExistFolder)
                    if (existFolder == null) {
                        // continue create the not exist folders
                        val newDirPath = folderInReal?.createDirectory(notExistFolder)
                        if (newDirPath == null) {
                            // If creation fails, the loop stops and the last folder reached is
                            // returned, so the result can be an ancestor of the wanted folder.
                            break
                        }
                        folderInReal = newDirPath
                    } else if (existFolder.isDirectory && existFolder.canRead()) {
                        folderInReal = existFolder
                    } else {
                        // A segment that exists but is not a readable directory ends the walk at
                        // its parent, as does any exception from the lookup.
                        return folderInReal
                    }
                } catch (e: Exception) {
                    return folderInReal
                }
            }
            return folderInReal
        }
        return folderInReal
    }

    /**
     * Splits destFilePath into its parent folder and file name, then copies the source, given as a
     * file Uri, into that folder under that name. A path with no parent gives an empty folder
     * path.
     */
    fun copyFile(sourceFilePath: String, destFilePath: String, mimeType: String?): Boolean {
        val destFile = File(destFilePath)
        val destFolder = destFile.parent ?: ""
        val destExtensionName = destFile.name
        val uri = Uri.fromFile(File(sourceFilePath))
        return copyOrMoveToFolder(destFolder, uri, destExtensionName, false, mimeType)
    }

    /**
     * Copies or moves the media at sourceMediaUri into destFolderPath and returns whether it
     * succeeded. The name falls back from outputName, when not null or empty, to the source's own
     * file name and then to unknown_name. A copy the source can reach directly goes by path, with
     * the storage id and callback passed along. Otherwise the folder comes from selectFolder and
     * the work goes through document calls.
     */
    fun copyOrMoveToFolder(destFolderPath: String, sourceMediaUri: Uri, outputName: String? = null, isMove: Boolean = false, mimeType: String? = null, callback: ((Uri) -> Unit)? = null): Boolean {
        val logPrefix = if (isMove) "move2Folder" else "copy2Folder"
        var ret = false
        val destFolderNormalize = File(destFolderPath)
        val sourceMedia = MediaFile(cxt, sourceMediaUri, mimeType)
        val destFileName = outputName.takeUnless { it.isNullOrEmpty() } ?: sourceMedia.getFileName() ?: "unknown_name"
        if (!isMove && sourceMedia.canAccessDirectly(destFolderNormalize)) {
            // operate on the external file path directly
            if (isMove) {
                try {
                    ret = sourceMedia.moveToPath(StoragePathUtils.getBasePath(destFolderNormalize), destFileName)
                } catch (e: java.lang.Exception) {
                    Log.w(logTag, logPrefix + " -->", e)
                }
            } else {
                ret = sourceMedia.copyToPath(StoragePathUtils.getBasePath(destFolderNormalize), destFileName, StoragePathUtils.getStorageId(destFolderNormalize), callback)
            }
            Log.d(logTag, "$logPrefix: {${StoragePathUtils.getBasePath(destFolderNormalize)}} op success ? $ret")
        } else {
            // When selectFolder supplies no folder, the result stays false.
            selectFolder(File(destFolderPath)) { isUserCancel, targetFolderDoc ->
                if (targetFolderDoc == null) {
                    Log.d(logTag, "$logPrefix: user do not select folder")
                    return@selectFolder
                }
                Log.d(logTag, "$logPrefix: start --> " + targetFolderDoc.uri)
                val opCallback = object : FileOpCallback {
                    override fun onCompleted(file: Any) {
                        Log.d(logTag, "onCompleted: ")
                        // Only onCompleted sets the result to true; a failure leaves it false.
                        ret = true
                    }

                    override fun onConflict(destinationFile: DocumentFile, action: ConflictAction) {
                        Log.w(logTag, "onConflict: ")
                        // A name clash at the destination is settled by creating a new file rather
                        // than failing.
                        action.choose(ConflictPolicy.CREATE_NEW)
                    }

                    override fun onFailed(errorCode: FileOpErrorCode) {
                        Log.w(logTag, "onFailed: $errorCode")
                    }
                }
                if (isMove) {
                    sourceMedia.moveToFolder(targetFolderDoc, MediaOptions(destFileName), opCallback)
                }
                else {
                    sourceMedia.copyToFolder(targetFolderDoc, MediaOptions(destFileName), opCallback)
                }
            }
        }
        return ret
    }

    /**
     * Deletes the file at fileAbsPath through a document obtained for its parent folder; it
     * returns false when no folder is obtained. Example: /storage/emulated/0/Pictures/a.png gives
     * the folder /storage/emulated/0/Pictures and the child name a.png.
     */
    fun deleteFileInChosenFolder(fileAbsPath: String): Boolean {
        val absPathFile = File(fileAbsPath)
        // note: need the folder path contain none suffix destination file
        val destFolderPath = fileAbsPath.substringBeforeLast(File.separator, "")
        var ret = false
        selectFolder(File(destFolderPath)) { needAuth, folder ->
            if (needAuth || folder == null) {
                Log.d(logTag, "user cancel to choose folder")
                ret = false
                return@selectFolder
            }
            val selectFolderAbsPath = DocumentPathUtils.getBasePath(folder)
            val currSpacePath = StoragePathUtils.getBasePath(absPathFile)
            // Deletes the chosen folder itself when it is the file's own base path, else the
            // chosen folder's child with the file's name. A missing child gives false.
            ret = if (selectFolderAbsPath == currSpacePath) {
                DocumentPathUtils.deleteDocument(folder, cxt, false)
            } else {
                val targetDocFile = DocumentFileUtils.findChild(cxt, folder, absPathFile.name)
                targetDocFile?.let {
                    DocumentPathUtils.deleteDocument(it, cxt, false)
                } ?: false
            }
        }
        return ret
    }

    /**
     * Renames the document that selectFolder returns for destFolderPath to newName. It returns
     * false when no folder is obtained or the rename fails.
     */
    fun renameFolder(destFolderPath: String, newName: String): Boolean {
        var ret = false
        selectFolder(File(destFolderPath)) { isUserCancel, targetFolderDoc: DocumentFile? ->
            if (targetFolderDoc == null) {
                Log.w(logTag, "renameFolder: user do not select folder")
                return@selectFolder
            }
            ret = targetFolderDoc.renameTo(newName)
        }
        return ret
    }

    /**
     * Creates a file named after the last segment of destFilePath in its parent folder, optionally
     * under inputNameWithSubPath, then passes cb an output stream opened in write mode.
     * showFilePicker becomes selectFolder's showFilePickerIfNoAccess.
     */
    fun createMediaFile(destFilePath: String, inputNameWithSubPath: String?, showFilePicker: Boolean, cb: FileOp.ContentWriter): Boolean {
        // e.g. input "/storage/emulated/0/Pictures/demo.gif"
        val storageRootFolder = destFilePath.substringBeforeLast(File.separator, "")
        // A path with no separator has no parent folder, so the call returns false at once.
        if (storageRootFolder.isEmpty()) {
            Log.w(logTag, "createMediaFileOp: error, can not create file on storage root path [$destFilePath]")
            return false
        }

        val inputFile = File(destFilePath)
        val inputExtensionFileName = inputFile.name
        val rootFolder = File(storageRootFolder)
        val inputStorageId = StoragePathUtils.getStorageId(inputFile)
        val inputStoragePath = StoragePathUtils.getBasePath(rootFolder)

        var ret = false

        val contentResolver = cxt.contentResolver
        selectFolder(rootFolder, true, showFilePicker) { cancelAuth: Boolean, storageRoot: DocumentFile? ->
            if (storageRoot == null) {
                Log.d(logTag, "targetFolder is null, ret:$ret")
            }
            // makeFile is called with force creation enabled; no folder means no file and a false
            // result.
            val documentFile = if (storageRoot != null) DocumentPathUtils.makeFile(storageRoot, cxt, inputExtensionFileName, inputNameWithSubPath, true) else null
            if (documentFile == null) {
                Log.d(logTag, "documentFile is null")
            }
            documentFile?.let { it ->
                Log.d(logTag, "make file --> ${it.uri}")
                contentResolver.openOutputStream(it.uri, "w")?.use {
                    // The result turns true as soon as the stream opens. use closes the stream
                    // after cb.write returns or throws.
                    ret = true
                    cb.write(it)
                }
            }
        }
        return ret
    }

    /**
     * Resolves targetFolder to a DocumentFile and passes it to cb, together with a cancel flag.
     * With a persisted permission, it first looks the folder up, then tries to build the missing
     * folders, and returns early on success. Otherwise it opens the folder picker, starting at the
     * path's top directory when showTopDir allows. It blocks until a folder is chosen or the wait
     * ends.
     */
    fun selectFolder(targetFolder: File, showTopDir: Boolean = true, showFilePickerIfNoAccess: Boolean = true, cb: (Boolean, folder: DocumentFile?) -> Unit) {
        val resolver = cxt.contentResolver
        //检测该路径的读取权限
        if (PermissionUtils.hasPersistedPermission(resolver, targetFolder.absolutePath)) {
            val rootFolder = DocumentFileUtils.findDocumentFile(cxt, targetFolder.absolutePath, FileType.FOLDER, false)
            //入参文件夹不存在或者空文件夹，自动创建需要的文件夹
            rootFolder?.apply {
                cb(false, this)
                return
            } ?: run {
                // The folder is not found, so the nearest existing document is fetched or created
                // and the segments below it are made. If that yields null, control falls through
                // to the picker.
                val documentFile = DocumentFileUtils.getOrCreateDocumentFile(cxt, targetFolder.absolutePath, true, false)
                val createdFolder = createMissingFolders(documentFile, targetFolder.absolutePath)
                createdFolder?.apply {
                    cb(false, this)
                    return
                }
            }
        }

        val spaceId = StoragePathUtils.getStorageId(targetFolder)
        var spaceTopPath = targetFolder
        if (showTopDir) {
            val topPath = StoragePathUtils.getTopDirPath(targetFolder)
            // 存储盘根目录
            Log.d(logTag, "selectFolder: storage id -> $spaceId, top dir path: $topPath")
            // use the top dir of the path unless it is a storage root
            var useTopDir = topPath.isNotEmpty() && topPath !in listOf(StorageAccessHelper.DOWNLOAD_PATH, StorageAccessHelper.EXTERNAL_STORAGE_PATH, "/storage/" + spaceId)
            //存储盘根目录
            if (useTopDir) {
                spaceTopPath = File(topPath)
            }
        }

        // Assigned inside suspendCancellableCoroutine below and resumed by the listener, so the
        // listener has to be registered before the picker opens.
        var continuation: CancellableContinuation<DocumentFile>? = null
        // listen for the folder selection result
        storageHelper.setOnFolderSelected { _, storageWithFolder ->
            storageHelper.setOnFolderSelected(null)
            // The listener clears itself on entry, so each call reacts to a single selection.
            storageWithFolder?.run {
                Log.d(logTag, "select folder --> ${this.uri}")
                val selectedFolderPath = DocumentPathUtils.getPath(this)
                // A chosen folder is accepted only when its path is a string prefix of the top
                // path or the target path. Otherwise, with showFilePickerIfNoAccess set, the wait
                // fails with code 1. A null selection fails with code 2.
                if (!(StoragePathUtils.getPath(spaceTopPath).startsWith(selectedFolderPath) || StoragePathUtils.getPath(targetFolder).startsWith(selectedFolderPath)) && showFilePickerIfNoAccess) {
                    continuation?.resumeWithException(ErrorCodeException("select wrong folder", null, 1))
                    return@setOnFolderSelected
                }
                continuation?.resume(this)
            } ?: continuation?.resumeWithException(ErrorCodeException("select empty folder", null, 2))
        }
        // open the folder picker and wait until the user selects a folder
        var isUserCancel = false
        val selectedFolder = try {
            // runBlocking on the lifecycle scope's context holds the calling thread until the
            // continuation is resumed, fails or is cancelled.
            runBlocking(uiScope.coroutineContext) {
                suspendCancellableCoroutine<DocumentFile> { continuation = it
                    // The picker opens at a tree Uri built from the storage id and base path of
                    // spaceTopPath.
                    val initUrl = DocumentFileUtils.buildTreeUri(StoragePathUtils.getStorageId(spaceTopPath), StoragePathUtils.getBasePath(spaceTopPath))
                    Log.d(logTag, "init url --> $initUrl, is document Uri ? ${DocumentsContract.isDocumentUri(cxt, initUrl)}")

                    storageHelper.openFolderPicker(initialUri = initUrl) {
                        // allow user directly click on bottom button
                        Toast.makeText(cxt, cxt.getString(StringIds.click_use_this_folder_btn_toast, spaceTopPath.name), Toast.LENGTH_LONG).show()
                    }
                    // Cancellation of the wait marks the outcome as a user cancel.
                    it.invokeOnCancellation {
                        isUserCancel = true
                    }
                }
            }
        } catch (e: Exception) {
            // Errors raised by the listener reach the caller, and cb is not called; any other
            // exception counts as a cancel.
            if (e is ErrorCodeException) throw e
            Log.w(logTag, "exception --> ", e)
            isUserCancel = true
            null
        }
        if (!isUserCancel && selectedFolder != null) {
            // After a valid pick, targetFolder is resolved again and missing folders below it are
            // created. If that yields null, the folder the user picked is passed instead.
            val documentFile = DocumentFileUtils.getOrCreateDocumentFile(cxt, targetFolder.absolutePath, true, false)
            var createdFolder = createMissingFolders(documentFile, targetFolder.absolutePath)
            createdFolder?.apply {
                cb(false, this)
            } ?: run {
                cb(false, selectedFolder)
            }
        } else {
            Log.d(logTag, "user cancel to choose folder")
            // A cancel or failed wait reports true with no folder.
            cb(true, null)
        }
    }

    // The descriptor returned is a duplicate that the caller owns and closes.
    fun openFileDescriptor(absPath: String, createIfNotExist: Boolean): FileDescriptor? {
        // Opens absPath for reading and writing through its parent folder's document. It returns
        // null when no folder is obtained or opening fails. If the file is missing and
        // createIfNotExist is set, the file is created in that folder and opened.
        var targetFd: FileDescriptor? = null
        val targetFile = File(absPath)
        // note: need the folder path contain none suffix destination file
        val destFolderPath = absPath.substringBeforeLast(File.separator, "")
        val contentResolver = cxt.contentResolver
        selectFolder(File(destFolderPath)) { isUserCancel, targetFolderDoc: DocumentFile? ->
            targetFd = targetFolderDoc?.let {
                try {
                    // The child Uri is the folder Uri string plus the encoded separator and file
                    // name. Opening a missing document throws FileNotFoundException, which leads
                    // to the create branch.
                    val uri = Uri.parse(it.uri.toString() + Uri.encode(File.separator + targetFile.name))
                    // Os.dup keeps a descriptor valid after use closes the ParcelFileDescriptor.
                    contentResolver.openFileDescriptor(uri, "rw")?.use { pfd -> Os.dup(pfd.fileDescriptor) }
                } catch (e: FileNotFoundException) {
                    if (createIfNotExist) {
                        // makeFile is forced to create the file; a null result means no descriptor
                        // is returned.
                        val newFile = DocumentPathUtils.makeFile(it, cxt, targetFile.name, forceCreate = true)
                        val createSuccess = newFile != null
                        if (createSuccess) {
                            val uri = newFile!!.uri
                            contentResolver.openFileDescriptor(uri, "rw")?.use { pfd -> Os.dup(pfd.fileDescriptor) }
                        } else {
                            Log.w(logTag, "tryOpenFileDescriptor: create new file failed")
                            null
                        }
                    } else {
                        null
                    }
                }
            }
        }
        return targetFd
    }
}
