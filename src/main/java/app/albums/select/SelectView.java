/*
 * View type for the selection screen, adding nothing to Refreshable.
 */
package app.albums.select;

import app.moments2.Refreshable;

public interface SelectView extends Refreshable {
}
