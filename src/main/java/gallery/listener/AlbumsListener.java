package gallery.listener;

import app.album.AlbumDataSource;
import model.Album2;

import java.util.List;

/**
 * Album data source that is also told when the album list has loaded.
 */
public interface AlbumsListener extends AlbumDataSource {

    void onAlbumsLoaded(List<Album2> albums);
}
