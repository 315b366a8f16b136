package favorite;

import android.util.Log;

/**
 * Told by DataManager whenever the Favourites album appears, changes or goes away; it keeps
 * whether the album has items.
 */
public final class FavoriteAlbumNotifier {
    private static volatile boolean hasFavorites;

    private FavoriteAlbumNotifier() {
    }

    public static void notifyChanged(boolean hasFavorites) {
        FavoriteAlbumNotifier.hasFavorites = hasFavorites;
        Log.d("FavoriteAlbumNotifier", "favourites changed, album shown: " + hasFavorites);
    }
}
