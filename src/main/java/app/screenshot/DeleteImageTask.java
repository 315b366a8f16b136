/*
 * Deletes one image file on a background thread and removes its MediaStore row by matching the
 * stored file path. A toast then shows on the main thread unless SaveToastHelper reports a
 * second-screen capture.
 */
package app.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import app.resources2.StringRes2;
import com.ralsadex.gallery.tortarel.utils.SaveToastHelper;
import com.ralsadex.gallery.tortarel.utils.ScreenLog;

import java.io.File;

public class DeleteImageTask extends AsyncTask<String, Void, Void> {

    private Context context;

    public DeleteImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Any argument count other than one, or a path that is not an existing regular file, skips
        // the work. onPostExecute still runs afterward, so the toast still appears.
        if (params.length != 1) {
            return null;
        }
        String imagePath = params[0];
        File file = new File(imagePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        // A failed file delete is only logged, and the MediaStore row is removed either way.
        if (!file.delete()) {
            ScreenLog.logDebug("delete file fail");
        }

        // 删除媒体库中的记录
        ContentResolver cr = context.getContentResolver();
        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{imagePath});
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!SaveToastHelper.isCaptureSecondScreen()) {
            Toast.makeText(context, StringRes2.toast_screenshot_deleted_r, Toast.LENGTH_SHORT).show();
        }
    }
}
