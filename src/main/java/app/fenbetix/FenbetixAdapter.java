/*
 * Wraps a single PaintRepresentation for the fenbetix filter and hands that same object out from
 * createRepresentation. isEnabledItem follows whether it holds strokes, and startProcess applies
 * its last operation to a bitmap on an AsyncTask. The result reaches the caller only through the
 * FenbetixCallback, so setCallback has to be called before startProcess. Failure statuses also
 * show a toast.
 */
package app.fenbetix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.photoeditor.adapter.RepresentationAdapter;
import app.resources2.StringRes2;
import app.toast.LocaleStringHelper;
import filter.PaintRepresentation;
import filter.Representation;
import log.Logger;

import java.util.Locale;

/**
 * Has no list items; it holds one paint representation and runs fenbetix on it in the
 * background.
 */
public class FenbetixAdapter extends RepresentationAdapter<View> {

    private Context context;

    /**
     * Called on the main thread from onPostExecute: one of the two methods runs for each task that
     * finishes without being cancelled.
     */
    public interface FenbetixCallback {
        void onSuccess(Bitmap result);

        void onFailure();
    }

    /**
     * The task most recently started, kept so cancelProcess can reach it; the reference is never
     * cleared.
     */
    AsyncTask<Void, Void, Integer> processTask;
    private PaintRepresentation fenbetixItem;
    private FenbetixCallback callback;

    public FenbetixAdapter(@NonNull Context context, int viewHeight) {
        super(context, 0);
        // Both arguments come from the same string resource, the first read through the context
        // and the second through LocaleStringHelper with Locale.ENGLISH.
        fenbetixItem = new PaintRepresentation(context.getString( StringRes2.filtershow_fenbetix),
                LocaleStringHelper.getString(Locale.ENGLISH, StringRes2.filtershow_fenbetix, context));
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public View createView(int position, ViewGroup parentView) {
        return null;
    }

    @Override
    public void onSelectionChanged(View previous, View selected) {

    }

    @Override
    public void onDeselected(View v) {
    }

    @Override
    public Representation createRepresentation() {
        return fenbetixItem;
    }

    @Override
    public boolean isEnabledItem() {
        return !fenbetixItem.hasNoStrokes();
    }

    public FenbetixAdapter setCallback(FenbetixCallback callback) {
        this.callback = callback;
        return this;
    }


    @SuppressLint("StaticFieldLeak")
    public void startProcess(Bitmap bitmap) {
        Logger.debug("FenbetixAdapter", "startProcess");
        // A new start cancels the previous task, and the isCancelled check in onPostExecute keeps
        // its late result away from the callback.
        cancelProcess();
        processTask = new AsyncTask<Void, Void, Integer>() {
            Bitmap result;

            @SuppressLint("StaticFieldLeak")
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs off the main thread; the bitmap is kept in the task's field for
                // onPostExecute, and the first entry of getStatus is the code the switch reads.
                result = fenbetixItem.applyLastOperation(bitmap);

                return fenbetixItem.getStatus()[0];
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);
                if (this.isCancelled())
                    return;

                // Status 1 delivers the bitmap, 500 and 404 share the area-too-large message, and
                // any other value gets the generic error. For example status 404 calls onFailure
                // and then shows photoeditor_fenbetix_area_too_large as a long toast.
                switch (status) {
                    case 1:{
                        callback.onSuccess(result);
                        break;
                    }
                    case 500:
                    case 404:{
                        callback.onFailure();
                        Toast.makeText(context, StringRes2.photoeditor_fenbetix_area_too_large, Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:{
                        callback.onFailure();
                        Toast.makeText(context, StringRes2.unknown_error, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        };
        processTask.execute();
    }

    public void cancelProcess() {
        if (processTask != null) {
            processTask.cancel(true);
        }
    }


}
