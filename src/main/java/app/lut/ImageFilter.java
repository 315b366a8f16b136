/*
 * Singleton created when the class loads, so getInstance normally returns it without entering the
 * synchronized block. blend returns its first bitmap as given, and prepare, release and reset do
 * nothing.
 */
package app.lut;

import android.graphics.Bitmap;

/**
 * 图片滤镜处理类
 */
public class ImageFilter {

    private static ImageFilter instance = new ImageFilter();

    private ImageFilter() {
    }

    public static ImageFilter getInstance() {
        if (instance == null) {
            synchronized (ImageFilter.class) {
                instance = new ImageFilter();
            }
        }
        return instance;
    }

    public void prepare() {}

    public Bitmap blend(Bitmap bitmap1, Bitmap bitmap2, int[] filterList) {
        return bitmap1;
    }

    public void release() {}

    public void reset() {}
}
