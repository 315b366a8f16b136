/*
 * Deletes and queries picture label data held in PictureLabelDatabase through its picture and
 * label DAOs, keyed either by file path or by media id. Both delete entry points run their work on
 * the caller's thread when sync is true; otherwise they hand it to AsyncTask's thread pool and
 * return at once. Lookups by label type map the stored paths back to media items through
 * DataManager.
 */
package app.memory.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.MediaRow;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;

import app.mediastore.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PictureLabelDatabaseHelper {
    private static volatile PictureLabelDatabaseHelper instance;
    private final Context appContext;

    private PictureLabelDatabaseHelper(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized PictureLabelDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PictureLabelDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * With sync false the method returns before the deletes run, and errors are only logged, so
     * callers get no completion or failure signal.
     */
    @SuppressLint("StaticFieldLeak")
    public void deleteMediaItemLabels(List<MediaItem> list, boolean sync) {
        Runnable targetRunnable = () -> deleteLabelsForItems(list);
        if (sync) {
            targetRunnable.run();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    targetRunnable.run();
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void deleteLabelsForItems(List<MediaItem> list) {
        for (MediaItem mediaItem : list) {
            String path = mediaItem.getFilePath();
            // Each path is deleted in its own try, so one failure is logged and the loop goes on
            // with the next item; the final log reports items attempted, not rows deleted.
            try {
                PictureLabelDatabase.getInstance(appContext).pictureDao().deleteByFilePath(path);
            } catch (Exception ex) {
                LogUtils.e("PictureLabelDatabaseHelper", ex.getMessage());
            }
        }
        Log.d("PictureLabelDatabaseHelper", "try del " + list.size() + " from pic label dao");
    }

    /**
     * Unlike deleteMediaItemLabels, this removes entries by media id from both the picture and
     * label DAOs.
     */
    @SuppressLint("StaticFieldLeak")
    public void deleteLabelsByIds(Set<Integer> set, boolean sync) {
        Runnable targetRunnable = () -> deleteLabelsForPaths(set);
        if (sync) {
            targetRunnable.run();
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    targetRunnable.run();
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void deleteLabelsForPaths(Set set) {
        // One try covers both calls, so if the picture delete throws, the label delete is skipped.
        try {
            PictureLabelDatabase.getInstance(appContext).pictureDao().deleteByMediaIds(set);
            PictureLabelDatabase.getInstance(appContext).labelDao().deleteByMediaIds(set);
        } catch (Exception ex) {
            LogUtils.e("PictureLabelDatabaseHelper", ex.getMessage());
        }

    }

    /**
     * Rows from findByLabelIndex are filtered again by getType equal to type before their paths
     * are collected; the matching media items come back sorted by DisplayUtils.sortByShowDate.
     */
    public List<MediaItem> getMediaItemsByLabel(int type) {
        List<String> paths = new ArrayList<>();
        List<MediaRow> mediaRows = PictureLabelDatabase.getInstance(appContext).labelDao().findByLabelIndex(type);
        for (MediaRow row : mediaRows) {
            if (type == row.getType()) {
                paths.add(row.getPath());
            }
        }
        List<MediaItem> mediaItemsByPaths = DataManager.getInstance().getMediaItemsByPaths(paths);
        DisplayUtils.sortByShowDate(mediaItemsByPaths);
        return mediaItemsByPaths;
    }

    /**
     * Returns whatever findAllLabeled yields, with no filtering.
     */
    public List<MediaRow> getAllLabels() {
        return PictureLabelDatabase.getInstance(appContext).labelDao().findAllLabeled();
    }

}
