package documents

import android.content.Context
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile

/** The file path and document id behind a document of the storage provider. */
object DocumentPathUtils {
    fun getDocumentId(document: DocumentFile): String {
        val uri = document.uri
        return if (DocumentsContract.isDocumentUri(null, uri)) DocumentsContract.getDocumentId(uri)
        else DocumentsContract.getTreeDocumentId(uri)
    }

    /** The file path of the document; a file document gives its own path. */
    fun getPath(document: DocumentFile): String {
        val uri = document.uri
        if (uri.scheme == "file") return uri.path ?: ""
        return StoragePathUtils.pathOfDocumentId(getDocumentId(document))
    }

    fun getDocumentPath(document: DocumentFile): String = getPath(document)

    fun canAccess(document: DocumentFile, context: Context, requiresWriteAccess: Boolean): Boolean =
        document.canRead() && (!requiresWriteAccess || document.canWrite())
}
