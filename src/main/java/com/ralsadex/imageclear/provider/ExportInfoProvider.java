/*
 * Publishes one read-only flag through a content provider. A query for the path "on" under the
 * provider's authority returns a one-row cursor whose single column "on" holds 1 when
 * FeatureFlags.isEnabled() is true and 0 otherwise. The path is registered in attachInfo, where
 * the authority first becomes known, so matching depends on that call succeeding. Insert, update,
 * delete and getType change nothing and return 0 or null.
 */
package com.ralsadex.imageclear.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import feature.FeatureFlags;

public final class ExportInfoProvider extends ContentProvider {
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final Companion Companion = new Companion();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // With a null context or info the path is never added, so every later query falls to the
        // default branch and returns null.
        if (context == null || info == null) {
            Log.e("ExportInfoProvider", "attachInfo: with invalid params, " + context + " <----> " + info);
            return;
        }
        uriMatcher.addURI(info.authority, "on", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Anything other than authority/on, including the bare authority, yields a null cursor
        // rather than an empty one; projection, selection and sort order are ignored.
        switch (uriMatcher.match(uri)) {
            case 1:
                MatrixCursor cursor = new MatrixCursor(new String[]{"on"}, 1);
                cursor.addRow(new Integer[]{Integer.valueOf(FeatureFlags.isEnabled() ? 1 : 0)});
                return cursor;
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
