/*
 * Runs an image pre-scan as a JobScheduler job that waits until the device is charging, idle, and
 * not low on battery or storage. register, through Companion.scheduleJob, schedules job 10238
 * unless a matching one is already pending. When the job starts, it asks ImgBgScanService to begin
 * with "ac_start_pre_scan" and finishes at once; when the system stops the job, it sends
 * "ac_stop_pre_scan". Both requests pass through startServiceCompat as foreground-service starts.
 */
package com.ralsadex.imageclear.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePreScanService extends JobService {
    public static final Companion Companion = new Companion();

    /**
     * Called from onStopJob; the reason only goes to the log.
     */
    private final void stopPreScan(String reason) {
        Log.d("ImagePreScanService", "stop pre scan : " + reason);
        Intent intent = new Intent(getApplicationContext(), ImgBgScanService.class);
        intent.setAction("ac_stop_pre_scan");
        startServiceCompat(intent);
    }

    public static final void register(Context context) {
        Companion.scheduleJob(context);
    }

    private final void startServiceCompat(Intent intent) {
        // From Android 12 a background app may be refused a foreground-service start with
        // ForegroundServiceStartNotAllowedException; the request is then dropped and only logged,
        // so the scan service neither starts nor stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                startForegroundService(intent);
            } catch (ForegroundServiceStartNotAllowedException e) {
                Log.e("ImagePreScanService", String.valueOf(e.getMessage()));
            }
        } else {
            startForegroundService(intent);
        }
    }

    private final void startPreScanJob(JobParameters params) {
        Intent intent = new Intent(getApplicationContext(), ImgBgScanService.class);
        intent.setAction("ac_start_pre_scan");
        startServiceCompat(intent);
        // The job ends as soon as the request is handed to ImgBgScanService; passing true asks the
        // scheduler to reschedule the job under its back-off policy.
        jobFinished(params, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ImagePreScanService", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ImagePreScanService", "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service enters the foreground and leaves it immediately, removing the notification.
        // All of this is skipped when no NotificationManager is available.
        NotificationChannel notificationChannel = new NotificationChannel("ImagePreScan", "Image PreScan", NotificationManager.IMPORTANCE_LOW);
        Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
            // The channel must exist before a notification on "ImagePreScan" can be posted, which
            // is why it is created first; 11233 is the notification id.
            startForeground(11233, new NotificationCompat.Builder(this, "ImagePreScan").build());
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("ImagePreScanService", "onStartJob:" + params);
        startPreScanJob(params);
        // True reports work in progress, but startPreScanJob has already called jobFinished, so
        // the job is over by the time this returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("ImagePreScanService", "onStopJob:" + params);
        stopPreScan("onStopJob");
        // True asks the scheduler to run the job again later.
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void scheduleJob(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Object systemService = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobScheduler jobScheduler = systemService instanceof JobScheduler ? (JobScheduler) systemService : null;
            if (jobScheduler == null) {
                Log.d("ImagePreScanService", "jobScheduler is null ");
                return;
            }
            // A pending job counts as this one only when id, package and class name all match;
            // otherwise a new job is built, and scheduling with the same id replaces any other job
            // holding it.
            Iterator<JobInfo> it = jobScheduler.getAllPendingJobs().iterator();
            while (it.hasNext()) {
                JobInfo pendingJob = it.next();
                if (pendingJob.getId() == 10238 && Intrinsics.areEqual(pendingJob.getService().getPackageName(), context.getPackageName()) && Intrinsics.areEqual(pendingJob.getService().getClassName(), ImagePreScanService.class.getName())) {
                    Log.d("ImagePreScanService", "ImagePreScanService has been register " + pendingJob);
                    return;
                }
            }
            Log.d("ImagePreScanService", "registerImagePreScanService: ");
            JobInfo.Builder builder = new JobInfo.Builder(10238, new ComponentName(context, ImagePreScanService.class));
            builder.setRequiresCharging(true).setRequiresDeviceIdle(true);
            builder.setRequiresBatteryNotLow(true).setRequiresStorageNotLow(true);
            // schedule returns zero or below on failure; the job is then not registered and only a
            // warning is logged.
            if (jobScheduler.schedule(builder.build()) <= 0) {
                Log.w("ImagePreScanService", "registration failed");
            }
        }
    }
}
