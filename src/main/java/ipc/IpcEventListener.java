/*
 * Delivers one named event with an optional Bundle to a listener that may live in another process.
 * A caller turns an IBinder into an IpcEventListener with Stub.asInterface. In the same process it
 * gets the Stub object itself. Otherwise it gets a Proxy that writes the call into a Parcel and
 * sends it with transact. On the receiving side, Stub.onTransact reads the Parcel back and calls
 * the subclass's onEvent, so both sides must use the same field order, DESCRIPTOR and transaction
 * code.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcEventListener extends IInterface {
    /**
     * 通知事件。
     * @param event 事件类型。
     * @param map 事件内容。
     */
    void onEvent(String event, Bundle map) throws RemoteException;

    public static abstract class Stub extends Binder implements IpcEventListener {
        private static final String DESCRIPTOR = "com.ralsadex.ttvs.ipc.IPCEventService";

        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface in asInterface return
            // this object directly, so same-process calls skip Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将实例对象，转换成IpcEventListener接口类型
         * @param object 要转换的对象
         * @return IpcEventListener实例
         */
        public static IpcEventListener asInterface(IBinder object) {
            if ((object == null)) {
                return null;
            }
            android.os.IInterface local = object.queryLocalInterface(DESCRIPTOR);
            // A binder from another process yields null here, and so does a local one registered
            // under another descriptor; both end up wrapped in a Proxy.
            if (((local != null) && (local instanceof IpcEventListener))) {
                return ((IpcEventListener) local);
            }
            return new Proxy(object);
        }

        private static class Proxy implements IpcEventListener {
            public static IpcEventListener sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEvent(String event, Bundle map) throws RemoteException {
                // Both Parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    if ((map != null)) {
                        // The int tells onTransact whether Bundle data follows: 1 means it does,
                        // while a null map is sent as 0 alone and arrives as null.
                        _data.writeInt(1);
                        map.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a two-way call that blocks until the reply Parcel is
                    // filled; a false result is rerouted to the default implementation when one is
                    // set.
                    boolean _status = remote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    if ((!_status && (Stub.getDefaultImpl() != null))) {
                        Stub.getDefaultImpl().onEvent(event, map);
                        return;
                    }
                    // Rethrows an exception that the remote side recorded in the reply; a normal
                    // onTransact writes writeNoException, so nothing is thrown then.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Reads a call in the order that Proxy writes it: token, string, flag, Bundle.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onEvent) {
                data.enforceInterface(DESCRIPTOR);
                String event = data.readString();
                Bundle map = (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onEvent(event, map);
                reply.writeNoException();
                return true;
            }
            // Codes other than TRANSACTION_onEvent go to Binder.onTransact, which handles the
            // framework's own transaction codes.
            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static IpcEventListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
