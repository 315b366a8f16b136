/*
 * Holds a crop rectangle and draws an overlay for it on a Canvas: a dimmed area outside it, a 3x3
 * guide grid, and a frame with thick corner marks, each switched on by its own flag. Resizing
 * works in two steps: selectNearestHandle picks the corner nearest a touch point, then resizeCrop
 * moves that corner to later points, keeping minimum sizes and, when an aspect ratio is set,
 * trimming the rectangle to it. applyResources supplies the sizes, colors and stroke widths; until
 * it runs, those ints stay zero and the paints keep their defaults. Rotation and flip state is
 * only stored and returned.
 */
package app.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.resources2.ColorRes2;
import app.resources2.Dimen;

class CropOverlay {
    // Corner indices, in the order returned by getRectCorners.
    private static final int HANDLE_TOP_LEFT = 0;
    private static final int HANDLE_TOP_RIGHT = 1;
    private static final int HANDLE_BOTTOM_RIGHT = 2;
    private static final int HANDLE_BOTTOM_LEFT = 3;

    @NonNull
    private final RectF cropRect = new RectF();
    /**
     * Shared working copy for drawFrameCorners and resizeCrop, so neither allocates per call; its
     * contents mean nothing between calls.
     */
    private final RectF scratchRect = new RectF();
    @VisibleForTesting
    boolean drawGrid;
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dimmedColor;
    private int rotation;
    private boolean drawDimmed;
    private boolean flipVertical;
    private boolean flipHorizontal;
    private boolean drawFrame;
    /**
     * -1 means no corner is selected, otherwise one of the HANDLE constants; written by
     * selectNearestHandle and read by resizeCrop.
     */
    private int activeHandle = -1;
    /**
     * Width divided by height; resizeCrop enforces it only when it is above -1.
     */
    private float aspectRatio = -1;
    @NonNull
    private final Matrix transformMatrix = new Matrix();
    private int cornerTouchThreshold;
    private int minSize;
    private int cornerTouchLineLength;

    boolean hasActiveHandle() {
        return activeHandle != -1;
    }

    void draw(@NonNull Canvas canvas) {
        if (drawDimmed) {
            drawDimmedArea(canvas);
        }
        if (drawGrid) {
            drawGridLines(canvas);
        }
        if (drawFrame) {
            drawFrameCorners(canvas);
        }
    }

    private void drawDimmedArea(Canvas canvas) {
        canvas.save();
        // Clipping out the crop rect makes drawColor fill only the surroundings; restore removes
        // the clip again.
        canvas.clipOutRect(cropRect);
        canvas.drawColor(dimmedColor);
        canvas.restore();
    }

    private void drawFrameCorners(Canvas canvas) {
        canvas.drawRect(cropRect, framePaint);
        canvas.save();
        scratchRect.set(cropRect);
        // inset(L, -L) gives a rect narrower by L on each side and taller by L, so clipping it out
        // hides the middle of the top and bottom edges; the second clip does the same for the left
        // and right edges. For a crop 300 wide with L = 40, the thick top stroke stays visible
        // only for x 0..40 and 260..300, which leaves the corner marks.
        scratchRect.inset(cornerTouchLineLength, -cornerTouchLineLength);
        canvas.clipOutRect(scratchRect);
        scratchRect.set(cropRect);
        scratchRect.inset(-cornerTouchLineLength, cornerTouchLineLength);
        canvas.clipOutRect(scratchRect);
        canvas.drawRect(cropRect, cornerPaint);
        canvas.restore();
    }

    private void drawGridLines(Canvas canvas) {
        float[] lines = null;
        // An empty crop rect leaves lines null, so nothing is drawn.
        if (!cropRect.isEmpty()) {

            // Four lines of four coordinates each (x0, y0, x1, y1): two horizontal at 1/3 and 2/3
            // of the height, then two vertical. With top 100 and height 300, the horizontals sit
            // at y 200 and 300.
            lines = new float[16];

            int i = 0;
            for (int j = 0; j < 2; j++) {
                lines[i++] = cropRect.left;
                lines[i++] = (cropRect.height() * ((float) (j + 1) / 3)) + cropRect.top;
                lines[i++] = cropRect.right;
                lines[i++] = (cropRect.height() * ((float) (j + 1) / 3)) + cropRect.top;
            }
            for (int j = 0; j < 2; j++) {
                lines[i++] = (cropRect.width() * ((float) (j + 1) / 3)) + cropRect.left;
                lines[i++] = cropRect.top;
                lines[i++] = (cropRect.width() * ((float) (j + 1) / 3)) + cropRect.left;
                lines[i++] = cropRect.bottom;
            }
        }

        if (lines != null) {
            canvas.drawLines(lines, gridPaint);
        }
    }

    @NonNull
    RectF getCropRect() {
        // Returns the field itself, so changes made by callers change the overlay.
        return cropRect;
    }

    int getRotation() {
        return rotation;
    }

    @NonNull
    Matrix getTransformMatrix() {
        return transformMatrix;
    }

    float getAspectRatio() {
        return aspectRatio;
    }

    void applyResources(@NonNull Context context) {
        Resources resources = context.getResources();
        cornerTouchThreshold = resources.getDimensionPixelSize(Dimen.overlay_rect_corner_touch_threshold);
        minSize = resources.getDimensionPixelSize(Dimen.overlay_rect_min_size);
        cornerTouchLineLength = resources.getDimensionPixelSize(Dimen.overlay_rect_corner_touch_area_line_length);
        dimmedColor = resources.getColor(ColorRes2.overlay_dimmed, null);
        gridPaint.setStrokeWidth(resources.getDimensionPixelSize(Dimen.overlay_grid_stoke_width));
        gridPaint.setColor(resources.getColor(ColorRes2.overlay_grid, null));
        framePaint.setStrokeWidth(resources.getDimensionPixelSize(Dimen.overlay_frame_stoke_width));
        framePaint.setColor(resources.getColor(ColorRes2.tct_stander_accent_primary, null));
        framePaint.setStyle(Paint.Style.STROKE);
        // Corner marks use four times the grid stroke width so they stand out over the thin frame.
        cornerPaint.setStrokeWidth(resources.getDimensionPixelSize(Dimen.overlay_grid_stoke_width) * 4);
        cornerPaint.setColor(resources.getColor(ColorRes2.tct_stander_accent_primary, null));
        cornerPaint.setStyle(Paint.Style.STROKE);
        // The grid is off after resources are applied until a caller turns it on.
        setDrawGrid(false);
    }

    boolean getFlipVertical() {
        return flipVertical;
    }

    boolean getFlipHorizontal() {
        return flipHorizontal;
    }

    void rotateCounterClockwise() {
        // Keeps rotation in 0..359 when it starts in range: 0 becomes -90, then 270. setRotation
        // stores any value unchecked.
        rotation -= 90;
        if (rotation < 0) {
            rotation += 360;
        }
    }

    void setFlipVertical(boolean flipped) {
        flipVertical = flipped;
    }

    void setFlipHorizontal(boolean flipped) {
        flipHorizontal = flipped;
    }

    void toggleFlipHorizontal() {
        flipHorizontal = !flipHorizontal;
    }

    void setRotation(int rotation) {
        this.rotation = rotation;
    }

    void setDrawFrame(boolean drawFrame) {
        this.drawFrame = drawFrame;
    }

    void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the crop rect, not the flags or rotation.
        return "[mCropViewRect : " + cropRect + " ]";
    }

    void setDrawDimmed(boolean drawDimmed) {
        this.drawDimmed = drawDimmed;
    }

    void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Returns true if either dimension was accepted. The adjustAspectRatio flag governs the width
     * test and fixAspectRatio the height test. Example: crop (100,100,400,400), minSize 50, both
     * flags true, top-left dragged to (380,120): width 20 fails, height 280 passes, giving
     * (100,120,400,400). A drag past the opposite edge gives a negative size, which fails both
     * tests.
     */
    boolean resizeCrop(float x, float y, boolean adjustAspectRatio, boolean fixAspectRatio) {
        boolean widthChanged = false;
        boolean heightChanged = false;

        // Each switch case overwrites this; the default case returns before it is used.
        scratchRect.set(cropRect);

        // Move the active corner to the touch point.
        switch (activeHandle) {
            case HANDLE_TOP_LEFT:
                scratchRect.set(x, y, cropRect.right, cropRect.bottom);
                break;
            case HANDLE_TOP_RIGHT:
                scratchRect.set(cropRect.left, y, x, cropRect.bottom);
                break;
            case HANDLE_BOTTOM_LEFT:
                scratchRect.set(x, cropRect.top, cropRect.right, y);
                break;
            case HANDLE_BOTTOM_RIGHT:
                scratchRect.set(cropRect.left, cropRect.top, x, y);
                break;
            default:
                return false;
        }

        // Each dimension is accepted only if it stays at least the minimum size,
        // or, when the flag is off, does not shrink.
        if (adjustAspectRatio ? scratchRect.width() >= minSize : scratchRect.width() >= cropRect.width()) {
            widthChanged = true;
        }

        if (fixAspectRatio ? scratchRect.height() >= minSize : scratchRect.height() >= cropRect.height()) {
            heightChanged = true;
        }

        if (widthChanged || heightChanged) {
            // Only the coordinates of an accepted dimension are taken from the candidate, so a
            // rejected axis keeps its old edges.
            cropRect.set(widthChanged ? scratchRect.left : cropRect.left,
                    heightChanged ? scratchRect.top : cropRect.top,
                    widthChanged ? scratchRect.right : cropRect.right,
                    heightChanged ? scratchRect.bottom : cropRect.bottom);
        }

        if (aspectRatio > -1) {

            // Trim the crop rect to the fixed aspect ratio on the dragged side.
            float aspectRatio = cropRect.width() / cropRect.height();
            if (aspectRatio > this.aspectRatio) {
                // Bring in width to height * aspectRatio.
                float adjustment = cropRect.width() - cropRect.height() * this.aspectRatio;
                if (activeHandle == HANDLE_TOP_LEFT || activeHandle == HANDLE_BOTTOM_LEFT) {
                    cropRect.left += adjustment;
                } else {
                    cropRect.right -= adjustment;
                }
            } else {
                // Bring in height to width / aspectRatio.
                float adjustment = cropRect.height() - cropRect.width() / this.aspectRatio;
                if (activeHandle == HANDLE_TOP_LEFT || activeHandle == HANDLE_TOP_RIGHT) {
                    cropRect.top += adjustment;
                } else {
                    cropRect.bottom -= adjustment;
                }
            }
        }

        return heightChanged || widthChanged;
    }

    /**
     * The search starts at the threshold, so only corners strictly closer than it count; ties keep
     * the earlier corner, and a touch far from every corner clears the selection. With threshold
     * 48, a touch at (110,105) is about 11.2 from a top-left corner at (100,100) and selects
     * handle 0.
     */
    void selectNearestHandle(float x, float y) {
        float[] corners = getRectCorners(cropRect);
        int newHandle = -1;
        double shortestDistance = cornerTouchThreshold;
        for (int i = 0; i < 8; i += 2) {
            double distance = Math.sqrt(Math.pow(x - corners[i], 2) + Math.pow(y - corners[i + 1], 2));
            if (distance < shortestDistance) {
                // Each corner takes two array slots, so i / 2 maps the x index to the HANDLE
                // constant.
                newHandle = i / 2;
                shortestDistance = distance;
            }
        }
        activeHandle = newHandle;
    }

    /**
     * The order top-left, top-right, bottom-right, bottom-left matches the HANDLE constants.
     */
    private static float[] getRectCorners(@NonNull RectF rect) {
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom
        };
    }
}
