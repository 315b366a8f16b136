package topshot;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native frame-ranking library "topshot_jni" behind
 * com.ralsadex.hkrnd.topshot.TopShotApi, of which no build can be had here. Under Robolectric its
 * native methods are bound to this class (src/test/java/topshot/TopShotShadows.java). It does the
 * work plainly: a frame's score is the variance of a Laplacian over its grey pixels (the sharper
 * frame scores higher), and the ranking gives each added frame its place, 0 for the best.
 */
public final class TopShotLibrary {
    private static final Map<Object, Map<Integer, Double>> SESSIONS = new HashMap<>();

    private TopShotLibrary() {
    }

    /** Starts a ranking session for the given api instance. */
    public static synchronized void start(Object api) {
        SESSIONS.put(api, new HashMap<>());
    }

    /** Scores the frame of the given index; 1 when it was added. */
    public static int add(Object api, Bitmap bitmap, int index) {
        if (bitmap == null) {
            return 0;
        }
        double score = sharpness(bitmap);
        synchronized (TopShotLibrary.class) {
            SESSIONS.computeIfAbsent(api, k -> new HashMap<>()).put(index, score);
        }
        return 1;
    }

    /** Writes each added frame's place (0 the best) at its index. */
    public static synchronized void rank(Object api, int[] places) {
        Map<Integer, Double> scores = SESSIONS.getOrDefault(api, new HashMap<>());
        List<Integer> order = new ArrayList<>(scores.keySet());
        order.sort((a, b) -> Double.compare(scores.get(b), scores.get(a)));
        for (int place = 0; place < order.size(); place++) {
            if (order.get(place) < places.length) {
                places[order.get(place)] = place;
            }
        }
    }

    public static synchronized void release(Object api) {
        SESSIONS.remove(api);
    }

    static double sharpness(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        double sum = 0, sq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                double lap = 4 * grey(px[y * w + x]) - grey(px[y * w + x - 1]) - grey(px[y * w + x + 1])
                        - grey(px[(y - 1) * w + x]) - grey(px[(y + 1) * w + x]);
                sum += lap;
                sq += lap * lap;
                n++;
            }
        }
        return n == 0 ? 0 : sq / n - (sum / n) * (sum / n);
    }

    private static double grey(int c) {
        return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
    }
}
