/*
 * Service-side binder stub for the bitmap descriptor factory interface; asInterface turns a binder
 * into a delegate.
 */
package app.tileprovider.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryStub extends InterfaceStub implements BitmapDescriptorFactoryDelegate {
    public static BitmapDescriptorFactoryDelegate asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in this process already holds the stub registered under this descriptor and is
        // returned as is; any other binder gets a new proxy, and null gives null.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (local instanceof BitmapDescriptorFactoryDelegate) {
            return (BitmapDescriptorFactoryDelegate) local;
        }
        return new BitmapDescriptorFactoryProxy(binder);
    }

    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
