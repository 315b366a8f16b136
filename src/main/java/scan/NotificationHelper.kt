/*
 * Builds and removes the ongoing notification for the image clean-up scan. buildNotification
 * registers a low-importance channel and returns a notification whose cancel action broadcasts to
 * CancelScanReceiver. It returns null when no NotificationManager is available.
 * setForegroundVisible(false) and release both cancel the notification under the fixed ID.
 */
package scan

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.ralsadex.imageclear.receiver.CancelScanReceiver

/**
 * The clean-up scan's foreground notification: one channel, one notification with a cancel action
 * that CancelScanReceiver handles.
 */
class NotificationHelper(private val context: Context) {
    /**
     * getSystemService may return null, so each use below checks it first.
     */
    private val manager = context.getSystemService(NotificationManager::class.java)

    fun buildNotification(): Notification? {
        val nm = manager ?: return null
        // Creating a channel whose ID already exists adds no second channel, so calling this on
        // every build is harmless.
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Image clean-up scan", NotificationManager.IMPORTANCE_LOW)
        )
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds.
        val cancel = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, CancelScanReceiver::class.java).setAction("ac_cancel_silence_scan"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Image clean-up scan")
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, context.getString(android.R.string.cancel), cancel).build())
            .build()
    }

    /** Hiding removes the notification; showing is done by startForeground. */
    fun setForegroundVisible(visible: Boolean) {
        // Passing true does nothing here.
        if (!visible) manager?.cancel(NOTIFICATION_ID)
    }

    fun release() {
        manager?.cancel(NOTIFICATION_ID)
    }

    private companion object {
        const val CHANNEL_ID = "ImageCleanScan"
        /**
         * Both cancel calls target this ID, so they only remove a notification posted under it.
         */
        const val NOTIFICATION_ID = 11400
    }
}
