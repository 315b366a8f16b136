/*
 * Draws the ImageView's bitmap clipped to a rounded rectangle inside the padding. onLayout
 * computes the padded content rectangle. onDraw then paints a white rounded rectangle there and
 * draws the bitmap over it with SRC_IN, so only the part overlapping that shape stays. Drawables
 * that are not usable bitmaps fall back to plain ImageView drawing.
 */
package com.ralsadex.gallery.data.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ralsadex.gallery.utils.DisplayUtils;

import app.resources.drawable.StyleableIds;

public class CustomMemoryView extends ImageView {
    private Paint paint;

    /**
     * Corner radius in pixels, taken from the corner attribute, or from
     * DisplayUtils.dpToPx(context, 8.0F) when the attribute is absent.
     */
    private int cornerRadius;
    private RectF roundRect;
    private Rect contentRect;
    private Rect bitmapRect;
    private Xfermode xferMode;

    public CustomMemoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMemoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        roundRect = new RectF();
        contentRect = new Rect();
        bitmapRect = new Rect();
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.CustomMemoryView);
        cornerRadius = ta.getDimensionPixelSize(StyleableIds.CustomMemoryView_corner, DisplayUtils.dpToPx(context, 8.0F));
        ta.recycle();
        // A software layer gives the view its own offscreen buffer, so the SRC_IN step in onDraw
        // composites against what this view has drawn.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        // Null, recycled or zero-sized bitmaps, and drawables that are not BitmapDrawable, take
        // the ImageView path with no rounding.
        boolean isValid = (bitmap != null) && (!bitmap.isRecycled()) && (bitmap.getWidth() != 0) && (bitmap.getHeight() != 0);
        if (!isValid) {
            super.onDraw(canvas);
        } else {
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int count = canvas.save();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
            paint.setXfermode(xferMode);
            // The whole bitmap is scaled into contentRect, so the scale type and image matrix do
            // not apply on this path; SRC_IN keeps only pixels that fall on the white rounded
            // shape.
            canvas.drawBitmap(bitmap, bitmapRect, contentRect, paint);
            // Clears the xfermode along with the other settings, so the next onDraw's
            // drawRoundRect is not itself drawn with SRC_IN.
            paint.reset();
            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 200x100 view with 10 px padding on every side gives (10, 10, 190, 90); until
        // the first layout both rects are empty.
        contentRect.set(this.getPaddingLeft(), this.getPaddingTop(),
                this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
        roundRect.set(contentRect);
    }
}
