package tct.gpdatahub.sdk.gpupload.job;

import android.util.Log;

/** Stand-in for the datahub SDK's upload runner: runs a task (see JobTaskFactory) off the main thread. */
public final class UploadJobRunner {
    private UploadJobRunner() {
    }

    public static void run(Runnable task) {
        Log.i("UploadJobRunner", "upload job: no upload server here");
        new Thread(task, "datahub-upload").start();
    }
}
