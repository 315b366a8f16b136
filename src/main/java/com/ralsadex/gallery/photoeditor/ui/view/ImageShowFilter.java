/*
 * Shows the current filtered bitmap and animates the switch to a new one. setBitmapWithAnimation
 * keeps the old bitmap and starts a 300 ms animator whose progress grows a spot-shaped alpha mask
 * from a given point. drawFiltered paints the old image beneath the new one, which shows through
 * that mask. Outside an animation, the bitmap is drawn plainly through the base class's bitmap
 * matrix. When showing the original is enabled, a long press switches onDraw to drawOriginal,
 * which draws the manager's original bitmap with an outlined label, and lifting or cancelling the
 * touch switches back.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.image.BitmapManager;
import app.cache.BitmapCache;
import app.resources2.Dimen;
import app.resources2.DrawableRes2;
import app.resources2.StringRes2;

import log.Logger;

public class ImageShowFilter extends ImageShow {
    private static final String TAG = "ImageShowFilter";
    private ValueAnimator animator;
    /**
     * True from the animator's start until it ends or is cancelled; only then does drawFiltered
     * take the reveal path.
     */
    private boolean animating;
    /**
     * Reveal fraction from 0 to 1, written on each animator update and read by drawFiltered.
     */
    private float progress = 1.0f;
    /**
     * Reused as the shader's local matrix so no Matrix is allocated per frame.
     */
    private Matrix matrix;
    private RectF rect;
    private Paint paint;
    private Bitmap spotMask;
    private Paint maskPaint = new Paint();
    BitmapManager bitmapManager = BitmapManager.getInstance();
    /**
     * Bitmap shown before the latest setBitmapWithAnimation; it is drawn beneath the reveal and
     * handed to the bitmap cache when replaced or when the view detaches.
     */
    private Bitmap previousBitmap;
    Point center;
    /**
     * View-space bounds of the filtered bitmap, rounded outward, refreshed on every drawFiltered
     * call and used as the reveal's clip.
     */
    protected Rect bounds = new Rect();
    private boolean showOriginal = false;
    private boolean showOriginalEnable;
    private Context appContext;

    public ImageShowFilter(Context context) {
        this(context, null);
    }

    public ImageShowFilter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageShowFilter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        init();
    }

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here; the detector only receives events while showOriginalEnable is true.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector
            .SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            setShowOriginal(true);
        }
    });

    /**
     * Drawing onto an ALPHA_8 bitmap keeps only each source pixel's alpha; when such a bitmap is
     * later drawn with a shader paint, Android fills it with the shader, which is how the spot
     * lets the new image through.
     */
    private static Bitmap createAlphaMask(Bitmap bitmap) {
        Bitmap mask =
                Bitmap.createBitmap(
                        bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return mask;
    }

    private static Shader createShader(Bitmap bitmap) {
        return new BitmapShader(
                bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
    }

    private void drawOriginal(Canvas canvas) {
        Bitmap originalLargeBitmap = bitmapManager.getOriginalBitmap();
        if (!isBitmapValid(originalLargeBitmap)) {
            Logger.warn(TAG, "originalLargeBitmap is recycle");
            return;
        }
        // This local bounds shadows the field; it starts in bitmap pixels and is mapped to view
        // coordinates below so the label sits near the image's top-left corner.
        RectF bounds = new RectF(0, 0, originalLargeBitmap.getWidth(),
                originalLargeBitmap.getHeight());
        Matrix drawMatrix = getDrawMatrix(bounds);
        canvas.drawBitmap(originalLargeBitmap, drawMatrix, null);

        drawMatrix.mapRect(bounds);
        Resources resources = getContext().getResources();
        int margin = resources.getDimensionPixelSize(Dimen.photoeditor_original_text_margin);
        int originalTextSize = resources.getDimensionPixelSize(Dimen
                .photoeditor_original_text_size);
        String original = appContext.getString(StringRes2.original);
        // The text is drawn twice at the same spot, a 3 px black stroke and then a white fill,
        // giving white text with a dark outline; the y value is the text baseline.
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(originalTextSize);
        canvas.drawText(original, bounds.left + margin, bounds.top + margin, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1f);
        canvas.drawText(original, bounds.left + margin, bounds.top + margin, paint);
    }

    private void init() {
        setBitmapSmoothing(false);
        matrix = new Matrix();
        rect = new RectF();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animator.getAnimatedValue();
                ImageShowFilter.this.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                ImageShowFilter.this.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                ImageShowFilter.this.invalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                ImageShowFilter.this.invalidate();
            }
        });
        // Only the alpha mask is kept, so the decoded drawable is recycled right after it is
        // copied.
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), DrawableRes2
                .photoeditor_spot_mask);
        spotMask = createAlphaMask(bitmap);
        bitmap.recycle();
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        center = new Point();
    }

    /**
     * The rect mapping runs before the animating check, so bounds stays current for the plain path
     * too.
     */
    public void drawFiltered(Canvas canvas, Bitmap filtered) {
        if (!isBitmapValid(filtered)) return;
        Matrix matrix = getBitmapMatrix();
        if (matrix == null) return;

        rect.set(0, 0, filtered.getWidth(), filtered.getHeight());
        matrix.mapRect(rect);
        rect.roundOut(bounds);

        if (!animating) {
            canvas.drawBitmap(filtered, matrix, paint);
            return;
        }

        Bitmap previousImage = previousBitmap;
        float progress = this.progress;

        if (progress < 0) {
            return;
        }

        // Worked example: a 200x200 mask in a 1000x800 view at progress 0.5 gives half sizes of
        // 100, maxRadius 2000, rmsk 100 and sc 10; for center (300,400), dx = 300 - 100*10 = -700
        // and dy = -600, so the 2000 px scaled mask is centered on the touch point.
        float maskWidth = spotMask.getWidth() / 2f;
        float maskHeight = spotMask.getHeight() / 2f;

        Point center = this.center;
        // Twice the larger view side exceeds the view diagonal, so at progress 1 the mask's
        // half-size reaches past every corner from any center.
        float maxRadius = 2f * Math.max(getWidth(), getHeight());
        float rmsk = Math.min(maskWidth, maskHeight);
        float sc = (progress * maxRadius) / rmsk;
        float dx = center.x - maskWidth * sc;
        float dy = center.y - maskHeight * sc;

        // Maps filtered-bitmap pixels into the mask's unscaled local space: preScale fits the
        // bitmap to bounds, preTranslate places it relative to dx,dy, and setScale undoes the
        // canvas scale by sc, so the shader lines up with the image as normally drawn.
        Matrix shaderMatrix = this.matrix;
        shaderMatrix.reset();
        shaderMatrix.setScale(1f / sc, 1f / sc);
        shaderMatrix.preTranslate(-dx + bounds.left, -dy + bounds.top);
        shaderMatrix.preScale((float) bounds.width() / (float) filtered.getWidth(),
                (float) bounds.height() / (float) filtered.getHeight());
        Paint paint = maskPaint;
        paint.reset();
        Shader shader = createShader(filtered);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        // The old image is drawn first with the same bitmap matrix, so everything outside the spot
        // still shows it.
        if(BitmapCache.isValid(previousImage)) {
            canvas.drawBitmap(previousImage, matrix, this.paint);
        }else {
            Logger.warn(TAG , "previousImage is null");
        }
        // The clip, translate and scale are undone with restoreToCount so later drawing is
        // unaffected.
        int saveCount = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(dx, dy);
        canvas.scale(sc, sc);
        // Drawing the alpha-only mask with the shader paint shows the filtered image only where
        // the mask is opaque.
        canvas.drawBitmap(spotMask, 0, 0, paint);
        canvas.restoreToCount(saveCount);
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public boolean isShowOriginalEnable() {
        return showOriginalEnable;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmapManager.getBitmapCache().cacheBitmap(previousBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowOriginal()) {
            drawOriginal(canvas);
        } else {
            drawFiltered(canvas, getBitmap());
        }
    }

    /**
     * Releasing or cancelling the touch ends the original preview only when it is enabled and
     * showing; the event always continues to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowOriginalEnable()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && isShowOriginalEnable() && isShowOriginal()) {
            setShowOriginal(false);
        }
        return super.onTouchEvent(event);
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    public void setShowOriginalEnable(boolean showOriginalEnable) {
        this.showOriginalEnable = showOriginalEnable;
        invalidate();
    }

    /**
     * previousBitmap must be taken from getBitmap before setBitmap replaces it, and the older
     * previousBitmap goes to the cache first. Calling end() then start() restarts the reveal from
     * 0 even mid-animation; an invalid bitmap is still set but not animated.
     */
    public void setBitmapWithAnimation(Bitmap bitmap, int x, int y) {
        center.set(x, y);
        bitmapManager.getBitmapCache().cacheBitmap(previousBitmap);
        previousBitmap = getBitmap();
        setBitmap(bitmap);
        if(isBitmapValid(bitmap) && animator != null) {
            animator.end();
            animator.start();
            Logger.debug(TAG,"size of raw byte --> "+bitmap.getRowBytes());
        }
    }

}
