/*
 * Callback a view implements to learn that the album list has changed.
 */
package garririx;

interface AlbumsView {
    void onAlbumsChanged();
}
