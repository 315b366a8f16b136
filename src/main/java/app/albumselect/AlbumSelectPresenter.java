/*
 * Album data source contract for the album picker, adding nothing to AlbumDataSource.
 */
package app.albumselect;

import app.album.AlbumDataSource;

public interface AlbumSelectPresenter extends AlbumDataSource {
}
