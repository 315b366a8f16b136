/*
 * Changes the window of one AppCompatActivity. It switches display-cutout layout on API 28 and
 * higher, sets or clears the full-screen and no-limits window flags, and strips saved fragment
 * state out of a Bundle. Each window method reads the current LayoutParams, changes them, and
 * writes them back with setAttributes, because changing the object alone has no effect. Companion
 * is empty.
 */
package ui2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public final class ImmersiveHelper {
    public static final Companion Companion = new Companion();
    private final AppCompatActivity activity;

    public ImmersiveHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public final void enableCutoutMode() {
        Activity host = this.activity;
        // Below API 28 the method does nothing, and the window keeps its current layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = host.getWindow().getAttributes();
            // SHORT_EDGES lets window content extend into the cutout area along the short edges of
            // the screen.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            host.getWindow().setAttributes(attributes);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public final void disableCutoutMode() {
        Activity host = this.activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = host.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            host.getWindow().setAttributes(attributes);
        }
    }

    public final void clearFragmentState(Bundle bundle) {
        if (bundle != null) {
            // Removes the saved fragments entry at the top level, so a later restore from this
            // bundle finds no fragments to recreate.
            bundle.remove("android:support:fragments");
            // Fragment state may also sit inside the bundle that the saved-state registry stores
            // under this key, so it is cleared there too. A null or non-Bundle value is skipped.
            Object state = bundle.get("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (state instanceof Bundle)
                ((Bundle) state).remove("android:support:fragments");
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        Window window = this.activity.getWindow();
        // If the activity has no window yet, the call is a no-op.
        if(window == null) return;

        WindowManager.LayoutParams attributes = window.getAttributes();
        if (fullScreen) {
            // OR sets these two bits and leaves the other flags as they are, and the AND-NOT below
            // clears only the same two bits.
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            window.setAttributes(attributes);
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            window.setAttributes(attributes);
        }
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
