/*
 * Queries MediaStore images on a background thread, turns each usable row into a MediaItem, and
 * merges the list into a MediaItemCache. It then calls loadCallback on the main thread when the
 * load was not cancelled. The projection and the cursor reader share fixed column positions, and
 * two trash columns are added only on Android R and later. While building items it also tags
 * pictures whose folder and title match a fixed numbered pattern, giving them a shared group id
 * and an index. Query failures are logged and the task still merges whatever rows were read.
 */
package app.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.media.files.MediaPathUtils;
import app.media.files.StoragePathValidator;
import app.mediastore.DataManager;
import localdata.MediaItemCache;
import location2.LatLng;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.List;

public final class ImageDataLoadTask extends AsyncTask<Void, Void, Boolean> {

    public static final Companion Companion = new Companion();

    private final MediaItemCache dataSource;
    private final boolean recentOnly;
    /**
     * Only used to name the trash folder that parseFenreTec accepts besides the DCIM folder.
     */
    private final String bucketPath;
    private final Function0<Unit> loadCallback;

    public ImageDataLoadTask(MediaItemCache localMediaDataSource, String bucketPath, boolean recentOnly, Function0<Unit> loadCallback) {
        dataSource = localMediaDataSource;
        this.bucketPath = bucketPath;
        this.recentOnly = recentOnly;
        this.loadCallback = loadCallback;
    }

    public static final class Companion {
        private Companion() {}
    }

    /**
     * Reads columns by position, so the indices must follow the order built in buildProjection: 0
     * is _id through 14 _size, then 15 is_trashed and 16 date_expires on R and later. Returns null
     * for rows whose date_modified or size is not positive, and callers drop those.
     */
    private MediaItem createMediaItem(Cursor cursor) {
        long dateModified = cursor.getLong(6);
        long imageSize = cursor.getLong(14);
        if(dateModified <= 0L || imageSize <= 0L){
            String imagePath = cursor.getString(3);
            Log.w("ImageDataLoadTask","createMediaItemByCursor: skip -> "+imagePath);
            return null;
        }

        MediaItem mediaItem = new MediaItem();
        mediaItem.setId(cursor.getInt(0));
        mediaItem.setTitle(cursor.getString(1));
        mediaItem.setMimeType(cursor.getString(2));
        mediaItem.setFilePath(cursor.getString(3));
        mediaItem.setBuckedId(cursor.getInt(7));
        mediaItem.setBucketName(cursor.getString(8));
        mediaItem.setDateTaken(cursor.getLong(4));
        mediaItem.setDateModified(cursor.getLong(6));
        mediaItem.setDateAdd(cursor.getLong(5));
        mediaItem.setLocationLatitude(cursor.getDouble(9));
        mediaItem.setLocationLongitude(cursor.getDouble(10));
        mediaItem.setWidth(cursor.getInt(11));
        mediaItem.setHeight(cursor.getInt(12));
        mediaItem.setOrientation(cursor.getInt(13));
        mediaItem.setFileSize(cursor.getLong(14));

        String path = mediaItem.getFilePath();
        mediaItem.setRootDir(StoragePathValidator.isDcimStylePath(path));

        // Same SDK check as buildProjection, so columns 15 and 16 are read only when they were
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaItem.setTrashed(cursor.getInt(15) != 0);
            mediaItem.setDateExpires(cursor.getInt(16));
        }

        // Must follow the trash flag above, because parseFenreTec skips trashed items on R and
        // later.
        parseFenreTec(mediaItem);
        // On Q and later a location from DataManager replaces the cursor's latitude and longitude;
        // a null result keeps the cursor values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LatLng latLng = DataManager.getInstance().getLatLongInfo(mediaItem);
            if (latLng != null) {
                mediaItem.setLocationLatitude(latLng.getLatitude());
                mediaItem.setLocationLongitude(latLng.getLongitude());
            }
        }

        return mediaItem;
    }

    /**
     * The order of this list is the index contract that createMediaItem reads by.
     */
    private String[] buildProjection() {
        ArrayList<String> params = new ArrayList();
        params.add("_id");
        params.add("title");
        params.add("mime_type");
        params.add("_data");
        params.add("datetaken");
        params.add("date_added");
        params.add("date_modified");
        params.add("bucket_id");
        params.add("bucket_display_name");
        params.add("latitude");
        params.add("longitude");
        params.add("width");
        params.add("height");
        params.add("orientation");
        params.add("_size");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            params.add("is_trashed");
            params.add("date_expires");
        }
        String[] outArray = new String[params.size()];
        params.toArray(outArray);
        return outArray;
    }

    private void parseFenreTec(MediaItem mediaItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mediaItem.isTrashed()) {
            return;
        }

        // The folder is everything before the last slash; a last slash at index 0 or no slash at
        // all leaves dirname null, so the item is never tagged.
        int lastIndex=mediaItem.getFilePath().lastIndexOf('/');
        String dirname=null;
        if (lastIndex > 0) {
            dirname = mediaItem.getFilePath().substring(0, lastIndex);
        }
        boolean isDirMatch = dirname != null && (Intrinsics.areEqual(dirname, MediaPathUtils.getDcimPath()) || Intrinsics.areEqual(dirname, MediaPathUtils.getTrashPathFor(bucketPath)));
        if (isDirMatch) {
            String filename = mediaItem.getTitle();
            // The whole title must match the pattern. Example: IMG_12345678_123456_12CS gives
            // suffix 12CS, number 12, index 12, and an id equal to the hash code of
            // IMG_12345678_123456, so every title sharing that prefix gets the same id.
            if (new Regex("^(IMG_)[0-9]{8}_[0-9]{6}_[0-9]{1,2}CS").matches(filename)) {
                int substrIdx=filename.lastIndexOf("_");
                String nameSuffix=filename.substring(substrIdx+1,filename.length());
                if (nameSuffix.length() <= 4 && nameSuffix.endsWith("CS")) {
                    String number = nameSuffix.replace("CS", "");
                    if (TextUtils.isDigitsOnly(number)) {
                        mediaItem.setFenreTec(true);
                        String id = filename.substring(0, substrIdx);
                        mediaItem.setFenreTecId(id.hashCode());
                        mediaItem.setFenreTecIndex(Integer.parseInt(number));
                    }
                }
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("ImageDataLoadTask", "start loading image media data");

        List<MediaItem> mediaItemList = new ArrayList<>();
        Context context = CommonsConfig.getContext();

        // On SDK 30 or later, recentOnly limits the query to the 100 most recently modified
        // images. Otherwise trashed images are included. Older versions always
        // run a full query, and recentOnly has no effect there.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            Bundle args = new Bundle();
            if(recentOnly){
                args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT,"100 offset 0");
                args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified DESC");
            }else {
                args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
            }

            try{
                // No cancellation signal is passed, so isCancelled is only checked between rows.
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        buildProjection(),
                        args,
                        null
                );
                if (cursor != null) {
                    try{
                        while(!this.isCancelled() && cursor.moveToNext()){
                            MediaItem item = createMediaItem(cursor);
                            if(item != null) mediaItemList.add(item);
                        }
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            CloseableKt.closeFinally(cursor, error);
                            throw rethrown;
                        }
                    }
                    // Normal path: closes the cursor after the loop, including when it stopped on
                    // cancel.
                    CloseableKt.closeFinally(cursor, null);
                }
            }catch (Exception e){
                Log.d("ImageDataLoadTask",e+" when load data");
            }
        }else {
            try {
                // Before R the query takes no bundle arguments and no selection, and the
                // projection has no trash columns.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, buildProjection(), null, null, null);
                if (cursor != null) {
                    try {
                        while(!this.isCancelled() && cursor.moveToNext()) {
                            MediaItem mediaItem = createMediaItem(cursor);
                            if(mediaItem != null) mediaItemList.add(mediaItem);
                        }
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            CloseableKt.closeFinally(cursor, error);
                            throw rethrown;
                        }
                    }
                    CloseableKt.closeFinally(cursor, null);
                }
            } catch (Exception e) {
                Log.d("ImageDataLoadTask", e+" when load data");
            }
        }

        // A cancel discards the collected list without merging it into the cache.
        if (isCancelled()) {
            Log.d("ImageDataLoadTask", "refresh image data task canceled");
            return false;
        }
        Log.d("ImageDataLoadTask", "end loading image data : mediaItemList=" + mediaItemList.size());
        // The merge runs on the worker thread, before onPostExecute is called.
        dataSource.mergeItems(mediaItemList);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // areEqual also copes with a null result, which counts as failure, so the callback runs
        // only for TRUE.
        if (Intrinsics.areEqual(result, Boolean.TRUE)) this.loadCallback.invoke();
    }
}
