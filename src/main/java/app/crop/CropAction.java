/*
 * Holds one crop edit as a value: rotation, mirror flag, chosen aspect tab index, image matrix and
 * crop rectangle. The values are filled through chained setters, and equals and hashCode compare
 * them field by field, so two snapshots with the same geometry are equal.
 */
package app.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Objects;

import app.tortarel.action.ActionBase;

public class CropAction extends ActionBase {
    private int rotationDegrees = 0;
    private int aspectIndex;
    private boolean mirrored = false;
    /**
     * The matrix and rectangle are mutable and are returned directly by their getters, so callers
     * fill them in place with set() instead of replacing the objects.
     */
    private Matrix cropMatrix = new Matrix();
    private RectF cropArea = new RectF();

    public CropAction() {
        super(0);
    }

    public RectF getCropArea() {
        return cropArea;
    }

    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CropAction action = (CropAction) o;
        // Equality covers the same five fields that hashCode hashes, so equal actions always
        // produce equal hashes.
        return rotationDegrees == action.rotationDegrees
                && mirrored == action.mirrored
                && aspectIndex == action.aspectIndex
                && cropMatrix.equals(action.cropMatrix)
                && cropArea.equals(action.cropArea);
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getAspectIndex() {
        return aspectIndex;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rotationDegrees, mirrored, cropMatrix, cropArea, aspectIndex);
    }
    /**
     * Each setter returns this, which lets calls be chained.
     */
    public CropAction setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public CropAction setRotationDegrees(int degrees) {
        this.rotationDegrees = degrees;
        return this;
    }

    public CropAction setAspectIndex(int aspectIndex) {
        this.aspectIndex = aspectIndex;
        return this;
    }

    @Override
    public String toString() {
        return "CropAction{ " +
                "mRotationDegrees=" + rotationDegrees +
                ", mCropArea=" + cropArea +
                ", mCropMatrix " + cropMatrix +
                ", mSeletedRatioTabIndex : " +aspectIndex +
                '}';
    }
}
