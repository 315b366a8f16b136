/*
 * Process-wide store of media items in a synchronized list that load tasks merge into and
 * refreshes clear; merges add only items not already present, and a clear requested while syncing
 * is set is deferred to the next merge.
 */
package localdata;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaItemCache {
    private static MediaItemCache instance;

    private final List<MediaItem> items = Collections.synchronizedList(new ArrayList<>());

    private boolean syncing = false;
    private boolean clearPending = false;

    private MediaItemCache() {
    }

    public static MediaItemCache getInstance() {
        if (instance == null) {
            instance = new MediaItemCache();
        }

        return instance;
    }

    public synchronized void mergeItems(List<MediaItem> newItems) {
        // The syncing flag covers only the snapshot copy. clear() shares this method's lock,
        // so it runs before or after a merge, never during it.
        syncing = true;
        Set<MediaItem> oldItems = new HashSet<>(items);
        syncing = false;

        // A deferred clear drops both the stored items and this batch.
        if (clearPending) {
            clearPending = false;
            items.clear();
            return;
        }

        for (MediaItem item : newItems) {
            // HashSet.add returns false for items already stored or already taken from this batch,
            // judged by MediaItem equals and hashCode. Example: stored [A, B] and new [B, C, C]
            // add only C.
            if (oldItems.add(item)) items.add(item);
        }
    }

    public synchronized void clear() {
        if (syncing) {
            clearPending = true;
        } else {
            items.clear();
        }
    }

    public List<MediaItem> getItems() {
        // Returns the live list; code iterating it should hold the list's own lock, as
        // Collections.synchronizedList requires.
        return items;
    }
}
