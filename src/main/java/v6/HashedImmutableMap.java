/*
 * Immutable map that stores keys and values interleaved in one array, with key i at 2i and its
 * value at 2i+1. An optional open-addressing hash table holds indices into that array. The table
 * is a byte, short or int array, and lookup probes it linearly, starting from the smeared hash of
 * the key. get, the key set's contains and the entry set's contains all go through lookup.
 * Iteration and the key, value and entry views read the interleaved array directly by position.
 */
package v6;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

final class HashedImmutableMap<K, V> extends ImmutableMap<K, V> {
    /**
     * Has a null table and an empty array, so get always returns null: a null key returns early,
     * and any other key reaches the hashTable == null branch.
     */
    static final ImmutableMap<Object, Object> EMPTY =
            new HashedImmutableMap<>(null, new Object[0], 0);

    /**
     * Even slots hold keys and odd slots their values; the views share this array rather than
     * copying it.
     */
    final transient Object[] keysAndValues;

    /**
     * null, byte[], short[] or int[]; lookup picks its probing loop by this runtime type.
     */
    private final transient Object hashTable;
    private final transient int size;

    private HashedImmutableMap(Object hashTable, Object[] keysAndValues, int size) {
        this.hashTable = hashTable;
        this.keysAndValues = keysAndValues;
        this.size = size;
    }

    // The hash table holds indices into keysAndValues; a slot with all bits set is empty.
    static Object lookup(Object hashTable, Object[] keysAndValues, int size, int keyOffset, Object key) {
        int keyIndex;
        int mask;
        // Null keys are never found, so get(null) returns null rather than throwing.
        if (key == null) {
            return null;
        }
        // A single entry is compared directly without the table; keyOffset ^ 1 turns key slot 0
        // into value slot 1.
        if (size == 1) {
            Object candidateKey = keysAndValues[keyOffset];
            Objects.requireNonNull(candidateKey);
            if (candidateKey.equals(key)) {
                Object value = keysAndValues[keyOffset ^ 1];
                Objects.requireNonNull(value);
                return value;
            }
            return null;
        } else if (hashTable == null) {
            return null;
        } else {
            // Slots are read as unsigned, so a stored byte of -1 reads as 255. The mask assumes
            // the table length is a power of two.
            if (hashTable instanceof byte[]) {
                byte[] byteTable = (byte[]) hashTable;
                mask = byteTable.length - 1;
                int index = Hashing.smear(key.hashCode());
                // Probing moves to the next slot until it finds the key or an empty slot, so a
                // miss ends only if the table has an empty slot. For example, a hash landing on
                // slot 3 of an 8-slot table that holds another key moves on to slot 4.
                while (true) {
                    int slot = byteTable[index & mask] & 255;
                    keyIndex = slot;
                    if (keyIndex == 255) {
                        return null;
                    }
                    if (key.equals(keysAndValues[keyIndex])) {
                        // keyIndex is even, so keyIndex ^ 1 is keyIndex + 1, the paired value.
                        return keysAndValues[keyIndex ^ 1];
                    }
                    index++;
                }
            } else if (hashTable instanceof short[]) {
                short[] shortTable = (short[]) hashTable;
                mask = shortTable.length - 1;
                int index = Hashing.smear(key.hashCode());
                while (true) {
                    int slot = shortTable[index & mask] & 65535;
                    keyIndex = slot;
                    if (keyIndex == 65535) {
                        return null;
                    }
                    if (key.equals(keysAndValues[keyIndex])) {
                        return keysAndValues[keyIndex ^ 1];
                    }
                    index++;
                }
            } else {
                // Any table that is neither byte[] nor short[] is cast to int[], so no other array
                // type may be stored here.
                int[] intTable = (int[]) hashTable;
                mask = intTable.length - 1;
                int index = Hashing.smear(key.hashCode());
                while (true) {
                    int slot = intTable[index & mask];
                    keyIndex = slot;
                    if (slot == -1) {
                        return null;
                    }
                    if (key.equals(keysAndValues[keyIndex])) {
                        return keysAndValues[keyIndex ^ 1];
                    }
                    index++;
                }
            }
        }
    }

    @Override
    ImmutableSet<Map.Entry<K, V>> createEntrySet() {
        return new EntrySet<>(this, this.keysAndValues, 0, this.size);
    }

    @Override
    ImmutableSet<K> createKeySet() {
        // Keys are read from the shared array at offset 0, while membership tests still go through
        // the map's lookup.
        InterleavedList interleavedList = new InterleavedList(this.keysAndValues, 0, this.size);
        return new KeySet(this, interleavedList);
    }

    @Override
    ImmutableCollection<V> createValues() {
        // Offset 1 reads the value slots; for [k0, v0, k1, v1], get(1) reads index 3, which is v1.
        return (ImmutableCollection<V>) new InterleavedList(this.keysAndValues, 1, this.size);
    }

    @Override
    public V get(Object key) {
        Object result = lookup(this.hashTable, this.keysAndValues, this.size, 0, key);
        if (result == null) {
            return null;
        }
        return (V) result;
    }

    @Override
    public int size() {
        return this.size;
    }

    static final class KeySet<K> extends ImmutableSet<K> {
        private final transient ImmutableMap<K, ?> map;
        private final transient ImmutableList<K> keyList;

        KeySet(ImmutableMap<K, ?> map, ImmutableList<K> keyList) {
            this.map = map;
            this.keyList = keyList;
        }

        @Override
        public boolean contains(Object object) {
            // A key counts as present only when get returns non-null, which relies on stored
            // values never being null.
            return this.map.get(object) != null;
        }

        @Override
        int copyIntoArray(Object[] dst, int offset) {
            return asList().copyIntoArray(dst, offset);
        }

        @Override
        public Iterator<K> iterator() {
            return unmodifiableIterator();
        }

        @Override
        public UnmodifiableIterator<K> unmodifiableIterator() {
            return asList().unmodifiableIterator();
        }

        @Override
        public ImmutableList<K> asList() {
            return this.keyList;
        }

        @Override
        public int size() {
            return this.map.size();
        }
    }

    static final class InterleavedList extends ImmutableList<Object> {
        private final transient Object[] elements;
        private final transient int offset;
        private final transient int size;

        InterleavedList(Object[] elements, int offset, int size) {
            this.elements = elements;
            this.offset = offset;
            this.size = size;
        }

        @Override
        public Object get(int index) {
            // The index must lie in [0, size). It reads slot index*2+offset, so index 2 with
            // offset 0 reads slot 4; requireNonNull rejects an empty slot.
            u6.Preconditions.checkElementIndex(index, this.size);
            Object element = this.elements[(index * 2) + this.offset];
            Objects.requireNonNull(element);
            return element;
        }

        @Override
        public int size() {
            return this.size;
        }
    }

    static class EntrySet<K, V> extends ImmutableSet<Map.Entry<K, V>> {
        private final transient ImmutableMap<K, V> map;
        private final transient Object[] keysAndValues;
        private final transient int offset;
        private final transient int size;

        EntrySet(ImmutableMap<K, V> map, Object[] keysAndValues, int offset, int size) {
            this.map = map;
            this.keysAndValues = keysAndValues;
            this.offset = offset;
            this.size = size;
        }

        @Override
        public boolean contains(Object object) {
            // An entry matches only if its value is non-null and equals the map's value for its
            // key, so entries with a null value or an absent key are never contained.
            boolean z = false;
            if (object instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry) object;
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (!(value == null || !value.equals(this.map.get(key)))) {
                    z = true;
                }
                return z;
            }
            return false;
        }

        @Override
        int copyIntoArray(Object[] dst, int offset) {
            return asList().copyIntoArray(dst, offset);
        }

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return unmodifiableIterator();
        }

        @Override
        public UnmodifiableIterator<Map.Entry<K, V>> unmodifiableIterator() {
            return asList().unmodifiableIterator();
        }

        @Override
        ImmutableList<Map.Entry<K, V>> createAsList() {
            return new ImmutableList<Map.Entry<K, V>>() {
                @Override
                public int size() {
                    return EntrySet.this.size;
                }

                @Override
                public Map.Entry<K, V> get(int index) {
                    u6.Preconditions.checkElementIndex(index, EntrySet.this.size);
                    // The key sits at offset + 2i and the value at (offset ^ 1) + 2i; with offset
                    // 0, entry 1 reads slots 2 and 3.
                    Object key = EntrySet.this.keysAndValues[(EntrySet.this.offset + (index * 2))];
                    Objects.requireNonNull(key);
                    Object value = EntrySet.this.keysAndValues[(EntrySet.this.offset ^ 1) + (index * 2)];
                    Objects.requireNonNull(value);
                    // Each call builds a fresh SimpleImmutableEntry, so the returned entries
                    // cannot change the map.
                    return new AbstractMap.SimpleImmutableEntry(key, value);
                }
            };
        }

        @Override
        public int size() {
            return this.size;
        }
    }
}
