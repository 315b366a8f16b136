/*
 * Plays a Movie scaled uniformly to fit the screen and centred in it, falling back to the parent
 * image view when no movie is set. setGifMovie stores the movie and calls updateLayout, which
 * computes the scale, places the view with layout() and margins, and schedules a redraw. onDraw
 * picks the frame from time elapsed since the first draw and reschedules itself every 100 ms, so
 * the animation keeps running while the view is drawn. Screen size is held in static fields and
 * read once, from the first instance's Activity.
 */
package com.ralsadex.gallery.drm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralsadex.gallery.daltevel.view.PreScaleImageView;

public class GifView extends PreScaleImageView {
	private static int screenHeight = 0;
    private static int screenWidth = 0;

    private long startTime;
    private int scaledWidth;
    private int scaledHeight;
    private float scale = 1f;

    private Movie movie;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    private void initScreenSize(Context context) {
        // Movie frames are drawn on a software layer because hardware-accelerated canvases do not
        // reliably render Movie.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The static size is measured only on the first instance; the context must be an Activity
        // or the cast throws ClassCastException.
        if (screenHeight == 0) {
            WindowManager wm = ((Activity) context).getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }
    }

    public void updateLayout() {
        if (movie != null) {
            // Example: screen 1080x1920, movie 540x480 gives scale min(1920/480=4, 1080/540=2)=2,
            // so 1080x960, with left 0 and top (1920-960)/2=480.
            scale = Math.min((float) screenHeight / movie.height(),
                    (float) screenWidth / movie.width());
            scaledWidth = (int) (scale * movie.width());
            scaledHeight = (int) (scale * movie.height());

            int left = (screenWidth - scaledWidth) / 2;
            int top = (screenHeight - scaledHeight) / 2;
            layout(left, top, left + scaledWidth, top + scaledHeight);

            // The parent must be a RelativeLayout or this cast throws; equal margins on opposite
            // sides keep the movie centred.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.setMargins(left, top, left, top);
            setLayoutParams(params);

            postInvalidateDelayed(500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();

        // A zero startTime marks the first draw, so playback time counts from when the view is
        // first drawn.
        if (0 == startTime) {
            startTime = now;
        }

        if (null != movie) {
            int duration = movie.duration();
            // A zero duration, such as a single-frame image, skips setTime and avoids the modulo
            // by zero.
            if (duration > 0) {
                // Example: duration 1000 ms and 2350 ms elapsed selects frame time 350, looping
                // the animation.
                int relTime = (int) ((now - startTime) % duration);
                movie.setTime(relTime);
            }

            // Scaling the canvas lets the movie draw at its own size yet fill scaledWidth by
            // scaledHeight.
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            postInvalidateDelayed(100);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // changed is always passed as true, so the parent redoes its layout work on every pass.
        super.onLayout(true, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
        	// While a movie is set, the size from updateLayout wins and the parent's measure specs
        	// are ignored.
        	setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
    	super.setAdjustViewBounds(adjustViewBounds);
        if (adjustViewBounds) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    public void setGifMovie(Movie movie) {
        this.movie = movie;
        // A null movie skips the layout work, and onDraw then falls back to the parent's drawing.
        updateLayout();
    }
}
