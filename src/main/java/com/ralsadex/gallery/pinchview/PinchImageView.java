/*
 * Shows its drawable through drawMatrix. applyMatrix rebuilds that matrix from a fit-centre
 * mapping, the user's zoomMatrix and, during a pull-down drag, a shrink and a downward shift.
 * onTouchEvent feeds the scale detector first, then lets handleDrag take single-finger drags of
 * the unzoomed picture, then passes the rest to the gesture detector for taps, double taps and
 * pans. On release after a pinch it chooses between the shrink listener and snapping back to the
 * fitted size. The full picture arrives from a HugeImageRegionLoader as one sampled tile, and
 * release puts back the drawable that tile replaced.
 */
package com.ralsadex.gallery.pinchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;

import java.util.ArrayDeque;

/**
 * The preview's picture: pinch and double tap zoom, pan while zoomed, a pinch below the fitted
 * size closes (shrink listener), and, with setOpenDrag, a downward drag of the unzoomed picture
 * fades the screen (alpha listener) and closes it once dragged far enough (exit listener), or
 * springs back (move-back listener). showOriginalImage swaps the thumbnail for the full picture
 * decoded by HugeImageRegionLoader.
 */
public class PinchImageView extends ResponseShrinkImageView {
    /**
     * Zoom limits on zoomMatrix: a pinch reaches at most MAX_SCALE and at least half of
     * SHRINK_SCALE (0.4); a release under SHRINK_SCALE may close, and under 1 snaps back.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final float SHRINK_SCALE = 0.8f;

    public interface OnExitListener {
        void onExit();
    }

    public interface OnAlphaListener {
        void onAlpha(int alpha);
    }

    public interface OnDragStartListener {
        void onDragStart();
    }

    public interface OnMoveBackListener {
        void onMoveBack();
    }

    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean openDrag;
    private boolean hasShareTransition;
    private boolean dragging;
    /**
     * Finger y at ACTION_DOWN; dragOffset is the downward distance from it and is never negative.
     */
    private float dragStartY;
    private float dragOffset;
    /**
     * True from onScaleBegin until the gesture's up or cancel; while true, drags are not handled.
     */
    private boolean scaling;
    /**
     * Smallest zoom reached in the current pinch, so the shrink check still sees a deep pinch even
     * after the fingers spread again.
     */
    private float minScaleInGesture = 1f;
    private OnExitListener exitListener;
    private OnAlphaListener alphaListener;
    private OnDragStartListener dragStartListener;
    private OnMoveBackListener moveBackListener;
    /**
     * The current full-picture loader; a tile is applied only if its loader is still this one.
     */
    private HugeImageRegionLoader regionLoader;
    /** What showed before the loader's tile (the thumbnail), while the tile shows. */
    private Drawable beforeTile;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                minScaleInGesture = getScale();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom to 0.4 through 4 and posts only the ratio: at scale 3
                // a factor of 2 targets 4, so the matrix is scaled by 4/3.
                float target = Math.max(SHRINK_SCALE / 2, Math.min(MAX_SCALE, scale * factor));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                minScaleInGesture = Math.min(minScaleInGesture, target);
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap becomes the view's click only once it can no longer be part of a
                // double tap.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed in it returns to the fitted picture, otherwise
                // it doubles the zoom around the tap point.
                if (isZoomIn()) {
                    reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is only for a zoomed picture; unzoomed, the picture stays fitted.
                if (!isZoomIn()) {
                    return false;
                }
                // The scroll distances point opposite to the finger's motion, hence the negation.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOpenDrag(boolean openDrag) {
        this.openDrag = openDrag;
    }

    public void setHasShareTransition(boolean hasShareTransition) {
        this.hasShareTransition = hasShareTransition;
    }

    public void setOnExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    public void setOnAlphaListener(OnAlphaListener listener) {
        alphaListener = listener;
    }

    public void setOnDragStartListener(OnDragStartListener listener) {
        dragStartListener = listener;
    }

    public void setOnMoveBackListener(OnMoveBackListener listener) {
        moveBackListener = listener;
    }

    /** The user zoom on top of the fitted picture. */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // MSCALE_X is the zoom because zoomMatrix only ever gets uniform scales, translations and
        // resets.
        return values[Matrix.MSCALE_X];
    }

    public boolean isZoomIn() {
        // The small margin keeps float error after zooming back to about 1 from counting as zoomed
        // in.
        return getScale() > 1.01f;
    }

    /** Back to the fitted, unzoomed picture. */
    public void reset() {
        zoomMatrix.reset();
        dragging = false;
        dragOffset = 0;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable set from outside cuts the link to what a tile replaced, so release will not
        // put an older picture back over it.
        beforeTile = null;
        super.setImageDrawable(drawable);
        // A new drawable may have a different intrinsic size, so the fit is recomputed.
        applyMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new frame size changes the fit-centre mapping, so the matrix is rebuilt.
        applyMatrix();
        return changed;
    }

    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // There is nothing to fit before layout or without a drawable, and any scale type other
        // than MATRIX would ignore the image matrix.
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || getScaleType() != ScaleType.MATRIX) {
            return;
        }
        // Pooled rects avoid allocating two RectF on every touch move; both go back to the pool
        // right after use.
        RectF src = MathUtils.obtainRectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = MathUtils.obtainRectF(0, 0, getWidth(), getHeight());
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        MathUtils.recycleRectF(src);
        MathUtils.recycleRectF(dst);
        drawMatrix.postConcat(zoomMatrix);
        // During a pull-down the picture shrinks around the view centre by at most half, then
        // follows the finger: a drag of a quarter height scales to 0.75 and shifts down a quarter
        // height.
        if (dragOffset != 0) {
            float s = 1f - Math.min(0.5f, dragOffset / getHeight());
            drawMatrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
            drawMatrix.postTranslate(0, dragOffset);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that starts within noResponseEventArea of the bottom edge is declined, so the
        // rest of that gesture is not delivered here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && noResponseEventArea > 0
                && event.getY() > getHeight() - noResponseEventArea) {
            return false;
        }
        // All handling below works on the matrix, so a changed scale type is switched back first.
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        // The scale detector sees every event first; while a pinch is on, handleDrag is skipped.
        scaleDetector.onTouchEvent(event);
        if (!scaling && handleDrag(event)) {
            return true;
        }
        // A consumed drag never reaches the gesture detector, so it cannot also count as a tap or
        // scroll.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scaling) {
                scaling = false;
                // Example: pinching to 0.6 and then out to 0.9 leaves minScaleInGesture at 0.6,
                // below 0.8, so the shrink listener is asked; if it declines, 0.9 is under 1 and
                // the picture resets.
                if (canShrink && minScaleInGesture < SHRINK_SCALE && shrinkListener != null
                        && shrinkListener.onShrink(this)) {
                    return true;
                }
                if (getScale() < 1f) {
                    reset();
                }
            }
        }
        if (getParent() != null) {
            // Keeps the parent from intercepting while zoomed, pinching or dragging; otherwise the
            // parent may take the gesture.
            getParent().requestDisallowInterceptTouchEvent(isZoomIn() || scaling || dragging);
        }
        return true;
    }

    /** The downward drag of the unzoomed picture; true while it owns the gesture. */
    private boolean handleDrag(MotionEvent event) {
        // Drags are handled only when enabled by setOpenDrag, with one finger, on an unzoomed
        // picture.
        if (!openDrag || isZoomIn() || event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                // DOWN only records the start and is not consumed, so the gesture detector still
                // sees it for taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - dragStartY;
                // A drag starts only after the finger moves down more than a twentieth of the
                // height (100 px on a 2000 px view), so taps and small moves stay with the gesture
                // detector; upward moves never start one.
                if (!dragging && dy > getHeight() / 20f) {
                    dragging = true;
                    if (dragStartListener != null) {
                        dragStartListener.onDragStart();
                    }
                }
                if (dragging) {
                    dragOffset = Math.max(0, dy);
                    applyMatrix();
                    if (alphaListener != null) {
                        // Alpha reaches 0 at half the height: on a 2000 px view an offset of 500
                        // gives 255 × 0.5, which is 127.
                        alphaListener.onAlpha((int) (255 * (1f - Math.min(1f, dragOffset * 2 / getHeight()))));
                    }
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                // Only a lifted finger past a quarter of the height exits; a cancel always springs
                // back.
                boolean exit = event.getActionMasked() == MotionEvent.ACTION_UP && dragOffset > getHeight() / 4f;
                dragging = false;
                // On exit dragOffset is kept, so the picture stays where it was let go.
                if (exit && exitListener != null) {
                    exitListener.onExit();
                } else {
                    dragOffset = 0;
                    applyMatrix();
                    if (alphaListener != null) {
                        alphaListener.onAlpha(255);
                    }
                    if (moveBackListener != null) {
                        moveBackListener.onMoveBack();
                    }
                }
                return true;
            default:
                // Other actions are consumed only while a drag is in progress.
                return dragging;
        }
    }

    /**
     * Decodes the full picture behind the thumbnail, reduced to at most 4096 pixels a side; a PNG
     * gets a tiled background behind its transparent parts.
     */
    public void showOriginalImage(Uri uri, boolean isPng) {
        // Stops any earlier loader and restores its thumbnail first, so only one decode is running
        // and beforeTile will refer to the thumbnail.
        release();
        final HugeImageRegionLoader loader = new HugeImageRegionLoader(getContext(), uri, false, isPng);
        regionLoader = loader;
        loader.setListener(new HugeImageRegionLoader.RegionLoadListener() {
            @Override
            public void onReady() {
                int w = loader.getImageWidth();
                int h = loader.getImageHeight();
                int sampleSize = 1;
                // Doubles the sample size until the longer side fits in 4096: a 10000 x 6000
                // picture gets 4, which decodes to 2500 x 1500.
                while (Math.max(w, h) / sampleSize > 4096) {
                    sampleSize *= 2;
                }
                boolean swap = loader.getOrientation() == 90 || loader.getOrientation() == 270;
                loader.requestTile(0, sampleSize, swap ? new Rect(0, 0, h, w) : new Rect(0, 0, w, h));
            }

            @Override
            public void onTileLoaded(int column, int row, Rect region, Bitmap bitmap) {
                // Drops tiles from a loader that release or a newer showOriginalImage has already
                // replaced.
                if (regionLoader == loader) {
                    Drawable shown = getDrawable();
                    if (shown instanceof BitmapDrawable) {
                        // setImageBitmap puts the tile into the view's own BitmapDrawable, which
                        // may be the one that shows now
                        shown = new BitmapDrawable(getResources(), ((BitmapDrawable) shown).getBitmap());
                    }
                    setImageBitmap(bitmap);
                    // This is set after setImageBitmap, which goes through setImageDrawable above
                    // and clears beforeTile.
                    beforeTile = shown;
                }
            }
        });
        loader.startLoading();
    }

    /** Stops the full picture's decoding; the thumbnail stays. */
    public void resetToThumbnail() {
        release();
    }

    /** Stops the loader, which recycles its tiles: the view shows again what it showed before the tile. */
    public void release() {
        if (regionLoader != null) {
            // Puts the thumbnail back before the loader recycles the tile bitmap the view is
            // showing.
            if (beforeTile != null) {
                setImageDrawable(beforeTile);
            }
            regionLoader.release();
            regionLoader = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops decoding and restores the thumbnail when the view leaves its window.
        release();
        super.onDetachedFromWindow();
    }

    /** Pools of rects and matrices for the layout math that runs on every touch. */
    public static final class MathUtils {
        /**
         * Each pool keeps at most 16 entries; obtainRectF creates a new rect when its pool is
         * empty.
         */
        private static final ArrayDeque<RectF> RECTS = new ArrayDeque<>();
        private static final ArrayDeque<Matrix> MATRICES = new ArrayDeque<>();

        private MathUtils() {
        }

        /**
         * Synchronized because the pools are static and shared by every instance and thread.
         */
        public static synchronized RectF obtainRectF(float left, float top, float right, float bottom) {
            RectF rect = RECTS.poll();
            if (rect == null) {
                rect = new RectF();
            }
            rect.set(left, top, right, bottom);
            return rect;
        }

        public static synchronized void recycleRectF(RectF rect) {
            if (rect != null && RECTS.size() < 16) {
                RECTS.push(rect);
            }
        }

        public static synchronized void recycleMatrix(Matrix matrix) {
            if (matrix != null && MATRICES.size() < 16) {
                MATRICES.push(matrix);
            }
        }
    }

    public static final class PinchUtils {
        private PinchUtils() {
        }

        public static float distance(float x1, float y1, float x2, float y2) {
            return (float) Math.hypot(x2 - x1, y2 - y1);
        }
    }
}
