/*
 * Shows short toasts by resource ID, with static state shared across callers. A different ID shows
 * at once. A repeat of the last ID shows only once more than 1500 ms of uptime has passed since it
 * was last shown.
 */
package app.toast;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

public class ToastThrottle {
    private static long lastShowTime = 0;
    private static int lastMessage = 0;
    private static long minIntervalMillis = 1500;

    public static void showThrottled(Context context,int messageID) {
        if(lastMessage != messageID){
            Toast.makeText(context, messageID, Toast.LENGTH_SHORT).show();
            lastMessage = messageID;
            lastShowTime = SystemClock.uptimeMillis();
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        // Example: the same ID at 0 and 1000 ms is dropped the second time and shown at 1600 ms.
        // Dropped calls leave lastShowTime unchanged.
        long delay = Math.abs(currentTime - lastShowTime);

        if (delay > minIntervalMillis) {
            Toast.makeText(context, messageID, Toast.LENGTH_SHORT).show();
            lastShowTime = currentTime;
        }
    }
}
