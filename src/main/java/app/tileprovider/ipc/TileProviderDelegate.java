package app.tileprovider.ipc;

import android.os.IInterface;

import com.google.android.gms.maps.model.Tile;

/**
 * Binder interface for supplying map tiles, served either by a local stub or through a remote
 * proxy.
 */
public interface TileProviderDelegate extends IInterface {

    /** Returns the tile for the given tile coordinate and zoom level. */
    Tile getTile(int x, int y, int zoom);

}
