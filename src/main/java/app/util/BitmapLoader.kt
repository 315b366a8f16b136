package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * The ten frames of the video being cut, shown along the cut strip (slot i is taken at i tenths of the
 * video). load fills the first slots in the background; CutBitmapView fills the rest and redraws through
 * the callback.
 */
object BitmapLoader {
    private const val TAG = "BitmapLoader"
    private const val FIRST_SLOTS = 4
    private val bitmaps = ConcurrentHashMap<Int, Bitmap>()
    @Volatile private var loaded = false
    @Volatile private var busy = false
    @Volatile private var stopped = false
    @Volatile private var generation = 0
    private var callback: (() -> Unit)? = null

    fun getBitmaps(): MutableMap<Int, Bitmap> = bitmaps
    fun isLoaded(): Boolean = loaded
    fun isBusy(): Boolean = busy
    fun isStopped(): Boolean = stopped

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun load(path: String) {
        loaded = true
        stopped = false
        val gen = ++generation
        val width = ViewDimens.INSTANCE.compressBitmapWidth * 2
        thread(name = TAG) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * 1000
                for (i in 0 until FIRST_SLOTS) {
                    val frame = retriever.getFrameAtTime(durationUs * i / 10) ?: continue
                    if (stopped || gen != generation) return@thread
                    bitmaps[i] = VideoBitmapUtil.scaleAndCrop(frame, width, 0)
                }
                MainHandler.post { callback?.invoke() }
            } catch (e: Exception) {
                Log.e(TAG, "load $path: $e")
            } finally {
                retriever.release()
            }
        }
    }

    /** Drops the frames (recycling them when asked) so that the next video starts with an empty strip. */
    fun release(recycle: Boolean) {
        busy = true
        stopped = true
        if (recycle) {
            bitmaps.values.forEach { it.recycle() }
        }
        bitmaps.clear()
        loaded = false
        callback = null
        busy = false
    }

    fun decodeBitmap(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)

    /** A box blur of the given radius over a quarter-size copy, scaled back to the bitmap's size. */
    fun blur(context: Context?, bitmap: Bitmap, radius: Float): Bitmap {
        val w = maxOf(1, bitmap.width / 4)
        val h = maxOf(1, bitmap.height / 4)
        val small = Bitmap.createScaledBitmap(bitmap, w, h, true)
        val r = maxOf(1, (radius / 4).toInt())
        val src = IntArray(w * h)
        small.getPixels(src, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        boxPass(src, tmp, w, h, r, 1, w)
        boxPass(tmp, src, h, w, r, w, 1)
        small.setPixels(src, 0, w, 0, 0, w, h)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }

    /** Averages each pixel with r pixels on each side along lines of length n (step along, next line by stride). */
    private fun boxPass(input: IntArray, out: IntArray, n: Int, lines: Int, r: Int, step: Int, stride: Int) {
        for (line in 0 until lines) {
            val base = line * stride
            for (i in 0 until n) {
                var a = 0; var red = 0; var g = 0; var b = 0; var count = 0
                for (k in maxOf(0, i - r)..minOf(n - 1, i + r)) {
                    val c = input[base + k * step]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                    count++
                }
                out[base + i * step] = ((a / count) shl 24) or ((red / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }
}
