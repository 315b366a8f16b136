package documents;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** Documents from the Downloads provider, as the player receives them from a file picker. */
public final class DocumentsHelper {
    private DocumentsHelper() {
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * The public download row of a numeric document id ("42"), or a "raw:" path as a file URI;
     * any other document stays as it is.
     */
    public static Uri resolveDownloadsDocument(Context context, Uri uri) {
        String id = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : null;
        if (id == null) {
            return uri;
        }
        if (id.startsWith("raw:")) {
            return Uri.parse("file://" + id.substring(4));
        }
        if (id.matches("\\d+")) {
            return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
        }
        return uri;
    }
}
