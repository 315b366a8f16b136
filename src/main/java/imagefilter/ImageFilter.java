package imagefilter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Base of the editor's pixel filters: {@link #apply} runs {@link #applyFilter} on the bitmap, which
 * a filter changes in place and returns.
 */
public abstract class ImageFilter implements Cloneable {

    public abstract Bitmap applyFilter(Bitmap src);

    public Bitmap apply(Bitmap src) {
        return applyFilter(src);
    }

    @NonNull
    @Override
    public ImageFilter clone() throws CloneNotSupportedException {
        return (ImageFilter) super.clone();
    }
}
