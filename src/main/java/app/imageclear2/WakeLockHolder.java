/*
 * Holds at most one partial wake lock at a time, taken from the power service through the
 * application-wide context. acquire refuses a new lock while one is still stored, and release
 * gives up the stored lock and clears the field, so callers pair each acquire with a release.
 */
package app.imageclear2;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import app.res.AppContextHolder;

public final class WakeLockHolder {
    private PowerManager.WakeLock wakeLock;

    public final void release() {
        // Reads the field once into a local, so the held check and the release act on the same
        // lock.
        PowerManager.WakeLock local = wakeLock;
        if (local != null && local.isHeld()) {
            Log.i("ImageClear", "release wakelock " + local);
            local.release();
            // Clearing the field is what lets the next acquire create a fresh lock.
            wakeLock = null;
        }
    }

    public final void acquire(String purpose) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purpose, "purpose");
        // A second request is logged and dropped rather than replacing the stored lock.
        if (wakeLock != null) {
            Log.w("ImageClear", "last wakelock " + wakeLock + " is not release, can not new wakelock for " + purpose);
            return;
        }
        PowerManager manager = null;
        Object service = AppContextHolder.instance.getContext().getSystemService(Context.POWER_SERVICE);
        // If the service is missing or not a PowerManager, no lock is taken and the field stays
        // null.
        if (service instanceof PowerManager) {
            manager = (PowerManager) service;
        }
        if (manager != null) {
            // The CPU stays on while the screen may turn off.
            PowerManager.WakeLock lock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, purpose);
            // held for at most six hours
            lock.acquire(21600000L);
            wakeLock = lock;
            Log.i("ImageClear", "new wakelock " + lock + " for " + purpose);
        }
    }
}
