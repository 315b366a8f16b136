/*
 * Holds companion-only helpers for image clean-up: a warm-up that runs a scan-time estimate, a
 * batched background delete of database rows, and two suspend filters that drop entries whose
 * files are missing from disk. The two non-suspend functions launch in GlobalScope on the IO
 * dispatcher, so they return at once and their work is not tied to any caller's lifetime. The
 * filters change the passed list in place and return the entries they took out.
 */
package app.imageclear2

import android.util.Log
import com.ralsadex.imageclear.data.ImageClearDatabase
import imageclear.data.ImageClearItem
import imageclear.data.ImageClearRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.min

class ImageOpModel {
    companion object {
        @JvmStatic
        fun preUseSdk() {
            GlobalScope.launch(Dispatchers.IO) {
                // If the readiness check fails, the coroutine ends without estimating or logging.
                if (!ImageClearMainModel.isBelroMexReady()) return@launch
                // The estimate is made with all four flags set, and its result is only logged.
                val estimatedMs = ImageClearMainModel.estimateScanTime(
                    true,
                    true,
                    true,
                    true
                )
                Log.d("ImageClear", "end to pre use sdk on first init, time ms: $estimatedMs")
            }
        }

        fun removeDbItems(items: List<ImageClearItem>?) {
            // A null or empty list returns before any coroutine is launched.
            if (items == null || items.isEmpty()) return
            GlobalScope.launch(Dispatchers.IO) {
                var total = 0
                var offset = 0
                // Delete in batches of at most 50 rows
                while (offset < items.size) {
                    // min clamps the last batch; 120 items give the ranges 0..50, 50..100 and
                    // 100..120.
                    val end = min(offset + 50, items.size)
                    // subList is a view of items, so the caller should not structurally change the
                    // list until this background loop finishes.
                    val subList = items.subList(offset, end)
                    // Advancing by the batch size means the loop always ends once offset reaches
                    // items.size.
                    offset += subList.size
                    val removed = ImageClearDatabase.getInstance().getImageClearDao().deleteItems(subList)
                    total += removed
                }
                // total adds up the counts deleteItems reports. Nothing is logged when no row
                // was deleted.
                if (total > 0) {
                    // Logs the requested count next to the count deleteItems reported.
                    Log.d("ImageClear", "removeDbItemsInBg ${items.size} <--> $total records")
                }
            }
        }

        /**
         * Removes through the iterator so the list can shrink while it is walked. isActive is
         * checked before each item, so cancellation leaves the list partly filtered and returns
         * only what was removed so far. coroutineScope keeps the caller's dispatcher, so the
         * per-item exists() disk checks run wherever the caller runs.
         */
        suspend fun <T : ImageClearRecord> removeItemsIfNotExist(items: ArrayList<T>?): List<T> {
            return coroutineScope {
                if (items == null || items.isEmpty()) return@coroutineScope emptyList()
                val removed = ArrayList<T>()
                val iterator = items.iterator()
                while (isActive && iterator.hasNext()) {
                    val item = iterator.next()
                    if (!File(item.path).exists()) {
                        iterator.remove()
                        removed.add(item)
                    }
                }
                removed
            }
        }

        /**
         * Works like removeItemsIfNotExist but on raw path strings. For ["/a", "/b"] with /b
         * missing, paths becomes ["/a"] and ["/b"] is returned.
         */
        suspend fun removeItemsIfPathNotExist(paths: ArrayList<String>?): List<String> {
            return coroutineScope {
                if (paths == null || paths.isEmpty()) return@coroutineScope emptyList()
                val removed = ArrayList<String>()
                val iterator = paths.iterator()
                while (isActive && iterator.hasNext()) {
                    val path = iterator.next()
                    if (!File(path).exists()) {
                        iterator.remove()
                        removed.add(path)
                    }
                }
                removed
            }
        }
    }
}
