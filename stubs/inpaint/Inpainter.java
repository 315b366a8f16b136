package inpaint;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the object eraser's inpainting model (the native engine behind the photo editor's
 * ImageProcessor and FenbetixService, not in the first commit): the pixels under the black part of
 * the mask are filled from the picture around them, ring by ring, each taking the mean of its
 * already known neighbours. The status is 1 when done, 500 when the mask leaves nothing to fill from.
 */
public final class Inpainter {
    private Inpainter() {
    }

    public static Bitmap inpaint(Bitmap picture, Bitmap mask, int[] status) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] px = new int[w * h];
        int[] m = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(mask, w, h, false).getPixels(m, 0, w, 0, 0, w, h);
        boolean[] known = new boolean[w * h];
        int unknown = 0;
        for (int i = 0; i < px.length; i++) {
            known[i] = Color.red(m[i]) > 127;
            unknown += known[i] ? 0 : 1;
        }
        if (unknown == px.length) {
            status[0] = 500;
            return null;
        }
        int[] dx = {1, -1, 0, 0};
        int[] dy = {0, 0, 1, -1};
        while (unknown > 0) {
            boolean[] next = known.clone();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    if (known[i]) {
                        continue;
                    }
                    int n = 0, r = 0, g = 0, b = 0;
                    for (int k = 0; k < 4; k++) {
                        int nx = x + dx[k], ny = y + dy[k];
                        if (nx >= 0 && ny >= 0 && nx < w && ny < h && known[ny * w + nx]) {
                            int c = px[ny * w + nx];
                            r += Color.red(c);
                            g += Color.green(c);
                            b += Color.blue(c);
                            n++;
                        }
                    }
                    if (n > 0) {
                        px[i] = Color.argb(Color.alpha(px[i]), r / n, g / n, b / n);
                        next[i] = true;
                        unknown--;
                    }
                }
            }
            known = next;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        status[0] = 1;
        return result;
    }
}
