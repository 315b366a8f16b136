package log;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/** Window and launch state of an activity while one of its operations runs. */
public final class ActivityUtils {
    /** The activities that may not start another activity until their operation ends. */
    private static final Map<Activity, Boolean> launchBlocked = new WeakHashMap<>();

    private ActivityUtils() {
    }

    public static synchronized void setAllowStartNewActivity(Activity activity, boolean allow) {
        if (allow) {
            launchBlocked.remove(activity);
        } else {
            launchBlocked.put(activity, Boolean.TRUE);
        }
    }

    /** A disabled activity's window takes no touches. */
    public static void setEnabled(Activity activity, boolean enabled) {
        setFlags(activity, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, !enabled);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        setFlags(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, fullScreen);
    }

    private static void setFlags(Activity activity, int flags, boolean set) {
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) return;
        if (set) {
            window.addFlags(flags);
        } else {
            window.clearFlags(flags);
        }
    }
}
