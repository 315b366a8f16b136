package app.search;

import java.io.Serializable;

/**
 * Names an album that search can open: its id and its type (1 face album, 2 smart album, 3 place
 * sub-album, 4 label).
 */
public final class AlbumKey implements Serializable {
    private final int id;
    private final int type;

    public AlbumKey(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Album ids kept as long (place albums) are address hashes, so they fit an int.
     */
    public AlbumKey(long id, int type) {
        this((int) id, type);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AlbumKey)) {
            return false;
        }
        AlbumKey other = (AlbumKey) o;
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return id * 31 + type;
    }
}
