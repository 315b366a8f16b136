/*
 * Performs one mode switch. enterPrivacyMode stores the target mode and the listener, then binds
 * to the privacy-mode service. Once connected, the request is sent with resultCallback as the
 * reply channel. When the service calls back, the listener gets the result and the unbind is
 * posted to a shared background thread. A failed remote call reports 1 and unbinds at once.
 */
package tct.util.privacymode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class TctPrivacyModeHelperImpl
{
  /**
   * Shared by all instances and created on first use; getHandler is synchronized, so only one
   * thread is ever started.
   */
  private static Handler handler;
  private static HandlerThread handlerThread;
  private Context context;
  private ITctPrivacyModeResult.Stub resultCallback = new ITctPrivacyModeResult.Stub()
  {
    @Override
    public void onResult(int result)
    {
      try
      {
        if (TctPrivacyModeHelperImpl.this.resultListener != null)
          TctPrivacyModeHelperImpl.this.resultListener.onResult(result);
        return;
      }
      finally
      {
        // The finally block posts the unbind even if the listener throws, and it runs after this
        // binder call returns.
        TctPrivacyModeHelperImpl.getHandler().post(new Runnable()
        {
          @Override
          public void run()
          {
            TctPrivacyModeHelperImpl.this.unbindService();
          }
        });
      }
    }
  };
  private TctPrivacyModeHelper.OnResultListener resultListener = null;
  private ITctPrivacyModeService service;
  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
      TctPrivacyModeHelperImpl.this.service = ITctPrivacyModeService.Stub.asInterface(binder);
      try
      {
        // targetMode was set before bindService, so it holds this request's value.
        TctPrivacyModeHelperImpl.this.service.enterPrivacyMode(TctPrivacyModeHelperImpl.this.targetMode, TctPrivacyModeHelperImpl.this.resultCallback);
        return;
      }
      catch (RemoteException e)
      {
        if (TctPrivacyModeHelperImpl.this.resultListener != null)
        {
          TctPrivacyModeHelperImpl.this.resultListener.onResult(1);
          Log.i("==Test==", "onResult failed");
        }
        TctPrivacyModeHelperImpl.this.unbindService();
      }
    }

    // A disconnect is ignored, so the service field keeps the old proxy and no result is sent.
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }
  };
  boolean targetMode;

  public TctPrivacyModeHelperImpl(Context context)
  {
    this.context = context;
  }

  private void bindService()
  {
    Intent intent = new Intent();
    intent.setClassName("com.ralsalia.privacymode", "com.ralsalia.privacymode.PrivacyModeService");
    // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running; if
    // binding fails, the listener is never called.
    this.context.bindService(intent, this.serviceConnection, 1);
  }

  private static synchronized Handler getHandler()
  {
    if (handler == null)
    {
      handlerThread = new HandlerThread("Unbind Thread");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
    return handler;
  }

  private void unbindService()
  {
    try
    {
      // Exceptions, such as unbinding a connection that is no longer bound, are swallowed.
      this.context.unbindService(this.serviceConnection);
      return;
    }
    catch (Exception e)
    {
    }
  }

  public void enterPrivacyMode(boolean enter, TctPrivacyModeHelper.OnResultListener listener)
  {
    // Both fields must be set before binding, because onServiceConnected reads them.
    this.targetMode = enter;
    this.resultListener = listener;
    bindService();
  }
}
