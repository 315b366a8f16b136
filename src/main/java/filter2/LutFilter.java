/*
 * Wraps ImageFilterEngine in a single shared instance. init prepares the engine once, applyFilter
 * runs filters, and release tears the engine down so that a later init repeats the setup. All
 * three engine calls hold the instance lock, so filtering never overlaps init or release.
 */
package filter2;

import android.graphics.Bitmap;
import android.util.Log;

import app.AppHolder;

import com.ralsadex.smartfilterlibrary.glfilter.ImageFilterEngine;

import java.io.File;

import log.Logger;

public class LutFilter {

    private static String TAG = "LutFilter";
    private static LutFilter INSTANCE = new LutFilter();

    private boolean filterDisabled;

    private boolean initialized = false;

    private LutFilter() {
        AppHolder.getInstance().getApplication().getExternalFilesDir("Filter");
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on a
     * non-empty directory, and a null listFiles result skips the children.
     */
    private void deleteRecursively(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    deleteRecursively(listFiles[i]);
                }
            }
            dir.delete();
        }

    }

    public static LutFilter getInstance() {
        return INSTANCE;
    }

    public Bitmap applyFilter(int filterID, Bitmap bitmap) {
        // Checked outside the lock; when set, the input bitmap is returned untouched.
        if (filterDisabled) {
            return bitmap;
        }
        synchronized (this) {
            try {
                bitmap = ImageFilterEngine.applyFilter(filterID, bitmap);
            } catch (Exception e) {
                Log.e(TAG, "applyFilter: " + e);
            }
        }
        return bitmap;
    }

    public void init() {
        synchronized (this) {
            // Makes repeated init calls return at once until release clears the flag.
            if (initialized) {
                return;
            }

            initialized = true;

            long startTime = System.currentTimeMillis();
            File filterFolder = AppHolder.getInstance().getApplication().getExternalFilesDir("Filter");
            // The Filter folder is emptied and removed before the engine initializes.
            deleteRecursively(filterFolder);

            ImageFilterEngine.init(AppHolder.getInstance().getApplication());

            long endTime = System.currentTimeMillis();
            Logger.debug(TAG, "Lutfilter init time:" + (endTime - startTime));
        }
    }

    /**
     * initialized is cleared here, so a later init() sets the engine up again.
     */
    public void release() {
        synchronized (this) {
            ImageFilterEngine.release();
            initialized = false;
        }
    }
}
