/*
 * Service-side binder stub for a tile provider: asInterface hands out a local object or a proxy,
 * and dispatchTransact decodes getTile calls for the implementing subclass.
 */
package app.tileprovider.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.maps.model.Tile;

public abstract class TileProviderDelegateStub extends InterfaceStub implements TileProviderDelegate {
    public static TileProviderDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (iInterface instanceof TileProviderDelegate) {
            return (TileProviderDelegate) iInterface;
        }
        return new TileProviderDelegateProxy(binder);
    }

    public TileProviderDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    protected final boolean dispatchTransact(int code, Parcel in, Parcel out, int flags) {
        // Java evaluates the arguments left to right, so x, y and zoom are read in the proxy's
        // write order. The no-exception header is written before the tile so the proxy's
        // readException passes; any other code returns false and is reported as unhandled.
        if (code == 1) {
            Tile tile = getTile(in.readInt(), in.readInt(), in.readInt());
            out.writeNoException();
            ParcelUtils.writeParcelable(out, tile);
            return true;
        }
        return false;
    }
}
