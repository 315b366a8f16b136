/*
 * Callback that receives the loaded gallery albums, on top of AlbumDataSource.
 */
package gallery.listener;

import app.album.AlbumDataSource;
import album.GalleryAlbum;

import java.util.List;

public interface AlbumsListener extends AlbumDataSource {

    void onAlbumsLoaded(List<GalleryAlbum> albums);
}
