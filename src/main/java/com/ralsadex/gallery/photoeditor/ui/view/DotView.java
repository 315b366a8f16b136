/*
 * Draws a row or column of dots whose radius grows by a fixed step from the first dot to the last,
 * and lets the user pick one by touch. The dot count is maxValue - minValue + 1, and getDotOffset
 * gives both a dot's radius and the margin used at the ends. Touches are clamped into the view,
 * snapped to the nearest dot, and passed on as a value plus the pixel start of the chosen dot.
 * ValueListeners get minValue plus the index; TouchListeners get the index and the pixel position,
 * split into down, move and up.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.DisplayUtils;
import app.resources2.Attrs;
import app.resources2.ColorRes2;

import java.util.LinkedList;
import java.util.List;

public class DotView extends View {

    /**
     * Index of the highlighted dot, counted from the start side; 0 by default.
     */
    private int selectedIndex = 0;
    /**
     * Starts at 5 and is worked out again by the min/max setters.
     */
    private int dotCount;
    /**
     * Space before the first dot; also the first dot's radius.
     */
    private int edgeMargin;
    /**
     * Amount each later dot's radius grows.
     */
    private int radiusStep;
    private int unselectedColor;
    boolean isRtl;
    private int selectedColor;
    private int minValue;
    private int maxValue;
    private int ringColor;
    private float dotRadius;

    private int orientation;

    private Paint paint;

    private List<ValueListener> valueListeners;
    private List<TouchListener> touchListeners;


    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        valueListeners = new LinkedList<>();
        touchListeners = new LinkedList<>();
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        edgeMargin = DisplayUtils.dpToPx(getContext(), 3.0f);
        radiusStep = DisplayUtils.dpToPx(getContext(), 2.0f);
        dotCount = 5;
        paint.setAntiAlias(true);
        selectedColor = getResources().getColor(ColorRes2.photoeditor_default_highlight_color);
        ringColor = 0xdeffffff;
        // Keeps the RGB of the highlight color and replaces its alpha with 0x66, giving a faint
        // version of the same color.
        unselectedColor = selectedColor & 0x00FFFFFF | 0x66000000;
        isRtl = DisplayUtils.isRtl(getResources());
        dotRadius = DisplayUtils.dpToPx(context, 2.0f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.DotView, defStyleAttr, 0);
        // The attribute is read from the DotView attribute array and defaults to horizontal.
        orientation = typedArray.getInt(Attrs.BiDirectionalSeekBar_BiDirectionalSeekBar_orientation, LinearLayout.HORIZONTAL);
        typedArray.recycle();
    }

    /**
     * Radius of dot i, also used as an offset: with edgeMargin 6 and radiusStep 4, dot 0 is 6, dot
     * 4 is 22 and getDotOffset(5) is 26.
     */
    public float getDotOffset(int i) {
        return edgeMargin + i * radiusStep;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Any index is stored as given; invalidate redraws the highlight.
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSelected() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (orientation == LinearLayout.HORIZONTAL) {
            float effectiveWidth = width - edgeMargin - getDotOffset(dotCount);
            float dotX = edgeMargin + 0.5f;
            float dotY = height / 2f;
            if (isRtl) {
                // Under RTL the first dot starts at the right edge less edgeMargin and the row
                // runs leftwards.
                dotX = width - edgeMargin;
            }
            for (int i = 0; i < dotCount; i++) {
                if (selectedIndex == i) {
                    paint.setColor(selectedColor);
                    canvas.drawCircle(dotX, dotY, getDotOffset(i), paint);
                } else {
                    paint.setColor(unselectedColor);
                    canvas.drawCircle(dotX, dotY, getDotOffset(i), paint);
                }
                if (isRtl) {
                    dotX -= effectiveWidth / (dotCount - 1);
                } else {
                    dotX += effectiveWidth / (dotCount - 1);
                }
            }
        } else {
            // The vertical layout runs top to bottom, with no RTL mirroring.
            float effectiveHeight = height - edgeMargin - getDotOffset(dotCount);
            float dotX = width / 2f;
            float dotY = edgeMargin + 0.5f;
            for (int i = 0; i < dotCount; i++) {
                if (selectedIndex == i) {
                    paint.setColor(selectedColor);
                    canvas.drawCircle(dotX, dotY, getDotOffset(i), paint);
                } else {
                    paint.setColor(unselectedColor);
                    canvas.drawCircle(dotX, dotY, getDotOffset(i), paint);
                }
                dotY += effectiveHeight / (dotCount - 1);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (orientation == LinearLayout.HORIZONTAL) {
            // The cross-axis size is the diameter of the largest dot plus one pixel; with the
            // example values that is 22 * 2 + 1 = 45.
            setMeasuredDimension(widthMeasureSpec, (int) (getDotOffset(dotCount - 1) * 2 + 1));
        } else {
            setMeasuredDimension((int) (getDotOffset(dotCount - 1) * 2 + 1), heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All four actions are handled in the same way, and cancel is reported as an up.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // Clamps the touch into 0..width and 0..height, so a drag past an edge selects the end
            // dot.
            if (x > 0) {
                x = Math.min(x, getWidth());
            } else {
                x = 0;
            }
            if (y > 0) {
                y = Math.min(y, getHeight());
            } else {
                y = 0;
            }
            int linePosition;
            float lineStart;
            if (orientation == LinearLayout.HORIZONTAL) {
                float effectiveWidth = getWidth() - edgeMargin - getDotOffset(dotCount);
                // Spacing between dot centers, cut to a whole number of pixels; it is used both to
                // find the index and to work out lineStart.
                int distance = (int) (effectiveWidth / (dotCount - 1));
                if (isRtl) {
                    linePosition = (int) (x - getDotOffset(dotCount - 1));
                    // Counts from the right: with distance 67, last radius 22 and x 200, 178 / 67
                    // = 2, giving 4 - 2 = 2; the remainder 44 is more than 33, so the index drops
                    // to 1.
                    linePosition = dotCount - 1 - ((linePosition) / distance);
                    if (((int) (x - getDotOffset(dotCount - 1))) % distance > distance / 2) {
                        linePosition--;
                    }
                    setSelectedIndex(linePosition);
                    // Pixel start of the chosen dot, measured from the right and including the end
                    // margin, so it is in the parent's frame; the layout params must be
                    // MarginLayoutParams.
                    lineStart = getWidth() + ((ViewGroup.MarginLayoutParams) getLayoutParams()).getMarginEnd() - distance * linePosition - getDotOffset(0);
                } else {
                    // Rounds to the nearest dot: with distance 67 and first radius 6, x 110 gives
                    // 104 / 67 = 1 with remainder 37, more than 33, so index 2.
                    linePosition = (int) (x - getDotOffset(0));
                    linePosition /= distance;
                    if (((int) (x - getDotOffset(0))) % distance > (distance / 2)) {
                        linePosition += 1;
                    }
                    setSelectedIndex(linePosition);
                    // Start margin plus the dot's offset, so listeners can place something at the
                    // dot in the parent's coordinates.
                    lineStart = distance * linePosition + ((ViewGroup.MarginLayoutParams) getLayoutParams()).getMarginStart() + getDotOffset(0);
                }
            } else {
                float effectiveHeight = getHeight() - edgeMargin - getDotOffset(dotCount);
                int distance = (int) (effectiveHeight / (dotCount - 1));
                linePosition = (int) (y - getDotOffset(0));
                linePosition /= distance;
                if (((int) (y - getDotOffset(0))) % distance > (distance / 2)) {
                    linePosition += 1;
                }
                setSelectedIndex(linePosition);
                // The vertical case uses the top margin in the same way.
                lineStart = distance * linePosition + ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin + getDotOffset(0);
            }
            int start = (int) (lineStart);
            for (ValueListener listener : valueListeners) {
                if (listener != null) {
                    // Reports the value, not the index: with minValue 3 the index 2 is sent as 5.
                    listener.onValueChanged(minValue + linePosition);
                }
            }
            if (action == MotionEvent.ACTION_DOWN) {
                for (TouchListener listener : touchListeners) {
                    listener.onTouchDown(linePosition, start);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                for (TouchListener listener : touchListeners) {
                    listener.onTouchMove(linePosition, start);
                }
            } else {
                for (TouchListener listener : touchListeners) {
                    listener.onTouchUp(linePosition, start);
                }
            }

        }

        // Always consumes the event, so this view keeps getting the rest of the gesture.
        return true;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Both setters work out the count again from the other bound; max 4 with min 0 gives 5
        // dots.
        dotCount = maxValue - minValue + 1;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        dotCount = maxValue - minValue + 1;
    }

    public void setRadiusStep(int radiusStep) {
        // Changes radii and spacing only on the next draw or touch, since no invalidate is called
        // here.
        this.radiusStep = radiusStep;
    }


    public interface ValueListener {
        void onValueChanged(int value);
    }

    public interface TouchListener {
        /**
         * value is the dot index, not offset by minValue; position is the pixel start worked out
         * in onTouchEvent.
         */
        void onTouchMove(int value, int position);

        default void onTouchUp(int value, int position) {

        }

        default void onTouchDown(int value, int position) {

        }
    }
}
