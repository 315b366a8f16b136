/*
 * Turns a picture selection into a list of integer ids with duplicates removed, stores it in the
 * shared selection holder and opens a delete activity whose class is loaded by name. Each of the
 * three entry points returns early on empty input and shows a toast above 5000 items. Otherwise it
 * collects the ids on the IO dispatcher inside a main-thread coroutine, then opens the activity on
 * the main thread. The scan and category paths also record picCount and totalSize, and cancelWork
 * cancels the latest launch.
 */
package app.imageclear2

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import app.constants.AppConstants
import app.res.StringIds
import gallery.clean.GalleryUtils
import gallery.model.ImageItem
import gallery.model.ScanFinishItem
import gallery.model.SelectionHolder
import imageclear.data.ImageClearItem
import kotlinx.coroutines.*

/**
 * Collects the ids of the pictures to delete off the main thread and then opens the
 * delete activity, unless the launching scope is no longer active.
 */
class ImageDeleteModel(
    private val delAction: String,
    private val delTag: String,
    private val delType: Int
) {

    // Volatile because it is written on an IO thread and may be read from others; only
    // deleteAllScanned and deleteCategoryPics set it, to the number of unique ids.
    @Volatile
    var picCount: Int = 0

    // Sums pic.size only for ids added for the first time, so duplicates count once: ids 7, 7 and
    // 9 with sizes 100, 100 and 50 give 150.
    @Volatile
    var totalSize: Long = 0

    // Each launch replaces this reference, so cancelWork reaches only the most recent job.
    private var workJob: Job? = null

    private fun exceedsLimit(count: Int): Boolean {
        // Exactly 5000 items still passes; 5001 shows the toast and makes the caller return.
        if (count <= 5000) return false
        GalleryUtils.showToastResource(StringIds.too_many_pic_to_op)
        return true
    }

    private fun startDeleteActivity(
        delIds: ArrayList<Int>,
        context: Activity,
        deleteActivityClass: Class<*>,
        dataHubEventId: String?
    ) {
        // The ids travel through this shared holder, not the intent extras, so it is set before
        // startActivity.
        SelectionHolder.INSTANCE.selectedIds = delIds
        val intent = Intent(context, deleteActivityClass).apply {
            action = delAction
            if (!TextUtils.isEmpty(dataHubEventId)) {
                putExtra("data_hub_event_id", dataHubEventId)
            }
            putExtra("del_type", delType)
            putExtra("ex_tag", delTag)
        }
        context.startActivity(intent)
    }

    fun cleanUpSelected(
        context: Activity,
        selectedImages: List<ImageItem>,
        dataHubEventId: String?
    ) {
        if (selectedImages.isEmpty()) return
        if (exceedsLimit(selectedImages.size)) return
        // A missing class throws here, on the caller's thread, before any coroutine starts.
        val deleteActivityClass = Class.forName(AppConstants.DEL_ACTIVITY_CLASS_NAME)
        workJob = GlobalScope.launch(Dispatchers.Main) {
            val delIds = withContext(Dispatchers.IO) {
                // The HashSet drops repeated mediaId values; this path leaves picCount and
                // totalSize unchanged.
                HashSet<Int>().apply {
                    selectedImages.forEach { add(it.mediaId) }
                }.let { ArrayList(it) }
            }
            // Skips opening the activity if cancelWork cancelled the job while the ids were being
            // collected.
            if (this.isActive) {
                startDeleteActivity(delIds, context, deleteActivityClass, dataHubEventId)
            }
        }
    }

    fun deleteAllScanned(
        context: Activity,
        data: List<ScanFinishItem>?,
        dataHubEventId: String?
    ) {
        if (data.isNullOrEmpty()) return
        if (exceedsLimit(data.size)) return
        val deleteActivityClass = Class.forName(AppConstants.DEL_ACTIVITY_CLASS_NAME)
        workJob = GlobalScope.launch(Dispatchers.Main) {
            val delIds = withContext(Dispatchers.IO) {
                HashSet<Int>().apply {
                    var byteSize = 0L
                    for (item in data) {
                        // Items with a null or empty scannedList contribute nothing.
                        val scannedList = item.scannedList ?: continue
                        if (scannedList.isEmpty()) continue
                        for (pic in scannedList) {
                            // For items of type 4, pictures marked selected are left out; for
                            // other types every picture is taken.
                            if (item.type == 4 && pic.selected) {
                                continue
                            }
                            // add returns false for a displayScore already seen, so that picture's
                            // size is not counted again.
                            if (this.add(pic.displayScore)) {
                                byteSize += pic.size
                            }
                        }
                    }
                    // This is the HashSet's size, the count of unique ids, not the number of input
                    // items.
                    picCount = size
                    totalSize = byteSize
                }.let { ArrayList(it) }
            }
            if (this.isActive) {
                startDeleteActivity(delIds, context, deleteActivityClass, dataHubEventId)
            }
        }
    }

    fun deleteCategoryPics(
        context: Activity,
        delPics: ArrayList<ImageClearItem>?,
        dataHubEventId: String?
    ) {
        if (delPics.isNullOrEmpty()) return
        if (exceedsLimit(delPics.size)) return
        val deleteActivityClass = Class.forName(AppConstants.DEL_ACTIVITY_CLASS_NAME)
        workJob = GlobalScope.launch(Dispatchers.Main) {
            val delIds = withContext(Dispatchers.IO) {
                HashSet<Int>().apply {
                    var byteSize = 0L
                    for (pic in delPics) {
                        if (this.add(pic.displayScore)) {
                            byteSize += pic.size
                        }
                    }
                    picCount = size
                    totalSize = byteSize
                }.let { ArrayList(it) }
            }
            if (this.isActive) {
                startDeleteActivity(delIds, context, deleteActivityClass, dataHubEventId)
            }
        }
    }

    fun cancelWork() {
        // Does nothing if no work has been launched yet.
        workJob?.cancel()
    }

    // True only when all three constructor values equal the arguments.
    fun matchesRequest(action: String, tag: String, type: Int): Boolean =
        delAction == action && delTag == tag && delType == type
}
