/*
 * Binder base that registers itself under a descriptor and splits incoming calls. Codes above
 * LAST_CALL_TRANSACTION go to Binder's own handling, and every lower code has its interface token
 * checked before reaching handleTransaction.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        // attachInterface makes queryLocalInterface with this descriptor, in the same process,
        // return this object directly.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean handleTransaction(int code,
                                        Parcel data,
                                        Parcel reply,
                                        int flags) {
        throw null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        final boolean handled;
        // Codes above LAST_CALL_TRANSACTION are left to Binder's own handling. Every lower code
        // must start with this stub's interface token.
        if (code > LAST_CALL_TRANSACTION) { // system transaction
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) return true;
        return handleTransaction(code, data, reply, flags);
    }
}
