/*
 * Stores, reads and removes the best image path kept per group id in BelroMexRepository, and
 * matches that path to a MediaItem. Database work runs on Dispatchers.IO inside GlobalScope, so it
 * outlives the calling screen and cannot be cancelled by it. Reads report back on the main thread
 * through a listener, and a record is deleted only after the delete-others screen returns
 * RESULT_OK.
 */
package fenretec

import android.app.Activity
import android.content.Intent
import app.action.ActionIntents
import app.mediastore.DataManager
import app.memory.db.BelroMexRepository
import com.ralsadex.gallery.base.GalleryBaseActivity
import com.ralsadex.gallery.data.item.MediaItem
import com.ralsadex.gallery.utils.ActivityResultHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui2.ResultListener

object BelroMexUtils {

    /**
     * 保存最佳图像
     * @param fenreTecId 连拍id
     * @param imagePath 图片路径
     */
    @JvmStatic
    fun saveBestImage(fenreTecId: Int, imagePath: String?) {
        // Id 0, or a null or empty path, counts as nothing to save.
        if (fenreTecId == 0 || imagePath.isNullOrEmpty()) return
        GlobalScope.launch(Dispatchers.IO) {
            BelroMexRepository.getInstance().saveImagePath(fenreTecId, imagePath)
        }
    }

    @JvmStatic
    fun getBestImage(fenreTecId: Int, callback: ResultListener<String?>) {
        if (fenreTecId == 0) {
            // With id 0 the callback runs at once on the caller's thread with an empty string. A
            // lookup that finds nothing gives null, on the main thread.
            callback.onResult("")
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            var imagePath: String? = null
            withContext(Dispatchers.IO) {
                imagePath = BelroMexRepository.getInstance().getImagePath(fenreTecId)
            }
            callback.onResult(imagePath)
        }
    }

    /**
     * 找最佳照片对应的媒体item：按文件路径匹配，从后往前找
     * 没找到则返回 null
     */
    @JvmStatic
    fun findBestImageItem(data: List<MediaItem>, bestImagePath: String): MediaItem? {
        // The iterator starts at size and walks from the end, so with duplicate paths the last
        // match wins; an empty list gives null.
        val iterator = data.listIterator(data.size)
        while (iterator.hasPrevious()) {
            val mediaItem = iterator.previous()
            if (mediaItem.filePath == bestImagePath) {
                return mediaItem
            }
        }
        return null
    }

    /**
     * @param fenreTecId 连拍id
     * @param activity 相册界面
     * @param callback：删除连拍同组其它照片的回调
     */
    @JvmStatic
    fun deleteBestImageRecord(activity: GalleryBaseActivity?, 
                              fenreTecId: Int, 
                              callback: ActivityResultHelper.ResultCallback?) {
        val fenreTecItems: Collection<MediaItem> =
            DataManager.getInstance().getFenreTecMediaItemList(fenreTecId)
        val list = ArrayList<Int>()
        for (item in fenreTecItems) {
            list.add(item.id)
        }

        // With a null activity nothing is launched and callback is never called.
        activity?.let {
            val resultCallback: ActivityResultHelper.ResultCallback = object : ActivityResultHelper.ResultCallback {
                override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    if (Activity.RESULT_OK == resultCode) {
                        //删除同一连拍组的其它照片，则删除数据库中对应的连拍信息
                        GlobalScope.launch(Dispatchers.IO) {
                            BelroMexRepository.getInstance().deleteRecord(fenreTecId)
                        }
                    }
                    // The caller hears every result, cancelled ones too, without waiting for the
                    // record delete to finish.
                    callback?.onResult(requestCode, resultCode, data)
                }
            }

            ActionIntents.startDeleteOthersBurstShots(it, list, resultCallback)
        }
    }
}
