/*
 * Runs the image-clear page's scan, present, refresh and delete cycle, and publishes results to
 * the UI through LiveData. startScan starts the scan service through a callback and polls once a
 * second until the service has stopped, the model is ready and no estimate job is active. It then
 * loads categorized results, prunes files that no longer exist and posts the results with their
 * total size. Each kind of background work lives in its own Job field, so a new call cancels the
 * previous job of that kind. Deletions go to an ImageDeleteModel kept in cleanTask, whose counters
 * and request matching the other methods read back.
 */
package app.imageclear.viewmodel

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.imageclear2.ImageClearMainModel
import app.imageclear2.ImageDeleteModel
import app.imageclear2.ImageListModel
import app.imageclear2.ImageOpModel
import com.ralsadex.imageclear.service.ImgBgScanService
import gallery.model.ScanConfig
import gallery.model.ScanFinishItem
import imageclear.data.ImageClearItem
import imageclear.data.ImageClearRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * ViewModel of the main image clear page.
 *
 * It runs the image scan, the scan time estimate, the refresh of the scanned results
 * and the deletion of scanned pictures, so the UI layer can stay focused on rendering.
 */
class ImageClearMainVm(application: Application) : BaseViewModel(application) {

    /**
     * Categories are written from IO threads with postValue; reset writes an empty list directly,
     * so reset must run on the main thread.
     */
    val scannedImgs = MutableLiveData<List<ScanFinishItem>>()
    /**
     * Holds -1 after reset, otherwise the size total from sumUniqueSize, where each file path
     * counts once.
     */
    val totalSize = MutableLiveData<Long>()
    /**
     * Holds -1 when there is no estimate, otherwise at least 1.
     */
    val estimatedSeconds = MutableLiveData<Long>()
    /**
     * Tracks the page mode and the enabled picture types; reload only acts in mode three.
     */
    val selection = ScanConfig()

    /**
     * Volatile because the scan loop reads this field on an IO thread while the main thread
     * replaces it.
     */
    @Volatile
    private var estimateJob: Job? = null

    @Volatile
    private var scanJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Holds the latest delete task; each new clean cancels and replaces it, and getCleanStats and
     * dispatchAction read it.
     */
    private var cleanTask: ImageDeleteModel? = null

    /**
     * Jobs are cancelled before values are reset, so a job that checks isActive skips its late
     * post. Observers of the owner are removed first, so the reset values do not reach that owner.
     */
    fun reset(owner: LifecycleOwner) {
        selection.resetMode()
        cleanTask?.cancelWork()
        cleanTask = null
        estimateJob?.cancel("cancel_for_reset")
        estimateJob = null
        scanJob?.cancel("cancel_for_reset")
        scanJob = null
        refreshJob?.cancel("cancel_for_reset")
        refreshJob = null
        scannedImgs.removeObservers(owner)
        totalSize.removeObservers(owner)
        estimatedSeconds.removeObservers(owner)
        scannedImgs.value = emptyList()
        totalSize.value = -1
        estimatedSeconds.value = -1
    }

    /**
     * viewModelScope jobs stop with the scope, but the delete task is not a coroutine and must be
     * cancelled by hand.
     */
    override fun onCleared() {
        super.onCleared()
        cleanTask?.cancelWork()
    }

    /**
     * Only a finished scan is re-checked; any running refresh is dropped first.
     */
    override fun reload() {
        if (selection.isModeThree()) {
            refreshJob?.cancel("refreshAllData")
            refreshJob = null
            // 5: all picture types
            refreshScannedImgs(5)
        }
    }

    fun setSelection(type: Int, enable: Boolean) {
        selection.setTypeEnabled(type, enable)
    }

    /**
     * Does nothing when there are no results. The previous delete is cancelled before the new task
     * is stored, so the stats come from the newest task.
     */
    fun startCleanAll(activity: Activity) {
        val all = scannedImgs.value
        if (all.isNullOrEmpty()) return
        cleanTask?.cancelWork()
        ImageDeleteModel(
            "action_del_pics_from_img_clear",
            "delImgs->5",
            5
        ).also {
            it.deleteAllScanned(activity, all, null)
            cleanTask = it
        }
    }

    /**
     * The selected list may be null and is passed on unchanged.
     */
    fun startClean(activity: Activity, selected: ArrayList<ImageClearItem>?, picType: Int) {
        cleanTask?.cancelWork()
        ImageDeleteModel(
            "action_del_pics_from_img_clear",
            "delImgs->$picType",
            picType
        ).also {
            it.deleteCategoryPics(
                activity,
                selected,
                "tctGallery_clean_up_scan_result_clean"
            )
            cleanTask = it
        }
    }

    /**
     * Reports a zero count and size when no delete has started.
     */
    fun getCleanStats(): Pair<Int, Long> {
        val model = cleanTask ?: return 0 to 0L
        return model.picCount to model.totalSize
    }

    /**
     * Returns false when no delete task exists, otherwise the task's own request match.
     */
    fun dispatchAction(action: String, tag: String, picType: Int): Boolean {
        return cleanTask?.matchesRequest(action, tag, picType) == true
    }

    fun startScan(
        scanScreenShot: Boolean,
        scanBlur: Boolean,
        scanSimilar: Boolean,
        scanBadShot: Boolean,
        startScanService: () -> Unit,
        onScanStart: (() -> Unit)?,
        onScanEnd: (() -> Unit)?
    ) {
        Log.d(
            "ImageClear",
            "start scan job, screen shot? $scanScreenShot, blur: $scanBlur, similar: $scanSimilar, brightness: $scanBadShot"
        )
        // A new scan replaces both a pending estimate and an earlier scan.
        estimateJob?.cancel("doImageScanJob")
        scanJob?.cancel("cancel and restart scan img job")
        val job = viewModelScope.launch {
            // in scanning
            selection.setMode(2)
            onScanStart?.invoke()
            withContext(Dispatchers.IO) {
                if (isActive) {
                    startScanService.invoke()
                    // A cancelled estimate keeps its field non-null, but its isActive is false, so
                    // the `!= false` test lets the loop end, and a null field also passes.
                    delay(1000)
                    // wait while the background scan service runs, the model is not ready or the estimate job is still active
                    while (isActive && (ImgBgScanService.isRunning() || !ImageClearMainModel.isBelroMexReady() ||
                                (estimateJob != null && estimateJob?.isActive != false))
                    ) {
                        delay(1000)
                    }
                }

                val result = ImageClearRepository.getScannedCategoryResult(
                    application, scanScreenShot, scanBlur, scanSimilar, scanBadShot
                )

                ImageListModel.removeInvalidItems(result)

                removeMissingImages(result)

                // Results are posted only while the job is active, so a replaced scan cannot
                // overwrite a newer one.
                if (isActive) {
                    // scanned
                    selection.setMode(3)
                    totalSize.postValue((sumUniqueSize(result)))
                    scannedImgs.postValue(result)
                }

            }

            // Cleared only when the scan finishes without cancellation.
            scanJob = null
            if (isActive) {
                onScanEnd?.invoke()
            }
        }
        job.invokeOnCompletion { e ->
            if (e is CancellationException) {
                Log.w("ImageClear", "cancel scanImgJob for [${e.message}]")
            }
        }
        scanJob = job
    }

    /**
     * Posts -1 and starts no job whenever blur, similar and bad-shot scanning are all off,
     * whatever the screenshot flag is.
     */
    fun estimateScanTime(scanScreenShot: Boolean, scanBlur: Boolean, scanSimilar: Boolean, scanBadShot: Boolean) {
        estimateJob?.cancel("cancel and restart check job")
        val onlyScreenshot = scanScreenShot && !scanBlur && !scanSimilar && !scanBadShot
        if (onlyScreenshot || (!scanBlur && !scanSimilar && !scanBadShot)) {
            estimatedSeconds.postValue(-1)
            return
        }

        var job: Job ?= null
        job = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Picture parsing is stopped before the estimate is computed.
                ImageClearMainModel.stopPicParse("estimateScanTime")
                val result = ImageClearMainModel.estimateScanTime(
                    scanScreenShot, scanBlur, scanSimilar, scanBadShot
                )

                if (!isActive) return@withContext

                if (result < 0) {
                    estimatedSeconds.postValue(-1)
                    return@withContext
                }

                // Integer division turns the result from milliseconds into seconds: 2500 gives 2,
                // and 800 gives 0, which is posted as 1, so a positive estimate never shows zero.
                val estimatedSeconds = result / 1000
                this@ImageClearMainVm.estimatedSeconds.postValue(if (estimatedSeconds <= 0) 1 else estimatedSeconds)
            }
            // Reached only on normal completion; a cancelled job leaves the old reference, which
            // the scan loop treats as finished through isActive.
            estimateJob = null
        }
        job.invokeOnCompletion { e ->
            if (e is CancellationException) {
                Log.w("ImageClear", "cancel checkTotalTimeJob for [${e.message}]")
            }
        }
        estimateJob = job
    }

    fun refreshScannedImgs(type: Int, onFinish: (() -> Unit)? = null) {
        refreshJob?.cancel("start to refresh imgs, cancel pre job")
        var job: Job ?= null
        job = viewModelScope.launch {
            // Copies the current value on the main thread so the IO loop can remove entries
            // without touching the published list.
            val oldList = scannedImgs.value?.toMutableList()

            val newList = ArrayList<ScanFinishItem>()
            val removeList = ArrayList<ImageClearItem>()

            withContext(Dispatchers.IO) {

                // With no old results nothing is posted, but the empty removal list is still
                // passed on and onFinish still runs.
                if (oldList.isNullOrEmpty()) return@withContext

                Log.d("ImageClear", "main vm refresh scanned imgs , type: $type")
                val iterator = oldList.iterator()
                // Cancellation stops the walk partway, and the isActive check below then skips
                // posting the partial list.
                while (isActive && iterator.hasNext()) {
                    val next = iterator.next()
                    val scanned = next.scannedList
                    if (scanned.isNullOrEmpty()) {
                        iterator.remove()
                        continue
                    }

                    // Missing pictures are taken out of this copy, and the removed items are
                    // returned for deletion from the database.
                    val newScanned = ArrayList(scanned)
                    val removedItems = ImageOpModel.removeItemsIfNotExist(newScanned)
                    removeList.addAll(removedItems)

                    if (removedItems.isNotEmpty()) {
                        Log.d("ImageClear", "main vm remove pics(${removedItems.size}) with type: ${next.type}")
                    }

                    if (newScanned.isEmpty()) {
                        iterator.remove()
                    } else if (next.type == 4 && (newScanned.size < 2 || ImageListModel.areAllSelected(newScanned))) {
                        // 不需要比较或者全被选中操作的删除掉
                        iterator.remove()
                    } else {
                        // Surviving categories are rebuilt with the same type and the pruned
                        // picture list.
                        newList.add(next.copyWith(next.type, newScanned))
                    }
                }

                // The best-picture mark is set again for type-4 groups, because pruning may have
                // removed the first picture.
                for (item in newList) {
                    if (item.type == 4) {
                        ImageListModel.setFirstPicBestIfNeeded(item.scannedList)
                    }
                }

                // The surviving items are checked again before the size and the list are posted.
                removeMissingImages(newList)

                if (isActive) {
                    Log.d("ImageClear", "main vm update list")
                    totalSize.postValue((sumUniqueSize(newList)))
                    scannedImgs.postValue(newList)
                }
            }

            // Database rows for the pictures removed in the loop are deleted after the new list is
            // posted.
            ImageOpModel.removeDbItems(removeList)

            if (isActive) {
                onFinish?.invoke()
            }
        }
        job.invokeOnCompletion { e ->
            if (e is CancellationException) {
                Log.w("ImageClear", "main vm refresh job cancel for [${e.message}]")
            }
        }
        refreshJob = job
    }

    /**
     * Sums only visibleList entries and counts each file path once. For example, /a.jpg (100) in
     * two categories plus /b.jpg (50) gives 150.
     */
    private fun sumUniqueSize(list: ArrayList<ScanFinishItem>): Long {
        var total = 0L
        val calcPath = HashSet<String>()
        for (item in list) {
            val visible = item.visibleList
            if (visible.isNullOrEmpty()) continue
            for (photoItem in visible) {
                if (calcPath.add(photoItem.filePath)) total += photoItem.size
            }
        }
        return total
    }

    /**
     * Collects every category's scanned items into one combined list, so missing files drop out of
     * that list, not out of each category's own list.
     */
    private suspend fun removeMissingImages(categories: ArrayList<ScanFinishItem>) {
        val totalList = ArrayList<ImageClearItem>()
        for (item in categories) {
            val scanned = item.scannedList
            if (!scanned.isNullOrEmpty()) totalList.addAll(scanned)
        }

        // Rows whose files are gone leave the database.
        ImageOpModel.removeDbItems(ImageOpModel.removeItemsIfNotExist(totalList))
    }


    /**
     * Ignores modelClass and always builds this view model, so the unchecked cast holds only when
     * this class is requested.
     */
    class ViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
            return ImageClearMainVm(application) as T
        }
    }
}
