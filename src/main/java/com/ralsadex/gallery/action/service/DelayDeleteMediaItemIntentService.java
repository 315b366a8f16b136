/*
 * Defers trashing of media items handed over by intent. onStartCommand puts the service in the
 * foreground and passes the intent on. onHandleIntent, on the IntentService worker thread, queues
 * the item in MediaItemRegistry and books a Timer run 6500 ms later. That run executes on the
 * timer's own thread, takes one item from the registry and asks DataManager to delete it. Because
 * the queue lives in MediaItemRegistry, the item deleted is whichever one poll returns at run
 * time, and a run that finds nothing does nothing.
 */
package com.ralsadex.gallery.action.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.MediaItemRegistry;

import app.mediastore.DataManager;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each start enqueues one item in MediaItemRegistry and schedules a run of the shared timer task; after the
 * delay the task polls and trashes at most one item.
 */
public class DelayDeleteMediaItemIntentService extends IntentService {
    private static final String TAG = "DelayDeleteMediaItemInt";

    /**
     * Delay between a start and its delete run; onDestroy also uses it to postpone stopping the
     * timer.
     */
    private final long deleteDelayMillis = 6500;
    Timer timer = new Timer();
    /**
     * Shared body of every delete run. It is never scheduled itself, only called from wrapper
     * tasks. Each call trashes at most the one item poll returns.
     */
    TimerTask deleteTask = new TimerTask() {
        @Override
        public void run() {
            Log.d(TAG, "run: ");
            MediaItem pollItem = MediaItemRegistry.poll();
            if (pollItem != null) {
                deleteMediaItemToTrash(Collections.singletonList(pollItem));
            }
        }
    };

    public DelayDeleteMediaItemIntentService() {
        super("DelayDeleteMediaItemIntentService");
    }

    private void deleteMediaItemToTrash(List<MediaItem> mediaItems) {
        if (mediaItems != null && mediaItems.size() > 0) {
            // Deletion goes through DataManager, with refreshAfterDelete passed as the completion
            // callback.
            DataManager.getInstance().deleteItems(mediaItems, DelayDeleteMediaItemIntentService::refreshAfterDelete);
            Log.d(TAG, "deleteMediaItemToTrash: " + mediaItems.get(0).getId());
        }
    }

    /**
     * Re-enables refresh and reloads data only once the pending registry is empty. With three
     * queued items, the first two completions do nothing and only the last one refreshes.
     */
    private static void refreshAfterDelete() {
        if (MediaItemRegistry.isPendingEmpty()) {
            DataManager.getInstance().setStopRefresh(false);
            DataManager.getInstance().refreshData();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (null != action) {
            if (action.equals("service_delay_delete")) {
                // The extra must hold a MediaItem; any other Serializable type fails this cast
                // with ClassCastException.
                MediaItem pendingItem = (MediaItem) intent.getSerializableExtra("to_delay_item");
                MediaItemRegistry.enqueue(pendingItem);
                // A fresh wrapper is needed per intent because a java.util.Timer accepts each
                // TimerTask instance only once; scheduling deleteTask itself a second time would
                // throw IllegalStateException. Two starts 2 s apart fire runs at 6.5 s and 8.5 s.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        deleteTask.run();
                    }
                }, deleteDelayMillis);
            }
        }
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Let the already scheduled deletes run, then end the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
            }
        }, deleteDelayMillis);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: do notify");
        NotificationChannel notificationChannel =
                new NotificationChannel("com.tclhz.gallery.DelayDeleteMediaItemIntentService", "Channel One", NotificationManager.IMPORTANCE_LOW);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification notification =
                    new NotificationCompat.Builder(this, "com.tclhz.gallery.DelayDeleteMediaItemIntentService")
                            .setSmallIcon(android.R.drawable.ic_menu_delete).build();

            startForeground(1, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
