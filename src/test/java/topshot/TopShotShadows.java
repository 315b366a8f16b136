package topshot;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ralsadex.hkrnd.topshot.TopShotApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's binding of TopShotApi's native methods to the Java stand-in of its library
 * (stubs/topshot/TopShotLibrary.java). Registered in robolectric.properties, which also
 * instruments com.ralsadex.hkrnd.topshot so that its System.loadLibrary is a no-op.
 */
@Implements(TopShotApi.class)
public class TopShotShadows {
    @RealObject
    private TopShotApi api;

    @Implementation
    protected String init_(AssetManager assetManager, String modelName) {
        return modelName;
    }

    @Implementation
    protected int initRanking_(int maxFrameCount) {
        TopShotLibrary.start(api);
        return 0;
    }

    @Implementation
    protected int addBitmap_(Bitmap bitmap, int sessionId) {
        return TopShotLibrary.add(api, bitmap, sessionId);
    }

    @Implementation
    protected void getRanking_(int[] indexes, int topK) {
        TopShotLibrary.rank(api, indexes);
    }

    @Implementation
    protected void deinit_() {
        TopShotLibrary.release(api);
    }
}
