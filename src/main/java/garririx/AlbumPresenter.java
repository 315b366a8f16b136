/*
 * Contract for a presenter that supplies the current album list to a view.
 */
package garririx;

import app.core.BasePresenter;

import album.Album;

import java.util.List;

interface AlbumPresenter extends BasePresenter {
    List<Album> getAlbums();
}
