/*
 * Draws an image view with optional layers painted over the picture: a top icon slot that can show
 * one of two drawables, a bottom corner icon, a full-size background and overlay, a line of text
 * and a second bottom icon. The constructor reads drawables, margins and text style from the
 * MomentsImageView styleable. Callers switch layers on through chained setters. onMeasure places
 * each layer from the measured size and layout direction, and onDraw paints the visible layers in
 * a fixed order. Positions change only on measure, so a setter changes what is drawn but not where
 * it is drawn.
 */
package com.ralsadex.gallery.moments.base.view;

import com.tclhz.gallery.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.ralsadex.gallery.utils.DisplayUtils;


public class MomentsImageView extends ImageView {
    private Drawable primaryIcon;
    private Drawable secondaryIcon;
    private Drawable bottomLeftIcon;
    private Drawable overlay;
    private Drawable background;

    /**
     * Starts empty so drawText has a string before setText is first called; setText stores
     * whatever it is given.
     */
    private String text = "";
    private TextPaint textPaint = new TextPaint();

    /**
     * Pixel margins from attributes, default 0. Go by onMeasure rather than the names: in
     * left-to-right layouts primaryIconStartMargin and secondIconStartMargin are measured from the
     * right edge, and bottomLeftIconEndMargin from the left edge.
     */
    private int primaryIconStartMargin;
    private int primaryIconTopMargin;
    private int bottomLeftIconEndMargin;
    private int bottomLeftIconBottomMargin;
    private int textEndMargin;
    private int textBottomMargin;
    private int secondIconStartMargin;
    private int secondIconBottomMargin;
    /**
     * Read in the constructor and again on each configuration change; onMeasure mirrors the
     * horizontal positions on it.
     */
    private boolean isRtl;

    /**
     * Corner of each layer in view pixels, or the baseline anchor for text, written by onMeasure
     * and read by the draw methods.
     */
    private int primaryIconY;
    private int primaryIconX;
    private int bottomLeftIconY;
    private int bottomLeftIconX;
    private int textY;
    private int textX;
    private int secondIconY;
    private int secondIconX;

    /**
     * All flags start false, so nothing is painted over the image until a setter turns a layer on.
     */
    private boolean primaryIconVisible;
    private boolean bottomLeftIconVisible;
    private boolean overlayVisible;
    private boolean backgroundVisible;
    private boolean textVisible;
    private boolean secondIconVisible;

    private Drawable secondIcon;
    private Drawable extraIcon;

    /**
     * True draws primaryIcon in the top slot and false draws secondaryIcon; both use the position
     * computed from primaryIcon's width.
     */
    private boolean usePrimaryIcon;

    public MomentsImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MomentsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Uses the two-argument lookup, so only attrs is consulted for these values; defStyleAttr
        // and defStyleRes reach ImageView only.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MomentsImageView);
        primaryIcon = array.getDrawable(R.styleable.MomentsImageView_miv_primaryIcon);
        secondaryIcon = array.getDrawable(R.styleable.MomentsImageView_miv_secondaryIcon);
        bottomLeftIcon = array.getDrawable(R.styleable.MomentsImageView_miv_bottomLeftIcon);

        secondIcon = array.getDrawable(R.styleable.MomentsImageView_miv_secondIcon);
        extraIcon = array.getDrawable(R.styleable.MomentsImageView_miv_extraIcon);

        background = array.getDrawable(R.styleable.MomentsImageView_miv_background);
        overlay = array.getDrawable(R.styleable.MomentsImageView_miv_overlay);

        primaryIconStartMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_primaryIconStartMargin, 0);
        primaryIconTopMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_primaryIconTopMargin, 0);

        bottomLeftIconEndMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_bottomLeftIconEndMargin, 0);
        bottomLeftIconBottomMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_bottomLeftIconBottomMargin, 0);

        secondIconStartMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_secondIconStartMargin, 0);
        secondIconBottomMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_secondIconBottomMargin, 0);

        textEndMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_textEndMargin, 0);
        textBottomMargin = array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_textBottomMargin, 0);


        textPaint.setAntiAlias(true);
        // When the attributes are absent, text size defaults to 50 pixels and colour to opaque
        // white.
        textPaint.setTextSize(array.getDimensionPixelSize(R.styleable.MomentsImageView_miv_textSize, 50));
        textPaint.setColor(array.getColor(R.styleable.MomentsImageView_miv_textColor, Color.parseColor("#FFFFFF")));

        // Every value has already been copied into a field, so the array can be released here.
        array.recycle();

        isRtl = DisplayUtils.isRtlLayout(getResources());
    }

    /**
     * Bounds are reset on every draw, so the overlay always covers the current measured size.
     */
    private void drawOverlay(Canvas canvas) {
        overlay.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        overlay.draw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        background.setBounds(0, 0, getMeasuredWidth(), getHeight());
        background.draw(canvas);
    }

    /**
     * textY is a baseline, so descenders fall into the bottom margin. The alignment set in
     * onMeasure makes textX the right end of the text in RTL and the left end otherwise.
     */
    private void drawText(Canvas canvas) {
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * The icon is drawn at its intrinsic size at the origin, and the canvas is translated there
     * and back so that later layers are not shifted.
     */
    private void drawSecondIcon(Canvas canvas) {
        secondIcon.setBounds(0, 0, secondIcon.getIntrinsicWidth(), secondIcon.getIntrinsicHeight());
        canvas.translate(secondIconX, secondIconY);
        secondIcon.draw(canvas);
        canvas.translate(-secondIconX, -secondIconY);
    }

    /**
     * Both branches draw at primaryIconX/Y. In left-to-right layouts that position comes from
     * primaryIcon's width, so secondaryIcon shares primaryIcon's left edge.
     */
    private void drawPrimaryIcon(Canvas canvas) {
        if (usePrimaryIcon) {
            primaryIcon.setBounds(0, 0, primaryIcon.getIntrinsicWidth(), primaryIcon.getIntrinsicHeight());
            canvas.translate(primaryIconX, primaryIconY);
            primaryIcon.draw(canvas);
            canvas.translate(-primaryIconX, -primaryIconY);
        } else {
            secondaryIcon.setBounds(0, 0, secondaryIcon.getIntrinsicWidth(), secondaryIcon.getIntrinsicHeight());
            canvas.translate(primaryIconX, primaryIconY);
            secondaryIcon.draw(canvas);
            canvas.translate(-primaryIconX, -primaryIconY);
        }
    }

    private void drawBottomLeftIcon(Canvas canvas) {
        bottomLeftIcon.setBounds(0, 0, bottomLeftIcon.getIntrinsicWidth(), bottomLeftIcon.getIntrinsicHeight());
        canvas.translate(bottomLeftIconX, bottomLeftIconY);
        bottomLeftIcon.draw(canvas);
        canvas.translate(-bottomLeftIconX, -bottomLeftIconY);
    }

    /**
     * Setters only store state and return the view for chaining, for example
     * setText(s).setTextVisible(true).
     */
    public MomentsImageView setOverlayVisible(boolean visible) {
        this.overlayVisible = visible;
        return this;
    }

    public MomentsImageView setBackgroundVisible(boolean visible) {
        this.backgroundVisible = visible;
        return this;
    }

    public MomentsImageView setText(String text) {
        this.text = text;
        return this;
    }

    public MomentsImageView setTextVisible(boolean visible) {
        this.textVisible = visible;
        return this;
    }

    public MomentsImageView setSecondIconVisible(boolean visible) {
        this.secondIconVisible = visible;
        return this;
    }

    public MomentsImageView setPrimaryIconVisible(boolean visible) {
        this.primaryIconVisible = visible;
        return this;
    }

    /**
     * Loads the drawable with no theme. Its position is recomputed from the new size only at the
     * next measure.
     */
    public MomentsImageView setBottomLeftIcon(@DrawableRes int resId) {
        this.bottomLeftIcon = ResourcesCompat.getDrawable(getResources(), resId, null);
        return this;
    }

    public MomentsImageView setBottomLeftIconVisible(boolean visible) {
        this.bottomLeftIconVisible = visible;
        return this;
    }

    public MomentsImageView setUsePrimaryIcon(boolean usePrimaryIcon) {
        this.usePrimaryIcon = usePrimaryIcon;
        return this;
    }

    /**
     * Re-reading the direction lets a locale change take effect at the next onMeasure.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isRtl = DisplayUtils.isRtlLayout(getResources());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (primaryIconVisible) {
            drawPrimaryIcon(canvas);
        }
        if (bottomLeftIconVisible) {
            drawBottomLeftIcon(canvas);
        }
        if (backgroundVisible) {
            drawBackground(canvas);
        }
        if (overlayVisible) {
            drawOverlay(canvas);
        }
        if (textVisible) {
            drawText(canvas);
        }
        if (secondIconVisible) {
            drawSecondIcon(canvas);
        }
    }

    /**
     * Both branches read the intrinsic sizes of primaryIcon, bottomLeftIcon and secondIcon, so
     * these drawables must exist before the first measure. Example in a left-to-right layout:
     * width 300, primaryIcon width 40 and margin 8 give primaryIconX 252, which is 8 px from the
     * right; in RTL the icon sits at x 8.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isRtl) {
            primaryIconX = primaryIconStartMargin;
            primaryIconY = primaryIconTopMargin;

            // Example: height 300, icon height 24 and bottom margin 6 give y 270 in both
            // directions; only x mirrors.
            bottomLeftIconX = getMeasuredWidth() - bottomLeftIcon.getIntrinsicWidth() - bottomLeftIconEndMargin;
            bottomLeftIconY = getMeasuredHeight() - bottomLeftIcon.getIntrinsicHeight() - bottomLeftIconBottomMargin;

            secondIconX = secondIconStartMargin;
            secondIconY = getMeasuredHeight() - secondIcon.getIntrinsicHeight() - secondIconBottomMargin;


            // Right alignment puts the end of the text textEndMargin in from the right edge.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textX = getMeasuredWidth() - textEndMargin;
            textY = getMeasuredHeight() - textBottomMargin;
        } else {
            primaryIconX = getMeasuredWidth() - primaryIcon.getIntrinsicWidth() - primaryIconStartMargin;
            primaryIconY = primaryIconTopMargin;

            bottomLeftIconX = bottomLeftIconEndMargin;
            bottomLeftIconY = getMeasuredHeight() - bottomLeftIcon.getIntrinsicHeight() - bottomLeftIconBottomMargin;

            secondIconX = getMeasuredWidth() - secondIcon.getIntrinsicWidth() - secondIconStartMargin;
            secondIconY = getMeasuredHeight() - secondIcon.getIntrinsicHeight() - secondIconBottomMargin;

            textPaint.setTextAlign(Paint.Align.LEFT);
            textX = textEndMargin;
            textY = getMeasuredHeight() - textBottomMargin;
        }

    }
}
