/*
 * Editable tone-curve view drawn over a colour histogram of the current image. Touches are mapped
 * to normalized 0..1 coordinates and used to pick, add, move or delete points on the selected
 * channel's curve in the CurvesRepresentation. After a change, recomputeHistogram runs the filter
 * list over the manager's bitmap on the manager's scheduler and counts red, green and blue values
 * into the histogram arrays. It then posts the filtered bitmap to the main thread, where it
 * replaces the shown one if the view is still attached. onDraw paints the histograms and then the
 * curves.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;


import app.image.BitmapManager;

import app.ToneCurve;

import app.CurvePoint;

import app.cache.BitmapCache;

import log.Logger;

import java.util.Arrays;
import java.util.List;

import filter.CurvesRepresentation;
import filter.Representation;

/**
 * Display curves of image;
 */
public class ImageShowCurves extends ImageShow {
    private static final String TAG = "ImageShowCurves";

    private static void onUpdateError(Throwable t) {
        Log.w(TAG, "updateCachedImage: ", t);
    }

    Paint paint = new Paint();
    /**
     * 0 shows all three histograms and edits curve 0; 1, 2 and 3 select red, green and blue.
     */
    private int channel = 0;
    /**
     * Set once a drag creates a point, so findNearestPoint stops returning -1 and the drag keeps
     * that point instead of adding more.
     */
    private boolean addingPoint = false;
    /**
     * After a drag deletes a point, further moves are ignored until the finger lifts.
     */
    private boolean pointRemoved = false;
    private CurvePoint selectedPoint = null;
    private int selectedIndex = -1;
    private CurvesRepresentation curvesRepresentation;
    private List<Representation> filters;
    private Bitmap filterBitmap;
    /**
     * Counts per value from the last histogram pass, 256 bins each, read by onDraw.
     */
    int[] redCounts = new int[256];
    int[] greenCounts = new int[256];
    int[] blueCounts = new int[256];

    Path curvePath = new Path();
    boolean dragging = false;
    private boolean detached = false;
    Disposable subscription;
    /**
     * Holds the histogram jobs so onDetachedFromWindow can dispose them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ImageShowCurves(Context context) {
        this(context, null);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    public ImageShowCurves(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    private ToneCurve getCurve(int channel) {
        return curvesRepresentation == null ? null : curvesRepresentation.getHandle(channel);
    }

    /**
     * Draws one channel's counts as a filled outline along the bottom of the view, blended with
     * the given mode, then strokes the outline in light grey. Heights are scaled so the largest
     * bin reaches 30% of y0: e.g. height 600 and handle size 40 give y0 = 580, and max 1000 gives
     * barScale 0.174, so a bin of 1000 rises 174px.
     */
    private void drawHistogram(Canvas canvas, int[] counts, int color, PorterDuff.Mode mode) {
        int max = 0;
        for (int i = 0; i < counts.length; i++) {
            int count = counts[i];
            if (count > max) {
                max = count;
            }
        }
        // An all-zero histogram draws nothing, which also avoids dividing by zero in barScale.
        if (max == 0) return;

        ToneCurve c = getCurve(channel);

        // The plot spans the width minus one handle, starting half a handle from the left and
        // sitting half a handle above the bottom.
        final float x0 = getWidth() - c.getHandleSize();
        final float y0 = getHeight() - c.getHandleSize() / 2.0f;
        final float padX = c.getHandleSize() / 2.0f;

        // The 256 bins share x0, e.g. x0 = 1024 gives 4px per bin.
        final float barWidth = x0 / counts.length;
        final float barScale = 0.3f * y0 / max;

        Paint mNFillPaint = new Paint();
        mNFillPaint.setARGB(100, 255, 255, 255);
        mNFillPaint.setStrokeWidth((int) Math.ceil(barWidth));

        Paint mSelectedPaint = new Paint();
        mSelectedPaint.setColor(color);
        mSelectedPaint.setStrokeWidth(6);
        mSelectedPaint.setXfermode(new PorterDuffXfermode(mode));

        curvePath.reset();
        curvePath.moveTo(padX, y0);
        boolean drawStart = false;
        float outxValue = 0.0f;
        float outyValue = 0.0f;
        for (int i = 0; i < counts.length; i++) {
            final float xValue = padX + i * barWidth;
            final float yValue = counts[i] * barScale;
            // Empty bins add no vertex, so the outline runs straight between neighbouring
            // non-empty bins.
            if (yValue != 0) {
                // Each vertex sits at the average of this bin's height and the previous non-empty
                // bin's height, smoothing the outline.
                final float midY = y0 - (outyValue + yValue) / 2;
                if (!drawStart) {
                    curvePath.lineTo(xValue, y0);
                    drawStart = true;
                }
                curvePath.lineTo(xValue, midY);
                outxValue = xValue;
                outyValue = yValue;
            }
        }
        // Drops to the baseline after the last non-empty bin and runs along it so the shape can
        // close.
        curvePath.lineTo(outxValue, y0);
        curvePath.lineTo(x0, y0);
        curvePath.close();
        canvas.drawPath(curvePath, mSelectedPaint);
        mSelectedPaint.setStrokeWidth(2);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setARGB(255, 200, 200, 200);
        canvas.drawPath(curvePath, mSelectedPaint);
    }

    /**
     * Results arriving after detach are dropped; otherwise the replaced bitmap goes to the shared
     * cache before the new one is set.
     */
    private void setBitmapSafely(Bitmap bitmap) {
        if (!detached) {
            Bitmap oldBitmap = getBitmap();
            BitmapManager.getInstance().getBitmapCache().cacheBitmap(oldBitmap);
            setBitmap(bitmap);
        }
    }

    /**
     * Returns the index of the point closest to the touch in normalized coordinates, 0 when there
     * is no curve, or -1 to ask for a new point. -1 needs no point added yet in this drag, a
     * distance over 100px in view-width terms and fewer than 10 points: e.g. a distance of 0.15 on
     * an 800px-wide view is 120px, so a new point is requested.
     */
    private int findNearestPoint(float curvePointX, float curvePointY) {
        final ToneCurve curve = getCurve(channel);
        if (curve == null) {
            return 0;
        }

        int nearestPointIndex = 0;
        float dx = curve.getPoint(0).getX() - curvePointX;
        float dy = curve.getPoint(0).getY() - curvePointY;
        double distance = Math.sqrt(dx * dx + dy * dy);

        for (int i = 1; i < curve.getPointCount(); i++) {
            dx = curve.getPoint(i).getX() - curvePointX;
            dy = curve.getPoint(i).getY() - curvePointY;
            double d = Math.sqrt(dx * dx + dy * dy);
            if (d < distance) {
                distance = d;
                nearestPointIndex = i;
            }
        }

        if (!addingPoint && distance * getWidth() > 100 && curve.getPointCount() < 10) {
            return -1;
        }
        return nearestPointIndex;
    }

    /**
     * Scratch counts for one pass: red in 0..255, green in 256..511, blue in 512..767.
     */
    int histogram[] = new int[768];

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // Channel 0 overlays all three histograms; channel 1, 2 or 3 shows only its own.
        if (channel == 0 || channel == 1) {
            drawHistogram(canvas, redCounts, Color.RED, PorterDuff.Mode.SCREEN);
        }
        if (channel == 0 || channel == 2) {
            drawHistogram(canvas, greenCounts, Color.GREEN, PorterDuff.Mode.SCREEN);
        }
        if (channel == 0 || channel == 3) {
            drawHistogram(canvas, blueCounts, Color.BLUE, PorterDuff.Mode.SCREEN);
        }

        if (channel == 0) {
            // On channel 0, curves 1 to 3 that differ from their original are drawn unhighlighted
            // behind curve 0.
            for (int i = 0; i < 4; i++) {
                ToneCurve c = getCurve(i);
                if (c != null && i != channel) {
                    if (c.isOriginal()) {
                        continue;
                    }
                    c.draw(canvas, ToneCurve.getCurveColor(i), getWidth(), getHeight(),
                            false, dragging);
                }
            }
        }
        // The active channel's curve is drawn last and highlighted, so it sits on top.
        ToneCurve c = getCurve(channel);
        if (c != null) {
            c.draw(canvas, ToneCurve.getCurveColor(channel), getWidth(), getHeight(),
                    true, dragging);
        }
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent e) {
        if (e.getPointerCount() != 1) {
            // Currently we don't support multi-point on curves
            return true;
        }
        final ToneCurve curve = getCurve(channel);
        // Touches are clamped to stay half a handle inside each edge, then scaled to 0..1: e.g.
        // width 1000 and handle 40 give r = 20, so x = 520 maps to 500/960 ≈ 0.52.
        final float r = curve == null ? 0 : curve.getHandleSize() / 2;
        float x = e.getX();
        float y = e.getY();
        if (x < r) {
            x = r;
        }
        if (y < r) {
            y = r;
        }
        if (x > getWidth() - r) {
            x = getWidth() - r;
        }
        if (y > getHeight() - r) {
            y = getHeight() - r;
        }
        x = (x - r) / (getWidth() - 2 * r);
        y = (y - r) / (getHeight() - 2 * r);
        // Lifting ends the gesture: selection and flags reset and the histogram is refreshed for
        // the final curve.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            selectedPoint = null;
            selectedIndex = -1;
            recomputeHistogram();
            addingPoint = false;
            if (pointRemoved) {
                pointRemoved = false;
            }
            dragging = false;
            return true;
        }
        if (pointRemoved) {
            return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = true;
            ToneCurve c = getCurve(channel);
            if (c == null) {
                Logger.error("ImageCurves", "bug 4321275 Monkey Test mFilterCurvesRepresentation=null");
                return true;
            }
            int pointIndex = selectedIndex;
            // The point is chosen once per drag and then reused, so a fast move cannot switch to
            // another point.
            if (selectedPoint == null) {
                pointIndex = findNearestPoint(x, y);
                if (pointIndex == -1) {
                    selectedPoint = new CurvePoint(x, y);
                    pointIndex = c.addPoint(selectedPoint);
                    addingPoint = true;
                } else {
                    selectedPoint = c.getPoint(pointIndex);
                }
                selectedIndex = pointIndex;
            }
            // A point moves only where isPointContained allows; otherwise it is deleted if more
            // than two points remain, so at least two points are kept.
            if (c.isPointContained(x, pointIndex)) {
                c.movePoint(pointIndex, x, y);
            } else {
                if (pointIndex != -1 && c.getPointCount() > 2 ) {
                    c.deletePoint(pointIndex);
                    pointRemoved = true;
                }
            }

            recomputeHistogram();
            invalidate();
        }
        return true;
    }

    /**
     * Each call starts a new job, and the Single emits only when the final bitmap passes
     * BitmapCache.isValid; otherwise nothing reaches setBitmapSafely.
     */
    public synchronized void recomputeHistogram() {
        subscription = Single
                .create(new SingleOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(SingleEmitter<Bitmap> emitter) {
                        // Input is the manager's bitmap read on the background scheduler, not the
                        // bitmap this view currently shows.
                        Bitmap currentBitmap = BitmapManager.getInstance().getBitmap(true);
                        if (filters != null && !filters.isEmpty()) {
                            Bitmap filteredBitmap = currentBitmap;
                            // each filter is applied to the result of the previous one
                            for (int i = 0; i < filters.size(); i++) {
                                filteredBitmap = filters.get(i).apply(filteredBitmap);
                            }
                            currentBitmap = filteredBitmap;
                        }
                        if (currentBitmap != null) {
                            int[] pixels;
                            int w = currentBitmap.getWidth();
                            int h = currentBitmap.getHeight();
                            pixels = new int[w * h];
                            currentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

                            for (int i = 0; i < w; i++) {
                                for (int j = 0; j < h; j++) {
                                    int index = j * w + i;
                                    int r = Color.red(pixels[index]);
                                    int g = Color.green(pixels[index]);
                                    int b = Color.blue(pixels[index]);
                                    histogram[r]++;
                                    histogram[g + 256]++;
                                    histogram[b + 512]++;
                                }
                            }
                        }
                        // Bins are copied out and the buffer is zeroed, so the next pass starts
                        // from zero counts.
                        System.arraycopy(histogram, 0, redCounts, 0, 256);
                        System.arraycopy(histogram, 256, greenCounts, 0, 256);
                        System.arraycopy(histogram, 512, blueCounts, 0, 256);
                        Arrays.fill(histogram, 0);

                        if (BitmapCache.isValid(currentBitmap)) {
                            emitter.onSuccess(currentBitmap);
                        }
                    }
                }).subscribeOn(BitmapManager.getInstance().getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> setBitmapSafely(bitmap), e -> onUpdateError(e));

        disposables.add(subscription);
    }

    public void setCurvesRepresentation(CurvesRepresentation curvesRepresentation) {
        this.curvesRepresentation = curvesRepresentation;

    }

    public void setReps(List<Representation> reps) {
        this.filters = reps;
    }

    public void setFilterBitmap(Bitmap filterBitmap) {
        this.filterBitmap = filterBitmap;
    }

    public Bitmap getFilterBitmap() {
        return filterBitmap;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marking the view detached and disposing pending jobs keeps any histogram result from
        // replacing the bitmap after detach.
        detached = true;
        this.disposables.clear();
    }

    /**
     * Values outside 0..3 leave the channel unchanged, but the histogram is still recomputed and
     * the view redrawn.
     */
    public void setChannel(int channel) {
        switch (channel) {
            case 0: {
                this.channel = 0;
            }
            break;
            case 1: {
                this.channel = 1;

            }
            break;
            case 2: {
                this.channel = 2;

            }
            break;
            case 3:
                this.channel = 3;
                break;
        }
        recomputeHistogram();
        invalidate();
    }
}
