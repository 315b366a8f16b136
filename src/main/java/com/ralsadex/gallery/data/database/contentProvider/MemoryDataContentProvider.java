package com.ralsadex.gallery.data.database.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.memory.db.MemoryDataBaseHelper;

//数据共享实现。
public class MemoryDataContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.ralsadex.gallery.memory.contentProvider";
    private final static UriMatcher uriMatcher;
    private final static int MEMORY_DIR = 1;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact path memory matches; any other path, including a row id under it, gives
        // NO_MATCH, and getType and query then return null.
        uriMatcher.addURI(AUTHORITY, "memory", MEMORY_DIR);
    }

    private SQLiteDatabase database = null;
    private MemoryDataBaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = MemoryDataBaseHelper.getInstance(getContext());
        database = dbHelper.getWritableDatabase();
        return true;
    }

    public MemoryDataContentProvider() {

    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Always reports 0 rows deleted; nothing is removed.
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MEMORY_DIR:
                // Directory MIME type, telling callers that this URI returns a set of rows.
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".memory";
            default:
                return null;
        }
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case MEMORY_DIR:
                // The caller's projection, selection, arguments and sort order go straight to
                // SQLiteDatabase.query with no grouping; the caller closes the returned cursor.
                Cursor cursor = database.query("memory", projection, selection, selectionArgs, null, null, sortOrder);
                return cursor;
            default:
                break;
        }
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
