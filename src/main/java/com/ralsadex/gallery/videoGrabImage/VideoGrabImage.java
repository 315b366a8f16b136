/*
 * Wraps a native frame grabber: initGrabber opens a native context for a URL and sets up scaling
 * to dstW by dstH, grabImage fills a Bitmap from a frame through that context, and release frees
 * it.
 */
package com.ralsadex.gallery.videoGrabImage;

import android.graphics.Bitmap;

public class VideoGrabImage {

    static
    {
        System.loadLibrary("VideoGrabImage");
    }

    /**
     * Handle to the native context; -1 means none is open.
     */
    private long nativeContext  = -1 ;

    public int grabImage( long frame, Bitmap bitmap){
        return jniGrabImage(frame,bitmap,nativeContext);
    }
    int  initGrabber(String url, int dstW, int dstH){
        
        nativeContext = jniInitContext( url);

        if(-1 == nativeContext){
            return  -1;
        }

        // If scaling setup fails, the context just opened is freed and the handle reset, so a
        // later release does nothing.
        if( -1 == jniInitSwsContext(nativeContext, dstW, dstH)){
            jniReleaseResource(nativeContext);
            nativeContext = -1;
            return -1;
        }

        return  1;
    }

    public void  release(){
        if(-1 != nativeContext){
            jniReleaseResource(nativeContext);
        }
    }



    private native long jniInitContext(String url);
    private native int  jniGrabImage( long frame, Bitmap bitmap, long nativeContext);
    private native int jniInitSwsContext(  long nativeContext, int dstW, int dstH);
    private native int jniReleaseResource(long nativeContext);

}
