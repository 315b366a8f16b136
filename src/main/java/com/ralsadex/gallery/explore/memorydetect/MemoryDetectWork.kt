/*
 * Background WorkManager job that only logs that memory detection is disabled and then reports
 * success.
 */
package com.ralsadex.gallery.explore.memorydetect

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MemoryDetectWork(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * Runs on the IO dispatcher, and returning success means WorkManager will not retry this run.
     */
    override suspend fun doWork() = withContext(Dispatchers.IO) {
        Log.i(TAG, "memory detect is disable, return")
        return@withContext Result.success()
    }

    companion object {
        private const val TAG = "MemoryDetectWork"
    }
}
