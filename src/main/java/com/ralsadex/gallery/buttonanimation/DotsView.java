/*
 * Draws two rings of seven dots around the view's centre, with ring radii, dot sizes, colours and
 * opacity all driven by one progress value. onSizeChanged works out the centre and the largest
 * ring radii from the view size, so progress set before the first layout gives zero radii.
 * setCurrentProgress stores the value, recomputes the inner ring, outer ring, colours and alpha,
 * and posts a redraw. onDraw then only reads those precomputed fields. Both rings share the four
 * paints, so one colour or alpha change shows in both.
 */
package com.ralsadex.gallery.buttonanimation;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

public class DotsView extends View {
    private int colorOne = 0xFFFFC107;
    private int colorTwo = 0xFFFF9800;
    private int colorThree = 0xFFFF5722;
    private int colorFour = 0xFFF44336;
    private int forcedWidth = 0;
    private int forcedHeight = 0;
    private float maxOuterRingRadius;
    private float maxInnerRingRadius;
    private float baseDotRadius;
    private int centerX;
    private int centerY;
    /**
     * Four palette slots: outer dot i uses slot i % 4 and inner dot i uses slot (i + 1) % 4, so
     * the seven dots cycle 0,1,2,3,0,1,2 outside and 1,2,3,0,1,2,3 inside.
     */
    private final Paint[] dotPaints = new Paint[4];

    static {
        new Property<DotsView, Float>(Float.class, "dotsProgress") {
            @Override
            public Float get(DotsView object) {
                return object.getCurrentProgress();
            }

            @Override
            public void set(DotsView object, Float value) {
                object.setCurrentProgress(value);
            }
        };
    }

    private float currentProgress = 0f;
    private float outerRingRadius = 0;
    private float outerDotRadius = 0;
    private float innerDotRadius = 0;
    private float innerRingRadius = 0;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The forced size applies only when both dimensions are non-zero; otherwise the size
        // measured from the specs stands.
        if (forcedWidth != 0 && forcedHeight != 0)
            setMeasuredDimension(forcedWidth, forcedHeight);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        baseDotRadius = 5;
        // Only the width sets the ring size, leaving two dot radii of margin: for w = 200 the
        // outer maximum is 100 - 10 = 90 and the inner maximum 72.
        maxOuterRingRadius = (w >> 1) - baseDotRadius * 2;
        maxInnerRingRadius = maxOuterRingRadius * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Just draw dots here
        drawOuterRing(canvas);
        // Drawn second, so inner dots paint over outer dots where they overlap.
        drawInnerRing(canvas);
    }

    //Draw the inner ring, rotated by 10 degrees against the outer one
    private void drawInnerRing(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            // Uses the same 51° spacing as the outer ring, shifted by -10°, so dot 1 sits at 41°
            // instead of 51°.
            int cX = (int) (centerX + innerRingRadius * Math.cos((i * 51 - 10) * Math.PI / 180));
            int cY = (int) (centerY + innerRingRadius * Math.sin((i * 51 - 10) * Math.PI / 180));
            canvas.drawCircle(cX, cY, innerDotRadius, dotPaints[(i + 1) % dotPaints.length]);
        }
    }

    //Draw the outer ring
    private void drawOuterRing(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            // Dots sit at 0°, 51°, … 306°, leaving a 54° gap before 360°; Canvas y grows downward,
            // so rising angles run clockwise on screen.
            int cX = (int) (centerX + outerRingRadius * Math.cos(i * 51 * Math.PI / 180));
            int cY = (int) (centerY + outerRingRadius * Math.sin(i * 51 * Math.PI / 180));
            canvas.drawCircle(cX, cY, outerDotRadius, dotPaints[i % dotPaints.length]);
        }
    }

    private void initPaints() {
        //Color setting
        for (int i = 0; i < dotPaints.length; i++) {
            dotPaints[i] = new Paint();
            dotPaints[i].setStyle(Paint.Style.FILL);
        }
    }

    //Alpha
    private void updateAlpha() {
        // Progress below 0.6 is raised to 0.6, so the dots stay fully opaque (255) until then and
        // fade to 0 as progress reaches 1.
        float alphaProgress = (float) AnimationUtils.clamp(currentProgress,
                0.6f, 1.0);
        int alpha = (int) AnimationUtils.mapRange(alphaProgress, 0.6f, 1, 255, 0);
        dotPaints[0].setAlpha(alpha);
        dotPaints[1].setAlpha(alpha);
        dotPaints[2].setAlpha(alpha);
        dotPaints[3].setAlpha(alpha);
    }

    private void updateColors() {
        //Load the color
        float colorProgress = 0;
        // Each half of the animation moves every slot one step round the cycle
        // one→two→three→four→one; at 0.5 the second branch starts slot 0 at colorTwo, where the
        // first branch ended, so no colour jumps.
        if (currentProgress < 0.5f) {//From 0 to 0.5
            colorProgress = (float) AnimationUtils.mapRange(currentProgress, 0,
                    0.5, 0, 1);
            dotPaints[0].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorOne, colorTwo));
            dotPaints[1].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorTwo, colorThree));
            dotPaints[2].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorThree, colorFour));
            dotPaints[3].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorFour, colorOne));
        } else {
            colorProgress = (float) AnimationUtils.mapRange(currentProgress, 0.5, 1, 0, 1);
            dotPaints[0].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorTwo, colorThree));
            dotPaints[1].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorThree, colorFour));
            dotPaints[2].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorFour, colorOne));
            dotPaints[3].setColor((Integer) argbEvaluator.evaluate(colorProgress, colorOne, colorTwo));
        }
    }

    private void updateInnerRing() {
        //Inner ring radius and dot size
        if (currentProgress < 0.3f) {
            // The radius grows from 0 to its maximum over progress 0 to 0.3 and then holds.
            innerRingRadius = (float) AnimationUtils.mapRange(currentProgress, 0, 0.3f, 0, maxInnerRingRadius);
        } else {
            innerRingRadius = maxInnerRingRadius;
        }
        // Exactly 0 hides the dots; with a base radius of 5 they stay at 5 until 0.2, shrink to
        // 1.5 by 0.5 and reach 0 at progress 1.
        if (currentProgress == 0) {
            innerDotRadius = 0;
        } else if (currentProgress < 0.2) {
            innerDotRadius = baseDotRadius;
        } else if (currentProgress < 0.5) {
            innerDotRadius = (float) AnimationUtils.mapRange(currentProgress, 0.2f,
                    0.5,
                    baseDotRadius,
                    0.3 * baseDotRadius);
        } else {
            innerDotRadius = (float) AnimationUtils.mapRange(currentProgress, 0.5,
                    1,
                    baseDotRadius * 0.3f,
                    0);
        }


    }

    private void updateOuterRing() {
        //Outer ring radius and dot size
        if (currentProgress < 0.3f) {
            // Expands to 80% of its maximum by 0.3 (72 for a maximum of 90), the same radius the
            // inner ring stops at, then moves on to the full 90 by progress 1 so the rings
            // separate.
            outerRingRadius = (float) AnimationUtils.mapRange(currentProgress, 0,
                    0.3f,
                    0,
                    maxOuterRingRadius * 0.8f);
        } else {
            outerRingRadius = (float) AnimationUtils.mapRange(currentProgress, 0.3f,
                    1,
                    maxOuterRingRadius * 0.8f,
                    maxOuterRingRadius);
        }

        // Outer dots keep full size until 0.7 and then shrink to 0 at progress 1.
        if (currentProgress == 0) {
            outerDotRadius = 0;
        } else if (currentProgress < 0.7) {
            outerDotRadius = baseDotRadius;
        } else {
            outerDotRadius = (float) AnimationUtils.mapRange(currentProgress,
                    0.7f,
                    1,
                    baseDotRadius,
                    0);
        }
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        // Each helper reads only progress and the size fields, so their order does not change the
        // result; postInvalidate lets this be called off the UI thread.
        this.currentProgress = currentProgress;
        //Animate
        updateInnerRing();
        updateOuterRing();
        updateColors();
        updateAlpha();
        //Do redraw
        postInvalidate();
    }
}
