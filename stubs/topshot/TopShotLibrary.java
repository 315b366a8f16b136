package topshot;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native best-shot ranking library ("topshot_jni") behind
 * com.ralsadex.hkrnd.topshot.TopShotApi, which can't be had here. A frame's score is its sharpness,
 * the variance of a Laplacian over its grey values (sampled at most 256 across); the sharpest frame
 * ranks 0. Bound to TopShotApi's native methods under Robolectric by src/test/java/topshot/TopShotShadow.java.
 */
public final class TopShotLibrary {
    private final Map<Integer, Double> scores = new ConcurrentHashMap<>();

    /** A new ranking session: frames of an earlier one are dropped. */
    public void start() {
        scores.clear();
    }

    /** Scores a frame under its index: 1 when it is added, 0 when there is nothing to score. */
    public int add(Bitmap bitmap, int index) {
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return 0;
        }
        int step = Math.max(1, bitmap.getWidth() / 256);
        int w = bitmap.getWidth() / step, h = bitmap.getHeight() / step;
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        double[] grey = new double[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * step * bitmap.getWidth() + x * step];
                grey[y * w + x] = 0.299 * (c >> 16 & 255) + 0.587 * (c >> 8 & 255) + 0.114 * (c & 255);
            }
        }
        double sum = 0, sq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                double l = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i];
                sum += l;
                sq += l * l;
                n++;
            }
        }
        scores.put(index, sq / n - (sum / n) * (sum / n));
        return 1;
    }

    /** Writes each added frame's rank (0 for the sharpest) at its index. */
    public void rank(int[] ranks) {
        List<Integer> order = new ArrayList<>(scores.keySet());
        order.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
        for (int r = 0; r < order.size(); r++) {
            if (order.get(r) < ranks.length) {
                ranks[order.get(r)] = r;
            }
        }
    }
}
