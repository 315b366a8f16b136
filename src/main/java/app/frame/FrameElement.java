package app.frame;

import android.graphics.Bitmap;

import gpu.filter.ImageFilter;
import scene.FrameState;

/** One layer of a frame step: the filter that draws it, its turn/shift/scale and its picture. */
public class FrameElement {
    private final ImageFilter filter;
    private final FrameState coords;
    private final Painter painter;
    private Bitmap bitmap;

    public FrameElement(ImageFilter filter, FrameState coords, Painter painter) {
        this.filter = filter;
        this.coords = coords;
        this.painter = painter;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    public FrameState getCoords() {
        return coords;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
