/*
 * Paints strokes that reveal a pixelated copy of the image. The paint's shader is a BitmapShader
 * over a mosaic bitmap built from the image bitmap, so whatever a stroke covers shows the block
 * pattern. Finished strokes go to the DrawController as Mosaic DrawStrokes, and replaying one
 * first switches the controller to the mosaic tool. The shader's local matrix follows the edit
 * view's shader matrix in resetMatrix and rebuildShader.
 */
package app.tortarel.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import androidx.annotation.VisibleForTesting;

import com.ralsadex.gallery.tortarel.base.AbstractDrawDelegate;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

public class MosaicDelegate extends AbstractDrawDelegate<DrawStroke, DrawController> {
    private Bitmap mosaicBitmap;

    @VisibleForTesting
    BitmapShader mosaicShader;

    public MosaicDelegate(DrawController controller) {
        super(controller);
    }

    /**
     * Gives each pixSize-square block the color of its top-left pixel. For example, with width
     * 1000 and radio 0.041, tempInt is 41 and pixSize is 1000 / 41 = 24. For widths below 25,
     * tempInt is 0 and pixSize becomes the full width.
     */
    private Bitmap createMosaicBitmap(Bitmap bitmap, double radio) {
        long startTime = System.currentTimeMillis();
        // 获取处理前图片的宽度和高度，及像素个数
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelsCount = width * height;

        int[] pixels = new int[pixelsCount];
        // 获取图像的所有像素信息
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // 计算处理后马赛克块的边长
        int tempInt = (int) (width * radio);
        int pixSize = tempInt == 0 ? width : (width / tempInt);

        for (int i = 0; i < height; i += pixSize) {
            for (int j = 0; j < width; j += pixSize) {
                // 块左上角点
                int pointPixColor = i * width + j;
                for (int m = 0; m < pixSize; m++) {
                    for (int n = 0; n < pixSize; n++) {
                        int index = ((i + m) * width) + j + n;
                        // The column check stops a block at the right edge from spilling into the
                        // next row, and the index check stops the last row of blocks from running
                        // past the bottom.
                        if (j + n < width && index < pixelsCount) {
                            // 将当前像素的颜色设置为块左上角点的颜色
                            pixels[index] = pixels[pointPixColor];
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long diffTime = endTime - startTime;
        ScreenLog.logInfoTagged("MosaicDelegate", "getMosaicsBitmaps Time:" + diffTime);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDetach() {
        DrawStroke drawStroke = new DrawStroke();
        drawStroke.setType(DrawStroke.StrokeType.Mosaic);
        drawStroke.setPath(new Path(path));
        drawStroke.setPaint(new Paint(paint));
        base.submitAction(drawStroke);
    }

    @Override
    protected void initPaint(Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The mosaic bitmap is computed once and reused, while the shader is recreated each time
        // the paint is set up.
        if (mosaicBitmap == null) {
            mosaicBitmap = createMosaicBitmap(getImageBitmap(), 0.04100000113248825);
        }
        mosaicShader = new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(mosaicShader);
    }

    public void rebuildShader() {
        mosaicBitmap = createMosaicBitmap(getImageBitmap(), 0.04100000113248825);
        mosaicShader = new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Unlike initPaint, this always recomputes the bitmap and gives the new shader the view's
        // shader matrix.
        mosaicShader.setLocalMatrix(getEditView().getShaderLocalMatrix());
        paint.setShader(mosaicShader);
    }

    @Override
    public void applyOperation(DrawStroke drawStroke) {
        // When we start drawing, make sure to show the correct tab/tools
        base.selectMosaicTool();
        super.applyOperation(drawStroke);
    }

    @Override
    public void resetMatrix() {
        super.resetMatrix();
        ScreenLog.logInfoTagged("MosaicDelegate", "onInstall");
        // Requires initPaint to have run first, since mosaicShader is null until then.
        mosaicShader.setLocalMatrix(getEditView().getShaderLocalMatrix());
    }
}
