/*
 * Builds memories from the media list either as a started service or as a scheduled job. Both
 * start paths go to startMemoryCreation. It uses the DataManager list at once when getDataState
 * returns 5; otherwise it registers a one-shot listener and loads the data first.
 * createMemoryFromList then runs a MemoryComputeTask on the thread pool, and when the task
 * finishes the service goes idle and ends the run through endRun. state stops a second start
 * during a task, startType picks between stopSelf and jobFinished, and cancelled, once set, makes
 * later passes end early.
 */
package com.ralsadex.gallery.data.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.mediastore.DataManager;
import com.ralsadex.gallery.data.memory.MemoryComputeTask;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;
import com.ralsadex.gallery.utils.PreferenceUtils;

import java.util.List;

public class MemoryCreateService extends JobService {

    // 0 idle, 1 creating
    private int state;

    /**
     * Kept from onStartJob so endRun can call jobFinished.
     */
    private JobParameters jobParameters;

    /**
     * Set only by resetMemoryState. Once true, onStartJob declines and createMemoryFromList ends
     * the run instead of computing.
     */
    private boolean cancelled;

    private MemoryComputeTask memoryTask;

    private DataManager.DataChangeListener dataListener;

    // 1 started as a service, 2 started as a scheduled job
    private int startType = 0;

    private void resetMemoryState() {
        // Marks the instance cancelled, drops the task reference and goes idle.
        cancelled = true;
        if (memoryTask != null) {
            memoryTask = null;
        }
        state = 0;
    }

    /** Ends the run the way it was started: a start command stops the service, a job finishes. */
    private void endRun() {
        if (startType == 1) {
            stopSelf();
        } else {
            jobFinished(jobParameters, false);
        }
    }

    private void removeDataListener() {
        // Removes a pending one-shot listener if there is one, so that after destroy or stop a
        // late data load does not start creation.
        if (dataListener != null) {
            DataManager.getInstance().removeDataChangeListener(dataListener);
            dataListener = null;
        }
    }

    private void clearFirstTimeMemoryFlag() {
        // Records that a run has started, so the first-time flag reads false from then on.
        SharedPreferences preferences =
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean("is_first_time_to_memory", false).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("MemoryCreateService", "onDestroy: ");
        removeDataListener();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MemoryCreateService", "onStartCommand:" + this);
        // Meets the startForeground requirement of startForegroundService, then removes the
        // notification at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "com.tclhz.gallery", "Channel One",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager nManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this,
                        "com.tclhz.gallery").setSmallIcon(android.R.drawable.stat_notify_sync).build();
                startForeground(1, notification);
                stopForeground(true);
            }
        }
        // Only an idle instance starts a run; a start command during a task does nothing beyond
        // the foreground step.
        if (state == 0) {
            startType = 1;
            clearFirstTimeMemoryFlag();
            startMemoryCreation();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Runtime permission checks exist only from Android M; -1 is PERMISSION_DENIED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
            return false;
        }
        if (startType == 1) {
            return false;
        }
        if (state != 0 || cancelled) {
            return false;
        }
        // startType and the first-time flag are set before the image-load check, so a job declined
        // there still leaves this instance marked as job-started.
        jobParameters = params;
        startType = 2;
        clearFirstTimeMemoryFlag();
        if (!PreferenceUtils.getBoolean("image_load_data_finished", false)) {
            Log.d("MemoryCreateService", "onStartJob: load image not finished!");
            return false;
        }
        Log.d("MemoryCreateService", "onStartJob: load image finished!");
        startMemoryCreation();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("MemoryCreateService", "onStopJob:" + params);
        // Removing the listener and setting cancelled means a pending data load cannot start a
        // task. Returning false asks the scheduler not to reschedule.
        removeDataListener();
        resetMemoryState();
        return false;
    }

    private void startMemoryCreation() {
        Log.d("MemoryCreateService", "init");

        final DataManager manager = DataManager.getInstance();
        // For state 5 the current list is used directly; for any other state the data is loaded
        // first.
        if (manager.getDataState() == 5) {
            createMemoryFromList(manager.getMediaItemList());
        } else {
            dataListener = new DataManager.DataChangeListener() {
                @Override
                public void onDataChanged() {
                    // Removing itself before doing the work makes this listener act on only the
                    // first data change.
                    manager.removeDataChangeListener(this);
                    dataListener = null;
                    createMemoryFromList(manager.getMediaItemList());
                }
            };
            manager.addDataChangeListener(dataListener);
            manager.initData();
        }
    }

    private void createMemoryFromList(List<MediaItem> mediaItemList) {
        // An empty list or a cancelled instance ends the run without starting a task.
        if (mediaItemList.isEmpty() || cancelled) {
            Log.d("MemoryCreateService", "closeMemoryComputing ");
            resetMemoryState();
            endRun();
            return;
        }
        Log.d("MemoryCreateService", "initMemoryCreation");
        memoryTask = new MemoryComputeTask(
                mediaItemList, CommonsConfig.getContext()) {
            @Override
            protected void onPostExecute(Integer created) {
                super.onPostExecute(created);
                // The task is done: back to idle, and the run ends the way it was started.
                memoryTask = null;
                state = 0;
                endRun();
            }
        };
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on the
        // serial default executor. AsyncTask delivers onPostExecute on the main thread.
        memoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Set once the task is queued; onPostExecute puts it back to 0.
        state = 1;
    }
}
