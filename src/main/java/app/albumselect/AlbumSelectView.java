/*
 * View contract for the album picker, adding nothing to AlbumView.
 */
package app.albumselect;

import app.album.AlbumView;

public interface AlbumSelectView extends AlbumView {
}
