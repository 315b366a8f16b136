/*
 * Declares a package-private contract with a single no-argument refresh callback.
 */
package com.ralsadex.gallery.albums.trash;

interface Refreshable {
    void refresh();
}
