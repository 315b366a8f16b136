/*
 * Draws a horizontal seek bar: the current-time text on the left, the total-time text on the
 * right, a translucent track between them, a highlighted progress part and a bitmap thumb at the
 * progress edge. layoutBars turns the view size and the measured text widths into three shared
 * rects: trackBounds, progressBounds and thumbBounds. It runs on every layout call and whenever a
 * text changes length. The progress setters and touch handling only move progressBounds.right and
 * the thumb inside that track. Until the first layout all rects are empty, so a progress set
 * before then is not placed until layoutBars runs. Touches are turned into a 0..1 fraction and
 * passed to each registered ScrubListener.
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

public class MemoryEditTimeBar extends View {
    private static final String TAG = "MemoryEditTimeBar";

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
    /**
     * Fraction of the track that is filled; layoutBars multiplies it by the track width to place
     * the progress edge.
     */
    private float progress;
    private boolean enabled;
    private int textSize;
    private int trackColor;
    private int textColor;
    /**
     * True from an ACTION_DOWN inside the track until the next ACTION_UP or ACTION_CANCEL; move
     * events are ignored while it is false.
     */
    private boolean scrubbing;
    private Context context;
    private List<ScrubListener> listeners = new ArrayList<>();
    /**
     * Only decides whether the thumb bitmap is drawn; onTouchEvent does not read it.
     */
    private boolean seekable = true;

    public MemoryEditTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The third argument goes to View as its default style attribute; text size, margin and bar
     * height are turned from sp/dp into pixels before initPaints reads them.
     */
    public MemoryEditTimeBar(Context context, AttributeSet attrs, int animationMs) {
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

    /**
     * The rects are created here so that layoutBars and the setters can update them in place
     * rather than allocating new ones.
     */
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
        // An alpha of 76 out of 255 draws the white track at roughly 30% opacity, so the
        // highlighted progress stands out over it.
        trackPaint.setAlpha(76);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Only the horizontal position is tested, so a press anywhere in the view's height counts as
     * long as x lies between the track ends, inclusive.
     */
    private boolean isOnTrack(int x, int y) {
        return x >= trackBounds.left && x <= trackBounds.right;
    }

    /**
     * Only right-left and bottom-top are used, so parent-relative coordinates from layout() and
     * getLeft()/getRight() give the same result. Example: width 400, height 30, current text 40px,
     * total text 50px, margin 12, bar 3 gives a track from 52 to 338 and from 13 to 16; at
     * progress 0.5 the progress right edge is 52 + 286*0.5 = 195.
     */
    private void layoutBars(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (showText) {
            textPaint.setTextSize(textSize);
            float currentTextWidth = currentText == null ? 0f : textPaint.measureText(currentText);
            float totalTextWidth = totalText == null ? 0f : textPaint.measureText(totalText);
            int _left = (int) (currentTextWidth + textMargin);
            int _top = (height - barHeight) / 2;
            int _bottom = (height + barHeight) / 2;
            int _right = (int) (width - totalTextWidth - textMargin);
            trackBounds.set(_left, _top, _right, _bottom);
            progressBounds.set(_left, _top, (int) (_left + trackBounds.width() * progress), _bottom);

            // The thumb is centred on the progress edge and in the view's height, using the bitmap
            // size, so updateThumb and moveThumb can later reuse the stored size.
            int x = progressBounds.right;
            int tw = thumbBitmap.getWidth();
            int th = thumbBitmap.getHeight();
            int bw = tw / 2;
            thumbBounds.set(x - bw, (getHeight() - th) / 2, x + bw, (getHeight() + th) / 2);
        }
    }

    /**
     * Maps x onto the track and clamps the result to 0..1; with left 52 and width 286, x = 195
     * gives 0.5, while x = 20 gives 0. The y argument is not used.
     */
    private float progressForX(int x, int y) {
        float progress;
        progress = (x - trackBounds.left * 1f) / trackBounds.width();
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 1) {
            progress = 1;
        }
        return progress;
    }

    /**
     * Re-centres the thumb on the current progress edge, keeping the width and height that
     * layoutBars stored in thumbBounds.
     */
    private void updateThumb() {
        int x = progressBounds.right;
        int tw = thumbBounds.width();
        int th = thumbBounds.height();
        int bw = tw / 2;
        thumbBounds.set(x - bw, (getHeight() - th) / 2, x + bw, (getHeight() + th) / 2);
    }

    /**
     * Clamps x to the track ends first, so the progress edge and the stored progress never pass
     * the track.
     */
    private void moveThumb(int x, int y) {
        if (x >= trackBounds.right) {
            x = trackBounds.right;
        } else if (x <= trackBounds.left) {
            x = trackBounds.left;
        }
        progressBounds.right = x;
        progress = progressForX(x, y);
        int w = thumbBounds.width();
        int h = thumbBounds.height();
        int bw = w / 2;
        thumbBounds.set(x - bw, (getHeight() - h) / 2, x + bw, (getHeight() + h) / 2);
    }

    /**
     * Bars are re-laid out only when the text length changes, since the side texts set the track
     * ends. For example, "0:09" to "0:10" keeps the layout, but "9:59" to "10:00" moves the track.
     */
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
     * Sets the text before the progress, so any re-layout caused by a new text length is in place
     * before the progress edge is derived from the track width.
     */
    public void updateProgress(float newProgress, String newText) {
        String currentTxt = currentText;
        currentText = newText;
        onTextChanged(currentTxt, newText);
        // Values of 1 or more become 1, and lower values are kept as given.
        progress = newProgress >= 1 ? 1 : newProgress;
        currentText = newText;
        progressBounds.right = (int) (progressBounds.left + (trackBounds.width() * progress));
        updateThumb();
        postInvalidate();
    }

    /**
     * layoutBars is called after super.layout so the bars are rebuilt on every layout pass, not
     * only when the size changes.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        layoutBars(l, t, r, b);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The track is painted first and the progress over it. The thumb is drawn from the bitmap size
     * around progressBounds.right, not from thumbBounds.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(trackBounds, trackPaint);
        canvas.drawRect(progressBounds, progressPaint);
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
            // ascent is negative, so this baseline centres the glyphs vertically. Example: height
            // 40, ascent -13, descent 4 gives (40 + 13 - 4) / 2 = 24.
            int y = (((getHeight() - fontMetrics.ascent - fontMetrics.descent) / 2));
            if (currentText != null) {
                canvas.drawText(currentText, 0, y, textPaint);
            }
            if (totalText != null) {
                // Right-aligns the total text by subtracting its measured width from the view
                // width.
                float progressEndX = textPaint.measureText(totalText);
                int totalTextX = (int) (getWidth() - progressEndX);
                canvas.drawText(totalText, totalTextX, y, textPaint);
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
     * Every event is consumed. Down inside the track starts a scrub, move reports onScrubMove, and
     * up or cancel reports the final fraction through onScrubStateChanged. Each call redraws.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        LogUtils.log(TAG, "x --> " + x + ";y --> " + y);
        switch (action) {
            // Listeners get the fraction before moveThumb updates the stored progress.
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
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated like a release, so listeners still receive the last position and
            // the flag is cleared in both cases.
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
     * The value is stored without clamping, and the edge is placed from the current track width.
     */
    public void setCurrentProgress(float progress) {
        this.progress = progress;
        progressBounds.right = (int) (progressBounds.left + (trackBounds.width() * progress));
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
     * Re-lays out the bars when the length changes, like setCurrentText, but does not request a
     * redraw itself.
     */
    public void setTotalText(String s) {
        String oldText = totalText;
        totalText = s;
        onTextChanged(oldText, s);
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
