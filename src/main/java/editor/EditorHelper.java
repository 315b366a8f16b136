package editor;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the photo editor screen while it is alive; the screen attaches it and detaches it. */
public class EditorHelper {
    private WeakReference<Activity> activityRef;

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void detach() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
