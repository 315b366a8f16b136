/*
 * Map-backed multimap that hands its map to the superclass; subclasses must override
 * createCollection, because this default throws AbstractMethodError.
 */
package ml.logging;

import java.util.Collection;
import java.util.Map;

class BaseMultimap<K, V> extends AbstractMapBasedMultimap<K, V> {
  BaseMultimap(Map<K, Collection<V>> map) {
    super(map);
  }

  protected Collection<V> createCollection() {
    throw new AbstractMethodError();
  }
}
