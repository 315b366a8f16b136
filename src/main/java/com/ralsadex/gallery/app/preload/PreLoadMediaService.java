/*
 * Bound service that warms Glide's cache for one media file named by its path and MIME type. A
 * client binds, gets the stub and calls preLoad, which checks the arguments and posts the work on
 * the shared handler after a short delay. A background task then looks up the matching MediaStore
 * row, images or videos by MIME type, and builds a MediaItem from it. Back on the main thread,
 * Glide preloads that item at full-screen size with a signature taken from the item's metadata.
 * Nothing is returned to the caller; outcomes only show up in the log.
 */
package com.ralsadex.gallery.app.preload;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.BitmapUtils;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.image_loader.GlideApp;

import app.media.files.FileUtils;
import location2.LatLng;
import app.mediastore.DataManager;
import transform.MimeTransformFactory;

import java.util.ArrayList;
import java.util.List;

public class PreLoadMediaService extends Service {
    /**
     * The same stub is handed to every client, and its preLoad only validates and schedules, so
     * the calling thread returns at once.
     */
    private final PreLoadMediaItemInterface.PreLoadMediaItemStub binder = new PreLoadMediaItemInterface.PreLoadMediaItemStub() {

        @Override
        public void preLoad(String filePath, String mimeType) {
            Log.d(TAG, "preLoad: " + filePath + ", " + mimeType);
            // A null or empty path or MIME type ends the call silently, so no query ever runs with
            // an empty selection argument.
            if (filePath == null || mimeType == null || "".equals(filePath) || "".equals(mimeType)) {
                return;
            }

            // Routing is a substring test: "video/mp4" goes to the video task after 300 ms, while
            // "image/jpeg" or any other type without "video" goes to the image task after 50 ms.
            if (mimeType.contains("video")) {
                handler.postDelayed(() -> preLoadVideo(filePath, mimeType), 300);
            } else {
                handler.postDelayed(() -> preLoadImage(filePath, mimeType), 50);
            }
        }

        // Each call starts a fresh task on the shared thread-pool executor, so several preloads
        // can run in parallel instead of queuing on AsyncTask's serial default executor.
        private void preLoadImage(String filePath, String mimeType) {
            GetImageAsyncTask getImageAsyncTask = new GetImageAsyncTask(filePath, mimeType);
            getImageAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void preLoadVideo(String filePath, String mimeType) {
            GetVideoAsyncTask getVideoAsyncTask = new GetVideoAsyncTask(filePath, mimeType);
            getVideoAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private static final String TAG = "PreLoadMediaService";
    /**
     * Set in onCreate, which the framework runs before onBind, so it exists before any client can
     * reach preLoad; built without an explicit Looper, it posts to the thread that ran onCreate.
     */
    private Handler handler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: intent=" + intent);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind: ");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: " + intent);
        // Keeps Service.onUnbind's default of false, so onRebind is not called when clients bind
        // again later.
        return super.onUnbind(intent);
    }

    /**
     * Looks up one image row by exact path and MIME type in the background, then preloads the
     * first match on the main thread; being static, it keeps no reference to the service.
     */
    private static class GetImageAsyncTask extends AsyncTask<Void, Void, MediaItem> {
        private String filePath;
        private String mimeType;

        public GetImageAsyncTask(String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
        }

        /**
         * Columns are read by position, so each index must match getProjection: 0 id, 1 title, 2
         * MIME type, 3 path, 4 taken, 5 added, 6 modified, 7 bucket id, 8 bucket name, 9 and 10
         * latitude and longitude, 11 to 14 width, height, orientation and size.
         */
        private MediaItem toMediaItem(Cursor cursor) {
            MediaItem item = new MediaItem();
            // Only the id read is guarded; if it throws, the whole row yields null and the caller
            // skips it.
            try {
                item.setId(cursor.getInt(0));
            } catch (Exception e) {
                Log.e(TAG, "exception :", e);
                return null;
            }
            item.setTitle(cursor.getString(1));
            item.setMimeType(cursor.getString(2));
            item.setFilePath(cursor.getString(3));
            item.setBuckedId(cursor.getInt(7));
            item.setBucketName(cursor.getString(8));
            item.setDateTaken(cursor.getLong(4));
            item.setDateModified(cursor.getLong(6));
            item.setDateAdd(cursor.getLong(5));

            item.setLocationLatitude(cursor.getDouble(9));
            item.setLocationLongitude(cursor.getDouble(10));
            item.setWidth(cursor.getInt(11));
            item.setHeight(cursor.getInt(12));
            item.setOrientation(cursor.getInt(13));
            item.setFileSize(cursor.getLong(14));

            return item;
        }

        /**
         * The order here fixes the indexes toMediaItem reads, so inserting or reordering a column
         * means changing those indexes too.
         */
        private String[] getProjection() {
            List<String> columns = new ArrayList<>();
            columns.add(MediaStore.Images.Media._ID);
            columns.add(MediaStore.Images.Media.TITLE);
            columns.add(MediaStore.Images.Media.MIME_TYPE);
            columns.add(MediaStore.Images.Media.DATA);
            columns.add(MediaStore.Images.Media.DATE_TAKEN);
            columns.add(MediaStore.Images.Media.DATE_ADDED);
            columns.add(MediaStore.Images.Media.DATE_MODIFIED);
            columns.add(MediaStore.Images.Media.BUCKET_ID);
            columns.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            columns.add(MediaStore.Images.Media.LATITUDE);
            columns.add(MediaStore.Images.Media.LONGITUDE);
            columns.add(MediaStore.Images.Media.WIDTH);
            columns.add(MediaStore.Images.Media.HEIGHT);
            columns.add(MediaStore.Images.Media.ORIENTATION);
            columns.add(MediaStore.Images.Media.SIZE);

            String[] projection = new String[columns.size()];
            columns.toArray(projection);

            return projection;
        }

        @Override
        protected MediaItem doInBackground(Void... voids) {
            if (filePath == null || mimeType == null) {
                Log.d(TAG, "GetImageAsyncTask doInBackground: ignore, " + filePath + ", " + mimeType);
                return null;
            }

            Log.d(TAG, "GetImageAsyncTask doInBackground: " + filePath + ", " + mimeType);

            // Both values go through the ? placeholders, so a path containing quotes or SQL syntax
            // is matched literally.
            String whereClause = MediaStore.Images.Media.DATA + "=?" + " AND " + MediaStore.Images.Media.MIME_TYPE + "=?";

            String[] selectionArgs = {filePath, mimeType};

            List<MediaItem> mediaItemList = new ArrayList<>();

            Context context = GalleryApplication.getInstance();
            ContentResolver resolver = context.getContentResolver();
            try {
                try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getProjection(),
                        whereClause, selectionArgs, null)) {
                    if (cursor != null) {
                        // Checking isCancelled before each row lets a cancelled task stop
                        // mid-cursor; try-with-resources closes the cursor on every exit path.
                        while (!isCancelled() && cursor.moveToNext()) {
                            MediaItem item = toMediaItem(cursor);
                            if (item != null) {
                                mediaItemList.add(item);
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.toString() + " when load data");
            }

            if (isCancelled()) {
                Log.d(TAG, "GetImageAsyncTask refresh image data task canceled");
                return null;
            }
            Log.d(TAG, "GetImageAsyncTask doInBackground: mediaItemList.size():" + mediaItemList.size());
            // Only the first matching row is used; any further rows with the same path and type
            // are collected but ignored.
            if (mediaItemList.size() > 0) {
                return mediaItemList.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(MediaItem item) {
            // Runs on the main thread; a cancelled task or a lookup that found nothing stops here
            // without touching Glide.
            if (isCancelled()) {
                Log.d(TAG, "GetImageAsyncTask onPostExecute: cancelled");
                return;
            }
            if (item == null) {
                Log.d(TAG, "GetImageAsyncTask onPostExecute: media item is null");
                return;
            }
            // The preload uses the full-screen width and height because Glide's cache key includes
            // the target size, so only a later full-screen request with the same options will hit
            // this entry.
            Size size = DisplayUtils.getFullScreenSize(GalleryApplication.getInstance());
            // PNG items also get the MIME-specific transform from MimeTransformFactory, while
            // others load with fitCenter only. In both branches the signature is built from MIME
            // type, modification date, orientation and file size, so a change to any of them gives
            // a new cache key.
            if (BitmapUtils.isPngMimeType(item.getMimeType())) {
                GlideApp.with(GalleryApplication.getInstance())
                        .asDrawable()
                        .fitCenter()
                        .signature(new ImageLoaderCustomSign(item.getMimeType(),
                                item.getDateModified(), item.getOrientation(), item.getFileSize()))
                        .addListener(new RequestListener() {
                            // Both listener methods only log; returning false leaves Glide's
                            // normal result handling in place.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "GetImageAsyncTask onLoadFailed: done");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "GetImageAsyncTask onResourceReady: done");
                                return false;
                            }
                        })
                        .load(item.getFilePath())
                        .transform(MimeTransformFactory.create(GalleryApplication.getInstance(), item.getMimeType()))
                        .preload(size.getWidth(), size.getHeight());
            } else {
                GlideApp.with(GalleryApplication.getInstance())
                        .asDrawable()
                        .fitCenter()
                        .signature(new ImageLoaderCustomSign(item.getMimeType(),
                                item.getDateModified(), item.getOrientation(), item.getFileSize()))
                        .addListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "GetImageAsyncTask onLoadFailed: done");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "GetImageAsyncTask onResourceReady: done");
                                return false;
                            }
                        })
                        .load(item.getFilePath())
                        .preload(size.getWidth(), size.getHeight());
            }
        }
    }

    /**
     * Same flow as the image task, run against the video table with its own column layout and a
     * filter that drops unsupported files.
     */
    private static class GetVideoAsyncTask extends AsyncTask<Void, Void, MediaItem> {
        private String filePath;
        private String mimeType;

        public GetVideoAsyncTask(String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
        }

        /**
         * The path is read first so that rows rejected by FileUtils.isNotSupportVideo return null
         * before any other column is read.
         */
        private MediaItem toVideoItem(Cursor cursor) {
            String path = cursor.getString(3);
            if (FileUtils.isNotSupportVideo(path)) {
                return null;
            }

            // The indexes follow the video projection, where 9 is duration, 10 and 11 are latitude
            // and longitude and 12 is size. Orientation, width and height are never read here, so
            // they keep whatever MediaItem holds by default.
            MediaItem item = new MediaItem();
            item.setId(cursor.getInt(0));
            item.setTitle(cursor.getString(1));
            item.setMimeType(cursor.getString(2));
            item.setFilePath(path);
            item.setBuckedId(cursor.getInt(7));
            item.setBucketName(cursor.getString(8));

            item.setDateTaken(cursor.getLong(4));
            item.setDateModified(cursor.getLong(6));
            item.setDateAdd(cursor.getLong(5));
            item.setDuration(cursor.getInt(9));
            item.setLocationLatitude(cursor.getDouble(10));
            item.setLocationLongitude(cursor.getDouble(11));
            item.setFileSize(cursor.getLong(12));
            item.setIsVideo(true);

            // On Android 10 (Q) and later, the cursor's latitude and longitude are replaced by the
            // values DataManager returns; a null result keeps the cursor values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LatLng latLng = DataManager.getInstance().getLatLongInfo(item);
                if (latLng != null) {
                    item.setLocationLatitude(latLng.getLatitude());
                    item.setLocationLongitude(latLng.getLongitude());
                }
            }

            return item;
        }

        /**
         * Thirteen columns whose order fixes the indexes toVideoItem uses, so any change here must
         * be mirrored there.
         */
        private String[] getProjection() {
            List<String> columns = new ArrayList<>();
            columns.add(MediaStore.Video.Media._ID);
            columns.add(MediaStore.Video.Media.TITLE);
            columns.add(MediaStore.Video.Media.MIME_TYPE);
            columns.add(MediaStore.Video.Media.DATA);
            columns.add(MediaStore.Video.Media.DATE_TAKEN);
            columns.add(MediaStore.Video.Media.DATE_ADDED);
            columns.add(MediaStore.Video.Media.DATE_MODIFIED);
            columns.add(MediaStore.Video.Media.BUCKET_ID);
            columns.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            columns.add(MediaStore.Video.Media.DURATION);
            columns.add(MediaStore.Video.Media.LATITUDE);
            columns.add(MediaStore.Video.Media.LONGITUDE);
            columns.add(MediaStore.Video.Media.SIZE);

            String[] projection = new String[columns.size()];
            columns.toArray(projection);

            return projection;
        }

        @Override
        protected MediaItem doInBackground(Void... voids) {
            if (filePath == null || mimeType == null) {
                Log.d(TAG, "GetVideoAsyncTask doInBackground: ignore, " + filePath + ", " + mimeType);
                return null;
            }

            Log.d(TAG, "GetVideoAsyncTask doInBackground: " + filePath + ", " + mimeType);

            String whereClause = MediaStore.Video.Media.DATA + "=?" + " AND " + MediaStore.Video.Media.MIME_TYPE + "=?";

            String[] selectionArgs = {filePath, mimeType};

            List<MediaItem> mediaItemList = new ArrayList<>();

            Context context = GalleryApplication.getInstance();
            ContentResolver resolver = context.getContentResolver();
            try {
                try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getProjection(),
                        whereClause, selectionArgs, null)) {
                    if (cursor != null) {
                        // A row from an unsupported file comes back as null and is dropped without
                        // ending the loop; cancellation is still checked before each row.
                        while (!isCancelled() && cursor.moveToNext()) {
                            MediaItem item = toVideoItem(cursor);
                            if (item != null) {
                                Log.d(TAG, "doInBackground: mediaItem:" + item.getFilePath() + ", " + item.getMimeType());
                                mediaItemList.add(item);
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Like the image task, a rejected query is only logged and ends in a null result.
                Log.d(TAG, e.toString() + " when load data");
            }

            if (isCancelled()) {
                Log.d(TAG, "GetVideoAsyncTask task canceled");
                return null;
            }
            Log.d(TAG, "GetVideoAsyncTask doInBackground: mediaItemList.size():" + mediaItemList.size());

            // Only the first supported match is preloaded.
            if (mediaItemList.size() > 0) {
                return mediaItemList.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(MediaItem item) {
            if (isCancelled()) {
                Log.d(TAG, "GetVideoAsyncTask onPostExecute: cancelled");
                return;
            }
            if (item == null) {
                Log.d(TAG, "GetVideoAsyncTask onPostExecute: media item is null");
                return;
            }
            // The target is again the full-screen size, so the cached entry matches a full-screen
            // request for the same path and signature.
            Size size = DisplayUtils.getFullScreenSize(GalleryApplication.getInstance());
            if (BitmapUtils.isPngMimeType(item.getMimeType())) {
                GlideApp.with(GalleryApplication.getInstance())
                        .asDrawable()
                        .fitCenter()
                        .signature(new ImageLoaderCustomSign(item.getMimeType(),
                                item.getDateModified(), item.getOrientation(), item.getFileSize()))
                        .addListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "GetVideoAsyncTask onLoadFailed: done");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "GetVideoAsyncTask onResourceReady: done");
                                return false;
                            }
                        })
                        .load(item.getFilePath())
                        .transform(MimeTransformFactory.create(GalleryApplication.getInstance(), item.getMimeType()))
                        .preload(size.getWidth(), size.getHeight());
            } else {
                GlideApp.with(GalleryApplication.getInstance())
                        .asDrawable()
                        .fitCenter()
                        .signature(new ImageLoaderCustomSign(item.getMimeType(),
                                item.getDateModified(), item.getOrientation(), item.getFileSize()))
                        .addListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                Log.d(TAG, "GetVideoAsyncTask onLoadFailed: done");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Log.d(TAG, "GetVideoAsyncTask onResourceReady: done");
                                return false;
                            }
                        })
                        .load(item.getFilePath())
                        .preload(size.getWidth(), size.getHeight());
            }
        }
    }
}
