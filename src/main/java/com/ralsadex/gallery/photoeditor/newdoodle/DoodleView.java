package com.ralsadex.gallery.photoeditor.newdoodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralsadex.gallery.photoeditor.ui.view.ZoomImageView;

import app.annotation.AnnotationTool;
import app.DisplayUtils;
import doodle.DoodleItem;
import doodle.PaintDecorator;
import doodle.StickerView;
import filter.DrawRepresentation;
import geometry.RectUtils;
import geometry.ViewMode;
import gesture.GestureHandler;
import app.image.BitmapManager;
import listeners.ViewCallback;
import log.Logger;
import app.paint.SquareCapPaint;
import app.resources2.DrawableRes2;
import app.resources2.StringRes2;
import sticker.handle.MosaicShape;
import sticker.handle.EraseShape;
import app.toast.LocaleStringHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 *
 * 涂鸦输入模块控件
 *
 */
public class DoodleView extends FrameLayout implements StickerView {

    private static final String TAGNAME = "DoodleView";

    /**
     * Draws every item except the selected one, in image coordinates clipped to the image size,
     * but only while foreground-only mode is off.
     */
    private class BackGroundView extends View {
        public BackGroundView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!onlyUseForeGround) {
                canvas.save();
                canvas.translate(getTransX(), getTransY());
                canvas.scale(getScale(), getScale());
                canvas.clipRect(0, 0, zoomImageView.getSize().getWidth(), zoomImageView.getSize().getHeight());
                for (DoodleItem item : doodleItems) {
                    if (item == selectedDoodleItem) {
                        continue;
                    }
                    item.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Draws the stroke in progress and then the selected item over everything. In foreground-only
     * mode it also draws the committed items, skipping the current and selected ones so neither is
     * painted twice.
     */
    private class ForeGroundView extends View {
        public ForeGroundView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (onlyUseForeGround) {
                canvas.save();
                canvas.translate(getTransX(), getTransY());
                canvas.scale(getScale(), getScale());
                canvas.clipRect(0, 0, zoomImageView.getSize().getWidth(), zoomImageView.getSize().getHeight());
                for (DoodleItem item : doodleItems) {
                    if (item == selectedDoodleItem) {
                        continue;
                    }
                    if (item == currentDoodleItem) {
                        continue;
                    }
                    item.draw(canvas);
                }
                canvas.restore();
            }
            if (currentDoodleItem != null) {
                canvas.save();
                canvas.translate(getTransX(), getTransY());
                canvas.scale(getScale(), getScale());
                canvas.clipRect(0, 0, zoomImageView.getSize().getWidth(), zoomImageView.getSize().getHeight());
                currentDoodleItem.draw(canvas);
                canvas.restore();
            }

            // The selected item is drawn last and without the image clip, so it sits above all
            // others and its parts past the image edge stay visible.
            if (selectedDoodleItem != null) {
                canvas.save();
                canvas.translate(getTransX(), getTransY());
                canvas.scale(getScale(), getScale());
                selectedDoodleItem.draw(canvas);
                canvas.restore();
            }
        }
    }

    private BackGroundView backGroundView;
    private ForeGroundView foreGroundView;

    private GestureHandler doodleGestureDetector;
    private ZoomImageView zoomImageView;

    /**
     * Screen coordinates of the gesture's down point; every onTouchMove call receives them,
     * converted to image coordinates, as the stroke origin.
     */
    private float touchDownX, touchDownY;

    /**
     * Items in drawing order, bottom first; undo pops from the end, and hit-testing walks the list
     * backwards so the topmost item wins.
     */
    private List<DoodleItem> doodleItems = new LinkedList<>();
    /**
     * Item being drawn by the current drag. It is set in onScrollStart and cleared on scroll end,
     * on undo, or when a second finger abandons an eraser stroke.
     */
    private DoodleItem currentDoodleItem;
    private DoodleItem selectedDoodleItem;

    private Bitmap scaleBitmap;
    private Bitmap rotateBitmap;
    private Bitmap deleteBitmap;
    private Bitmap mosaicBitmap;

    /**
     * Previous drag position in screen pixels; -1 means unset, so the first move after
     * resetTouchPoint has a zero delta.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    private int penColor = Color.RED;
    private float penSize = 15;
    private float erasePenSize = 15;
    private PaintDecorator doodlePen = new SquareCapPaint();
    private AnnotationTool doodleItemCategory = AnnotationTool.HANDWRITE;
    private ShapeFactory doodleItemFactory = new ShapeFactory();

    private Paint borderPaint = new Paint();

    private Paint erasePaint = new Paint();
    private Path erasePath = new Path();

    /**
     * Raw coordinates of the latest touch event, used by dispatchDraw to place the eraser loupe.
     */
    private float touchX;
    private float touchY;
    /**
     * Set once a second finger is down; it keeps single-finger moves from reaching the gesture
     * handler until the next down, up or cancel clears it.
     */
    private boolean multiTouch = false;
    /**
     * Items removed by undo, most recent last; cleared when a new item starts, so redo never
     * replays past a fresh edit.
     */
    private List<DoodleItem> redoItems = new LinkedList<>();

    private boolean itemSelectable = true;

    private ViewCallback menuInterface;

    /**
     * Marks the cached mosaic bitmap stale after an item is deleted, undone or cleared; the next
     * mosaic stroke rebuilds it.
     */
    private boolean mosaicDirty = false;

    private boolean showErasePreview = false;
    private boolean clickSelect = true;
    /**
     * When true the background layer draws nothing and the foreground layer draws all items.
     */
    private boolean onlyUseForeGround = false;

    public DoodleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns a copy of the drawable's bitmap for bitmap drawables (their own bitmap is shared with
     * every drawable of the resource, and the caller may recycle what it gets). Vector drawables are
     * rendered into a new ARGB_8888 bitmap at their intrinsic size. Any other drawable type throws.
     */
    public static Bitmap loadBitmapFromDrawable(Context context, @DrawableRes int resId) {
        Drawable sourceDrawable = context.getDrawable(resId);
        if (sourceDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) sourceDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        }
        if (sourceDrawable instanceof VectorDrawable || sourceDrawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(
                    sourceDrawable.getIntrinsicWidth(),
                    sourceDrawable.getIntrinsicHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            // A drawable's bounds start empty, so without this it would draw nothing into the
            // bitmap.
            sourceDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            sourceDrawable.draw(canvas);
            canvas.setBitmap(null);
            return bitmap;
        }

        throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * Reads the horizontal translation from the 3x3 matrix values; getTransX uses it to find the
     * image's left edge on screen.
     */
    private float getMatrixTranslateX(Matrix matrix) {
        float values[] = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    private float getMatrixTranslateY(Matrix matrix) {
        float values[] = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        this.requestDisallowInterceptTouchEvent(false);
        initPaints();

        backGroundView = new BackGroundView(context);
        foreGroundView = new ForeGroundView(context);

        zoomImageView = new ZoomImageView(context);
        // Redraws both layers on every pan or zoom so items stay aligned with the image.
        zoomImageView.setOnChangeListener(() -> {
            invalidateAll();
        });

        // FrameLayout draws children in insertion order, so the image lies at the bottom and the
        // foreground layer on top.
        addView(zoomImageView);
        addView(backGroundView);
        addView(foreGroundView);

        doodleGestureDetector = new GestureHandler(context, new GestureHandler.GestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Rejects a down outside the image's on-screen rectangle, whose right edge is
                // transX plus width times scale; transX 40, width 500 and scale 0.5 give a right
                // edge of 290. Only a down inside records the start point and, for the eraser,
                // shows the loupe.
                float imageViewX = getTransX();
                float imageViewY = getTransY();
                float imageViewRight = getTransX() + zoomImageView.getSize().getWidth() * getScale();
                float imageViewBottom = getTransY() + zoomImageView.getSize().getHeight() * getScale();
                if ((event.getX() < imageViewX) || (event.getX() > imageViewRight)
                        || (event.getY() < imageViewY) || (event.getY() > imageViewBottom)) {
                    Logger.info(TAGNAME, "begin scroll out from the bitmap area, action is invalid");
                    return false;
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (doodleItemCategory == AnnotationTool.ERASE) {
                    showErasePreview = true;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                // move position event
                float currentTouchX = currentEvent.getX();
                float currentTouchY = currentEvent.getY();

                // After resetTouchPoint both last values are -1, so the first move uses the
                // current point as the previous one and moves nothing.
                if (lastTouchX < 0) {
                    lastTouchX = currentTouchX;
                }
                if (lastTouchY < 0) {
                    lastTouchY = currentTouchY;
                }

                float currentX = toDocumentX(currentTouchX);
                float currentY = toDocumentY(currentTouchY);
                float lastX = toDocumentX(lastTouchX);
                float lastY = toDocumentY(lastTouchY);

                // A selected item is edited by the drag; onScrollStart already fixed the mode from
                // the handle the drag began on.
                if (selectedDoodleItem != null) {
                    float posX = selectedDoodleItem.getPosition().x;
                    float posY = selectedDoodleItem.getPosition().y;
                    float rbX = selectedDoodleItem.getPivot().x;
                    float rbY = selectedDoodleItem.getPivot().y;

                    // Rotation takes the angle from the pivot to the finger in degrees, with the y
                    // difference flipped because screen y grows downward, minus the angle of the
                    // bounds' diagonal, atan(height / width). For a square item the diagonal is 45
                    // degrees, so a finger straight right of the pivot gives 0 - 45 = -45.
                    if (selectedDoodleItem.isRotating()) {
                        //rotate
                        float degree = (float) ((Math.atan2(rbY - currentY, currentX - rbX) / (Math.PI * 2)) * 360);
                        float offset = (float) ((Math.atan(selectedDoodleItem.getBounds().height() / selectedDoodleItem.getBounds().width()) / (Math.PI * 2)) * 360);
                        selectedDoodleItem.rotate(degree - offset, currentX, currentY);
                    } else if (selectedDoodleItem.isScaling()) {
                        //scale
                        double oldDistance = Math.hypot(rbX - lastX, rbY - lastY);
                        // The scale factor is the ratio of the finger's new distance from the
                        // pivot to its previous distance; moving from 50 to 60 pixels away turns a
                        // scale of 1.0 into 1.2.
                        float newDistance = (float) (Math.hypot(rbX - currentX, rbY - currentY) / oldDistance);
                        float newScale = selectedDoodleItem.getScale() * newDistance;
                        selectedDoodleItem.setScale(newScale, currentX, currentY);
                    } else {
                        //translate
                        float newPosX = posX + currentX - lastX;
                        // Translation adds the drag delta in image coordinates, so the item
                        // follows the finger at any zoom level.
                        float newPosY = posY + currentY - lastY;
                        selectedDoodleItem.setPosition(newPosX, newPosY);
                    }
                } else {
                    if (currentDoodleItem != null) {
                        // The stroke gets its origin, previous and current points, all in image
                        // coordinates.
                        currentDoodleItem.onTouchMove(toDocumentX(touchDownX), toDocumentY(touchDownY), lastX, lastY, currentX, currentY);
                        if (currentDoodleItem instanceof EraseShape) {
                            showErasePreview = true;
                            invalidate();
                        }
                    }
                }

                // Saved after the item is updated so the next move measures its delta from this
                // point.
                lastTouchX = currentTouchX;
                lastTouchY = currentTouchY;

                foreGroundView.invalidate();
                return true;
            }

            @Override
            public boolean onScrollStart(MotionEvent event) {
                // Applies the same out-of-image test as onDown; a drag starting outside the image
                // is refused.
                float imageViewX = getTransX();
                float imageViewY = getTransY();
                float imageViewRight = getTransX() + zoomImageView.getSize().getWidth() * getScale();
                float imageViewBottom = getTransY() + zoomImageView.getSize().getHeight() * getScale();
                //点击超出图片位置
                if ((event.getX() < imageViewX) || (event.getX() > imageViewRight)
                        || (event.getY() < imageViewY) || (event.getY() > imageViewBottom)) {
                    Logger.info(TAGNAME, "begin scroll out from the bitmap area, action is invalid");
                    return false;
                }

                // With a selection, a drag starting on the rotate handle rotates the item, one
                // starting on the scale handle scales it, and one starting anywhere else moves it
                // in onScroll.
                if (selectedDoodleItem != null) {
                    float currentX = toDocumentX(event.getX(0));
                    float currentY = toDocumentY(event.getY(0));
                    if (selectedDoodleItem.isInRotateArea(currentX, currentY)) {
                        // rotate
                        selectedDoodleItem.setRotating(true);
                    } else if (selectedDoodleItem.isInScaleArea(currentX, currentY)) {
                        // scale
                        selectedDoodleItem.setScaling(true);
                    }
                } else {
                    // The eraser needs the base image, so with none loaded the event is consumed
                    // but no item is made.
                    if ((AnnotationTool.ERASE == doodleItemCategory) && (getBitmap() == null)) {
                        Logger.error(TAGNAME, "getBitmap is null , ignore this event");
                        return true;
                    }

                    DoodleItem newItem = doodleItemFactory.createShape(doodleItemCategory, DoodleView.this);
                    currentDoodleItem = newItem;

                    // An eraser on an empty list is still drawn while dragging but is not stored,
                    // so the redo list stays as it was. Any other new item is appended and empties
                    // the redo list.
                    if (doodleItems.isEmpty() && (currentDoodleItem instanceof EraseShape)) {
                        doodleItems.clear();
                    } else {
                        doodleItems.add(currentDoodleItem);
                        redoItems.clear();
                    }

                    // Every mosaic item shares one cached bitmap, rebuilt only when it is dirty,
                    // missing or recycled. A rebuild clears the bitmap, fills it with the base
                    // image plus every listed item, then passes it with its size to the native
                    // routine. If renderMosaic returns null the event ends there and the item gets
                    // no bitmap.
                    if (newItem instanceof MosaicShape) {
                        if (mosaicDirty || mosaicBitmap == null || mosaicBitmap.isRecycled()) {
                            mosaicDirty = false;
                            mosaicBitmap = BitmapManager.getInstance().getBitmap(true);
                            mosaicBitmap.eraseColor(0);
                            mosaicBitmap = renderMosaic(mosaicBitmap);
                            if (mosaicBitmap == null) {
                                return true;
                            }
                            nativeGetMosaicBitmap(mosaicBitmap, mosaicBitmap.getWidth(), mosaicBitmap.getHeight());
                        }
                        ((MosaicShape) newItem).setMosaicBitmap(mosaicBitmap);
                    }
                    // Notifies the host after the item list changed.
                    if (menuInterface != null) {
                        menuInterface.onRefresh();
                    }
                }

                if (currentDoodleItem instanceof EraseShape) {
                    showErasePreview = true;
                    invalidate();
                }

                // Clears the previous point so the first onScroll of this drag starts with no
                // delta.
                resetTouchPoint();

                return true;
            }

            @Override
            public boolean onScrollEnd(MotionEvent event) {
                // Ending the drag commits the stroke, which already sits in the list, by dropping
                // the current reference. The selected item leaves rotate and scale mode, so the
                // next drag moves it unless it starts on a handle.
                if (currentDoodleItem != null) {
                    if (currentDoodleItem instanceof EraseShape) {
                        invalidate();
                    }
                    currentDoodleItem = null;
                    foreGroundView.invalidate();
                }
                if (selectedDoodleItem != null) {
                    selectedDoodleItem.setScaling(false);
                    selectedDoodleItem.setRotating(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // With tap selection off, taps are consumed and change nothing.
                if (!clickSelect) {
                    return true;
                }
                float currentX = toDocumentX(event.getX(0));
                float currentY = toDocumentY(event.getY(0));
                DoodleItem hitItem = null;

                // A tap on the delete handle removes the selected item outright, without adding it
                // to the redo list, and marks the mosaic cache stale.
                if (selectedDoodleItem != null) {
                    if (selectedDoodleItem.isInDeleteArea(currentX, currentY)) {
                        doodleItems.remove(selectedDoodleItem);
                        selectedDoodleItem = null;
                        mosaicDirty = true;
                    }
                }
                // Walks the list from the end, so the topmost selectable item under the tap wins;
                // nothing is hit while item selection is off.
                ListIterator<DoodleItem> itemListIterator = doodleItems.listIterator(doodleItems.size());
                while (itemListIterator.hasPrevious()) {
                    DoodleItem doodleItem = itemListIterator.previous();
                    if (!itemSelectable || !doodleItem.isSelectable()) {
                        continue;
                    }
                    if (doodleItem.contains(currentX, currentY)) {
                        hitItem = doodleItem;
                        hitItem.setSelected(true);
                        break;
                    }
                }
                // The previous selection is deselected unless the tap hit it again, so tapping the
                // selected item keeps it selected and tapping empty space clears the selection.
                if (selectedDoodleItem != null) {
                    if (hitItem != null) {
                        if (hitItem != selectedDoodleItem) {
                            selectedDoodleItem.setSelected(false);
                        }
                    } else {
                        selectedDoodleItem.setSelected(false);
                    }
                }
                selectedDoodleItem = hitItem;
                refresh();
                return true;
            }
        });
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The border paint reaches items through getBorderPaint. The handle bitmaps are copies
        // owned by this view and are recycled in onDetachedFromWindow.
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.FILL);
        deleteBitmap = loadBitmapFromDrawable(getContext(), DrawableRes2.photoeditor_doodle_delete);
        rotateBitmap = loadBitmapFromDrawable(getContext(), DrawableRes2.photoeditor_doodle_rotate);
        scaleBitmap = loadBitmapFromDrawable(getContext(), DrawableRes2.photoeditor_doodle_scale);
    }

    private void invalidateAll() {
        backGroundView.invalidate();
        foreGroundView.invalidate();
    }

    private void invalidateBackground() {
        backGroundView.invalidate();
    }

    /**
     * Appends the items above the existing ones; null is ignored.
     */
    public void addDoodleItems(List<DoodleItem> items) {
        if (items != null) {
            doodleItems.addAll(items);
        }
    }

    public void addRedoItems(List<DoodleItem> items) {
        if (items != null) {
            redoItems.addAll(items);
        }
    }

    /**
     * Moves the top item to the redo list and drops any in-progress or selected item. Removing a
     * mosaic item marks the mosaic cache stale, since the cache was built with that item drawn in.
     * With an empty list only the reset and redraw happen.
     */
    public StickerView undo() {
        if (doodleItems.size() != 0) {
            DoodleItem lastItem = doodleItems.remove(doodleItems.size() - 1);
            if (lastItem != null) {
                redoItems.add(lastItem);
            }

            if (lastItem instanceof MosaicShape) {
                mosaicDirty = true;
            }
        }

        currentDoodleItem = null;
        if (selectedDoodleItem != null) {
            selectedDoodleItem.setSelected(false);
            selectedDoodleItem = null;
        }

        refresh();
        return this;
    }

    public boolean canUndo() {
        return !doodleItems.isEmpty();
    }

    public boolean canRedo() {
        return !redoItems.isEmpty();
    }

    /**
     * Packs the item list, the redo list as extra elements and the image size into a draw
     * representation named in the user's language and in English. The selection is cleared first
     * so no item is saved in its selected state. Passing true drops every item's cached bitmap
     * before packing.
     */
    public DrawRepresentation saveState(boolean doNotCopyBitmapForPreviewOptimized) {
        DrawRepresentation drawRep = new DrawRepresentation(
                getContext().getString(StringRes2.photoeditor_doodle),
                LocaleStringHelper.getString(Locale.ENGLISH, StringRes2.photoeditor_doodle, getContext())
        );

        if (selectedDoodleItem != null) {
            selectedDoodleItem.setSelected(false);
            selectedDoodleItem = null;
        }

        if (doNotCopyBitmapForPreviewOptimized) {
            for (DoodleItem item : doodleItems) {
                item.setCacheBitmap(null);
            }
        }

        drawRep.addElements(doodleItems);
        drawRep.addExtraElements(redoItems);
        drawRep.setCanvasSize(zoomImageView.getSize());

        return drawRep;
    }

    /**
     * Moves the most recently undone item back to the top of the list; with an empty redo list it
     * only redraws.
     */
    public StickerView redo() {
        if (redoItems.size() != 0) {
            DoodleItem originElement = redoItems.remove(redoItems.size() - 1);
            if (originElement != null) {
                doodleItems.add(originElement);
            }
        }
        refresh();
        return this;
    }

    /**
     * Composites the base image with every item into reusable, or into a new mutable copy of the
     * base image when reusable is missing or recycled. Items are drawn in image pixel coordinates
     * with no view transform. Returns null, leaving reusable untouched, if the base image is
     * missing or recycled.
     */
    public Bitmap renderMosaic(Bitmap reusable) {
        Canvas canvas = new Canvas();
        Bitmap editorBitmap = getBitmap();

        if (editorBitmap == null || editorBitmap.isRecycled()) {
            //base image is invalid
            return null;
        }

        // A fresh copy already holds the base image, so only a reused bitmap needs clearing and
        // redrawing.
        if (reusable == null || reusable.isRecycled()) {
            reusable = editorBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            reusable.eraseColor(0);
            canvas.setBitmap(reusable);
            canvas.drawBitmap(editorBitmap, 0, 0, null);
        }

        canvas.setBitmap(reusable);

        for (DoodleItem item : doodleItems) {
            item.draw(canvas);
        }

        // Detaching leaves the canvas holding no reference to the returned bitmap.
        canvas.setBitmap(null);
        return reusable;
    }

    public void setMosaicDirty(boolean dirty) {
        mosaicDirty = dirty;
    }

    public void refresh() {
        backGroundView.invalidate();
        foreGroundView.invalidate();
    }

    /**
     * Empties both the item list and the redo list, so the clear cannot be undone, and marks the
     * mosaic cache stale.
     */
    public StickerView clearAll() {
        doodleItems.clear();
        redoItems.clear();
        mosaicDirty = true;
        foreGroundView.invalidate();
        backGroundView.invalidate();
        return this;
    }

    public native void nativeGetMosaicBitmap(Bitmap mosaicBitmap, int width, int height);

    /**
     * -1 is the unset marker that onScroll checks.
     */
    public void resetTouchPoint() {
        lastTouchX = -1;
        lastTouchY = -1;
    }

    public DoodleView setBitmap(Bitmap resource) {
        zoomImageView.setBitmap(resource);
        return this;
    }

    public StickerView setErasePenSize(float size) {
        this.erasePenSize = size;
        return this;
    }

    public StickerView setPenColor(int color) {
        this.penColor = color;
        return this;
    }

    public StickerView setPenSize(float size) {
        this.penSize = size;
        return this;
    }

    /**
     * Recolors only the selected item; with none selected it does nothing.
     */
    public void setSelectedItemColor(int color) {
        if (selectedDoodleItem == null) {
            return;
        }
        selectedDoodleItem.setColor(color);
        refresh();
    }

    public void clearSelection() {
        if (selectedDoodleItem != null) {
            selectedDoodleItem.setSelected(false);
            selectedDoodleItem = null;
        }
    }

    /**
     * Converts a screen x to image coordinates by undoing the layers' translate and scale; with
     * transX 40 and scale 2, screen x 240 maps to 100.
     */
    public float toDocumentX(float winX) {
        return (winX - getTransX()) / getScale();
    }

    public float toDocumentY(float winY) {
        return (winY - getTransY()) / getScale();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // When the finger has moved below the view, this whole pass, loupe included, is clipped to
        // the view's bounds. The pooled rect can be released at once because clipRect reads its
        // values immediately.
        if (touchY > getHeight()) {
            Rect rect = RectUtils.getInstance().obtainRect();

            rect.set(0, 0, getWidth(), getHeight());
            canvas.clipRect(rect);
            RectUtils.getInstance().releaseRect(rect);
        }

        super.dispatchDraw(canvas);

        // The loupe has a 62 dp radius, and its center sits 20 dp plus one radius above the
        // finger, so its bottom edge stays 20 dp above the touch point.
        float scale = 2.0f;
        float width = DisplayUtils.dpToPx(getContext(), 62);
        float offsetY = -DisplayUtils.dpToPx(getContext(), 20) - width;
        float cx = touchX + 0;
        float cy = touchY + offsetY;

        if (showErasePreview) {
            erasePaint.setColor(Color.RED);
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setAntiAlias(true);

            // Inside the circle the children are drawn again at twice their size. Translating by
            // the center-to-finger offset and then scaling about the center puts the point under
            // the finger at the loupe's center, and the black fill shows wherever the children
            // leave pixels transparent.
            canvas.save();
            erasePath.reset();
            erasePath.addCircle(cx, cy, width, Path.Direction.CCW);
            canvas.clipPath(erasePath);

            canvas.scale(scale, scale, cx, cy);
            canvas.translate(cx - touchX, cy - touchY);
            canvas.drawColor(0xFF000000);
            super.dispatchDraw(canvas);
            canvas.restore();

            // A thin grey ring outlines the loupe.
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
            erasePaint.setColor(0x99D4D4D4);
            canvas.drawCircle(cx, cy, width, erasePaint);

            erasePaint.setColor(0x26000000);
            erasePaint.setStyle(Paint.Style.FILL);
            erasePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));

            // The eraser uses its own size as the preview radius. Other tools use half the current
            // item's pen size once a stroke exists, and before that the pen size divided by the
            // fit-center scale and halved, so pen size 15 at fit scale 0.5 gives 15. A filled dot
            // at that radius and a white ring at twice it are drawn in screen pixels at the loupe
            // center.
            float previewRadius;
            if (doodleItemCategory == AnnotationTool.ERASE) {
                previewRadius = getErasePenSize();
            } else {
                previewRadius = getPenSize() / getFitCenterScale() / 2;
                DoodleItem doodleItem = currentDoodleItem;
                if (doodleItem != null) {
                    previewRadius = doodleItem.getPenSize() / 2;
                }
            }
            canvas.drawCircle(cx, cy, previewRadius, erasePaint);

            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setColor(0xB2FFFFFF);
            erasePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
            canvas.drawCircle(cx, cy, previewRadius * 2, erasePaint);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handle bitmaps are recycled here, so items must not draw them after the view leaves
        // its window.
        scaleBitmap.recycle();
        rotateBitmap.recycle();
        deleteBitmap.recycle();
    }

    /**
     * Claims every touch so the children never receive events directly; onTouchEvent forwards them
     * to the image view itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps the pointer index bits, so the down and up events of extra fingers never
        // equal these constants and fall to the later branches.
        int action = event.getAction();
        float tx = event.getX();
        float ty = event.getY();
        touchX = tx;
        touchY = ty;
        // Down, up and cancel go to both the image view and the gesture handler and clear the
        // multi-touch flag. The host gets onSelectionChanged(false) on down and
        // onSelectionChanged(true) on up or cancel, and the loupe hides when the finger lifts.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {

            if (action == MotionEvent.ACTION_DOWN) {
                ViewCallback viewCallback = menuInterface;
                if (viewCallback != null) {
                    viewCallback.onSelectionChanged(false);
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                ViewCallback viewCallback = menuInterface;
                if (viewCallback != null) {
                    viewCallback.onSelectionChanged(true);
                }
                showErasePreview = false;
                invalidate();
            }

            multiTouch = false;
            zoomImageView.onTouchEvent(event);
            invalidateBackground();
            doodleGestureDetector.handleTouch(event);

        } else if (event.getPointerCount() > 1) {
            if (currentDoodleItem instanceof EraseShape) {
                currentDoodleItem = null;
                invalidate();
            }
            if (showErasePreview) {
                showErasePreview = false;
                invalidate();
            }

            multiTouch = true;
            zoomImageView.onTouchEvent(event);
        } else if (!multiTouch) {
            doodleGestureDetector.handleTouch(event);
        }

        return true;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect drawing and undo.
     */
    public List<DoodleItem> getAllDoodleItem() {
        return doodleItems;
    }

    @Override
    public Bitmap getBitmap() {
        return zoomImageView.getBitmap();
    }

    @Override
    public Paint getBorderPaint() {
        return borderPaint;
    }

    /**
     * Current zoom relative to the fit-center zoom: 1 while the image is fitted, and 2 when a
     * fitted scale of 0.5 has been zoomed to 1.0.
     */
    public float getCenterScale() {
        Matrix bitmapMatrix = zoomImageView.getBitmapMatrix();
        Matrix originalBitmapMatrix = zoomImageView.getOriginalMatrix();
        return zoomImageView.getMatrixScale(bitmapMatrix) / zoomImageView.getMatrixScale(originalBitmapMatrix);
    }

    public DoodleItem getCurrentDoodleItem() {
        return currentDoodleItem;
    }

    @Override
    public Bitmap getDeleteBitmap() {
        return deleteBitmap;
    }

    @Override
    public PaintDecorator getDoodlePen() {
        return doodlePen;
    }

    @Override
    public float getErasePenSize() {
        return erasePenSize;
    }

    @Override
    public float getFitCenterScale() {
        Matrix originalBitmapMatrix = zoomImageView.getOriginalMatrix();
        return zoomImageView.getMatrixScale(originalBitmapMatrix);
    }

    public Bitmap getMosaicBitmap() {
        return mosaicBitmap;
    }

    @Override
    public int getPenColor() {
        return penColor;
    }

    @Override
    public float getPenSize() {
        return penSize;
    }

    @Override
    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    /**
     * Screen pixels per image pixel, read from the image view's current matrix; every coordinate
     * conversion in this view multiplies or divides by it.
     */
    @Override
    public float getScale() {
        Matrix bitmapMatrix = zoomImageView.getBitmapMatrix();
        return zoomImageView.getMatrixScale(bitmapMatrix);
    }

    @Override
    public Bitmap getScaleBitmap() {
        return scaleBitmap;
    }

    public DoodleItem getSelectedItem() {
        return null;
    }

    public ViewMode getState() {
        return null;
    }

    /**
     * Screen x of the image's left edge, the translation part of the image view's matrix.
     */
    public float getTransX() {
        Matrix bitmapMatrix = zoomImageView.getBitmapMatrix();
        return getMatrixTranslateX(bitmapMatrix);
    }

    public float getTransY() {
        Matrix bitmapMatrix = zoomImageView.getBitmapMatrix();
        return getMatrixTranslateY(bitmapMatrix);
    }

    public void setClickSelect(boolean choose) {
        clickSelect = choose;

    }

    public void setDoodleItemCategory(AnnotationTool category) {
        this.doodleItemCategory = category;
    }

    public void setDoodlePen(PaintDecorator pen) {
        this.doodlePen = pen;
    }

    /**
     * Redraws only on an actual change; while selection is off, taps select nothing.
     */
    public void setItemSelectable(boolean selectable) {
        if (selectable != itemSelectable) {
            itemSelectable = selectable;
            invalidate();
        }
    }

    public void setMenuInterface(ViewCallback anInterface) {
        this.menuInterface = anInterface;
    }

    public void setMosaicBitmap(Bitmap mosaicBitmap) {
        this.mosaicBitmap = mosaicBitmap;
    }

    /**
     * Takes effect on the layers' next draw, since neither layer is invalidated here.
     */
    public void setOnlyUseForeGround(boolean onlyUseForeGround) {
        this.onlyUseForeGround = onlyUseForeGround;
    }

    /**
     * Replaces the selection without changing any item's selected flag or redrawing; the caller
     * handles both.
     */
    public void setSelectedItem(DoodleItem doodleItem) {
        this.selectedDoodleItem = doodleItem;
    }
}
