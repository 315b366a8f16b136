/*
 * Marker view type for the presenter; adds nothing beyond Refreshable.
 */
package evririx;

import app.moments2.Refreshable;

public interface EvriRixView extends Refreshable {
}
