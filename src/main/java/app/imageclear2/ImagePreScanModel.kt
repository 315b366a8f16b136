/*
 * Starts a picture pre-scan after halting any running picture parse, and stops it through a scan
 * cancel.
 */
package app.imageclear2

import android.util.Log
import app.res.AppContextHolder
import imageclear.data.ImageClearRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class ImagePreScanModel {
    companion object {

        suspend fun startPreScan(fullScan: Boolean, pageSize: Int, blur: Boolean = true, sim: Boolean = true, bright: Boolean = true): Boolean {
            return coroutineScope {
                try {
                    // Any running parse is stopped before the new scan starts.
                    ImageClearMainModel.stopPicParse("startPreScan")
                    Log.d("ImageClear", "try to start pre scan")
                    val context = AppContextHolder.instance.context
                    ImageClearRepository.startPicScan(context, fullScan, pageSize, blur, sim, bright)
                    // True only if startPicScan returned without throwing and the scope was not
                    // cancelled meanwhile; any exception yields false.
                    isActive
                } catch (e: Exception) {
                    Log.w("ImageClear", "start pre scan error", e)
                    false
                }
            }
        }

        fun stopPreScan() {
            ImageClearMainModel.cancelScan("quick_stopPreScan")
        }
    }
}
