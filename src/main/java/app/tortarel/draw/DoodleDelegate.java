/*
 * Draws freehand strokes with a round-capped red brush. On detach it hands the finished stroke to
 * the DrawController as a Doodle DrawStroke. Replaying a stroke first switches the controller to
 * the doodle tool, and fitting the image without a transform reset returns the brush to red.
 */
package app.tortarel.draw;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.ralsadex.gallery.tortarel.base.AbstractDrawDelegate;

public class DoodleDelegate extends AbstractDrawDelegate<DrawStroke, DrawController> {
    public DoodleDelegate(DrawController controller) {
        super(controller);
    }

    @Override
    protected void onDetach() {
        // The path and paint are copied so that later drawing with the live ones leaves the
        // submitted stroke unchanged.
        DrawStroke drawStroke = new DrawStroke();
        drawStroke.setType(DrawStroke.StrokeType.Doodle);
        drawStroke.setPath(new Path(path));
        drawStroke.setPaint(new Paint(paint));
        base.submitAction(drawStroke);
    }

    @Override
    protected void initPaint(Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // ✅ 设置颜色为红色（RGB: 红色为 0xFFFF0000）
        paint.setColor(Color.RED);
        // ✅ 给画笔加模糊效果
        paint.setMaskFilter(new BlurMaskFilter(0.2f, BlurMaskFilter.Blur.SOLID));
        paint.setAlpha(255);
    }

    @Override
    public void applyOperation(DrawStroke drawStroke) {
        base.selectDoodleTool();
        super.applyOperation(drawStroke);
    }

    @Override
    public void fitImage(boolean animated, boolean resetTransform) {
        super.fitImage(animated, resetTransform);
        // Reset the paint color to red
        if (!resetTransform) {
            paint.setColor(Color.RED);
        }

    }
}
