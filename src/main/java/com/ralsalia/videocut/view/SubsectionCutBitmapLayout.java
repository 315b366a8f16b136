/*
 * Draws evenly spaced divider bitmaps across the cut bar at the x positions in drawPoints.
 * updateDividePoints clears the list and refills it through computeDividePoints once the view has
 * a measured width. Until then, it keeps the offset, and onDataReset computes the points later.
 * dispatchDraw reads the list and centres a scaled copy of the divider bitmap on each point,
 * unless the bitmap has been recycled. On reset, the full duration becomes both the minimum and
 * the maximum. This layout also binds no touch listeners, reports no progress bar width and keeps
 * its move-view sizes fixed.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import app.resources.Colors;
import app.resources.DrawableIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import app.util.BitmapLoader;
import app.util.ViewDimens;

public final class SubsectionCutBitmapLayout extends CutBitmapParentLayout {
    public static final SubsectionCutBitmapLayoutCompanion Companion = new SubsectionCutBitmapLayoutCompanion();
    /**
     * Offset ratio saved by updateDividePoints while the view is unmeasured, then used by
     * onDataReset.
     */
    private float pendingDivideOffset;
    /**
     * Decoded once in the constructor and may be null. After recycleBitmap, dispatchDraw skips all
     * dividers.
     */
    private Bitmap dividerBitmap;
    private int dividePointNum;
    private Paint dividerPaint;
    private Rect destRect;
    /**
     * Divider centres in view pixels. The list is filled only by computeDividePoints, which
     * appends, so it must be cleared or empty first.
     */
    private ArrayList<Integer> drawPoints;

    private Rect sourceRect;

    @Override
    public void onDataReset() {
        if (this.drawPoints.size() <= 0) {
            this.computeDividePoints(this.pendingDivideOffset);
            this.invalidate();
        }
    }

    /**
     * The field keeps the recycled bitmap, and dispatchDraw tests isRecycled to stop drawing it.
     */
    public final void recycleBitmap() {
        Bitmap bitmap = this.dividerBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Default-argument bridge: bit 2 of the mask resets the offset to 0.
    public static void updateDividePoints$default(SubsectionCutBitmapLayout layout, int pointNum, float offsetRatio, int mask, Object handler) {
        layout.updateDividePoints(pointNum, (mask & 2) != 0 ? 0.0F : offsetRatio);
    }

    /**
     * A count below 1 removes all dividers. Otherwise the old points are always cleared before new
     * ones are added.
     */
    public final void updateDividePoints(int pointNum, float offsetRatio) {
        String tag = "SubsectionCutBitmapLayout";
        String message = "updateDivideView-->" + offsetRatio;
        Log.i(tag, message);
        if (pointNum < 1) {
            this.dividePointNum = 0;
            this.drawPoints.clear();
            this.invalidate();
        } else {
            this.dividePointNum = pointNum;
            this.drawPoints.clear();
            if (this.getMeasuredWidth() == 0) {
                // Not measured yet; the points are computed later in onDataReset.
                this.pendingDivideOffset = offsetRatio;
            } else {
                this.computeDividePoints(offsetRatio);
                this.invalidate();
            }
        }
    }

    private void computeDividePoints(float offsetRatio) {
        // Space between the two move views. For a measured width of 1000 and move views of 20, it
        // is 960.
        int availableWidth = this.getMeasuredWidth() - 2  *ViewDimens.INSTANCE.getDivideMoveViewWidth();
        float defaultWidth = (float)availableWidth * offsetRatio;
        // A zero ratio splits the space into pointNum + 1 equal gaps: 3 points give 960 / 4 = 240.
        // A non-zero ratio reserves that fraction after the last point and splits the rest into
        // pointNum gaps: ratio 0.25 gives (960 − 240) / 3 = 240. The int cast truncates the
        // spacing.
        int defaultDrawWidth = (int)(((float)availableWidth - defaultWidth) / ((float)this.dividePointNum + (defaultWidth == 0.0F ? 1.0F : 0.0F)));
        int pointCount = this.dividePointNum;

        for(int index = 0; index < pointCount; ++index) {
            ArrayList<Integer> points = this.drawPoints;
            // Points are offset by the left move view, so 240 spacing gives 260, 500 and 740.
            Integer point = defaultDrawWidth * (index + 1) + ViewDimens.INSTANCE.getDivideMoveViewWidth();
            points.add(point);
        }
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Dividers are drawn after the children, so they sit on top of the thumbnails.
        super.dispatchDraw(canvas);
        boolean recycled;
        if (this.drawPoints.size() >= 1) {
            Bitmap bitmap = this.dividerBitmap;
            // A null bitmap passes this check, but the null test inside the loop then skips every
            // draw.
            if (bitmap != null && bitmap.isRecycled()) {
                recycled = true;
            } else {
                recycled = false;
            }

            if ( !recycled) {
                for (Integer point : this.drawPoints) {
                    String tag = "SubsectionCutBitmapLayout";
                    String message = "onDraw point left-->" + point + ",right-->" + (point + 6) + ",top-->0,bottom-->" + this.getHeight();
                    Log.d(tag, message);
                    // Each divider fills a box divideViewWidth wide and the full view height,
                    // centred on its point. The whole bitmap, from sourceRect, is scaled into it.
                    this.destRect.set(point - ViewDimens.INSTANCE.getDivideViewWidth() / 2, 0, point + ViewDimens.INSTANCE.getDivideViewWidth() / 2, this.getHeight());
                    bitmap = this.dividerBitmap;
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, this.sourceRect, this.destRect, this.dividerPaint);
                    }
                }
            }
        }

    }

    @Override
    public int getProgressBarWidth() {
        return 0;
    }

    @Override
    public void bindTouchListeners() {
    }

    public final int getMDividePointNum() {
        return this.dividePointNum;
    }

    public final ArrayList<Integer> getMDrawPoints() {
        return this.drawPoints;
    }

    @Override
    public int getMMoveViewSpace() {
        return ViewDimens.INSTANCE.getDivideViewSpace();
    }

    @Override
    public int getMMoveViewWidth() {
        return ViewDimens.INSTANCE.getDivideMoveViewWidth();
    }

    @Override
    public void setMMoveViewSpace(int space) {

    }

    @Override
    public void setMMoveViewWidth(int width) {

    }

    public final void setMDividePointNum(int pointNum) {
        this.dividePointNum = pointNum;
    }

    /**
     * Stores the caller's list itself, so later changes made by either side are shared with
     * dispatchDraw.
     */
    public final void setMDrawPoints(ArrayList<Integer> points) {
        this.drawPoints = points;
    }

    @Override
    public void resetData(long mStartTimeMs, long mEndTimeMs, long mDuration) {
        // Minimum and maximum are both the full duration, so the selectable range is fixed to the
        // whole clip.
        this.setMMaxDuration(mDuration);
        this.setMMinDuration(mDuration);

        super.resetData(mStartTimeMs, mEndTimeMs, mDuration);
    }

    public static final class SubsectionCutBitmapLayoutCompanion {
        private SubsectionCutBitmapLayoutCompanion() {
        }
    }

    // Default-argument constructor: bit 2 of the mask drops attrs, bit 4 drops defStyleAttr.
    public SubsectionCutBitmapLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SubsectionCutBitmapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.dividePointNum = 1;
        this.drawPoints = new ArrayList<>();
        this.destRect = new Rect();
        this.sourceRect = new Rect();
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(context.getResources().getColor(Colors.white, null));
        this.dividerPaint.setStyle(Paint.Style.FILL);
        // If decoding returns null, the source rect falls back to 6×6.
        int sourceHeight = 6;
        this.dividerBitmap = BitmapLoader.INSTANCE.decodeBitmap(context, DrawableIds.ic_cut_move);
        Rect rect = this.sourceRect;
        int sourceWidth;
        if (this.dividerBitmap != null) {
            Bitmap bitmap = this.dividerBitmap;

            sourceWidth = bitmap.getWidth();
        } else {
            sourceWidth = sourceHeight;
        }

        if (this.dividerBitmap != null) {
            Bitmap bitmap = this.dividerBitmap;
            sourceHeight = bitmap.getHeight();
        }

        rect.set(0, 0, sourceWidth, sourceHeight);
    }

    public SubsectionCutBitmapLayout(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }
}
