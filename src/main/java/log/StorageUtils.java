/*
 * Storage helpers keyed on the SD card name that DataManager reports. They cover free-space checks
 * and SD-card path tests. They also resolve a path to a DocumentFile under the SD card tree URI
 * saved by FileUtils, creating missing parts on the way.
 */
package log;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import app.media.files.FileUtils;
import app.mediastore.DataManager;

public class StorageUtils {
    public static boolean hasEnoughSpace(Context context, long requiredBytes, String path) {
        File file;
        String sdCardName = DataManager.getInstance().getSdCardName();
        // A path on the SD card is checked against /storage/<name>. Any other path, including
        // null, is checked against primary external storage.
        if (isPathOnVolume(path, sdCardName)) {
            file = new File("/storage/" + sdCardName);
        } else {
            file = Environment.getExternalStorageDirectory();
        }
        if (file == null) {
            return false;
        }
        // The comparison is strict, so asking for exactly the usable byte count returns false.
        if (requiredBytes < file.getUsableSpace()) {
            return true;
        }
        return false;
    }

    public static DocumentFile getDocumentFile(Context context, String path) {
        DocumentFile documentFile;
        String sdCardTreeUri = FileUtils.getSdcardTreeUri(context);
        Uri uri = null;
        if (!TextUtils.isEmpty(sdCardTreeUri)) {
            uri = Uri.parse(sdCardTreeUri);
        }
        if (uri == null) {
            return null;
        }
        DocumentFile current = DocumentFile.fromTreeUri(context, uri);
        // Segments from index 3 on are walked below the tree root. For example,
        // /storage/sd/DCIM/a.jpg splits into "", "storage", "sd", "DCIM" and "a.jpg", so DCIM is
        // found or created as a folder and a.jpg as a file.
        for (int i = 3; i < path.split("/").length; i++) {
            if (current == null) {
                return null;
            }
            DocumentFile child = current.findFile(path.split("/")[i]);
            if (child == null) {
                // A missing last segment is created as a file with MIME type "image". A missing
                // earlier segment is created as a directory instead.
                if (i < path.split("/").length - 1) {
                    documentFile = current.createDirectory(path.split("/")[i]);
                } else {
                    documentFile = current.createFile("image", path.split("/")[i]);
                }
                // A failed creation leaves current null, which makes the next step return null.
                current = documentFile;
            } else {
                current = child;
            }
        }
        // A path with at most three segments returns the tree root itself.
        return current;
    }

    public static boolean isInStorage(Context context, String path) {
        return isPathOnVolume(path, DataManager.getInstance().getSdCardName());
    }

    public static boolean isPathOnVolume(String path, String volumeName) {
        if (path == null || volumeName == null) {
            return false;
        }
        // The trailing slash stops /storage/sd from matching /storage/sd2/x. The volume root
        // itself, written without a trailing slash, does not match either.
        return path.startsWith("/storage/" + volumeName + "/");
    }
}
