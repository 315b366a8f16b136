/*
 * Base for client binder proxies. It keeps the remote binder and descriptor, builds request
 * parcels stamped with the interface token, and sends transactions that rethrow any exception the
 * remote side wrote.
 */
package app.tileprovider.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected ProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel p = Parcel.obtain();
        // The token must come first so the stub's enforceInterface accepts the call.
        p.writeInterfaceToken(descriptor);
        return p;
    }

    /**
     * Flag 0 makes a two-way synchronous call. The input parcel is always recycled, the output is
     * recycled on failure, and on success the caller owns the returned parcel and must recycle it.
     * RemoteException is rethrown unchecked through sneakyThrow, so no throws clause is needed.
     */
    protected final Parcel transactAndRead(int code, Parcel in) {
        try {
            Parcel out = Parcel.obtain();
            try {
                binder.transact(code, in, out, 0);
                out.readException();
            } catch (RuntimeException | RemoteException e) {
                out.recycle();
                throw e;
            } finally {
                in.recycle();
            }
            return out;
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Recycles both parcels whether or not the call or readException throws.
     */
    protected final void transactNoReply(int code, Parcel in) throws RemoteException {
        Parcel out = Parcel.obtain();
        try {
            binder.transact(code, in, out, 0);
            out.readException();
        } finally {
            in.recycle();
            out.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
