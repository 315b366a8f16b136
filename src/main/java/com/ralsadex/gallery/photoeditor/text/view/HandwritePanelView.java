/*
 * Records finger strokes as a list of paths and draws them all with one shared paint, so setColor
 * recolors every stroke already drawn. A down event starts a path, and each move inside the view
 * adds a quadratic segment. Leaving the view's bounds ends the stroke, re-entering starts a new
 * one, and up or cancel ends it. getMergedPath combines all strokes into one path centered on the
 * origin.
 */
package com.ralsadex.gallery.photoeditor.text.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.LinkedList;

public class HandwritePanelView extends View {

    /**
     * One path per stroke; getPaths returns this live list, not a copy.
     */
    LinkedList<Path> paths = new LinkedList<>();
    /**
     * Null whenever no stroke is in progress, which makes the next in-bounds move start a new
     * path.
     */
    Path currentPath;
    Paint paint;
    /**
     * Position from the previous event, updated after every event so each move can curve through
     * it.
     */
    float lastX;
    float lastY;
    float downX;
    float downY;
    /**
     * Filled from the drawing rect on the first bounds check only.
     */
    Rect bounds;
    public HandwritePanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandwritePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    
    private void initPaint(){
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(0xffff0000);
        paint.setAntiAlias(true);
    }

    /**
     * Strict comparisons, so a point exactly on an edge counts as outside and ends the stroke.
     */
    private boolean isInside(float x, float y){
        if (bounds == null) {
            bounds = new Rect();
            this.getDrawingRect(bounds);
        }
        return x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom;
    }

    /**
     * A null list is ignored; otherwise the elements are copied into this view's own list, while
     * the Path objects themselves are shared with the caller.
     */
    public void setPaths(LinkedList<Path> paths){
        if (paths == null)
            return;

        this.paths.clear();
        this.paths.addAll(paths);



    }

    public void clear(){
        this.paths.clear();
        invalidate();
    }

    /**
     * Returns null rather than an empty path when there are no strokes.
     */
    public Path getMergedPath(){
        if (this.paths.isEmpty()) {
            return null;
        }
        Path mergedPath = new Path();
        for (Path path : paths) {
            mergedPath.addPath(path);
        }

        RectF bounds = new RectF();
        mergedPath.computeBounds(bounds, true);


        // center the merged path on the origin
        mergedPath.offset(-(bounds.left+bounds.right)/2f, -(bounds.top+bounds.bottom)/2f);
        return mergedPath;
    }

    public LinkedList<Path> getPaths() {
        return paths;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = canvas.getWidth();
        float height = canvas.getHeight();
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Secondary-pointer actions carry extra index bits and match no case, but still update the
        // last position below.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                currentPath = new Path();
                paths.add(currentPath);
                currentPath.moveTo(x, y);
                downX = x;
                downY = y;
            }
                break;
            case MotionEvent.ACTION_MOVE:{
                if (isInside(x, y)) {
                    if (currentPath != null) {
                        // smooth the stroke through the midpoint of the last two points
                        currentPath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                    } else {
                        // The finger came back inside after leaving, so a fresh stroke begins at
                        // this point.
                        currentPath = new Path();
                        paths.add(currentPath);
                        currentPath.moveTo(x, y);
                        downX = x;
                        downY = y;
                    }
                } else {
                    // Moving outside ends the stroke without drawing to the outside point.
                    currentPath = null;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {

                currentPath = null;
            }

                break;
        }

        // Runs for every action so the next move's control point is this event's position.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }
}
