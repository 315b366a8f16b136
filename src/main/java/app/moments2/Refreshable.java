/*
 * Declares a single refresh() callback for objects that can reload their content.
 */
package app.moments2;

public interface Refreshable {
    void refresh();
}
