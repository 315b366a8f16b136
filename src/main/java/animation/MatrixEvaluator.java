/*
 * Returns the matrix between two matrices at a given fraction by interpolating each of the nine
 * entries linearly.
 */
package animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

/** Animates a matrix by interpolating each of its nine values. */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] start = new float[9];
    private final float[] end = new float[9];
    /**
     * This one matrix is returned by every call, so a caller that needs to keep a value must copy
     * it before the next evaluate.
     */
    private final Matrix result = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(start);
        endValue.getValues(end);
        for (int i = 0; i < 9; i++) {
            // The end array is reused for the output. For example, an entry that goes from 2 to 4
            // becomes 3 at fraction 0.5.
            end[i] = start[i] + fraction * (end[i] - start[i]);
        }
        result.setValues(end);
        return result;
    }
}
