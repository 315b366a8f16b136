/*
 * Decodes one image file at reduced size, adds it to the ranker under its frame index and then
 * reports back through Callback, unless cancellation was already requested.
 */
package belromex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralsadex.hkrnd.topshot.TopShotApi;

public class FrameScoreTask implements Runnable {
    private final String path;
    private final int frameIndex;
    private final Callback callback;
    private final TopShotApi api;

    public FrameScoreTask(TopShotApi api, String path, int frameIndex, Callback callback) {
        this.path = path;
        this.frameIndex = frameIndex;
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void run() {
        // A cancelled task still reports, with null and -1, so the caller's completion count still
        // reaches the total.
        if (callback.isCancelled()) {
            callback.onFrameScored(null, -1);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, so a 4000x3000 file becomes 1000x750.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            int res = api.addFrame(bitmap, frameIndex);
            if (res != 1) {
                Log.e("BestScore", "add frame  " + frameIndex + " failed ");
            }
            bitmap.recycle();
        } else {
            Log.e("BestScore", "decode file failed");
        }
        // This reports the path and frame index even when decoding or addFrame failed, so the
        // frame is still counted and recorded.
        callback.onFrameScored(path, frameIndex);
    }

    public interface Callback {
        boolean isCancelled();

        void onFrameScored(String path, int score);
    }
}
