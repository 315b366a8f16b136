/*
 * Base for delegates that work on an IMGEditView for a ToolDelegate. It caches the tool's edit
 * view and context at construction and gives subclasses guarded access to the view's bitmaps,
 * matrix, bounds and the handler. Each guarded accessor calls checkInstalled first, so it throws
 * IllegalStateException while no edit view is set. setEditView can replace or clear the view
 * later. Subclasses supply drawing, touch handling, fitting and action replay.
 */
package com.ralsadex.gallery.tortarel.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.ralsadex.gallery.tortarel.IMGEditView;

import app.tortarel.action.ActionBase;

public abstract class EditViewDelegate<C extends ToolDelegate, A extends ActionBase> {
    protected final C base;
    private IMGEditView editView;
    private Handler handler;
    protected final Context context;

    /**
     * Called from ToolDelegate's constructor through createDelegate, after the tool's editorView
     * and context are set, so base.getEditView() can answer here.
     */
    EditViewDelegate(C base) {
        this.base = base;
        this.editView = base.getEditView();
        this.context = base.getContext();
    }

    private void checkInstalled() {

        if (editView == null)

            throw new IllegalStateException("Current delegate is not installed.");

    }

    protected void onDetach() {

    }

    /** Called once the delegate is attached to its edit view. */
    public void onAttached() {
    }


    public void drawBackground(Canvas canvas) {

    }

    public abstract void onDraw(Canvas canvas);

    protected final RectF getCanvasBounds() {
        checkInstalled();
        return editView.getCanvasBounds();
    }

    protected final IMGEditView getEditView() {
        checkInstalled();
        return editView;
    }

    protected final Handler getHandler() {
        checkInstalled();
        // Returns whatever setHandler stored; checkInstalled tests only the edit view.
        return handler;
    }

    protected final Bitmap getImageBitmap() {
        checkInstalled();
        return editView.getImageBitmap();
    }

    protected final Matrix getImageMatrix() {
        checkInstalled();
        return editView.getImageMatrix();
    }

    protected final RectF getInitialBounds() {
        checkInstalled();
        return editView.getInitialBitmapBounds();
    }

    protected final Bitmap getOriginalBitmap() {
        checkInstalled();
        return editView.getOriginalBitmap();
    }

    protected final void invalidateView() {
        checkInstalled();
        editView.invalidate();
    }

    public final void fitImageInstant() {
        // Fits without animation and without notifying onAdjustFinished listeners.
        fitImage(false, false);
    }

    public abstract void fitImage(boolean animated, boolean listenFinish);

    public void resetMatrix() {
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void applyOperation(A action);

    public void resetEditingBitmap() {
        // Sets the edit view's current image bitmap again as its editing bitmap.
        setEditingBitmap(getImageBitmap());
    }

    public void setEditView(IMGEditView editView) {
        this.editView = editView;
    }

    protected final void setEditingBitmap(Bitmap bitmap) {
        checkInstalled();
        editView.setEditingBitmap(bitmap);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected final void setImageBitmap(Bitmap bitmap) {
        checkInstalled();
        editView.setImageBitmap(bitmap);
    }

    /**
     * Package-private, so within this package only code such as the animated setImageMatrix$
     * changes the view's matrix.
     */
    final void setImageMatrix(Matrix matrix) {
        checkInstalled();
        editView.setImageMatrix(matrix);
    }

}
