package com.ralsadex.gallery.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import analytics.EventTracker;
import app.media.files.MediaPathUtils;
import app.mediastore.DataManager;
import app.res.AppContextHolder;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.PermissionUtils;
import router.RouterHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.BooleanSupplier;

/**
 * The device's media store for the start and the tests: Robolectric has none, so this provider keeps
 * MediaStore's "files" rows in SQLite under the "media" authority, and {@link #addImage} writes a real
 * image file and inserts its row through the ContentResolver, as the camera's scan would.
 */
public class TestMediaStore extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_EXPIRES,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.RESOLUTION, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.IS_TRASHED,
            MediaStore.MediaColumns.IS_FAVORITE, MediaStore.MediaColumns.VOLUME_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE, "latitude", "longitude");
    private SQLiteDatabase db;
    /** The last trash or delete request that MediaStore made, waiting for the user's answer. */
    private static Bundle lastRequest;

    /** Registers the provider for the "media" authority of the running Robolectric application. */
    /** What GalleryApplication sets up before any screen asks for data, then the media store. */
    public static void installForApp(Application app) {
        AppContextHolder.instance.setContext(app);
        CommonsConfig.setContext(app);
        RouterHelper.init(app);
        EventTracker.Companion.init(app);
        install();
    }

    public static void install() {
        // The main screen queues the explore detection 10 s on: one queued by an earlier test would
        // classify that test's media into this test's data.
        try {
            WorkManager.getInstance(ApplicationProvider.getApplicationContext()).cancelAllWork().getResult().get();
        } catch (IllegalStateException | InterruptedException | ExecutionException notStarted) {
            // no main screen has started WorkManager yet
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(TestMediaStore.class).create(info);
    }

    /**
     * Writes a w x h JPEG of one colour to DCIM/<folder>/<name> and inserts its row. DCIM is the one
     * the app read when its path class loaded: Robolectric gives each test a new storage folder, while
     * the app keeps the first, so a test after another finds its files where the app looks.
     */
    public static Uri addImage(Context context, String folder, String name, int color, long dateTaken)
            throws IOException {
        File dir = new File(MediaPathUtils.getDcimPath(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.WIDTH, 64);
        values.put(MediaStore.MediaColumns.HEIGHT, 48);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken / 1000);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS.subList(1, COLUMNS.size())) {
            sql.append(", ").append(column);
        }
        db.execSQL(sql.append(")").toString());
        return true;
    }

    /** As the system's provider does, a change on a named volume is told on "external" too. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        List<String> path = uri.getPathSegments();
        if (!path.isEmpty() && !"external".equals(path.get(0))) {
            getContext().getContentResolver().notifyChange(Uri.withAppendedPath(Uri.parse("content://media/external"),
                    String.join("/", path.subList(1, path.size()))), null);
        }
    }

    /** images, video or any file, and the row id when the uri ends in one. */
    private static String where(Uri uri, String selection) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        StringBuilder where = new StringBuilder("1");
        if (path.contains("/images/")) {
            where.append(" AND media_type = ").append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (path.contains("/video/")) {
            where.append(" AND media_type = ").append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ").append(last);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            where.append(" AND (").append(selection).append(")");
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            // the legacy thumbnails table, as on the system: no thumbnail made, so a reader opens the picture itself
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns._ID} : projection);
        }
        String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection.clone();
        for (int i = 0; i < columns.length; i++) {
            if (!COLUMNS.contains(columns[i]) && !columns[i].contains("(") && !columns[i].contains(" ")) {
                columns[i] = "NULL AS " + columns[i];
            }
        }
        Cursor cursor = db.query("files", columns, where(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (!row.containsKey(MediaStore.Files.FileColumns.MEDIA_TYPE)) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, path.contains("/video/")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        String data = row.getAsString(MediaStore.MediaColumns.DATA);
        if (data != null) {
            File file = new File(data);
            File parent = file.getParentFile();
            String name = file.getName();
            if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            }
            if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
                row.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            }
            if (parent != null && !row.containsKey(MediaStore.MediaColumns.BUCKET_ID)) {
                row.put(MediaStore.MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase().hashCode());
                row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
            }
        }
        for (String key : values.keySet()) {
            if (!COLUMNS.contains(key)) {
                row.remove(key);
            }
        }
        long id = db.insert("files", null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        for (String key : values.keySet()) {
            if (!COLUMNS.contains(key)) {
                row.remove(key);
            }
        }
        int count = row.size() == 0 ? 0 : db.update("files", row, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("files", where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** The row's file for a reader or a writer; a row made without _data gets RELATIVE_PATH/DISPLAY_NAME. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME};
        File file;
        try (Cursor c = query(uri, cols, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            file = c.getString(0) != null ? new File(c.getString(0))
                    : new File(new File(Environment.getExternalStorageDirectory(), String.valueOf(c.getString(1))), c.getString(2));
        }
        if (!mode.equals("r")) {
            file.getParentFile().mkdirs();
            ContentValues data = new ContentValues();
            data.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            db.update("files", data, where(uri, null), null);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.createTrashRequest / createDeleteRequest: the system's confirmation screen to start for a result. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!method.startsWith("create_")) {
            return null;
        }
        lastRequest = extras;
        lastRequest.putString("method", method);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /**
     * The user allows the last request, as the system's screen then does: the values are written, or the rows deleted;
     * a write request grants access only. A trashed row expires in 30 days (a restored one never) and its file is
     * renamed out of sight to .trashed-&lt;expiry&gt;-&lt;name&gt; (and back when restored), as the system does.
     */
    public static void allowLastRequest(Context context) {
        ClipData uris = lastRequest.getParcelable("clip_data");
        ContentValues values = lastRequest.getParcelable("content_values");
        for (int i = 0; i < uris.getItemCount(); i++) {
            Uri uri = uris.getItemAt(i).getUri();
            if (lastRequest.getString("method").contains("delete")) {
                context.getContentResolver().delete(uri, null, null);
                continue;
            }
            if (values == null) {
                continue; // a write request only grants write access
            }
            ContentValues row = new ContentValues(values);
            Integer trash = values.getAsInteger(MediaStore.MediaColumns.IS_TRASHED);
            long expires = System.currentTimeMillis() / 1000 + 30 * 86400L;
            if (trash != null && trash == 1) {
                row.put(MediaStore.MediaColumns.DATE_EXPIRES, expires);
            } else if (trash != null) {
                row.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            }
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                File file = trash != null && c.moveToFirst() && c.getString(0) != null ? new File(c.getString(0)) : null;
                if (file != null) {
                    String name = trash == 1 ? ".trashed-" + expires + "-" + file.getName()
                            : file.getName().replaceFirst("^\\.trashed-\\d+-", "");
                    File moved = new File(file.getParentFile(), name);
                    if (file.renameTo(moved)) {
                        row.put(MediaStore.MediaColumns.DATA, moved.getPath());
                    }
                }
            }
            context.getContentResolver().update(uri, row, null, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/media";
    }

    /**
     * The device's media scanner, for a test's {@code @Config(shadows = ...)} (Robolectric's only records the paths):
     * a scanned file gets its row in the media store, or has it updated, and then the callback is called.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            ContentResolver resolver = context.getContentResolver();
            for (String path : paths) {
                File file = new File(path);
                String mime = URLConnection.guessContentTypeFromName(path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                Uri table = mime != null && mime.startsWith("video/")
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri = null;
                try (Cursor c = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
                    if (c.moveToFirst()) {
                        uri = ContentUris.withAppendedId(table, c.getLong(0));
                        resolver.update(uri, values, null, null);
                    }
                }
                if (uri == null && file.exists()) {
                    uri = resolver.insert(table, values);
                }
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }

    /** Idles the main looper until done holds (20 s of its clock, 10 s of real time, at the most), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A finger's tap at the middle of a view, through the window that it is in. */
    public static void tap(Window window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View decor = window.getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Grants the media permissions and starts a fresh load of DataManager, which outlives the test. */
    public static DataManager reloadData(Application app) {
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions());
        DataManager dataManager = DataManager.getInstance();
        dataManager.initData();
        dataManager.refreshData();
        return dataManager;
    }

    /** The items' titles, in order. */
    public static List<String> titles(List<MediaItem> items) {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
