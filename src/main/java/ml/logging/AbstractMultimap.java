/*
 * Base for multimaps whose equality, hash code and text form all come from the map returned by
 * asMap(). That map and the key set are each built once by a subclass hook, createAsMap() or
 * createKeySet(), on first request and then cached in a transient field, so later calls return the
 * same view.
 */
package ml.logging;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

abstract class AbstractMultimap<K, V> implements Multimap<K, V> {

  @Override
  public final boolean equals(Object object) {
    if(object == this) {
      return true;
    } else if(object instanceof Multimap) {
      Multimap other = (Multimap)object;
      // Any Multimap compares equal when its map view is equal, whatever its class.
      return this.asMap().equals(other.asMap());
    } else {
      return false;
    }
  }

  abstract Set<K> createKeySet();

  abstract Map<K, Collection<V>> createAsMap();

  @Override
  public final int hashCode() {
    return this.asMap().hashCode();
  }

  @Override
  public final Set<K> keySet() {
    Set<K> result = this.keySet;
    if(result == null) {
      this.keySet = result = this.createKeySet();
    }

    return result;
  }

  @Override
  public final Map<K, Collection<V>> asMap() {
    Map<K, Collection<V>> result = this.asMap;
    return (Map)(result == null?(this.asMap = this.createAsMap()):result);
  }

  @Override
  public final String toString() {
    // Relies on createAsMap() returning an AsMap; any other map type makes this cast fail.
    return ((AsMap) this.asMap()).submap.toString();
  }

  private transient Set<K> keySet;
  private transient Map<K, Collection<V>> asMap;
}
