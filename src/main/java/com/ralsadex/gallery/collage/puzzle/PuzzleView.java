/*
 * The pieces list runs parallel to the layout's areas: piece i fills area i, and addBitmap appends
 * in that order until the areas run out. layoutPiece turns an area's fractions of the view into a
 * pixel rect and a centre-crop matrix. relayout runs it again after a size or border change, which
 * also undoes any drag. The selected piece and its index change together in select and are cleared
 * together whenever the pieces are cleared. The callback hears of each change to the photo list,
 * the selection and the replace path.
 */
package com.ralsadex.gallery.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsadex.gallery.collage.border.Border;

import app.fileop.FileOp;
import puzzlelayout.PuzzleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage view over the layout engine (whose stand-in is in stubs/puzzlelayout): lays one
 * piece per area of the layout, each picture centre-cropped into its area, with the inner
 * and outer borders as gaps in the border colour. A tap selects a piece (its path becomes the
 * replace path), a drag moves the selected picture. Saving draws the collage into a bitmap and
 * hands it to SavePuzzleTask.
 */
public class PuzzleView extends View {

    public interface Callback {
        void onPhotoListChanged(List<String> photoList);

        void onPieceSelected(PuzzlePiece piece, int index);

        void onReplacePathChanged(String replacePath);
    }

    public interface SaveListener {
        void onSuccess();

        void onFailure(boolean insufficientStorage);
    }

    /**
     * The index of a piece is also the index of its area in puzzleLayout.
     */
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private PuzzleLayout puzzleLayout;
    private Callback callback;
    private PuzzlePiece handlingPiece;
    /**
     * -1 means no piece is selected, paired with a null handlingPiece.
     */
    private int handlingPiecePosition = -1;
    private String replacePath;
    private int inBorderWidth;
    private int outBorderWidth;
    private int borderColor = Color.WHITE;
    private int selectedBorderColor = Color.BLUE;
    private boolean needDrawBorder;
    private boolean needDrawOuterBorder;
    private boolean moveLineEnable;
    private float extraSize;
    /**
     * The last touch point: each move translates by the distance since the previous event, then
     * stores the new point.
     */
    private float downX;
    private float downY;
    /**
     * True once a gesture has dragged a picture, so its ACTION_UP does not also select.
     */
    private boolean moved;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        // The old pieces are dropped because their areas belong to the old layout; the caller has
        // to add the pictures again.
        pieces.clear();
        handlingPiece = null;
        handlingPiecePosition = -1;
        requestLayout();
        invalidate();
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public void addBitmap(Bitmap bitmap, String path) {
        // Pictures beyond the area count are ignored: in a four-area layout a fifth addBitmap
        // returns without a change.
        if (puzzleLayout == null || pieces.size() >= puzzleLayout.getAreaCount()) {
            return;
        }
        // The piece starts with an empty rect and a fresh matrix, which layoutPiece fills right
        // away; onSizeChanged lays every piece out again once the view's size is known.
        PuzzlePiece piece = new PuzzlePiece(new BitmapDrawable(getResources(), bitmap),
                new Border(new RectF()), new Matrix());
        piece.setBitmap(bitmap);
        piece.setTag(path);
        pieces.add(piece);
        layoutPiece(pieces.size() - 1);
        invalidate();
        notifyPhotoList();
    }

    public void setBitmaps(List<Bitmap> bitmaps, List<String> paths) {
        pieces.clear();
        handlingPiece = null;
        handlingPiecePosition = -1;
        // Bitmaps and paths are paired by index, and each addBitmap tells the callback of the
        // photo list, once per picture.
        for (int i = 0; i < bitmaps.size(); i++) {
            addBitmap(bitmaps.get(i), paths.get(i));
        }
    }

    /** Puts the picture into the selected piece; without one nothing changes. */
    public void replaceBitmap(Bitmap bitmap, String path) {
        if (handlingPiece == null) {
            return;
        }
        // The new picture is laid out again, so it gets a fresh centre-crop and any drag of the
        // old one is lost.
        handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
        handlingPiece.setBitmap(bitmap);
        handlingPiece.setTag(path);
        int index = pieces.indexOf(handlingPiece);
        if (index >= 0) {
            layoutPiece(index);
        }
        // Clearing the replace path also tells the callback, with null.
        setReplacePath(null);
        invalidate();
        notifyPhotoList();
    }

    /**
     * One entry per piece in area order, so a picture used twice appears twice.
     */
    public List<Bitmap> getAllBitmapInPuzzleLayout() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (PuzzlePiece piece : pieces) {
            bitmaps.add(piece.getBitmap());
        }
        return bitmaps;
    }

    /** The distinct paths shown, in the order of their first piece. */
    public ArrayList<String> getPhotoList() {
        ArrayList<String> paths = new ArrayList<>();
        for (PuzzlePiece piece : pieces) {
            // For pieces with paths a, b, a the list is [a, b]; pieces without a tag are skipped.
            if (piece.getTag() != null && !paths.contains(piece.getTag())) {
                paths.add(piece.getTag());
            }
        }
        return paths;
    }

    public PuzzlePiece getHandingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        // Only the piece changes: the position and the drawing stay as they were until the next
        // invalidate.
        handlingPiece = piece;
    }

    public void setHandlingPiecePosition(int position) {
        handlingPiecePosition = position;
        // An index outside the list stores the position but keeps the previous piece.
        if (position >= 0 && position < pieces.size()) {
            handlingPiece = pieces.get(position);
        }
    }

    public String getReplacePath() {
        return replacePath;
    }

    public void setReplacePath(String path) {
        replacePath = path;
        // The callback hears every change, clearing included.
        if (callback != null) {
            callback.onReplacePathChanged(path);
        }
    }

    public void setInBorderWidth(int width) {
        inBorderWidth = width;
        // Border widths change the rects, so every piece is laid out and cropped again; a colour
        // change below only needs a redraw.
        relayout();
    }

    public void setOutBorderWidth(int width) {
        outBorderWidth = width;
        relayout();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
        invalidate();
    }

    public void setNeedDrawBorder(boolean need) {
        needDrawBorder = need;
        relayout();
    }

    public void setNeedDrawOuterBorder(boolean need) {
        needDrawOuterBorder = need;
        relayout();
    }

    public void setMoveLineEnable(boolean enable) {
        moveLineEnable = enable;
    }

    public void setExtraSize(float size) {
        extraSize = size;
    }

    public void reset() {
        // Clears without telling the callback about the photo list.
        pieces.clear();
        handlingPiece = null;
        handlingPiecePosition = -1;
        invalidate();
    }

    public void release() {
        reset();
        callback = null;
    }

    /** Draws the collage without the selection into a bitmap and saves it as a JPEG. */
    public void save(FileOp publisher, File file, SaveListener listener) {
        PuzzlePiece selected = handlingPiece;
        // The selection is hidden during the draw so its outline stays out of the saved picture,
        // and it is restored afterwards.
        handlingPiece = null;
        // Each side is at least 1 pixel because Bitmap.createBitmap rejects a zero size, as in a
        // view that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingPiece = selected;
        new SavePuzzleTask(publisher, file, bitmap, 90, listener).execute();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole view is filled with the border colour first; the gaps between the clipped
        // pieces then show it as the borders.
        canvas.drawColor(borderColor);
        for (PuzzlePiece piece : pieces) {
            canvas.save();
            // The clip keeps a dragged or enlarged picture inside its own area.
            canvas.clipRect(piece.getBorder().getRect());
            piece.draw(canvas, paint);
            canvas.restore();
        }
        if (handlingPiece != null) {
            // Drawn after all the pieces, so the outline of the selected piece lies on top of its
            // neighbours.
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(4f);
            stroke.setColor(selectedBorderColor);
            canvas.drawRect(handlingPiece.getBorder().getRect(), stroke);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag moves the selected picture only while the previous touch point lies
                // within that piece, as containsPoint decides; touching any other piece moves
                // nothing.
                if (handlingPiece != null && handlingPiece.containsPoint(downX, downY)) {
                    handlingPiece.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    downX = event.getX();
                    downY = event.getY();
                    moved = true;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that did not drag is a tap and selects the piece under its end point.
                if (!moved) {
                    select(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(float x, float y) {
        // Picks the first piece in list order whose containsPoint accepts the point; a tap outside
        // every piece keeps the current selection.
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.containsPoint(x, y)) {
                handlingPiece = piece;
                handlingPiecePosition = i;
                setReplacePath(piece.getTag());
                if (callback != null) {
                    callback.onPieceSelected(piece, i);
                }
                invalidate();
                return;
            }
        }
    }

    private void notifyPhotoList() {
        if (callback != null) {
            callback.onPhotoListChanged(getPhotoList());
        }
    }

    private void relayout() {
        for (int i = 0; i < pieces.size(); i++) {
            layoutPiece(i);
        }
        invalidate();
    }

    /** The area in view pixels, less the outer border and half the inner one, the picture centre-cropped into it. */
    private void layoutPiece(int index) {
        // Example: a 1000×800 view, outer border 20, inner 10 (half is 5), area (0, 0, 0.5, 1): w
        // = 960, h = 760, and the rect is (25, 25, 495, 775), 470×750.
        RectF unit = puzzleLayout.getArea(index);
        float outer = needDrawOuterBorder ? outBorderWidth : 0;
        // Each side takes half the inner width, so two neighbouring areas leave one full inner
        // width between them.
        float inner = needDrawBorder ? inBorderWidth / 2f : 0;
        float w = getWidth() - 2 * outer;
        float h = getHeight() - 2 * outer;
        RectF rect = new RectF(outer + unit.left * w + inner, outer + unit.top * h + inner,
                outer + unit.right * w - inner, outer + unit.bottom * h - inner);
        PuzzlePiece piece = pieces.get(index);
        piece.setBorder(new Border(rect));
        // The larger ratio covers the whole rect: a 1000×500 picture in the 470×750 rect gets
        // max(0.47, 1.5) = 1.5, so 1500×750.
        float scale = Math.max(rect.width() / piece.getWidth(), rect.height() / piece.getHeight());
        Matrix matrix = piece.getMatrix();
        // setScale resets the matrix, dropping any earlier drag.
        matrix.setScale(scale, scale);
        // Centres the overflow: in the example x is 25 + (470 − 1500) / 2 = −490 and y is 25, so
        // the sides are cropped evenly.
        matrix.postTranslate(rect.left + (rect.width() - piece.getWidth() * scale) / 2f,
                rect.top + (rect.height() - piece.getHeight() * scale) / 2f);
        piece.setScale(scale);
    }
}
