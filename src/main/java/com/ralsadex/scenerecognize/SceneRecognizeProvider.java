/*
 * Gives other components access to stored scene results and runs recognition of media files on one
 * background thread. onCreate connects the shared RecognizeDbHelper to a SceneRecognizer.
 * startDetection passes a map of media id to file path to a DetectThread, which drops ids already
 * stored, detects the rest, and reports counts, progress and completion through the listener
 * interfaces. getResults re-reads the table, filters it by per-category thresholds and caches the
 * list in results. Of the provider calls only query returns data, the raw table; insert, update
 * and delete change nothing.
 */
package com.ralsadex.scenerecognize;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import recognition.SceneDetector;
import recognition.SceneResult;

public class SceneRecognizeProvider extends ContentProvider {
    private SceneDetector recognizer;
    private RecognizeDbHelper dbHelper;
    private DetectThread detectThread;
    /**
     * Last filtered list, replaced on every reload; the detection thread writes it and getResults
     * reads it.
     */
    private List<SceneResult> results;


    /**
     * Reads every stored row and drops "human" rows and rows below their category's threshold. It
     * stores the list in results and returns it. Every other stored category must be one of the
     * seven names below, ignoring case, or the threshold lookup unboxes null and throws.
     */
    private List<SceneResult> queryRecognitions() {
        List<SceneResult> resultList = new ArrayList<>();
        Integer id, mediaId, classifyId, removeFlag;
        String categoryName;
        float probability;
        String[] categoryNames = new String[]{
                RecognizeDbHelper.CATEGORY_SCENERY,
                RecognizeDbHelper.CATEGORY_TEXT,
                RecognizeDbHelper.CATEGORY_FOOD,
                RecognizeDbHelper.CATEGORY_NIGHTSCAPE,
                RecognizeDbHelper.CATEGORY_PET,
                RecognizeDbHelper.CATEGORY_PLANT,
                RecognizeDbHelper.CATEGORY_NOTHING
        };
        // Minimum probability a stored result needs for each category
        float[] probabilityValues = new float[]{
                0.5f, 0.5f, 0.6f, 0.5f, 0.6f, 0.5f, 0.5f
        };


        Cursor cursor = dbHelper.queryAll();
        try {
            // Case-insensitive keys let stored names such as "Food" find the "food" threshold.
            Map<String, Float> categoryMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < categoryNames.length; i++) {
                categoryMap.put(categoryNames[i], probabilityValues[i]);
            }
            // These defaults matter only for an empty cursor, where the loop never reads them.
            int idIndex = 0;
            int mediaIdIndex = 1;
            int classifyIdIndex = 2;
            int categoryNameIndex = 3;
            int probabilityIndex = 4;
            int removeFlagIndex = 5;
            if (cursor.moveToFirst()) {
                idIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_NAME_ID);
                mediaIdIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_NAME_MEDIA_ID);
                classifyIdIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_NAME_CLASSIFY_ID);
                categoryNameIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_CATEGORY_NAME);
                probabilityIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_PROBABILITY);
                removeFlagIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_REMOVE_FLAG);
                // Moves back before the first row so the while loop starts at row one instead of
                // skipping it.
                cursor.moveToPosition(-1);
            }
            while (cursor.moveToNext()) {
                categoryName = cursor.getString(categoryNameIndex);
                // Human results are not reported
                if (RecognizeDbHelper.CATEGORY_HUMAN.equalsIgnoreCase(categoryName)) {
                    continue;
                }
                // Example: a food row at 0.55 is dropped because 0.55 < 0.6, while a scenery row
                // at 0.55 passes its 0.5 threshold.
                float threshold = categoryMap.get(categoryName);
                probability = cursor.getFloat(probabilityIndex);
                if (probability >= threshold) {
                    id = cursor.getInt(idIndex);
                    mediaId = cursor.getInt(mediaIdIndex);
                    classifyId = cursor.getInt(classifyIdIndex);
                    removeFlag = cursor.getInt(removeFlagIndex);
                    SceneResult sceneResult = new SceneResult();
                    sceneResult.setId(id);
                    sceneResult.setMediaId(mediaId);
                    sceneResult.setClassifyId(classifyId);
                    sceneResult.setCategoryName(cursor.getString(categoryNameIndex));
                    sceneResult.setProbability(cursor.getFloat(probabilityIndex));
                    // Only a flag of exactly 1 marks the result removed.
                    sceneResult.setRemoved(removeFlag == 1);
                    resultList.add(sceneResult);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The same list is cached in results and returned.
        return results = resultList;
    }

    private List<SceneResult> reloadResults() {
        return queryRecognitions();
    }

    @Override
    public boolean onCreate() {
        dbHelper = RecognizeDbHelper.getInstance(getContext());
        // The provider owns the recognizer; the detection thread reaches it and dbHelper through
        // the provider.
        recognizer = new SceneRecognizer(dbHelper);
        return true;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String authorities = uri.getAuthority();
        // Only this authority is served; projection, selection, arguments and sort order are
        // ignored, and every row comes back.
        if ("com.ralsadex.scenerecognize.beta".equalsIgnoreCase(authorities)) {
            Cursor cursor = dbHelper.queryAll();
            return cursor;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    public void startDetection(HashMap<Integer, String> tasks, CountListener countListener, DetectListener listener) {
        // With nothing to do, onComplete runs right away on the calling thread.
        if (tasks == null || tasks.size() == 0) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Checking and setting detectThread under the provider lock lets only one detection run at
        // a time; a call made while one runs returns without notifying its listeners.
        synchronized (this) {
            if (detectThread != null) {
                return;
            }
            detectThread = new DetectThread(this, tasks, countListener, listener);
        }

        // Started outside the lock; the thread clears detectThread under the same lock when it
        // ends.
        detectThread.start();
    }

    public List<SceneResult> getResults() {
        // Each call re-reads the database, so rows still queued in the helper are left out.
        reloadResults();
        return results;
    }

    private static class DetectThread extends Thread {

        /**
         * This is the caller's map, and run removes entries from it.
         */
        private final HashMap<Integer, String> pending;
        private final SceneRecognizeProvider provider;
        private final CountListener countListener;
        private final DetectListener listener;
        /**
         * Checked before detection starts and before each task; true ends the work early.
         */
        private boolean stopped;

        DetectThread(SceneRecognizeProvider provider, HashMap<Integer, String> tasks,
                     CountListener countListener, DetectListener listener) {
            this.provider = provider;
            this.pending = tasks;
            this.listener = listener;
            this.countListener = countListener;
        }

        @Override
        public void run() {
            // Skip media that already have a stored result
            try {
                Cursor cursor = provider.dbHelper.queryAll();
                try {
                    int idIndex = 0;
                    if (cursor.moveToFirst()) {
                        idIndex = cursor.getColumnIndexOrThrow(RecognizeDbHelper.COLUMN_NAME_MEDIA_ID);
                        cursor.moveToPosition(-1);
                    }

                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        // Drops every media id that already has a row, whatever its category,
                        // "human" included.
                        pending.remove(id);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // If reading fails, every entry in the map is detected.
                Log.e("SceneRecognizeProvider", "doInBackground: ", e);
            }
            if (countListener != null) {
                // Reports how many media remain after skipping, before any detection starts.
                countListener.onTotal(pending.size());
            }
            if (pending.size() == 0 || stopped) {
                if (listener != null) {
                    listener.onComplete();
                }
                synchronized (provider) {
                    provider.detectThread = null;
                }
                return;
            }
            // Loads the models once for the whole batch; release below frees them.
            provider.recognizer.init(provider.getContext());
            int index = 0;
            for (Map.Entry<Integer, String> task : pending.entrySet()) {
                if (stopped) {
                    break;
                }
                Log.d("SceneRecognizeProvider", "start to detect:No." + (index));
                provider.recognizer.detect(task.getKey(), task.getValue());
                index++;
                // After every 100 attempted media the cached results are refreshed and onProgress
                // fires; rows the helper has not flushed yet do not appear.
                if (index % 100 == 0) {
                    provider.reloadResults();
                    if (listener != null) listener.onProgress();
                }
            }
            // release flushes queued rows first, so the final reload sees every result of this
            // batch.
            provider.recognizer.release();
            provider.reloadResults();
            // Listeners run on this worker thread, not on the caller's.
            if (listener != null) {
                listener.onComplete();
            }
            synchronized (provider) {
                // Clearing under the provider lock lets the next startDetection start a new
                // thread.
                provider.detectThread = null;
            }
        }
    }


    /**
     * Both callbacks run on the detection thread.
     */
    public interface DetectListener {
        void onComplete();

        void onProgress();
    }

    public interface CountListener {
        void onTotal(int count);
    }

}
