package sticker.handle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import doodle.StickerView;

/** A mosaic stroke: along its path it paints the mosaic made from the picture. */
public class MosaicShape extends HandwriteShape {
    private Bitmap mosaicBitmap;

    public MosaicShape(StickerView stickerView) {
        super(stickerView);
    }

    public void setMosaicBitmap(Bitmap mosaicBitmap) {
        this.mosaicBitmap = mosaicBitmap;
    }

    /**
     * The element keeps no raster cache of its own: the mosaic it paints is the doodle view's,
     * shared with later strokes and kept for the save, so neither dropping (BaseShape's setCacheBitmap
     * keeps nothing) nor recycling the cache touches it.
     */
    public Bitmap getCachedBitmap() {
        return null;
    }

    @Override
    protected void drawBody(Canvas canvas) {
        if (mosaicBitmap == null || mosaicBitmap.isRecycled()) {
            return;
        }
        paint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        paint.setShader(null);
    }
}
