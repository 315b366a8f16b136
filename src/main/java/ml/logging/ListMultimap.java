/*
 * Multimap that returns the values stored under a key as a List.
 */
package ml.logging;

import java.util.List;

public interface ListMultimap<K, V> extends Multimap<K, V> {

  List<V> getValues(K key);
}
