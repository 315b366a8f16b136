package app.ops;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.QuanoViaDataManager;

import java.util.List;

import app.core.BasePresenter;

/**
 * Rename, delete and remove operations for a single memory, each addressed by its long memory id.
 */
public interface MemoryActionCallback extends BasePresenter {

    boolean isNameTaken(String name);

    void renameMemory(long memoryId, String name);

    void deleteMemory(long memoryId, QuanoViaDataManager.DataChangeListener listener);

    void removeMemoryItems(long memoryId, List<MediaItem> items, QuanoViaDataManager.DataChangeListener listener);
}
