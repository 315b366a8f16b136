/*
 * Stores "memory" records in one SQLite table and derives from them the single picture a
 * home-screen widget should show. Each record holds a unique memory id, JSON-encoded lists of
 * media ids, titles, theme, music and a soft-delete flag. Every write method updates an existing
 * row keyed by memory_id inside a transaction that commits only when a row matched; on success
 * most of them rebuild the widget item through queryMemoryWidgetData and hand it to
 * WidgetItemHolder before signalling the widget. Removing the last media id from a memory
 * soft-deletes it, which drops it from queryAllMemoryIds and so from the widget rotation. Rotation
 * state lives in WidgetPrefs plus one static flag, so results depend on the order of calls.
 */
package app.memory.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.data.item.MemoryWidgetItem;
import com.ralsadex.gallery.data.item.WidgetItemHolder;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.WidgetPrefs;

import app.mediastore.QuanoViaDataManager;
import app.media.files.FileUtils;
import router.RouterHelper;
import app.widget.UpdateWidgetRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemoryDataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "MemoryDataBaseHelper";
    /**
     * Single shared helper created lazily by getInstance; the widget methods below also fetch it
     * through getInstance instead of using this, which gives the same object.
     */
    private static MemoryDataBaseHelper instance;
    private static final String DATABASE_NAME = "MemoryData.db";
    /**
     * Any change to this number makes onUpgrade drop and recreate the table, discarding every
     * stored memory.
     */
    private static final int VERSION = 5;
    private static final String TABLE_NAME = "memory";

    /**
     * Column names of the memory table; MEMORY_ID is the key every query and update matches on,
     * while _id is only the SQLite row id.
     */
    private static final String ID = "_id";
    private static final String MEMORY_ID = "memory_id";
    private static final String MEMORY_CREATE_PATH = "memory_create_path";
    /**
     * Both id columns hold a JSON array of integers such as [12,40,7], stored as the bytes of its
     * string form.
     */
    private static final String MEM_MEDIA_ITEM_IDS = "media_item_ids";
    private static final String MEM_DELETED_MEDIA_ITEM_IDS = "memory_deleted_media_item_ids";
    private static final String MEM_MAIN_TITLE = "memory_main_title";
    private static final String MEM_SUB_TITLE = "memory_sub_title";
    private static final String MEM_HAS_MAIN_TITLE = "has_main_title";
    private static final String MEM_HAS_SUB_TITLE = "has_sub_title";
    private static final String MEM_THEME_ID = "memory_theme_id";
    private static final String MEM_THEME_NAME = "memory_theme_name";
    private static final String MEM_MUSIC_TYPE = "memory_music_type";
    private static final String MEM_MUSIC_PATH = "memory_music_path";
    private static final String MEM_DELETE_FLAG = "memory_delete_flag";

    /**
     * WidgetPrefs keys for the widget rotation: whether the first memory should still be shown,
     * whether the current memory's pictures have been cycled through so a new memory may be
     * picked, and the list position of the memory last chosen.
     */
    private static final String IS_FIRST_TIME_TO_WIDGET_OF_MEMORY = "is_first_time_to_widget_of_memories";
    private static final String SINGLE_WIDGET_LOOP_END_OF_MEMORY = "single_widget_loop_end_of_memory";
    private static final String INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY = "invoked_widget_memory_item_of_memory";




    private MemoryDataBaseHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * The context from the first call is the one handed to SQLiteOpenHelper; later calls return
     * the same helper whatever context they pass. The second null check inside the lock stops two
     * threads that both saw null from creating two helpers.
     */
    public static MemoryDataBaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryDataBaseHelper.class) {
                if (instance == null) {
                    instance = new MemoryDataBaseHelper(context, DATABASE_NAME, null, VERSION);
                }
            }
        }
        return instance;
    }


    /**
     * memory_id is UNIQUE, so at most one row matches the "memory_id = ?" clauses used throughout;
     * sub title is NOT NULL and is the sort key of both list queries.
     */
    private String createMemoryTableSql() {
        StringBuilder memoryBuilder = new StringBuilder();
        memoryBuilder.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append(" (")
                .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(MEMORY_ID).append(" INTEGER NOT NULL UNIQUE,")
                .append(MEMORY_CREATE_PATH).append(" TEXT,")
                .append(MEM_MEDIA_ITEM_IDS).append(" BLOB,")
                .append(MEM_DELETED_MEDIA_ITEM_IDS).append(" BLOB,")
                .append(MEM_MAIN_TITLE).append(" TEXT,")
                .append(MEM_SUB_TITLE).append(" TEXT NOT NULL,")
                .append(MEM_HAS_MAIN_TITLE).append(" INTEGER DEFAULT 1,")
                .append(MEM_HAS_SUB_TITLE).append(" INTEGER DEFAULT 1,")
                .append(MEM_THEME_ID).append(" INTEGER DEFAULT 0,")
                .append(MEM_THEME_NAME).append(" TEXT,")
                .append(MEM_MUSIC_TYPE).append(" INTEGER,")
                .append(MEM_MUSIC_PATH).append(" TEXT,")
                .append(MEM_DELETE_FLAG).append(" INTEGER DEFAULT 0)");

        return memoryBuilder.toString();
    }

    /**
     * Runs in its own transaction on the database handed in by onUpgrade.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        db.beginTransaction();
        try {
            db.execSQL("drop table if exists " + tableName);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建 memory table
        db.execSQL(createMemoryTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //数据库版本未修改，无需处理
        if (oldVersion == newVersion) {
            return;
        }
        // Upgrading keeps no data: the old table is dropped and an empty one is built from the
        // current schema.
        dropTable(db, TABLE_NAME);
        db.execSQL(createMemoryTableSql());


    }


    /**
     * Sets the creation path of one memory; when no row has this memory id the transaction ends
     * without being marked successful, so nothing is written. Unlike most writers here, it sends
     * no widget update.
     */
    public void saveMemoryPath(final long memoryId, String path) {
        Log.d(TAG, "saveMemoryPathByMemoryId: ");
        ContentValues values = new ContentValues();
        values.put(MEMORY_CREATE_PATH, path);
        String where = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the media ids of one memory decoded from its JSON blob, or an empty list when the
     * row is missing or its blob has no bytes. Since memory_id is unique there is at most one row
     * to read. The result is a fresh mutable ArrayList, which the add and remove methods edit
     * before writing it back.
     */
    public ArrayList<Integer> queryMediaItemIds(final long memoryId) {
        Log.d(TAG, "queryMediaItemsByMemoryId: ");
        String[] columns = {MEM_MEDIA_ITEM_IDS};
        String selection = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor memoryCursor = db.query(TABLE_NAME, columns, selection, whereArgs, null, null, null);
            try {
                if (memoryCursor.moveToFirst()) {
                    do {
                        int memMediaItemIdsIndex = memoryCursor.getColumnIndex(MEM_MEDIA_ITEM_IDS);
                        byte[] buffer = memoryCursor.getBlob(memMediaItemIdsIndex);
                        if (buffer.length > 0) {
                            // new String(buffer) decodes with the platform default charset, the
                            // same one getBytes() uses in the writers.
                            String mediaItemsIds = new String(buffer);
                            Gson gson = new Gson();
                            //将Json字符串转为 ArrayList<Integer>
                            ArrayList<Integer> mediaItemIds = gson.fromJson(mediaItemsIds, new TypeToken<ArrayList<Integer>>() {
                            }.getType());
                            return mediaItemIds;
                        }
                    } while (memoryCursor.moveToNext());
                }
            } finally {
                if (memoryCursor != null) {
                    memoryCursor.close();
                }
            }
        } finally {
            db.endTransaction();
        }
        return new ArrayList<>();
    }


    /**
     * Soft-deletes one memory by setting its delete flag to 1; the row stays, but
     * queryAllMemoryIds no longer returns it. Only when a row was updated does it refresh the
     * widget and then notify the listener, so the listener must be non-null in that case.
     */
    public void deleteMemory(long memoryId, QuanoViaDataManager.DataChangeListener dataChangeListener) {
        Log.d(TAG, "deleteMemoryData: ");
        boolean updateSuccess = false;
        ContentValues values = new ContentValues();
        values.put(MEM_DELETE_FLAG, 1);
        String whereClause = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, whereClause, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess) {
            sendUpdateWidgetBroadcast();
            dataChangeListener.onDataChanged();
        }
    }

    /**
     * Same soft delete as deleteMemory, for callers that have no listener: only the widget refresh
     * follows a successful update.
     */
    private void markMemoryDeleted(long memoryId) {
        Log.d(TAG, "deleteMemoryData: ");
        boolean updateSuccess = false;
        ContentValues values = new ContentValues();
        values.put(MEM_DELETE_FLAG, 1);
        String whereClause = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, whereClause, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess) {
            sendUpdateWidgetBroadcast();
        }
    }


    /**
     * Returns every row, soft-deleted ones included, ordered by sub title descending; the cursor
     * stays open for the caller to close.
     */
    public Cursor queryAllMemories() {
        Log.d(TAG, "queryAllMemoryData: ");
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
        return db.query(TABLE_NAME, null, whereClause,
                whereArgs, null, null, MEM_SUB_TITLE + " desc");
    }



    /**
     * Lists the memory ids whose delete flag is 0, ordered by sub title descending; this order
     * fixes the list positions that queryMemoryWidgetData stores and reads back. For example, rows
     * with sub titles "B" (id 3) and "A" (id 9) give [3, 9].
     */
    public List<Integer> queryAllMemoryIds() {
        List<Integer> idList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        String[] columns = {MEMORY_ID};

        Cursor cursor = db.query(TABLE_NAME, columns, MEM_DELETE_FLAG + "= ?", new String[]{String.valueOf(0)}, null,
                null, MEM_SUB_TITLE + " desc");
        try {
            int idIndex = cursor.getColumnIndexOrThrow(MEMORY_ID);
            if (cursor.moveToFirst()) {
                do {
                    idList.add(cursor.getInt(idIndex));
                } while (cursor.moveToNext());
            }
            for (int num : idList) {
                Log.d(TAG, "queryAllMemoryId: = " + num);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return idList;
    }


    /**
     * Removes the given ids from a memory's stored list, one matching entry per id, and writes the
     * remainder back. With stored [4,7,9] and ids [7,8], 8 is not found and [4,9] is written. If
     * nothing is left, an empty list is written and the memory is then soft-deleted.
     */
    public void removeMediaIdsFromMemory(final long memoryId, List<Integer> mediaIds) {
        Log.d(TAG, "removeMediaIdsFromMemory: ");
        boolean updateSuccess = false;
        // The read happens in its own transaction, separate from the write below.
        ArrayList<Integer> queryMediaItemList = queryMediaItemIds(memoryId);
        for (Integer id : mediaIds) {
            int itemIndex = queryMediaItemList.indexOf(id);
            if (itemIndex >= 0) {
                // remove with an int argument removes by position, which is why indexOf first
                // turns the id into its position.
                queryMediaItemList.remove(itemIndex);
            }
        }
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        String mediaItemListStr = gson.toJson(queryMediaItemList);
        values.put(MEM_MEDIA_ITEM_IDS, mediaItemListStr.getBytes());
        String where = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        // An empty list skips this broadcast because markMemoryDeleted below sends one after
        // setting the flag, so the widget is rebuilt from a list without this memory.
        if (updateSuccess && queryMediaItemList.size() != 0) {
            sendUpdateWidgetBroadcast();
        }
        if (queryMediaItemList.isEmpty()) {
            markMemoryDeleted(memoryId);
        }
    }


    /**
     * Builds the widget item the same way as sendUpdateWidgetBroadcast, but delivers it by
     * navigating the router path "/MemoryWidget/UpdateWidget" instead of a local broadcast.
     */
    public void updateWidgetByRouter() {
        Log.d(TAG, "updateMemoryWidgetByRouter: ");
        MemoryDataBaseHelper dataBaseHelper = MemoryDataBaseHelper.getInstance(CommonsConfig.getContext());
        MemoryWidgetItem widgetItem = dataBaseHelper.queryMemoryWidgetData(false);
        WidgetItemHolder.getInstance().setWidgetItem(widgetItem);
        RouterHelper.getRouter().build(UpdateWidgetRoute.class, "/MemoryWidget/UpdateWidget").navigation(CommonsConfig.getContext(), null);
    }

    /**
     * Recomputes the widget item with isInvokedByScreenOff false, so the screen-off counter is not
     * advanced, though the loop flags and counter reset at the end of queryWidgetItem still apply.
     * The holder is filled before the broadcast is sent, so anything reading it when the broadcast
     * arrives finds the new item.
     */
    public void sendUpdateWidgetBroadcast() {
        Log.d(TAG, "sendUpdateMemoryWidgetDataBroadCast: ");
        MemoryDataBaseHelper dataBaseHelper = MemoryDataBaseHelper.getInstance(CommonsConfig.getContext());
        MemoryWidgetItem widgetItem = dataBaseHelper.queryMemoryWidgetData(false);
        WidgetItemHolder.getInstance().setWidgetItem(widgetItem);
        Intent intent = new Intent("com.ralsadex.widget.update.local.broadcast");
        LocalBroadcastManager.getInstance(CommonsConfig.getContext()).sendBroadcast(intent);
    }

    /**
     * Fills the holder at once but sends the broadcast 8000 ms later. new Handler() binds to the
     * calling thread's Looper, so this must be called on a thread that has one, such as the main
     * thread.
     */
    public void sendFirstUpdateWidgetBroadcast() {
        Log.d(TAG, "sendFirstUpdateMemoryWidgetBroadCast: ");
        MemoryDataBaseHelper dataBaseHelper = MemoryDataBaseHelper.getInstance(CommonsConfig.getContext());
        MemoryWidgetItem widgetItem = dataBaseHelper.queryMemoryWidgetData(false);
        WidgetItemHolder.getInstance().setWidgetItem(widgetItem);
        Intent intent = new Intent("com.ralsadex.widget.update.local.broadcast");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(CommonsConfig.getContext()).sendBroadcast(intent);
            }
        }, 8000);
    }

    /**
     * Replaces a memory's media id list with the ids of mediaItems in their given order, keeping
     * the first of any duplicates; a null or empty list changes nothing. When memoryItem is given,
     * its title flags and edit theme id go into the same update. No row is inserted, so a memory
     * id without a row leaves the table unchanged and sends no broadcast.
     */
    public void updateMemoryMediaItems(final long memoryId, QuanoViaItem memoryItem, List<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.isEmpty()) {
            return;
        }
        Log.d(TAG, "updateMediaItemListByMemoryId: ");
        boolean updateSuccess = false;
        ContentValues values = new ContentValues();
        List<Integer> mediaItemIds = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            if (!mediaItemIds.contains(item.getId())) {
                mediaItemIds.add(item.getId());
            } else {
                Log.d(TAG, "exist same id:" + item.getId());
            }
        }
        Gson gson = new Gson();
        // memory_id gets the same value the where clause matches, so the key is left unchanged.
        values.put(MEMORY_ID, memoryId);
        values.put(MEM_MEDIA_ITEM_IDS, gson.toJson(mediaItemIds).getBytes());
        if (memoryItem != null) {
            values.put(MEM_HAS_MAIN_TITLE, memoryItem.isHasMainTile());
            values.put(MEM_HAS_SUB_TITLE, memoryItem.isHasSubTitle());
            values.put(MEM_THEME_ID, memoryItem.getEditActivityThemeId());
        }
        String where = MEMORY_ID + " = ?";
        String[] wherArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, wherArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess) {
            sendUpdateWidgetBroadcast();
        }
    }

    /**
     * Removes one media item from a memory. While items remain, the listener is notified and the
     * widget refreshed; once the list is empty the memory goes through deleteMemory, which
     * soft-deletes it and does both of those itself.
     */
    public void deleteMediaItemFromMemory(final long memoryId, MediaItem mediaItem, QuanoViaDataManager.DataChangeListener dataChangeListener) {
        boolean updateSuccess = false;
        ArrayList<Integer> queryMediaItemList = queryMediaItemIds(memoryId);
        Log.d(TAG, "deleteCurMediaItemByMemoryId: queryMediaItemList.size = " + queryMediaItemList.size());
        Log.d(TAG, "mediaItem.getId = " + mediaItem.getId());
        // Only the first occurrence of the id is removed; an id not in the list leaves it as it
        // was, but the list is still written back.
        int itemIndex = queryMediaItemList.indexOf(mediaItem.getId());
        Log.d(TAG, "deleteCurMediaItemByMemoryId: itemIndex = " + itemIndex);
        if (itemIndex >= 0) {
            queryMediaItemList.remove(itemIndex);
        }
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put(MEM_MEDIA_ITEM_IDS, gson.toJson(queryMediaItemList).getBytes());
        String where = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess && !queryMediaItemList.isEmpty()) {
            dataChangeListener.onDataChanged();
            sendUpdateWidgetBroadcast();
        }
        // Runs even if the update above matched no row; deleteMemory then matches none either and
        // notifies nobody.
        if (queryMediaItemList.isEmpty()) {
            deleteMemory(memoryId, dataChangeListener);
        }
    }

    /**
     * Held in memory only, so it starts false in each new process. queryWidgetItem sets it when a
     * loop over several memories ends and clears it on the next screen-off call, which then
     * restarts the counter at 0 instead of adding 1.
     */
    private static boolean pendingLoopReset = false;
    /**
     * Chooses which memory the widget shows and returns its item, or null when no undeleted memory
     * exists. With one memory it is always that one. With several, the first in sub-title order is
     * used until the first loop ends; after that a random memory is picked whenever the previous
     * one's loop has ended, and otherwise the stored position is reused. isInvokedByScreenOff is
     * passed through and decides whether the picture counter advances.
     */
    public MemoryWidgetItem queryMemoryWidgetData(boolean isInvokedByScreenOff) {
        List<Integer> memoryIds = queryAllMemoryIds();
        int memoryIdSize = memoryIds.size();
        if (memoryIdSize == 0) {
            Log.d(TAG, "queryMemoryWidgetData: memorySize == 0");
            // With no memories, all rotation state is reset, so the next memory added starts as
            // the first one with counter 0.
            WidgetPrefs.putBoolean(IS_FIRST_TIME_TO_WIDGET_OF_MEMORY, true);
            WidgetPrefs.putBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY,true);
            WidgetPrefs.putInt(INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY, 0);
            WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey,0);
            return null;
        } else if (memoryIdSize == 1) {
            Log.d(TAG, "queryMemoryWidgetData: memorySize == 1");
            WidgetPrefs.putInt(INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY, 0);
            return queryWidgetItem(isInvokedByScreenOff, memoryIdSize, memoryIds.get(0));
        } else {
            // Defaults to true, so until a loop has ended the first memory in list order is shown.
            boolean isFirstTime = WidgetPrefs.getBoolean(IS_FIRST_TIME_TO_WIDGET_OF_MEMORY, true);
            if (isFirstTime) {
                Log.d(TAG, "WidgetUtils is FIRST_TIME_TO_WIDGET_OF_MEMORY ");
                WidgetPrefs.putInt(INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY, 0);
                return queryWidgetItem(isInvokedByScreenOff, memoryIdSize, memoryIds.get(0));
            } else {
                Log.d(TAG, "WidgetUtils is not FIRST_TIME_TO_WIDGET_OF_MEMORY ");
                boolean isLoopEndOfMemory = WidgetPrefs.getBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY, true);
                if (isLoopEndOfMemory) {
                    //随机播放
                    Random random = new Random();
                    // nextInt(n) gives 0 to n-1; with 4 memories the index is 0..3 and may repeat
                    // the previous choice.
                    int index = random.nextInt(memoryIdSize);
                    Log.d(TAG, "invoked widget_memory_item is = " + index);
                    WidgetPrefs.putInt(INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY, index);
                    return queryWidgetItem(isInvokedByScreenOff, memoryIdSize, memoryIds.get(index));
                } else {
                    // The stored position can be out of range if memories were deleted after it
                    // was saved; it is clamped, so a stored 5 with 3 memories becomes 2.
                    int index = WidgetPrefs.getInt(INVOKED_WIDGET_MEMORY_ITEM_OF_MEMORY, 0);
                    if (index < 0) {
                        index = 0;
                    } else if (index >= memoryIdSize) {
                        index = memoryIdSize - 1;
                    }
                    Log.d(TAG, "having been invoked widget_memory_item is = " + index);
                    return queryWidgetItem(isInvokedByScreenOff, memoryIdSize, memoryIds.get(index));
                }
            }
        }
    }

    /**
     * Loads one memory row, turns its media ids into file paths and picks the picture at the
     * screen-off counter modulo the path count, updating the counter and loop flags in
     * WidgetPrefs. The counter is a single key shared by all memories. If the row is missing, the
     * returned item keeps its defaults; if no path resolves, only the memory id, the empty path
     * list and the titles are set.
     */
    private MemoryWidgetItem queryWidgetItem(boolean isInvokedByScreenOff, int memorySize, int memoryId) {
        SQLiteDatabase database = getWritableDatabase();
        String selection = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        MemoryWidgetItem widgetItem = new MemoryWidgetItem();
        List<String> allMediaItemPath;
        Cursor cursor = database.query(TABLE_NAME, null, selection, whereArgs, null, null, null);
        try {
            int memoryIdIndex = cursor.getColumnIndexOrThrow(MEMORY_ID);
            int mediaItemIdListIndex = cursor.getColumnIndexOrThrow(MEM_MEDIA_ITEM_IDS);
            int memoryMainTitleIndex = cursor.getColumnIndexOrThrow(MEM_MAIN_TITLE);
            int memorySubTitleIndex = cursor.getColumnIndexOrThrow(MEM_SUB_TITLE);
            if (cursor.moveToFirst()) {
                widgetItem.setMemoryId(cursor.getLong(memoryIdIndex));
                byte[] buffer = cursor.getBlob(mediaItemIdListIndex);
                String strList = new String(buffer);
                Gson gson = new Gson();
                ArrayList<Integer> mediaItemIdList = gson.fromJson(strList, new TypeToken<ArrayList<Integer>>() {
                }.getType());
                // Ids whose file path cannot be found are dropped, so mediaItemSize counts only
                // resolvable pictures and may be smaller than the stored list.
                allMediaItemPath = toMediaPathList(mediaItemIdList);
                widgetItem.setMediaFilePathList(allMediaItemPath);
                int mediaItemSize = allMediaItemPath.size();
                if (mediaItemSize > 0) {
                    if (isInvokedByScreenOff) {
                        // Single memory on screen-off: a counter at or past the picture count
                        // restarts at 0 and marks the loop ended; below the last position it
                        // advances by 1; exactly at the last position it is left unchanged. With 3
                        // pictures the counter goes 0→1→2, the step after the pick bumps 2 to 3,
                        // and the next call resets it to 0.
                        if (memorySize == 1) {
                            if (WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0) >= mediaItemSize) {
                                WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                                WidgetPrefs.putBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY, true);
                            } else if (WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0) != mediaItemSize - 1) {
                                int index = WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                                int newIndex = index + 1;
                                WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, newIndex);
                                WidgetPrefs.putBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY, false);
                            }
                        } else {
                            // Several memories on screen-off: the first call after a loop ended
                            // restarts the counter at 0; every other call adds 1.
                            if(pendingLoopReset){
                                //上一轮循环结束后，在新的轮次的开始进行计数值重置
                                WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                                //重置完毕后，对flag进行同步
                                pendingLoopReset = false;
                            }else{
                                //每触发一次，计数值加一
                                int index = WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                                int newIndex = index + 1;
                                WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, newIndex);
                            }

                        }
                    }
                    int triggerCount = WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                    // The modulo keeps the index in range even when the counter came from another
                    // memory or the path count shrank; for example, counter 7 with 3 paths picks
                    // index 1.
                    int mediaIndex = triggerCount % mediaItemSize;
                    String mediaPath = allMediaItemPath.get(mediaIndex);
                    Log.d(TAG, "queryWidgetItemByMemoryId: triggerCount = " + triggerCount + ", ---> mediaItemSize = " + mediaItemSize);
                    Log.d(TAG, "queryWidgetItemByMemoryId: mediaIndex = " + mediaIndex);
                    Log.d(TAG, "queryWidgetItemByMemoryId: filePath= " + mediaPath);
                    widgetItem.setOriPicFilePath(mediaPath);
                    // Single memory: after the last picture is shown, the counter is pushed to
                    // mediaItemSize, so the next screen-off call takes the reset branch above.
                    if (memorySize == 1) {
                        if (WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0) == mediaItemSize - 1) {
                            int index = WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                            int newIndex = index + 1;
                            WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, newIndex);
                        }
                    } else {
                        // Several memories: showing the last picture, or a counter past it, ends
                        // the loop. The counter goes back to 0, pendingLoopReset is set, the
                        // first-time flag is cleared and the loop-end flag is set, so
                        // queryMemoryWidgetData picks a random memory next time. A memory with one
                        // picture ends its loop on every call.
                        if (WidgetPrefs.getInt(WidgetPrefs.screenOffTriggerCountKey, 0) >= mediaItemSize - 1) {
                            WidgetPrefs.putInt(WidgetPrefs.screenOffTriggerCountKey, 0);
                            pendingLoopReset = true;
                            WidgetPrefs.putBoolean(IS_FIRST_TIME_TO_WIDGET_OF_MEMORY, false);
                            WidgetPrefs.putBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY, true);
                        } else {
                            WidgetPrefs.putBoolean(SINGLE_WIDGET_LOOP_END_OF_MEMORY, false);
                        }

                    }
                }
                widgetItem.setMemoryMainTile(cursor.getString(memoryMainTitleIndex));
                widgetItem.setMemorySubTitle(cursor.getString(memorySubTitleIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return widgetItem;
    }

    /**
     * Looks up each id in the external images table through FileUtils and skips ids with no path,
     * keeping the order of the rest.
     */
    private List<String> toMediaPathList(List<Integer> mediaIDList) {
        List<String> mediaPathList = new ArrayList<>();
        for (Integer id : mediaIDList) {
            String path = FileUtils.getFilePathById(CommonsConfig.getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            if (TextUtils.isEmpty(path))
                continue;
            mediaPathList.add(path);
        }
        return mediaPathList;
    }

    /**
     * Same flow as deleteMediaItemFromMemory for several items: each item's id removes its first
     * matching entry, then the remainder is written. Listener and widget refresh follow while
     * entries remain, and deleteMemory runs when none do.
     */
    public void removeMediaItemsFromMemory(final long memoryId, List<MediaItem> mediaItems,QuanoViaDataManager.DataChangeListener dataChangeListener) {
        Log.d(TAG, "removeMediaItemsFromMemory: ");
        boolean updateSuccess = false;
        ArrayList<Integer> queryMediaItemList = queryMediaItemIds(memoryId);
        for (MediaItem mItem : mediaItems) {
            int itemIndex = queryMediaItemList.indexOf(mItem.getId());
            if (itemIndex >= 0) {
                queryMediaItemList.remove(itemIndex);
            }
        }
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put(MEM_MEDIA_ITEM_IDS, gson.toJson(queryMediaItemList).getBytes());
        String where = MEMORY_ID + " = ?";
        String[] whereArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, whereArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess && queryMediaItemList.size() != 0) {
            dataChangeListener.onDataChanged();
            sendUpdateWidgetBroadcast();
        }
        if (queryMediaItemList.isEmpty()) {
            deleteMemory(memoryId, dataChangeListener);
        }
    }


    /**
     * Appends the item's id unless it is already present and writes the list back. When the memory
     * has no row the read gives an empty list and the update matches nothing, so no broadcast is
     * sent.
     */
    public void addMediaItemToMemory(final long memoryId, MediaItem mediaItem) {
        Log.d(TAG, "updateMediaItemListByMemoryId: ");
        boolean updateSuccess = false;
        ArrayList<Integer> queryMediaItemList = queryMediaItemIds(memoryId);
        if (!queryMediaItemList.contains(mediaItem.getId())) {
            queryMediaItemList.add(mediaItem.getId());
        }
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put(MEMORY_ID, memoryId);
        values.put(MEM_MEDIA_ITEM_IDS, gson.toJson(queryMediaItemList).getBytes());
        String where = MEMORY_ID + " = ?";
        String[] wherArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, wherArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess) {
            sendUpdateWidgetBroadcast();
        }
    }


    /**
     * Sets the main title and refreshes the widget, whose item carries the titles, only when a row
     * matched.
     */
    public void renameMainTitle(final long memoryId, String mainTitle) {
        Log.d(TAG, "renameMainTitleForMemory: ");
        boolean updateSuccess = false;
        ContentValues values = new ContentValues();
        values.put(MEM_MAIN_TITLE, mainTitle);
        String where = MEMORY_ID + " = ?";
        String[] wherArgs = {String.valueOf(memoryId)};
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            int updateNum = db.update(TABLE_NAME, values, where, wherArgs);
            if (updateNum > 0) {
                db.setTransactionSuccessful();
                updateSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
        if (updateSuccess) {
            sendUpdateWidgetBroadcast();
        }
    }
}
