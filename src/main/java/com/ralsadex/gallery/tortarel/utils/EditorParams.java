/*
 * Mutable holder for the inputs and callbacks of an editing session: a context, a bitmap, image
 * info, an integer mode, a callback that receives an ImageInfo result, and two runnables for save
 * success and failure. Each field has a plain getter and setter with no checks. Fields never set
 * read back as null, or 0 for mode, so callers test a callback before running it. The object keeps
 * a strong reference to the context and bitmap for as long as it is held.
 */
package com.ralsadex.gallery.tortarel.utils;

public class EditorParams {


    private android.content.Context context;
    private android.graphics.Bitmap bitmap;
    private com.ralsadex.gallery.tortarel.utils.ImageInfo imageInfo;

    /**
     * No mode values are defined here; the meaning is up to the reader of getMode.
     */
    private int mode;

    public java.util.function.Consumer<com.ralsadex.gallery.tortarel.utils.ImageInfo> getResultCallback() {
        return resultCallback;
    }

    public java.lang.Runnable getOnSaved() {
        return onSaved;
    }

    public android.content.Context getContext() {
        return context;
    }

    public java.lang.Runnable getOnSaveFailed() {
        return onSaveFailed;
    }

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }

    public com.ralsadex.gallery.tortarel.utils.ImageInfo getImageInfo() {
        return imageInfo;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Declared after the getters that read them; field order has no effect in Java.
     */
    private java.util.function.Consumer<com.ralsadex.gallery.tortarel.utils.ImageInfo> resultCallback;
    private java.lang.Runnable onSaved;
    private java.lang.Runnable onSaveFailed;


    public void setContext(android.content.Context context) {
        this.context = context;
    }


    public void setOnSaveFailed(java.lang.Runnable onSaveFailed) {
        this.onSaveFailed = onSaveFailed;
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageInfo(com.ralsadex.gallery.tortarel.utils.ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setResultCallback(java.util.function.Consumer<com.ralsadex.gallery.tortarel.utils.ImageInfo> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setOnSaved(java.lang.Runnable onSaved) {
        this.onSaved = onSaved;
    }

}
