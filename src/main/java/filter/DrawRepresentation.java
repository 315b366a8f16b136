/*
 * Draws a list of DoodleItem elements onto the given bitmap in place, scaling from the canvas size
 * they were recorded at to the bitmap's width. Erase shapes read pixels from a private copy of the
 * source made in attachSource. release recycles that copy and each MosaicShape's cached bitmap.
 * apply needs setCanvasSize to have been called first. Extra elements are only stored and returned
 * here; apply does not draw them.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Size;

import java.util.LinkedList;
import java.util.List;

import app.cache.BitmapCache;
import doodle.DoodleItem;
import sticker.handle.MosaicShape;
import sticker.handle.EraseShape;

public class DrawRepresentation extends Representation {

    private List<DoodleItem> elements;
    private List<DoodleItem> extraElements;
    /**
     * Mutable ARGB_8888 copy of the bitmap passed to attachSource; null until then.
     */
    private Bitmap source;

    /**
     * Initialised to -1 here; nothing in this class reads it afterwards.
     */
    private int selectedIndex;

    /**
     * The size of current editing canvas
     */
    private Size canvasSize;

    private int activeIndex;


    public DrawRepresentation(String name, String description) {
        super(name,description);
        this.elements = new LinkedList<>();
        this.extraElements = new LinkedList<>();
        this.selectedIndex = -1;
        this.activeIndex = -1;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A zero-sized bitmap or canvas returns the input unchanged, which also keeps the scale
        // below finite.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || canvasSize.getWidth() == 0 || canvasSize.getHeight() == 0) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // One factor, taken from the widths, is used for both axes; e.g. a 2000 px bitmap and a
        // 1000 px canvas give a scale of 2.
        float scale = bitmap.getWidth() * 1.0f / canvasSize.getWidth();
        canvas.scale(scale, scale);
        for (int i = 0; i < elements.size(); i++) {
            DoodleItem element = elements.get(i);
            if (element instanceof EraseShape) {
                EraseShape eraseShape = (EraseShape) element;
                // Erase shapes get the source copy and the inverse factor, 0.5 in that example.
                eraseShape.setSourceBitmap(source).setScaleFactor(1 / scale);
                element.draw(canvas);
            } else {
                element.draw(canvas);
            }
        }
        canvas.restore();
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * {@inheritDoc}
     * Recycles the source copy and the bitmaps cached by {@link MosaicShape#getCachedBitmap()}.
     */
    @Override
    public void release(Bitmap lastResult) {
        // The base hook runs first; this override then frees only bitmaps this object holds.
        super.release(lastResult);
        if (BitmapCache.isValid(source)) {
            source.recycle();
        }
        for (DoodleItem element : elements) {
            if (element instanceof MosaicShape) {
                MosaicShape cachedBitmapElement = (MosaicShape) element;
                Bitmap bitmap = cachedBitmapElement.getCachedBitmap();
                if (BitmapCache.isValid(bitmap)) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void attachSource(Bitmap bitmap) {
        super.attachSource(bitmap);
        if (BitmapCache.isValid(bitmap)) {
            // A separate copy keeps the pixels that erase shapes read apart from later drawing
            // into the input bitmap.
            this.source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * Appends to the existing list and returns this, so the call can be chained with
     * setCanvasSize.
     */
    public DrawRepresentation addElements(List<DoodleItem> elements){
        this.elements.addAll(elements);
        return this;
    }

    public void addExtraElements(List<DoodleItem> extraElements) {
        this.extraElements.addAll(extraElements);
    }

    public List<DoodleItem> getElements() {
        return elements;
    }

    public List<DoodleItem> getExtraElements() {
        return extraElements;
    }

    public boolean isEmpty() {
        return this.elements.isEmpty();
    }

    public DrawRepresentation setCanvasSize(Size canvasSize) {
        this.canvasSize = new Size(canvasSize.getWidth(), canvasSize.getHeight());
        return this;
    }
}
