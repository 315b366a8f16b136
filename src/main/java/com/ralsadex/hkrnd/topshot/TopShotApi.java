/*
 * Wraps a native library that ranks a sequence of Bitmap frames. Calls go in this order:
 * initWithModel loads a model, startRanking resets a session, addFrame feeds frames, rankFrames
 * returns ordered frame indexes, and release frees the native side. The Java side tracks how many
 * frames the native side accepted, and that count sizes the ranking array.
 */
package com.ralsadex.hkrnd.topshot;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public final class TopShotApi {
    public long mNativeOjbHandle;
    /**
     * Counts only frames whose native add returned 1 since the last startRanking; atomic so frames
     * may be added from other threads.
     */
    private AtomicInteger mAddedFrameCount = new AtomicInteger(0);

    static {
        System.loadLibrary("topshot_jni");
    }

    private native String init_(AssetManager assetManager, String modelName);

    private native int initRanking_(int maxFrameCount);

    private native int addBitmap_(Bitmap bitmap, int sessionId);

    private native void getRanking_(int[] indexes, int topK);

    private native void deinit_();

    public void initWithModel(AssetManager assetManager, String modelName) {
        // A null or empty model name falls back to "detection.model".
        String model = (modelName != null && !modelName.isEmpty()) ? modelName : "detection.model";
        init_(assetManager, model);
    }

    public void startRanking(int sessionId) {
        initRanking_(sessionId);
        mAddedFrameCount.set(0);
    }

    public int addFrame(Bitmap bitmap, int sessionId) {
        int retCode = addBitmap_(bitmap, sessionId);
        if (retCode == 1) {
            mAddedFrameCount.incrementAndGet();
        }

        return retCode;
    }

    /**
     * Allocates one slot per accepted frame, prefilled with -1, for the native call to fill. If no
     * frames were accepted, or the first slot is still -1, it returns {0}. For example, with 3
     * frames and nothing filled it returns {0}, not {-1,-1,-1}.
     */
    public int[] rankFrames(int topK) {
        int frameCount = mAddedFrameCount.get();
        int[] indexes = new int[frameCount];
        Arrays.fill(indexes, -1);
        getRanking_(indexes, topK);
        if (frameCount == 0 || indexes[0] == -1) {
            indexes = new int[]{0};
        }
        return indexes;
    }

    public void release() {
        deinit_();
    }
}
