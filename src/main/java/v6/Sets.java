/*
 * Shared equals and hashCode helpers for Set implementations, following the Set contract: equal
 * sizes plus containment for equality, and the sum of element hashes for the hash code.
 */
package v6;

import java.util.Set;

public final class Sets {
    static boolean equalsImpl(Set<?> s, Object object) {
        if (s == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> o = (Set) object;
            try {
                // Equal size plus s containing every element of o proves equality. A
                // NullPointerException or ClassCastException thrown by containsAll counts as not
                // equal.
                if (s.size() == o.size()) {
                    if (s.containsAll(o)) {
                        return true;
                    }
                }
                return false;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    static int hashCodeImpl(Set<?> s) {
        int hashCode = 0;
        for (Object obj : s) {
            // Null elements add 0 and the int sum wraps on overflow, so the order of iteration
            // does not change the result.
            hashCode = ~(~(hashCode + (obj != null ? obj.hashCode() : 0)));
        }
        return hashCode;
    }
}
