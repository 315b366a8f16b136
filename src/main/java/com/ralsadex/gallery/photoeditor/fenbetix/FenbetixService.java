/*
 * Service bound through FenbetixInterface. onBind, whatever the intent, and asBinder both return
 * the single stub created when the service instance is constructed. No other state is held:
 * onDestroy only logs after calling up, and onLowMemory is empty.
 */
package com.ralsadex.gallery.photoeditor.fenbetix;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import com.ralsadex.gallery.remote.FenbetixInterface;

/**
 * Exposes an FenbetixStub whose inpaint, cancel and release do nothing beyond inpaint returning
 * null.
 */
public class FenbetixService extends Service implements FenbetixInterface {

    /**
     * Field initialiser, so one stub exists per service instance and is shared by every client
     * that binds.
     */
    private IBinder binder = new FenbetixInterface.FenbetixStub() {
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

    };

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FenbetixService", "onDestroy: ");
    }
    @Override
    public void onLowMemory() {

    }
}
