/*
 * Custom seek bar drawn as a row or column of evenly spaced tick lines, one for each integer from
 * min to max. The ticks between zero and the current progress are painted in the progress color,
 * so the fill grows in either direction from zero. On DOWN and MOVE, a touch is mapped to a
 * clamped progress, an optional external thumb view is moved, and ProgressListeners hear start,
 * each distinct value and stop. lastProgress is shared by the touch path and updateThumbPosition,
 * so each skips work when the value has not changed since either last ran. An optional
 * GestureHandler sees every touch first, and a TouchEventCallback can swallow touches before the
 * bar reacts.
 */
package com.ralsadex.gallery.photoeditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import gesture.GestureHandler;
import app.resources2.Attrs;
import app.resources2.StringRes2;

public class BiDirectionalSeekBar extends View implements SeekBar.OnSeekBarChangeListener {
    private int backgroundColor;
    private int progressColor;
    private int progress;
    private int max;
    private int min;
    /**
     * Serves both as the paint stroke width and as an inset: the first and last ticks sit half a
     * line in from the padded edges, so they are not clipped.
     */
    private float lineWidth;
    /**
     * 0 means horizontal and is read from the orientation attribute; any other value draws and
     * tracks vertically.
     */
    private int orientation;
    private Paint paint;
    private View thumbView;
    private List<ProgressListener> listeners = new LinkedList<>();
    private static final int HORIZONTAL = 0;
    private TouchEventCallback touchEventCallback;
    /**
     * Starts at Integer.MAX_VALUE so that the first thumb update or touch sees a change for any
     * progress below that value, then positions the thumb and notifies listeners.
     */
    private int lastProgress = Integer.MAX_VALUE;
    private GestureHandler optionalDetector;

    public BiDirectionalSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiDirectionalSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }


    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        paint = new Paint();

        // defStyleRes is 0, so values come only from the XML attributes and the default style
        // attribute; orientation defaults to horizontal when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.BiDirectionalSeekBar, defStyleAttr, 0);
        orientation = typedArray.getInt(Attrs.BiDirectionalSeekBar_BiDirectionalSeekBar_orientation, 0);
        typedArray.recycle();
    }

    private boolean interceptTouch() {
        if (touchEventCallback == null) {
            return false;
        }

        return touchEventCallback.onInterceptTouch();
    }

    /**
     * Maps a touch coordinate linearly onto min..max across the padded length and sends positions
     * beyond the padding to the ends; setProgress clamps again and redraws.
     */
    private void updateProgressFromTouch(int x, int y) {
        if (orientation == HORIZONTAL) {
            if (x < getPaddingStart()) {
                setProgress(min);
            } else if (x > getWidth() - getPaddingEnd()) {
                setProgress(max);
            } else {
                // Example: width 200, no padding, min -45, max 45 and x 50 give -45 + 90 * 50 /
                // 200 = -22.5, and the int cast truncates toward zero to -22.
                setProgress((int) (min + (max - min) * 1.0f * (x - getPaddingStart()) / (getWidth() - getPaddingStart() - getPaddingEnd())));
            }
        } else {
            if (y < getPaddingTop()) {
                setProgress(min);
            } else if (y > getHeight() - getPaddingBottom()) {
                setProgress(max);
            } else {
                setProgress((int) (min + (max - min) * 1.0f * (y - getPaddingTop()) / (getHeight() - getPaddingTop() - getPaddingBottom())));
            }
        }
    }


    public void setThumbView(View thumbView) {
        this.thumbView = thumbView;
    }

    public void addProgressListener(ProgressListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the thumb to the current progress without notifying listeners, for callers that set
     * progress in code; it does nothing when lastProgress already equals progress.
     */
    public void updateThumbPosition() {
        if (orientation == HORIZONTAL) {
            if (progress != lastProgress) {
                if (thumbView != null) {
                    int v = thumbView.getWidth();
                    float w = getWidth() - getPaddingStart() - getPaddingEnd();
                    thumbView.setX(lineWidth / 2 + (progress - min) * ((w - lineWidth) * 1.0f / (max - min)) + getLeft() + getPaddingStart() - v / 2.0f);
                }

                lastProgress = progress;
            }
        } else {
            if (progress != lastProgress) {
                if (thumbView != null) {
                    int v = thumbView.getHeight();
                    float w = getHeight() - getPaddingTop() - getPaddingBottom();
                    thumbView.setY(lineWidth / 2 + (progress - min) * ((w - lineWidth) * 1.0f / (max - min)) + getTop() + getPaddingTop() - v / 2.0f);
                }

                lastProgress = progress;
            }
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public GestureHandler getOptionalDetector() {
        return optionalDetector;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public TouchEventCallback getToucheEventCallback() {
        return touchEventCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (orientation == HORIZONTAL) {
            float x = lineWidth / 2 + getPaddingStart();

            float n = (getWidth() - lineWidth - getPaddingEnd() - getPaddingStart()) * 1.0f / (max - min);

            paint.setColor(backgroundColor);

            float bX = x;
            // Draws max - min + 1 background ticks across the full height.
            for (int i = min; i <= max; i++) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
                x += n;
            }

            x = bX + (progress - min) * n;

            paint.setColor(progressColor);
            // Runs only when progress is zero or negative, painting from the progress tick up to
            // the zero tick.
            for (int i = progress; i <= 0; i++) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
                x += n;
            }

            // Position of the zero tick; it falls on the track only when min is at most 0 and max
            // at least 0.
            x = bX + (0 - min) * n;
            // Runs only when progress is zero or positive; at progress 0, both loops paint the
            // single zero tick.
            for (int i = 0; i <= progress; i++) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
                x += n;
            }

        } else {
            float y = lineWidth / 2 + getPaddingTop();

            float n = (getHeight() - lineWidth - getPaddingBottom() - getPaddingTop()) * 1.0f / (max - min);

            paint.setColor(backgroundColor);

            float bY = y;
            for (int i = min; i <= max; i++) {
                canvas.drawLine(0, y, getWidth(), y, paint);
                y += n;
            }

            y = bY + (progress - min) * n;

            paint.setColor(progressColor);
            for (int i = progress; i <= 0; i++) {
                canvas.drawLine(0, y, getWidth(), y, paint);
                y += n;
            }

            y = bY + (0 - min) * n;
            for (int i = 0; i <= progress; i++) {
                canvas.drawLine(0, y, getWidth(), y, paint);
                y += n;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, even those that the callback then swallows.
        if (optionalDetector != null) {
            optionalDetector.handleTouch(event);
        }

        // A true return consumes the event with no progress change, thumb move or listener call.
        if (interceptTouch()) {
            return true;
        }

        // getAction is compared unmasked, so down and up events of extra fingers carry index bits
        // and fall to default, which consumes them without an update.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Announces lastProgress, the last value delivered to listeners, between a
                // positive or negative word and a degree word.
                if (lastProgress >= 0) {
                    announceForAccessibility(getContext().getString(StringRes2.talkback_positive) + lastProgress + getContext().getString(StringRes2.talkback_degree));
                } else {
                    announceForAccessibility(getContext().getString(StringRes2.talkback_negative) + lastProgress + getContext().getString(StringRes2.talkback_degree));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end tracking and return before the progress update below, so
                // the release position itself never changes the value.
                for (ProgressListener listener : listeners) {
                    listener.onStopTracking(progress);
                }
                return true;
            default:
                return true;
        }

        updateProgressFromTouch(x, y);

        // Start is reported after the down position has been applied, so listeners receive the
        // value under the finger.
        if (action == MotionEvent.ACTION_DOWN) {
            for (ProgressListener listener : listeners) {
                listener.onStartTracking(progress);
            }
        }

        // Listeners hear onProgressChanged only when the value actually changes, once per
        // distinct value.
        if (orientation == HORIZONTAL) {
            if (progress != lastProgress) {
                if (thumbView != null) {
                    int v = thumbView.getWidth();
                    float w = getWidth() - getPaddingStart() - getPaddingEnd();
                    thumbView.setX(lineWidth / 2 + (progress - min) * ((w - lineWidth) * 1.0f / (max - min)) + getLeft() + getPaddingStart() - v / 2.0f);
                }

                for (ProgressListener listener : listeners) {
                    listener.onProgressChanged(progress);
                }

                lastProgress = progress;
            }
        } else {
            if (progress != lastProgress) {
                if (thumbView != null) {
                    int v = thumbView.getHeight();
                    float w = getHeight() - getPaddingTop() - getPaddingBottom();
                    thumbView.setY(lineWidth / 2 + (progress - min) * ((w - lineWidth) * 1.0f / (max - min)) + getTop() + getPaddingTop() - v / 2.0f);
                }

                for (ProgressListener listener : listeners) {
                    listener.onProgressChanged(progress);
                }

                lastProgress = progress;
            }
        }

        return true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Also becomes the stroke width of every tick, and the bar redraws at once.
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        paint.setStrokeWidth(lineWidth);
        invalidate();
    }

    /**
     * Neither setMax nor setMin re-clamps the current progress or redraws; the new range applies
     * on the next setProgress call.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setOptionalDetector(GestureHandler optionalDetector) {
        this.optionalDetector = optionalDetector;
    }

    /**
     * Clamps to min..max and redraws, but does not move the thumb or notify listeners; a touch or
     * updateThumbPosition does that.
     */
    public void setProgress(int progress) {
        if (progress < min) {
            this.progress = min;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setToucheEventCallback(TouchEventCallback touchEventCallback) {
        this.touchEventCallback = touchEventCallback;
    }


    /**
     * Called from onTouchEvent: onStartTracking on DOWN, onProgressChanged once for each distinct
     * value while dragging, and onStopTracking with the current progress on UP or CANCEL.
     */
    public interface ProgressListener {
        void onStartTracking(int progress);

        void onProgressChanged(int progress);

        void onStopTracking(int progress);
    }

    /**
     * Asked on every touch after the optional detector; returning true makes the bar consume the
     * event without reacting to it.
     */
    public interface TouchEventCallback {
        boolean onInterceptTouch();
    }
}
