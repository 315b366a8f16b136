package com.ralsadex.smartfilterlibrary.glfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralsadex.smartfilterlibrary.glfilter.bean.ResourceData;

/**
 * Stand-in for the smart filter library's off-screen GL renderer (the library is not in the first
 * commit, and GLES draws nothing under Robolectric): it draws the picture as it is, without the
 * filter.
 */
public class GLImageBackEnv {
    private final int width;
    private final int height;

    public GLImageBackEnv(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilter(ResourceData filter) {
    }

    public Bitmap drawPhoto(Bitmap input, boolean recycle) {
        return Bitmap.createScaledBitmap(input, width, height, true);
    }

    public void release() {
    }
}
