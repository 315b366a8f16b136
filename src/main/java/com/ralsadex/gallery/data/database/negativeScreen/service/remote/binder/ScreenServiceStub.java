/*
 * Unpacks each incoming transaction by its code, checks the interface token, calls the abstract
 * method that the service implements and writes the reply; unknown codes go to Binder's default
 * handling. A client must use the same descriptor and the same three codes, numbered up from
 * FIRST_CALL_TRANSACTION.
 */
package com.ralsadex.gallery.data.database.negativeScreen.service.remote.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.gallery.data.database.negativeScreen.service.item.ScreenVideoItem;
import com.ralsadex.gallery.data.database.negativeScreen.service.remote.ScreenCallback;

/**
 * The binder that ScreenService hands to a memory screen: it answers the newest memory item and
 * registers or removes the screen's callback. setItem is the service's own, not a remote call.
 */
public abstract class ScreenServiceStub extends Binder {
    public static final String DESCRIPTOR = "com.ralsadex.gallery.data.database.negativeScreen.service.remote.ScreenService";
    public static final int TRANSACTION_GET_NEWEST_ITEM = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_ADD_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_REMOVE_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 2;

    public abstract void setItem(ScreenVideoItem item);

    public abstract ScreenVideoItem getNewestItem() throws RemoteException;

    public abstract void addCallback(ScreenCallback callback) throws RemoteException;

    public abstract void removeCallback(ScreenCallback callback) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_GET_NEWEST_ITEM:
                data.enforceInterface(DESCRIPTOR);
                ScreenVideoItem item = getNewestItem();
                // The no-exception marker goes before the payload because the caller reads the
                // exception status first, then the 1 or 0 flag, then the item.
                reply.writeNoException();
                if (item != null) {
                    reply.writeInt(1);
                    item.writeToParcel(reply, 0);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case TRANSACTION_ADD_CALLBACK:
                data.enforceInterface(DESCRIPTOR);
                // A null binder from the caller reaches addCallback as a null callback, since
                // asInterface returns null for it.
                addCallback(ScreenCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_REMOVE_CALLBACK:
                data.enforceInterface(DESCRIPTOR);
                // asInterface builds a new Proxy here, so the implementation must match callbacks
                // by equality, not identity.
                removeCallback(ScreenCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
