package topshot;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.ralsadex.hkrnd.topshot.TopShotApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's binding of TopShotApi's native methods to the Java stand-in of its ranking library
 * (stubs/topshot/TopShotLibrary.java). Registered for every run in robolectric.properties, which
 * also instruments com.ralsadex.hkrnd so that its System.loadLibrary is a no-op.
 */
@Implements(TopShotApi.class)
public class TopShotShadow {
    private final TopShotLibrary library = new TopShotLibrary();

    @Implementation
    protected String init_(AssetManager assetManager, String modelName) {
        return modelName;
    }

    @Implementation
    protected int initRanking_(int maxFrameCount) {
        library.start();
        return 0;
    }

    @Implementation
    protected int addBitmap_(Bitmap bitmap, int index) {
        return library.add(bitmap, index);
    }

    @Implementation
    protected void getRanking_(int[] indexes, int topK) {
        library.rank(indexes);
    }

    @Implementation
    protected void deinit_() {
        library.start();
    }
}
