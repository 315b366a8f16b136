package com.ralsadex.gallery.data.memory;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import app.mediastore.DataManager;
import app.mediastore.QuanoViaDataManager;
import app.memory.db.MemoryDataBaseHelper;

import com.google.gson.Gson;
import com.ralsadex.gallery.data.item.MediaItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Makes memories from the media items: the pictures of one day form a memory when there are at
 * least MIN_ITEMS of them. The memory id is the day (yyyyMMdd), so a day becomes a memory once and
 * a memory the user deleted (kept with its delete flag) is not made again. The main title is the
 * place the pictures were taken when it is known, else the day; the sub title is the day.
 */
public class MemoryComputeTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "MemoryComputeTask";
    static final int MIN_ITEMS = 3;

    private final List<MediaItem> mediaItems;
    private final Context context;

    public MemoryComputeTask(List<MediaItem> mediaItems, Context context) {
        this.mediaItems = new ArrayList<>(mediaItems);
        this.context = context;
    }

    /** Groups the items by the day they were taken, oldest first within a day. */
    static Map<Long, List<MediaItem>> groupByDay(List<MediaItem> items) {
        List<MediaItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> Long.compare(a.getShowDate(), b.getShowDate()));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Map<Long, List<MediaItem>> days = new LinkedHashMap<>();
        for (MediaItem item : sorted) {
            if (item.isTrashed()) {
                continue;
            }
            long day = Long.parseLong(dayFormat.format(new Date(item.getShowDate())));
            List<MediaItem> list = days.get(day);
            if (list == null) {
                list = new ArrayList<>();
                days.put(day, list);
            }
            list.add(item);
        }
        return days;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        SQLiteDatabase db = MemoryDataBaseHelper.getInstance(context).getWritableDatabase();
        Gson gson = new Gson();
        int created = 0;
        for (Map.Entry<Long, List<MediaItem>> day : groupByDay(mediaItems).entrySet()) {
            List<MediaItem> items = day.getValue();
            if (items.size() < MIN_ITEMS || isCancelled()) {
                continue;
            }
            List<Integer> ids = new ArrayList<>();
            for (MediaItem item : items) {
                ids.add(item.getId());
            }
            String date = DateFormat.getMediumDateFormat(context)
                    .format(new Date(items.get(0).getShowDate()));
            String place = DataManager.getInstance().getLocationTitles(items);
            ContentValues values = new ContentValues();
            values.put("memory_id", day.getKey());
            values.put("media_item_ids", gson.toJson(ids).getBytes());
            values.put("memory_main_title", TextUtils.isEmpty(place) ? date : place);
            values.put("memory_sub_title", date);
            values.put("memory_music_type", 0);
            if (db.insertWithOnConflict("memory", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                created++;
            }
        }
        Log.d(TAG, "memories created: " + created);
        return created;
    }

    /** Loads the memories, the ones made before this run too, for the screens that show them. */
    @Override
    protected void onPostExecute(Integer created) {
        QuanoViaDataManager.getInstance().initialize();
    }
}
