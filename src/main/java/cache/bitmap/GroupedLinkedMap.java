/*
 * Groups values into per-key lists kept in a circular doubly linked list around a sentinel, with a
 * HashMap for lookup by key. get moves the key's group to the head end, just before the sentinel,
 * and pops its newest value. put adds a new group at the tail end, just after the sentinel.
 * removeLeast walks from the tail end, dropping empty groups until one yields a value. A key that
 * duplicates an existing group, or whose group is dropped, is passed to offer.
 */
package cache.bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Recyclable, V> {

    private final Entry<K, V> sentinel = new Entry<K, V>();
    private final Map<K, Entry<K, V>> entriesByKey = new HashMap<>();

    /**
     * Puts the entry just before the sentinel, the end that removeLeast reaches last.
     */
    private void insertAtHead(Entry<K, V> entry) {
        // Unlinking a new entry changes nothing, because its next and prev still point to itself.
        unlink(entry);
        entry.next = sentinel;
        entry.prev = sentinel.prev;
        link(entry);
    }

    /**
     * Puts the entry just after the sentinel, where removeLeast starts its walk.
     */
    private void insertAtTail(Entry<K, V> entry) {
        unlink(entry);
        entry.next = sentinel.next;
        entry.prev = sentinel;
        link(entry);
    }

    private static <K, V> void unlink(Entry<K, V> entry) {
        Entry<K, V> next = entry.next;
        Entry<K, V> prev = entry.prev;

        next.prev = prev;
        prev.next = next;
    }

    private static <K, V> void link(Entry<K, V> entry) {
        entry.prev.next = entry;
        entry.next.prev = entry;
    }

    public V get(K key) {
        Entry<K, V> entry = entriesByKey.get(key);
        // A missing key gets an empty group, so get returns null but still marks that key as most
        // recently used.
        if (entry == null) {
            entry = new Entry<K, V>(key);
            entriesByKey.put(key, entry);
        } else {
            // The stored entry keeps its own key object, so the duplicate passed in is handed to
            // offer.
            key.offer();
        }

        insertAtHead(entry);

        return entry.removeLast();
    }

    public void put(K key, V value) {
        Entry<K, V> entry = entriesByKey.get(key);
        if (entry == null) {
            entry = new Entry<K, V>(key);
            insertAtTail(entry);
            entriesByKey.put(key, entry);
        } else {
            key.offer();
        }
        // A value already in the group, by equals, is not added again.
        if (!entry.contains(value)) {
            entry.add(value);
        }
    }

    public V removeLeast() {
        var last = sentinel.next;
        while (!last.equals(sentinel)) {
            var removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // An empty group leaves both the list and the map, and its key is offered before
                // the walk goes on.
                unlink(last);
                entriesByKey.remove(last.key);
                last.key.offer();
            }
            // unlink leaves last.next untouched, so the walk can still continue from a removed
            // entry.
            last = last.next;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("GroupedLinkedMap( ");
        // Walks backward from the head end, so the most recently used groups print first.
        var current = sentinel.prev;
        var empty = true;

        while (!current.equals(sentinel)) {
            empty = false;
            result.append('{').append(current.key).append(':').append(current.size()).append("}, ");
            current = current.prev;
        }
        if (!empty) {
            // Trims the trailing comma and space after the last group.
            result.delete(result.length() - 2, result.length());
        }

        return result.append(" )").toString();
    }

    private static class Entry<K, V> {
        private final K key;
        Entry<K, V> next = this;
        Entry<K, V> prev = this;

        private List<V> values;

        /**
         * The keyless constructor builds the sentinel, which links to itself while the map is
         * empty.
         */
        public Entry() {
            this(null);
        }

        public Entry(K key) {
            this.key = key;
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        public boolean contains(V value) {
            return values != null && values.contains(value);
        }

        /**
         * Values come off the end of the list, so within one group the last value added is
         * returned first.
         */
        public V removeLast() {
            return size() > 0 ? values.remove(size() - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }
    }
}
