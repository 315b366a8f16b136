/*
 * Static helpers over android.graphics.Matrix that read its nine values into a shared buffer:
 * scale magnitudes, sign normalization and a text dump. Both buffers are static and each call
 * overwrites them, so calls from several threads at once would mix their values.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

/**
 * 矩阵工具帮助类
 */
public final class MatrixUtils {

    private static final float[] valueBuffer = new float[9];
    private static final float[] signBuffer = new float[9];

    /**
     * Length of the first column (scale x, skew y), which gives the x scale even under rotation. A
     * 90 degree rotation with scale 2 has scale x 0 and skew y 2, giving 2. Each getMatrixValue
     * call copies all nine values again.
     */
    public static float getScaleXMagnitude(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public static float getScaleYMagnitude(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_Y), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_X), 2));
    }

    private static float getMatrixValue(@NonNull Matrix matrix, int valueIndex) {
        matrix.getValues(valueBuffer);
        return valueBuffer[valueIndex];
    }

    /**
     * Replaces all nine values, translation and perspective included, with 1, -1 or the zero
     * itself by sign. Scale 3 becomes 1 and translation -40 becomes -1. NaN fails both tests and
     * becomes -1.
     */
    public static void normalizeSigns(Matrix matrix) {
        matrix.getValues(valueBuffer);
        for (int i = 0; i < valueBuffer.length; i++) {
            float v = valueBuffer[i];
            if (v == 0f) {
                signBuffer[i] = v;
            } else if (v > 0) {
                signBuffer[i] = 1f;
            } else {
                signBuffer[i] = -1f;
            }
        }
        matrix.setValues(signBuffer);
    }

    /**
     * Prints only the six affine entries; the perspective row is omitted.
     */
    public static String describe(Matrix matrix) {
        matrix.getValues(valueBuffer);
        return "MSCALE_X : " + valueBuffer[Matrix.MSCALE_X] +
                "\nMSCALE_Y : " + valueBuffer[Matrix.MSCALE_Y] +
                "\nMTRANS_X : " + valueBuffer[Matrix.MTRANS_X] +
                "\nMTRANS_Y : " + valueBuffer[Matrix.MTRANS_Y] +
                "\nMSKEW_X : " + valueBuffer[Matrix.MSKEW_X] +
                "\nMSKEW_Y : " + valueBuffer[Matrix.MSKEW_Y] +
                "\n";
    }

}
