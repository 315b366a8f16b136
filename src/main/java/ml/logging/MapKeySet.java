/*
 * Set view of a map's keys in which contains, isEmpty and size read the live map on each call, so
 * they reflect later changes to that map.
 */
package ml.logging;

import java.util.Iterator;
import java.util.Map;

class MapKeySet<K, V> extends KeySetBase<K> {
  final Map<K, V> map;

  MapKeySet(Map<K, V> map) {
    super();
    // Dereferencing the argument makes a null map fail here, before the field is assigned.
    map.getClass();
    this.map = map;
  }

  @Override
  public boolean contains(Object object) {
    return this.map.containsKey(object);
  }

  @Override
  public boolean isEmpty() {
    return this.map.isEmpty();
  }

  @Override
  public Iterator<K> iterator() {
    throw null;
  }

  @Override
  public int size() {
    return this.map.size();
  }
}
