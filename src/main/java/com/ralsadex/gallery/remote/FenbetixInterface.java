package com.ralsadex.gallery.remote;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The binder of the photo editor's FenbetixService; its stub inpaints the masked part of a picture. */
public interface FenbetixInterface extends IInterface {

    /** The service side; a client in the same process gets it back from queryLocalInterface. */
    abstract class FenbetixStub extends Binder implements FenbetixInterface {
        public FenbetixStub() {
            attachInterface(this, FenbetixInterface.class.getName());
        }

        public abstract Bitmap inpaint(Bitmap srcBitmap, Bitmap maskBitmap, int[] inputColor);

        public abstract void cancel();

        public abstract void release();

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
