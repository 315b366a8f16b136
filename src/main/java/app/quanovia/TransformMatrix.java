package app.quanovia;

import android.opengl.Matrix;

/** A 4x4 GL model matrix, starting as the identity. */
public class TransformMatrix {
    private final float[] matrix = new float[16];

    public TransformMatrix() {
        Matrix.setIdentityM(matrix, 0);
    }

    /** Turns by angle degrees about the axis (x, y, z). */
    public void rotate(float angle, float x, float y, float z) {
        if (x == 0 && y == 0 && z == 0) {
            return;
        }
        Matrix.rotateM(matrix, 0, angle, x, y, z);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    public float[] getMatrix() {
        return matrix;
    }
}
