/*
 * Holds the two strings behind LibraryVersion, with equality over both fields and a hash that
 * matches it.
 */
package app.library.version;

final class LibraryVersionImpl extends LibraryVersion {

    /**
     * Each null argument throws NullPointerException naming that field, so every later method can
     * dereference both fields without checks.
     */
    LibraryVersionImpl(String libraryName, String version) {
        if (libraryName == null) throw new NullPointerException("Null libraryName");
        this.libraryName = libraryName;
        if (version == null) throw new NullPointerException("Null version");
        this.version = version;
    }

    @Override
    public String libraryName() {
        return libraryName;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public String toString() {
        return "LibraryVersion{"
                + "libraryName=" + this.libraryName + ", "
                + "version=" + this.version
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any LibraryVersion and reads the other side through its accessors, not its
        // fields.
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return (this.libraryName.equals(that.libraryName()))
                    && (this.version.equals(that.version()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the field hashes in order: 1 times 1000003, xor the name hash, times 1000003
        // again, xor the version hash; int overflow simply wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.libraryName.hashCode();
        h$ *= 1000003;
        h$ ^= this.version.hashCode();
        return h$;
    }

    private final String libraryName;
    private final String version;
}
