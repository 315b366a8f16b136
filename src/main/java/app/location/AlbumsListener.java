/*
 * Callback a view implements so its presenter can report album changes.
 */
package app.location;

interface AlbumsListener {

    void onDataChanged();
}
