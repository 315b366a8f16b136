/*
 * Draws a saving screen over a memory: a darkened, blurred copy of a supplied bitmap fills the
 * view, the sharp bitmap shows through a centered frame, and a white stroke traces the frame
 * outline in proportion to save progress. setBitmap produces the blurred copy, onSizeChanged lays
 * out the frame and its outline path from the sizes chosen in init, and setSaveProgress and
 * setComplete request redraws. Drawing happens only while both bitmaps exist and are unrecycled,
 * so recycleBitmaps blanks the view. The sharp bitmap is drawn with frameRect as both source and
 * destination, so it is expected in the view's own pixel coordinates.
 */
package com.ralsadex.gallery.quanovia.preview.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.LogUtils;

public class SaveMemoryView extends View {
    /**
     * Scale applied to each side before blurring. 0.2 turns a 1080 by 1920 bitmap into 216 by 384,
     * and stretching that back over the view enlarges the blur.
     */
    private static float blurScale = 0.2f;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private Canvas canvas;
    private Path framePath;
    /**
     * Share of the frame outline to stroke, normally 0 to 1, set through setSaveProgress.
     */
    private float saveProgress;
    private int strokeWidth;
    private PathMeasure pathMeasure;
    private Path segmentPath;
    /**
     * Outer bounds of the frame in view coordinates. The sharp bitmap is copied only through this
     * rectangle.
     */
    private Rect frameRect;
    private Rect innerRect;
    private Bitmap bitmap;
    /**
     * Distance from the top of the view to the frame, computed in init from the action bar and
     * status bar heights.
     */
    private int topOffset;
    private View backgroundView;
    private Bitmap blurredBitmap;
    Rect blurSrcRect;
    Rect blurDstRect;
    private boolean complete;

    public SaveMemoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaveMemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns a new, smaller, blurred and darkened bitmap, or null when the source is missing or
     * recycled. The caller's bitmap is only read.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        source = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * blurScale),
                Math.round(source.getHeight() * blurScale), false);
        // Output bitmap of the scaled size, which receives the blur result.
        Bitmap blurBitmap = Bitmap.createBitmap(source);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation src = Allocation.createFromBitmap(rs, source);  //分配内存
        Allocation dst = Allocation.createFromBitmap(rs, blurBitmap); //分配内存
        blurScript.setRadius(10f);  //设置模糊半径
        blurScript.setInput(src);   //设置输入
        blurScript.forEach(dst);    //输出结果保存到输出分配内存中
        dst.copyTo(blurBitmap);
        src.destroy();
        dst.destroy();
        blurScript.destroy();
        rs.destroy();

        Canvas canvas = new Canvas(blurBitmap);
        // A black wash at alpha 0x80 out of 0xFF darkens the whole blurred image.
        canvas.drawARGB(0x80, 0, 0, 0);

        return blurBitmap;
    }

    private void init() {
        frameRect = new Rect();
        innerRect = new Rect();

        // Orientation at construction fixes the frame: portrait uses 240 by 427 dp placed 28 dp
        // below the bars, landscape uses 320 by 170 dp directly below them.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewWidth = DisplayUtils.dpToPx(getContext(), 240);
            viewHeight = DisplayUtils.dpToPx(getContext(), 427);
            topOffset = DisplayUtils.getActionBarHeight(getContext()) + DisplayUtils.getStatusBarHeight(getContext())
                    + DisplayUtils.dpToPx(getContext(), 28);
        } else {
            viewWidth = DisplayUtils.dpToPx(getContext(), 320);
            viewHeight = DisplayUtils.dpToPx(getContext(), 170);
            topOffset = DisplayUtils.getActionBarHeight(getContext()) + DisplayUtils.getStatusBarHeight(getContext());
        }

        paint = new Paint();
        saveProgress = 0;
        strokeWidth = DisplayUtils.dpToPx(getContext(), 4);
        framePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        canvas = new Canvas();
        blurSrcRect = new Rect();
        blurDstRect = new Rect();
    }

    /**
     * Enables the view's drawing cache and returns that cache bitmap itself rather than a separate
     * copy, or null for a null view.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    private Bitmap getBitmap() {
        return captureView(backgroundView);
    }

    /**
     * After both bitmaps are recycled and cleared, onDraw draws nothing until setBitmap supplies a
     * new bitmap.
     */
    public void recycleBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless both the sharp and the blurred bitmap are present and
        // unrecycled.
        if (blurredBitmap != null && !blurredBitmap.isRecycled() && bitmap != null && !bitmap.isRecycled()) {
            LogUtils.log("SaveMemoryView", "bitmap is not null");
            canvas.save();
            Rect blurRectSrc = new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            Rect blurRectDst = new Rect(0, 0, getWidth(), getHeight());
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#000000"));
            // The opaque black fill gives SRC_IN a fully covered destination, so the blurred
            // bitmap, stretched from its small size to the whole view, replaces it wherever the
            // bitmap is opaque.
            canvas.drawRect(blurRectDst, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(blurredBitmap, blurRectSrc, blurRectDst, paint);
            paint.setXfermode(null);
            canvas.restore();

            // Copies the sharp bitmap only inside frameRect, using the same rectangle for source
            // and destination.
            canvas.drawBitmap(bitmap, frameRect, frameRect, paint);

            // Outline length to stroke: a 600 by 1000 px path (perimeter 3200) at progress 0.25
            // gives 800 px, measured clockwise from the path's top-left corner.
            int length = (int) (pathMeasure.getLength() * saveProgress);
            pathMeasure.getSegment(0, length, segmentPath, true);
            // Once complete is set, the outline is no longer stroked, leaving only the blurred
            // background and the framed bitmap.
            if (!complete) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(Color.parseColor("#FFFFFFFF"));
                canvas.drawPath(segmentPath, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the frame horizontally: with w 1080 and viewWidth 720, l is 180 and r is 900.
        // Its top is fixed at topOffset.
        int l = (w - viewWidth) / 2;
        int r = (w + viewWidth) / 2;
        int t = topOffset;
        int b = t + viewHeight;
        frameRect.set(l, t, r, b);
        // Inset by half the stroke width so a stroke centered on the outline stays inside
        // frameRect. For example, a 12 px stroke insets each side by 6.
        innerRect.set(l + strokeWidth / 2, t + strokeWidth / 2, r - strokeWidth / 2, b - strokeWidth / 2);

        framePath.reset();
        framePath.addRect(l + strokeWidth / 2, t + strokeWidth / 2, r - strokeWidth / 2, b - strokeWidth / 2, Path.Direction.CW);
        // Measuring the path as closed makes getLength cover the full perimeter that onDraw scales
        // by saveProgress.
        pathMeasure.setPath(framePath, true);
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    /**
     * Stores the bitmap and derives the blurred copy from it. The blur rectangles take the view's
     * size at call time, which is 0 by 0 before layout, and no redraw is requested here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            LogUtils.log("SaveMemoryView", "bitmap != null");
            Log.d("SaveMemoryView","setBitmap: mBitmap.getWidth = "+this.bitmap.getWidth());
            Log.d("SaveMemoryView","setBitmap: mBitmap.getHeight = "+this.bitmap.getHeight());
            blurredBitmap = blurBitmap(getContext(), this.bitmap);
            if(blurredBitmap != null) {
                blurSrcRect.set(0,0, blurredBitmap.getWidth(),blurredBitmap.getHeight());
                blurDstRect.set(0,0, getWidth(),getHeight());
            }
        }
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        // postInvalidate lets completion and progress be reported from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setSaveProgress(float saveProgress) {
        this.saveProgress = saveProgress;
        postInvalidate();
    }

}
