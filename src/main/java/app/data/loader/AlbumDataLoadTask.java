/*
 * Builds the album list from a snapshot of media items on a background thread and refreshes the
 * shared trash list at the same time. On Android R and later, trash comes from MediaStore flags.
 * On older versions it comes from the app's own MediaDatabase, and purgeable rows are removed from
 * disk and database first. Items are then sorted by bucket id so that each run of equal ids
 * becomes one album, and every video also goes into one shared Videos album. The listener gets
 * onDataReady on the worker thread and onLoadFinished on the main thread, the latter only when the
 * task was not cancelled.
 */
package app.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.media.files.FileUtils;
import app.media.files.MediaPathUtils;
import app.memory.db.MediaDatabase;
import app.mediastore.DataManager;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.CommonsConfig;

import album.GalleryAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumDataLoadTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Own copy of the caller's items, so the sort below reorders this copy and not the caller's
     * list.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private final List<MediaItem> trashedItems;
    /**
     * Shared with the caller and only appended to, never cleared here, so it must be empty before
     * the task runs or albums accumulate.
     */
    private List<GalleryAlbum> albums;
    private AlbumLoadListener listener;

    private Context context = CommonsConfig.getContext();

    public AlbumDataLoadTask(List<MediaItem> mediaItems, List<GalleryAlbum> albums, List<MediaItem> trashedItems, AlbumLoadListener listener) {
        this.mediaItems.addAll(mediaItems);
        this.albums = albums;
        this.trashedItems = trashedItems;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("AlbumDataLoadTask", "start loading album media data " + mediaItems.size());
        List<MediaItem> trashedMediaItemList = new ArrayList<>();
        List<MediaItem> deletedMediaItems = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (MediaItem item : mediaItems) {
                // On R and later a trashed item counts only while it has a positive expiry time
                // that FileUtils still reports as unexpired; other trashed items stay out of the
                // trash list and are skipped as trashed below.
                if (item.isTrashed() && item.getDateExpires() > 0 && FileUtils.isNotExpired(item)) {
                    item.setSdkVersionRFlag(true);
                    trashedMediaItemList.add(item);
                }
            }
        }else {
            try (Cursor cursor = MediaDatabase.getInstance(context).queryAll()) {
                if (cursor != null) {
                    while (!isCancelled() && cursor.moveToNext()) {
                        MediaItem trashedMediaItem = MediaDatabase.createMediaItem(context, cursor);
                        if (FileUtils.shouldPurgeItem(trashedMediaItem)) {
                            deletedMediaItems.add(trashedMediaItem);
                        } else {
                            trashedMediaItemList.add(trashedMediaItem);
                        }

                    }
                }

                // Runs even when the loop stopped early on cancel, so rows already judged
                // purgeable are removed before the cancel check below.
                if (deletedMediaItems.size() > 0) {
                    deleteTrashMediaItems(deletedMediaItems);
                }
            }
        }

        if (isCancelled()) {
            Log.d("AlbumDataLoadTask", "init album data canceled fast!!!");
            return false;
        }

        // The grouping loop depends on this sort: it opens a new album only when the bucket id
        // differs from the previous kept item's, so equal ids must be adjacent. Null items sort
        // first and are then skipped.
        mediaItems.sort((mediaItem, item) -> compareByBucketId(mediaItem, item));
        GalleryAlbum album = null;
        GalleryAlbum videoAlbum = null;
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem item = mediaItems.get(i);
            if (item == null || item.isTrashed()) {
                continue;
            }

            // Example: sorted bucket ids 5, 5, 9 give two albums, one holding two items and one
            // holding one.
            if (album == null || album.getBucketId() != item.getBuckedId()) {
                album = new GalleryAlbum();
                album.setBucketId(item.getBuckedId());
                album.setBucketName(item.getBucketName());
                // Nameless buckets get a fallback label: the SD card name for the SD card root
                // bucket, the device model for the primary storage root; other nameless buckets
                // keep their empty name.
                if (TextUtils.isEmpty(album.getBucketName())) {
                    if (album.getBucketId() == MediaPathUtils.getSdcardHash()) {
                        String sdName = DataManager.getInstance().getSdCardName();
                        album.setBucketName(sdName == null ? "" : sdName);
                    } else if (album.getBucketId() == MediaPathUtils.getPrimaryRootHash()) {
                        String devName = android.os.Build.MODEL;
                        album.setBucketName(devName == null ? "" : devName);
                    }
                }
                albums.add(album);
            }

            album.addItem(item);

            if (item.isVideo()) {
                // Created at the first video met, so the Videos album's place in albums depends on
                // which bucket holds the lowest-id video.
                if (videoAlbum == null) {
                    videoAlbum = new GalleryAlbum();
                    videoAlbum.setBucketId(MediaPathUtils.getVideoPathHash());
                    videoAlbum.setBucketName("Videos");
                    albums.add(videoAlbum);
                }
                videoAlbum.addItem(item);
            }
            // A cancel here returns with albums already partly filled and trashedItems left as it
            // was.
            if (isCancelled()) {
                Log.d("AlbumDataLoadTask", "init album data canceled");
                return false;
            }
        }

        // Clearing and refilling inside one lock on trashedItems means any code that syncs on that
        // list never sees it half replaced.
        synchronized (trashedItems) {
            trashedItems.clear();
            if (trashedMediaItemList.size() > 0) {
                trashedItems.addAll(trashedMediaItemList);
            }
        }

        // Runs on the worker thread, before onPostExecute.
        if (listener != null) listener.onDataReady();
        return true;
    }

    /**
     * Deletes each file from disk, then removes its rows through OR-joined media_store_id
     * conditions, at most 200 per delete call; the row is removed even if deleting its file
     * failed. Example: 450 items give delete calls with 200, 200 and 50 conditions.
     */
    private void deleteTrashMediaItems(List<MediaItem> mediaItemList) {
        int index = 0;
        StringBuilder deleteSql = new StringBuilder();
        for (MediaItem trashedMedia : mediaItemList) {
            File file = new File(trashedMedia.getFilePath());
            if (file.exists()) {
                boolean delete = file.delete();
                if (!delete) {
                    Log.e("AlbumDataLoadTask", "deleteTrashMediaItem,failed : " + trashedMedia.getFilePath());
                }
            }
            if (deleteSql.length() > 0) deleteSql.append(" OR ");
            deleteSql.append("media_store_id")
                    .append(" = ")
                    .append(trashedMedia.getId());
            index++;
            // delete in batches of 200 conditions
            if (index >= 200) {
                index = 0;
                MediaDatabase.getInstance(context).deleteWhere(deleteSql);
                deleteSql.delete(0, deleteSql.length());
            }
        }

        if (deleteSql.length() > 0) {
            MediaDatabase.getInstance(context).deleteWhere(deleteSql);
        }

    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener !=null && success) listener.onLoadFinished();
    }

    private static int compareByBucketId(MediaItem mediaItem, MediaItem item) {
        // A null item orders before any non-null item, and two nulls compare equal.
        if (mediaItem ==null || item == null) return mediaItem == null ? (item == null ? 0 : -1) : 1;

        return Long.compare(mediaItem.getBuckedId(), item.getBuckedId());
    }

    public interface AlbumLoadListener {
        void onLoadFinished();
        void onDataReady();
    }
}
