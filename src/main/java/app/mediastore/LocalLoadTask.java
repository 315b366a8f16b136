/*
 * Runs a caller's loading work on AsyncTask's worker thread through onBackground, then reports on
 * the main thread through onFinished once that work has returned.
 */
package app.mediastore;

import android.os.AsyncTask;

public class LocalLoadTask extends AsyncTask<Void, Void, Void> {
    private LoadTaskCallback callback;

    public interface LoadTaskCallback {
        void onBackground();

        void onFinished();
    }

    public LocalLoadTask(LoadTaskCallback loadTaskCallback) {
        this.callback = loadTaskCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A null callback leaves both steps empty, and the task still finishes normally.
        if (callback != null) {
            callback.onBackground();
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onFinished();
        }
    }
}
