package util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.util.Log

/** A query that gives null instead of throwing when the provider refuses or fails. */
fun ContentResolver.safeQuery(
    uri: Uri,
    projection: Array<String>?,
    selection: String?,
    selectionArgs: Array<String>?,
    sortOrder: String?
): Cursor? = try {
    query(uri, projection, selection, selectionArgs, sortOrder)
} catch (e: Exception) {
    Log.w("safeQuery", "query $uri failed", e)
    null
}
