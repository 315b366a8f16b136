package sticker.handle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;

import doodle.StickerView;

/** An eraser stroke: along its path it paints the picture as it was, so the marks under it go. */
public class EraseShape extends HandwriteShape {
    private Bitmap sourceBitmap;
    private float scaleFactor = 1f;

    public EraseShape(StickerView stickerView) {
        super(stickerView);
        if (stickerView != null) {
            float fit = stickerView.getFitCenterScale();
            setPenSize(stickerView.getErasePenSize() / (fit > 0 ? fit : 1f));
            sourceBitmap = stickerView.getBitmap();
        }
    }

    /** The picture to paint back; by default the one in the view. */
    public EraseShape setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        return this;
    }

    /** From the canvas's units to the source's pixels. */
    public EraseShape setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        return this;
    }

    @Override
    protected void drawBody(Canvas canvas) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setScale(scaleFactor, scaleFactor);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
        paint.setShader(null);
    }
}
