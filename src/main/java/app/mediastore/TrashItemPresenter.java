package app.mediastore;

import android.os.AsyncTask;

/**
 * Runs the callback's onBackground on a worker thread, then onFinished on the main thread after it
 * returns; a null callback makes both steps no-ops.
 */
public class TrashItemPresenter extends AsyncTask<Void, Void, Void> {
    private LoadTaskCallback callback;

    public interface LoadTaskCallback {
        void onBackground();

        void onFinished();
    }

    public TrashItemPresenter(LoadTaskCallback loadTaskCallback) {
        this.callback = loadTaskCallback;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        LoadTaskCallback loadTaskCallback = this.callback;
        if (loadTaskCallback != null) {
            loadTaskCallback.onBackground();
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void r2) {
        super.onPostExecute(r2);
        LoadTaskCallback loadTaskCallback = this.callback;
        if (loadTaskCallback != null) {
            loadTaskCallback.onFinished();
        }
    }
}
