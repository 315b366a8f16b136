/*
 * Paints soft drop shadows piece by piece: drawCorner fills an arc segment with a radial gradient,
 * and drawEdge fills a strip with a linear gradient, each under a caller-supplied matrix. Every
 * gradient fades one base color through the three alphas set by setBaseColor, and the darkest of
 * these also goes to the paint that getShadowPaint returns. Both draw methods change the RectF
 * they are given, so the caller's rectangle no longer holds its old values afterward.
 */
package app.shadow;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;
import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo({LIBRARY, LIBRARY_GROUP})
public class ShadowPainter {

    // Shared by all instances and overwritten on every draw call; the linear stops put the mid
    // color halfway.
    private static final int[] linearColors = new int[] {0, 0, 0};
    private static final float[] linearStops = new float[] {0f, .5f, 1f};

    // Filled on each corner call; stops 1 and 2 are recomputed from the shadow size every time.
    private static final int[] radialColors = new int[4];
    private static final float[] radialStops = new float[] {0f, 0f, .5f, 1f};

    // Reused for every non-negative sweep and rewound before each use.
    private final Path cornerPath = new Path();

    private final Paint edgeShadowPaint;
    private final Paint cornerShadowPaint;
    private final Paint shadowPaint = new Paint();
    private Paint edgePaint = new Paint();
    private int lightShadowColor;
    private int midShadowColor;
    private int darkShadowColor;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    // edgeShadowPaint copies cornerShadowPaint, so both get the dither flag and the fill style.
    public ShadowPainter(int shadowBaseColor) {
        setBaseColor(shadowBaseColor);
        edgePaint.setColor(Color.TRANSPARENT);

        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    // With a non-negative sweep, the wedge of the original bounds is kept as a path, the bounds
    // grow outward by cornerShadowSize, and the gradient runs dark to light outward; clipping out
    // the wedge leaves only the ring outside the shape. A negative sweep skips the path and the
    // growth, reverses the colors and does not clip. A radius of 0 or less draws nothing.
    public void drawCorner(@NonNull Canvas canvas,
                           @Nullable Matrix matrix,
                           @NonNull RectF bounds,
                           int cornerShadowSize,
                           float startAngle,
                           float sweepAngle) {
        boolean negative = sweepAngle < 0;
        Path shadowPath = cornerPath;

        if (negative) {
            radialColors[0] = 0;
            radialColors[1] = lightShadowColor;
            radialColors[2] = midShadowColor;
            radialColors[3] = darkShadowColor;
        } else {
            shadowPath.rewind();
            shadowPath.moveTo(bounds.centerX(), bounds.centerY());
            shadowPath.arcTo(bounds, startAngle, sweepAngle);
            shadowPath.close();

            bounds.inset(-cornerShadowSize, -cornerShadowSize);
            radialColors[0] = 0;
            radialColors[1] = darkShadowColor;
            radialColors[2] = midShadowColor;
            radialColors[3] = lightShadowColor;
        }

        float radius = bounds.width() / 2f;
        if (radius <= 0) {
            return;
        }
        // For example, bounds 40 wide give radius 20, and a size of 8 gives realStop 1 − 8/20 =
        // 0.6 and a mid stop of 0.6 + 0.4/2 = 0.8, so the shadow covers the outer 40% of the
        // radius.
        float realStop = 1 - cornerShadowSize / radius;
        radialStops[1] = realStop;
        radialStops[2] = realStop + (1 - realStop) / 2;
        cornerShadowPaint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(),
                radius, radialColors, radialStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        if (!negative) {
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, edgePaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
        canvas.restore();
    }

    public void drawEdge(@NonNull Canvas canvas,
                         @Nullable Matrix matrix,
                         @NonNull RectF bounds,
                         int edgeShadowSize) {
        // The net effect moves the top up by edgeShadowSize and keeps the bottom, e.g. top 100 and
        // bottom 110 with size 8 become top 92 and bottom 110; the gradient goes light at the top
        // to dark at the bottom.
        bounds.bottom += edgeShadowSize;
        bounds.offset(0, -edgeShadowSize);

        linearColors[0] = lightShadowColor;
        linearColors[1] = midShadowColor;
        linearColors[2] = darkShadowColor;

        edgeShadowPaint.setShader(
                new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                        linearColors, linearStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, edgeShadowPaint);
        canvas.restore();
    }

    @NonNull
    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public void setBaseColor(int baseColor) {
        // Alphas 0x44, 0x14 and 0 give dark, mid and transparent forms of the base, e.g. black
        // gives 0x44000000, 0x14000000 and 0.
        darkShadowColor = ColorUtils.setAlphaComponent(baseColor, 0x44);
        midShadowColor = ColorUtils.setAlphaComponent(baseColor, 0x14);
        lightShadowColor = ColorUtils.setAlphaComponent(baseColor, 0);
        shadowPaint.setColor(darkShadowColor);
    }
}
