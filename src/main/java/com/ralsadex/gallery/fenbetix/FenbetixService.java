/*
 * Android service whose onBind and asBinder both return one stub binder, built when the service
 * instance is constructed. The stub's inpaint returns null and its cancel is empty, while its
 * release forwards to the service's own release. The service's own inpaint, cancel, release and
 * onLowMemory do nothing beyond returning null, and the constructor and onDestroy only log.
 */
package com.ralsadex.gallery.fenbetix;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that implements FenbetixCallbacks itself and also hands clients a separate stub
 * binder; only release() on the stub reaches the service.
 */
public class FenbetixService extends Service implements FenbetixCallbacks {
    public FenbetixService() {
        Log.d("FenbetixService", "FenbetixService: ");
    }

    /**
     * Field initialiser, so one binder exists per service instance and every bind gets that same
     * object.
     */
    private IBinder binder = new FenbetixCallbacks.FenbetixCallbackStub() {
        @Override
        public Bitmap inpaint(Bitmap srcBitmap, Bitmap maskBitmap, int[] inputColor) {
            return null;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void release() {
            // The outer-class qualifier is required here: inside the stub, a bare release() would
            // call the stub's own method and recurse forever.
            FenbetixService.this.release();
        }
    };

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("FenbetixService", "onBind: ");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FenbetixService", "onDestroy: ");
    }

    @Override
    public Bitmap inpaint(Bitmap srcBitmap, Bitmap maskBitmap, int[] inputColor) {
        return null;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onLowMemory() {

    }
}
