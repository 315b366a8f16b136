package permissions

import android.content.ContentResolver
import android.provider.DocumentsContract
import documents.StoragePathUtils

object PermissionUtils {
    /** Whether a folder tree that the user granted for reading and writing holds [path]. */
    fun hasPersistedPermission(resolver: ContentResolver, path: String): Boolean =
        resolver.persistedUriPermissions.any {
            it.isReadPermission && it.isWritePermission && DocumentsContract.isTreeUri(it.uri) &&
                StoragePathUtils.pathOfDocumentId(DocumentsContract.getTreeDocumentId(it.uri)).let { tree ->
                    path == tree || path.startsWith("$tree/")
                }
        }
}
