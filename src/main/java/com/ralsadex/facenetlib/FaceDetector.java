/*
 * Counts faces in a bitmap through one native detector shared by the whole process. The static
 * block loads the native library, and the private constructor creates the native handle only if
 * that load worked. A failed load or a destroyed detector leaves the handle at -1, and countFaces
 * then returns 0 rather than calling native code.
 */
package com.ralsadex.facenetlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

public class FaceDetector {
    private static FaceDetector instance;
    private static boolean nativeLoaded = false;
    static {
        try {
            System.loadLibrary("facedetector");
            nativeLoaded = true;
        } catch (Throwable e) {
            Log.e("FaceDetector", "static initializer: exception ", e);
        }
    }

    private native long initFaceDetector(AssetManager assetManager,int threadNum);
    private native int calFaceNumByBitmap(Bitmap bitmap,long nativeHandle);
    private native void release(long nativeHandle);

    private  final int  minFaceSize = 60;
    private  final int  maxAspectRatio = 6;
    /**
     * -1 marks "no native detector"; every native call is guarded on it.
     */
    private long nativeHandle = -1;


    private FaceDetector(Context context) {
        if (nativeLoaded) {
            // Uses half the cores, at least one: 8 cores give 4, and 1 core gives 0, which is
            // raised to 1.
            int threadNum = Runtime.getRuntime().availableProcessors()>>1;
            if(threadNum <= 0) threadNum = 1;
            nativeHandle = initFaceDetector(context.getAssets(),threadNum);
        }
    }

    public static synchronized FaceDetector getInstance(final Context context){
        if(instance == null) {
            instance = new FaceDetector(context);
        }
        return instance;
    }

    public int countFaces(Bitmap bitmap) {
        if(bitmap==null) return 0;
        int bitmapW=bitmap.getWidth();
        int bitmapH=bitmap.getHeight();
        // Skips images that are too small or too elongated: 60x400 is rejected because 400 exceeds
        // 60*6 = 360.
        if(bitmapW<minFaceSize || bitmapH<minFaceSize || bitmapW>bitmapH*maxAspectRatio
                || bitmapH>bitmapW*maxAspectRatio || nativeHandle==-1) {
            return 0;
        }
        return calFaceNumByBitmap(bitmap,nativeHandle);
    }

    public void destroy(){
        if(nativeHandle==-1) return;
        release(nativeHandle);
        nativeHandle = -1;
        // Clearing the singleton makes the next getInstance build a fresh detector with a new
        // native handle.
        instance = null;
    }
}
