package androidx.renderscript;

import android.content.Context;

/**
 * Stands in for the RenderScript support library (no Maven artifact): a context that the
 * stand-in scripts run on, in Java on the calling thread.
 */
public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
