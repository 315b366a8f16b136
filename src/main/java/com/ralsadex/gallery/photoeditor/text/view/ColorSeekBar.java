/*
 * A seek bar whose track is a left-to-right gradient over six fixed colors and whose thumb is a
 * white disc with a smaller circle centered on it. initView runs from the constructor. It restyles
 * the track drawable, builds the thumb, creates an interpolator over the same color array and
 * fixes the maximum at 100. Because the drawn track and getCurrentColor share that array, the
 * color returned for a progress matches the color drawn under the thumb.
 */
package com.ralsadex.gallery.photoeditor.text.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.ralsadex.gallery.photoeditor.ui.view.HVSeekBar;

import gradient.GradientColorInterpolator;

import java.util.LinkedList;

import app.resources2.DrawableRes2;

import app.DisplayUtils;

public class ColorSeekBar extends HVSeekBar {


    GradientDrawable pressedDrawable;
    GradientDrawable orientationDrawable;
    GradientDrawable alternateDrawable;
    LayerDrawable thumbDrawable;
    LinkedList<SeekBar.OnSeekBarChangeListener> seekBarListeners = new LinkedList<>();

    GradientColorInterpolator colorGradient;
    /**
     * Shared by all three track state drawables and by the interpolator; changing it in one place
     * alone would make the returned color differ from the drawn track.
     */
    int[] colors;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setProgressDrawable(context.getDrawable(DrawableRes2.color_seekbar_bg));
        // Clears any progress tint so the gradient colors set below show unmodified.
        setProgressTintList(null);
        // The casts assume the resource is a layer list whose background layer is a state list
        // holding gradient drawables at state indices 0 to 2; any other structure throws
        // ClassCastException here or below.
        LayerDrawable layerList = (LayerDrawable) getProgressDrawable();
        colors = new int[]{0xfffa3afa, 0xfffa3232, 0xfff4f431, 0xff32fa32, 0xff32f96a, 0xff3232fa};
        StateListDrawable stateListDrawable =
                (StateListDrawable) layerList.findDrawableByLayerId(android.R.id.background);
        orientationDrawable = (GradientDrawable) stateListDrawable.getStateDrawable(2);
        orientationDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        orientationDrawable.setColors(colors);

        alternateDrawable = (GradientDrawable) stateListDrawable.getStateDrawable(0);
        alternateDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        alternateDrawable.setColors(colors);

        pressedDrawable = (GradientDrawable) stateListDrawable.getStateDrawable(1);
        pressedDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        pressedDrawable.setColors(colors);

        // The outer disc is 16dp and the inner circle 14dp, so centering both leaves a 1dp white
        // ring around the inner circle.
        int ovalSize = DisplayUtils.dpToPx(context, 16.0f);
        int circleRadius = DisplayUtils.dpToPx(context, 14.0f);
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(0xffffffff);
        oval.setSize(ovalSize,ovalSize);
        GradientDrawable colorCircle = new GradientDrawable();

        // The inner circle gets no color here; getThumbDrawable exposes the layer drawable, whose
        // layer 1 is this circle.
        colorCircle.mutate();
        colorCircle.setShape(GradientDrawable.OVAL);
        colorCircle.setSize(circleRadius,circleRadius);
        // Layer 0 is drawn first, so the inner circle sits on top of the white disc.
        thumbDrawable = new LayerDrawable(new Drawable[]{ oval, colorCircle});
        thumbDrawable.setLayerWidth(0, ovalSize);
        thumbDrawable.setLayerHeight(0, ovalSize);
        thumbDrawable.setLayerGravity(0, Gravity.CENTER);
        thumbDrawable.setLayerWidth(1, circleRadius);
        thumbDrawable.setLayerHeight(1, circleRadius);
        thumbDrawable.setLayerGravity(1, Gravity.CENTER);
        setThumb(thumbDrawable);
        setThumbTintList(null);

        // Stop positions are spaced evenly from 0 to 1, matching the drawn gradient across the
        // whole fraction range.
        colorGradient = new GradientColorInterpolator(colors,
                new float[] { 0, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f });

        // Progress runs from 0 to 100, which getCurrentColor divides by to get a fraction from 0
        // to 1.
        setMax(100);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
    }

    public int getCurrentColor(){
        // Progress becomes a fraction of max, e.g. 40 of 100 gives 0.4, the third stop.
        return   colorGradient.colorAt(getProgress()*1.0f/getMax());
    }

    public LayerDrawable getThumbDrawable() {
        return thumbDrawable;
    }
}
