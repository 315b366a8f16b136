/*
 * Adds an empty-albums check and moving albums to others to AlbumDataSource.
 */
package album;

import java.util.List;

import app.album.AlbumDataSource;
import album.GalleryAlbum;

public interface AlbumView extends AlbumDataSource {
    boolean hasNoAlbums();

    void moveToOthers(List<GalleryAlbum> albums);
}
