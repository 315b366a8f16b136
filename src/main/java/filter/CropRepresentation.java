/*
 * Scales or mirrors a bitmap about its centre, then cuts out a rectangle given as fractions of the
 * size. setCropRect and setScale store the values that apply reads. clone gives the copy its own
 * RectF, so moving one crop never moves the other.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.cache.BitmapCache;

public class CropRepresentation extends Representation {

    /**
     * left, top, right, bottom -> 0 ~ 1
     */
    private RectF cropRect;

    /**
     * setScale passes whole numbers; a negative factor mirrors that axis and 1 leaves it
     * unchanged.
     */
    private float scaleX;
    private float scaleY;


    public CropRepresentation( String name, String description) {
        super(name, description);
        this.cropRect = new RectF(0f, 0f, 1f, 1f);
        this.scaleX = 1;
        this.scaleY = 1;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        if (!BitmapCache.isValid(bitmap)) {
            return null;
        }
        // The scaled image goes into a new bitmap of the input size, so the crop fractions map
        // onto the same pixel dimensions.
        Bitmap reflected = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflected);
        canvas.scale(scaleX, scaleY, reflected.getWidth() / 2f, reflected.getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.setBitmap(null);
        // Fractions become pixels by truncation; e.g. left 0.25 and width 0.5 on a 1000 px wide
        // bitmap give x = 250 and width = 500.
        int x = (int) (cropRect.left * reflected.getWidth());
        int y = (int) (cropRect.top * reflected.getHeight());
        int width = (int) (cropRect.width() * reflected.getWidth());
        int height = (int) (cropRect.height() * reflected.getHeight());
        if (x + width > reflected.getWidth()) {
            // Clamp to the bitmap bounds
            width = reflected.getWidth() - x;
        }
        if (y + height > reflected.getHeight()) {
            // Clamp to the bitmap bounds
            height = reflected.getHeight() - y;
        }
        // A crop that is empty, or that starts past the right or bottom edge, makes width or
        // height zero or negative and returns null.
        if (height <= 0 || width <= 0) {
            return null;
        }
        return Bitmap.createBitmap(reflected, x, y, width, height);
    }

    @NonNull
    @Override
    public Representation clone() throws CloneNotSupportedException {
        // super.clone already clones the filter; the RectF must be replaced here because the field
        // copy would share it.
        CropRepresentation r = (CropRepresentation) super.clone();
        r.cropRect = new RectF(this.cropRect);
        r.scaleX = this.scaleX;
        r.scaleY = this.scaleY;
        return r;
    }

    public void setCropRect(float left, float top, float right, float bottom) {
        this.cropRect.set(left, top, right, bottom);
    }

    public void setScale(int horizontal, int vertical) {
        this.scaleX = horizontal;
        this.scaleY = vertical;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString()+", rect ->"+cropRect.toString()+", hor:"+scaleX+",ver:"+scaleY;
    }

}
