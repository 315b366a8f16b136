/*
 * Holds the process-wide context and the current activity in static fields for code that cannot
 * reach them otherwise. setActivity attaches one shared lifecycle observer to the activity, and
 * that observer nulls the field once the activity is destroyed, so getActivity then returns null
 * rather than a dead activity. Both setters expect the main thread, but from any other thread they
 * only log a warning with a stack trace.
 */
package com.ralsadex.gallery.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class CommonsConfig {
    private static Context context;
    private static AppCompatActivity activity;
    private static boolean initialized = false;
    private static final LifecycleEventObserver activityObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull final LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // A replaced activity can still send events before its observer is removed, and this
            // check stops it from clearing the newer activity.
            if (source != activity) return;
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                source.getLifecycle().removeObserver(this);
                CommonsConfig.activity = null;
            }
        }
    };

    public static AppCompatActivity getActivity(){
        return activity;
    }
    public static Context getContext(){
        return context;
    }
    private static boolean isNotMainThread() {
        return Looper.getMainLooper() != Looper.myLooper();
    }
    public static void setInitialized(boolean init) {
        CommonsConfig.initialized = init;
    }
    @MainThread
    public static void setActivity(AppCompatActivity act){
        if (isNotMainThread()) {
            Log.w("CommonsConfig", "setActivity: not in main thread", new Exception());
        }
        if (activity != null) {
            activity.getLifecycle().removeObserver(activityObserver);
        }
        // Removing before adding keeps the observer attached at most once, even when the same
        // activity is set twice; act must not be null.
        act.getLifecycle().removeObserver(activityObserver);
        act.getLifecycle().addObserver(activityObserver);
        activity = act;
    }
    @MainThread
    public static void setContext(Context ctx){
        if (isNotMainThread()) {
            Log.w("CommonsConfig", "setContext: not in main thread", new Exception());
        }
        context = ctx;
    }
}
