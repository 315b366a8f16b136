/*
 * Saves an image from a source URI as a JPEG after running a queue of Representation processors
 * over the decoded bitmap. saveEditedImage and saveFromUri set the shared uri, context and
 * deleteOriginal fields, pick an output path and call saveImage, which reads uri from the field,
 * so uri must be set first. saveImage shows a progress dialog and runs an AsyncTask that decodes,
 * processes and writes through a FileOp, a DocumentFile or a plain file. The task then copies EXIF
 * and starts a media scan whose callback reports to the ResultListener. Processors and
 * useDocumentTree must be set before a save, and reset clears them.
 */
package app.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.ralsadex.gallery.commmon.dialog.ProgressDialog;
import com.ralsadex.gallery.data.database.PictureLabelDatabase;
import com.ralsadex.gallery.data.item.FileOpResult;
import com.ralsadex.gallery.photoeditor.ui.activity.PhotoEditorActivity;
import com.ralsadex.gallery.utils.ExifUtils;
import com.ralsadex.image_loader.ImageLoaderManager;

import app.error.ErrorCodeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.fileop.FileOp;

import filter.Representation;

import app.AppHolder;
import app.DisplayUtils;

import app.resources2.StringRes2;

import log.ActivityUtils;
import log.Logger;
import log.PathValidator;
import log.StorageUtils;

import app.cache.CacheUtils;

import app.prefs.IoUtils;

public class SaveImageManager {

    /**
     * On success onSaved receives the scanned URI, or null from a fallback posted 5000 ms after
     * the scan starts; onFinished is called only from onPostExecute for a failed or error result,
     * with true meaning error.
     */
    public interface ResultListener {
        void onSaved(Uri uri);

        void onFinished(boolean success);
    }

    /**
     * Created eagerly and shared by every caller, so the fields below hold the values of the most
     * recent save and each new save overwrites them.
     */
    private static SaveImageManager instance = new SaveImageManager();
    /**
     * Applied in insertion order by each save and kept across saves until clearProcessors or reset
     * empties the list.
     */
    private ArrayList<Representation> processors = new ArrayList();
    private Context context;
    /**
     * Selects the DocumentFile route only when no managed FileOp is given and
     * StorageUtils.isInStorage accepts the destination.
     */
    private boolean useDocumentTree;
    /**
     * Source image read by the background task; set by saveEditedImage and saveFromUri, not by
     * saveImage.
     */
    private Uri uri;
    private Activity activity;
    /**
     * Created once by showProgressDialog and afterwards only re-shown; reset drops the reference
     * so the next save builds a new dialog.
     */
    private ProgressDialog progressDialog;
    private boolean busy;
    /**
     * Main-looper handler made anew by each saveImage; it carries the delayed fallback
     * notification, which the scan callback and onPostExecute cancel.
     */
    Handler handler;
    boolean dirty = false;
    /**
     * Set true only by saveFromUri and false by saveEditedImage; a direct saveImage call keeps
     * whichever value was set last.
     */
    private boolean deleteOriginal = false;
    /**
     * Multiplied by 1000 before setLastModified, so it is held in seconds; 0 means no time is
     * restored.
     */
    private long originalModifiedTime;

    public static void query(Context context, Uri uri, String[] projection, CursorReader op) {
        queryFirst(context.getContentResolver(), uri, projection, op);
    }

    /**
     * Runs the query with no selection and passes only the first row to op. Any Exception, from
     * the query or from op, is swallowed and the method returns quietly; other Throwables are
     * rethrown. The cursor is closed on every path.
     */
    public static void queryFirst(ContentResolver content, Uri uri, String[] projection, CursorReader op) {
        Cursor c = null;
        try {
            c = content.query(uri, projection, null, null, null);
            if (c != null && c.moveToNext()) {
                op.onRow(c);
            }
        } catch (Exception unused) {
            if (c != null) {
                c.close();
            }
            return;
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
    }

    public interface CursorReader {
        void onRow(Cursor cursor);
    }

    private void removeOriginalFile(Uri originalUri, FileOp type) {
        String id = originalUri.getLastPathSegment();
        // The URI's string form is tried as a filesystem path first; a failed delete is only
        // logged and the steps below still run.
        File oriFile = new File(String.valueOf(originalUri));
        try {
            if (oriFile.exists()) {
                if (!oriFile.delete()) {
                    Logger.debug("SaveImageManager", "delete: failed " + oriFile.getPath());
                }
            }
        } catch (Exception ex) {
            Log.w("SaveImageManager", "removeOriginalFile: ", ex);
        }
        // With no FileOp or an unmanaged one, the row is deleted through the content resolver with
        // _id equal to the last path segment, e.g. .../images/media/42 gives "42".
        if (type == null || !type.isManaged()) {
            try {
                context.getContentResolver().delete(originalUri, "_id = ?", new String[]{id});
                return;
            } catch (Exception ex2) {
                Log.w("SaveImageManager", "removeOriginalFile: ", ex2);
                return;
            }
        }
        try {
            type.deleteFile(originalUri);
            // parseInt throws on a non-numeric segment, and the empty catch then skips the label
            // cleanup, as it also does when deleteFile throws.
            PictureLabelDatabase.getInstance(context).pictureDao().deleteByMediaId(Integer.parseInt(id));
        } catch (Exception ignored) {
        }
    }

    private String getOutputPathForUri(Uri sourceUri) {
        return buildOutputPath(CacheUtils.getFilePath(context, sourceUri));
    }

    /**
     * Builds IMG_<date>_<time>.jpg from the current time, to the second, in the directory of path.
     * An empty path, or one without a parent such as "a.jpg" (which recurses once with ""), lands
     * in the public Pictures directory. Two saves within one second get the same name.
     */
    private String buildOutputPath(String path) {
        String newName = new SimpleDateFormat("_yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        StringBuilder filePath = new StringBuilder();
        String userWantName = "IMG";
        if (TextUtils.isEmpty(path)) {
            userWantName = filePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .append(File.separator).append(userWantName).append(newName).append(".jpg").toString();
        } else {
            File oriFile = new File(path);
            String fpath = oriFile.getParent();
            if (TextUtils.isEmpty(fpath)) {
                userWantName = buildOutputPath("");
            } else {
                userWantName = new File(fpath, userWantName + newName + ".jpg").getAbsolutePath();
            }
        }
        return userWantName;
    }

    public static SaveImageManager getInstance() {
        return instance;
    }

    /**
     * Resolves a file only for file URIs and for content URIs whose authority is "media", read
     * from _data in the first row; any other URI, or a query with no row, gives null. The
     * one-element array lets the lambda hand back its result.
     */
    public static File getFileFromUri(Context context, Uri u) {
        if (u == null) {
            return null;
        }
        String scheme = u.getScheme();
        if (scheme == null) {
            return null;
        }
        File[] file = new File[1];
        if (scheme.equals("content")) {
            String authority = u.getAuthority();
            if (authority.equals("media")) {
                query(context, u, new String[]{"_data"}, c -> setFileFromCursor(file, c));

            }
        } else if (scheme.equals("file")) {
            file[0] = new File(u.getPath());
        }
        return file[0];
    }

    private static void setFileFromCursor(File[] fileWrapper, Cursor c) {
        // Column 0 is _data, the only column in the projection used by getFileFromUri.
        fileWrapper[0] = new File(c.getString(0));
    }

    private void preloadImage(Uri savedUri, String originalPath) {
        // Returns when the scanner gave no path; otherwise passes the file's modification time in
        // seconds and its length to the image loader. savedUri is not read.
        if (originalPath == null) {
            return;
        }
        File file = new File(originalPath);
        long dateModifiedSecs = file.lastModified() / 1000;
        ImageLoaderManager.getInstance().preLoadImage(AppHolder.getInstance().getApplication(),
                originalPath, "image/jpeg",
                dateModifiedSecs, 0, file.length(), DisplayUtils.getStatusBarHeight(), DisplayUtils.getStatusBarHeight(),
                false, false, false, true, null);
    }

    public void clearProcessors() {
        processors.clear();
    }

    public void saveEditedImage(PhotoEditorActivity photoEditorActivity, Uri sourceUri, String headerText, FileOp type, String originalPath, ResultListener resultListener) {
        context = photoEditorActivity.getApplicationContext();
        uri = sourceUri;
        deleteOriginal = false;
        // With no resolvable file the output path falls back to the Pictures directory through
        // buildOutputPath("").
        File file = getFileFromUri(context, sourceUri);
        saveImage(photoEditorActivity, buildOutputPath(file == null ? "" : file.getAbsolutePath()), headerText, type, originalPath, resultListener);
    }

    /**
     * Disables the activity's input, then decodes, applies processors and writes in the
     * background. userFolder is true only when the parent directory is neither app storage nor a top-level
     * directory. The same flag selects the header text in the dialog, is passed to writeFile, and
     * gates deletion of the original.
     */
    public void saveImage(Activity hostActivity, String outputFile, String headerText, FileOp type, String originalPath, ResultListener resultListener) {
        ActivityUtils.setEnabled(hostActivity, false);
        context = hostActivity.getApplicationContext();
        activity = hostActivity;
        Logger.debug("SaveImageManager", "file path -> " + outputFile);
        File dstFile = new File(outputFile);
        boolean userFolder = false;
        File parent = dstFile.getParentFile();
        if (parent != null && !PathValidator.isAppStoragePath(parent.getAbsolutePath()) && !PathValidator.isTopLevelDirectory(parent.getAbsolutePath())) {
            userFolder = true;
        }
        showProgressDialog(userFolder ? headerText : null);
        handler = new Handler(Looper.getMainLooper());
        // Effectively final copy of userFolder for use inside the anonymous task.
        boolean savesToUserFolder = userFolder;
        new AsyncTask<Void, Void, FileOpResult>() {

            @Override
            @RequiresApi
            protected FileOpResult doInBackground(Void... voids) {
                // The success path returns this pending result unchanged, so onPostExecute does
                // nothing and the listener hears from the scan callback or the delayed fallback
                // instead.
                FileOpResult saveResult = FileOpResult.pending();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                int orientation = CacheUtils.getRotation(context, uri);
                // Taken from the source, not the output, so the written file can inherit the
                // source's time after the write.
                originalModifiedTime = CacheUtils.getLastModified(context, uri);
                Logger.debug("SaveImageManager", "ori modify Time: " + originalModifiedTime);
                Bitmap bitmap = CacheUtils.loadBitmap(uri, context, 5000, orientation, options, originalPath);
                Logger.debug("SaveImageManager", "Compelete load bitmap");
                if (bitmap != null) {
                    // Processors run in insertion order, and each output feeds the next. A null
                    // result stops the chain, and the write step is then skipped as a failure.
                    Iterator it = processors.iterator();
                    while (it.hasNext()) {
                        Representation representation = (Representation) it.next();
                        representation.attachSource(bitmap);
                        bitmap = representation.apply(bitmap);
                        representation.release(bitmap);
                        Logger.verboseWithTag("SaveImageManager", "" + representation.toString());
                        if (bitmap == null) {
                            Logger.debug("SaveImageManager", "bitmap is null");
                            break;
                        }
                    }
                    boolean success = false;
                    if (bitmap == null) {
                        success = false;
                    } else if (type != null && type.isManaged()) {
                        try {
                            Bitmap finalBitmap = bitmap;
                            success = type.writeFile(outputFile, "image/jpg", savesToUserFolder, stream -> writeBitmap(finalBitmap, stream));
                        } catch (ErrorCodeException unused) {
                            saveResult = FileOpResult.error();
                            recycleBitmap(bitmap);
                            return saveResult;
                        }
                    } else if (StorageUtils.isInStorage(context, dstFile.getAbsolutePath()) && useDocumentTree) {
                        DocumentFile file = StorageUtils.getDocumentFile(context, dstFile.getAbsolutePath());
                        try {
                            OutputStream outputStream = null;
                            if (file != null) {
                                outputStream = context.getContentResolver().openOutputStream(file.getUri());
                            } else {
                                File sdCard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Editor");
                                if (!sdCard.exists()) {
                                    if (!sdCard.mkdirs()) {
                                        throw new FileNotFoundException("can't create file " + dstFile);
                                    }
                                }
                                // Keeps the name after the last slash, e.g.
                                // /storage/x/DCIM/IMG_a.jpg gives IMG_a.jpg inside the Editor
                                // folder.
                                int endPos = dstFile.getAbsolutePath().lastIndexOf('/');
                                File editorFile = new File(sdCard, dstFile.getAbsolutePath().substring(endPos + 1));
                                if (!editorFile.exists()) {
                                    try {
                                        if (!editorFile.createNewFile()) {
                                            throw new FileNotFoundException("can't create file " + dstFile);
                                        }
                                    } catch (Exception ignored) {
                                        throw new FileNotFoundException("can't create file " + dstFile);
                                    }
                                }
                                outputStream = new FileOutputStream(editorFile);
                            }
                            success = writeBitmapToStream(outputStream, bitmap, 100);
                        } catch (FileNotFoundException e) {
                            Logger.error("SaveImageManager", "doInBackground: " + e);
                        }

                    } else {
                        try {
                            // A false result just means the file already exists; the
                            // FileOutputStream in saveBitmapToFile overwrites it either way, and a
                            // create error is only logged before the write is tried.
                            if (dstFile.createNewFile()) {
                                Logger.debug("SaveImageManager", "createNewFile : success");
                            }
                        } catch (IOException e2) {
                            Logger.error("SaveImageManager", "doInBackground: " + e2);
                        }
                        success = saveBitmapToFile(dstFile, bitmap, 100);
                    }
                    // Recycled before the EXIF copy, which reads metadata from uri and writes it
                    // into outputFile, so the bitmap is no longer needed.
                    recycleBitmap(bitmap);
                    if (success) {
                        try {
                            // A failed EXIF copy is only logged; the save still counts as
                            // successful.
                            ExifUtils.copyExifToFile(type, uri, context, outputFile, true);
                        } catch (Exception e3) {
                            Log.w("SaveImageManager", "saveExif err", e3);
                        }
                        if (originalModifiedTime != 0) {
                            if (!dstFile.setLastModified(originalModifiedTime * 1000)) {
                                Log.w("SaveImageManager", "set last modified time failed -> " + dstFile.getAbsolutePath());
                            }
                        }
                        // The original is removed only for saveFromUri saves whose destination
                        // counted as a user folder in saveImage.
                        if (deleteOriginal && savesToUserFolder) {
                            removeOriginalFile(uri, type);
                        }
                        MediaScannerConnection.scanFile(context, new String[]{outputFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Logger.debug("SaveImageManager", "Compelete uri is ->" + uri);
                                preloadImage(uri, path);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    Log.e("SaveImageManager", "onScanCompleted: " + e.toString());
                                }
                                handler.removeCallbacksAndMessages(null);
                                if (activity != null && !activity.isDestroyed())
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            resultListener.onSaved(uri);
                                        }
                                    });
                            }
                        });
                        // If the scan has not completed within 5000 ms, onSaved(null) fires; a
                        // scan finishing later still calls onSaved with its URI, so the listener
                        // can be notified twice.
                        handler.postDelayed(() -> notifyDelayed(resultListener), 5000);
                        return saveResult;
                    }
                    // Reached when the processor chain or the chosen write route gave no success.
                    saveResult = FileOpResult.failed();
                } else {
                    // Reached when the source could not be decoded; no processor runs.
                    saveResult = FileOpResult.failed();
                }
                return saveResult;
            }

            private void recycleBitmap(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            private void notifyDelayed(ResultListener resultListener) {
                Logger.debug("SaveImageManager", "post delay complete");
                // Runs on the main looper and is skipped when the activity is null or destroyed.
                if (activity != null && !activity.isDestroyed()) {
                    resultListener.onSaved(null);
                }
            }

            private void writeBitmap(Bitmap bitmap, OutputStream op) {
                writeBitmapToStream(op, bitmap, 100);
            }

            @Override
            protected void onPostExecute(FileOpResult result) {
                // For failed or error results the listener is told, the dialog dismissed and the
                // fallback removed; a pending result leaves the dialog showing.
                super.onPostExecute(result);
                Logger.debug("SaveImageManager", "result -> " + result);
                if (result.isFailed() || result.isError()) {
                    resultListener.onFinished(result.isError());
                    dismissProgressDialog();
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }.execute();
    }

    public void saveFromUri(Activity hostActivity, Uri sourceUri, String message, FileOp type, String originalPath, ResultListener resultListener) {
        context = hostActivity.getApplicationContext();
        deleteOriginal = true;
        uri = sourceUri;
        // Proceeds when a file path resolves or the URI contains one of two provider fragments;
        // with no path the output then goes to the Pictures directory. Otherwise only a toast is
        // shown and no save starts.
        if (CacheUtils.getFilePath(context, sourceUri) != null || sourceUri.toString().contains("com.google.android.apps.docs.storage.legacy")
                || sourceUri.toString().contains("com.google.android.apps.photos.contentprovider/")) {
            saveImage(hostActivity, getOutputPathForUri(sourceUri), message, type, originalPath, resultListener);
        } else {
            showCannotLoadToast(context);
        }
    }

    public void setBusy(boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
        }
    }

    public void setUseDocumentTree(boolean useDocumentTree) {
        this.useDocumentTree = useDocumentTree;
    }

    /**
     * A dialog built earlier is re-shown with its old text and the new message is ignored.
     * activity must already be set, as saveImage does before calling; a null message picks the
     * generic text.
     */
    public void showProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.show();
            return;
        }
        String title = "";
        String body = message == null ? context.getString(StringRes2.saving_image) : context.getString(StringRes2.filtershow_saving_image, message);
        progressDialog = ProgressDialog.show(activity, title, body, true, false);
    }

    public void addProcessors(List<Representation> list) {
        processors.addAll(list);
    }

    public void addProcessor(Representation processor) {
        processors.add(processor);
    }

    public void showCannotLoadToast(Context context) {
        Toast.makeText(context, StringRes2.cannot_load_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves context, uri, handler and deleteOriginal unchanged.
     */
    public synchronized void reset() {
        useDocumentTree = false;
        activity = null;
        progressDialog = null;
        clearProcessors();
        setBusy(false);
    }

    public boolean isUseDocumentTree() {
        return useDocumentTree;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean saveBitmapToFile(File file, Bitmap bitmap, int quality) {
        // Returns false without opening the file for a null or recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        boolean success = false;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file.getAbsoluteFile());
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Quality is clamped to at least 1, e.g. 0 becomes 1; values above 100 pass through
            // unchanged.
            if (quality <= 0) {
                quality = 1;
            }
            // success comes from compress alone; an IOException later raised by flush or close is
            // logged without clearing it.
            success = bitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            Logger.warnWithThrowable("SaveImageManager", "File not found: " + file.getAbsolutePath(), e);
        } catch (IOException e2) {
            Logger.warnWithThrowable("SaveImageManager", "Could not write exif: ", e2);
        } catch (Throwable th) {
            if (stream != null) {
                IoUtils.closeQuietly(stream);
            }
            throw th;
        }
        if (stream != null) {
            IoUtils.closeQuietly(stream);
        }
        return success;
    }

    /**
     * Takes ownership of the stream and closes it on every path; unlike saveBitmapToFile it does
     * not check the bitmap for null or recycled.
     */
    public boolean writeBitmapToStream(OutputStream stream, Bitmap bitmap, int quality) {
        Logger.debug("SaveImageManager", "start putExifData:" + System.currentTimeMillis());
        boolean success = false;
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (quality <= 0) {
                quality = 1;
            }
            success = bitmap.compress(format, quality, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            Logger.warnWithThrowable("SaveImageManager", "File not found: " + stream.toString(), e);
        } catch (IOException e2) {
            Logger.warnWithThrowable("SaveImageManager", "Could not write exif: ", e2);
        } catch (Throwable th) {
            if (stream != null) {
                IoUtils.closeQuietly(stream);
            }
            throw th;
        }
        if (stream != null) {
            IoUtils.closeQuietly(stream);
        }
        Logger.debug("SaveImageManager", "end putExifData:" + System.currentTimeMillis());
        return success;
    }
}
