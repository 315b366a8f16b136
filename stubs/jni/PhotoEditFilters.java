package jni;

import android.graphics.Bitmap;

/**
 * Stand-in for the native library "jni_photoedit_filters" that the photo editor's filters
 * (com.ralsadex.gallery.photoeditor.filter.ImageFilter*, the doodle mosaic) call through their
 * native methods. No build of that library can be had here, so this class does the same pixel work
 * in Java; under Robolectric the filters' and the mosaic's native methods are bound to it (see the
 * test shadows in src/test/java/jni/NativeFilterShadows.java). Every method
 * changes the ARGB_8888 bitmap in place and keeps alpha.
 */
public final class PhotoEditFilters {
    private PhotoEditFilters() {
    }

    private interface PixelOp {
        /** Gets r, g, b (0..255) in rgb and writes the new values back into it. */
        void apply(float[] rgb);
    }

    private static void forEachPixel(Bitmap bitmap, int width, int height, PixelOp op) {
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            rgb[0] = (c >> 16) & 0xff;
            rgb[1] = (c >> 8) & 0xff;
            rgb[2] = c & 0xff;
            op.apply(rgb);
            px[i] = (c & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
        }
        bitmap.setPixels(px, 0, width, 0, 0, width, height);
    }

    static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    static float luma(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    /** Each channel times 2^(exposure / 100): 100 is one stop brighter, -100 one darker. */
    public static void exposure(Bitmap bitmap, int width, int height, float exposure) {
        final float f = (float) Math.pow(2, exposure / 100.0);
        forEachPixel(bitmap, width, height, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] *= f;
        });
    }

    /** Stretches each channel about mid grey by (100 + contrast) / 100. */
    public static void contrast(Bitmap bitmap, int width, int height, float contrast) {
        final float f = (100f + contrast) / 100f;
        forEachPixel(bitmap, width, height, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] = (rgb[k] - 127.5f) * f + 127.5f;
        });
    }

    /** Mixes each pixel with its grey: factor 0 is grey, 1 unchanged, above 1 more colourful. */
    public static void saturation(Bitmap bitmap, int width, int height, float factor) {
        forEachPixel(bitmap, width, height, rgb -> {
            float l = luma(rgb);
            for (int k = 0; k < 3; k++) rgb[k] = l + (rgb[k] - l) * factor;
        });
    }

    /** Saturation raised by parameter / 100, most where the pixel is least saturated. */
    public static void vibrance(Bitmap bitmap, int width, int height, float parameter) {
        final float amount = parameter / 100f;
        forEachPixel(bitmap, width, height, rgb -> {
            float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
            float min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
            float sat = max == 0 ? 0 : (max - min) / max;
            float f = 1 + amount * (1 - sat);
            float l = luma(rgb);
            for (int k = 0; k < 3; k++) rgb[k] = l + (rgb[k] - l) * f;
        });
    }

    /** Multiplies (r, g, b) by the row-major 3x3 matrix. */
    public static void hue(Bitmap bitmap, int width, int height, float[] m) {
        forEachPixel(bitmap, width, height, rgb -> {
            float r = rgb[0], g = rgb[1], b = rgb[2];
            rgb[0] = m[0] * r + m[1] * g + m[2] * b;
            rgb[1] = m[3] * r + m[4] * g + m[5] * b;
            rgb[2] = m[6] * r + m[7] * g + m[8] * b;
        });
    }

    /** Lifts (positive) or deepens (negative) the dark tones; white and black stay. */
    public static void shadows(Bitmap bitmap, int width, int height, float shadows) {
        final float s = shadows / 100f;
        forEachPixel(bitmap, width, height, rgb -> {
            for (int k = 0; k < 3; k++) {
                float v = rgb[k] / 255f;
                rgb[k] = 255f * (v + 2f * s * v * (1 - v) * (1 - v));
            }
        });
    }

    /**
     * Maps the luminance through the curve (256 samples of output 0..1) and scales the channels by
     * the same ratio.
     */
    public static void highlights(Bitmap bitmap, int width, int height, float[] curve) {
        forEachPixel(bitmap, width, height, rgb -> {
            float l = luma(rgb);
            if (l <= 0) return;
            float target = 255f * curve[Math.min(255, Math.round(l))];
            float f = target / l;
            for (int k = 0; k < 3; k++) rgb[k] *= f;
        });
    }

    /**
     * Black and white through a colour filter: the channels' weights for the grey are the luma weights
     * raised where the filter colour (0..255 each) is strong, as a coloured lens does.
     */
    public static void blackWhite(Bitmap bitmap, int width, int height, int filterR, int filterG, int filterB) {
        final float wr = 0.299f * (1 + filterR / 255f);
        final float wg = 0.587f * (1 + filterG / 255f);
        final float wb = 0.114f * (1 + filterB / 255f);
        final float sum = wr + wg + wb;
        forEachPixel(bitmap, width, height, rgb -> {
            float grey = (wr * rgb[0] + wg * rgb[1] + wb * rgb[2]) / sum;
            rgb[0] = rgb[1] = rgb[2] = grey;
        });
    }

    /** Looks each channel up in its table (0..255); a null table leaves that channel. */
    public static void curves(Bitmap bitmap, int width, int height, int[] blue, int[] green, int[] red) {
        forEachPixel(bitmap, width, height, rgb -> {
            if (red != null) rgb[0] = red[clamp(rgb[0])];
            if (green != null) rgb[1] = green[clamp(rgb[1])];
            if (blue != null) rgb[2] = blue[clamp(rgb[2])];
        });
    }

    /** Auto levels: each channel's darkest and brightest values (0.5% clipped) stretched to 0..255. */
    public static void autoColor(Bitmap bitmap, int width, int height) {
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        final float[] low = new float[3];
        final float[] scale = new float[3];
        int clip = px.length / 200;
        for (int k = 0; k < 3; k++) {
            int shift = 16 - 8 * k;
            int[] hist = new int[256];
            for (int c : px) hist[(c >> shift) & 0xff]++;
            int lo = 0, hi = 255, acc = 0;
            while (lo < 255 && (acc += hist[lo]) <= clip) lo++;
            acc = 0;
            while (hi > 0 && (acc += hist[hi]) <= clip) hi--;
            low[k] = lo;
            scale[k] = hi > lo ? 255f / (hi - lo) : 1f;
            if (hi <= lo) low[k] = 0;
        }
        forEachPixel(bitmap, width, height, rgb -> {
            for (int k = 0; k < 3; k++) rgb[k] = (rgb[k] - low[k]) * scale[k];
        });
    }

    /** Mosaic: every 16x16 block takes its mean colour. */
    public static void mosaic(Bitmap bitmap, int width, int height) {
        final int block = 16;
        int[] px = new int[width * height];
        bitmap.getPixels(px, 0, width, 0, 0, width, height);
        for (int by = 0; by < height; by += block) {
            for (int bx = 0; bx < width; bx += block) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                int ey = Math.min(height, by + block), ex = Math.min(width, bx + block);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * width + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                int mean = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) px[y * width + x] = mean;
                }
            }
        }
        bitmap.setPixels(px, 0, width, 0, 0, width, height);
    }
}
