/*
 * Shows a bitmap under imageMatrix and a crop box under a separate cropMatrix, and lets the user
 * pan, pinch-zoom, resize the box, flip the image and extract the cropped pixels. cropModel keeps
 * the crop and image rects in its own model coordinates. cropMatrix maps those rects to the
 * screen, and imageMatrix maps bitmap pixels to the screen. onTouchEvent sorts each touch on its
 * down event and routes the rest of the gesture to the scale detector, the drag handler or the
 * translate handler. Matrix changes are animated with MatrixEvaluator. getCropBitmap maps the
 * on-screen box back through the inverse cropMatrix and the accumulated cropOffsetMatrix to find
 * the pixels. resetLayout must run once the view has a size and a valid bitmap is set, so both
 * setBitmap and onSizeChanged call it.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.CropHelper;
import app.CropMode;
import app.RectUtils;
import app.resources2.Dimen;
import app.resources2.StringRes2;
import app.toast.LocaleStringHelper;

import animation.AnimatorCleanupListener;

import filter.CropRepresentation;
import filter.Representation;

import gesture.GestureHandler;

import animation.MatrixEvaluator;

import log.Logger;
import log.MatrixUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ImageShowCrop extends ImageShow {

    private static final String TAG = "ImageShowCrop";
    private Bitmap bitmap;
    /**
     * Bitmap size last laid out by resetLayout. It starts at 0x0, so the first valid bitmap always
     * triggers a layout, and onDraw draws nothing while either side is 0.
     */
    private Size bitmapSize;
    /**
     * Owns the crop rect, the image rect (set to the full bitmap size in resetLayout), the aspect
     * ratio, the selected edge and the touch mode (CropMode). Every crop rect read from it is in
     * model coordinates and goes through cropMatrix before drawing.
     */
    private CropHelper cropModel;
    /**
     * Receives the crop as fractions of the bitmap size (see setCropRepresentation) and the flip
     * signs as ints of +1 or -1.
     */
    private CropRepresentation cropRepresentation;
    private Context context;

    /**
     * imageMatrix maps bitmap to view. cropMatrix maps the model crop rect to view. fitMatrix
     * keeps the first fitted imageMatrix as the zoom floor used in onScaleEnd. cropOffsetMatrix
     * sums pans and snaps in bitmap units. tempMatrix and zoomCheckMatrix are scratch.
     */
    private Matrix fitMatrix, tempMatrix,
            imageMatrix, imageInverseMatrix, zoomCheckMatrix, cropMatrix, cropInverseMatrix, cropOffsetMatrix;
    private Paint paint, centerPaint;
    private GestureHandler tapDetector, translateDetector, dragDetector;

    /**
     * These defaults are replaced in initViews from dimension resources. minSide and
     * touchTolerance are view pixels, which resetLayout turns into model units.
     */
    private int indicatorSize, touchTolerance = 40, minSide = 90;
    private ScaleGestureDetector scaleDetector;
    /**
     * Flip signs, each +1 or -1. getCropBitmap and getCropRepresentation recompute them from the
     * sign of imageMatrix's scale, setBitmap resets them, and rotate multiplies its flip factors
     * by them.
     */
    private float scaleX = 1.0f, scaleY = 1.0f;
    /**
     * Rotation step counter cycling 0..3, advanced by rotate and reset by setBitmap.
     */
    private int rotation = 0;

    /**
     * Last flip animator from flipBy. It is the only animator that cancelAnimation ends.
     */
    private ValueAnimator rotateAnimator;
    /**
     * An image rect narrower or shorter than this blocks touch handling, tapping and applyCrop.
     */
    public final int minCropSize = 30;
    private boolean initialized = false;
    /**
     * Holds animators started through startTrackedAnimator while they run. isAnimating reads this
     * list, and resetCropTo and onTouchEvent refuse to act while it reports true.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();

    /**
     * cropRect is the crop box in view coordinates, refreshed on each onDraw and read by
     * animateToCrop and getCropBitmap. fitRect is the initial crop area in view coordinates and
     * the target of fit animations. bitmapRect is (0,0,w,h). The others are scratch rects in view
     * coordinates.
     */
    private RectF cropRect, fitRect, bitmapRect, imageRect, displayCropRect, cropBoundsRect, cropBounds;

    /**
     * Set by onScaleBegin and cleared on up or cancel. While it is true, onTouchEvent stops after
     * feeding the scale detector.
     */
    private boolean isScaling = false;
    /**
     * The first of drag or pinch to see NONE claims the gesture, and the other is refused until up
     * or cancel resets it to NONE.
     */
    private CropTouchMode touchMode = CropTouchMode.NONE;

    public ImageShowCrop(Context context) {
        this(context, null);
    }

    public ImageShowCrop(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews allocates every matrix and rect that the layout, draw and touch callbacks use.
     */
    public ImageShowCrop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds the transform that carries the on-screen crop box (cropRect, as of the last onDraw)
     * onto fitRect, and post-applies it to both matrices, so the box grows back to the fitted area
     * with the image following. Example: a 100x100 box and an 800x600 fitRect give CENTER scale
     * min(8, 6) = 6. The set is tracked, so touches are ignored until it finishes.
     */
    private void animateToCrop() {
        Matrix startMatrix = new Matrix(imageMatrix);
        Matrix endMatrix = new Matrix(imageMatrix);
        Matrix startCropMatrix = new Matrix(cropMatrix);
        Matrix endCropMatrix = new Matrix(cropMatrix);
        tempMatrix.setRectToRect(cropRect, fitRect, Matrix.ScaleToFit.CENTER);
        endMatrix.postConcat(tempMatrix);
        endCropMatrix.postConcat(tempMatrix);
        Animator animatorSet = createAnimatorSet(startMatrix, endMatrix, startCropMatrix, endCropMatrix);
        animatorSet.addListener(new AnimatorCleanupListener());
        startTrackedAnimator(animatorSet);
    }

    /**
     * Rebuilds all matrices only when the bitmap's dimensions differ from bitmapSize. A new bitmap
     * of the same size therefore keeps the current zoom, crop and offsets.
     */
    private void resetLayout() {
        if (!isBitmapValid(bitmap)) {
            Logger.debug(TAG, "bitmap is invalid");
            return;
        }
        // Before the first measure the view has no size. onSizeChanged calls this again once it
        // does.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (bitmapSize.getWidth() != bitmap.getWidth() || bitmapSize.getHeight() != bitmap.getHeight()) {
            bitmapSize = new Size(bitmap.getWidth(), bitmap.getHeight());
            Logger.debug(TAG, "current bitmap size :width->" + bitmapSize.getWidth() + ", height->" + bitmapSize.getHeight());
            cropModel.setImageRect(0.0f, 0.0f, bitmapSize.getWidth(), bitmapSize.getHeight());
            imageMatrix.reset();

            // Fits the bitmap at 90% of the view and centres it. Example: a 1000x800 view and a
            // 2000x1000 bitmap give min(0.5, 0.8) = 0.5, then 0.45, so the image is 900x450
            // translated by (50, 175).
            float fitRatio = Math.min((getWidth() * 1.0f) / (bitmapSize.getWidth() * 1.0f),
                    (getHeight() * 1.0f) / (bitmapSize.getHeight() * 1.0f));
            fitRatio *= 0.9f;
            imageMatrix.postScale(fitRatio, fitRatio, 0, 0);

            float translateX = (getWidth() - (bitmapSize.getWidth() * fitRatio)) / 2.0f;
            float translateY = (getHeight() - (bitmapSize.getHeight() * fitRatio)) / 2.0f;
            imageMatrix.postTranslate(translateX, translateY);

            if (!imageMatrix.invert(imageInverseMatrix)) {
                Logger.error(TAG, "can not invert matrix:" + imageMatrix.toShortString());
            }
            // cropMatrix, fitMatrix and the inverse all start equal to the fitted imageMatrix, and
            // pan offsets are cleared.
            cropMatrix.set(imageMatrix);
            fitMatrix.set(imageMatrix);
            cropOffsetMatrix.reset();
            cropInverseMatrix.set(imageInverseMatrix);

            // mapRadius through the inverse turns view pixels into model units. Example: minSide
            // 90 px at scale 0.45 becomes 200.
            cropModel.setMinSize(cropInverseMatrix.mapRadius(minSide));
            cropModel.setTouchRange(cropInverseMatrix.mapRadius(touchTolerance));
            fitRect.set(cropModel.getInitRect());
            imageMatrix.mapRect(fitRect);
            bitmapRect.set(0.0f, 0.0f, bitmapSize.getWidth(), bitmapSize.getHeight());
            // Immediate apply keeps the current ratio type and only refreshes the representation.
            applyCrop(cropModel.getRatioType(), true);
        }
    }

    /**
     * Translates imageMatrix so that no gap shows between the image edges and the crop box. On
     * each axis only one side is corrected, and the left or top side is checked first. Example:
     * image left at 120 and crop left at 100 moves the image 20 px left. The mapping is
     * rect-to-rect between equal sizes, so it is a pure translation and never rescales.
     */
    private void clampCropToBitmap() {
        Matrix recoveryMatrix = new Matrix(imageMatrix);
        imageMatrix.mapRect(displayCropRect, bitmapRect);
        cropMatrix.mapRect(cropBoundsRect, cropModel.getCropRect());
        float leftDelta = 0.0f;
        float topDelta = 0.0f;
        float rightDelta = 0.0f;
        float bottomDelta = 0.0f;

        float f;
        if ((f = displayCropRect.left - cropBoundsRect.left) > 0.0f) {
            displayCropRect.left -= f;
            displayCropRect.right -= f;
            leftDelta = f;
        } else if ((f = cropBoundsRect.right - displayCropRect.right) > 0.0f) {
            displayCropRect.left += f;
            displayCropRect.right += f;
            rightDelta = f;
        }

        if ((f = displayCropRect.top - cropBoundsRect.top) > 0.0f) {
            displayCropRect.top -= f;
            displayCropRect.bottom -= f;
            topDelta = f;
        } else if ((f = cropBoundsRect.bottom - displayCropRect.bottom) > 0.0f) {
            displayCropRect.top += f;
            displayCropRect.bottom += f;
            bottomDelta = f;
        }

        // The image rect under recoveryMatrix (a copy of imageMatrix taken before the shift)
        // equals the unshifted displayCropRect, so the rect-to-rect mapping is the shift alone.
        if (leftDelta > 0.0f || rightDelta > 0.0f || topDelta > 0.0f || bottomDelta > 0.0f) {
            recoveryMatrix.mapRect(imageRect, bitmapRect);
            Matrix transformMatrix = new Matrix();
            transformMatrix.setRectToRect(imageRect, displayCropRect, Matrix.ScaleToFit.CENTER);
            recoveryMatrix.postConcat(transformMatrix);
            imageMatrix.set(recoveryMatrix);
            imageMatrix.mapRect(displayCropRect, bitmapRect);
        }
    }

    /**
     * Returns null when start equals end, so callers must check for null. No target or duration is
     * set, so frames are read through getAnimatedValue in onCropMatrixUpdate at the default
     * duration.
     */
    private ValueAnimator createCropAnimator(Matrix startMatrix, Matrix endMatrix) {
        if (startMatrix.equals(endMatrix)) {
            return null;
        }
        ValueAnimator animator = new ValueAnimator();
        PropertyValuesHolder lastHolder = PropertyValuesHolder.ofObject("window", new MatrixEvaluator(), startMatrix, endMatrix);
        animator.setObjectValues(lastHolder);
        animator.addUpdateListener(this::onCropMatrixUpdate);
        animator.addListener(new AnimatorCleanupListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Frame updates set only cropMatrix, so its inverse is rebuilt once at the end.
                if (!cropMatrix.invert(cropInverseMatrix)) {
                    Logger.error(TAG, "can not invert matrix:" + cropMatrix.toShortString());
                }
            }
        });
        // setValues replaces any values set earlier, so getAnimatedValue yields Matrix instances
        // from MatrixEvaluator.
        lastHolder.setObjectValues(startMatrix, endMatrix);
        animator.setValues(lastHolder);
        return animator;
    }

    /**
     * redrawEachFrame decides whether each frame redraws. animateToCrop passes false because the paired crop
     * animator already redraws every frame.
     */
    private ValueAnimator createMatrixAnimator(Matrix startMatrix, Matrix endMatrix, final boolean redrawEachFrame) {
        if (startMatrix.equals(endMatrix)) {
            return null;
        }
        // Like createCropAnimator, this returns null for equal matrices, and imageInverseMatrix is
        // refreshed only when the animation ends.
        ValueAnimator animator = new ValueAnimator();
        PropertyValuesHolder lastHolder = PropertyValuesHolder.ofObject("matrix", new MatrixEvaluator(), startMatrix, endMatrix);
        animator.setObjectValues(lastHolder);
        animator.addUpdateListener(update -> onImageMatrixUpdate(redrawEachFrame, update));
        animator.addListener(new AnimatorCleanupListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!imageMatrix.invert(imageInverseMatrix)) {
                    Logger.error(TAG, "can not invert matrix:" + imageMatrix.toShortString());
                }
            }
        });
        lastHolder.setObjectValues(startMatrix, endMatrix);
        animator.setValues(lastHolder);
        return animator;
    }

    /**
     * Either animator may be null. An empty set gets duration 0, so starting it completes at once
     * and still fires its listeners.
     */
    private AnimatorSet createAnimatorSet(Matrix startImageMatrix, Matrix endImageMatrix, Matrix startCropMatrix, Matrix endCropMatrix) {
        List<Animator> animators = new ArrayList<>();
        ValueAnimator imageAnimator = createMatrixAnimator(startImageMatrix, endImageMatrix, false);
        ValueAnimator cropAnimator = createCropAnimator(startCropMatrix, endCropMatrix);
        if (imageAnimator != null) {
            animators.add(imageAnimator);
        }
        if (cropAnimator != null) {
            animators.add(cropAnimator);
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
     * If the crop does not match the ratio, a ratio rect is taken inside the initial rect. It is
     * mapped to view through cropMatrix, cropMatrix is then zoomed 1.2x about the view centre, and
     * the rect is mapped back through the new inverse. The box keeps its screen size while its
     * model size shrinks by 1/1.2. Example: model width W at scale s is W*s on screen, and after
     * the zoom W*s/(1.2*s) = W/1.2. Otherwise the crop is reset and the ratio is stored.
     */
    private void applyCropPoint(CropHelper.AspectRatio aspectRatio) {
        if (!cropModel.matchesRatio(aspectRatio)) {
            RectF ratioRect = cropModel.computeRatioRect(aspectRatio, cropModel.getInitRect());
            Matrix zoomMatrix = new Matrix();
            zoomMatrix.postScale(1.2f, 1.2f, getWidth() / 2.0f, getHeight() / 2.0f);
            cropMatrix.mapRect(ratioRect);
            cropMatrix.postConcat(zoomMatrix);
            cropMatrix.invert(cropInverseMatrix);
            cropInverseMatrix.mapRect(ratioRect);
            cropModel.setCropRect(ratioRect);
            cropModel.updateRatio(aspectRatio);
        } else {
            cropModel.resetCropRect();
            cropModel.setRatioType(aspectRatio);
            setCropRepresentation(null);
        }
        invalidate();
    }

    /**
     * Runs when a drag ends. It animates the crop back to fitRect unless the model image rect is
     * below minCropSize, in which case it shows a toast instead.
     */
    private void onTap(MotionEvent motionEvent) {
        if (isCropTooSmall(cropModel.getImageRect())) {
            Toast.makeText(getContext(), getContext().getText(StringRes2.photoeditor_picture_too_small), Toast.LENGTH_SHORT).show();
        } else {
            animateToCrop();
        }
    }

    /**
     * Pans the image by the negated scroll distance, then pushes it back so that it still covers
     * the crop box on the side it is moving away from. cropMatrix is left unchanged, so the box
     * stays put on screen while the image slides under it.
     */
    private void onTranslate(float distanceX, float distanceY) {
        tempMatrix.set(imageMatrix);
        tempMatrix.postTranslate(-distanceX, -distanceY);
        tempMatrix.mapRect(displayCropRect, bitmapRect);
        cropMatrix.mapRect(cropBoundsRect, cropModel.getCropRect());

        float leftDelta;
        if (distanceX > 0.0f) {
            float right = cropBoundsRect.right - displayCropRect.right;
            if (right > 0.0f) {
                displayCropRect.right += right;
                displayCropRect.left += right;
            }
        } else {
            leftDelta = displayCropRect.left - cropBoundsRect.left;
            if (leftDelta > 0.0f) {
                displayCropRect.left -= leftDelta;
                displayCropRect.right -= leftDelta;
            }
        }

        float topDelta;
        if (distanceY > 0.0f) {
            topDelta = cropBoundsRect.bottom - displayCropRect.bottom;
            if (topDelta > 0.0f) {
                displayCropRect.bottom += topDelta;
                displayCropRect.top += topDelta;
            }
        } else {
            topDelta = displayCropRect.top - cropBoundsRect.top;
            if (topDelta > 0.0f) {
                displayCropRect.top -= topDelta;
                displayCropRect.bottom -= topDelta;
            }
        }

        // imageBounds is the bitmap under the unmoved imageMatrix, so tempMatrix covers both the
        // requested move and the clamp back.
        RectF imageBounds = new RectF();
        imageMatrix.mapRect(imageBounds, bitmapRect);
        tempMatrix.setRectToRect(imageBounds, displayCropRect, Matrix.ScaleToFit.CENTER);

        // The screen translation divided by the image scale gives bitmap units. Example: a -30 px
        // move at scale 0.5 gives an offset of +60.
        float[] translation = MatrixUtils.getTranslation(tempMatrix);
        float[] imageScale = MatrixUtils.getAbsScale(imageMatrix);
        float offsetX = -translation[0] / imageScale[0];
        float offsetY = -translation[1] / imageScale[1];

        // When the image is zoomed more than 1.1 times the crop matrix, the offset is multiplied
        // by that ratio. Example: image scale 2 and crop scale 1 double it.
        float[] cropScale = MatrixUtils.getAbsScale(cropMatrix);
        float imageToCropRatio = imageScale[0] / cropScale[0];
        if (((double) imageToCropRatio) > 1.1d) {
            offsetX *= imageToCropRatio;
            offsetY *= imageToCropRatio;
        }

        // cropOffsetMatrix accumulates across pans. getCropBitmap applies it after the inverse
        // cropMatrix so that the extracted region follows the moved image.
        cropOffsetMatrix.postTranslate(offsetX, offsetY);
        imageMatrix.postConcat(tempMatrix);
        invalidate();
    }

    /**
     * Resizes the crop only when the move point counts as inside the crop, according to
     * cropModel.containsTouch against imageRect, which isInsideCrop has just refreshed. canScale
     * first tries the same resize on a scratch rect and refuses it if fitting the result would
     * pass 5x zoom.
     */
    private void onDrag(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        if (isInsideCrop(moveEvent.getX(), moveEvent.getY())) {
            float dx = -distanceX;
            float dy = -distanceY;
            if (!canScale(dx, dy)) {
                Log.w(TAG, "The maximum zoom has been reached");
            } else {
                cropModel.resizeCrop(dx, dy, imageRect, cropMatrix, null);
            }
        }
        invalidate();
    }

    /**
     * this.context is assigned before initGestures, which passes it to each handler.
     */
    private void initViews(Context context) {
        imageMatrix = new Matrix();
        fitMatrix = new Matrix();
        cropMatrix = new Matrix();
        imageInverseMatrix = new Matrix();
        cropInverseMatrix = new Matrix();
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        bitmapSize = new Size(0, 0);
        cropRect = new RectF();
        this.context = context;
        cropModel = new CropHelper();
        Resources genResources = context.getResources();
        indicatorSize = (int) genResources.getDimension(Dimen.crop_indicator_size);
        minSide = (int) genResources.getDimension(Dimen.crop_min_side);
        touchTolerance = (int) genResources.getDimension(Dimen.crop_touch_tolerance);
        // The representation is named with the crop string in the current locale and again in
        // English.
        cropRepresentation = new CropRepresentation(genResources.getString(StringRes2.crop), LocaleStringHelper.getLocalizedString(Locale.ENGLISH, StringRes2.crop, getContext()));
        tempMatrix = new Matrix();
        zoomCheckMatrix = new Matrix();
        fitRect = new RectF();
        bitmapRect = new RectF();
        imageRect = new RectF();
        displayCropRect = new RectF();
        cropBoundsRect = new RectF();
        cropBounds = new RectF();
        cropOffsetMatrix = new Matrix();
        initGestures();
    }

    private void initGestures() {
        tapDetector = new GestureHandler(context, new GestureHandler.GestureListener() {
            @Override
            public boolean onScrollEnd(MotionEvent motionEvent) {
                onTap(motionEvent);
                return super.onScrollEnd(motionEvent);
            }
        });
        // Each scroll on the translate handler pans the image.
        translateDetector = new GestureHandler(context, new GestureHandler.GestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onTranslate(distanceX, distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // The drag handler claims touchMode on its first scroll and gives up whenever a pinch
        // already holds it.
        dragDetector = new GestureHandler(context, new GestureHandler.GestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (touchMode == CropTouchMode.NONE) {
                    touchMode = CropTouchMode.DRAG;
                }
                if (touchMode != CropTouchMode.DRAG) {
                    return false;
                }
                onDrag(e1, e2, distanceX, distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onScrollEnd(MotionEvent motionEvent) {
                onTap(motionEvent);
                cropModel.selectEdge(0);
                setCropRepresentation(null);
                return super.onScrollEnd(motionEvent);
            }
        });

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // Pinch claims touchMode only from NONE and is refused while a drag holds it.
                if (touchMode == CropTouchMode.NONE) {
                    touchMode = CropTouchMode.GESTURE;
                }
                if (touchMode != CropTouchMode.GESTURE) {
                    return false;
                }
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                float[] absScale = MatrixUtils.getAbsScale(imageMatrix);
                float focusX = scaleGestureDetector.getFocusX();
                float focusY = scaleGestureDetector.getFocusY();

                // This is the same 5.0 limit on absolute scale that canScale uses. Past it, the
                // applied factor becomes 5 / current.
                if (absScale[0] * scaleFactor > 5.0f) {
                    absScale[0] = 5.0f / absScale[0];
                } else {
                    absScale[0] = scaleFactor;
                }

                if (absScale[1] * scaleFactor > 5.0f) {
                    absScale[1] = 5.0f / absScale[1];
                } else {
                    absScale[1] = scaleFactor;
                }

                // Example: current scale 4 with pinch factor 1.5 would give 6, so 5/4 = 1.25 is
                // applied and the scale lands on 5. The same scale about the focus goes onto both
                // matrices. The crop rect is then re-derived through the old and new cropMatrix,
                // so the box keeps its screen size.
                Matrix matrix = new Matrix();
                matrix.setScale(absScale[0], absScale[1], focusX, focusY);
                imageMatrix.postConcat(matrix);

                RectF rectF = new RectF(cropModel.getCropRect());
                cropMatrix.mapRect(rectF);
                cropMatrix.postConcat(matrix);
                cropMatrix.invert(cropInverseMatrix);
                cropInverseMatrix.mapRect(rectF);
                cropModel.setCropRect(rectF);

                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                isScaling = true;
                return super.onScaleBegin(scaleGestureDetector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                super.onScaleEnd(scaleGestureDetector);
                // The fit zoom is the floor. If the scale is below it on either axis, the whole
                // view is reset to fit through resetCropTo.
                float[] fitScale = MatrixUtils.getAbsScale(fitMatrix);
                float[] imageScale = MatrixUtils.getAbsScale(imageMatrix);

                if (!(imageScale[0] < fitScale[0]) && !(imageScale[1] < fitScale[1])) {
                    imageMatrix.mapRect(imageRect, bitmapRect);
                    cropMatrix.mapRect(cropBounds, cropModel.getCropRect());

                    // Each flag marks an image edge that has moved inside the crop box, leaving an
                    // empty band.
                    boolean leftGap = imageRect.left > cropBounds.left;
                    boolean rightGap = imageRect.right < cropBounds.right;
                    boolean topGap = imageRect.top > cropBounds.top;
                    boolean bottomGap = imageRect.bottom < cropBounds.bottom;

                    displayCropRect.set(imageRect);
                    if (!leftGap && !rightGap && !topGap && !bottomGap) {
                        return;
                    }
                    // The target keeps the image size and moves its edges flush with the box,
                    // choosing left before right and top before bottom.
                    if (leftGap) {
                        displayCropRect.left = cropBounds.left;
                        displayCropRect.right = displayCropRect.left + imageRect.width();
                    } else if (rightGap) {
                        displayCropRect.right = cropBounds.right;
                        displayCropRect.left = displayCropRect.right - imageRect.width();
                    }
                    if (topGap) {
                        displayCropRect.top = cropBounds.top;
                        displayCropRect.bottom = displayCropRect.top + imageRect.height();
                    } else if (bottomGap) {
                        displayCropRect.bottom = cropBounds.bottom;
                        displayCropRect.top = displayCropRect.bottom - imageRect.height();
                    }

                    Matrix startMatrix = new Matrix(imageMatrix);
                    Matrix endMatrix = new Matrix(imageMatrix);
                    tempMatrix.setRectToRect(imageRect, displayCropRect, Matrix.ScaleToFit.CENTER);

                    Matrix offsetMatrix = new Matrix();
                    float[] snap = MatrixUtils.getTranslation(tempMatrix);
                    offsetMatrix.setTranslate(-snap[0] / imageScale[0], -snap[1] / imageScale[1]);
                    // The inverse of the snap, in bitmap units, is added to cropOffsetMatrix, which getCropBitmap
                    // uses to keep the extracted region in step with the moved image.
                    cropOffsetMatrix.postConcat(offsetMatrix);
                    endMatrix.postConcat(tempMatrix);

                    // Slides the image into place over 300 ms. This animator is not tracked, so
                    // isAnimating does not see it.
                    ValueAnimator snapAnimator = createMatrixAnimator(startMatrix, endMatrix, true);
                    if (snapAnimator != null) {
                        snapAnimator.setDuration(300);
                        snapAnimator.start();
                    }
                    return;
                }
                resetCropTo(cropModel.getRatioType());
            }
        });
    }

    /**
     * Compares in the rect's own units. Callers pass cropModel.getImageRect().
     */
    private boolean isCropTooSmall(RectF rectF) {
        return rectF.width() < minCropSize || rectF.height() < minCropSize;
    }

    /**
     * Applies the resize to the scratch cropBoundsRect, where onDrag passes null, then computes
     * the zoom that animateToCrop would reach by fitting that rect into fitRect. Example: at crop
     * scale 0.45, a 100 px box fitted to 800 px gives 8 x 0.45 = 3.6, which is allowed. At scale
     * 0.9 the same box gives 7.2, which is refused.
     */
    private boolean canScale(float dx, float dy) {
        cropBoundsRect.set(cropModel.getCropRect());
        cropModel.resizeCrop(dx, dy, imageRect, cropMatrix, cropBoundsRect);
        cropMatrix.mapRect(cropBoundsRect);
        tempMatrix.setRectToRect(cropBoundsRect, fitRect, Matrix.ScaleToFit.CENTER);
        zoomCheckMatrix.set(cropMatrix);
        zoomCheckMatrix.postConcat(tempMatrix);
        float[] abs = MatrixUtils.getAbsScale(zoomCheckMatrix);

        return !(abs[0] > 5.0f) && !(abs[1] > 5.0f);
    }

    /**
     * Each frame sets cropMatrix, shifts the image so it still covers the box, syncs, and redraws.
     * In animateToCrop this is the only redraw, because the image animator runs with redraw off.
     */
    private void onCropMatrixUpdate(ValueAnimator valueAnimator) {
        Matrix matrix = (Matrix) valueAnimator.getAnimatedValue();
        cropMatrix.set(matrix);
        clampCropToBitmap();
        syncCropRect();
        invalidate();
    }

    private void onImageMatrixUpdate(boolean redraw, ValueAnimator valueAnimator) {
        Matrix matrix = (Matrix) valueAnimator.getAnimatedValue();
        imageMatrix.set(matrix);
        if (redraw) {
            invalidate();
        }
    }

    /**
     * A null rect means the model crop rect. Pixel bounds are divided by the bitmap size, so left
     * 500 on a 2000-wide bitmap gives 0.25. Nothing happens when the bitmap is invalid.
     */
    private void setCropRepresentation(RectF rectF) {
        if (isBitmapValid(bitmap)) {
            if (rectF == null) {
                rectF = cropModel.getCropRect();
            }
            float left = rectF.left / ((float) bitmap.getWidth());
            float right = rectF.right / ((float) bitmap.getWidth());
            float top = rectF.top / ((float) bitmap.getHeight());
            float bottom = rectF.bottom / ((float) bitmap.getHeight());
            cropRepresentation.setCropRect(left, top, right, bottom);
        }
    }

    /**
     * Does nothing while a tracked animation runs. The endMatrix fits the whole image into
     * fitRect. cropMatrix jumps straight to that end state and the offsets are cleared, so the
     * crop is then in fitted coordinates.
     */
    private void resetCropTo(CropHelper.AspectRatio aspectRatio) {
        if (!isAnimating()) {
            imageMatrix.mapRect(imageRect, bitmapRect);
            tempMatrix.setRectToRect(imageRect, fitRect, Matrix.ScaleToFit.CENTER);

            Matrix startMatrix = new Matrix(imageMatrix);
            Matrix endMatrix = new Matrix(imageMatrix);
            endMatrix.postConcat(tempMatrix);

            cropMatrix.set(endMatrix);
            if (!cropMatrix.invert(cropInverseMatrix)) {
                Logger.error(TAG, "can not invert crop matrix:" + cropMatrix.toShortString());
            }
            cropOffsetMatrix.reset();

            // The extra 1.2x zoom on the image matches the 1.2x that applyCropPoint adds to
            // cropMatrix. cropMatrix was copied before this scale, so it is not applied twice.
            if (!cropModel.matchesRatio(aspectRatio)) {
                endMatrix.postScale(1.2f, 1.2f, getWidth() / 2.0f, getHeight() / 2.0f);
            }

            // The animator is built from the matrices computed above, before applyCropPoint
            // changes cropMatrix and the model crop.
            ValueAnimator imageAnimator = createMatrixAnimator(startMatrix, endMatrix, true);
            applyCropPoint(aspectRatio);
            if (imageAnimator != null) {
                imageAnimator.setDuration(300);
                imageAnimator.addListener(new AnimatorCleanupListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }
                });
                imageAnimator.start();
            }
        }
    }

    /**
     * Writes the crop rect mapped through cropMatrix (in view coordinates) into the RectF returned
     * by cropModel.getImageRect().
     */
    private void syncCropRect() {
        RectF imageRect = cropModel.getImageRect();
        RectF cropRect = cropModel.getCropRect();
        cropMatrix.mapRect(imageRect, cropRect);
    }

    /**
     * Checks in priority order: inside the box gives IN_BOX, else inside the on-screen image gives
     * BOX_TO_BITMAP, else OUTSIDE_BITMAP. The local imageRect shadows the field.
     */
    private void updateTouchRegion(float x, float y) {
        RectF imageRect = new RectF();
        cropMatrix.mapRect(cropBounds, cropModel.getCropRect());
        if (cropBounds.contains(x, y)) {
            cropModel.setMode(CropMode.IN_BOX);
            return;
        }
        imageMatrix.mapRect(imageRect, bitmapRect);
        if (imageRect.contains(x, y)) {
            cropModel.setMode(CropMode.BOX_TO_BITMAP);
        } else {
            cropModel.setMode(CropMode.OUTSIDE_BITMAP);
        }
    }

    /**
     * Refreshes the field imageRect (the image in view coordinates) before asking the model, and
     * onDrag then reuses that rect.
     */
    public boolean isInsideCrop(float x, float y) {
        imageMatrix.mapRect(imageRect, bitmapRect);
        return cropModel.containsTouch(x, y, imageRect);
    }

    /**
     * paint is shared with drawGrid, drawOverlay and onDraw, so each draw method sets its own
     * style, color and width.
     */
    public void drawBorder(Canvas canvas, RectF rectF) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3.0f);
        canvas.drawRect(rectF, paint);
    }

    public void drawCorners(Canvas canvas, int length, RectF rectF) {
        // length is the bar length and length / 5 its thickness. Example: 40 gives 40x8 bars. Each corner is
        // one horizontal and one vertical bar.
        int thickness = length / 5;
        // Every bar lies inside rectF, flush with its edges, as one horizontal and one vertical
        // bar per corner.
        RectF topLeftDiagonal = new RectF(rectF.left, rectF.top, rectF.left + indicatorSize, rectF.top + thickness);
        RectF topLeftRight = new RectF(rectF.left, rectF.top, rectF.left + thickness, rectF.top + indicatorSize);
        canvas.drawRect(topLeftDiagonal, centerPaint);
        canvas.drawRect(topLeftRight, centerPaint);

        RectF topRightDiagonal = new RectF(rectF.right - indicatorSize, rectF.top, rectF.right, rectF.top + thickness);
        RectF topRightLeft = new RectF(rectF.right - thickness, rectF.top, rectF.right, rectF.top + indicatorSize);
        canvas.drawRect(topRightDiagonal, centerPaint);
        canvas.drawRect(topRightLeft, centerPaint);

        RectF bottomLeftDiagonal = new RectF(rectF.left, rectF.bottom - indicatorSize, rectF.left + thickness, rectF.bottom);
        RectF bottomLeftRight = new RectF(rectF.left, rectF.bottom - thickness, rectF.left + indicatorSize, rectF.bottom);
        canvas.drawRect(bottomLeftDiagonal, centerPaint);
        canvas.drawRect(bottomLeftRight, centerPaint);

        RectF bottomRightDiagonal = new RectF(rectF.right - thickness, rectF.bottom - indicatorSize, rectF.right, rectF.bottom);
        RectF bottomRightLeft = new RectF(rectF.right - indicatorSize, rectF.bottom - thickness, rectF.right, rectF.bottom);
        canvas.drawRect(bottomRightDiagonal, centerPaint);
        canvas.drawRect(bottomRightLeft, centerPaint);
    }

    /**
     * Two vertical and two horizontal lines split the box into thirds. Example: a width of 300
     * puts vertical lines at left+100 and left+200.
     */
    public void drawGrid(Canvas canvas, RectF rectF) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStrokeWidth(2.0f);

        float width = rectF.width() / 3.0f;
        float height = rectF.height() / 3.0f;
        float left = rectF.left + width;
        float top = rectF.top + height;
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(left, rectF.top, left, rectF.bottom, paint);
            left += width;
        }
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(rectF.left, top, rectF.right, top, paint);
            top += height;
        }
    }

    /**
     * Four bands cover everything outside rectF without overlap: the full width above, a left
     * strip down to the bottom, a bottom strip from rectF.left to the right edge, and a right
     * strip between top and bottom.
     */
    public void drawOverlay(Canvas canvas, RectF rectF) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-2013265920);
        RectF band = new RectF();
        band.set(0.0f, 0.0f, (float) width, rectF.top);
        canvas.drawRect(band, paint);
        band.set(0.0f, rectF.top, rectF.left, (float) height);
        canvas.drawRect(band, paint);
        band.set(rectF.left, rectF.bottom, (float) width, (float) height);
        canvas.drawRect(band, paint);
        band.set(rectF.right, rectF.top, (float) width, rectF.bottom);
        canvas.drawRect(band, paint);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getCropBitmap() {
        Bitmap cropBitmap;
        // Ends any flip so that imageMatrix holds its final value, and with it the flip signs.
        cancelAnimation();
        if (!isBitmapValid(bitmap)) {
            return null;
        }

        // cropRect is the on-screen box from the last onDraw. The inverse cropMatrix and then
        // cropOffsetMatrix take it to bitmap pixels.
        RectF rectF = new RectF(cropRect);
        Matrix matrix = new Matrix();
        cropMatrix.invert(matrix);
        matrix.postConcat(cropOffsetMatrix);
        matrix.mapRect(rectF);

        float[] scale = MatrixUtils.getScale(imageMatrix);
        scaleX = scale[0] > 0.0f ? 1.0f : -1.0f;
        scaleY = scale[1] > 0.0f ? 1.0f : -1.0f;

        // A full-size copy mirrored about its centre on each axis with a negative sign. The region
        // is then cut from the copy.
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.scale(scaleX, scaleY, tempBitmap.getWidth() / 2.0f, tempBitmap.getHeight() / 2.0f);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        canvas.setBitmap(null);

        // Forces at least 1 px on each side. Left and top are rounded and clamped at 0, width and
        // height are floored, and the size is cut at the bitmap edge. Example: left -3.4 becomes
        // 0, and width 100.7 becomes 100.
        if (rectF.width() <= 0.0f) {
            rectF.right = rectF.left + 1.0f;
        }
        if (rectF.height() <= 0.0f) {
            rectF.bottom = rectF.top + 1.0f;
        }

        int left = Math.round(rectF.left);
        int top = Math.round(rectF.top);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

        int width = (int) Math.floor(rectF.width());
        int height = (int) Math.floor(rectF.height());
        if (left + width > tempBitmap.getWidth()) {
            width = tempBitmap.getWidth() - left;
        }
        if (top + height > tempBitmap.getHeight()) {
            height = tempBitmap.getHeight() - top;
        }

        // createBitmap throws IllegalArgumentException if the size is still not positive, for
        // example when left is past the bitmap width. Null is then returned, but the
        // representation is still set.
        try {
            cropBitmap = Bitmap.createBitmap(tempBitmap, left, top, width, height);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getCropBitmap Error!");
            e.printStackTrace();
            cropBitmap = null;
        }

        setCropRepresentation(new RectF(left, top, left + rectF.width(), top + rectF.height()));
        return cropBitmap;
    }

    /**
     * Ends any flip first, then stores the sign of each axis scale of imageMatrix as +1 or -1.
     */
    public Representation getCropRepresentation() {
        cancelAnimation();
        float[] scale = MatrixUtils.getScale(imageMatrix);
        scaleX = scale[0] > 0.0f ? 1.0f : -1.0f;
        scaleY = scale[1] > 0.0f ? 1.0f : -1.0f;
        cropRepresentation.setScale((int) scaleX, (int) scaleY);
        return cropRepresentation;
    }

    /**
     * end() jumps to the final matrix, so the end listener also refreshes imageInverseMatrix.
     */
    public void cancelAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
    }

    /**
     * Removes finished animators while scanning and stops at the first running one. Finished
     * entries after it are pruned on a later call.
     */
    public boolean isAnimating() {
        Iterator<Animator> it = runningAnimators.iterator();
        while (it.hasNext()) {
            if (it.next().isRunning()) {
                return true;
            }
            it.remove();
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isBitmapValid(bitmap)) {
            return;
        }
        if (bitmapSize.getHeight() == 0 || bitmapSize.getWidth() == 0) {
            Logger.debug(TAG, "msize is invalid");
            return;
        }
        paint.setColor(Color.WHITE);
        canvas.save();
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        canvas.restore();

        // The crop box is re-derived on every draw. animateToCrop and getCropBitmap read cropRect
        // as it was left by the most recent draw.
        cropRect.set(cropModel.getCropRect());
        cropMatrix.mapRect(cropRect);
        imageMatrix.mapRect(imageRect, bitmapRect);

        drawBorder(canvas, cropRect);
        drawOverlay(canvas, cropRect);
        drawGrid(canvas, cropRect);
        drawCorners(canvas, indicatorSize, cropRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isCropTooSmall(cropModel.getImageRect())) {
            return true;
        }
        if (imageMatrix == null || imageInverseMatrix == null || cropMatrix == null || cropInverseMatrix == null) {
            return true;
        }
        cropMatrix.mapRect(cropBounds, cropModel.getCropRect());
        if (isAnimating()) {
            return true;
        }

        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        // On down, a hit on an edge wins; only a miss falls back to classifying the box, the
        // bitmap or the outside.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!cropModel.selectEdgeAt(cropMatrix, x, y)) {
                updateTouchRegion(x, y);
            } else if (cropModel.hasSelection()) {
                cropModel.setMode(CropMode.IN_BORDER);
            }
            // The scale detector sees the down event only when it lands in the box. Both scroll
            // handlers always get it, so they have a start point.
            if (cropModel.isInBox()) {
                scaleDetector.onTouchEvent(motionEvent);
            }
            translateDetector.handleTouch(motionEvent);
            dragDetector.handleTouch(motionEvent);
            invalidate();
            return true;
        }
        // Clearing touchMode and isScaling here lets the next gesture claim a mode afresh.
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            touchMode = CropTouchMode.NONE;
            isScaling = false;
        }
        // Every later event reaches the scale detector. While pinching, the scroll handlers are
        // skipped. Otherwise a border touch resizes through the drag handler and a box touch pans
        // through the translate handler.
        scaleDetector.onTouchEvent(motionEvent);
        if (isScaling) {
            return true;
        }
        if (cropModel.isInBorder()) {
            dragDetector.handleTouch(motionEvent);
            return true;
        }
        if (cropModel.isInBox()) {
            translateDetector.handleTouch(motionEvent);
        }
        return true;
    }

    /**
     * Reports no change when either model rect equals RectUtils.EMPTY_RECT, or when
     * RectUtils.isRectEqual finds them equal while rotation is 0.
     */
    public boolean isCropChanged() {
        RectF cropRect = cropModel.getCropRect();
        RectF imageRect = cropModel.getImageRect();
        Rect rect = RectUtils.EMPTY_RECT;
        return (imageRect.equals(rect) || cropRect.equals(rect) || (RectUtils.isRectEqual(imageRect, cropRect) && rotation == 0)) ? false : true;
    }

    @Override
    public void setBitmap(Bitmap newBitmap) {
        if (!isBitmapValid(newBitmap)) {
            Logger.debug(TAG, "bitmap is invalid");
            return;
        }
        scaleX = 1.0f;
        scaleY = 1.0f;
        rotation = 0;
        cropRepresentation.setScale((int) scaleX, (int) scaleY);
        bitmap = newBitmap;
        resetLayout();
        postInvalidate();
    }

    public void rotate() {
        if (isBitmapValid(bitmap) && getWidth() != 0 && getHeight() != 0) {
            if (rotateAnimator != null && rotateAnimator.isStarted()) {
                rotateAnimator.end();
            }
            // The factors start from the stored flip signs. With both signs at 1, steps 1 to 4
            // give (-1,1), (1,-1), (-1,1), (1,-1). After steps 1 and 2 the image is mirrored on
            // both axes, and after step 4 it is back to the start.
            float flipX = scaleX;
            float flipY = scaleY;

            // Odd steps flip horizontally, even steps flip vertically
            rotation = (rotation + 1) % 4;
            if (rotation == 1 || rotation == 3) {
                flipX *= -1.0f;
            } else if (rotation == 2 || rotation == 0) {
                flipY *= -1.0f;
            }
            flipBy(flipX, flipY);
        }
    }

    /**
     * Mirrors the image about the view centre over 500 ms. With sx and sy both 1 the matrices are
     * equal, the animator is null, and rotateAnimator becomes null. cropMatrix is left unchanged.
     */
    public void flipBy(float sx, float sy) {
        Matrix startMatrix = new Matrix(imageMatrix);
        Matrix endMatrix = new Matrix(imageMatrix);
        endMatrix.postScale(sx, sy, getWidth() / 2.0f, getHeight() / 2.0f);

        rotateAnimator = createMatrixAnimator(startMatrix, endMatrix, true);
        if (rotateAnimator != null) {
            rotateAnimator.setDuration(500);
            rotateAnimator.start();
        }
    }

    /**
     * immediate true only sets the ratio type without animation; false goes through the animated
     * resetCropTo. Nothing happens when the image rect is under minCropSize on either side.
     */
    public void applyCrop(CropHelper.AspectRatio aspectRatio, boolean immediate) {
        // The size check uses cropModel's image rect, so before the first layout the crop is
        // ignored.
        RectF imageRect = cropModel.getImageRect();
        if (imageRect.width() < minCropSize || imageRect.height() < minCropSize) {
            return;
        }
        if (!immediate) {
            resetCropTo(aspectRatio);
            return;
        }
        cropModel.setRatioType(aspectRatio);
        setCropRepresentation(null);
        invalidate();
    }

    /**
     * The listener adds the animator on start and removes it on end or cancel, so isAnimating sees
     * it exactly while it runs. Only animateToCrop starts animators this way.
     */
    protected void startTrackedAnimator(Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                runningAnimators.remove(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                runningAnimators.remove(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                runningAnimators.add(animator);
            }
        });
        animator.start();
    }
}
