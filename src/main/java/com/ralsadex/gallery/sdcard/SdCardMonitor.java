/*
 * Tracks whether removable media is currently removed and passes each state change on to
 * registered listeners. register installs one application-wide receiver for mount, eject, unmount,
 * bad-removal and removal broadcasts. Each received intent updates the shared static flag,
 * notifies listeners through the singleton instance, and is then re-sent through
 * LocalBroadcastManager. Listeners live in one static list, and those added with a LifecycleOwner
 * are dropped automatically once that owner is destroyed.
 */
package com.ralsadex.gallery.sdcard;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public final class SdCardMonitor {
    public static final SdCardMonitor instance = new SdCardMonitor();
    /**
     * Shared by all callers: false until a removal-type broadcast arrives, and set back to false
     * by a mount broadcast.
     */
    private static boolean sdCardRemoved = false;
    private static final ArrayList<SdCardStateListener> listeners = new ArrayList<SdCardStateListener>();

    public static boolean getSdCardRemoved() {
        return sdCardRemoved;
    }

    public static void setSdCardRemoved(boolean removed) {
        sdCardRemoved = removed;
    }

    private SdCardMonitor() {
    }

    public interface SdCardStateListener {
        void onStateChanged(boolean removed);
    }

    /**
     * The listener is always added, so adding the same one twice means it is notified twice; with
     * a null owner the caller must call removeListener itself.
     */
    public static void addListener(final LifecycleOwner lifecycleOwner,
            final SdCardStateListener listener) {
        listeners.add(listener);
        if (null != lifecycleOwner) {
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            if (null != lifecycle) {
                lifecycle.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        // Drop the listener once its owner is destroyed
                        if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            // Removing the observer as well stops the lifecycle from keeping this
                            // observer and the listener it captures.
                            source.getLifecycle().removeObserver(this);
                            removeListener(listener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Listeners are called in the order they were added, on the thread that delivers the
     * broadcast.
     */
    private void notifyListeners(boolean stateRemoved) {
        for (SdCardStateListener listener : listeners) {
            listener.onStateChanged(stateRemoved);
        }
    }

    private static BroadcastReceiver receiver;

    public static void register(final Application application) {
        // A second call keeps the first receiver, so registering is done only once per process.
        if (null != receiver) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("SdCardMonitor", this + ", receive: " + intent);
                String action = intent != null ? intent.getAction() : null;
                if (null != action) {
                    switch (action) {
                        case Intent.ACTION_MEDIA_MOUNTED:
                            setSdCardRemoved(false);
                            notifyStateChanged(instance, false);
                            break;
                        case Intent.ACTION_MEDIA_EJECT:
                        case Intent.ACTION_MEDIA_BAD_REMOVAL:
                        case Intent.ACTION_MEDIA_REMOVED:
                        case Intent.ACTION_MEDIA_UNMOUNTED:
                            // After the first removal-type action sets the flag, any further ones
                            // are skipped until a mount clears it, so listeners hear true once per
                            // removal. Mount notifies every time.
                            if (sdCardRemoved) {
                                break;
                            }
                            setSdCardRemoved(true);
                            notifyStateChanged(instance, true);
                            break;
                        default:
                            break;
                    }
                }

                if (null != intent) {
                    // Every received intent, whether mount or removal, is relayed to in-process
                    // receivers after the listeners have run.
                    LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file data URI, and a filter without a matching scheme would not
        // receive them.
        filter.addDataScheme("file");
        application.registerReceiver(receiver, filter);
    }

    public static void removeListener(SdCardStateListener listener) {
        listeners.remove(listener);
    }

    public static void notifyStateChanged(SdCardMonitor sdCardMonitor, boolean removed) {
        sdCardMonitor.notifyListeners(removed);
    }
}
