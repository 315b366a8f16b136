/*
 * Holds an immutable record of a favorite file (id, path, size, modified time) and offers static
 * helpers that match such records against a MediaItem by file path alone. contains reports whether
 * any record has the item's path, and remove deletes one matching record from the list in place.
 */
package com.ralsadex.gallery.data.item;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FavoriteItem {
    private final long id;
    private final String path;
    private final long fileSize;
    private final long modifiedTime;

	public FavoriteItem(long id, String path, long fileSize, long modifyTime) {
		this.id = id;
		this.path = path;
		this.fileSize = fileSize;
		this.modifiedTime = modifyTime;
	}

	public static boolean contains(List<FavoriteItem> successList, MediaItem mediaItem) {
		if (successList == null || mediaItem == null || successList.isEmpty()) {
			return false;
		}
		for (int i = 0; i < successList.size(); i++) {
			// Each element is checked in its own try block, so a null entry throws, is logged and
			// skipped, and the scan goes on.
			try {
				final FavoriteItem item = successList.get(i);
				if (mediaItem.getFilePath().equals(item.path)) {
					return true;
				}
			} catch (Exception ex) {
				Log.w("FavoriteItem", "contains ex=");
			}
		}
		return false;
	}

	public static void remove(List<FavoriteItem> mediaItems, MediaItem mediaItem) {
		if (mediaItems == null) {
			return;
		}
		// The loop does not stop at a match, so index ends at the last matching position. With
		// matches at 1 and 4, only index 4 is removed.
		int index = -1;
		if (mediaItem != null && !mediaItems.isEmpty()) {
			for (int i = 0; i < mediaItems.size(); i++) {
				final FavoriteItem item = mediaItems.get(i);
				if (mediaItem.getFilePath().equals(item.path)) {
					index = i;
				}
			}
		}
		if (index != -1) {
			mediaItems.remove(index);
		}
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getId() {
		return id;
	}

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getPath() { return path; }
}
