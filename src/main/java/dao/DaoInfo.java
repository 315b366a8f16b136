/*
 * Implements the empty MediaDao interface; emptyClassList returns the shared immutable empty list.
 */
package dao;

import java.util.Collections;
import java.util.List;

public final class DaoInfo implements MediaDao {

    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

}
