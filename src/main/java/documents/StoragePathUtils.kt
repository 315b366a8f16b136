package documents

import android.os.Environment
import java.io.File

/** A file path's place on its storage volume: the volume id and the path under the volume root. */
object StoragePathUtils {
    private const val PRIMARY = "primary"

    private fun externalRoot(): String = Environment.getExternalStorageDirectory().absolutePath

    /** "primary" on the device's shared storage, the volume id under /storage otherwise. */
    fun getStorageId(file: File): String {
        val path = file.absolutePath
        return if (path.startsWith(externalRoot())) PRIMARY else path.substringAfter("/storage/", "").substringBefore('/')
    }

    /** The path under the volume root, without slashes at either end. */
    fun getBasePath(file: File): String {
        val path = file.absolutePath
        val root = if (getStorageId(file) == PRIMARY) externalRoot() else "/storage/" + getStorageId(file)
        return path.removePrefix(root).trim('/')
    }

    fun getPath(file: File): String = file.absolutePath

    /** The volume root plus the first folder under it, e.g. /storage/emulated/0/DCIM. */
    fun getTopDirPath(file: File): String {
        val top = getBasePath(file).substringBefore('/')
        if (top.isEmpty()) return ""
        val root = if (getStorageId(file) == PRIMARY) externalRoot() else "/storage/" + getStorageId(file)
        return "$root/$top"
    }

    /** The storage provider's document id of the file: "<volume id>:<base path>". */
    fun getDocumentId(file: File): String = getStorageId(file) + ":" + getBasePath(file)

    /** The file path of a storage-provider document id (the inverse of getDocumentId). */
    fun pathOfDocumentId(documentId: String): String {
        val storageId = documentId.substringBefore(':')
        val base = documentId.substringAfter(':', "").trim('/')
        val root = if (storageId == PRIMARY) externalRoot() else "/storage/$storageId"
        return if (base.isEmpty()) root else "$root/$base"
    }
}
