package app.albumpicker;

import album.Album;

/**
 * A picker screen that takes the album tapped in its album grid.
 */
public interface AlbumPresenter {
    void onAlbumSelected(Album album);
}
