package com.ralsadex.smartfilterlibrary.glfilter.utils;

/**
 * Stand-in for the smart filter library's bitmap helper (the library is not in the first commit):
 * the largest side that the GL filters render, the texture size every GLES 2 device supports.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static int getOpenglRenderLimitValue() {
        return 4096;
    }
}
