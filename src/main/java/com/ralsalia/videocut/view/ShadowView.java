/*
 * Paints shaded strips over the left and right edges of the view, with widths set by
 * setShadowExtents. Each strip is drawn only when its width exceeds half the cut move-view width,
 * so narrow extents leave that side clear. The outer corners are rounded with cornerRadius, which
 * is 12 px by default or the RoundImageView roundRadius attribute when it is given. One Path is
 * reset and rebuilt for each strip on every draw, and both strips use the same fill paint.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.resources.Colors;
import app.resources.StyleableResourceIds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.ViewDimens;

public final class ShadowView extends View {
    public static final ShadowViewCompanion Companion = new ShadowViewCompanion();
    private  int shadowColor;
    /**
     * Always twice cornerRadius. It is the side of the square box each corner arc is drawn in.
     */
    private  float cornerDiameter;
    private  float cornerRadius;

    private Paint shadowPaint;
    private float shadowLeft;
    private float shadowRight;
    private Path shadowPath;
    /**
     * Minimum strip width, in px, before a strip is drawn.
     */
    private  int shadowThreshold;

    /**
     * Widths in px, measured inward from the left and right edges. Setting them triggers a redraw.
     */
    public final void setShadowExtents(float leftWidth, float rightWidth) {
        this.shadowLeft = leftWidth;
        this.shadowRight = rightWidth;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasWidth;
        int canvasHeight;
        int threshold;
        // The left strip has a rounded top-left corner, a straight outer edge down to the
        // bottom-left arc, and a square inner edge at x = shadowLeft. With height 100 and radius
        // 12, the line runs down to y = 88 and the bottom arc's box spans y = 76 to 100.
        if (this.shadowLeft > (float)this.shadowThreshold) {
            canvasHeight = this.getHeight();
            this.shadowPath.reset();
            this.shadowPath.addArc(0.0F, 0.0F, this.cornerDiameter, this.cornerDiameter, 270.0F, -90.0F);
            this.shadowPath.lineTo(0.0F, (float)canvasHeight - this.cornerRadius);
            this.shadowPath.addArc(0.0F, (float)canvasHeight - this.cornerDiameter, this.cornerDiameter, (float)canvasHeight, 180.0F, -90.0F);
            this.shadowPath.lineTo(this.shadowLeft, (float)canvasHeight);
            this.shadowPath.lineTo(this.shadowLeft, 0.0F);
            this.shadowPath.lineTo(this.cornerRadius, 0.0F);
            this.shadowPath.close();
            canvas.drawPath(this.shadowPath, this.shadowPaint);
        }

        // Mirror image of the left strip. With width 1000 and shadowRight 150, the inner edge is
        // at x = 850 and the arcs sit in the box from x = 976 to 1000.
        if (this.shadowRight > (float)this.shadowThreshold) {
            canvasWidth = this.getWidth();
            canvasHeight = this.getHeight();
            threshold = canvasWidth;
            float shadowStart = (float)canvasWidth - this.shadowRight;
            float arcLeft = (float)canvasWidth - this.cornerDiameter;
            this.shadowPath.reset();
            this.shadowPath.addArc(arcLeft, 0.0F, (float)canvasWidth, this.cornerDiameter, 270.0F, 90.0F);
            this.shadowPath.lineTo((float)threshold, (float)canvasHeight - this.cornerRadius);
            this.shadowPath.addArc(arcLeft, (float)canvasHeight - this.cornerDiameter, (float)threshold, (float)canvasHeight, 0.0F, 90.0F);
            this.shadowPath.lineTo(shadowStart, (float)canvasHeight);
            this.shadowPath.lineTo(shadowStart, 0.0F);
            this.shadowPath.lineTo((float)canvasWidth - this.cornerRadius, 0.0F);
            this.shadowPath.close();
            canvas.drawPath(this.shadowPath, this.shadowPaint);
        }

    }

    // Default-argument constructor: bit 2 of the mask drops attrs, bit 4 drops defStyleAttr.
    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults used when no attributes are given or roundRadius is absent.
        this.cornerRadius = (float)12;
        this.cornerDiameter = (float)24;
        this.shadowPaint = new Paint();
        this.shadowPath = new Path();
        // Half of the move-view width, so a strip appears only once it is wider than that.
        this.shadowThreshold = ViewDimens.INSTANCE.getCutMoveViewWidth() / 2;
        if (attrs != null) {
            // The TypedArray is recycled in finally, so it is released even if reading the radius
            // throws.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableResourceIds.RoundImageView);
            try {
                this.cornerRadius = array.getDimensionPixelSize(StyleableResourceIds.RoundImageView_roundRadius, (int) this.cornerRadius);
                // Keeps the diameter in step with a radius read from XML.
                this.cornerDiameter = this.cornerRadius * 2;
            } finally {
                array.recycle();
            }
        }
        int shadowColorId = Colors.video_cut_clip_shadow_color;
        this.shadowColor = this.getResources().getColor(shadowColorId, null);
        this.shadowPaint.setColor(context.getResources().getColor(shadowColorId, null));
        this.shadowPaint.setStyle(Paint.Style.FILL);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    /**
     * Holds no state and is never instantiated outside this class.
     */
    public static final class ShadowViewCompanion {
        private ShadowViewCompanion() {
        }
    }
}
