package gallery.listener;

import app.album.AlbumDataSource;
import album.Album2;

import java.util.List;

/**
 * Album data source that is also told when the album list has loaded.
 */
public interface AlbumsListener extends AlbumDataSource {

    void onAlbumsLoaded(List<Album2> albums);
}
