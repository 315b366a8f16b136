/*
 * Turns groups of strokes into black-on-white masks and blends each mask into the image through
 * ImageProcessor.blend. Each stroke group pairs by index with the Size it was drawn at, so
 * addStrokeGroup and addSize must be called together and in the same order; removeLastGroup drops
 * one of each. apply replays every group in order. applyLastOperation draws only the newest group,
 * and first rejects it by setting status[0] to 404 when the strokes' bounds are too large. blend
 * writes its status code into the shared status array, and getStatus exposes it.
 */
package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.cache.BitmapCache;
import app.image.BitmapManager;
import doodle.DoodleItem;
import filter2.ImageProcessor;
import geometry.RectUtils;
import log.Logger;

public class PaintRepresentation extends Representation {

    /**
     * Each inner list is a copy made in addStrokeGroup, so later changes to the caller's list do
     * not reach it.
     */
    private List<List<DoodleItem>> strokeGroups;
    /**
     * Canvas size for each group, indexed like strokeGroups; apply reads sizes.get(i) for group i.
     */
    private List<Size> sizes;
    // for blend
    private int[] status;

    public PaintRepresentation(String name, String description) {
        super(name,description);
        this.strokeGroups = new ArrayList<>(3);
        this.sizes = new LinkedList<>();
        // A single slot that blend fills as an out parameter with its status code.
        this.status = new int[1];
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // Zero-sized or invalid input returns null.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || !BitmapCache.isValid(bitmap)) {
            return null;
        }
        Bitmap reflected = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflected);
        for (int i = 0; i < strokeGroups.size(); i++) {
            Size size = sizes.get(i);
            // Scales from the group's recorded width to the bitmap width and is used for both
            // axes; e.g. 1080 px recorded and a 4320 px bitmap give 4.
            float scale = bitmap.getWidth() * 1.0f / size.getWidth();
            if (BitmapCache.isValid(bitmap) && BitmapCache.isValid(reflected)) {
                // blend can return a bitmap of another size, so the mask is recreated to match
                // before the next group is drawn.
                if(bitmap.getWidth() != reflected.getWidth() || bitmap.getHeight() != reflected.getHeight()) {
                    reflected.recycle();
                    reflected = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(reflected);
                }
            }
            canvas.save();
            // Cleared to white on each pass so that only the current group's strokes show in
            // black.
            reflected.eraseColor(Color.WHITE);
            canvas.scale(scale, scale);
            List<DoodleItem> group = strokeGroups.get(i);
            for (int j = 0; j < group.size(); j++) {
                DoodleItem element = group.get(j);
                // Forces each item to black whatever colour it was drawn in; this changes the item
                // itself.
                element.setColor(Color.BLACK);
                element.draw(canvas);
            }
            Bitmap blendedBitmap = ImageProcessor.getInstance().blend(bitmap, reflected, status);
            // On a null result the previous bitmap is kept, so this group has no effect.
            if(blendedBitmap == null) {
                Logger.warn("TAG","result bitmap is null");
            } else {
                bitmap = blendedBitmap;
            }
            Logger.debug("TAG","apply status->" + status[0]);
            canvas.restore();
        }
        reflected.recycle();
        canvas.setBitmap(null);

        return bitmap;
    }

    public PaintRepresentation addStrokeGroup(List<DoodleItem> group){
        List<DoodleItem> tmp = new ArrayList<>(group.size());
        tmp.addAll(group);
        this.strokeGroups.add(tmp);
        return this;
    }

    /**
     * Needs at least one group and one size; it draws only the last group into a white mask and
     * blends it once the size checks pass.
     */
    public Bitmap applyLastOperation(Bitmap bitmap){
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0 || this.sizes.get(this.sizes.size()-1).getWidth() == 0 || this.sizes.get(this.sizes.size()-1).getHeight() == 0) {
            return bitmap;
        }

        Bitmap reflected = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(reflected);
        reflected.eraseColor(Color.WHITE);
        // Same width-based factor as in apply, using the last recorded size.
        float scale = reflected.getWidth() * 1.0f / this.sizes.get(this.sizes.size() - 1).getWidth();
        canvas.save();
        canvas.scale(scale, scale);

        List<DoodleItem> group = this.strokeGroups.get(this.strokeGroups.size()-1);

        Path path = new Path();
        path.reset();
        // The widest pen size is tracked because the path bounds cover only the stroke centre
        // lines, not their thickness.
        float maxPenSize = 0;
        for (int j = 0; j < group.size(); j++) {
            DoodleItem element = group.get(j);
            path.addPath(element.getPath());
            float penSize = element.getPenSize();
            if(penSize > maxPenSize) maxPenSize = penSize;
            element.setColor(Color.BLACK);
            element.draw(canvas);
        }
        RectF rectF = new RectF();
        path.computeBounds(rectF, false);
        RectUtils.expandAll(rectF, maxPenSize); // Grow the bounds by the widest stroke
        // Scaling about the centre changes only the size, which is all the checks below use; this
        // turns recorded-canvas units into bitmap pixels.
        RectUtils.scaleAbout(rectF, scale, (rectF.right + rectF.left) / 2, (rectF.bottom + rectF.top) / 2);
        canvas.restore();
        canvas.setBitmap(null);

        Logger.info("TAG", "bitmap status-> width->" + bitmap.getWidth() + ";height->" + bitmap.getHeight() + ";scale ->" + scale);
        Logger.info("TAG", "applyLastOperation status->" + status[0] + "width->" + rectF.width() + ";height->" + rectF.height());

        Rect maxBoundRect = BitmapManager.getInstance().getBoundRect();
        // Rejects a mask whose longest side exceeds the bitmap's shorter side minus 50; e.g. a
        // 1000x800 bitmap allows at most 750 px.
        if(Math.min(bitmap.getWidth(), bitmap.getHeight()) - 50 < Math.max(rectF.width(), rectF.height())) {
            reflected.recycle();
            // 404 in status[0] marks a rejected operation for callers reading getStatus.
            status[0] = 404;
            return null;
        }

        // Both checks below reject a paint area whose longest side is over 512 px: the first when
        // the bound rect is at most 2048 px, the second when it is at least 2048 px.
        float maxImageSide = Math.max(maxBoundRect.width(), maxBoundRect.height()) * 1.0f;
        float maxPaintSide = Math.max(rectF.width(), rectF.height());
        if(maxImageSide <=2048 && maxPaintSide *2 > 1024) {
            reflected.recycle();
            status[0] = 404;
            return null;
        }

        if(maxImageSide >=2048 && maxPaintSide * 4 > 2048) {
            reflected.recycle();
            status[0] = 404;
            return null;
        }
        // Unlike in apply, a null result from blend is returned as it is.
        bitmap = ImageProcessor.getInstance().blend(bitmap, reflected, status);
        reflected.recycle();
        
        return bitmap;
    }

    public int[] getStatus() {
        return status;
    }

    public boolean hasNoStrokes() {
        return this.strokeGroups.isEmpty();
    }

    /**
     * Removes one group and its size together to keep the two lists aligned; throws if either list
     * is empty.
     */
    public void removeLastGroup() {
        this.strokeGroups.remove(this.strokeGroups.size() - 1);
        this.sizes.remove(this.sizes.size() - 1);
    }

    public PaintRepresentation addSize(Size size) {
        this.sizes.add(new Size(size.getWidth(), size.getHeight()));
        return this;
    }
}
