/*
 * Keeps a crop rectangle drawn over a rotated image inside that image. cropRect lives in rotated
 * screen space. points holds its four corners in the order top-left, top-right, bottom-right,
 * bottom-left, mapped by the inverse rotation about the image centre into unrotated image space,
 * where imageBounds is axis-aligned and containment is a simple test. Every change (constructor,
 * reset, setCropRect, translate, adjustCorners, resizeTo) rebuilds points and, when needed, calls
 * updateBounds, which clamps them to imageBounds, rotates them forward and makes cropRect their
 * bounding box.
 */
package app.crop2;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.ralsadex.gallery.utils.FloatCompareUtils;

import java.util.Arrays;

public class RotatedCropper {
    private float rotation;
    private RectF imageBounds;
    private RectF cropRect;
    // Corners of the crop rect mapped back into the unrotated image space
    private float[] points;

    /**
     * Both rects are copied, so the caller may go on reusing its own instances.
     */
    public RotatedCropper(float rotation, RectF imageBounds, RectF cropRect) {
        this.rotation = rotation;
        this.imageBounds = new RectF(imageBounds);
        this.cropRect = new RectF(cropRect);
        points = CropMath.getCornersFromRect(cropRect);
        rotatePoints();
        if (!isInside()) {
            updateBounds();
        }
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public RectF getImageBounds() {
        return new RectF(imageBounds);
    }

    /**
     * Rotates by -rotation degrees about the image centre, mapping screen space to image space;
     * createRotation is the opposite mapping.
     */
    private Matrix createInverseRotation() {
        Matrix m = new Matrix();
        m.setRotate(-rotation, imageBounds.centerX(), imageBounds.centerY());
        return m;
    }

    private Matrix createRotation() {
        Matrix m = new Matrix();
        m.setRotate(rotation, imageBounds.centerX(), imageBounds.centerY());
        return m;
    }

    private void rotatePoints() {
        Matrix matrix = createInverseRotation();
        matrix.mapPoints(points);
    }

    /**
     * Tests the four corners at indices 0/1, 2/3, 4/5 and 6/7; a point on the border counts as
     * inside, so a crop that only touches an edge needs no updateBounds.
     */
    private boolean isInside() {
        for (int i = 0; i < 8; i += 2) {
            if (!CropMath.inclusiveContains(imageBounds, points[i], points[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /**
     * With rotation 0 the clamped corners come back unchanged and cropRect is just the clamped
     * rect; at any other angle cropRect becomes the axis-aligned box around the forward-rotated
     * corners.
     */
    private void updateBounds() {
        CropMath.clampPointsToRect(imageBounds, points);
        Matrix matrix = createRotation();
        float[] fs = Arrays.copyOf(points, 8);
        matrix.mapPoints(fs);
        cropRect = CropMath.getBoundingRect(fs);
    }

    public void copyCropRectTo(RectF copyTo) {
        copyTo.set(cropRect);
    }

    public void setCropRect(RectF newValue) {
        // An equal rect returns early and keeps the current points; otherwise the caller's RectF
        // object itself, not a copy, becomes cropRect until updateBounds replaces it.
        if (cropRect.equals(newValue)) {
            return;
        }
        cropRect = newValue;
        points = CropMath.getCornersFromRect(newValue);
        rotatePoints();
        if (!isInside()) {
            updateBounds();
        }
    }

    public void reset(float rotation, RectF imageBounds, RectF rect) {
        this.rotation = rotation;
        this.imageBounds.set(imageBounds);
        this.cropRect.set(rect);
        points = CropMath.getCornersFromRect(rect);
        rotatePoints();
        if (!isInside()) {
            updateBounds();
        }
    }

    /**
     * Moves the crop by (dx, dy) in screen space, then pushes it back inside the image with a
     * single offset shared by all four corners, so the correction shifts the corners without
     * changing their spacing.
     */
    public void translate(float dx, float dy) {
        Matrix matrix = createInverseRotation();
        RectF rectF = new RectF(cropRect);
        rectF.offset(dx, dy);
        float[] dst = CropMath.getCornersFromRect(rectF);
        float[] imageBoxPoints = CropMath.getCornersFromRect(imageBounds);
        matrix.mapPoints(dst);
        float[] offset = new float[]{0, 0};
        // First pass: each corner still outside after the offset gathered so far adds the shortest
        // vector to its nearest image side. With rotation 0, image x 0..100 and a crop at x 10..50
        // moved by dx 60, the top-right corner at x 110 adds a vector such as (-10, 0). The
        // bottom-right corner then tests at 110 - 10 = 100 and passes the inclusive check.
        for (int i = 0; i < dst.length; i += 2) {
            float x = dst[i] + offset[0];
            float y = dst[i + 1] + offset[1];

            if (!CropMath.inclusiveContains(imageBounds, x, y)) {
                float[] src = new float[]{x, y};
                float[] srcBoxPoints = CropMath.closestSide(src, imageBoxPoints);
                float[] p = com.ralsadex.gallery.filtershow.imageshow.GeometryMath.shortestVectorFromPointToLine(src, srcBoxPoints);
                offset[0]+=p[0];
                offset[1]+=p[1];
            }
        }

        // Second pass: a corner the side vectors did not bring in is clamped to imageBounds, and
        // the clamp distance joins the shared offset.
        for (int i = 0; i < dst.length; i += 2) {
            float x = dst[i] + offset[0];
            float y = dst[i + 1] + offset[1];

            if (!CropMath.inclusiveContains(imageBounds, x, y)) {
                float[] p = { x, y};
                CropMath.clampPointsToRect(imageBounds, p);
                float dx2 = p[0] - x;
                float dy2 = p[1] - y;
                offset[0] += dx2;
                offset[1] += dy2;
            }
        }
        // Applies the final offset to every corner; updateBounds then clamps anything still
        // outside and rebuilds cropRect.
        for (int i = 0; i < dst.length; i += 2) {
            float x = dst[i] + offset[0];
            float y = dst[i + 1] + offset[1];
            dst[i] = x;
            dst[i + 1] = y;
        }
        points = dst;
        updateBounds();
    }

    /**
     * Fits originalRect, a screen-space candidate, inside the image by moving edges inward only.
     * For each corner outside the image, the line from the candidate corner to the current
     * cropRect corner is intersected with the nearest rotated image side. The hit can raise left
     * or top, or lower right or bottom, but never enlarges the rect; if the lines do not meet, the
     * current corner is used.
     */
    public void adjustCorners(RectF originalRect) {
        Matrix rotation = createRotation();
        Matrix invRotation = createInverseRotation();
        float[] imageBoxPoints = CropMath.getCornersFromRect(imageBounds);
        // Image corners are rotated forward so they share screen space with the candidate corners.
        rotation.mapPoints(imageBoxPoints);
        float[] originalPoints = CropMath.getCornersFromRect(cropRect);
        float[] candidatePoints = CropMath.getCornersFromRect(originalRect);
        RectF rect = new RectF(originalRect);
        for (int i = 0; i < candidatePoints.length; i += 2) {
            float x = candidatePoints[i];
            float y = candidatePoints[i + 1];
            float[] nearestPoints = Arrays.copyOf(new float[]{x, y}, 2);
            invRotation.mapPoints(nearestPoints);
            if (CropMath.inclusiveContains(imageBounds, nearestPoints[0], nearestPoints[1])) {
                continue;
            }
            float[] corner = new float[2];
            corner[0] = x;
            corner[1] = y;

            float[] anchor = CropMath.closestSide(corner, imageBoxPoints);
            float[] lineA = new float[4];
            lineA[0] = candidatePoints[i];
            lineA[1] = candidatePoints[i + 1];
            lineA[2] = originalPoints[i];
            lineA[3] = originalPoints[i + 1];
            anchor = com.ralsadex.gallery.filtershow.imageshow.GeometryMath.lineIntersect(lineA, anchor);
            if (anchor == null) {
                anchor = new float[]{originalPoints[i], originalPoints[i + 1]};
            }
            // i is the x index of a corner (0 top-left, 2 top-right, 4 bottom-right, 6
            // bottom-left), so each case moves only the two edges that meet at that corner.
            switch(i) {
                case 0: case 1: {
                    if (anchor[0] > rect.left) {
                        rect.left = anchor[0];

                    }
                    if (anchor[1] > rect.top) {
                        rect.top = anchor[1];
                    }
                } break;
                case 2: case 3: {
                    if (anchor[0] < rect.right) {
                        rect.right = anchor[0];
                    }
                    if (anchor[1] > rect.top) {
                        rect.top = anchor[1];
                    }

                } break;
                case 4: case 5: {
                    if (anchor[0] < rect.right) {
                        rect.right = anchor[0];
                    }
                    if (anchor[1] < rect.bottom) {
                        rect.bottom = anchor[1];
                    }
                } break;
                case 6: case 7: {
                    if (anchor[0] > rect.left) {
                        rect.left = anchor[0];
                    }
                    if (anchor[1] < rect.bottom) {
                        rect.bottom = anchor[1];
                    }
                } break;
            }
        }
        float[] pointsNew = CropMath.getCornersFromRect(rect);
        invRotation.mapPoints(pointsNew);
        points = pointsNew;
        updateBounds();
    }

    /**
     * Resizes toward candidateRect while keeping the current aspect ratio and one corner fixed,
     * shrinking the size just enough that the moving corners stay on the image.
     */
    public void resizeTo(RectF candidateRect) {
        Matrix rotation = createRotation();
        Matrix invRotation = createInverseRotation();
        float aspect = cropRect.width() / cropRect.height();
        float[] rectPoints = CropMath.getCornersFromRect(imageBounds);
        rotation.mapPoints(rectPoints);
        float[] pStart = CropMath.getCornersFromRect(cropRect);
        float[] pEnd = CropMath.getCornersFromRect(candidateRect);
        // Index of the corner that stays fixed while resizing
        int scaleDir = -1;
        // The fixed corner is the one whose two edges did not move: equal top and left gives 0,
        // top and right 2, bottom and right 4, bottom and left 6; equal top is tested first.
        if (FloatCompareUtils.floatsEqual(cropRect.top, candidateRect.top)) {
            if (FloatCompareUtils.floatsEqual(cropRect.left, candidateRect.left)) {
                scaleDir = 0;
            } else if (FloatCompareUtils.floatsEqual(cropRect.right, candidateRect.right)) {
                scaleDir = 2;
            }
        } else if (FloatCompareUtils.floatsEqual(cropRect.bottom, candidateRect.bottom)) {
            if (FloatCompareUtils.floatsEqual(cropRect.right, candidateRect.right)) {
                scaleDir = 4;
            } else if (FloatCompareUtils.floatsEqual(cropRect.left, candidateRect.left)) {
                scaleDir = 6;
            }
        }
        // With no fixed corner, for example when all four edges changed, the call does nothing and
        // cropRect keeps its value.
        if (scaleDir == -1) {
            return;
        }
        float candidateWidth = candidateRect.width();
        for (int i = 0; i < pEnd.length; i += 2) {
            float x = pEnd[i];
            float y = pEnd[i + 1];

            float[] p = Arrays.copyOf(new float[]{x, y}, 2);
            invRotation.mapPoints(p);
            if (CropMath.inclusiveContains(imageBounds, p[0], p[1])) {
                continue;
            }
            if (i == scaleDir) {
                continue;
            }

            float[] src = new float[2];
            src[0] = x;
            src[1] = y;

            float[] result = CropMath.closestSide(src, rectPoints);
            float[] lineA = new float[4];
            lineA[0] = pEnd[i];
            lineA[1] = pEnd[i + 1];
            lineA[2] = pStart[i];
            lineA[3] = pStart[i + 1];

            result = com.ralsadex.gallery.filtershow.imageshow.GeometryMath.lineIntersect(lineA, result);
            // just use the original value if there are no results.
            if (result == null) {
                result = new float[]{ pStart[i], pStart[i + 1]};
            }

            float newX = pStart[scaleDir];
            float newY = pStart[scaleDir+1];

            // Width implied by the hit point, measured from the fixed corner as the larger of the
            // horizontal gap and the vertical gap times aspect. For example, with aspect 2, fixed
            // corner (0, 0) and hit (150, 90), max(150, 180) = 180, so a candidate width of 250
            // drops to 180 and the height becomes 90.
            float dx = Math.abs(newX - result[0]);
            float dy = Math.abs(newY - result[1]);

            float sizeOnX = Math.max(dx, dy*aspect);
            if (sizeOnX < candidateWidth) {
                candidateWidth = sizeOnX;
            }
        }
        float candidateHeight = candidateWidth / aspect;
        RectF newRect = new RectF(cropRect);
        if (scaleDir == 0) {
            newRect.right = newRect.left + candidateWidth;
            newRect.bottom = newRect.top + candidateHeight;
        } else if (scaleDir == 2) {
            newRect.left = newRect.right - candidateWidth;
            newRect.bottom = newRect.top + candidateHeight;
        } else if (scaleDir == 4) {
            newRect.left = newRect.right - candidateWidth;
            newRect.top = newRect.bottom - candidateHeight;
        } else if (scaleDir == 6) {
            newRect.right = newRect.left + candidateWidth;
            newRect.top = newRect.bottom - candidateHeight;
        }

        float[] scaledPoints = CropMath.getCornersFromRect(newRect);
        invRotation.mapPoints(scaledPoints);
        points = scaledPoints;

        updateBounds();
    }
}
