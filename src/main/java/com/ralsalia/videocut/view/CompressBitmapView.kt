/*
 * Draws a horizontal strip of ten video thumbnails with rounded corners. setSource starts a
 * background coroutine that reads evenly spaced frames through MediaMetadataRetriever into a
 * per-path cache, posting invalidate as frames arrive, and onDraw lays out whatever is cached so
 * far. A new source while a job is running sets the cancelled flag and polls every 20 ms until the
 * old job has stopped, then starts over. clearCache recycles all cached bitmaps, using the
 * recycling flag to make onDraw stop drawing meanwhile.
 */
package com.ralsalia.videocut.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.util.Log
import android.view.View
import app.resources.DimenRes
import app.resources.StyleableResourceIds
import app.util.VideoBitmapUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.HashMap

class CompressBitmapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "CompressBitmapView"
    }

    /**
     * Maps a video path to its thumbnails; lists survive source changes, so returning to a path
     * resumes from the number of frames already stored. Map and lists are synchronized because the
     * coroutine fills them while the UI thread reads them.
     */
    private val bitmapCache = Collections.synchronizedMap(HashMap<String, MutableList<Bitmap>>())
    private var currentPath = ""
    private var duration = 0L
    private var srcRect = Rect()
    private var dstRect: Rect = Rect()
    private var x = 0
    /**
     * Base thumbnail width; frames are scaled with twice this value. Replaced in init by a
     * dimension resource.
     */
    private var bitmapWidth = 20f

    private var extractor: MediaExtractor? = null
    private var format: MediaFormat? = null
    private var codec: MediaCodec? = null
    private var retriever: MediaMetadataRetriever? = null
    // When true, frames are read only through the retriever; extractor and decoder are skipped.
    private var retrieverOnly = true

    private var job: Job? = null


    /**
     * Written on the UI thread and read by the coroutine, hence volatile; set to ask the running
     * job to stop, and cleared by the job when it honours the request.
     */
    @Volatile
    private var cancelled = false
    private var recycling = false
    /**
     * Created once and reused; it reposts itself every 20 ms while cancelled is still set.
     */
    private var retryRunnable: Runnable? = null


    /**
     * Both radii come from the same roundRadius attribute, so corners are circular; they stay zero
     * when no attributes are given.
     */
    private var cornerRadiusX = 0
    private var cornerRadiusY = 0

    private val paint: Paint by lazy {
        Paint()
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableResourceIds.RoundImageView)
            try {
                val index = StyleableResourceIds.RoundImageView_roundRadius
                cornerRadiusX = a.getDimensionPixelSize(index, cornerRadiusX)
                cornerRadiusY = a.getDimensionPixelSize(index, cornerRadiusY)
            } finally {
                a.recycle()
            }
        }
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        // DST_OUT erases destination pixels wherever the corner paths are filled, which is how the
        // rounded corners are cut out of the thumbnails.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        bitmapWidth = resources.getDimension(DimenRes.compress_bitmap_width)
    }

    /**
     * The retriever is always released; the extractor and decoder are only touched when
     * retrieverOnly is false, the only case in which they can have been created.
     */
    private fun releaseResources() {
        retriever?.release()
        retriever = null

        if (retrieverOnly) {
            return
        }
        extractor?.release()
        codec?.release()
        extractor = null
        format = null
        codec = null
    }

    /**
     * Fills the area between the corner square and the quarter arc, so with the DST_OUT paint only
     * the pixels outside the rounded corner are removed; the other three corner methods mirror
     * this for their corners.
     */
    private fun drawBottomLeftCorner(canvas: Canvas) {
        val path = Path().apply {
            moveTo(0f, (height - cornerRadiusY).toFloat())
            lineTo(0f, height.toFloat())
            lineTo(cornerRadiusX.toFloat(), height.toFloat())
            arcTo(
                RectF(
                    0f,
                    height - cornerRadiusY * 2f,
                    cornerRadiusX * 2f,
                    height.toFloat()
                ), 90f, 90f
            )
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawTopLeftCorner(canvas: Canvas) {
        val path = Path().apply {
            moveTo(0f, cornerRadiusY.toFloat())
            lineTo(0f, 0f)
            lineTo(cornerRadiusX.toFloat(), 0f)
            arcTo(
                RectF(
                    0f,
                    0f,
                    cornerRadiusX * 2f,
                    cornerRadiusY * 2f
                ), -90f, -90f
            )
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawBottomRightCorner(canvas: Canvas) {
        val path = Path().apply {
            moveTo((width - cornerRadiusX).toFloat(), height.toFloat())
            lineTo(width.toFloat(), height.toFloat())
            lineTo(width.toFloat(), (height - cornerRadiusY).toFloat())
            arcTo(
                RectF(
                    width - cornerRadiusX * 2f,
                    height - cornerRadiusY * 2f,
                    width.toFloat(),
                    height.toFloat()
                ), -0f, 90f
            )
        }
        path.close()
        canvas.drawPath(path, paint)
    }

    private fun drawTopRightCorner(canvas: Canvas) {
        val path = Path().apply {
            moveTo(width.toFloat(), cornerRadiusY.toFloat())
            lineTo(width.toFloat(), 0f)
            lineTo(width - cornerRadiusX.toFloat(), 0f)
            arcTo(
                RectF(
                    width - cornerRadiusX * 2f,
                    0f,
                    width.toFloat(),
                    cornerRadiusY * 2f
                ), -90f, 90f
            )
        }
        path.close()
        canvas.drawPath(path, paint)
    }


    private fun startInitBitmap() {
        if (cancelled) {
            return
        }
        // A previous job is still running: ask it to stop and poll until it has, since the job
        // clears cancelled on exit and the retry restarts only once it reads false.
        if (job != null && job?.isCompleted == false) {
            Log.w(TAG, "isCancel")
            cancelled = true
            if (retryRunnable == null) {
                scheduleRetry()
            }
            postDelayed(retryRunnable, 20)
        } else {
            job = GlobalScope.launch {
                var time = 0L
                // Example: duration 5000 gives endTime 5,000,000 and spaceTime 500,000, so frames
                // are taken at 0, 500,000, up to 4,500,000; getFrameAtTime takes its time in
                // microseconds.
                val endTime = duration * 1000
                val spaceTime = endTime / 10
                try {
                    if (bitmapCache[currentPath] == null) {
                        bitmapCache[currentPath] = Collections.synchronizedList(ArrayList())
                    }
                    val paths = bitmapCache[currentPath]!!
                    var index = 0
                    if (paths.size > 0) {
                        // Resumes after cached frames: with 4 cached, index starts at 4 and time
                        // at 4 * spaceTime, and the cached ones are drawn at once.
                        index = paths.size
                        time += spaceTime * index
                        post {
                            invalidate()
                        }
                    }
                    initExtractor(currentPath)
                    // With retrieverOnly the rotation lookup is skipped and frames are used as
                    // returned.
                    val rotation = if (retrieverOnly) {
                        0
                    } else {
                        VideoBitmapUtil.getRotation(currentPath)
                    }
                    // Ten thumbnails spread evenly over the duration.
                    while (index < 10) {
                        // Checked once per frame, so a cancel takes effect after at most one
                        // getFrameAtTime call; clearing the flag here lets the waiting retry start
                        // the next job.
                        if (cancelled) {
                            cancelled = false
                            return@launch
                        }
                        // Keeps the requested time inside the video.
                        if (time > endTime) {
                            time = endTime
                        }
                        val thumb = VideoBitmapUtil.scaleAndCrop(
                            retriever!!.getFrameAtTime(time),
                            bitmapWidth * 2,
                            rotation
                        )
                        time += spaceTime
                        // A null frame is skipped, so the cache can end up with fewer than ten
                        // thumbnails; onDraw repeats the last one to fill the strip.
                        if (thumb != null) {
                            paths.add(thumb)
                        }
                        // Redraws after every second frame, showing progress without invalidating
                        // on every frame.
                        if (index % 2 == 0) {
                            post {
                                invalidate()
                            }
                        }
                        index++
                        Log.w(
                            TAG, "isCancel ok? time=" + time + ", space=" + spaceTime
                                    + "， duration=" + endTime
                        )
                    }
                    post {
                        invalidate()
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "initBitmap ex=$e")
                } finally {
                    // Runs on success, failure and cancel, so the retriever is released after
                    // every job; the flag is also cleared here for a cancel that arrived after the
                    // loop ended.
                    releaseResources()
                    if (cancelled) {
                        cancelled = false
                        return@launch
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged, and the job carries on with whatever was set up before the
     * exception.
     */
    private fun initExtractor(path: String) {
        try {
            retriever = MediaMetadataRetriever()
            retriever!!.setDataSource(path)
            if (retrieverOnly) {
                return
            }
            extractor = VideoBitmapUtil.createExtractor(path)
            format = VideoBitmapUtil.getVideoFormat(path, extractor!!)
            codec = VideoBitmapUtil.createDecoder(format!!)
            codec!!.configure(format, null, null, 0)
            codec!!.start()
        } catch (e: Exception) {
            Log.e("CompressSelectActivity", "initExtractor IOException=$e")
        }
    }

    private fun scheduleRetry() {
        retryRunnable = Runnable {
            // Restarts the load once the old job has cleared cancelled; otherwise it checks again
            // after 20 ms.
            if (!cancelled) {
                startInitBitmap()
            } else {
                Log.w(TAG, "isCancel postDelayed")
                postDelayed(retryRunnable, 20)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paths = bitmapCache[currentPath]
        Log.i(TAG, "mCurrentPath---" + currentPath)
        if (paths != null && paths.size >= 1 && !recycling) {
            x = 0
            // Draws into an offscreen layer so the DST_OUT corner paths erase only the thumbnails,
            // not whatever lies beneath the view.
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // Each slot is a tenth of the width, at least 1 px. Example: width 305 gives 30 px
            // slots drawn at x = 0 to 300, eleven slots, and slots past the last cached frame
            // reuse that frame.
            val singleWidth = maxOf(width / 10, 1)
            var index = 0
            val end: Int = paths.size - 1
            while (x < width) {
                // Stops mid-draw once clearCache starts recycling, so a recycled bitmap is not
                // drawn; the layer is still restored.
                if (recycling) {
                    canvas.restoreToCount(layer)
                    return
                }
                var bitmap: Bitmap?
                bitmap = if (index > end) {
                    paths[end]
                } else {
                    paths[index]
                }
                srcRect.set(0, 0, bitmap.width, bitmap.height)
                dstRect[x, 0, x + singleWidth] = height
                canvas.drawBitmap(bitmap, srcRect, dstRect, null)
                index++
                x += singleWidth
            }
            drawTopLeftCorner(canvas)
            drawTopRightCorner(canvas)
            drawBottomRightCorner(canvas)
            drawBottomLeftCorner(canvas)
            canvas.restoreToCount(layer)
        }
    }

    /**
     * Does nothing when clear is false or the cache is empty. recycling makes onDraw skip or abort
     * while bitmaps are recycled under the map and list locks, then the whole map is emptied, so
     * the next load for any path starts from frame zero.
     */
    fun clearCache(clear: Boolean) {
        if (clear) {
            if (!bitmapCache.isEmpty()) {
                recycling = true
                synchronized(bitmapCache) {
                    for (list in bitmapCache.values) {
                        synchronized(list) {
                            for (bitmap in list) {
                                if (!bitmap.isRecycled) {
                                    bitmap.recycle()
                                }
                            }
                            list.clear()
                        }
                    }
                }
                bitmapCache.clear()
                recycling = false
            }
        }
    }

    fun setSource(path: String, duration: Long) {
        // The same path is ignored, so an unchanged source neither reloads nor cancels a running
        // load.
        if (path == currentPath) return
        currentPath = path
        this.duration = duration
        startInitBitmap()
    }
}
