package com.ralsadex.gallery.utils;

import com.ralsadex.gallery.data.item.FaceItem;
import com.ralsadex.gallery.data.item.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MediaItemRegistry {

	/**
	 * Spent slots are set to null rather than removed, so size() also counts cleared entries.
	 */
	private static final List<MediaItem> pendingItems = Collections.synchronizedList(new LinkedList<MediaItem>());

	public static void enqueue(MediaItem item) {
		synchronized (pendingItems) {
			pendingItems.add(item);
		}
	}

	/**
	 * Nulls the last slot without shrinking the list. If that slot is already null, nothing
	 * changes.
	 */
	public static void dropLast() {
		synchronized (pendingItems) {
			if (pendingItems.size() > 0) {
				pendingItems.set(pendingItems.size() - 1, null);
			}
		}
	}

	/**
	 * Returns the non-null items in order and nulls their slots. The list keeps its length.
	 */
	public static List<MediaItem> drainItems() {
		synchronized (pendingItems) {
			List<MediaItem> items = new ArrayList<>();
			if (pendingItems.size() > 0) {
				for (int i = 0; i < pendingItems.size(); i++) {
					if (pendingItems.get(i) != null) {
						items.add(pendingItems.get(i));
						pendingItems.set(i, null);
					}
				}
			}
			return items;
		}
	}

	/**
	 * Removes the head slot even when it is null, so this can return null while later items
	 * remain.
	 */
	public static MediaItem poll() {
		synchronized (pendingItems) {
			MediaItem temp = null;
			if (pendingItems.size() > 0) {
				temp = pendingItems.remove(0);
			}
			return temp;
		}
	}

	public static HashSet<FaceItem> getFaceItemSet() {
		return faceItemSet;
	}

	public static HashSet<MediaItem> getItemSet() {
		return itemSet;
	}

	/**
	 * Both sets are shared by reference and stay null until set.
	 */
	private static HashSet<FaceItem> faceItemSet;
	private static HashSet<MediaItem> itemSet;

	/**
	 * Matches by getId() with ==. Returns -1 for a null or empty list, or when no item matches.
	 */
	public static int indexOfId(MediaItem item, List<MediaItem> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getId() == item.getId()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * True when the list is empty or holds only null slots.
	 */
	public static boolean isPendingEmpty() {
		synchronized (pendingItems) {
			boolean empty = true;
			if (pendingItems.size() > 0) {
				for (MediaItem item : pendingItems) {
					if (item!=null){
						empty = false;
						break;
					}
				}
			}
			return empty;
		}
	}

	public static void setFaceItemSet(HashSet<FaceItem> faceItemSet) {
		MediaItemRegistry.faceItemSet = faceItemSet;
	}

	public static HashSet<MediaItem> getSelectedMediaItems() {
		return itemSet;
	}

	public static HashSet<FaceItem> getSelectedFaceItems() {
		return faceItemSet;
	}

	public static void setSelectedFaceItems(HashSet<FaceItem> faceItemSet) {
		MediaItemRegistry.faceItemSet = faceItemSet;
	}

	public static void setItemSet(HashSet<MediaItem> itemSet) {
		MediaItemRegistry.itemSet = itemSet;
	}
}
