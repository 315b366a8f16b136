package facenet;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native libraries "facenet" and "facedetector" behind com.ralsadex.facenetlib
 * (Facenet, FaceDetector), of which no build can be had here. Under Robolectric their native
 * methods are bound to this class (src/test/java/facenet/FacenetShadows.java). It does the work
 * plainly: a face is a connected patch of skin-coloured cells of a 16 x 16 grid over the picture,
 * its embedding a normalised 128-bin colour histogram of the patch, and the similarity of two
 * faces the cosine of their embeddings. A detection is kept per handle, as the library keeps the
 * last picture, until getFaceData reads it.
 */
public final class FaceNetLibrary {
    private static final int GRID = 16;
    private static final Map<Long, List<float[]>> FACES = new HashMap<>();
    private static long nextHandle = 1;

    private FaceNetLibrary() {
    }

    public static synchronized long init() {
        return nextHandle++;
    }

    public static synchronized void release(long handle) {
        FACES.remove(handle);
    }

    private static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
    }

    /**
     * Finds the faces of the picture and keeps them for the handle: each as 148 floats, the 128 of
     * its embedding and the 20 of its pose in the picture's full size fullW x fullH.
     */
    public static synchronized int countFaces(long handle, Bitmap bitmap, int fullW, int fullH) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] skin = new boolean[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int n = 0, hits = 0;
                for (int y = gy * h / GRID; y < (gy + 1) * h / GRID; y++) {
                    for (int x = gx * w / GRID; x < (gx + 1) * w / GRID; x++) {
                        n++;
                        if (isSkin(px[y * w + x])) {
                            hits++;
                        }
                    }
                }
                skin[gy * GRID + gx] = n > 0 && hits * 2 > n;
            }
        }
        List<float[]> faces = new ArrayList<>();
        boolean[] seen = new boolean[skin.length];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int minX = GRID, minY = GRID, maxX = -1, maxY = -1, cells = 0;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(start);
            seen[start] = true;
            while (!queue.isEmpty()) {
                int cell = queue.poll();
                int cx = cell % GRID, cy = cell / GRID;
                cells++;
                minX = Math.min(minX, cx);
                maxX = Math.max(maxX, cx);
                minY = Math.min(minY, cy);
                maxY = Math.max(maxY, cy);
                int[] next = {cx > 0 ? cell - 1 : -1, cx < GRID - 1 ? cell + 1 : -1, cy > 0 ? cell - GRID : -1, cy < GRID - 1 ? cell + GRID : -1};
                for (int nb : next) {
                    if (nb >= 0 && skin[nb] && !seen[nb]) {
                        seen[nb] = true;
                        queue.add(nb);
                    }
                }
            }
            if (cells >= 4) {
                faces.add(describe(px, w, h, minX, minY, maxX + 1, maxY + 1, fullW, fullH));
            }
        }
        FACES.put(handle, faces);
        return faces.size();
    }

    private static float[] describe(int[] px, int w, int h, int x0, int y0, int x1, int y1, int fullW, int fullH) {
        float[] face = new float[148];
        float brightness = 0;
        int n = 0;
        for (int y = y0 * h / GRID; y < y1 * h / GRID; y++) {
            for (int x = x0 * w / GRID; x < x1 * w / GRID; x++) {
                int c = px[y * w + x];
                face[(Color.red(c) >> 5) * 16 + (Color.green(c) >> 6) * 4 + (Color.blue(c) >> 6)]++;
                brightness += Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) / 255f;
                n++;
            }
        }
        float norm = 0;
        for (int i = 0; i < 128; i++) {
            norm += face[i] * face[i];
        }
        norm = (float) Math.sqrt(norm);
        for (int i = 0; i < 128; i++) {
            face[i] = norm == 0 ? 0 : face[i] / norm;
        }
        float left = x0 * fullW / (float) GRID, top = y0 * fullH / (float) GRID;
        float width = (x1 - x0) * fullW / (float) GRID, height = (y1 - y0) * fullH / (float) GRID;
        float[] pose = {left, top, width, height, 0, 0, 0,
                left + width * 0.3f, top + height * 0.4f, left + width * 0.7f, top + height * 0.4f,
                left + width * 0.5f, top + height * 0.55f, left + width * 0.35f, top + height * 0.75f,
                left + width * 0.65f, top + height * 0.75f, fullW, fullH, n == 0 ? 0 : brightness / n};
        System.arraycopy(pose, 0, face, 128, 20);
        return face;
    }

    /**
     * Copies face index's embedding and pose from the last detection of the handle; 1 (a front
     * face) when it exists, -1 otherwise.
     */
    public static synchronized int faceData(long handle, int index, float[] embedding, float[] pose) {
        List<float[]> faces = FACES.get(handle);
        if (faces == null || index < 0 || index >= faces.size()) {
            return -1;
        }
        float[] face = faces.get(index);
        System.arraycopy(face, 0, embedding, 0, Math.min(128, embedding.length));
        System.arraycopy(face, 128, pose, 0, Math.min(20, pose.length));
        return 1;
    }

    public static float similarity(float[] a, float[] b) {
        float dot = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            dot += a[i] * b[i];
        }
        return dot;
    }
}
