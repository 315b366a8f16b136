/*
 * Loads video rows from the MediaStore external video table in the background, turns each into a
 * MediaItem and merges the list into the MediaItemCache. From Android R on, limited mode reads
 * only the 100 most recently modified videos and full mode also returns trashed ones; below R all
 * rows are read, with a cancellation check on each row. Rows with a zero date or size, or a path
 * FileUtils.isNotSupportVideo rejects, are skipped. The callback runs on the main thread only
 * after a merge that was not cancelled.
 */
package app.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import app.media.files.FileUtils;
import app.media.files.StoragePathValidator;
import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import location2.LatLng;

import localdata.MediaItemCache;

import java.util.ArrayList;
import java.util.List;

public final class VideoDataLoadTask extends AsyncTask<Void, Void, Boolean> {

    public static final Companion Companion = new Companion();

    /**
     * Receives the loaded items; mergeItems is called from the worker thread.
     */
    private final MediaItemCache dataSource;

    private final Function0<Unit> loadCallback;

    /**
     * Set from the constructor's foregroundMode and read only on Android R and later; below R the
     * whole table is always read.
     */
    private final boolean limited;

    public VideoDataLoadTask(MediaItemCache localMediaDataSource, boolean foregroundMode, Function0<Unit> dataLoadCallback) {
        super();
        this.dataSource = localMediaDataSource;
        this.limited = foregroundMode;
        this.loadCallback = dataLoadCallback;
    }

    /**
     * Column indices follow the order built by projection(): 0 id, 3 path, 6 date modified, 12
     * size, and 13 and 14 the trash columns added from R on. Returns null for a row whose date
     * modified or size is not positive, or whose path FileUtils rejects; the caller skips such
     * rows.
     */
    private MediaItem createMediaItem(Cursor cursor) {
        long dateModified = cursor.getLong(6);
        long fileSize = cursor.getLong(12);
        if (dateModified > 0 && fileSize > 0) {
            String filePath = cursor.getString(3);
            if (FileUtils.isNotSupportVideo(filePath)) {
                return null;
            }

            MediaItem mediaItem = new MediaItem();
            mediaItem.setId(cursor.getInt(0));
            mediaItem.setTitle(cursor.getString(1));
            mediaItem.setMimeType(cursor.getString(2));
            mediaItem.setFilePath(filePath);
            mediaItem.setBuckedId(cursor.getInt(7));
            mediaItem.setBucketName(cursor.getString(8));
            mediaItem.setDateTaken(cursor.getLong(4));
            mediaItem.setDateModified(dateModified);
            mediaItem.setDateAdd(cursor.getLong(5));
            mediaItem.setDuration(cursor.getInt(9));
            mediaItem.setLocationLatitude(cursor.getDouble(10));
            mediaItem.setLocationLongitude(cursor.getDouble(11));
            mediaItem.setFileSize(fileSize);
            // Computed from the file path set above.
            mediaItem.setRootDir(StoragePathValidator.isDcimStylePath(mediaItem.getFilePath()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mediaItem.setTrashed(cursor.getInt(13) != 0);
                // Read with getInt, so the expiry value is narrowed to an int before it is stored.
                mediaItem.setDateExpires(cursor.getInt(14));
            }
            mediaItem.setIsVideo(true);
            // Above P, a location found by DataManager replaces the cursor's latitude and
            // longitude; if none is found, the cursor values stay.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                LatLng latLng = DataManager.getInstance().getLatLongInfo(mediaItem);
                if (latLng != null) {
                    mediaItem.setLocationLatitude(latLng.getLatitude());
                    mediaItem.setLocationLongitude(latLng.getLongitude());
                }
            }
            return mediaItem;
        } else {
            Log.w("VideoDataLoadTask", "createMediaItemByCursor: skip -> " + cursor.getString(3));
            return null;
        }
    }

    /**
     * The order here fixes the numeric indices used in createMediaItem, so adding or moving a
     * column shifts every index after it. It gives 13 columns, or 15 from R on.
     */
    private String[] projection() {
        List<String> projectionList = new ArrayList<>();
        // 媒体唯一标识
        projectionList.add(MediaStore.Video.Media._ID);
        //标题（用于显示）
        projectionList.add(MediaStore.Video.Media.TITLE);
        //mime 类型
        projectionList.add(MediaStore.Video.Media.MIME_TYPE);
        //文件路径
        projectionList.add(MediaStore.Video.Media.DATA);
        //拍摄日期
        projectionList.add(MediaStore.Video.Media.DATE_TAKEN);
        //视频添加到媒体库中的时间
        projectionList.add(MediaStore.Video.Media.DATE_ADDED);
        //媒体资源修改时间
        projectionList.add(MediaStore.Video.Media.DATE_MODIFIED);
        //桶id
        projectionList.add(MediaStore.Video.Media.BUCKET_ID);
        //桶名
        projectionList.add(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        //视频播放时长
        projectionList.add(MediaStore.Video.Media.DURATION);
        //纬度
        projectionList.add(MediaStore.Video.Media.LATITUDE);
        //经度
        projectionList.add(MediaStore.Video.Media.LONGITUDE);
        //文件大小（字节）
        projectionList.add(MediaStore.Video.Media.SIZE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //是否已放入回收站
            projectionList.add(MediaStore.MediaColumns.IS_TRASHED);
            //回收站中项被永久删除的日期
            projectionList.add(MediaStore.MediaColumns.DATE_EXPIRES);
        }
        String[] pro = new String[projectionList.size()];
        projectionList.toArray(pro);
        return pro;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("VideoDataLoadTask", "start loading video media data");
        List<MediaItem> mediaItemList = new ArrayList<>();
        Context context = CommonsConfig.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle args = new Bundle();
            // Limited mode asks for 100 rows, newest modification first; the limit string also
            // carries the offset after the count.
            if (limited) {
                //限量
                args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, "100 offset 0");
                args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified DESC");
            } else {
                //全量
                args.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE);
            }
            try (Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection(),
                    args, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        MediaItem mediaItem = createMediaItem(cursor);
                        if (mediaItem == null) {
                            Log.d("VideoDataLoadTask", "skip not support video : " + cursor.getString(3));
                        } else {
                            mediaItemList.add(mediaItem);
                        }
                    }
                }
            } catch (Exception e) {
                // A query failure is only logged; items read before it are still merged.
                Log.w("VideoDataLoadTask", "load data", e);
            }
        } else {
            try (Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection(), null, null, null)) {
                if (cursor != null) {
                    // Only this branch checks cancellation on each row; the R branch reads the
                    // whole cursor.
                    while (!isCancelled() && cursor.moveToNext()) {
                        MediaItem mediaItem = createMediaItem(cursor);
                        if (mediaItem == null) {
                            Log.d("VideoDataLoadTask", "skip not support video : " + cursor.getString(3));
                        } else {
                            mediaItemList.add(mediaItem);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("VideoDataLoadTask", "load data", e);
            }
        }
        // A cancelled task returns false without merging, so the cache is left untouched and the
        // callback does not run.
        if (isCancelled()) {
            Log.d("VideoDataLoadTask", "refresh video data task canceled");
            return Boolean.FALSE;
        }
        Log.d("VideoDataLoadTask", "end loading video data : mediaItemList=" + mediaItemList.size());
        // An empty list is still merged when the query returned no usable rows.
        dataSource.mergeItems(mediaItemList);

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Invoked on the main thread only after a successful merge.
        if (Boolean.TRUE.equals(result)) {
            loadCallback.invoke();
        }
    }

    /**
     * Has no members; it exists only as a static instance with a private constructor.
     */
    public static final class Companion {

        private Companion() {
            super();
        }
    }
}
