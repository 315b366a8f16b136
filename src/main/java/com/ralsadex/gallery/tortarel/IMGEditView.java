/*
 * A custom view that draws imageBitmap through imageMatrix and lets an attached EditViewDelegate
 * draw a background, draw on top, fit the image and handle touches. attachEditor gives the
 * delegate this view and its handler before calling onAttached. onLayout sets canvasBounds to the
 * padded content box and asks the editor to fit the image when the layout edges change or an image
 * has been set. The first fit gets false, and every later one gets true. The bitmaps and matrices
 * are held here for the delegate to read and replace.
 */
package com.ralsadex.gallery.tortarel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.EditViewDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import app.resources2.ColorRes2;
import app.resources2.Dimen;

/**
 * Draws the image bitmap through imageMatrix and hands touch events and extra drawing to the
 * attached EditViewDelegate.
 */
public class IMGEditView extends View {

    /**
     * True once an image bitmap has been set on this IMGEditView
     */
    protected boolean imageSet = false;

    /**
     * True once the editor has been notified of a layout
     */
    protected boolean needsUpdate = false;

    /**
     * 图片显示的Bound
     */
    private RectF canvasBounds;
    /**
     * 初始化Bound
     */
    private RectF initialBitmapBounds;

    /**
     * lastBottom starts at MAX_VALUE, so the first layout always passes the taller-bottom check
     * and then differs from it, which forces a first fit.
     */
    private int lastBottom = Integer.MAX_VALUE;
    private int lastTop = 0;
    private int lastLeft;
    private int lastRight = 0;

    /**
     * 图片显示的Bitmap
     */
    private Bitmap imageBitmap;
    /**
     * 编辑中的Bitmap
     */
    private Bitmap editingBitmap;
    /**
     * 原始图片
     */
    private Bitmap originalBitmap;

    /**
     * 矩阵 : 负责图片和view的大小变换操作
     */
    private Matrix imageMatrix;

    /**
     * Only held and handed out through getShaderLocalMatrix; onDraw does not use it.
     */
    private final Matrix shaderMatrix;

    /**
     * Bound to the looper of the thread that builds the view, and passed to the editor for posting
     * work.
     */
    private Handler handler;

    private Paint paint;

    @VisibleForTesting
    EditViewDelegate editor = null;

    public IMGEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        shaderMatrix = new Matrix();
        canvasBounds = new RectF();
        initialBitmapBounds = new RectF();
        handler = new Handler();
        // Bitmap filtering and anti-aliasing smooth the image when imageMatrix scales it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // Drops any background from XML before the plain color is applied.
        setBackground(null);
        setBackgroundColor(getResources().getColor(ColorRes2.canvas_background_color));
    }

    /**
     * 给editor设置当前的EditView，并关联到当前视图
     */
    public void attachEditor(EditViewDelegate editor) {
        // The view and handler are set before onAttached, so the delegate can use them inside that
        // call.
        editor.setEditView(this);
        editor.setHandler(handler);
        this.editor = editor;
        editor.onAttached();
    }

    public RectF getCanvasBounds() {
        return canvasBounds;
    }

    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }


    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public RectF getInitialBitmapBounds() {
        return initialBitmapBounds;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Matrix getShaderLocalMatrix() {
        return shaderMatrix;
    }

    /**
     * 在图片位图上绘制边框。
     */
    private void drawBorder() {
        // 创建一个画布，画布中的任何绘制动作都是绘制到位图imageBitmap上。
        Canvas canvas = new Canvas(imageBitmap);
        // 获取画布的剪切区域边界Rect区域，方便正确进行画笔绘制区域计算。
        Rect border = canvas.getClipBounds();
        // 创建新画笔Paint
        Paint paint = new Paint();
        // 设置画笔颜色（0xe3e3e3）
        paint.setColor(0xe3e3e3);
        // 设置后续绘制图形的风格（绘制出来的是空心图形，即去除中间填充的效果）
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔宽度
        paint.setStrokeWidth(getResources().getDimensionPixelSize(Dimen.base_edit_view_border));

        // 使用画笔paint，绘制一个空心矩形。
        canvas.drawRect(border, paint);
    }

    /**
     * 通知编辑器布局已变化
     */
    private void notifyEditorLayout() {
        if (editor != null) {
            editor.fitImage(needsUpdate, false);
        }

        // Set even with no editor, so only the first notification passes false to fitImage.
        needsUpdate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Saving the count lets restoreToCount undo any saves the delegate leaves open.
        int sc = canvas.getSaveCount();
        if (editor != null) {
            editor.drawBackground(canvas);
        }

        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            // 绘制已存在的位图
            canvas.drawBitmap(imageBitmap, imageMatrix, paint);

            // drawBorder paints into imageBitmap itself, so the bitmap must be mutable
            // (Canvas(Bitmap) rejects immutable ones), and the border shows from the next frame.
            drawBorder();
        }

        if (editor != null) {
            editor.onDraw(canvas);
        }

        canvas.restoreToCount(sc);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 底部比上次更大时不处理
        if (lastBottom < bottom) {
            return;
        }
        // && binds tighter than ||, so a refit also happens when an image was set while
        // needsUpdate is still false. Example: when bottom shrinks from 1920 to 1200, the view
        // refits; a later bottom of 1920 returns early before the edges are stored, so it keeps
        // being skipped until bottom is 1200 or less.
        if (lastBottom != bottom || lastTop != top
                || lastLeft != left || lastRight != right
                || imageSet && !needsUpdate) {
            ScreenLog.logDebug("onLayout:changed:" + changed);

            // The padded box is kept in its own locals, so the stored last values stay in the
            // parent's coordinates. With a padding of 16 and left 0, lastLeft stays 0.
            int boundsLeft = getPaddingLeft();
            int boundsTop = getPaddingTop();
            int boundsRight = getWidth() - getPaddingRight();
            int boundsBottom = getHeight() - getPaddingBottom();
            // canvasBounds is in the view's own coordinates, not the parent's.
            canvasBounds.set(boundsLeft, boundsTop, boundsRight, boundsBottom);

            notifyEditorLayout();
        }
        lastBottom = bottom;
        lastTop = top;
        lastLeft = left;
        lastRight = right;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs for its default handling, but the result is only the editor's answer,
        // and it is false with no editor.
        super.onTouchEvent(event);
        return editor != null && editor.onTouchEvent(event);
    }

    public void setEditingBitmap(Bitmap editingBitmap) {
        this.editingBitmap = editingBitmap;
    }

    public void setImageBitmap(Bitmap bm) {
        imageBitmap = bm;
        if (imageBitmap == null) {
            // Only right and bottom are set, so left and top keep their starting value of 0 and a
            // null bitmap gives empty bounds.
            initialBitmapBounds.right = 0f;
            initialBitmapBounds.bottom = 0f;
        } else {
            initialBitmapBounds.right = imageBitmap.getWidth();  // 此处 left ： 0 ，top ： 0
            initialBitmapBounds.bottom = imageBitmap.getHeight();
        }

        // Set even for a null bitmap, which lets the next onLayout refit while needsUpdate is
        // false.
        imageSet = true;
    }

    public void setImageMatrix(Matrix imageMatrix) {
        // The Matrix is stored by reference, so later changes to it by the delegate show on the
        // next draw.
        this.imageMatrix = imageMatrix;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }
}
