/*
 * Runs a background job that, after a fixed wait, groups faces across the photo folders, syncs a
 * picture-label table with the current media list and labels new still images, then starts scene
 * recognition through an in-process content provider. doWork needs DataManager's data to be
 * loaded; if it is not, doWork starts the load, enqueues a one-time run and asks for a retry. The
 * face and scene stages ask SmartDataManager to refresh its data. SmartAlbumLabels holds a busy
 * flag during face grouping and a feature flag set from the scene count. The companion schedules
 * either an immediate one-time run or a daily run that only starts while the device is charging,
 * the battery is not low and storage is not low.
 */
package com.ralsadex.gallery.explore

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import app.mediastore.DataManager
import app.mediastore.SmartDataManager
import app.memory.db.PictureLabelDatabaseHelper
import explore.LabelDetector
import com.ralsadex.gallery.data.database.PictureLabelDatabase
import com.ralsadex.gallery.data.faceclassify.FaceClassifier
import com.ralsadex.gallery.data.item.MediaEntity
import com.ralsadex.gallery.utils.LogUtils
import com.ralsadex.gallery.utils.SmartAlbumLabels
import com.ralsadex.scenerecognize.SceneRecognizeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.time.Duration

class ExploreDataDetectWork(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Every run waits 10 seconds before it checks whether data is loaded, so none of the
            // stages start sooner.
            delay(10000)
            if (DataManager.getInstance().isDataUninitialized) {
                // Data is not loaded yet: force loading and run this work again
                LogUtils.d(TAG, "dataManager is unInitialized, force init data")
                DataManager.getInstance().initData()
                startWorkImmediately(applicationContext)
                // Retry so this work runs again after backoff; the request enqueued above is kept
                // only when no work under the same name is still unfinished.
                return@withContext Result.retry()
            }

            LogUtils.log(TAG, "start to face detect")
            // The classifier takes the photo folder list as it stands at this moment.
            val classifier = FaceClassifier(applicationContext, DataManager.getInstance().photoFolderItems)
            try {
                // The busy flag is cleared in the finally block, so it is reset whether classify
                // succeeds or throws.
                SmartAlbumLabels.setBusy(true)
                classifier.classify()
            } catch (e: Exception) {
                Log.e(TAG, "error face detect  $e")
                // Any exception cancels the classifier and fails the whole job, so the label and
                // scene stages are skipped, while the finally block still clears the flag and
                // refreshes face data.
                classifier.cancel()
                return@withContext Result.failure()
            } finally {
                SmartAlbumLabels.setBusy(false)
                // The face groups found reach the people screens through the face data's listeners.
                SmartDataManager.getInstance().refreshFaceData()
            }
            LogUtils.log(TAG, "start to label detect")
            try {
                // Stored labels are compared with the current media list: media with no stored
                // label count as new, and stored labels whose media is gone count as orphans.
                val oldLabels = PictureLabelDatabaseHelper.getInstance(applicationContext).allLabels
                val mediaItemList = DataManager.getInstance().mediaItemList
                val newAlbumImages = LabelDetector.instance.getNewMediaItems(mediaItemList, oldLabels)
                val disappearedPicLabelInnerJoins = LabelDetector.instance.getOrphanLabels(mediaItemList, oldLabels)
                LogUtils.d(TAG, "disappearedPicLabelInnerJoins.size = " + disappearedPicLabelInnerJoins.size + ", new MediaItem size = " + newAlbumImages.size)
                val addedAlbumList: MutableList<MediaEntity> = ArrayList()
                if (!newAlbumImages.isEmpty()) {
                    for (item in newAlbumImages) {
                        // GIFs and videos are skipped, so only still images become entities, get
                        // inserted and are later passed to detectLabels.
                        if (!item.isGif && !item.isVideo) {
                            val entity = MediaEntity()
                            entity.id = item.id
                            entity.name = item.filePath
                            entity.type = item.orientation
                            entity.path = item.mimeType
                            entity.dateAdded = item.getDateModified();
                            entity.dateModified = item.fileSize
                            addedAlbumList.add(entity)
                        }
                    }
                    val db = PictureLabelDatabase.getInstance(applicationContext)
                    // insertAll may receive an empty list when every new item was a GIF or a
                    // video.
                    db.pictureDao().insertAll(addedAlbumList)
                }
                if (!disappearedPicLabelInnerJoins.isEmpty()) {
                    for (label in disappearedPicLabelInnerJoins) {
                        val db = PictureLabelDatabase.getInstance(applicationContext)
                        // Each orphan label causes one delete by its path.
                        db.pictureDao().deleteByFilePath(label.path)
                    }
                }
                for (item in addedAlbumList) {
                    // A one-second pause comes before each detection, so 30 new images add at
                    // least 30 seconds of waiting.
                    delay(1000)
                    LogUtils.d(TAG, "start label detect for   " + item.name)
                    LabelDetector.instance.detectLabels(applicationContext, item)
                }
            } catch (e: Exception) {
                // A failure here fails the job and skips scene detection, but any inserts and
                // deletes that finished before it are kept.
                LogUtils.e(TAG, "error label detect  $e")
                return@withContext Result.failure()
            }

            Log.i(TAG, "start do scene detect work")
            val photoFolderItems = DataManager.getInstance().photoFolderItems
            if (!photoFolderItems.isNullOrEmpty()) {
                // The map is keyed by folder item id, so a repeated id keeps only the last path
                // put for it.
                val providerMap= HashMap<Int, String>(photoFolderItems.size)
                photoFolderItems.forEach {
                    providerMap[it.id] = it.filePath
                }
                val uri = Uri.parse("content://com.ralsadex.scenerecognize.beta")
                val sceneProvider = applicationContext.contentResolver.acquireContentProviderClient(uri)
                val provider = sceneProvider?.localContentProvider as SceneRecognizeProvider
                // The scene count goes to updateSmartAlbumFlags. onProgress refreshes scene data
                // on each call, and onComplete refreshes it once more and then closes the provider
                // client.
                provider.startDetection(providerMap, this@ExploreDataDetectWork::updateSmartAlbumFlags, object : SceneRecognizeProvider.DetectListener {
                    override fun onComplete() {
                        Log.d(TAG,"SceneRecognizeProvider onDetectionFinished")
                        SmartDataManager.getInstance().refreshSceneData()
                        sceneProvider?.close()
                    }

                    override fun onProgress() {
                        SmartDataManager.getInstance().refreshSceneData()
                    }
                })
            }

            // Success is also returned when there are no photo folder items, and in that case
            // scene detection never starts.
            return@withContext Result.success()
        }
    }

    private fun updateSmartAlbumFlags(sceneNum: Int) {
        // The feature is marked available only for a positive count: 0 gives false and 3 gives
        // true.
        SmartAlbumLabels.setFeatureAvailable(sceneNum > 0)
    }

    companion object {
        private const val TAG = "ExploreDataDetectWork"
        private const val NAME = "ExploreDataDetectWork"
        fun startWorkImmediately(context: Context) {
            Log.d(TAG, "startWorkImmediately")
            val workRequest: WorkRequest = OneTimeWorkRequest.Builder(ExploreDataDetectWork::class.java).build()
            // With KEEP, this request is dropped while unfinished work under NAME exists, so
            // repeated calls do not stack runs.
            WorkManager.getInstance(context).enqueueUniqueWork(NAME, ExistingWorkPolicy.KEEP, workRequest as OneTimeWorkRequest)
        }

        fun startWorkPeriodic(context: Context) {
            Log.d(TAG, "startWorkPeriodic")
            //设定任务触发条件
            val constraints = Constraints.Builder()
                    .setRequiresCharging(true) //充电状态
                    .setRequiresBatteryNotLow(true) //电量充足时
                    .setRequiresStorageNotLow(true) //剩余空间足够
                    .build()
            // The run repeats once a day, and the first run waits at least five minutes.
            val duration = Duration.ofDays(1)
            val request = PeriodicWorkRequest.Builder(ExploreDataDetectWork::class.java, duration)
                    .setConstraints(constraints)
                    .setInitialDelay(Duration.ofMinutes(5))//初始延时 5分钟
                    .build()
            // The periodic work uses a different unique name from the one-time work, so the two do
            // not block each other. REPLACE swaps out any existing schedule under that name on
            // every call.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("update $NAME",
                    ExistingPeriodicWorkPolicy.REPLACE, request)
        }
    }
}
