/*
 * Defers a one-off background call that makes sure the app-specific external "Filter" directory
 * exists. scheduleInit waits three seconds on the main looper and then adds an idle handler. That
 * handler starts an AsyncTask on the shared thread pool only once the main queue has gone idle, so
 * the disk access does not compete with startup work.
 */
package com.ralsadex.gallery.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class GalleryPathInitManager {

    public static void scheduleInit(Context context) {
        // The application context is captured so the delayed lambdas do not hold the caller's
        // activity.
        Context appContext = context.getApplicationContext();
        // 延迟3秒切到 IdleHandler
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            postIdleDirTask(appContext);
        }, 3000);
    }

    private static boolean runDirTaskOnIdle(Context context) {
        new InitDirTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Returning false removes the idle handler after its first run, so each scheduleInit call
        // starts exactly one task.
        return false;
    }

    private static void postIdleDirTask(Context appContext) {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            return runDirTaskOnIdle(appContext);
        });
    }

    private static class InitDirTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        public InitDirTask(Context ctx) {this.context = ctx;}

        @Override
        protected Void doInBackground(Void... nothing) {
            // getExternalFilesDir creates the directory when it is missing, and returns null when
            // external storage is unavailable; that result is only logged.
            File galleryPath = context.getExternalFilesDir("Filter");
            Log.d("GalleryPathInitManager", "create dir : " + galleryPath);
            return null;
        }
    }
}
