/*
 * View interface for MideRaFragment; adds nothing to AlbumView.
 */
package app.midera;

import app.album.AlbumView;

public interface MideRaView extends AlbumView {
}
