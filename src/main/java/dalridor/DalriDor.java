/*
 * Draws one Path as a red, round-capped, anti-aliased stroke 10 units wide, scaled and centred
 * into whatever bounds the drawable is given. The constructor measures the path once into
 * contentBounds. Each setBounds call then rebuilds fitMatrix from those measurements, and draw
 * applies that matrix around the stroke. Until setBounds has run, fitMatrix is the identity and
 * the path draws in its own coordinates.
 */
package dalridor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DalriDor extends Drawable {

    /**
     * A fixed 624 by 542 rectangle centred on the origin. Paths under 100 in both sides are fitted
     * to this rectangle instead of their own bounds, so they keep a small size in the view rather
     * than being stretched to fill it.
     */
    private final int defaultLeft = -312;
    private final int defaultTop = -271;
    private final int defaultRight = 312;
    private final int defaultBottom = 271;

    Paint paint;
    RectF contentBounds;
    Matrix fitMatrix;
    Path path;
    RectF viewBounds;
    RectF defaultBounds;

    @Override
    public void setBounds(@NonNull Rect rect) {
        super.setBounds(rect);
        viewBounds.set(rect);
        defaultBounds.set(defaultLeft, defaultTop, defaultRight, defaultBottom);

        // As in the int overload, a path under 100 in both sides is fitted using the default
        // bounds.
        if ((int) contentBounds.height() < 100 && (int) contentBounds.width() < 100) {
            fitMatrix.setRectToRect(defaultBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        } else
            fitMatrix.setRectToRect(contentBounds, viewBounds, Matrix.ScaleToFit.CENTER);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        viewBounds.set(left, top, right, bottom);
        defaultBounds.set(defaultLeft, defaultTop, defaultRight, defaultBottom);

        // Both checks use truncated sizes, so 99.9 counts as 99. Example: content of 200x100
        // fitted into a 400x400 view takes the else branch. CENTER picks the scale min(400/200,
        // 400/100) = 2, giving 400x200 with a 100 offset above and below.
        if ((int) contentBounds.height() < 100 && (int) contentBounds.width() < 100) {
            fitMatrix.setRectToRect(defaultBounds, viewBounds, Matrix.ScaleToFit.CENTER);
        } else
            fitMatrix.setRectToRect(contentBounds, viewBounds, Matrix.ScaleToFit.CENTER);
    }

    public DalriDor(Path pathResult) {
        paint = new Paint();
        contentBounds = new RectF();
        fitMatrix = new Matrix();
        viewBounds = new RectF();
        defaultBounds = new RectF();

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        path = pathResult;

        pathResult.computeBounds(contentBounds, true);
        normalizeContentBounds();
    }

    //当前的contentBounds有可能有0值
    private void normalizeContentBounds() {
        // Example: a horizontal line from (0,5) to (80,5) has height 0, so its bounds become
        // (0,-1,80,1). The width check then sees 80 and leaves it alone. The fitted rectangle and
        // the intrinsic size therefore never have a zero side.
        float left = contentBounds.left, right = contentBounds.right;
        if (contentBounds.height() == 0)
            contentBounds.set(left, -1, right, 1);
        float top = contentBounds.top, bottom = contentBounds.bottom;
        if (contentBounds.width() == 0)
            contentBounds.set(-1, top, 1, bottom);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // save and restore bracket the concat so the fitting transform does not stay on the
        // caller's canvas.
        canvas.save();
        canvas.concat(fitMatrix);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) contentBounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) contentBounds.width();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
