/*
 * Reads the device's image media store and a local database of scanned images, and turns them into
 * categorized cleanup results. startPicScan walks the media store, compares each image with its
 * stored row through the FileCheckKt checks, and hands new or changed images to
 * ImageClearer.scanner. The scanner's callbacks write rows, page stored vectors back, and rewrite
 * scores and sim indexes through updateScoreAndSimIndex and updateSimIndex.
 * getScannedCategoryResult later reads the stored rows into ScanFinishItem lists, drops images
 * whose files are gone, and stamps media store ids through fillMediaIds.
 */
package imageclear.data

import android.content.Context
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import app.imageclear2.BelroMexModel
import app.imageclear2.ImageListModel
import app.imageclear2.ImageOpModel
import com.ralsadex.imageclear.data.ImageClearDatabase
import export.api.ExportOperations
import ext.FileCheckKt
import gallery.clean.GalleryUtils
import gallery.clean.ImageClearer
import gallery.model.ScanFinishItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import util.safeQuery
import kotlin.math.min

/**
 * Keeps no mutable state of its own; every method works through the shared dao and the content
 * resolver it is given.
 */
object ImageClearRepository {

    private const val TAG = "ImageClear"

    /**
     * Fetched once, when the object is first touched, so the database singleton must be obtainable
     * by then.
     */
    private val dao = ImageClearDatabase.getInstance().getImageClearDao()

    /**
     * Lists images matching screenShotSelection, newest modification first; on cancellation the
     * loop stops and the list gathered so far is returned.
     */
    private suspend fun doQueryScreenShotData(context: Context): ArrayList<ImageClearItem> =
        coroutineScope could@{
            val data = ArrayList<ImageClearItem>()
            val selection = screenShotSelection()
            val cursor = context.contentResolver.safeQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryUtils.getProjection(),
                selection.first,
                selection.second,
                MediaStore.Images.Media.DATE_MODIFIED + " desc"
            )
            // A null cursor skips the block, leaving an empty list.
            cursor?.use { cursor ->

                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val modifyTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                val addedTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                // DATE_TAKEN is read only from Android Q on; -1 marks the column as absent, so
                // take time falls back to 0 below.
                val takeTimeIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                } else {
                    -1
                }

                var invalidCount = 0
                while (isActive && cursor.moveToNext()) {
                    val path = cursor.getString(pathIndex)
                    val modifyTime = cursor.getLong(modifyTimeIndex)
                    val size = cursor.getLong(sizeIndex)
                    // Rows without a path, or with a modify time or size of zero or less, are
                    // counted and dropped, not returned.
                    if (TextUtils.isEmpty(path) || modifyTime <= 0 || size <= 0) {
                        invalidCount++
                        continue
                    }
                    val addDate = cursor.getLong(addedTimeIndex)
                    val takeTime = if (takeTimeIndex >= 0) {
                        cursor.getLong(takeTimeIndex)
                    } else {
                        0
                    }
                    val item = ImageClearItem(
                        path, modifyTime, takeTime, addDate,
                        insertTime = 0, size = size, hasSimVector = 0, simImgVector = null
                    )
                    // displayScore carries the media store row id here, not a score.
                    item.displayScore = cursor.getInt(idIndex)
                    data.add(item)
                }
                // The skip count is logged only when the query ran to the end uncancelled.
                if (isActive && invalidCount > 0) {
                    Log.w(TAG, "doQueryScreenShotData skip $invalidCount pics ")
                }
            }
            data
        }

    /**
     * Both LIKE patterns must match. From Q on the relative path is tested, so
     * "Pictures/Screenshots/" matches both patterns; before Q the full DATA path is tested, which
     * needs the leading % to allow any volume prefix.
     */
    private fun screenShotSelection(): Pair<String, Array<String>> {
        val args: Array<String>
        val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            args = arrayOf("Pictures/Screenshots/%", "Pictures/%")
            MediaStore.Images.ImageColumns.RELATIVE_PATH + " LIKE ? " +
                    "COLLATE NOCASE AND " + MediaStore.Images.ImageColumns.RELATIVE_PATH + " LIKE ?"
        } else {
            args = arrayOf("%/Pictures/Screenshots/%", "%/Pictures/%")
            MediaStore.Images.ImageColumns.DATA + " LIKE ? " +
                    "COLLATE NOCASE AND " + MediaStore.Images.ImageColumns.DATA + " LIKE ?"
        }
        return Pair(selection, args)
    }

    /**
     * Returns null when no blur rows are stored; otherwise tags the list with code 1, newest
     * effective take time first.
     */
    private suspend fun getScannedBlurImgs(): ScanFinishItem? {
        val data = ArrayList(dao.getBlurImages())
        if (data.isNullOrEmpty()) {
            return null
        }

        // Images whose files no longer exist are dropped before sorting, so stale rows never reach
        // the result.
        val removedItems = ImageOpModel.removeItemsIfNotExist(data)
        if (removedItems.isNotEmpty()) {
            Log.w(TAG, "getScannedBlurImgs: remove not exist images(${removedItems.size})")
        }

        return ScanFinishItem(1, ArrayList(data.sortedByDescending { it.effectiveTakeTime }))
    }

    /**
     * Same flow as getScannedBlurImgs over the bright or dark rows, tagged with code 3.
     */
    private suspend fun getScannedBrightnessImgs(): ScanFinishItem? {
        val data = ArrayList(dao.getBrightOrDarkImages())
        if (data.isNullOrEmpty()) {
            return null
        }

        val removedItems = ImageOpModel.removeItemsIfNotExist(data)
        if (removedItems.isNotEmpty()) {
            Log.w(
                TAG,
                "getScannedBrightnessImgs: remove not exist images(${removedItems.size})"
            )
        }

        return ScanFinishItem(3, ArrayList(data.sortedByDescending { it.effectiveTakeTime }))
    }

    /**
     * Groups stored similar images by the combined time and index key and keeps only groups of two
     * or more, each sorted by score. The best image in each group is pre-selected; cancellation
     * mid-loop returns null.
     */
    private suspend fun getScannedSimilarImgs(): ScanFinishItem? = coroutineScope could@{
        val data = ArrayList(dao.getSimilarImages())
        if (data.isNullOrEmpty()) {
            return@could null
        }

        val removedItems = ImageOpModel.removeItemsIfNotExist(data)
        if (removedItems.isNotEmpty()) {
            Log.w(
                TAG,
                "getScannedSimilarImgs: remove not exist images(${removedItems.size})"
            )
        }

        val imagesMap = ImageListModel.switch2DayTimeSimIdxListMap(4, data)

        val images = ArrayList<ImageClearItem>()
        if (!imagesMap.isNullOrEmpty()) {
            // Keys are ordered by parsed time minus parsed index, largest first, which fixes the
            // order the groups appear in the result.
            val sortedTimeIndexKeys = imagesMap.keys.sortedByDescending { timeIndexKey ->
                ImageListModel.parseCombineKeyTime(timeIndexKey) - ImageListModel.parseCombineKeyIndex(timeIndexKey)
            }
            for (timeIndexKey in sortedTimeIndexKeys) {
                if (!isActive) {
                    return@could null
                }
                val preDayImage = imagesMap[timeIndexKey]
                // A single image has nothing to be similar to, so groups of one or fewer are
                // skipped.
                if (preDayImage == null || preDayImage.isEmpty() || preDayImage.size <= 1) {
                    continue
                }
                if (preDayImage.size > 1) {
                    preDayImage.sortByDescending { it.score }
                }
                // After the descending sort, index 0 holds the highest score, and it alone is
                // marked selected.
                preDayImage[0].selected = true
                images.addAll(preDayImage)
            }
        }

        // Null when every group was skipped, so callers never see an empty similar category.
        if (images.isEmpty()) null else ScanFinishItem(4, images)
    }

    private suspend fun getScreenShotImgs(context: Context): ScanFinishItem? {
        val data = doQueryScreenShotData(context)
        if (data.isEmpty()) {
            return null
        }

        // Tagged with code 2 and re-sorted by effective take time, not the query's modification
        // order.
        return ScanFinishItem(2, ArrayList(data.sortedByDescending { it.effectiveTakeTime }))
    }

    /**
     * First writes every grouped image back in pages to refresh sim indexes. It then walks each
     * group: groups with a parsed index above 0 that still hold an unscored image (score below 0)
     * go to BelroMexModel when they have two or more images; every other unscored group gets score
     * 0. Each handled group is written again through updateSimIndex.
     */
    private suspend fun updateScoreAndSimIndex(
        list: ArrayList<ImagePathTimeScoreSimIndex>, pageSize: Int,
        cancelCheck: () -> Boolean
    ) {
        // handle score
        // 0. 刷新 simIndex    1. 计算 score
        val simIndexBatch = ArrayList<ImagePathTimeScoreSimIndex>()
        val handleSimIndexBatch = ArrayList<ImagePathTimeScoreSimIndex>()
        // Images are bucketed by a combined time and sim index key; all buckets are flattened for
        // the first write.
        val imagesMap = ImageListModel.switch2TimeSimIdxListMap(4, list)
        for (preDayImage in imagesMap) {
            handleSimIndexBatch.addAll(preDayImage.value)
        }
        // simIndex
        if (handleSimIndexBatch.isNotEmpty()) {
            Log.i(
                TAG, "try to update sim index for pics(${handleSimIndexBatch.size})"
            )
            // simIndexBatch is only a scratch list that updateSimIndex refills per page.
            updateSimIndex(handleSimIndexBatch, simIndexBatch, pageSize, cancelCheck)
        }

        val simImages = ArrayMap<String, ArrayList<ImagePathTimeScoreSimIndex>>()
        var totalUpdateCount = 0
        // score
        for (checkGroupInfo in imagesMap) {
            handleSimIndexBatch.clear()
            if (cancelCheck()) {
                break
            }
            val timeIndexKey = checkGroupInfo.key
            val groupImages = checkGroupInfo.value
            // A parsed index of 0 or less means the image is in no similar group, so its score is
            // simply set to 0 below.
            if (ImageListModel.parseCombineKeyIndex(timeIndexKey) > 0) {
                simImages.clear()
                // 是否有需要执行best shot
                val hasUncalculated = groupImages.any {
                    it.score < 0
                }
                // Groups already fully scored are skipped and not rewritten or counted.
                if (!hasUncalculated) {
                    continue
                } else if (groupImages.size > 1) {
                    // simImages is cleared above, so BelroMexModel receives exactly this one
                    // group.
                    simImages[timeIndexKey] = groupImages
                    BelroMexModel.startBelroMex(simImages)
                } else {
                    // A lone image in a group has no peers to rank against and is scored 0.
                    for (best in groupImages) {
                        best.score = 0
                    }
                }
            } else {
                for (best in groupImages) {
                    best.score = 0
                }
            }
            handleSimIndexBatch.addAll(groupImages)
            if (handleSimIndexBatch.isNotEmpty()) {
                // simIndex
                updateSimIndex(handleSimIndexBatch, simIndexBatch, pageSize, cancelCheck)
                // Counts group sizes as handed in, before any existence check trims a page.
                totalUpdateCount += handleSimIndexBatch.size
            }
        }

        Log.i(TAG, "updated pics($totalUpdateCount) sim index and score")
    }

    /**
     * Writes sourceList to the dao in pages of pageSize, rechecking cancellation between pages.
     * For example, 120 items with pageSize 50 give windows 0–50, 50–100 and 100–120.
     */
    private suspend fun updateSimIndex(
        sourceList: List<ImagePathTimeScoreSimIndex>,
        batchList: ArrayList<ImagePathTimeScoreSimIndex>,
        pageSize: Int,
        cancelCheck: () -> Boolean,
    ) {
        var startIndex = 0
        while (!cancelCheck() && startIndex < sourceList.size) {
            val endIndex = min(startIndex + pageSize, sourceList.size)
            batchList.clear()
            batchList.addAll(sourceList.subList(startIndex, endIndex))
            // The window advances by the batch size before the existence check runs, so paging
            // follows sourceList whatever that check leaves in the batch.
            startIndex += batchList.size

            val removedItems = ImageOpModel.removeItemsIfNotExist(batchList)
            if (removedItems.isNotEmpty()) {
                Log.w(
                    TAG,
                    "check to remove ${removedItems.size} pics for update sim index"
                )
            }

            // Only what remains in batchList after the existence check is written.
            dao.updateAll(batchList)
        }
    }

    /**
     * Builds the result in a fixed order: screenshots, blur, similar, brightness. A category is
     * included only when its flag is set and its loader returns non-null, so the list can be
     * empty.
     */
    suspend fun getScannedCategoryResult(
        context: Context,
        loadScreenShot: Boolean,
        loadBlur: Boolean,
        loadSimilar: Boolean,
        loadBrightness: Boolean,
    ): ArrayList<ScanFinishItem> {
        val result = ArrayList<ScanFinishItem>()
        if (loadScreenShot) {
            getScreenShotImgs(context)?.let {
                result.add(it)
            }
        }
        if (loadBlur) {
            getScannedBlurImgs()?.let {
                result.add(it)
            }
        }
        if (loadSimilar) {
            getScannedSimilarImgs()?.let {
                result.add(it)
            }
        }
        if (loadBrightness) {
            getScannedBrightnessImgs().let {
                if (it != null) {
                    result.add(it)
                }
            }
        }
        // Runs last so every category, including screenshots, gets ids from one lookup.
        fillMediaIds(context, result)
        return result
    }

    /** The stored rows keep no media store id: each picture gets its row id in displayScore, as the screenshot query gives it, for the delete and the preview. */
    private fun fillMediaIds(context: Context, result: List<ScanFinishItem>) {
        // Reads every image's id and path. When two rows share a path, the later row wins. Items
        // whose path is not found keep their current displayScore.
        val ids = HashMap<String, Int>()
        context.contentResolver.safeQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) ids[cursor.getString(1)] = cursor.getInt(0)
        }
        result.forEach { category -> category.scannedList?.forEach { ids[it.path]?.let { id -> it.displayScore = id } } }
    }

    /**
     * Counts all media store images; a null cursor counts as 0.
     */
    fun countImages(context: Context, loadGifAndWebp: Boolean): Int {
        var count = context.contentResolver.safeQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.MediaColumns._ID), null,
            null,
            null
        )?.use {
            it.count
        } ?: 0

        // With the flag false, images matching the screenshot selection are subtracted. For
        // example, 500 images with 40 screenshots give 460.
        if (!loadGifAndWebp) {
            // 不计入截图目录下的图片
            val selection = screenShotSelection()
            val screenShotCount = context.contentResolver.safeQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns._ID),
                selection.first,
                selection.second,
                null
            )?.use {
                it.count
            } ?: 0

            count -= screenShotCount
        }
        return count
    }

    /**
     * Returns the largest image by size that has a path, a supported extension and no
     * "/Pictures/Screenshots/" segment in any case. Returns null when no row qualifies, the cursor
     * is null or the scope is cancelled.
     */
    suspend fun loadFirstPicPathForTest(context: Context): String? = coroutineScope could@{
        context.contentResolver.safeQuery(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null, null,
            MediaStore.Images.Media.SIZE + " desc"
        )?.use { cursor ->
            while (isActive && cursor.moveToNext()) {
                val path = cursor.getString(0)
                if (TextUtils.isEmpty(path)
                    || GalleryUtils.isUnsupportedExtension(path)
                    || path.contains("/Pictures/Screenshots/", ignoreCase = true)
                ) {
                    continue
                }
                return@could path
            }
            null
        }
    }

    /**
     * Must run inside a coroutine, and cancellation stops every stage. A full scan wipes all
     * stored rows first, so every image counts as new. Otherwise each media store image is
     * compared with its stored row by path.
     */
    suspend fun startPicScan(
        context: Context,
        fullScan: Boolean, pageSize: Int, blur: Boolean,
        sim: Boolean,
        bright: Boolean,
    ) {
        coroutineScope {
            // Shared with updateScoreAndSimIndex and the paging callback so that all stages stop
            // when this scope is cancelled.
            val cancelCheck = {
                !isActive
            }

            // An empty map makes every path lookup below return null, which the FileCheckKt checks
            // receive as the stored row.
            val existItems: SimpleArrayMap<String, ImageClearItem> = if (!fullScan) {
                ImageListModel.toKeyedMap(dao.getAll())
            } else {
                dao.deleteAll()
                ArrayMap()
            }
            // 格式变化检查及整体变化检查的开关
            val enableFormatCheck = true

            val itemsForScan = ArrayList<ImageClearItem>()
            // Once set to true it stays true, because the check below runs only while it is still
            // false.
            var isFullyChanged = false
            context.contentResolver.safeQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GalleryUtils.getProjection(), null,
                null, MediaStore.Images.Media.DATE_MODIFIED + " desc"
            )?.use { cursor ->

                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val modifyTimeIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                val addedTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val takeTimeIndex = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                } else {
                    -1
                }

                var invalidCount = 0
                var unsupportedCount = 0
                // Cancellation ends the walk early; the isActive check after the cursor then stops
                // the scan.
                while (isActive && cursor.moveToNext()) {
                    val title = cursor.getString(titleIndex)
                    val path = cursor.getString(pathIndex)
                    val modifyTime = cursor.getLong(modifyTimeIndex)
                    val size = cursor.getLong(sizeIndex)
                    if (TextUtils.isEmpty(path) || modifyTime <= 0 || size <= 0) {
                        invalidCount++
                        continue
                    } else if (GalleryUtils.isUnsupportedExtension(path)) {
                        unsupportedCount++
                        continue
                    } else if (ExportOperations.INSTANCE.isSupported(title)) {
                        continue
                    }

                    // Null when the path has no stored row, including every path on a full scan.
                    val modifyDataBase = existItems[path]

                    val pathNeedCheckChanged = FileCheckKt.isPathChanged(modifyDataBase, modifyTime, path)
                    val blurNeedCheckChanged =
                        FileCheckKt.isPlayChanged(modifyDataBase, modifyTime, path, blur)
                    val brightNeedCheckChanged =
                        FileCheckKt.isDurationChanged(modifyDataBase, modifyTime, path, bright)
                    val simNeedCheckChanged = enableFormatCheck
                            && FileCheckKt.isFormatChanged(modifyDataBase, modifyTime, path, sim)
                    // Any one of the four checks is enough to queue the image, and each check gets
                    // its own feature flag.
                    if (simNeedCheckChanged || pathNeedCheckChanged || blurNeedCheckChanged
                        || brightNeedCheckChanged
                    ) {
                        val addDate = cursor.getLong(addedTimeIndex)
                        val takeTime = if (takeTimeIndex >= 0) {
                            cursor.getLong(takeTimeIndex)
                        } else {
                            0
                        }
                        // simIndex -1 and an empty vector make the scanner treat the image as not
                        // yet indexed.
                        val item = ImageClearItem(
                            path, modifyTime, takeTime, addDate, simIndex = -1,
                            insertTime = 0, size = size, hasSimVector = 0, simImgVector = null
                        )

                        // When isSame holds for the stored row, its brightness, darkness, blur,
                        // score and vector are kept instead of being recalculated. Only in this
                        // branch does displayScore get the media id.
                        if (FileCheckKt.isSame(modifyDataBase, modifyTime, path)) {
                            item.bright = modifyDataBase?.bright ?: -1
                            item.dark = modifyDataBase?.dark ?: -1
                            item.blur = modifyDataBase?.blur ?: -1
                            item.score = modifyDataBase?.score ?: 0
                            item.simImgVector = modifyDataBase?.simImgVector
                            item.displayScore = cursor.getInt(idIndex)
                        }

                        itemsForScan.add(item)
                    }

                    // Screenshot paths are left out of the fully-changed test, matching their
                    // removal from the scan below.
                    if (enableFormatCheck && !isFullyChanged && !path.contains("/Pictures/Screenshots/")) {
                        // 若排除Screenshots路径下的内容，发现数据本身已全部变化（path、modifyTime对不上”）则需要重新计算simIndex和score
                        isFullyChanged = FileCheckKt.isFullyChanged(modifyDataBase, modifyTime, path, sim
                        )
                    }
                }

                if (invalidCount > 0 || unsupportedCount > 0) {
                    Log.w(
                        TAG,
                        "skip $invalidCount invalid and $unsupportedCount not support pics to scan"
                    )
                }
            }

            if (!isActive) {
                Log.d(TAG, "cancel load data for scan")
            } else if (itemsForScan.isEmpty() && !isFullyChanged) {
                Log.d(TAG, "no need to scan")
            } else {
                // Screenshots are fetched again and removed from the queue. removeAll uses
                // ImageClearItem equality, so only items equal to a screenshot entry are dropped.
                val screenShotItems = doQueryScreenShotData(context)
                itemsForScan.removeAll(screenShotItems)
                if (itemsForScan.isEmpty() && !isFullyChanged) {
                    Log.d(TAG, "no new pics to scan")
                } else { //当存在新文件或文件之间信息变化导致需要重新计算simIndex和score时，执行scan()
                    // The scanner still runs with an empty queue so that sim indexes and scores
                    // can be recalculated.
                    if (itemsForScan.isEmpty() && isFullyChanged) {
                        Log.d(
                            TAG,
                            "no new pics to scan, but need cal simIndex and score"
                        )
                    }

                    // The callbacks are all invoked by the scanner. runBlocking(Dispatchers.IO)
                    // inside them blocks the calling thread until each database step finishes, so
                    // the scanner sees finished writes and reads.
                    ImageClearer.scanner.scanNewPictures(
                        itemsForScan, true,
                        pageSize, blur,
                        sim && enableFormatCheck, bright,
                        { itemInfos ->
                            Log.i(
                                TAG,
                                "updated pics(${itemInfos.size}) basic info"
                            )
                            runBlocking(Dispatchers.IO) {
                                // Images deleted during parsing are dropped before the insert so
                                // that no rows are stored for missing files.
                                val removedItems = ImageOpModel.removeItemsIfNotExist(itemInfos)
                                if (removedItems.isNotEmpty()) {
                                    Log.w(
                                        TAG, "check to remove " +
                                                "${removedItems.size} pics for finish step parse pic basic job"
                                    )
                                }
                                dao.insertAll(itemInfos)
                                // Vectors are cleared in memory only after insertAll, so the
                                // database keeps them while the scanner's copies no longer hold
                                // them.
                                for (info in itemInfos) {
                                    info.simImgVector = null
                                }
                            }
                        },
                        { index ->
                            val maxCount = 800
                            val sqlPageSize = 50
                            runBlocking(Dispatchers.IO) {
                                // Each index reads its own window of up to 800 stored vectors, in
                                // SQL pages of 50. For example, index 2 starts at offset 1600 and
                                // reads 1600–1649, then 1650–1699, and so on.
                                val offset = index * maxCount
                                // A HashSet collapses duplicates returned across pages, so the 800
                                // limit counts distinct entries.
                                val resultList = HashSet<ImagePathTimeSimVector>()
                                var page = 0
                                var needScanFiles = dao.getPagedSimVectors(
                                    sqlPageSize, page * sqlPageSize + offset
                                )
                                // Reading stops on an empty page, on cancellation, or once 800 are
                                // gathered, which is 16 full pages when nothing repeats.
                                while (!needScanFiles.isNullOrEmpty()) {
                                    resultList.addAll(needScanFiles)
                                    page++

                                    if (cancelCheck() || resultList.size >= maxCount) {
                                        break
                                    }

                                    needScanFiles = dao.getPagedSimVectors(
                                        sqlPageSize, page * sqlPageSize + offset
                                    )
                                }
                                val result = ArrayList(resultList.toList())
                                // Newest modification first, since the set itself has no order.
                                if (result.size > 1) {
                                    result.sortByDescending { it.modifyTime }
                                }
                                if (result.isNotEmpty()) {
                                    Log.i(
                                        TAG,
                                        "[$index] get need scan pics(${result.size})"
                                    )
                                }
                                result
                            }
                        },
                        {
                            runBlocking(Dispatchers.IO) {
                                // Gives the scanner a starting sim index; a null or negative
                                // stored maximum becomes 0.
                                var simIndex = dao.getMaxSimIndex() ?: 0
                                if (simIndex < 0) {
                                    simIndex = 0
                                }
                                simIndex
                            }
                        },
                        { resultBatch ->
                            if (!resultBatch.isNullOrEmpty()) {
                                // Only non-empty batches are written; cancellation is checked
                                // again inside updateScoreAndSimIndex.
                                runBlocking(Dispatchers.IO) {
                                    // Score and sim-index updates always use batches of 50 here,
                                    // not pageSize.
                                    updateScoreAndSimIndex(resultBatch, 50, cancelCheck)
                                }
                            }
                        },
                        { !isActive }
                    )
                    // Logged after scanNewPictures returns, whether it finished or was cancelled.
                    Log.i(TAG, "pic scan end")
                }
            }
        }
    }

}
