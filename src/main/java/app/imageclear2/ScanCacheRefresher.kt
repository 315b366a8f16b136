/*
 * Prunes paths from the image-clear database, using the list that
 * ImageOpModel.removeItemsIfPathNotExist returns. First a refresh action is broadcast to local
 * receivers. If none receive it, the cleanup runs directly on a dedicated pool, and each new run
 * cancels the previous one.
 */
package app.imageclear2

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.res.AppContextHolder
import com.ralsadex.gallery.utils.SimpleThreadPool
import com.ralsadex.imageclear.data.ImageClearDatabase
import kotlinx.coroutines.*

object ScanCacheRefresher {

    // The pool is created on first use, with threads named using the refreshPhotoCleanDb prefix.
    private val refreshDispatcher: CoroutineDispatcher by lazy {
        SimpleThreadPool
            .newPool(1, 3L, threadPrefixName = "refreshPhotoCleanDb")
            .getExecutor()
            .asCoroutineDispatcher()
    }

    @Volatile
    private var currentJob: Job? = null

    private suspend fun doRefreshInThread() {
        val imageClearDao = ImageClearDatabase.getInstance().imageClearDao
        val allPathList = imageClearDao.getAllPaths().toCollection(ArrayList())
        if (allPathList.isEmpty()) return

        // The returned list is what gets deleted below; a null or empty result ends the refresh.
        val missingPaths = ImageOpModel.removeItemsIfPathNotExist(allPathList)
        if (missingPaths.isNullOrEmpty()) return

        // Delete the returned paths in batches of 50
        val deleteBatchSize = 50
        var totalAffected = 0
        var i = 0
        // With 120 paths the batches are 0–50, 50–100 and 100–120, advancing by each sublist's
        // actual size.
        while (i < missingPaths.size) {
            val toIndex = i + deleteBatchSize
            val sublist = missingPaths.subList(i, minOf(toIndex, missingPaths.size))
            totalAffected += imageClearDao.deleteByPaths(sublist)
            i += sublist.size
        }

        if (totalAffected > 0) {
            Log.d("ImageClear", "refresh cache delete ${missingPaths.size} <--> $totalAffected records")
        }
    }

    private fun tryNotify() {
        val isRegistered = LocalBroadcastManager.getInstance(AppContextHolder.instance.context)
            .sendBroadcast(Intent("ac_refresh_data_source"))
        // sendBroadcast returns false when no receiver matched the action, so the cleanup runs
        // here instead.
        if (!isRegistered) {
            currentJob?.cancel()
            currentJob = GlobalScope.launch(refreshDispatcher) { doRefreshInThread() }
        }
    }

    @JvmStatic
    fun refresh(immediately: Boolean) {
        // True moves the broadcast and any launch onto the IO dispatcher; false runs them on the
        // calling thread.
        if (immediately) {
            GlobalScope.launch(Dispatchers.IO) { tryNotify() }
        } else {
            tryNotify()
        }
    }
}
