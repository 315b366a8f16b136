/*
 * Declares a one-method Binder interface and its server-side stub: onTransact unmarshals an
 * incoming call, checks the interface token, reads two strings and hands them to the preLoad
 * implementation that a subclass supplies.
 */
package com.ralsadex.gallery.app.preload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreLoadMediaItemInterface extends IInterface {
    abstract class PreLoadMediaItemStub extends Binder implements PreLoadMediaItemInterface {
        private static final String DESCRIPTOR = "com.ralsadex.gallery.app.preload.IPreLoadMediaItemInterface";

        static final int TRANSACTION_preLoad = (IBinder.FIRST_CALL_TRANSACTION);

        /**
         * Construct the stub and attach it to the interface.
         */
        public PreLoadMediaItemStub() {
            // Registering this object under DESCRIPTOR lets an in-process client get the stub
            // itself back from the binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_preLoad -> {
                    // A parcel whose interface token does not match DESCRIPTOR is rejected, and
                    // the caller must write filePath before mimeType, since they are read back in
                    // that order.
                    data.enforceInterface(DESCRIPTOR);
                    String filePath;
                    filePath = data.readString();
                    String mimeType;
                    mimeType = data.readString();
                    this.preLoad(filePath, mimeType);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    void preLoad(String filePath, String mimeType);
}
