/*
 * Turns window layout changes from the AndroidX window library into two callbacks: a hinge split
 * of the maximum window bounds, or a flat state. The constructor reads the bounds once and hooks
 * the activity lifecycle. refreshLayoutCallback then registers the monitor as the layout consumer,
 * and accept receives each WindowLayoutInfo through an executor that drops work once the activity
 * is destroyed. Registration and handling are both skipped when FoldUtils.isFoldable returns
 * false.
 */
package com.ralsadex.gallery.view.basePreview;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.window.DisplayFeature;
import androidx.window.FoldingFeature;
import androidx.window.WindowLayoutInfo;
import androidx.window.WindowManager;

import com.ralsadex.gallery.util.FoldUtils;

import java.util.List;
import java.util.concurrent.Executor;

public class FoldStateMonitor implements Consumer<WindowLayoutInfo> {

    /**
     * Written from the lifecycle observer and read in the executor, hence volatile; once true it
     * stays true.
     */
    private volatile boolean destroyed;

    @NonNull
    private final FoldCallback callback;

    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Executor executor;

    @NonNull
    private final WindowManager windowManager;

    @NonNull
    private final Rect windowBounds;

    public FoldStateMonitor(@NonNull FragmentActivity activity, @NonNull FoldCallback callback) {
        windowManager = new WindowManager(activity);
        this.callback = callback;
        // Bounds are read once here, so later window size changes are not reflected in the split
        // rectangles.
        this.windowBounds = windowManager.getMaximumWindowMetrics().getBounds();
        // Runs the work inline on the delivering thread rather than posting it; it only filters
        // out deliveries after destruction.
        executor = runnable -> runIfNotDestroyed(runnable);
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // The current state is checked on every event, so cleanup runs on the first event
                // that reaches DESTROYED and the observer then removes itself.
                if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    destroyed = true;
                    source.getLifecycle().removeObserver(this);
                    windowManager.unregisterLayoutChangeCallback(FoldStateMonitor.this);
                    mainHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    private void notifySplit(@NonNull Rect top, @NonNull Rect bottom) {
        if (callback != null) {
            callback.onHingeSplit(top, bottom);
        }
    }

    private void notifyFlat() {
        if (callback != null) {
            callback.onFlat();
        }
    }

    private void runIfNotDestroyed(@NonNull Runnable runnable) {
        if (destroyed) {
            return;
        }

        runnable.run();
    }

    @Override
    public void accept(WindowLayoutInfo windowLayoutInfo) {
        if (!FoldUtils.isFoldable()) {
            return;
        }
        List<DisplayFeature> displayFeatures = windowLayoutInfo.getDisplayFeatures();
        if (displayFeatures == null || displayFeatures.isEmpty()) {
            Log.d("FoldStateMonitor", "accept: " + displayFeatures);
            return;
        }
        // A state-1 feature calls notifyFlat and the loop continues, so several such features
        // notify several times; the first state-2 feature ends the scan.
        for (DisplayFeature displayFeature : displayFeatures) {
            Log.d("FoldStateMonitor", "accept: fold state --> " + displayFeature);
            if (!(displayFeature instanceof FoldingFeature)) {
                continue;
            }
            FoldingFeature foldingFeature = (FoldingFeature) displayFeature;
            Rect hinge = displayFeature.getBounds();
            int foldState = foldingFeature.getState();
            switch (foldState) {
                case 2:
                    // split the window bounds at the hinge
                    final Rect topRect = new Rect(windowBounds);
                    // Example: bounds (0,0,1080,2400) and hinge (0,1180,1080,1220) give top
                    // (0,0,1080,1180) and bottom (0,1220,1080,2400).
                    topRect.bottom = hinge.top;
                    final Rect bottomRect = new Rect(windowBounds);
                    bottomRect.left = hinge.left;
                    bottomRect.top = hinge.bottom;
                    notifySplit(topRect, bottomRect);
                    return;
                case 1:
                    notifyFlat();
                    break;
                default:
                    break;
            }

        }
    }

    public void refreshLayoutCallback() {
        if (!FoldUtils.isFoldable()) {
            return;
        }

        // Unregistering first makes a repeated call re-register this monitor instead of adding it
        // a second time.
        windowManager.unregisterLayoutChangeCallback(this);
        windowManager.registerLayoutChangeCallback(executor, this);
    }

    public interface FoldCallback {

        void onHingeSplit(@NonNull Rect top, @NonNull Rect bottom);

        void onFlat();
    }
}
