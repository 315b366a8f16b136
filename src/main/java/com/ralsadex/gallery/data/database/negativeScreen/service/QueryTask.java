/*
 * Runs on a worker thread and reads the memory list from QuanoViaDataManager. It picks one memory,
 * copies its id, media, titles and title flags into a ScreenVideoItem, and passes that item to the
 * callback. close() may be called from another thread at any time.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import app.mediastore.QuanoViaDataManager;

import com.ralsadex.gallery.data.database.negativeScreen.service.item.ScreenVideoItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the memory screen's item from the memory with the given id, or from the first memory
 * when that id is 0 or unknown, and hands it on unless the task was closed meanwhile.
 */
class QueryTask implements Runnable {
    interface ResultCallback {
        void onResult(ScreenVideoItem item) throws RemoteException;
    }

    private final Context context;
    private final long memoryId;
    private final ResultCallback callback;
    /**
     * Volatile because close() writes it on a different thread from the one running run().
     */
    private volatile boolean closed;

    QueryTask(Context context, long memoryId, ResultCallback callback) {
        this.context = context.getApplicationContext();
        this.memoryId = memoryId;
        this.callback = callback;
    }

    void close() {
        closed = true;
    }

    @Override
    public void run() {
        QuanoViaDataManager manager = QuanoViaDataManager.getInstance();
        List<QuanoViaItem> memories = manager.getQuanoViaList();
        QuanoViaItem memory = null;
        for (QuanoViaItem candidate : new ArrayList<>(memories)) {
            // A later id match overwrites an earlier one, and with memoryId 0 the first entry
            // wins: for ids [3, 5], memoryId 0 picks 3 and memoryId 5 picks 5.
            if (candidate.getMemoryId() == memoryId || (memory == null && memoryId == 0)) {
                memory = candidate;
            }
        }
        // A non-zero id that matches nothing falls back to the first memory; an empty list leaves
        // null and nothing is sent.
        if (memory == null && !memories.isEmpty()) {
            memory = memories.get(0);
        }
        if (closed || memory == null) {
            return;
        }
        ScreenVideoItem item = new ScreenVideoItem();
        item.setMemoryId(memory.getMemoryId());
        item.setMediaItemList(new ArrayList<>(manager.getMediaItemsOfMemory(memory.getMemoryId())));
        item.setMemorySize(item.getMediaItemList().size());
        item.setMemoryMainTile(memory.getMemoryMainTile());
        item.setMemorySubTitle(memory.getMemorySubTitle());
        item.setHasMainTile(memory.isHasMainTile());
        item.setHasSubTitle(memory.isHasSubTitle());
        try {
            // Checked again because close() may arrive while the item is being built.
            if (!closed) {
                callback.onResult(item);
            }
        } catch (RemoteException e) {
            Log.w("QueryTask", "memory screen gone", e);
        }
    }
}
