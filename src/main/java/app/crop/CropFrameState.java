/*
 * Remembers the image matrix and crop rect from one moment and reports whether either has changed
 * since. saveFrame copies both, and isFrameChanged compares the matrix element by element within
 * 0.001 and the rects after rounding to whole pixels.
 */
package app.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralsadex.gallery.tortarel.utils.ScreenLog;

class CropFrameState {
    private final Matrix cropMatrixCache = new Matrix();
    private final RectF cropRectCache = new RectF();
    /**
     * Scratch buffers reused by every comparison instead of being allocated on each call.
     */
    private final float[] values1 = new float[9];
    private final float[] values2 = new float[9];
    private final Rect rectInt1 = new Rect();
    private final Rect rectInt2 = new Rect();

    private boolean matricesEqual(Matrix matrix1, Matrix matrix2) {
        matrix1.getValues(values1);
        matrix2.getValues(values2);
        for (int i = 0; i < 9; i++) {
            float diff = values1[i] - values2[i];
            if (Math.abs(diff) > 0.001) {
                return false;
            }
        }
        return true;
    }

    private boolean rectsEqual(RectF rect1, RectF rect2) {
        // Rounding ignores sub-pixel drift: edges at 10.4 and 9.6 both round to 10 and count as
        // equal.
        rect1.round(rectInt1);
        rect2.round(rectInt2);
        return rectInt1.equals(rectInt2);
    }

    /**
     * image matrix or cropRectF changed, state frame changed
     */
    public boolean isFrameChanged(Matrix currentImageMatrix, RectF currentCropRectF) {
        if (!matricesEqual(cropMatrixCache, currentImageMatrix)) {
            ScreenLog.logInfoTagged("CropFrameState", "image matrix not equals : "
                    + cropMatrixCache + " vs " + currentImageMatrix);
            return true;
        }
        if (!rectsEqual(cropRectCache, currentCropRectF)) {
            ScreenLog.logInfoTagged("CropFrameState", "cropRectF not equals : "
                    + cropRectCache + " vs " + currentCropRectF);
            return true;
        }
        return false;
    }

    public void saveFrame(Matrix imageMatrix, RectF rectF) {
        cropMatrixCache.set(imageMatrix);
        cropRectCache.set(rectF);
    }
}
