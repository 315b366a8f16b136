/*
 * Client proxy that asks a remote tile provider for one tile.
 */
package app.tileprovider.ipc;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.maps.model.Tile;

public final class TileProviderDelegateProxy extends ProxyBase implements TileProviderDelegate {
    TileProviderDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        // The arguments are written as x, y, zoom, in the order the stub reads them. Code 1
        // matches the stub's getTile branch, and the reply parcel is recycled once the Tile has
        // been read.
        Parcel in = newRequestParcel();
        in.writeInt(x);
        in.writeInt(y);
        in.writeInt(zoom);
        Parcel out = transactAndRead(1, in);
        Tile result = ParcelUtils.readParcelable(out, Tile.CREATOR);
        out.recycle();
        return result;
    }
}
