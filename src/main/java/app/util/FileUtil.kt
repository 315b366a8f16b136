/*
 * Resolves content, document and file URIs to file system paths, manages storage access for the
 * video cut output folder, and deletes media files. Path resolution routes a URI by authority and
 * scheme into getDataColumn queries against the media and downloads providers, and getDisplayName
 * and getRealPathFromUri call each other when no MIME type is known or a downloads lookup fails.
 * Folder access is modelled as persisted tree URI grants, which getPersistedTreePaths turns back
 * into path prefixes. requestFolderPermission and requestDefaultFolderPermission open the tree
 * picker at a location built by buildTreeUri from a volume id and base path. Deletion goes through
 * FileOpHelper when treeAccessEnabled is set, through java.io.File below Android R, and through a
 * MediaStore delete request otherwise; the object shares the cached SD card UUID, the tree access
 * flag and the external storage root across all calls.
 */
package app.util

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.resources.AppHolder
import app.resources.StoragePaths
import app.storage.file.FileOpHelper
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {
    /**
     * Gates the tree-permission logic: while false, hasFolderPermission reports no access,
     * canWriteToFolder reports access, and deletion skips FileOpHelper.
     */
    private var treeAccessEnabled = false
    /**
     * Read once when the object is first used; the prefix checks below compare paths against this
     * root to tell primary storage (volume id "primary") from other volumes under /storage.
     */
    private val externalStoragePath: String = Environment.getExternalStorageDirectory().absolutePath
    /**
     * Cache for getSdCardUuid; stays null until a removable volume is found.
     */
    private var sdCardUuid: String? = null
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    fun getSdCardUuid(): String? {
        // A cached value is returned without asking StorageManager again.
        sdCardUuid?.let { return it }
        val storageManager = AppHolder.application.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val volumes = storageManager.storageVolumes
        for (volume in volumes) {
            // The first removable volume wins; its uuid is cached and returned, and
            // StorageVolume.getUuid can itself be null.
            if (volume.isRemovable) { // only directories from real SD cards
                sdCardUuid = volume.uuid
                return sdCardUuid
            }
        }
        // With no removable volume the empty string is returned and nothing is cached, so the next
        // call queries the volumes again.
        return ""
    }

    /**
     * Returns true when the free space on external storage is below the needed size (MB) plus a 300 MB margin
     */
    fun hasEnoughStorage(needMemorySize: Int): Boolean {
        // Free bytes become whole MB by integer division; e.g. 1,610,612,736 bytes gives 1536 MB,
        // and with needMemorySize 1300 the check 1536 < 1600 is true.
        val availableMemory = StatFs(Environment.getExternalStorageDirectory().path).availableBytes / 1024 / 1024
        Log.i("FileUtil", "available memory-->$availableMemory MB, need->$needMemorySize")
        return availableMemory < needMemorySize + 300
    }

    fun ensureVideoCutDirectory() {
        // mkdir creates only the last directory, so it returns false when a parent is missing; the
        // result is logged, not thrown.
        if(!StoragePaths.getVideoCutDir().exists()){
            val result = StoragePaths.getVideoCutDir().mkdir()
            Log.i("FileUtil", "video cut directory Create -> $result")
        } else {
            Log.i("FileUtil", "video cut directory exists")
        }
    }

    fun createVideoCutFilePath(destinationDir: String, count: Int = -1, type: String = ".mp4"): String {
        // Second-resolution timestamp with Locale.US so the digits stay ASCII; two calls within
        // the same second give the same name unless count differs.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        var videoFileName = "VIDEO_CUT_$timeStamp"
        // count -1 means no suffix; count 2 with the default type gives
        // VIDEO_CUT_<timestamp>(2).mp4, and type is appended as given, so it must carry its own
        // dot.
        if(count != -1) {
            videoFileName += "($count)$type"
        } else {
            videoFileName += type
        }
        val dest = File(destinationDir, videoFileName)
        return dest.path
    }

    fun isMediaDocumentUri(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isDownloadsUri(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isExternalStorageUri(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri:Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun isCustomProviderUri(uri: Uri): Boolean {
        return "YOUR_AUTHORITY.provider" == uri.authority
    }

    /**
     * Get uri related content real local file path.
     * @param context   context
     * @param uri   uri
     * @return  real file path.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        // Document URIs are routed by authority; a document URI from any other authority falls
        // through every branch and ends at the final null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Custom provider: the document id is returned as is
            if (isCustomProviderUri(uri)) {
                val extStorId = DocumentsContract.getDocumentId(uri)
                return extStorId
            }
            // Check for external storage provider
            if (isExternalStorageUri(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids have the form volume:path, e.g. "primary:Movies/a.mp4" or
                // "1234-ABCD:DCIM/x.jpg"; the part before the colon picks the volume.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // "primary:Movies/a.mp4" gives external storage + "/Movies/a.mp4", a bare
                // "primary" gives the storage root with a trailing slash, and
                // "1234-ABCD:DCIM/x.jpg" becomes "/storage/1234-ABCD/DCIM/x.jpg".
                return if ("primary".equals(type, ignoreCase = true)) {
                    if (split.size > 1) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        Environment.getExternalStorageDirectory().toString() + "/"
                    }
                } else if ("home".equals(type, ignoreCase = true)) {
                    // The home id maps into the documents folder of primary storage; split[1] is
                    // read without a size check here.
                    Environment.getExternalStorageDirectory().toString() + "/documents/" + split[1]
                } else {
                    "/storage/" + docId.replace(":", "/")
                }
            } else if (isDownloadsUri(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                when {
                    // "raw:" ids already carry an absolute path, returned after stripping the
                    // four-character prefix; ids ending in a colon have no numeric part and give
                    // null.
                    id != null && id.startsWith("raw:") -> return id.substring(4)
                    id != null && id.endsWith(":") -> return null
                    else -> {
                        // Each downloads provider path is tried in turn; a non-numeric id makes
                        // toLong throw, the catch absorbs it, and the loop moves on.
                        val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                        for (contentUriPrefix in contentUriPrefixesToTry) {
                            try {
                                val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.toLong())
                                val path = getDataColumn(context, contentUri, null, null)
                                if (path != null)
                                    return path
                            } catch (e: Exception) {
                                // An exception is normal here, but we continue with the next iteration of the for loop in this case
                            }
                        }
                        // Path could not be retrieved using ContentResolver, therefore just use the display name and assume the file is in Download directory as best-effort
                        return Environment.getExternalStorageDirectory().toString() + "/Download/" + getDisplayName(context, uri)
                    }
                }
            } else if (isMediaDocumentUri(uri)) {
                // An id such as "video:42" selects the Video table and queries it with _id = 42.
                val docId = DocumentsContract.getDocumentId(uri)
                val split: Array<String> = docId.split(":").toTypedArray()
                val type: String = split[0]
                val contentUri:Uri?
                contentUri = when (type) {
                    "image" -> {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    else -> {
                        // Other types leave contentUri null; getDataColumn then fails on uri!!
                        // inside its try and returns null.
                        null
                    }
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Return the remote address
            if (isGooglePhotosUri(uri))
                // For these URIs the last path segment is returned as is, without a provider
                // query.
                return uri.lastPathSegment
            else if(isMmsUri(uri))
                return uri.toString()

            // If there is not content resolver data
            val path = getDataColumn(context, uri, null, null)
            // When the provider gives no _data for a Gmail attachment, its display name is tried
            // in the public Download folder and used only if that file exists there.
            return if(path == null && isGmailAttachmentUri(uri)) {
                val fileName = getDisplayName(context, uri)
                val output = File(Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName)
                if(TextUtils.isEmpty(fileName) || !output.exists())
                    path
                else
                    Environment.getExternalStorageDirectory().toString() + "/Download/" + fileName
            } else {
                path
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // file URIs already hold the path.
            return uri.path
        }
        return null
    }

    fun getDisplayNameOrUri(context: Context, uri: Uri): String? {
        // not null means found file name from local storage
        val nameOfFileFromPath = getRealPathFromUri(context, uri)
        if (nameOfFileFromPath != null) {
            return nameOfFileFromPath
        }

        // Any URI that resolves to no path falls back to its string form, so this method does not
        // return null.
        return uri.toString()
    }

    private fun isGmailAttachmentUri(uri: Uri): Boolean {
        return "com.google.android.gm.sapi" == uri.authority
    }

    /**
     * Trying to get display name associated with a given URI.
     * Without a MIME type the name is taken from the resolved path or the last segment of the URI.
     * @param uri a given URI of a file
     * @return return display name.
     */
    fun getDisplayName(context: Context, uri: Uri): String? {
        val mimeType = context.contentResolver.getType(uri)
        var filename: String? = ""

        if (mimeType == null) {
            // A file URI with path /sdcard/Movies/a.mp4 resolves to that path, and File.name gives
            // a.mp4; an unresolved URI yields its string, whose last element is taken the same
            // way.
            val path: String? = getDisplayNameOrUri(context, uri)
            filename = if (path == null) {
                getFileNameFromPath(uri.toString())

            } else {
                val selectedFilePath: File? = File(path)
                selectedFilePath?.name
            }
        } else {
            // A null projection asks for all columns; filename stays the empty string when the
            // cursor is null, empty or lacks a DISPLAY_NAME column.
            val returnCursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
            if (returnCursor != null) {
                if (returnCursor.moveToFirst()) {
                    val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex >= 0) {
                        filename = returnCursor.getString(nameIndex)
                    }
                }
                returnCursor.close()
            }
        }
        return filename
    }

    fun getFileNameFromPath(uri: String?): String? {
        // Everything after the last slash; a string with no slash is returned whole because
        // lastIndexOf gives -1 and the substring starts at 0.
        return uri?.substring(uri.lastIndexOf('/') + 1)

    }

    /**
     * Reads the legacy _data column of the first matching row, which holds a file path on
     * providers that still fill it, and returns null on no row or any exception.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?):String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            // A null uri makes uri!! throw a NullPointerException, caught below, so the method
            // returns null.
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                if(columnIndex >= 0) {
                    val path = cursor.getString(columnIndex)
                    cursor.close()
                    return path
                }
            }
        } catch (e: Exception) {
            Log.w("FileUtil", "getDataColumn: ", e)
        }
        // Closes the cursor on every path that did not return a value, including a missing row and
        // an exception.
        cursor?.close()
        return null
    }

    private fun isMmsUri(uri:Uri): Boolean {
        return "mms" == uri.authority
    }

    fun requestFolderPermission(fragment: Fragment?, requestCode: Int, file: File) {
        // A file at /storage/1234-ABCD/DCIM/x gives storageId 1234-ABCD and relative path DCIM/x,
        // so the picker opens at that document in the external storage provider.
        val relativePath = file.getRelativePath()
        val storageId = file.getStorageId()
        val uri = buildTreeUri(storageId, relativePath)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if (uri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        // With a null fragment no picker is shown; the chosen tree arrives in the fragment's
        // activity result under requestCode.
        fragment?.startActivityForResult(intent, requestCode)
    }

    fun requestDefaultFolderPermission(fragment: Fragment?, requestCode: Int) {
        val defaultFolderPath = StoragePaths.getVideoCutDir().path
        // Same split as getStorageId and getRelativePath, applied to the video cut directory: on
        // primary storage only the first folder below the root is kept, so <root>/Movies/Cut opens
        // the picker at primary:Movies.
        val storageId:String = if(defaultFolderPath.startsWith(externalStoragePath)) {
            "primary"
        } else {
            val cleaned = defaultFolderPath.substringAfter("/storage/", "")
            cleaned.substringBefore('/')
        }

        val sdCardStoragePath = "/storage/$storageId"
        var basePath = ""
        if (defaultFolderPath.startsWith(externalStoragePath)) {
            basePath = defaultFolderPath.substringAfter(externalStoragePath, "")
            basePath = basePath.trimSlashes()
            basePath = basePath.substringBefore('/')
        } else if (defaultFolderPath.startsWith(sdCardStoragePath)) {
            basePath = defaultFolderPath.substringAfter(sdCardStoragePath, "")
            basePath = basePath.trimSlashes()
        }
        Log.i("FileUtil", "requestDefFolderPerM basePath=$basePath,storageId=$storageId")

        val uri = buildTreeUri(storageId, basePath)
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        if (uri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        fragment?.startActivityForResult(intent, requestCode)
    }

    /**
     * Tree URIs from the folder picker have paths of the form /tree/<id>, which separates them
     * from single-document grants.
     */
    fun Uri.isTreeUri(): Boolean {
        val paths = path
        return paths != null && paths.startsWith("/tree/")
    }

    private fun getPersistedTreePaths(resolver: ContentResolver): Collection<String> {
        // Only grants holding both read and write on a tree count.
        val persisted = resolver.persistedUriPermissions.filter {
            it.isReadPermission && it.isWritePermission && it.uri.isTreeUri() }

        // Map each persisted tree permission to a file system path
        return persisted.map {
            // Example: "/tree/primary:Movies" gives volumeId="primary" and relativePath="Movies",
            // which maps to external storage + "/Movies". "/tree/1234-ABCD:DCIM" maps to
            // "/storage/1234-ABCD/DCIM".
            val paths = it.uri.path!!
            var volumeId = paths.substringBefore(':')
            volumeId = volumeId.substringAfterLast('/')

            // A downloads tree on primary storage maps to the public Download directory; on other
            // volumes it gives an empty string that the final filter drops.
            if (isDownloadsUri(it.uri)) {

                /* Download folder: only the top-level public "Download" directory is covered */
                if (volumeId == "primary") {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
                } else {
                    ""
                }
            } else {
                // The "" default means a tree path with no colon maps to the volume root.
                val relativePath = paths.substringAfter(':', "")

                /* "primary" is the primary shared storage, any other id is a volume under /storage */
                if (volumeId == "primary") {
                    Environment.getExternalStorageDirectory().toString() + "/" + relativePath
                } else {
                    "/storage/$volumeId/$relativePath"
                }
            }
        }.filter { it.isNotEmpty() }
    }

    fun isInStorageVolume(dir: String?, uuid: String?): Boolean {
        // The trailing slash stops the volume directory itself and longer ids sharing the prefix
        // from matching; a null uuid or dir gives false.
        return uuid != null && dir != null && dir.startsWith("/storage/$uuid/")
    }

    fun hasFolderPermission(context: Context?, dir: String): Boolean {
        // With tree access off, no folder counts as granted.
        if(!treeAccessEnabled) {
            return false
        }
        if (context == null) return false
        val resolver = context.contentResolver
        val list = getPersistedTreePaths(resolver)
        Log.i("FileUtil", "hasFolderPerM size->${list.size}")
        if (list.isNotEmpty()) {
            for (it in list) {
                Log.i("FileUtil", "hasFolderPerM it->$it")
                // Plain string prefix test: a grant for /storage/emulated/0/Movies also matches
                // /storage/emulated/0/MoviesOld.
                if (dir.startsWith(it)) {
                    return true
                }
            }
        }
        return false
    }
    fun canWriteToFolder(context: Context?, dir: String): Boolean {
        // Unlike hasFolderPermission, disabled tree access means writing needs no grant, so true
        // is returned; otherwise the same persisted-prefix check decides.
        if (!treeAccessEnabled) {
            return true
        }
        if (context == null) return false
        val resolver = context.contentResolver
        val list = getPersistedTreePaths(resolver)
        Log.i("FileUtil", "hasFolderPerM size->${list.size}")
        if (list.isNotEmpty()) {
            for (it in list) {
                Log.i("FileUtil", "hasFolderPerM it->$it")
                if (dir.startsWith(it)) {
                    return true
                }
            }
        }
        return false
    }

    fun deleteFileByFileName(fragment: Fragment, fileName: String?, helper: FileOpHelper?): Boolean {
        var result = false
        try {
            // With tree access enabled the file is deleted through the helper
            if(treeAccessEnabled && helper != null && fileName != null) {
                // The result of helper.ensureAccessTo is returned as the delete result, and no
                // other deletion is tried here.
                result = helper.ensureAccessTo(fileName)
                Log.i("FileUtil", "delete is ok ? -- $result path=${fileName}")
                return result
            }
            // Below Android R the file is removed directly; a null fileName makes the File
            // constructor throw, which the catch logs, and result stays false.
            if(SdkVersion.isBelowR()) {
                val file = File(fileName)
                if(file.exists()) {
                    result = file.delete()
                    Log.i("FileUtil", "deleteFileByFileName path--$fileName success--$result")
                }
                if (result && fileName != null) { // 通知相册
                    VideoCompressor.scanMedia(fileName)
                }
            } else {
                if(fileName == null) {
                    return false
                }
                // From R on, only files found in MediaStore's video table are deleted this way;
                // the system asks the user to confirm, and result stays false because the outcome
                // arrives later.
                val mediaUri = getMediaUriFromPath(fileName)
                if(mediaUri != null) {
                    deleteMediaUris(fragment, arrayListOf(mediaUri))
                }
            }
        }
        catch (ex: Exception){
            Log.e("FileUtil", "deleteFileByFileName path--$fileName, ex->$ex")
        }
        return result
    }

    fun getMediaUriFromPath(path: String, isImage: Boolean = false): Uri? {
        // Defaults to the video table; the lookup matches _data against the exact path string.
        val uri = if(isImage) { MediaStore.Images.Media.EXTERNAL_CONTENT_URI } else { MediaStore.Video.Media.EXTERNAL_CONTENT_URI }
        val cursor = AppHolder.application.contentResolver.query(uri, null, "_data= ?", arrayOf(path), null)
        var mediaUri: Uri? = null
        if (cursor != null && cursor.moveToFirst() ) {
            // _ID names the same column in the image and video tables, so it serves both; only the
            // first matching row is used.
            val idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID)
            val contentId = cursor.getLong(idColumn)
            mediaUri = ContentUris.withAppendedId(uri, contentId)
        }
        Log.d("FileUtil", "getMediaUriFromPath uri： $mediaUri")
        cursor?.close()
        return mediaUri
    }

    /**
     * 删除图片
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun deleteMediaUris(fragment: Fragment, uriList: ArrayList<Uri>) {

        // Without an attached activity, or with an empty list, nothing is requested.
        val contentResolver = fragment.activity?.contentResolver ?: return
        if (uriList.isEmpty()) return

        try {
            val intentSender = MediaStore.createDeleteRequest(contentResolver, uriList).intentSender
            // The request code is fixed at 1121; the fragment receives the user's confirmation
            // result under it.
            fragment.startIntentSenderForResult(intentSender, 1121, null, 0, 0, 0, null)
        } catch (ex: Exception) {
            Log.e("FileUtil", "[deleteVideosR] failed. ex: $ex")
        }
    }

    /** True when the system is asked to confirm: its answer comes back to the fragment with request code 1121. */
    fun deleteFilesByPaths(fragment: Fragment, pathList: ArrayList<String>, helper: FileOpHelper?): Boolean {
        // On R and later with tree access off, all paths are batched into one MediaStore
        // confirmation; paths not found in the video table are skipped.
        if(SdkVersion.isAtLeastR() && !treeAccessEnabled) {
            val uriList = ArrayList<Uri>()
            pathList.forEach { path ->
                val uri = getMediaUriFromPath(path)
                if(uri != null) {
                    uriList.add(uri)
                }
            }
            if(uriList.size > 0) {
                deleteMediaUris(fragment, uriList)
            }
            return uriList.size > 0
        }
        // Otherwise each path is deleted separately and false is returned, since no confirmation
        // is pending.
        pathList.forEach {
            deleteFileByFileName(fragment, it, helper)
        }
        return false
    }

    fun File.getRelativePath(): String {
        val relativePath = ""
        val storageId = getStorageId()
        val sdCardStoragePath = "/storage/$storageId"
        Log.i("FileUtil", "pat-${path},sssid=${getStorageId()},externalStoragePath=$externalStoragePath,sdCardStoragePath=$sdCardStoragePath")
        // With a root of /storage/emulated/0, a path /storage/emulated/0/Movies/Cut/a.mp4 gives
        // only Movies; paths on other volumes keep everything after the volume, and anything else
        // gives an empty string.
        if (path.startsWith(externalStoragePath)) {
            return path.substringAfter(externalStoragePath, "").trimSlashes().substringBefore('/')
        } else if (path.startsWith(sdCardStoragePath)) {
            return path.substringAfter(sdCardStoragePath, "").trimSlashes()
        }
        return relativePath
    }

    fun File.getStorageId(): String {
        var storageId = ""
        // A path neither under external storage nor under /storage gives an empty id, because
        // substringAfter falls back to "".
        if (path.startsWith(externalStoragePath)) {
            storageId = "primary"
        } else {
            storageId = path.substringAfter("/storage/", "")
            storageId = storageId.substringBefore('/')
        }
        return storageId
    }

    fun buildTreeUri(storageId: String, basePath: String): Uri {
        val suffix = "$storageId:$basePath"
        // Builds a document URI, not a tree URI: ("primary", "Movies") gives document id
        // primary:Movies under the external storage authority, used as the picker's initial
        // location.
        return DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",
                suffix)
    }

    fun String.trimSlashes(): String {
        // Trims slashes at both ends only; inner slashes stay.
        return trim('/')
    }

    fun isSdCardReadOnly(sdCardUuid: String?): Boolean {
        // A null uuid is reported as writable.
        if (sdCardUuid == null) return false
        // Writability is probed by creating and then deleting a hidden file in the volume root.
        val path = "/storage/$sdCardUuid"
        // Create a path for test file
        val test = File(path, ".sdcard.txt")
        // delete test file if it already exists
        if (test.exists()) {
            // if a dir exists with this path, try deleting it
            if (!test.delete())
                Log.d("FileUtil", "sdCardIsReadOnly: delete " + test.path + " failed")
        }
        // create the test file
        var sdCardIsReadOnly = false
        try {
            // createNewFile returns false if the file still exists and throws on I/O errors such
            // as a read-only mount; either way the variable stays false, and the final negation
            // reports read-only. It is true only when creation succeeded.
            sdCardIsReadOnly = test.createNewFile()
        } catch (e: IOException) {
            Log.d("FileUtil", "sdCardIsReadOnly: $e")
        }
        // delete it right away
        if (sdCardIsReadOnly) {
            if (!test.delete())
                Log.d("FileUtil", "sdCardIsReadOnly: delete " + test.path + " failed")
        }
        return !sdCardIsReadOnly
    }

}
