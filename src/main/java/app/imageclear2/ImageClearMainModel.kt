/*
 * Estimates how long a full image scan would take, and coordinates stopping both the image scanner
 * and the scoring run in BelroMexModel.
 */
package app.imageclear2

import android.util.Log
import app.res.AppContextHolder
import gallery.clean.ImageClearer
import imageclear.data.ImageClearRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ImageClearMainModel {

    companion object ImageClearMainCompanion {

        suspend fun estimateScanTime(
            includeScreenShots: Boolean,
            includeBlur: Boolean,
            includeBrightness: Boolean,
            includeSimilar: Boolean
        ): Long {
            // Screenshots alone select no analysis, so this returns -1 to mark that no estimate is
            // possible. A missing first image also returns -1.
            if (!includeBlur && !includeBrightness && !includeSimilar) return -1L
            val context = AppContextHolder.instance.context
            val firstImagePath =
                ImageClearRepository.loadFirstPicPathForTest(context) ?: return -1L
            if (firstImagePath.isNullOrEmpty()) return -1L

            val imageCount =
                ImageClearRepository.countImages(context, loadGifAndWebp = includeScreenShots)
            val costPerImage = ImageClearer.scanner.scanSinglePicture(
                firstImagePath, includeBlur, includeSimilar, includeBrightness
            )
            // One picture is timed and the result multiplied: for example, 40 per image times 500
            // images gives 20000, which the log reports as ms.
            val costTotal = costPerImage * imageCount
            Log.d("ImageClear", "estimate scan time $costTotal ms")
            return costTotal
        }

        fun isBelroMexReady(): Boolean {
            return ImageClearer.scanner.canStartScan() && BelroMexModel.isIdle()
        }

        suspend fun stopPicParse(reason: String): Int {
            return coroutineScope {
                val now = System.currentTimeMillis()
                // Polls once a second and repeats both stop requests each round, because
                // cancelBelroMex only acts once the job has started. The loop ends when both the
                // scanner and the scoring run are idle, or when the caller is cancelled.
                while (isActive && !isBelroMexReady()) {
                    ImageClearer.scanner.interruptScan(reason)
                    // 取消全部相似图片良好图片计算
                    BelroMexModel.cancelBelroMex(reason)
                    delay(1000L)
                }
                val cost = System.currentTimeMillis() - now
                Log.d("ImageClear", "cancel? ${!isActive}, wait last scan job to stop, cost $cost ms")
            }
        }

        /**
         * Issues the same stop requests once without waiting for them to take effect.
         */
        fun cancelScan(reason: String) {
            ImageClearer.scanner.interruptScan(reason)
            // 取消全部相似图片良好图片计算
            BelroMexModel.cancelBelroMex(reason)
        }
    }
}
