package app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One tone curve of the curves tool: control points (x right, y down, both 0..1) joined by a natural
 * cubic spline. The identity curve runs from (0, 1) to (1, 0); {@link #getCurveValues} gives the
 * output level (0..1) for 256 input levels.
 */
public class ToneCurve {
    private static final int[] CURVE_COLORS = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE};
    private final List<CurvePoint> points = new ArrayList<>();
    private Drawable indicator;
    private int handleSize;
    private float lineWidth = 3;

    public ToneCurve() {
    }

    public ToneCurve(ToneCurve source) {
        for (CurvePoint p : source.points) {
            points.add(new CurvePoint(p));
        }
        indicator = source.indicator;
        handleSize = source.handleSize;
        lineWidth = source.lineWidth;
    }

    /** The colour a channel's curve is drawn in: 0 all channels, then red, green and blue. */
    public static int getCurveColor(int channel) {
        return CURVE_COLORS[channel];
    }

    public int addPoint(float x, float y) {
        return addPoint(new CurvePoint(x, y));
    }

    /** Inserts the point in x order and returns its index. */
    public int addPoint(CurvePoint point) {
        int i = 0;
        while (i < points.size() && points.get(i).getX() < point.getX()) i++;
        points.add(i, point);
        return i;
    }

    public void deletePoint(int index) {
        points.remove(index);
    }

    public void movePoint(int index, float x, float y) {
        if (index < 0 || index >= points.size()) return;
        points.get(index).set(x, y);
    }

    /** Whether x lies between the point's neighbours, so that moving there keeps the x order. */
    public boolean isPointContained(float x, int index) {
        if (index < 0 || index >= points.size()) return false;
        if (index > 0 && x <= points.get(index - 1).getX()) return false;
        return index == points.size() - 1 || x < points.get(index + 1).getX();
    }

    public CurvePoint getPoint(int index) {
        return points.get(index);
    }

    public int getPointCount() {
        return points.size();
    }

    /** True while every point lies on the identity line y = 1 - x. */
    public boolean isOriginal() {
        for (CurvePoint p : points) {
            if (Math.abs(p.getX() + p.getY() - 1f) > 1e-4f) return false;
        }
        return true;
    }

    public void setIndicator(Drawable indicator, int size) {
        this.indicator = indicator;
        this.handleSize = size;
    }

    public int getHandleSize() {
        return handleSize;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The output level (0..1) for input levels 0..255. */
    public float[] getCurveValues() {
        float[] values = new float[256];
        int n = points.size();
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.get(i).getX();
            ys[i] = 1.0 - points.get(i).getY();
        }
        double[] d2 = SplineSolver.secondDerivatives(xs, ys);
        for (int i = 0; i < 256; i++) {
            double v = SplineSolver.interpolate(xs, ys, d2, i / 255.0);
            values[i] = (float) Math.max(0, Math.min(1, v));
        }
        return values;
    }

    public void draw(Canvas canvas, int color, int width, int height, boolean selected, boolean dragging) {
        float w = width - handleSize;
        float h = height - handleSize;
        float pad = handleSize / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(selected ? color : Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
        float[] values = getCurveValues();
        Path path = new Path();
        for (int i = 0; i < 256; i++) {
            float x = pad + w * i / 255f;
            float y = pad + h * (1 - values[i]);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
        if (selected && indicator != null && !dragging) {
            for (CurvePoint p : points) {
                int cx = (int) (pad + w * p.getX());
                int cy = (int) (pad + h * p.getY());
                indicator.setBounds(cx - handleSize / 2, cy - handleSize / 2, cx + handleSize / 2, cy + handleSize / 2);
                indicator.draw(canvas);
            }
        }
    }
}
