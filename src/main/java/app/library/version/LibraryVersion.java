/*
 * Immutable pair of a library name and a version string; of() builds the LibraryVersionImpl, which
 * rejects null fields.
 */
package app.library.version;

import com.google.auto.value.AutoValue;

@AutoValue
abstract class LibraryVersion {
    public abstract String libraryName();
    public abstract String version();

    static LibraryVersion of(String libraryName, String version) {
        return new LibraryVersionImpl(libraryName, version);
    }
}
