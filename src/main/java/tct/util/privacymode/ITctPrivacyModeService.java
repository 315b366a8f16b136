/*
 * Binder interface with one request, enterPrivacyMode(enter, callback). Proxy writes the interface
 * token, the flag as 1 or 0, and the callback binder. Stub checks the token, reads the values back
 * in that order and calls the abstract method. The callback is a raw IBinder; the helper in this
 * package fills it with an ITctPrivacyModeResult stub so the service can report back.
 */
package tct.util.privacymode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITctPrivacyModeService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ITctPrivacyModeService
  {
    public Stub()
    {
      attachInterface(this, "tct.util.privacymode.ITctPrivacyModeService");
    }

    public static ITctPrivacyModeService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("tct.util.privacymode.ITctPrivacyModeService");
      if ((localInterface != null) && ((localInterface instanceof ITctPrivacyModeService)))
        return (ITctPrivacyModeService)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("tct.util.privacymode.ITctPrivacyModeService");
        return true;
      case FIRST_CALL_TRANSACTION:
      }
      data.enforceInterface("tct.util.privacymode.ITctPrivacyModeService");
      // Any non-zero int reads as true, which matches the 1 or 0 Proxy writes; the binder must be
      // read after the int because that is the order it was written.
      enterPrivacyMode(data.readInt() != 0, data.readStrongBinder());
      reply.writeNoException();
      return true;
    }

    @Override
    public abstract void enterPrivacyMode(boolean enter, IBinder callback);

    private static class Proxy
      implements ITctPrivacyModeService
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

      public void enterPrivacyMode(boolean enter, IBinder callback)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("tct.util.privacymode.ITctPrivacyModeService");
          data.writeInt(enter ? 1 : 0);
          // Sending the binder gives the receiving side a reference to the caller's live result
          // stub, through which it can call back.
          data.writeStrongBinder(callback);
          // Blocks until the receiving onTransact returns; readException then rethrows any
          // exception it reported.
          this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "tct.util.privacymode.ITctPrivacyModeService";
      }
    }
  }

  public abstract void enterPrivacyMode(boolean enter, IBinder callback)
    throws RemoteException;
}
