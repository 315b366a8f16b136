/*
 * Returns the class name of the top activity in the most recent running task, or null when it
 * cannot be found.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivityUtils {

    public static String getTopActivityName(Context context) {
        String topActivityClassName = null;
        try {
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = null;
            if (activityManager != null) {
                // Asking for one task returns at most the most recent one. On newer platform
                // versions this call only reports the caller's own tasks.
                runningTaskInfoList = activityManager.getRunningTasks(1);
            }

            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
                ComponentName componentName = runningTaskInfo.topActivity;
                if (componentName != null) {
                    topActivityClassName = componentName.getClassName();
                }
            }
        } catch (Exception ex) {
            ScreenLog.logErrorTagged("LongScreenShot", "get TopActivity error :" + ex.getMessage());
        }

        return topActivityClassName;
    }
}
