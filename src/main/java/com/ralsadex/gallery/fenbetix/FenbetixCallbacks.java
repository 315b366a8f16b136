package com.ralsadex.gallery.fenbetix;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The binder interface of FenbetixService: inpaints the masked part of a picture. */
public interface FenbetixCallbacks extends IInterface {
    Bitmap inpaint(Bitmap srcBitmap, Bitmap maskBitmap, int[] inputColor);

    void cancel();

    void release();

    /** The service side; a client in the same process gets it back from queryLocalInterface. */
    abstract class FenbetixCallbackStub extends Binder implements FenbetixCallbacks {
        public FenbetixCallbackStub() {
            attachInterface(this, FenbetixCallbacks.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
