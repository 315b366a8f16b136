package platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the native picture-analysis library that the clean-up scan calls (not available
 * here). It does the work itself from the pixels: mean luminance for too bright / too dark, the
 * variance of a Laplacian for blur, a 16x16 grey thumbnail as the similarity vector, and groups of
 * near vectors as similarity levels. Results of the last pass are read back by index.
 */
public final class NativeSupport {
    static final int SIDE = 256;
    static final int VEC = 16;
    public static final float BRIGHT_MEAN = 220f;
    public static final float DARK_MEAN = 40f;
    public static final double BLUR_VARIANCE = 100.0;
    public static final float SIM_DISTANCE = 0.06f;

    private static volatile boolean interrupted;
    private static boolean[] bright = new boolean[0];
    private static boolean[] dark = new boolean[0];
    private static boolean[] blur = new boolean[0];
    private static float[][] vectors = new float[0][];
    private static int[] levels = new int[0];

    private NativeSupport() {
    }

    public static String getName() {
        return "pixel-stats";
    }

    /** Initialisation: nothing to load, so it always succeeds (0). */
    public static int resolveAttr(Context context, int deviceType, int mode) {
        return 0;
    }

    /** True once reset() asked the running pass to stop. */
    public static boolean isSupported() {
        return interrupted;
    }

    /** Called when a pass ends: clears the stop request. */
    public static int getVersion() {
        interrupted = false;
        return 0;
    }

    public static void reset() {
        interrupted = true;
    }

    /** Analyses the pictures at paths; results are read with isSet, hasFeature, isEnabled, getMatrix. */
    public static synchronized void setFlags(String[] paths, boolean doBright, boolean doBlur, boolean doSim) {
        int n = paths.length;
        bright = new boolean[n];
        dark = new boolean[n];
        blur = new boolean[n];
        vectors = new float[n][];
        for (int i = 0; i < n && !interrupted; i++) {
            float[] grey = loadGrey(paths[i]);
            if (grey == null) continue;
            int w = (int) grey[grey.length - 2], h = (int) grey[grey.length - 1];
            if (doBright) {
                double sum = 0;
                for (int p = 0; p < w * h; p++) sum += grey[p];
                float mean = (float) (sum / (w * h));
                bright[i] = mean > BRIGHT_MEAN;
                dark[i] = mean < DARK_MEAN;
            }
            if (doBlur) blur[i] = laplacianVariance(grey, w, h) < BLUR_VARIANCE;
            if (doSim) vectors[i] = thumbnail(grey, w, h);
        }
    }

    /** The single-picture form, used to time one pass. */
    public static void clearFlags(String[] paths, boolean doBright, boolean doBlur, boolean doSim) {
        setFlags(paths, doBright, doBlur, doSim);
    }

    public static boolean isSet(int i) {
        return i < bright.length && bright[i];
    }

    public static boolean hasFeature(int i) {
        return i < dark.length && dark[i];
    }

    public static boolean isEnabled(int i) {
        return i < blur.length && blur[i];
    }

    public static float[] getMatrix(int i) {
        return i < vectors.length ? vectors[i] : null;
    }

    /**
     * Groups the vectors: two pictures whose thumbnails differ by less than SIM_DISTANCE on average
     * share a group. Each group of two or more gets a level from 1 up; the others get 0.
     */
    public static synchronized int readFloatTable(String[] paths, float[][] table) {
        int n = table.length;
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) parent[i] = i;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n && table[i] != null; j++) {
                if (interrupted) return -1;
                if (table[j] != null && distance(table[i], table[j]) < SIM_DISTANCE) {
                    parent[find(parent, j)] = find(parent, i);
                }
            }
        }
        int[] size = new int[n];
        for (int i = 0; i < n; i++) size[find(parent, i)]++;
        int[] levelOfRoot = new int[n];
        levels = new int[n];
        int next = 0;
        for (int i = 0; i < n; i++) {
            int root = find(parent, i);
            if (size[root] < 2) continue;
            if (levelOfRoot[root] == 0) levelOfRoot[root] = ++next;
            levels[i] = levelOfRoot[root];
        }
        return 0;
    }

    public static int getLevel(int i) {
        return i < levels.length ? levels[i] : 0;
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) i = parent[i] = parent[parent[i]];
        return i;
    }

    static float distance(float[] a, float[] b) {
        int n = VEC * VEC;
        float d = 0;
        for (int i = 0; i < n; i++) d += Math.abs(a[i] - b[i]);
        return d / n;
    }

    /** Grey levels 0-255 of the picture averaged down to at most SIDE a side; the last two values are width and height. */
    static float[] loadGrey(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        int[] argb = new int[bw * bh];
        bitmap.getPixels(argb, 0, bw, 0, 0, bw, bh);
        bitmap.recycle();
        int step = Math.max(1, (Math.max(bw, bh) + SIDE - 1) / SIDE);
        int w = bw / step, h = bh / step;
        float[] grey = new float[w * h + 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float sum = 0;
                for (int dy = 0; dy < step; dy++) {
                    for (int dx = 0; dx < step; dx++) {
                        int c = argb[(y * step + dy) * bw + x * step + dx];
                        sum += 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
                    }
                }
                grey[y * w + x] = sum / (step * step);
            }
        }
        grey[w * h] = w;
        grey[w * h + 1] = h;
        return grey;
    }

    static double laplacianVariance(float[] g, int w, int h) {
        if (w < 3 || h < 3) return 0;
        double sum = 0, sq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int p = y * w + x;
                double l = g[p - 1] + g[p + 1] + g[p - w] + g[p + w] - 4 * g[p];
                sum += l;
                sq += l * l;
                n++;
            }
        }
        double mean = sum / n;
        return sq / n - mean * mean;
    }

    /** VEC x VEC grey thumbnail, values 0-1. */
    static float[] thumbnail(float[] g, int w, int h) {
        float[] v = new float[VEC * VEC];
        for (int ty = 0; ty < VEC; ty++) {
            for (int tx = 0; tx < VEC; tx++) {
                int x0 = tx * w / VEC, x1 = Math.max(x0 + 1, (tx + 1) * w / VEC);
                int y0 = ty * h / VEC, y1 = Math.max(y0 + 1, (ty + 1) * h / VEC);
                float sum = 0;
                int count = 0;
                for (int y = y0; y < y1 && y < h; y++) {
                    for (int x = x0; x < x1 && x < w; x++) {
                        sum += g[y * w + x];
                        count++;
                    }
                }
                v[ty * VEC + tx] = count == 0 ? 0 : sum / count / 255f;
            }
        }
        return v;
    }
}
