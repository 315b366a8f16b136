/*
 * Each MemoryActionCallback call goes straight to the QuanoViaDataManager instance fetched when
 * the repository is created. start and destroy add and remove the listener field with that
 * manager. deleteMemory and removeMemoryItems pass the caller's listener along, and the caller
 * finishes when it fires.
 */
package com.ralsadex.gallery.action.memoryAction;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.QuanoViaDataManager;

import app.ops.MemoryActionCallback;

import java.util.List;

/**
 * Thin adapter from MemoryActionCallback to the shared QuanoViaDataManager instance.
 */
public class MemoryActionRepository implements MemoryActionCallback {
    private QuanoViaDataManager manager = QuanoViaDataManager.getInstance();
    private QuanoViaDataManager.DataChangeListener listener;

    MemoryActionRepository() {
    }

    @Override
    public boolean isNameTaken(String name) {
        // A name counts as taken when it matches the main title of an existing memory held by the
        // manager.
        return manager.containsMainTitle(name);
    }

    @Override
    public void renameMemory(long memoryId, String name) {
        manager.updateMemoryTitle(memoryId, name);
    }

    @Override
    public void destroy() {
        manager.removeListener(listener);
    }

    @Override
    public void start() {
        manager.addListener(listener);
    }

    /**
     * Holds no data of its own, so there is nothing to reload.
     */
    @Override
    public void reload() {
    }

    @Override
    public void deleteMemory(long id, QuanoViaDataManager.DataChangeListener callback) {
        // The callback is forwarded unchanged and is called by the manager, not by this class.
        manager.deleteQuanoVia(id, callback);
    }

    @Override
    public void removeMemoryItems(long id, List<MediaItem> itemList, QuanoViaDataManager.DataChangeListener callback) {
        manager.removeMediaItems(id, itemList, callback);
    }
}
