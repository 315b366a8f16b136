/*
 * Shows a strip of video thumbnails, drawn in slots one tenth of the view width, with the four
 * corners rounded. loadVideo stores the path and duration and calls initBitmap, which opens a
 * MediaMetadataRetriever on an IO coroutine, grabs frames at 40% to 90% of the duration into
 * BitmapLoader's shared store under keys 4 to 9, and posts invalidate as they arrive. onDraw
 * renders the store into an offscreen bitmap, cuts the corners out with DST_OUT, then copies the
 * result to the window canvas. The cancelled flag and retryRunnable let a new load wait until a
 * running job has stopped.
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
import app.util.BitmapLoader
import app.util.VideoBitmapUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 视频裁剪时对视频位图的显示
 */
class CutBitmapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Video length; initBitmap multiplies it by 1000 because getFrameAtTime takes microseconds.
     */
    private var duration: Long = 0
    private var drawOffsetX = 0
    private var extractor: MediaExtractor? = null
    private var format: MediaFormat? = null
    private var codec: MediaCodec? = null
    private var retriever: MediaMetadataRetriever? = null
    private var initTask: Job? = null
    /**
     * Set while a running job must stop; the job's frame loop or finally block resets it to false,
     * and the retry runnable waits for that.
     */
    private var cancelled = false

    private var retryRunnable: Runnable? = null

    private var path: String = ""

    private var srcRect: Rect = Rect()
    private var dstRect: Rect = Rect()

    private var compressBitmapWidth: Float = 20.0f

    /**
     * While true, only the retriever is opened and released; the extractor, format and codec
     * fields stay null.
     */
    private var skipExtractor = true

    private val cornerPaint: Paint by lazy { Paint() }

    private val bitmapPaint: Paint by lazy { Paint() }

    /**
     * Corner radii in pixels; both are read from the same roundRadius attribute, so the corners
     * are circular unless they are changed in code.
     */
    private var radiusX = 0
    private var radiusY = 0

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, StyleableResourceIds.RoundImageView)
            try {
                radiusX = ta.getDimensionPixelSize(StyleableResourceIds.RoundImageView_roundRadius, radiusX)
                radiusY = ta.getDimensionPixelSize(StyleableResourceIds.RoundImageView_roundRadius, radiusY)
            } finally {
                ta.recycle()
            }
        }

        cornerPaint.apply {
            color = Color.RED
            isAntiAlias = true
            // DST_OUT erases the pixels already drawn wherever the path is filled, so only the
            // paint's alpha matters and the red color never shows.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        bitmapPaint.apply {
            xfermode = null
        }
        compressBitmapWidth = resources.getDimension(DimenRes.compress_bitmap_width)


        registerInvalidateCallback()

    }

    /**
     * 注册Bitmap重绘的回调
     */
    private fun registerInvalidateCallback() {

        // If the store already holds frames, no redraw notice is needed and any earlier callback
        // is cleared.
        if (BitmapLoader.getBitmaps().isNotEmpty()) {
            BitmapLoader.setCallback(null)
            return
        }

        // One-shot callback: it redraws once and then unregisters itself, so this view is not kept
        // by BitmapLoader afterwards.
        BitmapLoader.setCallback {

            invalidate()

            BitmapLoader.setCallback(null)
        }

    }

    /**
     * 释放相关的资源
     */
    private fun releaseResources() {
        // The retriever is always released, because initExtractor creates one on every run.
        retriever?.release()
        retriever = null

        if (skipExtractor) return

        extractor?.release()
        codec?.release()
        extractor = null
        format = null
        codec = null
    }


    /**
     * 描述：绘制左下角的圆角
     */
    private fun drawBottomLeftCorner(canvas: Canvas) {
        // Each corner path fills the region between the square corner and a quarter circle of
        // radius radiusX by radiusY; drawing it with cornerPaint punches that region out of the
        // offscreen bitmap.
        val roundPath = Path()
        roundPath.moveTo(0f, (height - radiusY).toFloat())
        roundPath.lineTo(0f, height.toFloat())
        roundPath.lineTo(radiusX.toFloat(), height.toFloat())
        roundPath.arcTo(RectF(0f, (height - radiusY * 2).toFloat(), (radiusX * 2).toFloat(), height.toFloat()), 90f, 90f)
        roundPath.close()
        canvas.drawPath(roundPath, cornerPaint)
    }

    /**
     *
     * 描述：绘制左上角的圆角
     */
    private fun drawTopLeftCorner(canvas: Canvas) {
        val roundPath = Path()
        roundPath.moveTo(0f, radiusY.toFloat())
        roundPath.lineTo(0f, 0f)
        roundPath.lineTo(radiusX.toFloat(), 0f)
        roundPath.arcTo(RectF(0f, 0f, (radiusX * 2).toFloat(), (radiusY * 2).toFloat()), -90f, -90f)
        roundPath.close()
        canvas.drawPath(roundPath, cornerPaint)
    }

    /**
     *
     * 描述：绘制右下角的圆角
     */
    private fun drawBottomRightCorner(canvas: Canvas) {
        val roundPath = Path()
        roundPath.moveTo((width - radiusX).toFloat(), height.toFloat())
        roundPath.lineTo(width.toFloat(), height.toFloat())
        roundPath.lineTo(width.toFloat(), (height - radiusY).toFloat())
        roundPath.arcTo(RectF((width - radiusX * 2).toFloat(), (height - radiusY * 2).toFloat(), width.toFloat(), height.toFloat()), -0f, 90f)
        roundPath.close()
        canvas.drawPath(roundPath, cornerPaint)
    }

    /**
     *
     * 描述：绘制右上角的圆角
     */
    private fun drawTopRightCorner(canvas: Canvas) {
        val roundPath = Path()
        roundPath.moveTo(width.toFloat(), radiusY.toFloat())
        roundPath.lineTo(width.toFloat(), 0f)
        roundPath.lineTo((width - radiusX).toFloat(), 0f)
        roundPath.arcTo(RectF((width - radiusX * 2).toFloat(), 0f, width.toFloat(), (radiusY * 2).toFloat()), -90f, 90f)
        roundPath.close()
        canvas.drawPath(roundPath, cornerPaint)
    }

    /**
     * 取位置i或其之前最近的非空Bitmap
     */
    private fun getBitmapAt(i: Int): Bitmap? {
        // Walks back from i to the nearest stored frame. For example, with frames only under keys
        // 4 to 9, slots 0 to 3 get null and are left empty, while slot 10 falls back to frame 9.
        // Returns null if nothing exists at or below i.
        var pre: Int = i
        var bitmap: Bitmap? = null

        while (pre >= 0) {
            bitmap = BitmapLoader.getBitmaps()[pre]
            if (bitmap != null)
                return bitmap
            else
                pre--
        }

        return bitmap
    }

    /**
     * 初始化Bitmap
     */
    private fun initBitmap() {
        // A restart is already queued behind a cancelled job, so this call adds nothing.
        if (cancelled) return
        if (null != initTask && initTask!!.isActive) {
            //正在初始化，把本次的任务取消
            Log.w("CutBitmapView", "isCancel")
            // Tells the running job to stop; the retry runnable then calls initBitmap again, every
            // 20 ms, until the job has cleared the flag.
            cancelled = true

            if (retryRunnable == null) {
                createRetryTask()
            }

            postDelayed(retryRunnable!!, 20)

            return
        }


        initTask = CoroutineScope(Dispatchers.IO).launch {
            // Example: duration 10000 gives mDuration 10,000,000 and timeSpce 1,000,000, so keys 4
            // to 9 get frames at 4 s to 9 s.
            val mDuration = duration * 1000
            val timeSpce = mDuration / 10
            try {

                var time: Long = timeSpce * 4
                var i = 4

                val bitmaps = BitmapLoader

                Log.i("CutBitmapView", "bitmapList size--->${bitmaps.getBitmaps().size}")

                // All ten slots are already filled, so the frames are only redrawn.
                if (bitmaps.getBitmaps().size == 10) {
                    post {
                        invalidate()
                    }
                    return@launch
                }
                initExtractor(path)

                // Rotation is passed to scaleAndCrop only when the extractor path is in use;
                // otherwise 0 is used.
                val rotation = if (skipExtractor) 0 else VideoBitmapUtil.getRotation(path)
                while (i < 10) {
                    if (cancelled) {
                        cancelled = false
                        return@launch
                    }

                    if (time > mDuration) {
                        time = mDuration
                    }

                    // Frames are scaled to twice compressBitmapWidth; a null frame leaves its key
                    // empty, and getBitmapAt covers it with an earlier frame.
                    val frame = VideoBitmapUtil.scaleAndCrop(retriever!!.getFrameAtTime(time),
                        compressBitmapWidth * 2, rotation)
                    time += timeSpce

                    if (null != frame) {
                        // Once the store reports stopped, the job quits without storing the frame.
                        if (bitmaps.isStopped()) {
                            return@launch
                        }

                        bitmaps.getBitmaps().put(i, frame)
                    }
                    // Redraws after keys 4, 6 and 8 so thumbnails appear in steps rather than all
                    // at the end.
                    if (i % 2 == 0) post { invalidate() }
                    i++
                    Log.i("CutBitmapView", "isCancel ok? time=$time, space=$timeSpce，" +
                            " duration=$mDuration")
                }

                post { invalidate() }

                return@launch
            } catch (ex: Exception) {
                Log.e("CutBitmapView", "initBitmap ex=$ex")
            } finally {
                // Runs on success, on an exception and on an early return, so the retriever never
                // outlives the job.
                releaseResources()
                // Clears a cancel request that came in after the loop ended, so the retry runnable
                // can start the next load.
                if (cancelled) {
                    cancelled = false
                    return@launch
                }
            }

        }
    }


    companion object

    private fun initExtractor(path: String) {
        try {
            retriever = MediaMetadataRetriever()
            retriever!!.setDataSource(path)

            if (skipExtractor) return

            extractor = VideoBitmapUtil.createExtractor(path)
            format = VideoBitmapUtil.getVideoFormat(path, extractor!!)
            codec = VideoBitmapUtil.createDecoder(format!!)
            // Passes no surface and no crypto, so the decoder is configured to hand back decoded
            // buffers.
            codec!!.configure(format, null, null, 0)
            codec!!.start()
        } catch (ex: Exception) {
            Log.e("CompressSelectActivity", "initExtractor IOException=$ex")
        }
    }

    private fun createRetryTask() {
        // Checked every 20 ms; it starts a fresh initBitmap only after the old job has reset
        // cancelled to false.
        retryRunnable = Runnable {
            if (!cancelled) {
                initBitmap()
            } else {
                Log.w("CutBitmapView", "isCancel postDelayed")
                postDelayed(retryRunnable, 20)
            }
        }
    }

    override fun onDraw(windowCanvas: Canvas) {
        // Drawing goes into an offscreen bitmap so that DST_OUT removes only the thumbnails'
        // corners and leaves the window contents below untouched.
        val roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundBitmap)


        super.onDraw(canvas)

        val mCurrentPath = path

        Log.i("CutBitmapView", "mCurrentPath---$mCurrentPath,size=${BitmapLoader.getBitmaps().size}")

        // Nothing is drawn while the store is empty or busy; the offscreen bitmap is recycled in
        // both branches.
        if (!BitmapLoader.getBitmaps().isEmpty() && !BitmapLoader.isBusy()) {
            drawOffsetX = 0
            // Integer slot width. For example, a width of 1005 gives offset 100, so the loop runs
            // for x = 0 through 1000, and the eleventh slot is clipped at the view edge.
            val offset = width / 10
            var i = 0

            while (drawOffsetX < width) {
                // If the store turns busy midway, drawing is abandoned instead of showing a partly
                // drawn strip.
                if (BitmapLoader.isBusy()) {
                    roundBitmap.recycle()
                    return
                }
                val bitmap: Bitmap? = getBitmapAt(i)
                Log.w("CutBitmapView", "falsdjowe i=$i bitmap=${bitmap == null}")

                // A slot with no frame at or before its index stays transparent, but it still
                // advances the offset.
                if (null == bitmap) {
                    i++
                    drawOffsetX += offset
                    continue
                }
                srcRect.set(0, 0, bitmap.width, bitmap.height)
                dstRect.set(drawOffsetX, 0, (drawOffsetX + offset), height)
                canvas.drawBitmap(bitmap, srcRect, dstRect, null)
                i++
                drawOffsetX += offset
            }

            drawTopLeftCorner(canvas)
            drawTopRightCorner(canvas)
            drawBottomRightCorner(canvas)
            drawBottomLeftCorner(canvas)

            windowCanvas.drawBitmap(roundBitmap, 0f, 0f, bitmapPaint)
            roundBitmap.recycle()
        } else roundBitmap.recycle()
    }

    /**
     * 接收外来传递的视频path和duration, 这里会初始化Bitmap, 这一步即加载位图到内存
     */
    fun loadVideo(path: String, duration: Long) {
        // The same path only redraws, so frames already loaded for this video are reused.
        if (path == this.path) {
            invalidate()
            return
        }

        this.path = path
        this.duration = duration

        // The new path and duration must be set before initBitmap, because the coroutine and the
        // retry runnable read the fields, not parameters.
        initBitmap()
    }

}
