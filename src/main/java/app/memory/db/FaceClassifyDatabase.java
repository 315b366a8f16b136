/*
 * Stores one row per detected face in a single SQLite table, holding the face's group (classify
 * id), source media item, name, embedding and pose blobs, best-face marker and thumbnail, and
 * modify and hide flags. A single instance, built when the class is first initialised, serves all
 * callers. It either writes at once or queues inserts and face-keyed updates in memory until 50
 * build up or a flush method is called. Bulk changes by id list are split into chunks of 50 ids,
 * each written as one IN clause in its own transaction. Beside the database it keeps three
 * integers in the package-named SharedPreferences file: an embedding version set on creation and
 * upgrade, and a last and max updated id that upgrade resets.
 */
package app.memory.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import java.util.ArrayList;
import java.util.List;

public class FaceClassifyDatabase extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file; getDatabaseVersion
     * returns it and onCreate stores it as the embedding version.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "FaceDataClassify.db";
    private static final String TABLE_FACE_CLASSIFY = "classify";

    private static final String FACE_ID = "face_id";
    private static final String MEDIAITEM_ID = "mediaitem_id";
    private static final String CLASSIFY_ID = "classify_id";
    private static final String FACE_NAME = "face_name";
    private static final String EMBEDDING = "embedding";
    private static final String MODIFY_FLAG = "modify_flag";
    private static final String POSE = "pose";
    private static final String BESTFACE_FLAG = "bestFacecInClassified_flag";
    private static final String BESTFACE_THUMB = "bestFaceInClassifiedThumbnail";
    private static final String HIDE_FLAG = "hide_flag";

    /**
     * Keys in the SharedPreferences file named after the package; every getter and setter below
     * opens that file afresh on each call.
     */
    private static final String SHARED_KEY_EMBEDDING_VERSION = "db_version_update_embedding";
    private static final String SHARED_KEY_MAX_UPDATED_ID = "max_updated_id";
    private static final String SHARED_KEY_LAST_UPDATED_ID = "last_updated_id";

    /**
     * Created eagerly when the class initialises, so CommonsConfig.getContext() must already
     * return a usable context at that moment; that one context is kept and used for all later
     * preference access.
     */
    @SuppressLint("StaticFieldLeak")
    private static final FaceClassifyDatabase instance = new FaceClassifyDatabase();

    private Context context;
    /**
     * Read only by queryAll and queryAllFaces, which return null instead of a cursor while it is
     * true.
     */
    private boolean closed;

    // Inserts and updates are queued and written in batches of 50 inside one transaction.
    private ArrayList<ContentValues> pendingInserts = new ArrayList<>(50);
    /**
     * Each entry carries its own values and where clause, so both kinds of queued update share one
     * batch and run in the order they were queued.
     */
    private ArrayList<PendingUpdate> pendingUpdates = new ArrayList<>(50);

    /**
     * Constructing the helper does not open the file; the database is created or upgraded on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    private FaceClassifyDatabase() {
        super(CommonsConfig.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = CommonsConfig.getContext();
    }

    public static FaceClassifyDatabase getInstance() {
        return instance;
    }

    /**
     * Matches by classify_id, so a rename sets the name on every face in the group. A null
     * faceName or a zero flag leaves that column unchanged, so zero can't be written through here;
     * if both are skipped the values are empty and SQLiteDatabase.update throws
     * IllegalArgumentException.
     */
    public void updateClassify(int classifyId, String faceName, int flag) {
        ContentValues values = new ContentValues();
        String[] whereArgs = {String.valueOf(classifyId)};
        if (faceName != null) {
            values.put(FACE_NAME, faceName);
        }

        if (flag != 0) {
            values.put(MODIFY_FLAG, flag);
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.update(TABLE_FACE_CLASSIFY, values, CLASSIFY_ID + "=?", whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * classIds is pasted after the where keyword as raw SQL: for example classify_id IN (3,4) with
     * flag 2 runs update classify set modify_flag = 2 where classify_id IN (3,4). It must be a
     * complete condition or execSQL throws.
     */
    public void updateModifyFlag(StringBuilder classIds, int flag) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update " + TABLE_FACE_CLASSIFY + " set " + MODIFY_FLAG + " = " + flag + " where " + classIds);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes one full row at once, outside any batch, and returns the new _ID, or -1 if the insert
     * fails; face_name and hide_flag stay NULL.
     */
    public long insertClassify(int faceId, long classifyId, int mediaItemId, byte[] embedding, int flag, byte[] pose, int bestFaceFlag, byte[] bestFaceThumb) {
        ContentValues values = new ContentValues();
        values.put(FACE_ID, faceId);
        values.put(CLASSIFY_ID, classifyId);
        values.put(MEDIAITEM_ID, mediaItemId);
        values.put(EMBEDDING, embedding);
        values.put(MODIFY_FLAG, flag);
        values.put(POSE, pose);
        values.put(BESTFACE_FLAG, bestFaceFlag);
        values.put(BESTFACE_THUMB, bestFaceThumb);
        SQLiteDatabase db = getWritableDatabase();
        return db.insert(TABLE_FACE_CLASSIFY, null, values);
    }

    /**
     * Queues a row without embedding, pose or thumbnail, so those columns stay NULL until
     * updateEmbedding or queueBestFaceUpdate fills them. Rows below the batch size stay in memory
     * until flushInserts runs; the 50th queued call writes all 50 at once.
     */
    public void queueInsert(int faceId, long classifyId, int mediaItemId, int flag, int bestFaceFlag) {
        ContentValues values = new ContentValues();
        values.put(FACE_ID, faceId);
        values.put(CLASSIFY_ID, classifyId);
        values.put(MEDIAITEM_ID, mediaItemId);
        values.put(MODIFY_FLAG, flag);
        values.put(BESTFACE_FLAG, bestFaceFlag);
        pendingInserts.add(values);
        if (pendingInserts.size() >= 50) {
            flushInserts();
        }
    }

    /**
     * Matches by face_id, so every row for that face moves to classifyId; the write waits in the
     * shared update queue, and the 50th entry of either update kind flushes the whole queue.
     */
    public void queueClassifyUpdate(int faceId, int classifyId) {
        ContentValues values = new ContentValues();
        values.put(CLASSIFY_ID, classifyId);
        String[] whereArgs = {String.valueOf(faceId)};
        PendingUpdate update = new PendingUpdate();
        update.values = values;
        update.whereClause = FACE_ID + "=?";
        update.whereArgs = whereArgs;
        pendingUpdates.add(update);
        if (pendingUpdates.size() >= 50) {
            flushUpdates();
        }
    }

    /**
     * Shares the queue with queueClassifyUpdate, so if both are queued for one face they are
     * applied in call order within the same flush.
     */
    public void queueBestFaceUpdate(int faceId, int bestFaceFlag, byte[] bestFaceThumb) {
        ContentValues values = new ContentValues();
        values.put(BESTFACE_FLAG, bestFaceFlag);
        values.put(BESTFACE_THUMB, bestFaceThumb);
        String[] whereArgs = {String.valueOf(faceId)};
        PendingUpdate update = new PendingUpdate();
        update.values = values;
        update.whereClause = FACE_ID + "=?";
        update.whereArgs = whereArgs;
        pendingUpdates.add(update);
        if (pendingUpdates.size() >= 50) {
            flushUpdates();
        }
    }

    /**
     * Runs as a single statement without an explicit transaction and returns how many rows were
     * removed, zero if none matched.
     */
    public int deleteByMediaItem(long mediaId) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_FACE_CLASSIFY, MEDIAITEM_ID + " = ?", new String[]{String.valueOf(mediaId)});
    }

    /**
     * The where text is used as-is, the same way as in updateModifyFlag; an empty builder leaves
     * nothing after the where keyword, which SQLite rejects as a syntax error.
     */
    public void deleteWhere(StringBuilder where) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from " + TABLE_FACE_CLASSIFY + " where " + where);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void flushInserts() {
        // An empty queue returns before the database is opened, so calling this often costs
        // little.
        if (pendingInserts.size() == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : pendingInserts) {
                db.insert(TABLE_FACE_CLASSIFY, null, values);
            }
            // Clearing inside the try means that if anything throws mid-loop the transaction rolls
            // back and the queue keeps its rows for the next flush.
            pendingInserts.clear();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void flushUpdates() {
        if (pendingUpdates.size() == 0) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PendingUpdate update : pendingUpdates) {
                db.update(TABLE_FACE_CLASSIFY, update.values, update.whereClause, update.whereArgs);
            }
            // Same order as in flushInserts: the queue is emptied only after every update has run,
            // before the transaction is marked successful.
            pendingUpdates.clear();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every column, blobs included, or null while closed is set; the caller owns the
     * cursor and must close it.
     */
    public Cursor queryAll() {
        if (closed) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_FACE_CLASSIFY, null, null, null, null, null, null);
    }

    /**
     * Leaves out the embedding, pose and thumbnail blobs so rows stay small when only grouping
     * data is needed; the null and cursor-ownership rules of queryAll apply.
     */
    public Cursor queryAllFaces() {
        if (closed) {
            return null;
        }
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TABLE_FACE_CLASSIFY,
                new String[]{FACE_ID, MEDIAITEM_ID, CLASSIFY_ID, FACE_NAME, BESTFACE_FLAG, MODIFY_FLAG, HIDE_FLAG},
                null, null, null, null, null);
    }

    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Reads 0 until the key is first written, which only onCreate, onUpgrade and
     * setEmbeddingVersion do.
     */
    public int getEmbeddingVersion() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_KEY_EMBEDDING_VERSION, 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("FaceDatabaseHelper", "onCreate");
        // _ID is the only key; face_id carries no unique constraint, so several rows may share one
        // face_id and each face-keyed update touches all of them.
        db.execSQL("CREATE TABLE " + TABLE_FACE_CLASSIFY + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + FACE_ID + " INTEGER,"
                + CLASSIFY_ID + " INTEGER,"
                + MEDIAITEM_ID + " INTEGER,"
                + FACE_NAME + " TEXT,"
                + EMBEDDING + " BLOB,"
                + MODIFY_FLAG + " INTEGER,"
                + BESTFACE_FLAG + " INTEGER,"
                + POSE + " BLOB,"
                + BESTFACE_THUMB + " BLOB, "
                + HIDE_FLAG + " INTEGER"
                + ");");

        // A fresh table starts with embedding version equal to DATABASE_VERSION (3), so
        // getEmbeddingVersion and getDatabaseVersion match; the two updated-id keys are not
        // written here and read as 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_KEY_EMBEDDING_VERSION, DATABASE_VERSION).apply();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("FaceDatabaseHelper", "Dev publish onDowngrade: old=" + oldVersion + ",new=" + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("FaceDatabaseHelper", "do onUpgrade success");
        if (oldVersion == newVersion) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Each apply() updates the in-memory preferences at once and saves to disk in the
        // background, so readers in this process see the new values immediately.
        sharedPreferences.edit().putInt(SHARED_KEY_EMBEDDING_VERSION, oldVersion).apply();
        sharedPreferences.edit().putInt(SHARED_KEY_MAX_UPDATED_ID, -1).apply();
        sharedPreferences.edit().putInt(SHARED_KEY_LAST_UPDATED_ID, 0).apply();
    }

    public int getLastUpdatedId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_KEY_LAST_UPDATED_ID, 0);
    }

    /**
     * Defaults to 0 when unset, while onUpgrade writes -1, so a fresh install reads 0 and a
     * just-upgraded one reads -1 until setMaxUpdatedId is called.
     */
    public int getMaxUpdatedId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SHARED_KEY_MAX_UPDATED_ID, 0);
    }

    /**
     * Matches by classify_id. With 120 ids the loop runs at startId 0, 50 and 100 with numToUpdate
     * 50, 50 and 20, giving three UPDATEs; each chunk commits on its own, so a throw in a later
     * chunk leaves earlier ones applied.
     */
    public void updateHideFlags(List<Integer> classifyIds, int hideFlag) {
        if (classifyIds == null || classifyIds.size() == 0) {
            return;
        }

        int numInQuery = 50;
        for (int startId = 0; startId < classifyIds.size(); startId += numInQuery) {
            int numToUpdate = Math.min(numInQuery, classifyIds.size() - startId);
            // subList is a view of the caller's list, so that list must not be structurally
            // changed while this loop runs.
            List<Integer> sublist = classifyIds.subList(startId, startId + numToUpdate);

            StringBuilder queryBuilder = new StringBuilder();
            // Ids are appended as number text rather than bound, which is why update is passed
            // null whereArgs; numToUpdate is at least 1, so get(0) always exists.
            queryBuilder.append(CLASSIFY_ID).append(" IN (").append(sublist.get(0));
            for (int i = 1; i < sublist.size(); i++) {
                queryBuilder.append(",").append(sublist.get(i));
            }
            queryBuilder.append(")");

            ContentValues values = new ContentValues();
            values.put(HIDE_FLAG, hideFlag);
            String whereClause = queryBuilder.toString();
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.update(TABLE_FACE_CLASSIFY, values, whereClause, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Every row whose classify_id is in ids, meaning every face of those groups, moves to
     * newClassifyId with its name set to an empty string and hide_flag to 1 or 0. One values
     * object serves all chunks of 50.
     */
    public void resetClassifyByIds(List<Integer> ids, int newClassifyId, boolean isHidden) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CLASSIFY_ID, newClassifyId);
        values.put(FACE_NAME, "");
        if (isHidden) {
            values.put(HIDE_FLAG, 1);
        } else {
            values.put(HIDE_FLAG, 0);
        }

        int numInQuery = 50;
        for (int startId = 0; startId < ids.size(); startId += numInQuery) {
            int numToUpdate = Math.min(numInQuery, ids.size() - startId);
            List<Integer> sublist = ids.subList(startId, startId + numToUpdate);

            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(CLASSIFY_ID).append(" IN (").append(sublist.get(0));
            for (int i = 1; i < sublist.size(); i++) {
                queryBuilder.append(",").append(sublist.get(i));
            }
            queryBuilder.append(")");

            String whereClause = queryBuilder.toString();
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.update(TABLE_FACE_CLASSIFY, values, whereClause, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns all columns for rows with this face_id; the caller closes the cursor. Unlike the two
     * query methods above it does not check closed.
     */
    public Cursor queryByFaceId(int faceId) {
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_FACE_CLASSIFY, null, FACE_ID + "  = ? ", new String[]{String.valueOf(faceId)}, null, null, null);
    }

    /**
     * Keyed on face_id taken from each FaceItem, unlike the two methods above that key on
     * classify_id; every listed face gets the same classify_id -3, in chunks of 50 as in
     * updateHideFlags.
     */
    public void markFacesUnclassified(List<FaceItem> faces) {
        if (faces == null || faces.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(CLASSIFY_ID, -3);

        int numInQuery = 50;
        for (int startId = 0; startId < faces.size(); startId += numInQuery) {
            int numToUpdate = Math.min(numInQuery, faces.size() - startId);
            List<FaceItem> sublist = faces.subList(startId, startId + numToUpdate);

            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(FACE_ID).append(" IN (").append(sublist.get(0).getFaceId());
            for (int i = 1; i < sublist.size(); i++) {
                queryBuilder.append(",").append(sublist.get(i).getFaceId());
            }
            queryBuilder.append(")");

            String whereClause = queryBuilder.toString();
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.update(TABLE_FACE_CLASSIFY, values, whereClause, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Overwrites the value set by onCreate or onUpgrade; the change is visible in memory at once
     * and saved in the background.
     */
    public void setEmbeddingVersion(int version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_KEY_EMBEDDING_VERSION, version).apply();
    }

    /**
     * Stored exactly as given, with no comparison against the max updated id.
     */
    public void setLastUpdatedId(int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_KEY_LAST_UPDATED_ID, id).apply();
    }

    public void setMaxUpdatedId(int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SHARED_KEY_MAX_UPDATED_ID, id).apply();
    }

    /**
     * Writes immediately instead of through the queue and replaces the embedding on every row with
     * this face_id; queued updates for the same face are not flushed first.
     */
    public void updateEmbedding(int faceId, byte[] embedding) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(EMBEDDING, embedding);
        db.update(TABLE_FACE_CLASSIFY, contentValues, FACE_ID + "=?", new String[]{String.valueOf(faceId)});
    }

    /**
     * One queued update; both queue methods give it a where clause with a ? placeholder filled
     * from whereArgs.
     */
    private static class PendingUpdate {
        ContentValues values;
        String whereClause;
        String[] whereArgs;
    }
}
