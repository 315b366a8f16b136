/*
 * Reads scale and translation out of an android.graphics.Matrix by copying its nine values, in
 * row-major order, into a fresh array on each call.
 */
package log;

import android.graphics.Matrix;

public final class MatrixUtils {
    public static final MatrixUtils INSTANCE = new MatrixUtils();

    private MatrixUtils() {
    }

    public static final float[] getAbsScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Entries 0 and 4 are the x and y scale slots. For example, a horizontal flip at scale 2
        // gives -2 from getScale but 2 here.
        return new float[]{Math.abs(values[0]), Math.abs(values[4])};
    }

    public static final float[] getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{values[0], values[4]};
    }

    public static final float[] getTranslation(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Entries 2 and 5 are the x and y translation slots.
        return new float[]{values[2], values[5]};
    }
}
