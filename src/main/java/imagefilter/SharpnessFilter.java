/*
 * Reads every pixel into one array and writes the results into a second, so each neighbourhood
 * mean uses original values, then writes them back into src.
 */
package imagefilter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sharpens by unsharp masking: each pixel moves away from the mean of its 3x3 neighbourhood by
 * sharpness / 100. Sharpness 0 leaves the bitmap as it is.
 */
public class SharpnessFilter extends ImageFilter {
    private int sharpness;

    public SharpnessFilter(Context context) {
    }

    public void setSharpness(int sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public Bitmap applyFilter(Bitmap src) {
        if (sharpness == 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        float k = sharpness / 100f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                // Alpha is copied as it is; only the channels at shifts 0, 8 and 16 are sharpened.
                int result = c & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sum = 0, n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx, yy = y + dy;
                            // At the border the mean covers only pixels inside the bitmap, so at a
                            // corner n is 4, not 9.
                            if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                            sum += (in[yy * w + xx] >> shift) & 0xff;
                            n++;
                        }
                    }
                    int v = (c >> shift) & 0xff;
                    // The mean includes the pixel itself: v 200, neighbourhood mean 150, sharpness
                    // 50 gives k 0.5 and 200 + 0.5 × 50 = 225.
                    int s = Math.round(v + k * (v - sum / (float) n));
                    result |= Math.max(0, Math.min(255, s)) << shift;
                }
                out[y * w + x] = result;
            }
        }
        src.setPixels(out, 0, w, 0, 0, w, h);
        return src;
    }
}
