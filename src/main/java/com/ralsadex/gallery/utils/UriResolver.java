package com.ralsadex.gallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import app.media.files.MediaPathUtils;

public class UriResolver {
    /**
     * Result holder that only UriResolver fills, by writing these private fields directly; mediaId
     * -1 means no MediaStore row is known yet.
     */
    public static class ResolvedMedia {
        private int mediaId = -1;
        private boolean dcf;
        /**
         * Set only when the downloads provider returns no row for the URI.
         */
        private boolean error;
        private String mimeType;
        private String path;
        private Uri uri;

        public boolean isDcf() {
            return dcf;
        }

        public boolean isGif() {
            // Case-insensitive, and false for a null type because the literal is the receiver.
            return "image/gif".equalsIgnoreCase(this.mimeType);
        }

        public boolean isVideo() {
            return null != mimeType && mimeType.startsWith("video");
        }

        public boolean isError() {
            return error;
        }

        public String getPath() {
            return path;
        }

        public int getMediaId() {
            return mediaId;
        }

        public String getMimeType() {
            return mimeType;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Base for paths relative to primary storage: MediaPathUtils.getPicturesRoot() plus a trailing
     * slash.
     */
    private static final String storageRootPath = MediaPathUtils.getPicturesRoot() + "/";

    /**
     * Maps known provider URI prefixes to file paths by plain string edits and returns null for
     * any other URI; the primary: branch must stay ahead of the general documents branch, whose
     * prefix it also matches.
     */
    public static String toFilePath(String contentUri) {
        if (contentUri.startsWith("content://com.android.externalstorage.documents/document/primary:")) {
            return contentUri.replace("content://com.android.externalstorage.documents/document/primary:",
                    storageRootPath);
        } else if (contentUri.startsWith("content://com.android.externalstorage.documents/document/")) {
            // For example ".../document/Ext1:DCIM/a.jpg" becomes "/storage/Ext1/DCIM/a.jpg"; every
            // colon turns into a separator, including any in the file name.
            return contentUri.replace("content://com.android.externalstorage.documents/document/",
                            "/storage/")
                    .replace(":", "/");
        } else if (contentUri.startsWith("content://") && contentUri
                .contains("fileProvider/external_storage/")) {
            int index = contentUri.indexOf("fileProvider/external_storage/");
            // 30 is the length of "fileProvider/external_storage/", so the text after that marker
            // is kept as a relative path.
            String path = contentUri.substring(index + 30);
            return storageRootPath + path;
        } else if (contentUri.startsWith("content://") && contentUri
                .contains("fileprovider/fileshareShareExternalPath/")) {
            int index = contentUri.indexOf("fileprovider/fileshareShareExternalPath/");
            // 40 is the length of "fileprovider/fileshareShareExternalPath/", so only the text
            // after that marker is kept.
            String path = contentUri.substring(index + 40);
            return storageRootPath + path;
        } else if (contentUri.startsWith("content://com.jrdcom.filemanager.fileProvider/path/storage/")) {
            return contentUri
                    .replace("content://com.jrdcom.filemanager.fileProvider/path/storage/",
                            "/storage/");
        }
        return null;
    }

    /**
     * Decodes first so escapes such as %3A and %2F become real characters before prefix matching;
     * a mapped path is looked up on the DATA column, and otherwise, only up to Android Q, the last
     * segment is looked up as a display name. On later versions an unmapped URI leaves
     * resolvedMedia untouched.
     */
    private static void queryByDataPath(Context context, Uri fixedUri,
                                        ResolvedMedia resolvedMedia) {
        Uri decodedUri = Uri.parse(Uri.decode(fixedUri.toString()));
        String path = UriResolver.toFilePath(decodedUri.toString());
        if (!TextUtils.isEmpty(path)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Files.getContentUri("external"),
                        new String[]{BaseColumns._ID, Media.MIME_TYPE},
                        Media.DATA + "=" + DatabaseUtils.sqlEscapeString(path), null, null);
                // Only the first matching row is read; with no row the fields keep their earlier
                // values.
                if (cursor != null && cursor.moveToNext()) {
                    resolvedMedia.mediaId = cursor.getInt(0);
                    resolvedMedia.mimeType = cursor.getString(1);
                    resolvedMedia.path = path;
                }
            } catch (Exception e) {
                Log.e("UriParser", "parseExternalStorageProviderUri error,real path:" + path);
                Log.e("UriParser", "parseExternalStorageProviderUri query failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            String fileName = decodedUri.getLastPathSegment();
            Log.d("UriParser", "parseExternalStorageProviderUri: " + fileName);
            if (fileName != null) {
                // Keeps the text after the last colon, e.g. "image:a.jpg" becomes "a.jpg"; a name
                // with no colon is used whole.
                final int index = fileName.lastIndexOf(":");
                if (index > -1) {
                    fileName = fileName.substring(index + 1, fileName.length());
                }
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Files.getContentUri("external"),
                        new String[]{BaseColumns._ID, Media.MIME_TYPE, Media.DATA},
                        Media.DISPLAY_NAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fileName)), null,
                        null);
                if (cursor != null && cursor.moveToNext()) {
                    resolvedMedia.mediaId = cursor.getInt(0);
                    resolvedMedia.mimeType = cursor.getString(1);
                    resolvedMedia.path = cursor.getString(2);
                    Log.d("UriParser", "path:" + resolvedMedia.path);
                }
            } catch (Exception e2) {
                Log.e("UriParser", "parseExternalStorageProviderUri error,real path:" + path, e2);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private static void queryByName(Context context, Uri fixedUri, ResolvedMedia resolvedMedia) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Files.getContentUri("external"),
                    new String[]{BaseColumns._ID, Media.MIME_TYPE, Media.DATA},
                    Media.DISPLAY_NAME + "=" + DatabaseUtils
                            .sqlEscapeString(String.valueOf(fixedUri.getLastPathSegment())),
                    null, null);
            if (cursor != null && cursor.moveToNext()) {
                resolvedMedia.mediaId = cursor.getInt(0);
                resolvedMedia.mimeType = cursor.getString(1);
                resolvedMedia.path = cursor.getString(2);
            }
        } catch (Exception ex) {
            Log.e("UriParser", "parseUriByName error", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Needs an id the caller set to zero or more; reads the row at the external files URI followed
     * by "/42" for id 42 and overwrites mimeType and path, so a matching row replaces the caller's
     * MIME type, possibly with null.
     */
    private static void queryMediaById(Context context, ResolvedMedia resolvedMedia) {
        if (resolvedMedia.mediaId >= 0) {
            Uri contentUri = Uri.parse(Files.getContentUri("external")
                    .toString() + File.separator + resolvedMedia.mediaId);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(contentUri, new String[]{Media.MIME_TYPE, Media.DATA},
                                null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    resolvedMedia.mimeType = cursor.getString(0);
                    resolvedMedia.path = cursor.getString(1);
                }
            } catch (Exception ex) {
                Log.e("UriParser", "processContentFileUri: content resolver problem ", ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Reads the downloads row itself with every column, then finds the matching MediaStore files
     * row, first by its DATA path and, failing that, by its DISPLAY_NAME. The outer cursor stays
     * open through both steps because the fallback reads from it, and finally closes both cursors.
     */
    private static void queryDownloadsUri(Context context, Uri fixedUri,
                                          ResolvedMedia resolvedMedia) {
        boolean isMatched = false;
        Cursor cursor = null;
        Cursor findFileCursor = null;
        try {
            cursor = context.getContentResolver().query(fixedUri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // getColumnIndex gives -1 when the provider has no such column, which skips this
                // step.
                int idx = cursor.getColumnIndex(Media.DATA);
                String path = null;
                if (idx >= 0) {
                    path = cursor.getString(idx);
                    if (path != null && !path.isEmpty()) {
                        findFileCursor = context.getContentResolver().query(Files.getContentUri("external"),
                                new String[]{BaseColumns._ID, Media.MIME_TYPE},
                                Media.DATA + "=" + DatabaseUtils.sqlEscapeString(path), null,
                                null);
                        if (findFileCursor != null && findFileCursor.moveToNext()) {
                            resolvedMedia.mediaId = findFileCursor.getInt(0);
                            resolvedMedia.mimeType = findFileCursor.getString(1);
                            // The path from the downloads row is kept, since this query only
                            // selects id and MIME type.
                            resolvedMedia.path = path;
                            isMatched = true;
                        }
                    }
                }
                // fall back to a lookup by display name
                if (!isMatched) {
                    idx = cursor.getColumnIndex(Media.DISPLAY_NAME);
                    if (idx >= 0) {
                        String displayName = cursor.getString(idx);
                        if (displayName != null && !displayName.isEmpty()) {
                            // Closed before reuse so at most one inner cursor is open, leaving
                            // finally to close the last.
                            if (findFileCursor != null) {
                                findFileCursor.close();
                                findFileCursor = null;
                            }
                            findFileCursor = context.getContentResolver().query(
                                    Files.getContentUri("external"),
                                    new String[]{BaseColumns._ID, Media.MIME_TYPE,
                                            Media.DATA},
                                    Media.DISPLAY_NAME + "=" + DatabaseUtils
                                            .sqlEscapeString(displayName),
                                    null, null);
                            if (findFileCursor != null && findFileCursor.moveToNext()) {
                                resolvedMedia.mediaId = findFileCursor.getInt(0);
                                resolvedMedia.mimeType = findFileCursor.getString(1);
                                resolvedMedia.path = findFileCursor.getString(2);
                            }
                        }
                    }
                }
            } else {
                // Only an empty downloads result sets error; an exception or a failed match leaves
                // it false.
                resolvedMedia.error = true;
                Log.d("UriParser", "processDownloadsUri: parseError");
            }
        } catch (Exception e) {
            Log.e("UriParser", "processDownloadsUri: exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (findFileCursor != null) {
                findFileCursor.close();
            }
        }
    }

    /**
     * Returns null only for a null uri; otherwise a result comes back, with id -1 and a null path
     * when nothing matches.
     */
    public static ResolvedMedia resolveUri(Context context, Uri uri,
                                           String mimeType) {
        if (uri == null) {
            return null;
        }
        ResolvedMedia resolvedMedia = new ResolvedMedia();
        resolvedMedia.uri = uri;
        if (mimeType == null) {
            resolvedMedia.mimeType = "*/*";
            if ("rtsp".equalsIgnoreCase(uri.getScheme())) {
                resolvedMedia.mimeType = "video/*";
            }
        } else {
            resolvedMedia.mimeType = mimeType;
            if ("application/sdp".equalsIgnoreCase(mimeType)) {
                resolvedMedia.mimeType = "video/*";
            }
        }
        try {
            // Branches test the decoded string in order and the first match wins; a URI matching
            // none keeps only its MIME type.
            final String uriStr = Uri.decode(uri.toString());
            if (uriStr.startsWith("content://media/")) {
                resolvedMedia.mediaId = Integer.valueOf(uri.getLastPathSegment());
                queryMediaById(context, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri media uri");
            } else if (uriStr.startsWith("content://com.android.providers.media")) {
                Uri newUri = Uri.parse(Uri.decode(uri.toString()));
                String lastPathSegment = newUri.getLastPathSegment();
                // A document id such as "image:42" keeps the text after the first colon, giving
                // 42; a plain "42" is parsed as is.
                if (lastPathSegment.contains(":")) {
                    resolvedMedia.mediaId = Integer
                            .valueOf(
                                    lastPathSegment.substring(lastPathSegment.indexOf(":") + 1));
                } else {
                    resolvedMedia.mediaId = Integer.valueOf(lastPathSegment);
                }
                queryMediaById(context, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri media provider uri");
            } else if (uriStr.startsWith("content://com.android.providers.downloads")
                    || uriStr.startsWith("content://downloads")
                    || uriStr.startsWith("content://com.android.chrome.FileProvider/downloads")) {
                queryDownloadsUri(context, uri, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri download provider uri");
            } else if (uriStr.startsWith("content://com.android.externalstorage.documents")
                    || (uriStr.startsWith("content://") && uriStr
                    .contains(".fileProvider/"))
                    || (uriStr.startsWith("content://") && uriStr
                    .contains(".fileprovider/"))) {
                // Both provider spellings are tested above because contains is case-sensitive;
                // these URIs are resolved through toFilePath.
                queryByDataPath(context, uri, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri external storage uri");
            } else if (uriStr.startsWith("content://com.android.bluetooth") || uriStr
                    .startsWith("file:///storage/")) {
                queryByName(context, uri, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri bluetooth or file storage");
            }
        } catch (Exception ex) {
            Log.e("UriParser", "resolveThirdPartyUri: exception ", ex);
            // The name fallback runs only while no id was parsed, so a failure after the id was
            // set skips it.
            if (resolvedMedia.mediaId < 0) {
                queryByName(context, uri, resolvedMedia);
                Log.d("UriParser", "resolveThirdPartyUri try to parse by name");
            }
        }
        // Any path ending in ".dcf" marks the result, case-sensitively, e.g.
        // "/storage/Ext1/a.dcf".
        if (resolvedMedia.path != null && resolvedMedia.path.endsWith(".dcf")) {
            resolvedMedia.dcf = true;
        }
        if (resolvedMedia.mimeType == null) {
            resolvedMedia.mimeType = "*/*";
        }
        return resolvedMedia;
    }
}
