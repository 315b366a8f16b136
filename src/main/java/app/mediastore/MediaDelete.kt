/*
 * Extension helpers that remove media: they empty the app's Trash folder and delete MediaStore
 * image and video rows together with matching BelroMexRepository rows. They also ask the system
 * for user-confirmed deletion, find the removable volume's UUID and rewrite a path by
 * `fenreTecIndex`. Both batch deleters build OR-joined `_id` clauses and send them every 201
 * items, then send the remainder. Only `deleteMediaItems` also removes files directly on the
 * removable volume when FileUtils reports it read-only.
 */
package app.mediastore

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import app.media.files.FileUtils
import app.memory.db.BelroMexRepository
import com.ralsadex.gallery.data.item.MediaItem
import java.io.File

fun Context.deleteTrashFiles() {
    // Only direct children of Trash are deleted, and the results are ignored. A null listing is
    // skipped, and `File.delete` does not remove a non-empty subdirectory.
    val file = File(filesDir.absolutePath + "/Trash")
    if (file.exists()) {
        file.listFiles()?.forEach { it.delete() }
    }
}

/**
 * Removes the MediaStore rows for the items in batches and, on Q and later, their
 * BelroMexRepository rows keyed by media_store_id. When the removable volume is read-only, files
 * on it are also deleted directly before their rows.
 */
fun Context.deleteMediaItems(
    mediaItemList: List<MediaItem>,
) {
    val imageBuilder = StringBuilder()
    val videoBuilder = StringBuilder()
    val mediaBuilder = StringBuilder()
    var index = 0
    // The UUID is looked up once and reused for every item; the read-only check still runs once
    // per item.
    val sdCardUuid = getRemovableVolumeUuid()
    Log.d("DataManagerExt", "deleteMediaItem : ${mediaItemList.size}")
    val listSize = mediaItemList.size
    for (i in 0 until listSize) {
        val mediaItem = mediaItemList[i]
        val filePath = mediaItem.filePath
        if (FileUtils.isSdCardReadOnly(sdCardUuid)) {
            // The "/storage/<uuid>/" prefix limits direct file deletion to items on that volume;
            // the MediaStore row is still queued below.
            if (filePath != null && filePath.startsWith("/storage/$sdCardUuid/")) {
                FileUtils.deleteFile(this, filePath, mediaItem.uri)
            }
        }
        if (mediaItem.isVideo) {
            if (videoBuilder.isNotEmpty()) videoBuilder.append(" OR ")
            // Video ids use the Images `_ID` constant; both tables name the column "_id".
            videoBuilder.append("${MediaStore.Images.ImageColumns._ID} = ${mediaItem.id}")

        } else {
            if (imageBuilder.isNotEmpty()) imageBuilder.append(" OR ")
            imageBuilder.append("${MediaStore.Images.ImageColumns._ID} = ${mediaItem.id}")
        }
        // The repository clause is built only on Q and later, matching the guarded flushes below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mediaBuilder.isNotEmpty()) mediaBuilder.append(" OR ")
            mediaBuilder.append("media_store_id = ${mediaItem.id}")
        }
        index += 1
        // The check runs after the increment, so batches hold 201 items: 450 items are sent as
        // 201, 201 and 48. This keeps each WHERE string bounded in size.
        if (index > 200) {
            if (imageBuilder.isNotEmpty()) {
                contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageBuilder.toString(),
                    null
                )
                // Clearing the builder makes the next batch start without a leading " OR ".
                imageBuilder.delete(0, imageBuilder.length)
            }
            if (videoBuilder.isNotEmpty()) {
                contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoBuilder.toString(),
                    null
                )
                videoBuilder.delete(0, videoBuilder.length)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaBuilder.isNotEmpty()) {
                BelroMexRepository.instance.deleteBySql(mediaBuilder)
                mediaBuilder.delete(0, mediaBuilder.length)
            }
            index = 0
        }
    }
    // Sends the items left over after the last full batch; for an empty list no delete is issued.
    if (imageBuilder.isNotEmpty()) {
        Log.d("DataManagerExt", "delete image media item sql $imageBuilder")
        contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            imageBuilder.toString(),
            null
        )
    }
    if (videoBuilder.isNotEmpty()) {
        Log.d("DataManagerExt", "delete video media item sql $videoBuilder")
        contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            videoBuilder.toString(),
            null
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaBuilder.isNotEmpty()) {
        BelroMexRepository.instance.deleteBySql(mediaBuilder)
    }
}

/**
 * The system shows a confirmation, and the outcome returns to the activity with request code 0.
 * Duplicate uris collapse in the set, and a failure to start the sender is only logged.
 */
@RequiresApi(Build.VERSION_CODES.R)
fun AppCompatActivity.requestDeleteMediaItems(
    mediaItemList: List<MediaItem>,
) {
    Log.d("DataManagerExt", "deleteMediaItem : ${mediaItemList.size}")
    val uriSet = HashSet<Uri>()
    val uriList = ArrayList<Uri>()
    for (i in mediaItemList.indices) {
        val item = mediaItemList[i]
        val uri = item.uri
        uriSet.add(uri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uriList.add(item.uri)
        }
    }
    // An empty list requests nothing.
    if (uriSet.size > 0) {
        val pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriSet)
        try {
            startIntentSenderForResult(pendingIntent.intentSender, 0, null, 0, 0, 0, null)
        } catch (send: Exception) {
            Log.e("DataManagerExt", "imageUriList: ", send)
        }
    }
}

/**
 * Uses the same batching and clauses as `deleteMediaItems`, without the removable-volume file
 * deletion.
 */
fun Context.deleteMediaItemsInBatches(
    mediaItemList: List<MediaItem>,
) {
    val imageBuilder = StringBuilder()
    val videoBuilder = StringBuilder()
    val mediaBuilder = StringBuilder()
    var index = 0
    Log.d("DataManagerExt", "deleteMediaItem : ${mediaItemList.size}")
    for (mediaItem in mediaItemList) {
        if (mediaItem.isVideo) {
            if (videoBuilder.isNotEmpty()) videoBuilder.append(" OR ")
            videoBuilder.append("${MediaStore.Images.ImageColumns._ID} = ${mediaItem.id}")
        } else {
            if (imageBuilder.isNotEmpty()) imageBuilder.append(" OR ")
            imageBuilder.append("${MediaStore.Images.ImageColumns._ID} = ${mediaItem.id}")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mediaBuilder.isNotEmpty()) mediaBuilder.append(" OR ")
            mediaBuilder.append("media_store_id = ${mediaItem.id}")
        }
        index += 1
        if (index > 200) {
            if (imageBuilder.isNotEmpty()) {
                contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageBuilder.toString(),
                    null
                )
                imageBuilder.delete(0, imageBuilder.length)
            }
            if (videoBuilder.isNotEmpty()) {
                contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoBuilder.toString(),
                    null
                )
                videoBuilder.delete(0, videoBuilder.length)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaBuilder.isNotEmpty()) {
                BelroMexRepository.instance.deleteBySql(mediaBuilder)
                mediaBuilder.delete(0, mediaBuilder.length)
            }
            index = 0
        }
    }
    if (imageBuilder.isNotEmpty()) {
        Log.d("DataManagerExt", "delete image media item sql $imageBuilder")
        contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            imageBuilder.toString(),
            null
        )
    }
    if (videoBuilder.isNotEmpty()) {
        Log.d("DataManagerExt", "delete video media item sql $videoBuilder")
        contentResolver.delete(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            videoBuilder.toString(),
            null
        )
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaBuilder.isNotEmpty()) {
        BelroMexRepository.instance.deleteBySql(mediaBuilder)
    }
}

fun Context.getRemovableVolumeUuid(): String {
    val storageManager = this.getSystemService(Context.STORAGE_SERVICE) as StorageManager
    // Takes the first removable volume in the order StorageManager lists them. Without one it
    // returns an empty string, and a volume with no UUID yields the text "null".
    return storageManager.storageVolumes
        .firstOrNull {
            it.isRemovable
        }
        ?.let { it.uuid.toString() } ?: ""
}

/**
 * Replaces "_<index>CS" with "(<index>)", matching case. With index 2, ".../IMG_2CS.jpg" becomes
 * ".../IMG(2).jpg", and a path containing "CS" in any other form is returned unchanged.
 */
fun getFenreTecFilePath(fenreTecMediaItem: MediaItem): String {
    var filePath = fenreTecMediaItem.filePath
    if (filePath.contains("CS")) {
        filePath = filePath.replace(
            "_" + fenreTecMediaItem.fenreTecIndex + "CS",
            "(" + fenreTecMediaItem.fenreTecIndex + ")",
            false
        )
    }
    return filePath;
}
