/*
 * Sends each message to android.util.Log at warn, error or debug level under the caller's tag with
 * a fixed prefix, so all output can be filtered by that prefix. The private constructor makes
 * INSTANCE the only instance.
 */
package gif;

import android.util.Log;

/**
 * Logger with specific format
 * 实现类似android.util.Log接口
 */
public final class GifLogger {
    /**
     * @param tag 负责标识java文件
     */
    public void warn(String tag, String msg) {
        Log.w("NovaVideoToGif-" + tag, msg);
    }

    public void error(String tag, String msg, Throwable e) {
        Log.e("NovaVideoToGif-" + tag, msg, e);
    }

    /**
     * @param tag 负责标识java文件
     */
    public void debug(String tag, String msg) {
        Log.d("NovaVideoToGif-" + tag, msg);
    }

    private GifLogger() {
    }

    public static final GifLogger INSTANCE = new GifLogger();
}
