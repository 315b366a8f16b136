/*
 * Shares a bitmap as a JPEG through the system chooser. shareBitmap compresses it into a fixed
 * cache file on a background AsyncTask and turns the file into a FileProvider content Uri. Back on
 * the main thread it hands the Uri to startShare. startShare builds an ACTION_SEND chooser with
 * read permission and a broadcast IntentSender that is notified when a target is chosen.
 */
package com.ralsadex.gallery.tortarel.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.ralsadex.gallery.tortarel.TortaRelActivity;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    public static void shareBitmap(Context context, Bitmap bitmap, int action) {
        new AsyncTask<Void, Void, Uri>() {
            @Override
            protected Uri doInBackground(Void... params) {
                // Every share reuses this single file name, so a new share overwrites the previous
                // file.
                File dst = new File(context.getCacheDir(), "tmp-share.jpg");
                FileOutputStream fileOutputStream = null;
                boolean isOk;
                try {
                    fileOutputStream = new FileOutputStream(dst);
                    isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    // A failure returns null, which onPostExecute treats as nothing to share.
                    if (!isOk) {
                        ScreenLog.logError("share : compress bitmap error");
                        return null;
                    }
                } catch (IOException e) {
                    ScreenLog.logError(e.getMessage());
                    return null;
                } finally {
                    // Runs on success and on both failure paths; the quiet close ignores a null
                    // stream left when opening fails.
                    CloseUtils.closeIOQuietly(fileOutputStream);
                }
                // The authority must match a FileProvider declared for the cache directory, or
                // getUriForFile throws.
                return FileProvider.getUriForFile(context, "com.ralsadex.screenshotex.files", dst);
            }

            @Override
            protected void onPostExecute(Uri uri) {
                super.onPostExecute(uri);
                if (uri == null) {
                    return;
                }
                startShare(context, uri, action);
            }
        }.execute();
    }

    public static void startShare(Context context, @NonNull Uri uri, int action) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        // Lets the receiving app read the content Uri without holding storage permission.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // FLAG_ONE_SHOT lets the sender fire once, and FLAG_CANCEL_CURRENT replaces any earlier
        // sender with request code 0 for this receiver.
        IntentSender sharePendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TortaRelActivity.ShareSuccessReceiver.class), PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
        Intent shareIntent = Intent.createChooser(sendIntent, null, sharePendingIntent);
        // NEW_TASK lets a context that is not an Activity start the chooser; CLEAR_TASK clears the
        // task it launches into.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(shareIntent, null);
    }

}
