/*
 * Presenter contract adding an album list getter to the base lifecycle.
 */
package app.location;

import album.Album;
import app.core.BasePresenter;

import java.util.List;

interface AlbumsPresenter extends BasePresenter {

    List<Album> getAlbums();
}
