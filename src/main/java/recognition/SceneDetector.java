package recognition;

import android.content.Context;

/**
 * A scene recognizer as the provider drives it: init before the first detect, release after the
 * last.
 */
public interface SceneDetector {
    void init(Context context);

    void detect(int mediaId, String path);

    void release();
}
