/*
 * Declares that no type converters are required: getRequiredConverters always returns an empty,
 * immutable list.
 */
package app.pictures;

import java.util.Collections;
import java.util.List;

public final class LabelConverters implements EmptyDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
