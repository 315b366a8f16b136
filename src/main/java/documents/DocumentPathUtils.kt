package documents

import android.content.Context
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile

/** The file path and document id behind a document of the storage provider. */
object DocumentPathUtils {
    fun getDocumentId(document: DocumentFile): String {
        // A document's uri ends in "document/<id>" (isDocumentUri needs a context to ask for the
        // provider); a granted tree's own uri is "tree/<id>".
        val segments = document.uri.pathSegments
        return if (segments.size >= 2 && segments[segments.size - 2] == "document") segments.last()
        else DocumentsContract.getTreeDocumentId(document.uri)
    }

    /** The file path of the document; a file document gives its own path. */
    fun getPath(document: DocumentFile): String {
        val uri = document.uri
        if (uri.scheme == "file") return uri.path ?: ""
        return StoragePathUtils.pathOfDocumentId(getDocumentId(document))
    }

    fun getDocumentPath(document: DocumentFile): String = getPath(document)

    /** The path under the volume root of the document. */
    fun getBasePath(document: DocumentFile): String = StoragePathUtils.getBasePath(java.io.File(getPath(document)))

    /** Deletes the document (a folder with what it holds); false when the provider refuses. */
    fun deleteDocument(document: DocumentFile, context: Context, childrenOnly: Boolean): Boolean =
        if (childrenOnly) document.listFiles().all { it.delete() } else document.delete()

    /**
     * The file [name] in [folder]: the one there already unless [forceCreate], else a new one (the
     * provider gives it a free name when that one is taken).
     */
    fun makeFile(folder: DocumentFile, context: Context, name: String, mimeType: String? = null, forceCreate: Boolean = false): DocumentFile? {
        if (!forceCreate) folder.findFile(name)?.let { return it }
        return folder.createFile(mimeType ?: "*/*", name)
    }

    fun canAccess(document: DocumentFile, context: Context, requiresWriteAccess: Boolean): Boolean =
        document.canRead() && (!requiresWriteAccess || document.canWrite())
}
