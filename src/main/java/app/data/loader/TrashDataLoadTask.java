/*
 * Loads the trash list in the background and, before Android R, purges trash that is due for
 * removal. From R on, trash state comes from the media items passed in, so only items that are
 * trashed and have an expiry date are kept. Below R, trash rows are read from MediaDatabase; items
 * that FileUtils.shouldPurgeItem selects are deleted from disk and from the database, and the rest
 * are kept. The kept items replace the caller's output list on the main thread, then the callback
 * fires.
 */
package app.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import app.media.files.FileUtils;
import app.memory.db.MediaDatabase;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrashDataLoadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Caller-owned list, changed only in onPostExecute, so it is not modified from the worker
     * thread.
     */
    private final List<MediaItem> outputList;

    private FinishedCallback doneCallback;

    private final Context context;

    /**
     * Collects the items kept as trash; it starts empty even though the constructor parameter has
     * the same name.
     */
    private List<MediaItem> trashedItems;

    /**
     * A copy of the caller's list, so changes the caller makes to its list after construction do
     * not affect the R+ filtering.
     */
    private List<MediaItem> pendingItems;

    public TrashDataLoadTask(List<MediaItem> trashedItems, List<MediaItem> outputList, FinishedCallback doneCallback) {
        this.context = CommonsConfig.getContext();
        this.trashedItems = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
        this.pendingItems.addAll(trashedItems);
        this.outputList = outputList;
        this.doneCallback = doneCallback;
    }

    /**
     * Deletes each file, then removes its database rows by joining media_store_id conditions with
     * OR in batches of 200. Example: 450 items give deletes with 200, 200 and 50 conditions. Rows
     * are removed even when the file was missing or could not be deleted.
     */
    private void deleteTrashFiles(List<MediaItem> trashFilesForDelete) {
        StringBuilder whereBuilder = new StringBuilder();
        int batchSize = 200;
        int batchCount = 0;
        for (MediaItem item : trashFilesForDelete) {
            File file = new File(item.getFilePath());
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e("TrashDataLoadTask", "deleteTrashMediaItem,failed : " + item.getFilePath());
                }
            }
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" OR ");
            }
            whereBuilder.append("media_store_id");
            whereBuilder.append(" = ");
            whereBuilder.append(item.getId());
            batchCount++;
            if (batchCount >= batchSize) {
                MediaDatabase.getInstance(context).deleteWhere(whereBuilder);
                // Clears the builder so the next batch does not start with a leading OR.
                whereBuilder.delete(0, whereBuilder.length());
                batchCount = 0;
            }
        }

        if (whereBuilder.length() > 0) {
            MediaDatabase.getInstance(context).deleteWhere(whereBuilder);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        List<MediaItem> trashFilesForDelete = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (MediaItem item : pendingItems) {
                if (item.isTrashed() && item.getDateExpires() > 0L) {
                    // Marks items that came through the R+ trash path.
                    item.setSdkVersionRFlag(true);
                    trashedItems.add(item);
                }
            }
        } else {
            try (Cursor trashCursor = MediaDatabase.getInstance(context).queryTrashItems()) {
                if (null != trashCursor) {
                    while (trashCursor.moveToNext()) {
                        MediaItem trashItem = MediaDatabase.createMediaItem(context, trashCursor);
                        if (FileUtils.shouldPurgeItem(trashItem)) {
                            trashFilesForDelete.add(trashItem);
                        } else {
                            trashedItems.add(trashItem);
                        }
                    }
                    if (trashFilesForDelete.size() > 0) {
                        deleteTrashFiles(trashFilesForDelete);
                    }
                }
            }
        }
        // Always true; onPostExecute does not read the result.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean loadResult) {
        outputList.clear();
        if (trashedItems.size() > 0) {
            outputList.addAll(trashedItems);
        }
        if (null != doneCallback) {
            doneCallback.onFinished();
        }
    }

    public interface FinishedCallback {
        void onFinished();
    }
}
