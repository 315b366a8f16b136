/*
 * Converts dp to pixels with a cached display density and builds the target file for a saved
 * collage image. initDensity must run before dpToPx for the conversion to use the real density.
 * createImageFile names the file from the current time and places it in a Pictures subfolder when
 * external storage is mounted, or in the app's private files directory otherwise.
 */
package com.ralsadex.gallery.collage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CollageUtils {
    // Set by initDensity; stays negative until then.
    private static float density = -1.0F;

    public static float dpToPx(float dp) {
        return dp * density;
    }

    /**
     * Below Android R, the folder is created if it is missing, and an empty string is returned
     * when that fails; from R on, the path is returned without touching the disk.
     */
    public static String getPicturesDirectory(String directory) {
        String picturesFolderPath = "";
        File directoryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directory);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (directoryFile.exists()) {
                picturesFolderPath = directoryFile.getAbsolutePath();
            } else {
                if (!directoryFile.mkdirs()) {
                    picturesFolderPath = "";
                } else {
                    picturesFolderPath = directoryFile.getAbsolutePath();
                }
            }
        } else {
            picturesFolderPath = directoryFile.getAbsolutePath();
        }

        return picturesFolderPath;
    }

    /**
     * Returns null only when external storage is mounted but the folder path came back empty.
     * Names have one-second resolution, so two calls within the same second give the same file.
     */
    public static File createImageFile(Context context, String directory) {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String timestamp = timeStampFormat.format(new Date());
        String fileName;

        if (isExternalStorageMounted()) {
            String picturesDirectory = getPicturesDirectory(directory);
            if (TextUtils.isEmpty(picturesDirectory)) {
                return null;
            }
            String fileNameWithoutSuffix = picturesDirectory + File.separator + timestamp;
            fileName = fileNameWithoutSuffix + ".jpg";
        } else {
            String fileNameWithoutSuffix = context.getFilesDir().getPath() + File.separator + timestamp;
            fileName = fileNameWithoutSuffix + ".jpg";
        }

        return (!TextUtils.isEmpty(fileName)) ? new File(fileName) : null;
    }

    public static void initDensity(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
