package com.ralsadex.gallery.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The cast controller's time bar: the played part of a video over its whole length, with the played
 * and total times at the two ends.
 */
public class TimeBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private final int textWidth;
    private boolean scrubbing;
    private int progress;
    private int duration;

    public TimeBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = (int) (4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textWidth = (int) textPaint.measureText("00:00:00") + barHeight * 2;
    }

    public void setScrubbing(boolean scrubbing) {
        this.scrubbing = scrubbing;
    }

    /** Height the bar asks for: the time text with a bar's height around it. */
    public int getPreferredHeight() {
        return (int) (textPaint.getTextSize() + 2 * barHeight);
    }

    public int getBarHeight() {
        return barHeight;
    }

    /** Width of the bar alone, the times at its ends left out. */
    public int getTimeBarWidth() {
        return Math.max(1, getWidth() - 2 * textWidth);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(boolean fromUser, int pst, int progress, int duration) {
        this.progress = Math.max(0, Math.min(progress, duration));
        this.duration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() / 2;
        int start = textWidth;
        int width = getTimeBarWidth();
        barPaint.setColor(0x66FFFFFF);
        canvas.drawRect(start, y - barHeight / 2f, start + width, y + barHeight / 2f, barPaint);
        barPaint.setColor(scrubbing ? 0xFF42A5F5 : Color.WHITE);
        float played = duration > 0 ? width * (float) progress / duration : 0;
        canvas.drawRect(start, y - barHeight / 2f, start + played, y + barHeight / 2f, barPaint);
        float base = y + textPaint.getTextSize() / 3;
        canvas.drawText(format(progress), barHeight, base, textPaint);
        canvas.drawText(format(duration), start + width + barHeight, base, textPaint);
    }

    private static String format(int ms) {
        int s = ms / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format("%02d:%02d", s / 60, s % 60);
    }
}
