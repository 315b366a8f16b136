/*
 * Process-wide holder of a set of LibraryVersion entries, created on the first getInstance() call.
 */
package app.library.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionRegistry {
    private static volatile VersionRegistry instance;
    private final Set<LibraryVersion> versions = new HashSet<>();

    VersionRegistry() {
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock, and the second
     * check inside it stops two threads creating two instances.
     */
    public static VersionRegistry getInstance() {
        VersionRegistry local = instance;
        if (local == null) {
            synchronized (VersionRegistry.class) {
                local = instance;
                if (local == null) {
                    instance = local = new VersionRegistry();
                }
            }
        }
        return local;
    }

    /**
     * Returns a read-only view over the live set, not a snapshot.
     */
    Set<LibraryVersion> getVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(versions);
        }
    }
}
