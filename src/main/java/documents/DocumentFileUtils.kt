package documents

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File

/** Finds the documents of file paths through the folder trees that the user granted. */
object DocumentFileUtils {
    private const val AUTHORITY = "com.android.externalstorage.documents"

    fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    fun findChild(context: Context, folder: DocumentFile?, name: String): DocumentFile? = folder?.findFile(name)

    /** The document uri of [documentId] on volume [storageId] (the id may already name it). */
    fun buildTreeUri(storageId: String, documentId: String): Uri =
        DocumentsContract.buildDocumentUri(AUTHORITY, if (documentId.startsWith("$storageId:")) documentId else "$storageId:$documentId")

    /** The document of [path] when a granted tree holds it and it is of [type], else null. */
    fun findDocumentFile(context: Context, path: String, type: FileType, requiresWriteAccess: Boolean): DocumentFile? {
        val found = getOrCreateDocumentFile(context, path, false, requiresWriteAccess) ?: return null
        if (DocumentPathUtils.getPath(found) != File(path).absolutePath) return null
        return when (type) {
            FileType.FILE -> found.takeIf { it.isFile }
            FileType.FOLDER -> found.takeIf { it.isDirectory }
            FileType.ANY -> found
        }
    }

    /**
     * The deepest existing document on the way to [path] in a granted tree that holds it (the
     * caller creates the rest), or with [considerRawFile] the file itself when it can be reached
     * directly; null when no granted tree holds the path.
     */
    fun getOrCreateDocumentFile(context: Context, path: String, considerRawFile: Boolean, requiresWriteAccess: Boolean): DocumentFile? {
        val file = File(path)
        if (considerRawFile && file.exists() && file.canRead() && (!requiresWriteAccess || file.canWrite())) {
            return DocumentFile.fromFile(file)
        }
        for (permission in context.contentResolver.persistedUriPermissions) {
            if (!permission.isReadPermission || (requiresWriteAccess && !permission.isWritePermission)) continue
            val treeUri = permission.uri
            if (!DocumentsContract.isTreeUri(treeUri)) continue
            val treePath = StoragePathUtils.pathOfDocumentId(DocumentsContract.getTreeDocumentId(treeUri))
            if (file.absolutePath != treePath && !file.absolutePath.startsWith("$treePath/")) continue
            var document = DocumentFile.fromTreeUri(context, treeUri) ?: continue
            for (name in splitPath(file.absolutePath.removePrefix(treePath))) {
                document = document.findFile(name) ?: break
            }
            return document
        }
        return null
    }
}
