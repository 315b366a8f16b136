package media

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore

/** The file path behind [uri]: its path for a file uri, the media store's DATA column otherwise. */
fun ContentResolver.queryFilePath(uri: Uri): String? {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
    return try {
        query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
    } catch (e: RuntimeException) {
        null
    }
}
