/*
 * Gives the album screen's data source a type that is a MomentsHost, with no methods of its own.
 */
package albumdetail;

import app.moments2.MomentsHost;

public interface AlbumItemSource extends MomentsHost {

}
