/*
 * Each call copies the YUV bytes into a one-dimensional byte allocation, runs the intrinsic into a
 * width × height RGBA allocation, and copies the result into a new bitmap.
 */
package app.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Converts raw YUV frame data to an ARGB_8888 {@link Bitmap} using the
 * RenderScript YUV-to-RGB intrinsic. The allocations are created on the first
 * call and reused for later frames.
 */
public final class YuvToRgbConverter {
    /**
     * Created once in the constructor and used for every allocation and for the intrinsic.
     */
    private final RenderScript renderScript;
    private final ScriptIntrinsicYuvToRGB yuvToRgb;
    private Type.Builder rgbaTypeBuilder;
    private Allocation inAllocation;
    private Allocation outAllocation;
    private Type.Builder yuvTypeBuilder;

    public YuvToRgbConverter(
            @NonNull Context context) {
        this.renderScript = RenderScript.create(context);
        this.yuvToRgb = ScriptIntrinsicYuvToRGB
                .create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Converts the YUV bytes to a {@link Bitmap} of the given size.
     */
    public final Bitmap convert(byte[] yuvData, int width, int height) {
        Intrinsics.checkNotNullParameter(yuvData, "yuvData");
        // The builder doubles as the first-call flag, so allocation sizes come from the first
        // call's yuvData length, width and height. Later calls reuse them whatever sizes they
        // pass.
        if (yuvTypeBuilder == null) {
            yuvTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript));
            // Input is typed as a flat run of single bytes, one per yuvData element.
            Type.Builder builderX = yuvTypeBuilder.setX(yuvData.length);

            Intrinsics.checkNotNullExpressionValue(builderX, "Builder(mRenderScript, E\u2026ript)).setX(yuvData.size)");

            inAllocation =
                    Allocation.createTyped(renderScript, builderX.create(),
                                                   Allocation.USAGE_SCRIPT);
            rgbaTypeBuilder =
                    new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                            .setX(width)
                            .setY(height);

            outAllocation =
                    Allocation.createTyped(renderScript, rgbaTypeBuilder.create(),
                                                    Allocation.USAGE_SCRIPT);
        }

        // Each call overwrites the shared allocations, so calls must not overlap.
        inAllocation.copyFrom(yuvData);

        yuvToRgb.setInput(inAllocation);
        yuvToRgb.forEach(outAllocation);

        // A new bitmap on every call, owned by the caller.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(width, heig\u2026 Bitmap.Config.ARGB_8888)");

        outAllocation.copyTo(bitmap);
        return bitmap;
    }
}
