/*
 * Provides a VersionProvider whose describe() joins every LibraryVersion taken from the container
 * into one text, followed by any entries in the shared VersionRegistry.
 */
package app.library.version;

import a7.r_2;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoComponent implements VersionProvider {
    public static a7.d<VersionProvider> component() {
        return a7.d.c(VersionProvider.class).b(r_2.j(LibraryVersion.class))
                .e(c -> VersionInfoComponent.create(c)).c();
    }

    private static VersionProvider create(a7.e_2 container) {
        return new VersionInfoComponent(
                container.d(LibraryVersion.class), VersionRegistry.getInstance());
    }

    private final String versionsText;
    private final VersionRegistry registry;

    VersionInfoComponent(Set<LibraryVersion> libraryVersions, VersionRegistry registry) {
        // The container's set is joined once, here; registry entries are read again on each
        // describe() call.
        this.versionsText = joinVersions(libraryVersions);
        this.registry = registry;
    }

    /**
     * Writes name/version pairs separated by single spaces in the set's iteration order, e.g.
     * (core, 1.0) and (ui, 2.1) give "core/1.0 ui/2.1"; an empty set gives an empty string.
     */
    private static String joinVersions(Set<LibraryVersion> libraries) {
        StringBuilder version = new StringBuilder();
        for (Iterator<LibraryVersion> iterator = libraries.iterator();
             iterator.hasNext();
        ) {
            LibraryVersion libraryVersion = iterator.next();
            version.append(libraryVersion.libraryName()).append('/').append(libraryVersion.version());
            if (iterator.hasNext()) {
                version.append(' ');
            }
        }
        return version.toString();
    }

    @Override
    public String describe() {
        // The separating space is added only when the registry has entries.
        if (registry.getVersions().isEmpty()) {
            return versionsText;
        } else {
            return versionsText + " " + joinVersions(registry.getVersions());
        }
    }
}
