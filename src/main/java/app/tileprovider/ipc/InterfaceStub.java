/*
 * Base for binder stubs: each one registers itself under a descriptor and sends incoming
 * transactions to dispatchTransact.
 */
package app.tileprovider.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Subclasses override this to decode calls; the base version throws.
     */
    protected boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        // Codes above IBinder.LAST_CALL_TRANSACTION are system transactions and go to Binder; user
        // codes must carry the matching interface token or enforceInterface throws. Unhandled
        // calls fall through to dispatchTransact.
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (handled) {
            return true;
        }
        return dispatchTransact(code, data, reply, flags);
    }
}
