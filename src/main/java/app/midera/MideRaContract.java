/*
 * Adds no methods to AlbumDataSource; MideRaPresenter implements it.
 */
package app.midera;

import app.album.AlbumDataSource;

public interface MideRaContract extends AlbumDataSource {
}
