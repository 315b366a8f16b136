/*
 * Iterator adapter that turns each Map.Entry yielded by the wrapped iterator into that entry's
 * value.
 */
package ml.logging;

import java.util.Iterator;
import java.util.Map;

final class EntryValueIterator extends TransformedIterator {
  EntryValueIterator(Iterator iterator) {
    super(iterator);
  }

  @Override
  final Object transform(Object entry) {
    return ((Map.Entry) entry).getValue();
  }
}
