package androidx.renderscript;

import android.graphics.Bitmap;

/** Stands in for the RenderScript support library's allocation: the ARGB pixels of a bitmap. */
public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Nothing is freed, because the pixels are a Java array; the library releases native memory
     * here.
     */
    public void destroy() {
    }
}
