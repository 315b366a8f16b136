/*
 * Stores scene-recognition results in a single SQLite table, one row per saved result under an
 * autoincrement id. Callers share one process-wide helper through getInstance and queue rows with
 * saveRecognition. Queued rows reach the database only when flushPending runs, either
 * automatically at a hundred queued rows or when called directly. queryAll exposes the raw rows,
 * and updateRemoveFlags sets remove_flag on every row of the given media ids.
 */
package com.ralsadex.scenerecognize;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecognizeDbHelper extends SQLiteOpenHelper {
    public static final String CATEGORY_SCENERY = "scenery";
    public static final String CATEGORY_TEXT = "text";
    public static final String CATEGORY_FOOD = "food";
    public static final String CATEGORY_NIGHTSCAPE = "nightscape";
    public static final String CATEGORY_PET = "pet";
    public static final String CATEGORY_PLANT = "plant";
    public static final String CATEGORY_HUMAN = "human";
    public static final String CATEGORY_NOTHING = "nothing";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MEDIA_ID = "media_id";
    public static final String COLUMN_NAME_CLASSIFY_ID = "classify_id";
    public static final String COLUMN_CATEGORY_NAME = "category_name";
    public static final String COLUMN_PROBABILITY = "probability";
    public static final String COLUMN_REMOVE_FLAG = "remove_flag";
    public static final String TABLE_SCENE_RECOGNIZE = "sceneRecognize";
    private static final int DB_VERSION = 3;
    private static final String DATABASE_NAME = "sceneRecognize.db";
    private static final int MAX_BATCH_COUNT = 100;
    private static RecognizeDbHelper instance;
    /**
     * Rows waiting to be written; queries do not see them until flushPending commits them.
     */
    private List<ContentValues> pendingValues = new ArrayList<>(MAX_BATCH_COUNT);

    private RecognizeDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    private String buildCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append(TABLE_SCENE_RECOGNIZE);
        sql.append(" (");
        sql.append(COLUMN_NAME_ID);
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append(COLUMN_NAME_MEDIA_ID);
        sql.append(" INTEGER,");
        sql.append(COLUMN_NAME_CLASSIFY_ID);
        sql.append(" INTEGER,");
        sql.append(COLUMN_CATEGORY_NAME);
        sql.append(" TEXT,");
        sql.append(COLUMN_PROBABILITY);
        sql.append(" FLOAT,");
        sql.append(COLUMN_REMOVE_FLAG);
        sql.append(" INTEGER)");
        Log.d("RecognizeDbHelper", "createSceneRecognizeTable: sql=" + sql.toString());
        return sql.toString();
    }

    public static RecognizeDbHelper getInstance(Context context) {
        // The class lock makes the instance be created once even if several threads call first;
        // the application context keeps the helper from holding the caller's context.
        synchronized (RecognizeDbHelper.class) {
            if (instance == null) {
                instance = new RecognizeDbHelper(context.getApplicationContext(), DATABASE_NAME, DB_VERSION);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql());
    }

    /**
     * Any version change discards every stored row by dropping and recreating the table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("RecognizeDbHelper", "do onUpgrade ");
        if (oldVersion == newVersion) {
            return;
        }
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCENE_RECOGNIZE);
        db.execSQL(buildCreateTableSql());
    }

    // Results are buffered and written in batches of MAX_BATCH_COUNT
    void saveRecognition(int mediaId, String categoryName, float probability) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MEDIA_ID, mediaId);
        // A null category is dropped without queueing anything; remove_flag is never put here, so
        // new rows start with it unset.
        if (categoryName == null) {
            return;
        }
        // classify_id is the hash of the lowercased name, so "Food" and "food" get the same id.
        values.put(COLUMN_NAME_CLASSIFY_ID, categoryName.toLowerCase(Locale.ENGLISH).hashCode());
        values.put(COLUMN_CATEGORY_NAME, categoryName);
        values.put(COLUMN_PROBABILITY, probability);
        pendingValues.add(values);
        // Reaching a hundred queued rows writes the whole batch.
        if (pendingValues.size() >= MAX_BATCH_COUNT) {
            flushPending();
        }
    }

    public void flushPending() {
        if (pendingValues.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // All queued rows go in one transaction; the list is cleared only after every insert
            // returns, so an SQLiteException rolls back the partial batch and keeps the rows for
            // the next flush.
            for (ContentValues values : pendingValues) {
                db.insert(TABLE_SCENE_RECOGNIZE, null, values);
            }
            pendingValues.clear();
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
    }

    Cursor queryAll() {
        // Returns every column of every row; the caller owns the cursor and must close it.
        return getReadableDatabase().query(TABLE_SCENE_RECOGNIZE, null, null, null, null, null, null);
    }

    public void updateRemoveFlags(List<Integer> ids, int state) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        // Ids are matched against media_id in pages of 50, each page in its own transaction; 120
        // ids give pages of 50, 50 and 20.
        int pageSize = 50;
        ContentValues values = new ContentValues();
        values.put(COLUMN_REMOVE_FLAG, state);
        for (int i = 0; i < ids.size(); i += pageSize) {
            List<Integer> subIds = ids.subList(i, Math.min(i + pageSize, ids.size()));
            StringBuilder selection = new StringBuilder();
            selection.append(COLUMN_NAME_MEDIA_ID);
            selection.append(" IN (");
            // The Integer values are written straight into the clause, e.g. "media_id IN
            // (4,9,12)"; subIds is never empty because i stays below ids.size().
            selection.append(subIds.get(0));
            for (int j = 1; j < subIds.size(); j++) {
                selection.append(",");
                selection.append(subIds.get(j));
            }
            selection.append(")");
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.update(TABLE_SCENE_RECOGNIZE, values, selection.toString(), null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
