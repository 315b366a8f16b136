/*
 * Lays a selection window, two clip handles and a play-position line over a bitmap strip, and
 * converts between pixel offsets on the strip and video time. setClipRange stores the range and
 * duration, then posts layoutSelection so that widths are read once the strip has been measured.
 * Dragging the window or a handle moves all three together and reports the new range through
 * MoveListener.onRangeChanged. Dragging the line reports a time through onProgressChanged, and
 * setProgress moves the line from playback time. dispatchDraw shades the strip outside the window
 * and draws bars above and below it. leftOffset and rightOffset, the pixel gaps from each end of
 * the strip to the window, are shared by all of these paths.
 */
package com.ralsalia.videocut.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.Colors;
import app.resources.DimenRes;
import app.resources.ViewIds;
import app.util.ViewDimens;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CompressBitmapLayout extends FrameLayout {
    private static final String TAG = "CompressBitmapLayout";
    private CompressBitmapView bitmapView;
    /**
     * Width of the bitmap strip in pixels, 0 until read from bitmapView; every pixel-to-time
     * conversion divides by it.
     */
    private int bitmapWidth;
    private long clipEnd;
    private long clipStart;
    private Rect frameRect;
    private Paint framePaint;
    private View leftClipView;
    /**
     * Pixels from the start of the strip to the start of the window.
     */
    private float leftOffset;
    private int leftShadowEnd;
    private Rect leftShadowRect;
    private int leftShadowStart;
    private MoveListener moveListener;
    private View progressLineView;
    private int progressBarWidth = 6;
    private View rightClipView;
    /**
     * Pixels from the end of the window to the end of the strip.
     */
    private float rightOffset;
    private int rightShadowEnd;
    private int rightShadowStart;
    private View selectAreaView;
    private Paint shadowPaint;
    private long videoDuration;
    public static final Companion Companion = new Companion();
    // drags the whole selection window (and both clip handles) along the bitmap strip
    private final OnTouchListener selectAreaTouchListener = new OnTouchListener() {
        // X of the touch-down point in the touched view's own coordinates; the view moves with the
        // finger, so each move's difference from this point is the step since the last move.
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    // Returning false lets the view's own touch handling take the down event;
                    // because the view is clickable it accepts the gesture, so the move events
                    // that follow are still delivered here.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float diff = event.getX() - this.downX;
                    if (!(diff == 0.0f)) {
                        float tmp = 0.0f;
                        float moved = CompressBitmapLayout.this.selectAreaView.getTranslationX() + diff;
                        // Clamps the window's position to [0, bitmapWidth - window width]; for
                        // example, with a 600 px strip, a 100 px window at 480 and a step of +50,
                        // 530 is cut to 500.
                        if (!(moved < 0.0f)) {
                            tmp = moved;
                        }
                        if (tmp > CompressBitmapLayout.this.bitmapWidth - CompressBitmapLayout.this.selectAreaView.getWidth()) {
                            tmp = CompressBitmapLayout.this.bitmapWidth - CompressBitmapLayout.this.selectAreaView.getWidth();
                        }
                        // An unchanged position means the window is already against an edge, so no
                        // range is reported.
                        if (CompressBitmapLayout.this.selectAreaView.getTranslationX() == tmp) {
                            return false;
                        }
                        CompressBitmapLayout.this.leftOffset = tmp;
                        // In the example above, rightOffset becomes 600 - 100 - 500 = 0.
                        CompressBitmapLayout.this.rightOffset = (CompressBitmapLayout.this.bitmapWidth - CompressBitmapLayout.this.selectAreaView.getWidth()) - tmp;
                        CompressBitmapLayout.this.selectAreaView.setTranslationX(tmp);
                        CompressBitmapLayout.this.progressLineView.setTranslationX(tmp);
                        // The right handle sits one handle width past the end of the window, the
                        // same placement that layoutSelection uses.
                        CompressBitmapLayout.this.rightClipView.setTranslationX((CompressBitmapLayout.this.selectAreaView.getWidth() + tmp) + ViewDimens.INSTANCE.getCompressClipViewWidth());
                        CompressBitmapLayout.this.leftClipView.setTranslationX(tmp);
                        CompressBitmapLayout.this.dispatchRangeChanged();
                        CompressBitmapLayout.this.invalidate();
                        return false;
                    }
                    return false;
                default:
                    return false;
            }
        }
    };
    // drags the play position, kept inside the current selection
    private final OnTouchListener progressLineTouchListener = new OnTouchListener() {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float diff = event.getX() - this.downX;
                    if (!(diff == 0.0f)) {
                        float tx = v.getTranslationX() + diff;
                        // Keeps the line inside the window with its right edge no further than the
                        // window's end; with a 600 px strip, leftOffset 100, rightOffset 400 and a
                        // 6 px bar, tx stays within [100, 194].
                        if (tx < CompressBitmapLayout.this.leftOffset) {
                            tx = CompressBitmapLayout.this.leftOffset;
                        }
                        if (tx > (CompressBitmapLayout.this.bitmapWidth - CompressBitmapLayout.this.rightOffset) - CompressBitmapLayout.this.getMProgressBarWidth()) {
                            tx = (CompressBitmapLayout.this.bitmapWidth - CompressBitmapLayout.this.rightOffset) - CompressBitmapLayout.this.getMProgressBarWidth();
                        }
                        if (v.getTranslationX() == tx) {
                            return false;
                        }
                        v.setTranslationX(tx);
                        v.setTranslationX(tx);
                        CompressBitmapLayout.this.dispatchSeekProgress();
                        return false;
                    }
                    return false;
                default:
                    return false;
            }
        }
    };
    private int minDuration = 3000;
    private int mMaxDuration = 900000;

    /**
     * Converts the line's position to time as duration * translation / bitmapWidth; at 150 px on a
     * 600 px strip of a 120000 video this reports 30000.
     */
    private final void dispatchSeekProgress() {
        MoveListener moveListener = this.moveListener;
        if (moveListener != null) {
            moveListener.onProgressChanged((long) ((((float) this.videoDuration) * this.progressLineView.getTranslationX()) / this.bitmapWidth));
        }
    }

    /**
     * Runs from the posted task in setClipRange, after the strip has been measured, and recomputes
     * the offsets and window size from the real strip width.
     */
    private static final void layoutSelection(CompressBitmapLayout layout, long duration) {
        layout.bitmapWidth = layout.bitmapView.getWidth();
        // Uses integer arithmetic that truncates before the result is stored as a float; clipStart
        // 45000 on a 600 px strip of a 120000 video gives 225. The caller never posts this with a
        // duration of 0.
        layout.leftOffset = layout.clipStart * layout.bitmapWidth / layout.videoDuration;
        layout.progressLineView.setTranslationX(layout.leftOffset);
        layout.rightOffset = layout.bitmapWidth - layout.clipEnd * layout.bitmapWidth / layout.videoDuration;
        // For example, a 600 px strip with a duration of 120000 gets a 300 px window, and one with
        // a duration of 30000 gets the full 600 px.
        ViewGroup.LayoutParams layoutParams = layout.selectAreaView.getLayoutParams();
        // the selection window spans one minute of the video, or the whole video when shorter
        layoutParams.width = (int) ((layout.bitmapWidth * Math.min(60000L, duration)) / duration);
        layout.selectAreaView.setLayoutParams(layoutParams);
        layout.selectAreaView.setTranslationX(layout.leftOffset);
        layout.leftClipView.setTranslationX(layout.selectAreaView.getTranslationX());
        layout.rightClipView.setTranslationX(layout.selectAreaView.getTranslationX() + layoutParams.width + ViewDimens.INSTANCE.getCompressClipViewWidth());
        layout.invalidate();
    }

    // bits of mask choose the default value for attributeSet (2) and defStyleAttr (4)
    public CompressBitmapLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CompressBitmapLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attributeSet and sets defStyleAttr to 0.
        this(context, attributeSet, 0, 4, null);
    }

    public CompressBitmapLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.shadowPaint = new Paint();
        this.framePaint = new Paint();
        this.leftShadowRect = new Rect();
        this.frameRect = new Rect();
        setWillNotDraw(false);
        this.shadowPaint.setColor(context.getResources().getColor(Colors.edit_clip_shadow_color, null));
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.framePaint.setColor(context.getResources().getColor(Colors.white, null));
        this.framePaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setColor(context.getResources().getColor(Colors.edit_clip_shadow_color, null));
        this.shadowPaint.setStyle(Paint.Style.FILL);
        // The dimension resource replaces the 6 px field default.
        this.progressBarWidth = context.getResources().getDimensionPixelSize(DimenRes.compress_clip_frame_progressbar_width);
    }

    public final int getRightShadowEnd() {
        return this.rightShadowEnd;
    }

    public final void setRightShadowEnd(int rightShadowEnd) {
        this.rightShadowEnd = rightShadowEnd;
    }

    public final int getRightShadowStart() {
        return this.rightShadowStart;
    }

    public final void setRightShadowStart(int rightShadowStart) {
        this.rightShadowStart = rightShadowStart;
    }

    public final void setMoveLister(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shading and frame bars appear on top of them.
        super.dispatchDraw(canvas);
        // Falls back to the measured strip width when no layout pass has set bitmapWidth yet.
        if (this.bitmapWidth == 0) {
            this.bitmapWidth = this.bitmapView.getWidth();
        }
        this.leftShadowStart = ViewDimens.INSTANCE.getCompressClipViewWidth();
        this.leftShadowEnd = (int) this.selectAreaView.getTranslationX();
        if (this.leftShadowEnd > this.leftShadowStart) {
            // The left shading runs from the end of the left handle to the start of the window and
            // overlaps it by 2 px.
            this.leftShadowRect.set(this.leftShadowStart, 0, this.leftShadowEnd + 2, getHeight());
            canvas.drawRect(this.leftShadowRect, this.shadowPaint);
        }
        // The right shading starts after the left handle, the window and the right handle; with 20
        // px handles, a 300 px window and leftOffset 100 it starts at 420 and ends at 20 + 600 =
        // 620.
        this.rightShadowStart = ViewDimens.INSTANCE.getCompressClipViewWidth() + this.selectAreaView.getWidth() + ViewDimens.INSTANCE.getCompressClipViewWidth() + ((int) this.leftOffset);
        this.rightShadowEnd = ViewDimens.INSTANCE.getCompressClipViewWidth() + this.bitmapWidth;
        Log.e(TAG, "selectAreaView.width=" + this.selectAreaView.getWidth() + ",EditV=" + ViewDimens.INSTANCE.getCompressClipViewWidth() + ",mlf=" + this.leftOffset + ",rightShadowStart=" + this.rightShadowStart);
        if (this.rightShadowEnd > this.rightShadowStart) {
            this.leftShadowRect.set(this.rightShadowStart, 0, this.rightShadowEnd, getHeight());
            canvas.drawRect(this.leftShadowRect, this.shadowPaint);
        }
        // frame lines along the top and bottom edges of the selection
        int left = ((int) (this.leftOffset + this.leftClipView.getWidth())) - 2;
        // The bars extend 2 px beyond each side of the window and are 6 px tall, one at the top
        // edge and one at the bottom edge.
        int right = this.selectAreaView.getWidth() + left + 4;
        this.frameRect.set(left, 0, right, 6);
        canvas.drawRect(this.frameRect, this.framePaint);
        this.frameRect.set(left, getHeight() - 6, right, getHeight());
        canvas.drawRect(this.frameRect, this.framePaint);
        Log.e(TAG, "mBitmapViewWidth=" + this.bitmapWidth + ",leftShadowEnd=" + this.leftShadowEnd + ",leftShadowStart=" + this.leftShadowStart + ",rightShadowEnd =" + this.rightShadowEnd + ",rightShadowStart=" + this.rightShadowStart);
    }

    @Override
    protected void onFinishInflate() {
        // The child views must be found here before setClipRange, setProgress or any drag runs,
        // since all of them use these fields.
        super.onFinishInflate();
        this.leftClipView = findViewById(ViewIds.compress_edit_left_move);
        this.rightClipView = findViewById(ViewIds.compress_edit_right_move);
        this.bitmapView = findViewById(ViewIds.compress_edit_item_view);
        this.progressLineView = findViewById(ViewIds.clip_play_progress);
        this.selectAreaView = findViewById(ViewIds.compress_select_area);
        // The empty click listeners make the four views clickable, which is what lets them keep
        // receiving move events after the touch listeners return false on the down event.
        final View.OnClickListener void_clickListener = v -> consumeClick(v);
        this.leftClipView.setOnClickListener(void_clickListener);
        this.rightClipView.setOnClickListener(void_clickListener);
        this.progressLineView.setOnClickListener(void_clickListener);
        this.selectAreaView.setOnClickListener(void_clickListener);
        this.progressLineView.setOnTouchListener(this.progressLineTouchListener);
        this.selectAreaView.setOnTouchListener(this.selectAreaTouchListener);
        // Both handles share the window's listener, so dragging a handle moves the whole window
        // and never changes its width.
        this.leftClipView.setOnTouchListener(this.selectAreaTouchListener);
        this.rightClipView.setOnTouchListener(this.selectAreaTouchListener);
    }

    private static final void consumeClick(View view) {
    }

    public final void setClipRange(long clipStart, long clipEnd, long duration) {
        // A duration of 0 is ignored, because every offset below divides by it.
        if (duration == 0) {
            return;
        }
        this.clipStart = clipStart;
        // The end is capped one minute past the start, matching the window width that
        // layoutSelection sets.
        this.clipEnd = Math.min(clipEnd, clipStart + 60000);
        this.videoDuration = duration;
        // bitmapWidth may still be 0 on the first call, which leaves these offsets at 0 until the
        // posted layoutSelection recomputes them.
        this.leftOffset = this.clipStart * this.bitmapWidth / this.videoDuration;
        this.leftClipView.setTranslationX(this.leftOffset);
        this.progressLineView.setTranslationX(this.leftOffset);
        this.rightOffset = this.bitmapWidth - this.clipEnd * this.bitmapWidth / this.videoDuration;
        this.rightClipView.setTranslationX(-this.rightOffset);
        // The task is posted to the strip's queue so that it runs after the pending layout, when
        // the strip's width is known.
        this.bitmapView.post(new Runnable() {
            @Override
            public final void run() {
                layoutSelection(CompressBitmapLayout.this, duration);
            }
        });
        invalidate();
    }

    private final void dispatchRangeChanged() {
        // No range is reported until the strip width is known.
        if (this.bitmapWidth == 0) {
            return;
        }
        // Maps the window's left edge back to time; leftOffset 150 on a 600 px strip of a 120000
        // video gives 30000.
        this.clipStart = (long) ((this.videoDuration * this.leftOffset) / this.bitmapWidth);
        // The end comes from the window's right edge only when start + 60000 would pass the
        // duration; with a duration of 70000 and a start of 20000, 80000 is too far, so the pixel
        // position is used.
        long tmpClipEnd = (long) ((this.videoDuration * (this.bitmapWidth - this.rightOffset)) / this.bitmapWidth);
        // the range ends one minute after its start when the video is long enough
        if (this.clipStart + 60000 <= this.videoDuration) {
            tmpClipEnd = this.clipStart + 60000;
        }
        this.clipEnd = tmpClipEnd;
        MoveListener moveListener = this.moveListener;
        if (moveListener != null) {
            moveListener.onRangeChanged(this.clipStart, this.clipEnd);
        }
    }

    public final int getMProgressBarWidth() {
        return this.progressBarWidth;
    }

    public final void setMProgressBarWidth(int progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
    }

    public final long getMVideoDuration() {
        return this.videoDuration;
    }

    public final void setMVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public interface MoveListener {
        void onProgressChanged(long progress);

        void onRangeChanged(long start, long end);
    }

    /**
     * Maps time to pixels as bitmapWidth * progress / duration; 30000 of 120000 on a 600 px strip
     * gives 150. A seek moves the line anywhere, but playback updates move it only when the new
     * position is past the left handle.
     */
    public final void setProgress(boolean seekTo, long progress) {
        float newTranX = this.bitmapWidth * 1.0f * progress / this.videoDuration;
        Log.i(TAG, "progressLineView.translationX =" + this.progressLineView.getTranslationX() + ",newTranX=" + newTranX);
        if (seekTo) {
            this.progressLineView.setTranslationX(newTranX);
            return;
        }
        if (newTranX > this.leftClipView.getTranslationX()) {
            this.progressLineView.setTranslationX(newTranX);
        }
    }
}
