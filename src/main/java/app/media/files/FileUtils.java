package app.media.files;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.icc.IccDirectory;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.ActivityResultHelper;
import com.ralsadex.gallery.utils.CommonsConfig;

import app.mediastore.DataManager;
import app.prefs.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for file operations.
 * This class provides a collection of static methods to simplify common file tasks.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * An interface to check if an operation is cancelled.
     */
    public interface Cancelable {
        /**
         * This is polled once per buffer during copyFileCancelable; true stops the copy and
         * deletes the partial target.
         */
        boolean isCancelled();
    }

    /**
     * Gets the latitude and longitude from an image's EXIF metadata.
     * @param uri The URI of the image.
     * @return A double array containing latitude and longitude, or [0.0, 0.0] if not available.
     */
    @RequiresApi
    public static double[] getImageLatLong(Uri uri) {
        try {
            // The original stream is requested so location tags are kept. Without the
            // media-location permission the open can fail, and the catch then returns zeros.
            InputStream inputStream = CommonsConfig.getContext().getContentResolver()
                    .openInputStream(MediaStore.setRequireOriginal(uri));
            if (inputStream != null) {
                double[] latLong;
                try {
                    ExifInterface exifInterface = new ExifInterface(inputStream);
                    // getLatLong leaves the array untouched when the image has no GPS tags. A real
                    // position at 0,0 therefore cannot be told apart from no location.
                    float[] coordinates = new float[2];
                    exifInterface.getLatLong(coordinates);
                    latLong = new double[]{coordinates[0], coordinates[1]};
                } finally {
                    inputStream.close();
                }
                return latLong;
            } else if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getImageLatLongByUri: exception", e);
        }
        // Callers always get a two-element array; zeros mean no location or any failure.
        return new double[2];
    }

    /**
     * Calculates the total file size of a list of media items.
     * @param list A list of MediaItem objects.
     * @return The total size in bytes.
     */
    public static long getTotalFileSize(List<MediaItem> list) {
        long total = 0;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        Iterator<MediaItem> it = list.iterator();
        while (it.hasNext()) {
            // The long sum does not overflow past 2^31; a null element throws
            // NullPointerException.
            total += it.next().getFileSize();
        }
        return total;
    }

    /**
     * Determines the real MIME type of an image file by checking its magic number.
     * @param path The absolute path to the image file.
     * @return The corresponding MIME type string, or null if not recognized.
     */
    public static String getRealType(String path) {
        String mimeType = null;
        if (path != null && path.length() != 0) {
            try {
                FileInputStream fileReader = new FileInputStream(path);
                try {
                    byte[] header = new byte[4];
                    int count = fileReader.read(header);
                    // An empty file gives null rather than the wildcard type.
                    if (count <= 0) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < count; i++) {
                        String hexString = Integer.toHexString(header[i] & 255);
                        // Single hex digits are padded so each byte adds exactly two; 0x0A
                        // becomes "0a", not "a".
                        if (hexString.length() < 2) {
                            sb.append(0);
                        }
                        sb.append(hexString);
                    }
                    String hexHeader = sb.toString();
                    int format = -1;
                    if (hexHeader.startsWith("ffd8ff")) { // FF D8 FF (JPEG)
                        format = 0;
                    } else if (hexHeader.startsWith("89504e47")) { // 89 50 4E 47 (PNG)
                        format = 1;
                    } else if (hexHeader.startsWith("424d")) { // 42 4D (BMP)
                        format = 3;
                    } else if (hexHeader.startsWith("474946")) { // 47 49 46 (GIF)
                        format = 2;
                    }
                    switch (format) {
                        case 0:
                            mimeType = "image/jpg";
                            break;
                        case 1:
                            mimeType = "image/png";
                            break;
                        case 2:
                            mimeType = "image/gif";
                            break;
                        case 3:
                            mimeType = "image/bmp";
                            break;
                        default:
                            mimeType = "image/*";
                            break;
                    }
                    return mimeType;
                } finally {
                    fileReader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "getRealType: exception ", e);
            }
        }
        // null here means the path was null or empty, or reading failed.
        return mimeType;
    }

    /**
     * Retrieves the persisted URI for the SD card tree.
     * @param context The application context.
     * @return The SD card tree URI as a string.
     */
    public static String getSdcardTreeUri(Context context) {
        // This is an empty string, not null, when nothing is stored; mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(context.getPackageName(), 0)
                .getString("sdcard_document_tree_uri", "");
    }

    /**
     * Gets a system property value using reflection.
     * @param name The name of the system property.
     * @param defaultValue The value to return if the property cannot be read.
     * @return The system property value or the default value.
     */
    public static String getSystemProperty(String name, String defaultValue) {
        try {
            // The hidden SystemProperties class is reached by reflection; any failure returns
            // defaultValue.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver passed to invoke is ignored.
            return (String) systemProperties.getMethod("get", String.class, String.class)
                    .invoke(systemProperties, name, defaultValue);
        } catch (Exception e) {
            Log.e(TAG, "getSystemProperty: " + e.toString());
            return defaultValue;
        }
    }

    /**
     * Gets the platform of the device (e.g., MTK).
     * @return The platform name.
     */
    public static String getPlatform() {
        return getSystemProperty("ro.boot.tct.platform", "unknown");
    }

    /**
     * Gets the duration of a video file.
     * @param pathString The path to the video file.
     * @return The duration in milliseconds.
     */
    public static int getVideoDuration(String pathString) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        try {
            mediaMetadataRetriever.setDataSource(pathString);
            // Text that does not parse throws NumberFormatException, which is caught and leaves 0.
            String durationText = mediaMetadataRetriever.extractMetadata(9);
            if (durationText != null) {
                duration = Integer.parseInt(durationText);
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoDuration: exception", e);
        }
        // Release runs whether or not reading succeeded; its own failure is only logged.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            Log.e(TAG, "release: " + e);
        }
        return duration;
    }

    /**
     * Gets the location coordinates from a video file's metadata.
     * @param uri The URI of the video.
     * @return A double array containing latitude and longitude.
     */
    public static double[] getVideoLocation(Uri uri) {
        double[] latLong = new double[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(CommonsConfig.getContext(), uri);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (location != null) {
                // This matches text such as "+37.4219-122.0840/", giving 37.4219 and -122.0840. A
                // form with a third altitude part does not match and leaves zeros.
                Matcher matcher = Pattern.compile("^([+|-][0-9.]*)([+|-][0-9.]*)/$").matcher(location);
                if (matcher.matches() && matcher.groupCount() == 2) {
                    // The values are parsed as float, then widened, so they keep only float
                    // precision.
                    latLong[0] = Float.parseFloat(matcher.group(1));
                    latLong[1] = Float.parseFloat(matcher.group(2));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoLocation: " + e);
        } catch (Throwable th) {
            try {
                retriever.release();
            } catch (Exception releaseException) {
                Log.e(TAG, "release: " + releaseException);
            }
            throw th;
        }
        // The normal path and caught exceptions both release here; a release failure still returns
        // the location.
        try {
            retriever.release();
        } catch (Exception e) {
            Log.e(TAG, "release: " + e);
        }
        return latLong;
    }

    /**
     * Checks if an image's ICC profile indicates the DCI-P3 color space.
     * @param context The application context.
     * @param uri The URI of the image.
     * @return true if the image is in a DCI-P3 color space, false otherwise.
     */
    public static boolean isDciP3(Context context, Uri uri) {
        if (context == null) {
            Log.d(TAG, "isDciP3: context is null");
            return false;
        } else if (uri == null) {
            Log.d(TAG, "isDciP3: uri is null");
            return false;
        } else {
            Log.d(TAG, "isDciP3: uri:" + uri.toString());
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                Log.d(TAG, "isDciP3: " + e.getMessage(), e);
                return false;
            }
            Metadata metadata = null;
            try {
                metadata = ImageMetadataReader.readMetadata(inputStream);
            } catch (Exception e) {
                Log.d(TAG, "isDciP3: " + e.getMessage(), e);
                return false;
            } finally {
                Log.d(TAG, "isDciP3: close stream");
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (metadata == null) {
                Log.d(TAG, "isDciP3: metadata is null");
                return false;
            }
            Directory iccDirectory = metadata.getFirstDirectoryOfType(IccDirectory.class);
            if (iccDirectory == null) {
                Log.d(TAG, "isDciP3: iccDirectory is null");
                return false;
            }
            // the ICC profile description tag ('desc')
            String profileDescription = iccDirectory.getString(IccDirectory.TAG_TAG_desc);
            // An empty description is treated like a missing one.
            if (profileDescription == null || "".equalsIgnoreCase(profileDescription)) {
                Log.d(TAG, "isDciP3: icc_profile_desc is null");
                return false;
            }
            Log.d(TAG, "isDciP3: icc_profile_desc:" + profileDescription);
            // This is a case-sensitive substring match, so "DCI-P3" or "dci p3" return false.
            return profileDescription.contains("DCI P3");
        }
    }

    /**
     * Checks if a file is a GIF image based on its real type.
     * @param path The path to the file.
     * @return true if it is a GIF file, false otherwise.
     */
    public static boolean isGifFile(String path) {
        String realType = getRealType(path);
        return realType != null && realType.equals("image/gif");
    }

    /**
     * Checks if a video file is in a format that is not supported for playback.
     * @param path The path to the video file.
     * @return true if the video format is not supported.
     */
    public static boolean isNotSupportVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Any path containing this fragment counts as unsupported, whatever the extension. With no
        // leading slash, the fragment matches anywhere in the path.
        if (path.indexOf("storage/emulated/0/Android/data/") != -1) {
            Log.d(TAG, "isNotSupportVideo: fileAbsPath = " + path);
            return true;
        }
        int lastIndexOf = path.lastIndexOf(".");
        // No dot, or a trailing dot, means no extension; "clip." returns false.
        if (lastIndexOf < 0 || lastIndexOf >= path.length() - 1) {
            return false;
        }
        // Only the mpg extension counts, in any case; "A.MPG" returns true.
        return "mpg".equalsIgnoreCase(path.substring(lastIndexOf + 1));
    }

    /**
     * Checks if the context is running on a secondary display.
     * @param context The context to check.
     * @return true if it's on a secondary display, false otherwise.
     */
    public static boolean isOnSecondaryDisplay(@NonNull Context context) {
        // Display 0 is the default display. A reflection failure also gives 0, so this then
        // returns false.
        return getDisplayId(context) > 0;
    }

    /**
     * Checks if a path corresponds to an SD card partition.
     * @param path The path to check.
     * @param sdCardName The identifier of the SD card volume.
     * @return true if the path is on the specified SD card.
     */
    public static boolean isSdcardPath(String path, String sdCardName) {
        if (path == null || sdCardName == null) {
            return false;
        }
        // The trailing slash keeps "ABCD-1234" from matching "/storage/ABCD-12345/..." and
        // excludes the volume root itself.
        return path.startsWith("/storage/" + sdCardName + "/");
    }

    /**
     * Checks if the current platform is MTK.
     * @return true if the platform is MTK.
     */
    public static boolean isMtkPlatform() {
        return "MTK".equalsIgnoreCase(getPlatform());
    }

    /**
     * Validates if a tree URI corresponds to the expected SD card.
     * @param uri The URI to validate.
     * @param sdCardName The expected SD card volume name.
     * @return true if the URI is valid for the given SD card.
     */
    public static boolean isValidTreeUri(Uri uri, String sdCardName) {
        if (uri == null) {
            Log.d(TAG, "tree uri is null");
            return false;
        } else if (!uri.getPath().endsWith("tree/" + sdCardName + ":")) {
            Log.d(TAG, "tree uri is not valid:" + uri + " sdcardname:" + sdCardName);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks if the device is an Ottawa or Chicago variant.
     * @return true if the device is Ottawa or Chicago.
     */
    public static boolean isOttawaOrChicagoDevice() {
        String device = getDevice();
        return "Ottawa".equalsIgnoreCase(device) || "Chicago".equalsIgnoreCase(device);
    }

    /**
     * This runs on the scanner's callback thread. The arrays hand the results to the thread
     * waiting in copyFileOnAndroidQ. countDown must come last so the waiter sees both writes once
     * await returns.
     */
    private static void onScanComplete(String[] scannedPaths, Uri[] scannedUris, CountDownLatch countDownLatch, String path, Uri uri) {
        if (path != null) {
            scannedPaths[0] = path;
        }
        if (uri != null) {
            scannedUris[0] = uri;
        }
        countDownLatch.countDown();
    }

    /**
     * Moves a file from a source path to a target path.
     * It can handle both regular file systems and SD cards using DocumentFile API.
     * @param context The application context.
     * @param sourcePath The source path.
     * @param targetPath The target path.
     * @param useDocumentFile A flag indicating whether to use the DocumentFile API.
     * @param uri The URI of the source file (used for media store deletion).
     * @param mimeType The MIME type of the file.
     * @return The new path of the moved file, or null on failure.
     */
    public static String moveFile(Context context, String sourcePath, String targetPath, boolean useDocumentFile, @Nullable Uri uri, @Nullable String mimeType) {
        String newPath;
        // The DocumentFile route copies only and never deletes the source.
        if (useDocumentFile) {
            return copyToDocumentFile(context, sourcePath, targetPath, mimeType);
        }
        // Outside the enabled SD card, this branch only copies. The source is left in place.
        if (!DataManager.getInstance().isSdCardEnabled() || !isSdcardPath(sourcePath, DataManager.getInstance().getSdCardName())) {
            if (!new File(sourcePath).exists()) {
                Log.d(TAG, "file " + sourcePath + " do not exist");
                newPath = null;
            } else {
                // copyFile picks a unique name, so the result may be "x(0).jpg" rather than
                // targetPath.
                newPath = copyFile(context, sourcePath, targetPath, false, mimeType);
            }
        } else {
            Log.d(TAG, "moveFile: do copyFile");
            newPath = copyFile(context, sourcePath, targetPath, false, mimeType);
            // The source is deleted only after a copy succeeds, so a failed copy never loses the
            // original. If the delete fails, the new path is still returned and both copies
            // remain.
            if (newPath != null && sourcePath != null) {
                deleteFile(context, sourcePath, uri);
            }
        }
        return newPath;
    }

    /**
     * Checks if the media item with the given id is considered a large file.
     * @param id The id of the item.
     * @return true if the file is considered large.
     */
    public static boolean isLargeMediaAt(int id) {
        return isLargeFile(DataManager.getInstance().getMediaItemById(id));
    }

    /**
     * Checks if a single file is considered "large". This is determined by a size threshold.
     * @param mediaItem The media item to check.
     * @return true if the file size is 2GB or more.
     */
    public static boolean isLargeFile(MediaItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        // 2000000000 is decimal 2 GB, a bit under 2 GiB (2147483648).
        return mediaItem.getFileSize() >= 2000000000;
    }

    /**
     * Checks if a batch of file operations is considered to be a "large batch".
     * This is determined by the total size of all files in the batch.
     * @param list The list of media items in the batch.
     * @return true if the total size is 2GB or more.
     */
    public static boolean isLargeBatch(List<MediaItem> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        long totalSize = 0;
        Iterator<MediaItem> it = list.iterator();
        while (it.hasNext()) {
            // The sum is a long. Three items of 700000000 bytes total 2100000000 and count as
            // large, though none does alone.
            totalSize += it.next().getFileSize();
        }
        Log.d(TAG, "delete file size :" + totalSize);
        if (totalSize >= 2000000000) {
            return true;
        }
        return false;
    }

    /**
     * Extracts the filename from a full path string.
     * @param pathString The full path.
     * @return The filename, or an empty string if input is invalid.
     */
    public static String getFileName(String pathString) {
        if (!TextUtils.isEmpty(pathString)) {
            // Split drops trailing empty strings, so "/a/b/" gives "b", and a name without a
            // separator comes back unchanged.
            String[] split = pathString.split(File.separator);
            return split.length > 1 ? split[split.length - 1] : split[0];
        }
        return "";
    }

    /**
     * Renames a directory. It handles both standard filesystems and SD card document trees.
     * If the target name already exists, it will be deleted.
     * @param oldName The current path of the directory.
     * @param newName The new path for the directory.
     * @return true if the rename was successful, false otherwise.
     */
    public static boolean renameDirectory(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        // This runs before the source checks, so the target can be removed even when false is
        // returned. File.delete fails on a non-empty directory, and that is only logged.
        if (newFile.exists() && !newFile.delete()) {
            Log.d(TAG, "renameDirectory: delete " + newName + " failed");
        }
        if (!oldFile.exists()) {
            Log.d(TAG, " original directory " + oldName + " do not existed");
            return false;
        } else if (!oldFile.isDirectory()) {
            Log.d(TAG, " original directory " + oldName + " is  not directory");
            return false;
        } else {
            String name = newFile.getName();
            boolean renamed;
            // File.renameTo is used unless the card is read-only to File and the path lies on it.
            // The read-only probe creates and deletes a file on the card on every call.
            if (!isSdCardReadOnly(DataManager.getInstance().getSdCardName()) || !isSdcardPath(oldName, DataManager.getInstance().getSdCardName())) {
                renamed = oldFile.renameTo(newFile);
            } else {
                DocumentFile documentFile = findDocumentFile(CommonsConfig.getContext(), oldName, true);
                if (documentFile != null) {
                    // DocumentFile.renameTo takes only a display name, so it renames in place. The
                    // parent part of newName plays no role on this path.
                    renamed = documentFile.renameTo(name);
                } else {
                    renamed = false;
                }
            }
            return renamed;
        }
    }

    /**
     * Launches an intent to open a directory picker to get access to the SD card.
     * @param activityResultHelper Helper to manage the result.
     * @param requestCode The request code.
     * @param resultCallback The callback to handle the result.
     */
    public static void openDocumentTree(ActivityResultHelper activityResultHelper, int requestCode, ActivityResultHelper.ResultCallback resultCallback) {
        Intent intent;
        // Up to API 28, the per-volume access intent is tried first; it is null when the volume
        // cannot be resolved.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            intent = createSdcardAccessIntent(activityResultHelper.getHostActivity());
            if (intent != null) {
                activityResultHelper.startActivityForResult(intent, requestCode, resultCallback);
                return;
            }
            // Both picker paths use request code 42, not requestCode, so their results arrive
            // under 42.
            activityResultHelper.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 42, resultCallback);
            return;
        }
        String sdCardName = DataManager.getInstance().getSdCardName();
        Uri.Builder builder = DocumentsContract.buildRootsUri("com.android.externalstorage.documents").buildUpon();
        builder.appendPath(sdCardName);
        Uri initialUri = builder.build();
        intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
        activityResultHelper.startActivityForResult(intent, 42, resultCallback);
    }

    /**
     * Deletes media items from a {@link Uri} safely, catching any exceptions.
     * @param context The application context.
     * @param uri The URI to delete from.
     * @param where The WHERE clause for the deletion.
     * @param args The arguments for the WHERE clause.
     * @return The number of rows deleted, or 0 on failure.
     */
    public static int safeDeleteUri(Context context, Uri uri, String where, String[] args) {
        // Any exception becomes 0, so 0 does not tell "nothing matched" apart from failure.
        try {
            return context.getContentResolver().delete(uri, where, args);
        } catch (Exception e) {
            Log.w(TAG, "safeDeleteUri: ", e);
            return 0;
        }
    }

    /**
     * Checks if the SD card is read-only by attempting to create a file on it.
     * @param volumeName The SD card volume identifier.
     * @return true if the SD card is read-only, false otherwise.
     */
    public static boolean isSdCardReadOnly(String volumeName) {
        boolean created;
        if (volumeName == null) {
            return false;
        }
        // The probe file sits at the volume root. A leftover from an earlier probe is removed
        // first, because createNewFile returns false for an existing file.
        File file = new File("/storage/" + volumeName + "/.sdcard.txt");
        if (file.exists() && !file.delete()) {
            Log.d(TAG, "sdCardIsReadOnly: delete " + file.getPath() + " failed");
        }
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            Log.d(TAG, "sdCardIsReadOnly: " + e);
            created = false;
        }
        if (created && !file.delete()) {
            Log.d(TAG, "sdCardIsReadOnly: delete " + file.getPath() + " failed");
        }
        // Any failure to create, including an IOException or a leftover that could not be deleted,
        // counts as read-only.
        return !created;
    }

    /**
     * Stores the SD card tree URI in SharedPreferences.
     * @param context The application context.
     * @param treeUri The URI string to save.
     */
    public static void setSdcardTreeUri(Context context, String treeUri) {
        // apply writes to disk asynchronously; reads in this process see the new value at once.
        context.getSharedPreferences(context.getPackageName(), 0).edit()
                .putString("sdcard_document_tree_uri", treeUri).apply();
    }

    /**
     * Recovers a file from the trash/recycle bin to its original location.
     * @param context The application context.
     * @param sourcePath The source path of the file in the recycle bin.
     * @param targetPath The destination path to restore the file to.
     * @param useDocumentFile A flag indicating whether to use the DocumentFile API.
     * @param mimeType The MIME type of the file.
     * @param cancelable An object to check for cancellation.
     * @return The path of the recovered file, or null on failure.
     */
    public static String recoverTrashFile(Context context, String sourcePath, String targetPath, boolean useDocumentFile, @Nullable String mimeType, Cancelable cancelable) {
        String recoveredPath;
        Log.i(TAG, "RecoverTrashFile: f: " + targetPath + ", d: " + useDocumentFile);
        if (useDocumentFile) {
            return copyToDocumentFile(context, sourcePath, targetPath, mimeType);
        }
        // The trash copy is not deleted here. The result can be a unique variant of targetPath,
        // such as "b(0).jpg".
        if (!new File(sourcePath).exists()) {
            Log.e(TAG, "file " + sourcePath + " do not exist");
            recoveredPath = null;
        } else {
            recoveredPath = copyFileCancelable(context, sourcePath, targetPath, false, mimeType, cancelable);
        }
        return recoveredPath;
    }

    /**
     * Copies data from an input stream to an output stream and closes both.
     * The DocumentFile is deleted when the copy fails.
     * @param fileInputStream The input stream to read from.
     * @param fileOutputStream The output stream to write to.
     * @param documentFile The DocumentFile associated with the output stream, for cleanup on failure.
     * @return true if the copy was successful, false otherwise.
     */
    public static boolean copyStream(InputStream fileInputStream, OutputStream fileOutputStream, DocumentFile documentFile) {
        // This method takes ownership of both streams and closes them on every path. documentFile
        // must be non-null whenever the output is null or the copy throws.
        boolean copied = false;
        try {
            if (fileOutputStream != null) {
                // 5242880 = 5 × 1024 × 1024, a 5 MiB buffer allocated on each call.
                byte[] buffer = new byte[5242880];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                copied = true;
            } else if (documentFile.exists()) {
                documentFile.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "copyDocumentFile: Exception");
            if (documentFile.exists()) {
                documentFile.delete();
            }
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyDocumentFile: close FileInputStream failed", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyDocumentFile: close OutputStream failed", e);
                }
            }
        }
        return copied;
    }

    /**
     * Converts up to the first 8 bytes of an array into a binary string representation.
     * @param bytes The byte array to convert.
     * @return A string of "0"s and "1"s.
     */
    public static String byteArrayToBinaryString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // At most 8 bytes are encoded, giving up to 64 characters; an empty array gives "".
        for (int i = 0; i < Math.min(bytes.length, 8); i++) {
            // Masking with 255 makes negative bytes positive, and %8s plus replace pads with
            // zeros. Byte 5 gives "00000101" and byte -1 gives "11111111".
            String binary = String.format("%8s", Integer.toBinaryString(bytes[i] & 255)).replace(' ', '0');
            Log.d(TAG, "byteArrToBinStr: [" + i + "]" + binary);
            sb.append(binary);
        }
        return sb.toString();
    }

    /**
     * Determines if a media item should be permanently deleted based on its age in the trash.
     * @param mediaItem The media item to check.
     * @return true if the file is missing or was deleted at least 30 days ago.
     */
    public static boolean shouldPurgeItem(MediaItem mediaItem) {
        // A missing file is purged at once. getFilePath must not return null, or the File
        // constructor throws.
        if (!new File(mediaItem.getFilePath()).exists()) {
            return true;
        }
        // Each division truncates. 29 days 23 hours counts as 29 and is kept; the first purge
        // point is 30 × 86400000 = 2592000000 ms after the delete time.
        return (((System.currentTimeMillis() - mediaItem.getDeleteTime()) / 1000) / 3600) / 24 >= 30;
    }

    /**
     * Checks if a file path is within one of the standard public media directories.
     * @param path The file path to check.
     * @param mimeType The MIME type of the file.
     * @return true if the path is in a standard media directory.
     */
    @RequiresApi
    public static boolean isInMediaDirectory(String path, String mimeType) {
        // For "/storage/ABCD-1234/DCIM/a.jpg", split gives "", "storage", "ABCD-1234", "DCIM",
        // "a.jpg". Index 3 is therefore the top-level folder on the volume.
        String[] split = path.split("/");
        if (split.length < 3) {
            return false;
        }
        // Images count under DCIM or Pictures and videos under DCIM or Movies; other types return
        // false. mimeType must not be null.
        if (mimeType.startsWith("image")) {
            for (String directory : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
                if (directory.equals(split[3])) {
                    return true;
                }
            }
            return false;
        } else if (!mimeType.startsWith("video")) {
            return false;
        } else {
            for (String directory : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
                if (directory.equals(split[3])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Checks if an item in the trash is still within its valid recovery period.
     * @param mediaItem The media item to check.
     * @return true if the item has not expired and can be recovered.
     */
    public static boolean isNotExpired(MediaItem mediaItem) {
        // getDateExpires is taken as seconds and scaled to milliseconds. The whole-day division
        // truncates, so an item with 23 hours left gives 0 days and already returns false.
        if ((((mediaItem.getDateExpires() * 1000) - System.currentTimeMillis()) / 1000) / 3600 / 24 > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the app has already persisted the necessary tree URI permission for the SD card.
     * @param context The application context.
     * @param sdCardName The SD card volume name.
     * @return true if the permission is already granted and persisted.
     */
    public static boolean hasPersistedTreePermission(Context context, String sdCardName) {
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions == null || persistedUriPermissions.isEmpty()) {
            return false;
        }
        for (int i = 0; i < persistedUriPermissions.size(); i++) {
            // Only the path is compared, not whether read or write access was persisted.
            if (persistedUriPermissions.get(i).getUri().getPath().endsWith("/tree/" + sdCardName + ":")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the persisted URI permission for the SD card tree and updates it in SharedPreferences.
     * @param context The application context.
     * @param sdCardName The SD card volume name.
     */
    public static void updateSdcardTreeUri(Context context, String sdCardName) {
        List<UriPermission> persistedUriPermissions = context.getContentResolver().getPersistedUriPermissions();
        if (persistedUriPermissions == null || persistedUriPermissions.isEmpty()) {
            return;
        }
        for (int i = 0; i < persistedUriPermissions.size(); i++) {
            // The first match wins; with no match, the stored value is left unchanged.
            if (persistedUriPermissions.get(i).getUri().getPath().endsWith("/tree/" + sdCardName + ":")) {
                setSdcardTreeUri(context, persistedUriPermissions.get(i).getUri().toString());
                return;
            }
        }
    }

    /**
     * Checks if there is sufficient free space on the designated storage volume.
     * @param requestSpace The required space in bytes.
     * @param inputFilePath The path to check against, to determine the volume.
     * @return true if there is enough space.
     */
    public static boolean hasEnoughSpace(long requestSpace, String inputFilePath) {
        File externalStorageDirectory;
        // The volume is chosen by path prefix; every other path is measured against primary
        // external storage.
        if (isSdcardPath(inputFilePath, DataManager.getInstance().getSdCardName())) {
            externalStorageDirectory = new File("/storage/" + DataManager.getInstance().getSdCardName());
        } else {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        }
        if (externalStorageDirectory == null) {
            return false;
        }
        long freeSize = externalStorageDirectory.getUsableSpace();
        Log.d(TAG, "requestSpace:" + requestSpace + ";  freeSize:" + freeSize);
        // The comparison is strict, so a request equal to the free size returns false.
        // getUsableSpace returns 0 for a path that does not exist, so a missing card reports no
        // space.
        if (requestSpace < freeSize) {
            return true;
        }
        return false;
    }

    /**
     * Copies a file to a location on the SD card using the DocumentFile API.
     * @param context The application context.
     * @param inputFilePath The source path.
     * @param outputFilePath The target path.
     * @param imageMimeType The MIME type of the file.
     * @return The output file path on success, null on failure.
     */
    public static String copyToDocumentFile(Context context, String inputFilePath, String outputFilePath, @Nullable String imageMimeType) {
        Log.d(TAG, "copyDocumentFile: start");
        // From API 29, media bound for DCIM, Pictures or Movies goes through MediaStore, and
        // everything else through copyFileOnAndroidQ. Earlier versions write through the stored
        // tree URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (imageMimeType != null && isInMediaDirectory(outputFilePath, imageMimeType)) {
                return copyToMediaStore(context, inputFilePath, outputFilePath, imageMimeType) ? outputFilePath : null;
            }
            return copyFileOnAndroidQ(context, inputFilePath, outputFilePath);
        }
        // The target document already exists at this point, so every failure below must remove it.
        DocumentFile documentFileForPath = getDocumentFileForPath(context, outputFilePath);
        if (documentFileForPath == null) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            // FileNotFoundException covers both a missing source and an output that cannot be
            // opened.
            inputStream = new FileInputStream(inputFilePath);
            if (copyStream(inputStream, context.getContentResolver().openOutputStream(documentFileForPath.getUri()), documentFileForPath)) {
                return outputFilePath;
            }
            return null;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "copyDocumentFile: FileNotFoundException");
            IoUtils.closeQuietly(inputStream);
            if (documentFileForPath.exists()) {
                documentFileForPath.delete();
            }
            return null;
        }
    }

    /**
     * A specific implementation for copying files on Android Q (API 29) and above.
     * It scans the target path with MediaScannerConnection and writes to the scanned media URI,
     * or to the document URI when only a path was reported.
     * @param context The application context.
     * @param inputFilePath The source path.
     * @param outputFilePath The target path.
     * @return The output file path on success, null on failure.
     */
    public static String copyFileOnAndroidQ(Context context, String inputFilePath, String outputFilePath) {
        // Missing folders and the target document are created here, before scanning, so the
        // scanned path exists.
        DocumentFile documentFile = findDocumentFile(context, outputFilePath, true);
        if (documentFile == null) {
            return null;
        }
        final String[] scannedPaths = new String[1];
        final Uri[] scannedUris = new Uri[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        MediaScannerConnection.scanFile(context, new String[]{outputFilePath}, null, (path, uri) -> onScanComplete(scannedPaths, scannedUris, countDownLatch, path, uri));
        try {
            // This blocks the calling thread for at most 3 seconds. On timeout the document
            // created above is removed and null is returned.
            boolean scanned = countDownLatch.await(3, TimeUnit.SECONDS);
            // This is the preferred route: write through the media URI so MediaStore tracks the
            // content.
            if (scanned && scannedUris[0] != null) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(inputFilePath);
                    if (copyStream(inputStream, context.getContentResolver().openOutputStream(scannedUris[0]), documentFile)) {
                        return outputFilePath;
                    }
                    return null;
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "copyDocumentFileOnAndroidQ: FileNotFoundException1");
                    IoUtils.closeQuietly(inputStream);
                    if (documentFile.exists()) {
                        documentFile.delete();
                    }
                    return null;
                }
            } else if (!scanned || scannedPaths[0] == null) {
                if (documentFile.exists()) {
                    documentFile.delete();
                }
                return null;
            } else {
                // The scan reported a path but no URI, so the data goes through the document URI
                // instead.
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(inputFilePath);
                    if (copyStream(inputStream, context.getContentResolver().openOutputStream(documentFile.getUri()), documentFile)) {
                        return outputFilePath;
                    }
                    return null;
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "copyDocumentFileOnAndroidQ: FileNotFoundException2");
                    IoUtils.closeQuietly(inputStream);
                    if (documentFile.exists()) {
                        documentFile.delete();
                    }
                    return null;
                }
            }
        } catch (InterruptedException e) {
            if (documentFile.exists()) {
                documentFile.delete();
            }
            // This restores the interrupt flag so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Copies a file to a new location. This is the public entry point.
     * It delegates to copyFileCancelable with a null cancelable.
     * @param context The application context.
     * @param inputFilePath The source path.
     * @param outputFilePath The target path.
     * @param useDocumentFile A flag to use DocumentFile API.
     * @param mimeType The MIME type of the file.
     * @return The output file path on success, null on failure.
     */
    public static String copyFile(Context context, String inputFilePath, String outputFilePath, boolean useDocumentFile, @Nullable String mimeType) {
        return copyFileCancelable(context, inputFilePath, outputFilePath, useDocumentFile, mimeType, null);
    }

    /**
     * Copies a file from an input path to an output path.
     * This is the core file copy method that handles logic, error handling, and resource closing.
     * It generates a unique filename if the target already exists.
     * @param context The application context.
     * @param inputFilePath The source path.
     * @param outputFilePath The target path.
     * @param useDocumentFile A flag to use DocumentFile API.
     * @param mimeType The MIME type of the file.
     * @param cancelable An object to check for cancellation during the copy.
     * @return The output file path on success, null on failure or cancellation.
     */
    public static String copyFileCancelable(Context context, String inputFilePath, String outputFilePath, boolean useDocumentFile, @Nullable String mimeType, Cancelable cancelable) {
        if (useDocumentFile) {
            return copyToDocumentFile(context, inputFilePath, outputFilePath, mimeType);
        }
        Log.d(TAG, "copyFile: start");
        File file = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        FileInputStream fileInputStream = null;
        boolean cancelled = false;
        try {
            fileInputStream = new FileInputStream(inputFilePath);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // The target is made unique before opening, so an existing file is never overwritten.
            // The returned path can therefore differ from outputFilePath.
            file = getUniqueFile(outputFilePath);
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[5242880];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    // Cancellation is checked after each read and before that chunk is written. At
                    // most one extra 5 MiB chunk is read after the request.
                    if (cancelable != null && cancelable.isCancelled()) {
                        cancelled = true;
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                } else {
                    break;
                }
            }
            // The flush is needed because the finally block closes the FileOutputStream before the
            // BufferedOutputStream. Without it, the last buffered bytes would be written to an
            // already closed stream and lost.
            bufferedOutputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, "copy file fail. error is " + e.toString());
            // Any failure removes the partially written target.
            if (file != null && file.exists() && !file.delete()) {
                Log.e(TAG, "copyFile: delete file failed");
            }
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyFile: close FileInputStream failed", e);
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyFile: close BufferedInputStream failed", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyFile: close FileOutputStream failed", e);
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyFile: close BufferedOutputStream failed", e);
                }
            }
            Log.d(TAG, "copyFile: final");
        }
        if (file != null) {
            // A cancelled copy deletes its partial output and returns null, the same as a failure.
            if (cancelled) {
                if (file.exists() && !file.delete()) {
                    Log.e(TAG, "copyFile: failed to delete recovered file.");
                }
                return null;
            }
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Copies a file to a location managed by the MediaStore.
     * Used for files in standard public directories like Pictures or Movies on Android 10+.
     * @param context The application context.
     * @param inputFilePath The source path.
     * @param outputFilePath The target path.
     * @param imageMimeType The MIME type of the file.
     * @return true if the copy was successful, false otherwise.
     */
    @RequiresApi
    public static boolean copyToMediaStore(Context context, String inputFilePath, String outputFilePath, String imageMimeType) {
        // The MediaStore row is inserted before any data is written. Every failure after this
        // point deletes it again, so no empty entry is left behind.
        Uri mediaUri = insertMediaUri(context, outputFilePath, imageMimeType);
        if (mediaUri == null) {
            return false;
        }
        // Try-with-resources closes the output before the input, on success and on failure.
        try (InputStream input = new FileInputStream(inputFilePath)) {
            try (OutputStream output = context.getContentResolver().openOutputStream(mediaUri)) {
                if (output == null) {
                    safeDeleteUri(context, mediaUri, null, null);
                    return false;
                }
                byte[] buffer = new byte[5242880];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                // Leaving this block closes the output, which completes the write. A failure while
                // closing reaches the outer catch, which removes the row.
                return true;
            }
        } catch (Exception e) {
            safeDeleteUri(context, mediaUri, null, null);
        }
        return false;
    }

    /**
     * Creates an intent that prompts the user to grant access to the SD card.
     * @param context The application context.
     * @return An {@link Intent} for requesting SD card access, or null.
     */
    @RequiresApi
    public static Intent createSdcardAccessIntent(Context context) {
        File file = new File("/storage/" + DataManager.getInstance().getSdCardName());
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }
        StorageVolume storageVolume = storageManager.getStorageVolume(file);
        if (storageVolume == null) {
            return null;
        }
        // A null directory asks for access to the whole volume.
        return storageVolume.createAccessIntent(null);
    }

    /**
     * Ensures that a directory exists, creating it if necessary.
     * @param path The path of the directory.
     * @return true if the directory exists or was created successfully.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        // An existing regular file at this path also returns true.
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * Creates a new document at the given path under the SD card tree,
     * reusing existing intermediate directories and creating missing ones.
     * @param context The application context.
     * @param path The full path of the file.
     * @return The newly created DocumentFile, or null on error.
     */
    public static DocumentFile getDocumentFileForPath(Context context, String path) {
        String sdcardTreeUri = getSdcardTreeUri(context);
        if (TextUtils.isEmpty(sdcardTreeUri)) {
            Log.e(TAG, "TreeUri is null");
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(sdcardTreeUri));
        // Segments 0 to 2 are "", "storage" and the volume name. Traversal starts at the first
        // folder under the volume root, which the tree URI stands for.
        String[] split = path.split("/");
        for (int i = 3; i < split.length; i++) {
            if (documentFile == null) {
                return null;
            }
            if (i < split.length - 1) {
                DocumentFile child = documentFile.findFile(split[i]);
                // Existing folders are reused and missing ones are created. A null from
                // createDirectory makes the next iteration return null.
                if (child == null || !child.exists()) {
                    documentFile = documentFile.createDirectory(split[i]);
                } else {
                    documentFile = child;
                }
            } else {
                // The last segment is always created as a new document of type "image". A null
                // from createFile is returned unchanged.
                documentFile = documentFile.createFile("image", split[i]);
            }
        }
        return documentFile;
    }

    /**
     * Inserts a new entry for the file into the MediaStore of the SD card volume.
     * @param context The application context.
     * @param outputFilePath The path of the file.
     * @param imageMimeType The MIME type of the file.
     * @return The {@link Uri} of the newly inserted file, or null on failure.
     */
    @RequiresApi
    public static Uri insertMediaUri(Context context, String outputFilePath, @NonNull String imageMimeType) {
        Uri contentUri = null;
        ContentValues contentValues = new ContentValues();
        if (imageMimeType.startsWith("image")) {
            // The MediaStore volume is the lowercased card id, so "ABCD-1234" becomes "abcd-1234".
            contentUri = MediaStore.Images.Media.getContentUri(DataManager.getInstance().getSdCardName().toLowerCase());
            contentValues.put("_display_name", outputFilePath.substring(outputFilePath.lastIndexOf("/") + 1));
            contentValues.put("mime_type", imageMimeType);
            // The relative path runs from after the volume folder to the last slash.
            // "/storage/ABCD-1234/DCIM/Camera/a.jpg" gives "DCIM/Camera", and the display name is
            // "a.jpg".
            contentValues.put("relative_path", outputFilePath.substring(outputFilePath.indexOf("/", outputFilePath.indexOf(DataManager.getInstance().getSdCardName())) + 1, outputFilePath.lastIndexOf("/")));
        } else if (imageMimeType.startsWith("video")) {
            contentUri = MediaStore.Video.Media.getContentUri(DataManager.getInstance().getSdCardName().toLowerCase());
            contentValues.put("_display_name", outputFilePath.substring(outputFilePath.lastIndexOf("/") + 1));
            contentValues.put("mime_type", imageMimeType);
            contentValues.put("relative_path", outputFilePath.substring(outputFilePath.indexOf("/", outputFilePath.indexOf(DataManager.getInstance().getSdCardName())) + 1, outputFilePath.lastIndexOf("/")));
        }
        // MIME types other than image or video return null without inserting anything.
        if (contentUri == null) {
            return null;
        }
        // The provider can return null here; copyToMediaStore treats null as failure.
        return context.getContentResolver().insert(contentUri, contentValues);
    }

    /**
     * Deletes a file using the appropriate method based on its location and Android version.
     * @param context The application context.
     * @param path The file path.
     * @param uri The media URI of the file (for MediaStore deletion).
     * @return true if the file was deleted successfully.
     */
    public static boolean deleteFile(Context context, String path, @Nullable Uri uri) {
        boolean deleted;
        // Before API 29, or without a media URI, deletion goes through the SD tree permission;
        // otherwise through MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || uri == null) {
            DocumentFile documentFileForDelete = getDocumentFileForDelete(context, path);
            if (documentFileForDelete == null || !documentFileForDelete.delete()) {
                deleted = false;
            } else {
                deleted = true;
            }
        } else {
            deleted = deleteFileByMediaUri(context, uri);
        }
        if (deleted) {
            Log.d(TAG, "deleteFile: success !!!");
        } else {
            Log.e(TAG, "deleteFile: failed !!!");
        }
        return deleted;
    }

    /**
     * Deletes a file via its MediaStore URI.
     * @param context The application context.
     * @param uri The media {@link Uri} of the file to delete.
     * @return true if the deletion was successful.
     */
    @RequiresApi
    public static boolean deleteFileByMediaUri(Context context, @NonNull Uri uri) {
        int deletedRows = safeDeleteUri(context, uri, null, null);
        Log.d(TAG, "deleteFileByMediaUri: delete result " + deletedRows);
        // Zero covers both no matching row and a swallowed exception.
        return deletedRows > 0;
    }

    /**
     * Checks if the device is the "Prague" variant.
     * @return true if the device is Prague.
     */
    public static boolean isPragueDevice() {
        return "Prague".equalsIgnoreCase(getDevice());
    }

    // Appends "(n)" to the file name until no file with that path exists.
    private static File getUniqueFile(String path) {
        String extension;
        String baseName;
        int openIndex;
        int dotIndex = path.lastIndexOf(".");
        // A dot inside a directory name is not an extension. "/a.b/file" has none, so the suffix
        // goes at the end.
        if (dotIndex == -1 || dotIndex <= path.lastIndexOf('/')) {
            extension = "";
            baseName = path;
        } else {
            extension = path.substring(dotIndex + 1);
            baseName = path.substring(0, dotIndex);
        }
        File file = new File(path);
        // A name with no suffix starts at zero. If "a.jpg" exists, the tries are "a(0).jpg", then
        // "a(1).jpg", and so on.
        int counter = 0;
        while (file.exists()) {
            int closeIndex = baseName.lastIndexOf(")");
            // An existing "(n)" suffix is stripped and counting resumes at n+1. If "IMG(2).jpg" is
            // taken, the next try is "IMG(3).jpg", not "IMG(2)(0).jpg".
            if (closeIndex == baseName.length() - 1 && (openIndex = baseName.lastIndexOf("(")) >= 0 && closeIndex - openIndex > 1) {
                String number = baseName.substring(openIndex + 1, closeIndex);
                if (TextUtils.isDigitsOnly(number)) {
                    // Digits too long for an int throw NumberFormatException here.
                    // copyFileCancelable catches it and returns null.
                    counter = Integer.valueOf(number) + 1;
                    baseName = baseName.substring(0, openIndex);
                }
            }
            // MessageFormat formats the counter with the default locale's digit grouping. In an
            // English locale, counter 1234 gives "a(1,234).jpg", and that suffix no longer passes
            // isDigitsOnly on a later pass.
            file = new File((extension == null || extension.length() == 0) ? MessageFormat.format("{0}({1})", baseName, Integer.valueOf(counter)) : MessageFormat.format("{0}({1}).{2}", baseName, Integer.valueOf(counter), extension));
            counter++;
        }
        return file;
    }

    /**
     * Gets the product device name from system properties.
     * @return The device name.
     */
    public static String getDevice() {
        return getSystemProperty("ro.product.device", "unknown");
    }

    /**
     * Gets the display ID of the display the context is on.
     * @param context The context.
     * @return The display ID.
     */
    public static int getDisplayId(@NonNull Context context) {
        try {
            // Context.getDisplay is reached by reflection, and any failure, including a context
            // with no display, returns 0.
            return ((Display) context.getClass().getMethod("getDisplay").invoke(context)).getDisplayId();
        } catch (Exception e) {
            Log.e(TAG, "getDisplayId: reflection problem ", e);
            return 0;
        }
    }

    /**
     * Finds a DocumentFile by traversing the path from the SD card's tree URI.
     * A missing last path segment is created as a new document.
     * @param context The application context.
     * @param path The full path to find.
     * @param createDirectories Whether missing intermediate directories should be created.
     * @return The found DocumentFile, or null if not found.
     */
    public static DocumentFile findDocumentFile(Context context, String path, boolean createDirectories) {
        String sdcardTreeUri = getSdcardTreeUri(context);
        if (TextUtils.isEmpty(sdcardTreeUri)) {
            Log.e(TAG, "TreeUri is null");
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(sdcardTreeUri));
        String[] split = path.split("/");
        for (int i = 3; i < split.length; i++) {
            if (documentFile == null) {
                return null;
            }
            // Existing entries are reused. Unlike getDocumentFileForPath, an existing last segment
            // is returned rather than created again.
            DocumentFile child = documentFile.findFile(split[i]);
            if (child != null) {
                documentFile = child;
            } else if (i < split.length - 1) {
                // Without createDirectories, a missing folder returns null. A missing last segment
                // is still created.
                if (!createDirectories) {
                    return null;
                }
                documentFile = documentFile.createDirectory(split[i]);
            } else {
                documentFile = documentFile.createFile("image", split[i]);
            }
        }
        return documentFile;
    }

    /**
     * Gets a DocumentFile object intended for deletion.
     * It first tries to find it by constructing a URI directly, and if that fails, it traverses the path.
     * @param context The application context.
     * @param path The file path to delete.
     * @return The DocumentFile, or null if not found.
     */
    public static DocumentFile getDocumentFileForDelete(Context context, String path) {
        String sdcardTreeUri = getSdcardTreeUri(context);
        if (TextUtils.isEmpty(sdcardTreeUri) || TextUtils.isEmpty(path)) {
            Log.e(TAG, "TreeUri is null");
            return null;
        }
        try {
            DocumentFile treeFile = DocumentFile.fromTreeUri(context, Uri.parse(sdcardTreeUri));
            if (treeFile == null) {
                return null;
            }
            // The "/storage/<volume>/" prefix is stripped and the rest is percent-encoded, so "/"
            // becomes %2F. For "/storage/ABCD-1234/DCIM/a.jpg" the text "DCIM%2Fa.jpg" is appended
            // to the tree URI string.
            String encodedPath = URLEncoder.encode(path.substring(("/storage/" + DataManager.getInstance().getSdCardName() + "/").length()), "UTF-8");
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(treeFile.getUri().toString() + encodedPath));
            if (documentFile.exists()) {
                return documentFile;
            }
            // The fallback passes true. For a path that does not exist, its folders and an empty
            // document are created, which the caller then deletes.
            return findDocumentFile(context, path, true);
        } catch (Exception e) {
            Log.e(TAG, "getDocumentFilePathForDelete >>> exception");
            return null;
        }
    }

    /**
     * Reads the MakerNote tag from an image's EXIF data.
     * @param context The application context.
     * @param uri The URI of the image.
     * @return A binary string of the first bytes of the MakerNote, or null if not available.
     */
    public static String getExifMakerNoteTag(Context context, Uri uri) {
        if (context == null) {
            Log.d(TAG, "getExifMakerNoteCameraTag: context is null");
            return null;
        } else if (uri == null) {
            Log.d(TAG, "getExifMakerNoteCameraTag: uri is null");
            return null;
        } else {
            Log.d(TAG, "getExifMakerNoteCameraTag: uri:" + uri.toString());
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                Log.d(TAG, "getExifMakerNoteCameraTag: " + e.getMessage(), e);
                return null;
            }
            Metadata metadata = null;
            try {
                metadata = ImageMetadataReader.readMetadata(inputStream);
            } catch (Exception e) {
                Log.d(TAG, "getExifMakerNoteCameraTag: " + e.getMessage(), e);
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.w(TAG, "getExifMakerNoteCameraTag: ", e);
                    }
                }
            }
            if (metadata == null) {
                Log.d(TAG, "getExifMakerNoteCameraTag: metadata is null");
                return null;
            }
            Directory exifSubIFDDirectory = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
            if (exifSubIFDDirectory == null) {
                Log.d(TAG, "getExifMakerNoteCameraTag: exifSubIFDDirectory is null");
                return null;
            }
            // the EXIF MakerNote tag
            byte[] makerNote = exifSubIFDDirectory.getByteArray(ExifSubIFDDirectory.TAG_MAKERNOTE);
            if (makerNote == null) {
                Log.d(TAG, "getExifMakerNoteCameraTag: makerNote is null");
                return null;
            }
            String binary = byteArrayToBinaryString(makerNote);
            Log.d(TAG, "getExifMakerNoteCameraTag: makerNote:" + binary + ", " + binary.length());
            return binary;
        }
    }

    /**
     * Gets the file path from a MediaStore URI using its ID.
     * @param context The application context.
     * @param uri The content {@link Uri}.
     * @param id The ID of the row in the database.
     * @return The file path, or null if not found.
     */
    public static String getFilePathById(Context context, Uri uri, int id) {
        try {
            // The _data column holds the path. A null cursor makes moveToFirst throw, which is
            // caught and returns null.
            Cursor query = context.getContentResolver().query(uri, new String[]{"_data"}, "_id=?", new String[]{String.valueOf(id)}, null, null);
            try {
                if (query.moveToFirst()) {
                    return query.getString(0);
                }
                return null;
            } finally {
                query.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "getFilePathById: ", e);
            return null;
        }
    }

    /**
     * Gets the file size of a file represented by a URI, in megabytes.
     * @param context The application context.
     * @param uri The URI of the file.
     * @return The size in MB, or 0 if it cannot be determined.
     */
    public static long getFileSizeInM(Context context, Uri uri) {
        long size = 0;
        try {
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd != null) {
                    size = Math.max(0, pfd.getStatSize());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFileSizeInM: exception", e);
        }
        // The result is in decimal megabytes, truncated: 2500000 bytes gives 2, and anything under
        // 1000000 gives 0.
        return size > 0 ? size / 1000000 : size;
    }
}
