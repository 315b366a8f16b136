/*
 * Drives the crop tool: touch gestures drag the overlay's crop handles, and after a gesture the
 * image matrix and crop rectangle animate so the crop fills the canvas. Rotation, horizontal flip
 * and aspect-ratio changes also work on the shared image matrix and the overlay's rect or
 * transform matrix, and finished changes are recorded as CropActions through the presenter, which
 * applyOperation can replay. cropBitmap maps the on-screen crop back through the inverted image
 * matrix to cut the bitmap. applyCrop, setAspectRatioAndTab, flipHorizontal and rotateLeft check
 * hasRunningAnimators first, and either defer the request or ignore it.
 */
package app.crop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.AbstractMatrixDelegate;
import com.ralsadex.gallery.tortarel.utils.MatrixUtils;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import animation.MatrixEvaluator;

import animation.AnimatorCleanupListener;
import animation.RectFEvaluator;

import java.util.ArrayList;
import java.util.List;

public class CropDelegate extends AbstractMatrixDelegate<CropPresenter, CropAction> {
    /**
     * Overlay state shared by drawing and gestures: the crop rect, a temporary transform matrix,
     * rotation, flip flags, aspect ratio and draw flags.
     */
    @VisibleForTesting
    final CropOverlay cropModel = new CropOverlay();

    /**
     * Snapshot of the image matrix and crop rect taken at touch-down, compared again after the fit
     * animation to decide whether an action is pushed.
     */
    private final CropFrameState frameState;

    /**
     * Creates a {@link CropDelegate} for the given model.
     */
    public CropDelegate(CropPresenter model) {
        super(model);
        cropModel.applyResources(model.getContext());
        frameState = new CropFrameState();
    }

    /**
     * Starts animation to show image with maximized view bounds.
     */
    private void animateToFit() {
        Matrix fromMatrix = new Matrix(getImageMatrix());
        Matrix toMatrix = new Matrix(getImageMatrix());

        RectF fromRect = new RectF(cropModel.getCropRect());
        RectF toRect = new RectF();

        // Fits the crop rect, centered, into the canvas; toRect is the crop after that fit and
        // toMatrix is the current matrix followed by it. For example, a 200x100 crop on a 1000x800
        // canvas at the origin scales by min(5, 8) = 5 to 1000x500 at top 150.
        imageMatrix.setRectToRect(cropModel.getCropRect(), getCanvasBounds(), Matrix.ScaleToFit.CENTER);
        imageMatrix.mapRect(toRect, cropModel.getCropRect());
        toMatrix.postConcat(imageMatrix);

        Animator animator = createCombinedAnimator(fromMatrix, toMatrix, fromRect, toRect);
        animator.addListener(new AnimatorCleanupListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a frame that differs from the touch-down snapshot is recorded, so a gesture
                // that ends where it began adds no action.
                if (frameState.isFrameChanged(getImageMatrix(), cropModel.getCropRect())) {
                    onDetach();
                }
            }
        });
        startAnimator(animator);
    }

    /**
     * Builds the edit view's shader local matrix in three steps: the image matrix, then a shift
     * that puts the crop's top-left at the origin, then a scale from crop size to intersect size.
     */
    private void applyShaderScale(RectF intersect) {
        getEditView().getShaderLocalMatrix().postConcat(getImageMatrix());
        getEditView().getShaderLocalMatrix().postTranslate(-cropModel.getCropRect().left,
                -cropModel.getCropRect().top);
        int degrees = cropModel.getRotation();
        // At 90 or 270 degrees the axes are crossed. For example, a 200x100 intersect with a crop
        // 50 wide and 100 tall gives 200/100 = 2 and 100/50 = 2.
        if (degrees == 90 || degrees == 270) {
            float scaleX = intersect.width() / cropModel.getCropRect().height();
            float scaleY = intersect.height() / cropModel.getCropRect().width();
            getEditView().getShaderLocalMatrix().postScale(scaleX, scaleY);
        } else {

            float scaleX = intersect.width() / cropModel.getCropRect().width();
            float scaleY = intersect.height() / cropModel.getCropRect().height();
            getEditView().getShaderLocalMatrix().postScale(scaleX, scaleY);
        }
    }

    /**
     * Rejects an intersect that is empty or goes past a bitmap edge. For example, left 10 with
     * width 95 on a bitmap 100 px wide ends at 105 and fails.
     */
    private boolean isCropInsideBitmap(Bitmap bitmap, RectF intersect) {
        if (intersect.left < 0 || intersect.top < 0) {
            return false;
        }
        if (intersect.width() <= 0 || intersect.height() <= 0) {
            return false;
        }
        if ((intersect.left + intersect.width()) > bitmap.getWidth()) {
            return false;
        }
        return !((intersect.top + intersect.height()) > bitmap.getHeight());
    }

    /**
     * Creates an animator to animate crop bounds.
     */
    private ValueAnimator createCropFrameAnimator(RectF fromRect, RectF toRect) {
        // Returns null when the rects are equal; createCombinedAnimator skips null animators.
        if (fromRect.equals(toRect)) {
            ScreenLog.logInfoTagged("CropDelegate", "createCropFrameAnimator RectF equals");
            return null;
        }
        ValueAnimator animator = new ValueAnimator();
        PropertyValuesHolder frameValues = PropertyValuesHolder.ofObject("window",
                new RectFEvaluator(), fromRect, toRect);
        frameValues.setObjectValues(fromRect, toRect);
        animator.setValues(frameValues);
        // The animator has no target object; onCropRectAnimated copies each interpolated RectF
        // into the overlay's crop rect.
        animator.addUpdateListener(this::onCropRectAnimated);
        return animator;
    }

    /**
     * Gets the bitmap to crop.
     */
    private Bitmap cropBitmap() {
        // The view matrix is inverted into imageMatrix, which maps the on-screen crop into bitmap
        // coordinates; the result is then clipped to the initial image bounds.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.invert(imageMatrix);
        RectF intersect = new RectF();
        imageMatrix.mapRect(intersect, cropModel.getCropRect());
        intersect.intersect(getInitialBounds());
        // If the clipped area is empty or outside the bitmap, the current bitmap is returned and
        // no crop happens.
        if (!isCropInsideBitmap(getImageBitmap(), intersect)) {
            return getImageBitmap();
        }
        applyShaderScale(intersect);
        MatrixUtils.normalizeSigns(matrix);
        // Copies the intersect, truncated to ints, transforming it by matrix after
        // MatrixUtils.normalizeSigns, with filtering on.
        return Bitmap.createBitmap(getImageBitmap(), (int) intersect.left, (int) intersect.top,
                (int) intersect.width(), (int) intersect.height(),
                matrix, true);
    }

    private ValueAnimator createImageAnimator(Matrix fromMatrix, Matrix toMatrix) {
        if (fromMatrix.equals(toMatrix)) {
            ScreenLog.logDebugTagged("CropDelegate", "createImageAnimator matrix equals");
            return null;
        }
        ValueAnimator animator = new ValueAnimator();
        PropertyValuesHolder matrixValues = PropertyValuesHolder.ofObject("matrix",
                new MatrixEvaluator(), fromMatrix, toMatrix);
        animator.setObjectValues(matrixValues);
        animator.addUpdateListener(this::onMatrixAnimated);
        matrixValues.setObjectValues(fromMatrix, toMatrix);
        animator.setValues(matrixValues);
        return animator;
    }

    private AnimatorSet createCombinedAnimator(Matrix fromMatrix, Matrix toMatrix,
                                               RectF fromRect, RectF toRect) {
        // Animate bitmap and rect
        List<Animator> animators = new ArrayList<>();
        // Either animator may be null. If both are, an empty set with zero duration is returned,
        // so callers can still attach listeners and start it.
        ValueAnimator matrixAnimator = createImageAnimator(fromMatrix, toMatrix);
        ValueAnimator rectAnimator = createCropFrameAnimator(fromRect, toRect);
        if (matrixAnimator != null) {
            animators.add(matrixAnimator);
        }
        if (rectAnimator != null) {
            animators.add(rectAnimator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (animators.size() == 0) {
            animatorSet.setDuration(0);
        } else {
            animatorSet.playTogether(animators);
        }
        return animatorSet;
    }

    /**
     * Creates a rotate animator.
     */
    private Animator createRotateAnimator(float scaleFactor) {
        // Animates rotate from 0 to -90 and scale from 1 to scaleFactor; onRotateAnimated turns
        // these into the overlay transform, which drawBackground applies to the canvas.
        ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(this::onRotateAnimated);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, the transform is baked into the image matrix and the crop rect, the
                // action is recorded, and the transform is reset so it is not applied twice. The
                // ratio is inverted because width and height swapped: 3:4 becomes 4:3, while -1
                // stays -1.
                getImageMatrix().postConcat(cropModel.getTransformMatrix());
                updateDisplayRect();
                cropModel.getTransformMatrix().mapRect(cropModel.getCropRect());

                onDetach();
                cropModel.getTransformMatrix().reset();
                cropModel.setAspectRatio(1 / cropModel.getAspectRatio());
            }
        });

        PropertyValuesHolder degreesVh = PropertyValuesHolder.ofFloat("rotate", 0,0);
        PropertyValuesHolder scaleVh = PropertyValuesHolder.ofFloat("scale", 0,0);
        degreesVh.setFloatValues(0, -90);
        scaleVh.setFloatValues(1, scaleFactor);
        animator.setValues(degreesVh, scaleVh);
        return animator;
    }

    /**
     * Returns the image matrix that fitting viewRect into the canvas would produce; imageMatrix is
     * overwritten as scratch.
     */
    private Matrix computeCropMatrix(RectF viewRect) {
        Matrix imageToCropMatrix = new Matrix(getImageMatrix());
        imageMatrix.setRectToRect(viewRect, getCanvasBounds(), Matrix.ScaleToFit.CENTER);
        imageToCropMatrix.postConcat(imageMatrix);
        return imageToCropMatrix;
    }

    private void setCropRatioDeferred(float ratio, int tabPosition) {
        setAspectRatioAndTab(ratio, tabPosition);
    }

    private void onCropRectAnimated(ValueAnimator valueAnimator) {
        cropModel.getCropRect().set((RectF) valueAnimator.getAnimatedValue());
        invalidateView();
    }

    private void onMatrixAnimated(ValueAnimator valueAnimator) {
        getImageMatrix().set((Matrix) valueAnimator.getAnimatedValue());
        updateDisplayRect();
        invalidateView();
    }

    /**
     * Rebuilds the transform from scratch on each frame, with rotation and then scale both about
     * the crop center, so frames do not accumulate.
     */
    private void onRotateAnimated(ValueAnimator valueAnimator) {
        RectF rect = cropModel.getCropRect();
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        float scale = (Float) valueAnimator.getAnimatedValue("scale");
        Matrix transformMatrix = cropModel.getTransformMatrix();
        transformMatrix.setRotate(
                (Float) valueAnimator.getAnimatedValue("rotate"),
                centerX, centerY);
        transformMatrix.postScale(scale, scale, centerX, centerY);
        invalidateView();
    }

    /**
     * When animator is running, will wait for the animation finished.
     */
    public void applyCrop() {
        // While animators run, this call re-posts itself, so the cut uses the settled matrix and
        // rect.
        if (hasRunningAnimators()) {
            postRunnable(this::applyCrop);
            return;
        }
        Bitmap bitmap = cropBitmap();
        setImageBitmap(bitmap);
    }

    /**
     * Stores the flag in the overlay's vertical-flip field; when it is false, isChildHandling sets
     * the aspect ratio to -1 once a handle is grabbed.
     */
    public void setInteractive(boolean dragEnabled) {
        cropModel.setFlipVertical(dragEnabled);
    }

    public void setAspectRatio(float aspectRatio) {
        cropModel.setAspectRatio(aspectRatio);
    }

    @Override
    protected boolean isChildHandling(MotionEvent event) {
        frameState.saveFrame(getImageMatrix(), cropModel.getCropRect());
        final float scrollX = event.getX();
        final float scrollY = event.getY();
        cropModel.selectNearestHandle(scrollX, scrollY);
        final boolean isHandling = cropModel.hasActiveHandle();
        if (isHandling) {
            cropModel.setDrawGrid(true);
            if (!cropModel.getFlipVertical()) {
                cropModel.setAspectRatio(-1);
            }
        }
        return isHandling;
    }

    @Override
    protected boolean onChildScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
        final float x = e2.getX();
        final float y = e2.getY();
        if (!multiTouch && cropModel.hasActiveHandle()) {
            Matrix matrix = computeCropMatrix(cropModel.getCropRect());
            // Scale that the current crop would get from a fit. Each axis passes true to
            // resizeCrop only while its scale is below 5; for example, sx 4.8 and sy 5.2 pass true
            // and false.
            float scaleX = MatrixUtils.getScaleXMagnitude(matrix);
            float scaleY = MatrixUtils.getScaleYMagnitude(matrix);
            ScreenLog.logDebugTagged("CropDelegate", "onActionScroll sx : " + scaleX + ", sy = " + scaleY);
            // The touch point is clamped into displayRect, so x = -20 with displayRect.left = 0
            // resizes as if the touch were at 0.
            float ax = Math.min(Math.max(x, displayRect.left), displayRect.right);
            float ay = Math.min(Math.max(y, displayRect.top), displayRect.bottom);
            boolean resized = cropModel.resizeCrop(ax, ay, scaleX < 5, scaleY < 5);
            if (resized) {
                invalidateView();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onGestureEnd(float scrollX, float scrollY) {
        // The bounds adjustment runs first, and the fit animation starts only when that adjustment
        // ends.
        adjustImageBounds(cropModel.getCropRect(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateToFit();
            }
        });
        cropModel.setDrawGrid(false);
    }

    @Override
    protected void onPrepareAnimation() {
        super.onPrepareAnimation();
        cropModel.setDrawFrame(false);
        cropModel.setDrawDimmed(false);
    }

    @Override
    protected void onAdjustFinished(boolean isTimeout) {
        super.onAdjustFinished(isTimeout);
        // The crop snaps to displayRect, and the frame and dimming hidden in onPrepareAnimation
        // show again.
        cropModel.getCropRect().set(displayRect);
        cropModel.setDrawFrame(true);
        cropModel.setDrawDimmed(true);
    }

    @Override
    public void onDetach() {
        // -1 makes pushCropAction take the aspect index from the presenter's current crop mode.
        pushCropAction(-1);
    }

    @Override
    public void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
        canvas.concat(cropModel.getTransformMatrix());
    }

    @Override
    public void onDraw(Canvas canvas) {
        cropModel.draw(canvas);
    }

    public void pushCropAction(int tabPosition) {
        CropAction cropAction = new CropAction();
        cropAction.setMirrored(cropModel.getFlipHorizontal());
        cropAction.setRotationDegrees(cropModel.getRotation());
        cropAction.getCropMatrix().set(getEditView().getImageMatrix());
        cropAction.getCropArea().set(cropModel.getCropRect());
        if (tabPosition != -1) {
            cropAction.setAspectIndex(tabPosition);
        } else {
            cropAction.setAspectIndex(base.getCropMode());
        }
        base.submitAction(cropAction);
    }

    /**
     * Animate view to new ratio.
     */
    void setAspectRatioAndTab(float ratio, int tabPosition) {
        if (hasRunningAnimators()) {
            ScreenLog.logDebugTagged("CropDelegate","animator running");
            postRunnable(() -> this.setCropRatioDeferred(ratio, tabPosition));
            return;
        }
        cropModel.setAspectRatio(ratio);
        float canvasWidth = getCanvasBounds().width();
        float canvasHeight = getCanvasBounds().height();
        int padding = getEditView().getPaddingLeft();

        // Fits a box of the ratio, centered, into the canvas, offset by the left padding on both
        // axes. For example, a 1000x800 canvas at 9:16 gives height 1777 > 800, so width 450 and
        // viewport 275..725 by 0..800.
        int viewportHeight = (int) (canvasWidth / ratio);
        RectF viewport = new RectF();
        if (viewportHeight > canvasHeight) {
            int width = (int) (canvasHeight * ratio);
            int left = (int) (canvasWidth - width) / 2;
            viewport.set(left, 0, width + left, canvasHeight);
            viewport.offset(padding, padding);
        } else {
            int top = (int) (canvasHeight - viewportHeight) / 2;
            viewport.set(0, top, canvasWidth, top + viewportHeight);
            viewport.offset(padding, padding);
        }
        Matrix inverseMatrix;
        RectF targetRect;
        float oldRatio = cropModel.getCropRect().width() / cropModel.getCropRect().height();
        float newRatio = viewport.width() / viewport.height();
        // If the ratio already matches within Float.MIN_NORMAL, nothing animates and no action is
        // pushed.
        if (Math.abs(oldRatio - newRatio) > Float.MIN_NORMAL) {
            targetRect = new RectF(cropModel.getCropRect());
            // The crop only grows, with its short side extended about the center. For example, a
            // 400x300 crop moving to 9:16 gains about 205.6 above and below, ending about 400x711.
            if (oldRatio > newRatio) {
                float delta = (targetRect.width() / newRatio - targetRect.height()) / 2;
                targetRect.top -= delta;
                targetRect.bottom += delta;
            } else {
                float delta = (targetRect.height() * newRatio - targetRect.width()) / 2;
                targetRect.left -= delta;
                targetRect.right += delta;
            }
            Matrix fitMatrix = new Matrix();
            Matrix endMatrix;
            inverseMatrix = new Matrix();
            // targetRect is fitted to the canvas. fitScale and computeOffset then size and shift the
            // image against its initial bounds.
            fitMatrix.setRectToRect(targetRect, getCanvasBounds(), Matrix.ScaleToFit.CENTER);
            fitMatrix.mapRect(targetRect);
            Matrix currentMatrix = new Matrix(getImageMatrix());
            endMatrix = new Matrix(getImageMatrix());
            // inverseMatrix maps view coordinates back to image coordinates, so targetRect can be compared
            // with the initial bounds.
            getImageMatrix().invert(inverseMatrix);
            RectF viewportBounds = new RectF();
            inverseMatrix.mapRect(viewportBounds, targetRect);
            RectF bounds = getInitialBounds();
            float currentScale = fitScale(bounds, viewportBounds);
            endMatrix.preScale(currentScale, currentScale,
                    viewportBounds.centerX(), viewportBounds.centerY());
            // After scaling, view bounds center relative to the cropping image
            endMatrix.invert(inverseMatrix);
            inverseMatrix.mapRect(viewportBounds, targetRect);
            // If there is a gap between view and cropping image, add translation
            PointF translation = new PointF();
            AbstractMatrixDelegate.computeOffset(bounds, viewportBounds, translation);
            endMatrix.preTranslate(translation.x, translation.y);

            // The matrix and crop rect animate together, and the action with the chosen tab is
            // pushed only when the set ends.
            AnimatorSet animatorSet = createCombinedAnimator(
                    currentMatrix, endMatrix,
                    new RectF(cropModel.getCropRect()), targetRect);

            animatorSet.addListener(new AnimatorCleanupListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pushCropAction(tabPosition);
                }
            });
            startAnimator(animatorSet);
        }
    }

    @Override
    public void resetMatrix() {
        super.resetMatrix();
        // Rotation goes back to 0 together with the matrix.
        cropModel.setRotation(0);
    }

    @Override
    public void resetEditingBitmap() {
        Bitmap bitmap = cropBitmap();
        setEditingBitmap(bitmap);
    }

    public void flipHorizontal() {
        if (hasRunningAnimators()) {
            ScreenLog.logDebugTagged("CropDelegate","animator running");
            return;
        }
        Matrix flipped = new Matrix(getImageMatrix());
        // Mirrors about the crop center and pushes an action at once, with no animation; the call
        // is ignored while animators run.
        flipped.postScale(-1f, 1f, cropModel.getCropRect().centerX(), cropModel.getCropRect().centerY());
        getImageMatrix().set(flipped);
        cropModel.toggleFlipHorizontal();
        onDetach();
        invalidateView();

    }

    @Override
    public void applyOperation(CropAction action) {
        // Restores the stored overlay and matrix, selects the stored tab through selectTab, which
        // does not animate, then animates to the restored crop bounds.
        cropModel.setFlipHorizontal(action.isMirrored());
        cropModel.setRotation(action.getRotationDegrees());
        cropModel.getCropRect().set(action.getCropArea());
        getImageMatrix().set(action.getCropMatrix());
        updateDisplayRect();
        base.selectTab(action.getAspectIndex());
        animateToBounds(cropModel.getCropRect(), null, false);
    }

    public Animator rotateLeft() {
        if (hasRunningAnimators()) {
            ScreenLog.logDebugTagged("CropDelegate","animator running");
            return null;
        }
        // imageMatrix is reset and used as scratch to find the crop rect rotated -90 degrees about
        // its center.
        imageMatrix.reset();

        RectF currentRect = cropModel.getCropRect();
        RectF result = new RectF();
        imageMatrix.setRotate(-90, currentRect.centerX(), currentRect.centerY());
        imageMatrix.mapRect(result, currentRect);
        // Rotation updates before the animation starts, so getRotation already reports the new
        // angle.
        cropModel.rotateCounterClockwise();
        ScreenLog.logInfoTagged("CropDelegate", "rotate degree : " + cropModel.getRotation());
        float scaleX = getCanvasBounds().width() / result.width();
        float scaleY = getCanvasBounds().height() / result.height();
        // Scale that fits the rotated crop into the canvas. For example, a 300x400 crop turns to
        // 400x300, and on a 600x600 canvas min(1.5, 2) gives 1.5.
        float scaleFactor = Math.min(scaleX, scaleY);
        Animator animator = createRotateAnimator(scaleFactor);
        startAnimator(animator);
        return animator;
    }
}
