/*
 * Rotates a bitmap by any angle about its centre, optionally mirrored. It then crops to an upright
 * rectangle that keeps the image's aspect ratio, swapped after an odd number of 90-degree turns,
 * and is sized to fit inside the rotated image. quarterTurns holds the part of degree that comes
 * from whole 90-degree turns; only the remaining angle sizes the output. clone copies degree, and
 * the other fields come from the field copy made by super.clone.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import androidx.annotation.NonNull;

public class RotateRepresentation extends Representation {

    private float degree;
    /**
     * The offset of the 90-degree rotation
     */
    private int quarterTurns;

    private float scaleX;
    private float scaleY;

    public RotateRepresentation(String name, String description) {
        super(name, description);
        this.degree = 0;
        this.quarterTurns = 0;
        this.scaleX = 1;
        this.scaleY = 1;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        double w,h;

        // Swap the sides for an odd number of 90-degree turns
        if ((quarterTurns / 90) % 2 == 0) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } else {
            w = bitmap.getHeight();
            h = bitmap.getWidth();
        }

        // Only the angle beyond the quarter turns affects the crop size; e.g. degree 100 with
        // quarterTurns 90 leaves 10 degrees.
        double radian = Math.toRadians(degree - quarterTurns);
        double sinTheta = Math.abs(Math.sin(radian));
        double cosTheta = Math.abs(Math.cos(radian));

        // Takes the smaller of the two fitting heights so the rectangle fits both ways; e.g. a
        // 1000x1000 image at 45 degrees gives 1e6 / 1414.2, about 707.
        double wH = Math.min((h * h) / (w * sinTheta + h * cosTheta), (w * h) / (h * sinTheta + w * cosTheta));

        // The width keeps the w:h ratio, so that example yields a 707x707 output.
        double newWidth = w * wH / h;
        double newHeight = wH;

        Matrix matrix = new Matrix();
        Bitmap reflected = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflected);

        // Clears no paint flags and sets anti-aliasing and bitmap filtering on every draw, which
        // smooths the rotated edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        // Scales, then rotates, both about the input centre, then shifts so the input centre lands
        // on the output centre.
        matrix.postScale(scaleX, scaleY, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
        matrix.postRotate(degree, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
        matrix.postTranslate((float)(-(bitmap.getWidth() - newWidth)/2), (float)(-(bitmap.getHeight() - newHeight)/2));

        canvas.drawBitmap(bitmap, matrix, null);
        canvas.setBitmap(null);
        return reflected;
    }

    @NonNull
    @Override
    public Representation clone() throws CloneNotSupportedException {
        RotateRepresentation r = (RotateRepresentation)super.clone();
        r.degree = this.degree;
        return r;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setScale(int horizontal, int vertical) {
        this.scaleX = horizontal;
        this.scaleY = vertical;
    }

    public void setQuarterTurns(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString()+", degree ->"+degree+", hor:"+scaleX+",ver:"+scaleY;
    }
}
