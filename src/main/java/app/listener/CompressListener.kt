package app.listener

import android.content.Context

/** Progress and result of one compress or trim job of app.util.VideoCompressor. */
interface CompressListener {
    fun onProgress(progress: Int, total: Int)
    fun onError(path: String)
    fun onComplete(context: Context?, path: String?)
}
