/*
 * Marker type for the loader's host, adding nothing to Refreshable.
 */
package app.replace;

import app.moments2.Refreshable;

public interface ReplaceMomentsHost extends Refreshable {
}
