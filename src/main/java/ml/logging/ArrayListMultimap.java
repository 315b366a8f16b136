/*
 * Public list multimap backed by a ScanItem created with argument 12, whose per-key value
 * collections are ArrayLists with initial capacity 3.
 */
package ml.logging;

import java.util.ArrayList;
import java.util.Collection;

public final class ArrayListMultimap<K, V> extends BaseMultimap<K, V> {
  private ArrayListMultimap() {
    super(new ScanItem(12));
  }

  public static <K, V> ArrayListMultimap<K, V> create() {
    return new ArrayListMultimap<>();
  }

  @Override
  protected final Collection<V> createCollection() {
    return new ArrayList<>(3);
  }
}
