package app.ops;

import com.ralsadex.gallery.data.item.MediaItem;

import app.mediastore.QuanoViaDataManager;

import java.util.List;

import app.core.BasePresenter;

/**
 * Rename and load operations for a single memory, each addressed by its long memory id.
 */
public interface MemoryActionCallback extends BasePresenter {

    boolean isNameAvailable(String name);

    void onMemoryRenamed(long memoryId, String name);

    void loadMemory(long memoryId, QuanoViaDataManager.DataChangeListener listener);

    void loadMemoryItems(long memoryId, List<MediaItem> items, QuanoViaDataManager.DataChangeListener listener);
}
