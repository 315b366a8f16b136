/*
 * Draws a seek bar whose direction follows the device orientation. In portrait it runs
 * horizontally with the current text on the left and the total text on the right. In any other
 * orientation it runs vertically down the middle of the view, with the texts at the left edge.
 * Each method reads the configured orientation again on every call, and layoutBars rebuilds the
 * shared trackBounds, progressBounds and thumbBounds for that orientation. The progress setters
 * and touch handling then move only the edge along that axis: right in portrait, bottom otherwise.
 * Touches are turned into a 0..1 fraction and sent to each registered ScrubListener, and the bar
 * redraws through onDraw.
 */
package com.ralsadex.gallery.data.quanovia.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class TimeBar extends View {
    private static final String TAG = "TimeBar";

    private final int colorWhite = 0xFFFFFFFF;
    private final int colorBlue = Color.BLUE;
    private final int colorDefault = 0xFFFFFFFF;

    private final Bitmap thumbBitmap;
    private String currentText;
    private String totalText;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint textPaint;
    private Rect progressBounds;
    private Rect trackBounds;
    private int highlightColor;
    private Rect thumbBounds;
    private boolean showText;
    private int textMargin;
    private int barHeight;
    private float progress;
    private boolean enabled;
    private int textSize;
    private int trackColor;
    private int textColor;
    private boolean scrubbing;
    private Context context;
    private List<ScrubListener> listeners = new ArrayList<>();
    /**
     * Only decides whether the thumb bitmap is drawn; touch handling does not read it.
     */
    private boolean seekable = true;

    public TimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument goes to View as its default style attribute; sizes are turned from sp/dp
     * into pixels before initPaints reads them.
     */
    public TimeBar(Context context, AttributeSet attrs, int animationMs) {
        super(context, attrs, animationMs);
        this.context = context;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_adjust_videospot);
        trackColor = colorWhite;
        textColor = colorWhite;
        highlightColor = getResources().getColor(R.color.default_highlight_text_color);
        showText = true;
        textSize = DisplayUtils.spToPx(context, 14);
        textMargin = DisplayUtils.dpToPx(context, 12);
        barHeight = DisplayUtils.dpToPx(context, 3);
        enabled = true;
        progress = 0;
        initPaints();

    }

    private int textLength(String s) {
        return s == null ? 0 : s.length();
    }

    private void initPaints() {
        progressBounds = new Rect();
        trackBounds = new Rect();
        thumbBounds = new Rect();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(highlightColor);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        // An alpha of 76 out of 255 draws the white track at roughly 30% opacity under the
        // highlighted progress.
        trackPaint.setAlpha(76);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Checks only the coordinate across the bar's running axis: x between the track ends in
     * portrait, y between the top and bottom otherwise.
     */
    private boolean isOnTrack(int x, int y) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return x >= trackBounds.left && x <= trackBounds.right;
        } else {
            return y >= trackBounds.top && y <= trackBounds.bottom;
        }
    }

    /**
     * Width and height come from the edge differences, so both layout() and getLeft()/getRight()
     * arguments work. The text widths are measured only to trim the portrait track ends. Example
     * in portrait: width 400, texts 40px and 50px, margin 12 gives a track from 52 to 338.
     */
    private void layoutBars(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (showText) {
            textPaint.setTextSize(textSize);
            float currentTextSize = currentText == null ? 0 : textPaint.measureText(currentText);
            float totalTextSize = totalText == null ? 0 : textPaint.measureText(totalText);
            int _left;
            int _top;
            int _right;
            int _bottom;
            // The orientation is read from the context's resources; the other methods read it from
            // the view's own resources.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                _left = (int) (currentTextSize + textMargin);
                _top = (height - barHeight) / 2;
                _bottom = (height + barHeight) / 2;
                _right = (int) (width - totalTextSize - textMargin);
                trackBounds.set(_left, _top, _right, _bottom);
                progressBounds.set(_left, _top, (int) (_left + trackBounds.width() * progress), _bottom);

                int x = progressBounds.right;
                int tw = thumbBitmap.getWidth();
                int th = thumbBitmap.getHeight();
                int bw = tw / 2;
                thumbBounds.set(x - bw, (getHeight() - th) / 2, x + bw, (getHeight() + th) / 2);
            } else {
                // Landscape: the bar runs vertically through the middle of the view
                _left = width / 2;
                _top = textMargin;
                _right = _left + barHeight;
                trackBounds.set(_left, _top, _right,
                        height - textMargin);
                // Progress grows downward from the top margin. Example: height 300, margin 12
                // gives a track from 12 to 288, so progress 0.25 puts the bottom edge at 12 +
                // 276*0.25 = 81.
                progressBounds.set(_left, _top, _right,
                        (int) (_top + trackBounds.height() * progress));

                int y = progressBounds.bottom;
                int tw = thumbBitmap.getWidth();
                int th = thumbBitmap.getHeight();
                int bh = th / 2;
                // The thumb is centred horizontally in the view and vertically on the progress
                // bottom edge.
                thumbBounds.set((getWidth() - tw) / 2,
                        y - bh, (getWidth() + tw) / 2,
                        y + bh);
            }
        }
    }

    /**
     * Maps x in portrait, or y otherwise, onto the track and clamps the result to 0..1. For
     * example, a track from 12 to 288 and y = 150 gives 0.5.
     */
    private float progressForX(int x, int y) {
        float progress;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            progress = (x - trackBounds.left * 1f) / trackBounds.width();
        } else {
            progress = (y - trackBounds.top * 1f) / trackBounds.height();
        }
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 1) {
            progress = 1;
        }
        return progress;
    }

    /**
     * Keeps the thumb size stored by layoutBars and only re-centres it on the moving edge for the
     * current orientation.
     */
    private void updateThumb() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int x = progressBounds.right;
            int tw = thumbBounds.width();
            int th = thumbBounds.height();
            int bw = tw / 2;
            thumbBounds.set(x - bw, (getHeight() - th) / 2, x + bw, (getHeight() + th) / 2);

        } else {
            int y = progressBounds.bottom;
            int tw = thumbBounds.width();
            int th = thumbBounds.height();
            int bh = th / 2;
            thumbBounds.set((getWidth() - tw) / 2,
                    y - bh, (getWidth() + tw) / 2,
                    y + bh);
        }
    }

    /**
     * Clamps only the coordinate along the bar before moving the edge and thumb.
     */
    private void moveThumb(int x, int y) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (x >= trackBounds.right) {
                x = trackBounds.right;
            } else if (x <= trackBounds.left) {
                x = trackBounds.left;
            }
            progressBounds.right = x;
            int w = thumbBounds.width();
            int h = thumbBounds.height();
            int bw = w / 2;
            thumbBounds.set(x - bw, (getHeight() - h) / 2, x + bw, (getHeight() + h) / 2);

        } else {
            if (y >= trackBounds.bottom) {
                y = trackBounds.bottom;
            } else if (y <= trackBounds.top) {
                y = trackBounds.top;
            }
            progressBounds.bottom = y;
            int w = thumbBounds.width();
            int h = thumbBounds.height();
            int bh = h / 2;
            thumbBounds.set((getWidth() - w) / 2, y - bh,
                    (getWidth() + w) / 2 , y + bh);
        }
        // The progress is derived from the clamped coordinates, so it matches the drawn edge and
        // stays in 0..1.
        progress = progressForX(x, y);
    }

    private void onTextChanged(String currentText, String newText) {
        if (currentText != newText) {
            if (textLength(currentText) != textLength(newText)) {
                layoutBars(getLeft(), getTop(), getRight(), getBottom());
            }
        }
    }

    public void addListener(ScrubListener scrubListener) {
        listeners.add(scrubListener);
    }

    /**
     * Sets the text before the progress, so any re-layout from a text length change is done before
     * the edge is derived from the track size. Values of 1 or more become 1, and lower values are
     * kept.
     */
    public void updateProgress(float newProgress, String newText) {
        String currentTxt = currentText;
        currentText = newText;
        onTextChanged(currentTxt, newText);
        progress = newProgress >= 1 ? 1 : newProgress;
        currentText = newText;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            progressBounds.right = (int) (progressBounds.left + (trackBounds.width() * progress));
        } else {
            progressBounds.bottom = (int) (progressBounds.top + (trackBounds.height() * progress));
        }
        updateThumb();
        postInvalidate();
    }

    /**
     * The bars are rebuilt on every layout pass, which also picks up the orientation in effect at
     * that moment.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        layoutBars(l, t, r, b);
    }

    /**
     * Only delegates. The rects are rebuilt by the next layout call, not here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(trackBounds, trackPaint);
        canvas.drawRect(progressBounds, progressPaint);
        // The orientation is read again at draw time, so the drawing branch follows the current
        // configuration while the rects keep the shape from the last layout.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (seekable) {
                int tw = thumbBitmap.getWidth();
                int th = thumbBitmap.getHeight();
                int bw = tw / 2;
                int tl = progressBounds.right - bw;
                int tt = (getHeight() - th) / 2;
                canvas.drawBitmap(thumbBitmap, tl, tt, progressPaint);
            }
            if (showText) {
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // ascent is negative, so this baseline centres the text vertically. Example:
                // height 40, ascent -13, descent 4 gives 24.
                int y = ((getHeight() - fontMetrics.ascent - fontMetrics.descent) / 2);
                if (currentText != null) {
                    canvas.drawText(currentText, 0, y, textPaint);
                }
                if (totalText != null) {
                    float progressEndX = textPaint.measureText(totalText);
                    // Right-aligns the total text by subtracting its measured width from the view
                    // width.
                    int totalTextX = (int) (getWidth() - progressEndX);
                    canvas.drawText(totalText, totalTextX, y, textPaint);
                }
            }
        } else {
            if (seekable) {
                int tw = thumbBitmap.getWidth();
                int th = thumbBitmap.getHeight();
                // Centres the bitmap across the vertical bar and on its progress bottom edge,
                // using integer halves. Example: bar left 200, thumb 20, bar 3 gives 200 - 10 + 1
                // = 191.
                float left = progressBounds.left - tw / 2 + barHeight / 2;
                float top = progressBounds.bottom - th / 2;
                canvas.drawBitmap(thumbBitmap, left, top, progressPaint);
            }
            if (showText) {
                if (currentText != null) {
                    Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                    // Places the current text's baseline about half a line below the track top, so
                    // the text lines up with the start of the bar.
                    int y = trackBounds.top + Math.abs((fontMetrics.ascent - fontMetrics.descent) / 2);
                    canvas.drawText(currentText, 0, y, textPaint);
                }
                if (totalText != null) {
                    // The total text sits at the left edge with its baseline on the track bottom,
                    // marking the end of the bar.
                    canvas.drawText(totalText, 0, trackBounds.bottom, textPaint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.log(TAG, "w-->" + w + ";h-->" + h);
    }

    /**
     * Every event is consumed. Down on the track starts a scrub, move reports onScrubMove, and up
     * or cancel reports the final fraction through onScrubStateChanged. The fraction is taken from
     * x or y according to orientation.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        LogUtils.log(TAG, "x --> " + x + ";y --> " + y);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isOnTrack(x, y)) {
                    scrubbing = true;
                    float progress = progressForX(x, y);
                    for (ScrubListener listener : listeners) {
                        listener.onScrubStateChanged(progress);
                    }
                    moveThumb(x, y);
                    invalidate();
                }
                break;
            // Cancel is handled like a release, so listeners still get a last position and
            // scrubbing is cleared.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (scrubbing) {
                    float progress = progressForX(x, y);
                    for (ScrubListener listener : listeners) {
                        listener.onScrubStateChanged(progress);
                    }
                    moveThumb(x, y);
                }
                scrubbing = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (scrubbing) {
                    float progress = progressForX(x, y);
                    for (ScrubListener listener : listeners) {
                        listener.onScrubMove(progress);
                    }
                    moveThumb(x, y);
                    invalidate();
                }
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * The value is stored unclamped, and the edge along the current axis is placed from the track
     * size at the last layout.
     */
    public void setCurrentProgress(float progress) {
        this.progress = progress;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            progressBounds.right = (int) (progressBounds.left + (trackBounds.width() * progress));
        } else {
            progressBounds.bottom = (int) (progressBounds.top + (trackBounds.height() * progress));
        }
        updateThumb();
        postInvalidate();
    }

    public void setCurrentText(String s) {
        String oldText = currentText;
        currentText = s;
        onTextChanged(oldText, s);
        postInvalidate();
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    /**
     * Like setCurrentText, it re-lays out only on a length change and then requests a redraw.
     */
    public void setTotalText(String s) {
        String oldText = totalText;
        totalText = s;
        onTextChanged(oldText, s);
        postInvalidate();
    }

    /**
     * Both callbacks receive a fraction from 0 to 1. onScrubStateChanged fires on press and
     * release, and onScrubMove fires for each drag step.
     */
    public interface ScrubListener {

        void onScrubStateChanged(float percent);

        void onScrubMove(float percent);
    }


}
