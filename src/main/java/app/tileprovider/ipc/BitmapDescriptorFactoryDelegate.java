package app.tileprovider.ipc;

import android.os.IInterface;

/** Binder interface of the bitmap descriptor factory; it declares no calls of its own. */
public interface BitmapDescriptorFactoryDelegate extends IInterface {
}
