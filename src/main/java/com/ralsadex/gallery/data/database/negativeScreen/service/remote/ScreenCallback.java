/*
 * Defines the cross-process callback by hand in the usual Binder pattern: the screen subclasses
 * Stub to receive updates, and the service side gets a Proxy from asInterface, which writes each
 * call into a Parcel and transacts it. The payload is an int flag, 1 followed by the item's parcel
 * form or 0 for null. Stub.onTransact must read the payload in the same order that Proxy writes
 * it.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.gallery.data.database.negativeScreen.service.item.ScreenVideoItem;

/**
 * The callback that a memory screen registers with ScreenService, across processes: it is told
 * each new memory item (null when the memory became empty).
 */
public interface ScreenCallback extends IInterface {
    String DESCRIPTOR = "com.ralsadex.gallery.data.database.negativeScreen.service.remote.ScreenCallback";
    int TRANSACTION_ON_MEMORY_UPDATE = IBinder.FIRST_CALL_TRANSACTION;

    void onMemoryUpdate(ScreenVideoItem item) throws RemoteException;

    /** The receiving side, which the screen implements. */
    abstract class Stub extends Binder implements ScreenCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScreenCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the Stub itself comes back and calls are direct; otherwise a new
            // Proxy wraps the binder on every call.
            return local instanceof ScreenCallback ? (ScreenCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_MEMORY_UPDATE) {
                data.enforceInterface(DESCRIPTOR);
                // The flag is read first, so a 0 becomes a null item and no item is read from the
                // parcel.
                onMemoryUpdate(data.readInt() != 0 ? ScreenVideoItem.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** A callback of another process; two proxies of one binder are the same callback. */
    final class Proxy implements ScreenCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onMemoryUpdate(ScreenVideoItem item) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (item != null) {
                    data.writeInt(1);
                    item.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(TRANSACTION_ON_MEMORY_UPDATE, data, reply, 0);
                // Rethrows any exception that the receiving side wrote into the reply.
                reply.readException();
            } finally {
                // Both parcels come from a pool and are returned to it in finally, even when
                // transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean equals(Object other) {
            // Needed because ScreenServiceStub builds a fresh Proxy for each add and remove
            // transaction, so a removal can only find the registered callback by comparing
            // binders.
            return other instanceof Proxy && ((Proxy) other).remote.equals(remote);
        }

        @Override
        public int hashCode() {
            return remote.hashCode();
        }
    }
}
