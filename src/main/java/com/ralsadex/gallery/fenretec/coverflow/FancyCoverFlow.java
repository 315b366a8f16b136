/*
 * The view applies its per-child effects through the static transformation hook that Gallery calls
 * for each child it draws, and it reorders drawing so the selected cover lies on top. The setters
 * only store values and trigger no redraw. With the default actionDistance, the effect reaches
 * full strength when a child's centre is half a child width past an edge of the view.
 */
package com.ralsadex.gallery.fenretec.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * A Gallery that shows its children as covers: the ones away from the centre are scaled down
 * (toward scaleDownGravity: 0 top, 0.5 centre, 1 bottom), turned by up to maxRotation degrees and
 * desaturated, in proportion to their distance from the centre over actionDistance.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    private final Camera camera = new Camera();
    private float unselectedScale = 0.75f;
    private float unselectedSaturation = 0f;
    private float scaleDownGravity = 0.5f;
    private int maxRotation = 60;
    private int actionDistance = Integer.MAX_VALUE;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both flags are needed: the first makes Gallery call getChildStaticTransformation, and
        // the second makes it call getChildDrawingOrder.
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /** The selected child is drawn last, so it lies over its neighbours. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // This converts the selection to an index among the visible children; for example, with 5
        // children and selected 2, the drawing order is 0, 1, 3, 4, 2.
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        // When the selected item is not among the children, the natural order is kept.
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i >= selected ? i + 1 : i;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int centre = getWidth() / 2;
        int childCentre = child.getLeft() + child.getWidth() / 2;
        // The value is at least 1, which avoids dividing by zero for a zero-width view and child.
        int distance = actionDistance == Integer.MAX_VALUE ? Math.max(1, centre + child.getWidth() / 2) : actionDistance;
        // Effect is clamped to -1..1 and is negative left of the centre; for example, in a
        // 1000-wide view a 200-wide child centred at 800 gets 300/600 = 0.5, so with the defaults
        // it turns -30° and scales to 0.875.
        float effect = Math.max(-1f, Math.min(1f, (childCentre - centre) / (float) distance));
        float amount = Math.abs(effect);

        // The Transformation object is reused by the caller, so it is reset before the new matrix
        // is built.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-effect * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            // Pre- and post-translating by half the child's size makes the camera turn about the
            // child's centre instead of its top-left corner.
            matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * amount;
        matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);

        if (child instanceof ImageView) {
            // A child at the centre gets full saturation, and its filter is then set to null
            // rather than to an identity color matrix.
            float saturation = 1f - (1f - unselectedSaturation) * amount;
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(saturation);
            ((ImageView) child).setColorFilter(saturation == 1f ? null : new ColorMatrixColorFilter(colorMatrix));
        }
        // Returning true tells Gallery to apply t when drawing the child.
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
