/*
 * Binder interface with one call, onResult(int), that carries a result back to the caller. Stub is
 * the receiving side: it unpacks a FIRST_CALL_TRANSACTION parcel and calls the abstract onResult.
 * Proxy is the sending side and packs the int under the same descriptor string. asInterface
 * returns the local object when the binder is in this process, and wraps it in a Proxy otherwise.
 */
package tct.util.privacymode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITctPrivacyModeResult extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ITctPrivacyModeResult
  {
    public Stub()
    {
      attachInterface(this, "tct.util.privacymode.ITctPrivacyModeResult");
    }

    public static ITctPrivacyModeResult asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      // A binder in the same process returns the attached Stub itself, so calls skip parceling
      // entirely.
      IInterface localInterface = binder.queryLocalInterface("tct.util.privacymode.ITctPrivacyModeResult");
      if ((localInterface != null) && ((localInterface instanceof ITctPrivacyModeResult)))
        return (ITctPrivacyModeResult)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Codes other than INTERFACE_TRANSACTION and FIRST_CALL_TRANSACTION go to Binder;
      // FIRST_CALL_TRANSACTION falls out of the switch into the unpacking code below.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("tct.util.privacymode.ITctPrivacyModeResult");
        return true;
      case FIRST_CALL_TRANSACTION:
      }
      // Throws when the leading token is not this descriptor, which is the token Proxy writes
      // first.
      data.enforceInterface("tct.util.privacymode.ITctPrivacyModeResult");
      onResult(data.readInt());
      reply.writeNoException();
      return true;
    }

    @Override
    public abstract void onResult(int result);

    private static class Proxy
      implements ITctPrivacyModeResult
    {
      private IBinder remote;

      Proxy(IBinder remote)
      {
        this.remote = remote;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getInterfaceDescriptor()
      {
        return "tct.util.privacymode.ITctPrivacyModeResult";
      }

      public void onResult(int result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("tct.util.privacymode.ITctPrivacyModeResult");
          data.writeInt(result);
          // Flags 0 makes this call wait for the reply, and readException rethrows any exception
          // the receiving side wrote.
          this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both parcels come from the shared pool and are returned to it even if transact throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  public abstract void onResult(int result)
    throws RemoteException;
}
