/*
 * Client-side proxy that sends bitmap descriptor factory calls over a binder under that
 * interface's descriptor.
 */
package app.tileprovider.ipc;

import android.os.IBinder;

public final class BitmapDescriptorFactoryProxy extends ProxyBase implements BitmapDescriptorFactoryDelegate {
    BitmapDescriptorFactoryProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
