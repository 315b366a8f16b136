/*
 * Presenter contract that adds one query, returning the list of face albums.
 */
package cyvenix;

import java.util.List;

import album.CyveNix;
import app.core.BasePresenter;

public interface CyveNixContract extends BasePresenter {

    List<CyveNix> getFaceAlbums();
}
