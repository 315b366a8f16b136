/*
 * Builds component registrations that publish a LibraryVersion, either from a fixed version string
 * or from a version computed from the Android Context when the component is resolved.
 */
package app.library.version;

import a7.r_2;

import android.content.Context;

public class LibraryVersionRegistration {
    public interface VersionExtractor<T> {
        String extractVersion(T context);
    }

    public static a7.d<?> registerVersion(String libraryName, String version) {
        return a7.d.i(LibraryVersion.of(libraryName, version), LibraryVersion.class);
    }

    public static a7.d<?> registerVersionWithContext(
            String libraryName, VersionExtractor<Context> extractor) {
        return a7.d.j(LibraryVersion.class)
                .b(r_2.h(Context.class))
                .e(c -> resolveVersion(libraryName, extractor, c))
                .c();
    }

    /**
     * The extractor receives the object fetched from the container for Context.class; a null
     * version from it makes LibraryVersion.of throw NullPointerException.
     */
    private static LibraryVersion resolveVersion(
            String libraryName, VersionExtractor extractor, a7.e_2 container) {
        Context context = (Context) container.a(Context.class);
        String version = extractor.extractVersion(context);
        return LibraryVersion.of(libraryName, version);
    }
}
