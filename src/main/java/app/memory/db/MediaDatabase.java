package app.memory.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.gallery.data.item.MediaItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The trash of devices before Android 11: one record for each item moved to the trash, holding
 * its original URI and path, the name of its copy in files/Trash, the time of deletion, whether it
 * is a video, its MediaStore id and the other fields of the item as JSON. Records that
 * insertRecord adds are kept until flush writes them in one transaction.
 */
public class MediaDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "trash";
    private static MediaDatabase instance;
    private final Context context;
    private final List<ContentValues> pending = new ArrayList<>();

    private MediaDatabase(Context context) {
        super(context, "gallery_trash.db", null, 1);
        this.context = context;
    }

    public static synchronized MediaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (media_store_id INTEGER, uri TEXT, path TEXT,"
                + " trash_name TEXT, date_deleted INTEGER, type INTEGER, extra_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertRecord(String uri, String path, String trashName, long dateDeleted,
                                          int type, String extraInfo, int mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_store_id", mediaId);
        values.put("uri", uri);
        values.put("path", path);
        values.put("trash_name", trashName);
        values.put("date_deleted", dateDeleted);
        values.put("type", type);
        values.put("extra_info", extraInfo);
        pending.add(values);
    }

    public void addTrashRecord(String uri, String path, String trashName, long dateDeleted,
                               int type, String extraInfo, int mediaId) {
        insertRecord(uri, path, trashName, dateDeleted, type, extraInfo, mediaId);
    }

    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : pending) {
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            pending.clear();
        }
    }

    public void flushPending() {
        flush();
    }

    /** Deletes the records that the selection (media_store_id = n OR ...) names. */
    public void deleteRecords(StringBuilder selection) {
        getWritableDatabase().delete(TABLE, selection.toString(), null);
    }

    public void deleteWhere(StringBuilder selection) {
        deleteRecords(selection);
    }

    /** Every record, the latest deletion first. */
    public Cursor queryAll() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "date_deleted DESC");
    }

    public Cursor queryTrashItems() {
        return queryAll();
    }

    /** The fields of the item that a trash record keeps besides its own columns. */
    public static String buildExtraInfo(MediaItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("mime_type", item.getMimeType());
            json.put("width", item.getWidth());
            json.put("height", item.getHeight());
            json.put("orientation", item.getOrientation());
            json.put("duration", item.getDuration());
            json.put("date_taken", item.getDateTaken());
            json.put("date_modified", item.getDateModified());
            json.put("date_added", item.getDateAdd());
            json.put("size", item.getFileSize());
            json.put("bucket_id", item.getBuckedId());
            json.put("bucket_name", item.getBucketName());
            json.put("latitude", item.getLocationLatitude());
            json.put("longitude", item.getLocationLongitude());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static String getRecordExtra(MediaItem item) {
        return buildExtraInfo(item);
    }

    /**
     * The trashed item of the cursor's current record: its file is the copy in files/Trash, its
     * title the path that a restore puts it back to.
     */
    public static MediaItem createMediaItem(Context context, Cursor cursor) {
        MediaItem item = new MediaItem();
        item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("media_store_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("path")));
        item.setFilePath(context.getFilesDir().getAbsolutePath() + "/Trash" + File.separator
                + cursor.getString(cursor.getColumnIndexOrThrow("trash_name")));
        item.setDeleteTime(cursor.getLong(cursor.getColumnIndexOrThrow("date_deleted")));
        item.setIsVideo(cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 1);
        item.setTrashed(true);
        String extra = cursor.getString(cursor.getColumnIndexOrThrow("extra_info"));
        if (extra != null) {
            try {
                JSONObject json = new JSONObject(extra);
                item.setMimeType(json.optString("mime_type", null));
                item.setWidth(json.optInt("width"));
                item.setHeight(json.optInt("height"));
                item.setOrientation(json.optInt("orientation"));
                item.setDuration(json.optInt("duration"));
                item.setDateTaken(json.optLong("date_taken"));
                item.setDateModified(json.optLong("date_modified"));
                item.setDateAdd(json.optLong("date_added"));
                item.setFileSize(json.optLong("size"));
                item.setBuckedId(json.optLong("bucket_id"));
                item.setBucketName(json.optString("bucket_name", null));
                item.setLocationLatitude(json.optDouble("latitude"));
                item.setLocationLongitude(json.optDouble("longitude"));
            } catch (JSONException e) {
                // A record without readable extras keeps only its columns.
            }
        }
        return item;
    }
}
