/*
 * Runs video compression and trimming through VideoCompressBuilder and keeps the state of the
 * current job in this one object. startCompress launches a coroutine that walks the beans in
 * order. In transcode mode it reuses an existing cache file for the same source and range;
 * otherwise compressVideo reads metadata, picks size, bitrate and frame rate, runs the builder,
 * then blocks on a media scan. forceStop and cancelCompress only set shared flags, which the
 * builder's progress callbacks check. cutVideo trims on the caller's thread.
 */
package app.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.listener.CompressListener
import app.resources.AppHolder
import app.resources.StoragePaths
import app.transcode.VideoCompressBuilder
import com.ralsalia.videocut.bean.VideoImageBean
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object VideoCompressor{
    private var compressListener: CompressListener?=null
    /**
     * Highest percent reported for the current video; it is reset to 0 at the start and end of
     * each video.
     */
    private var mProgress = 0
    /**
     * Counts calls to compressVideo, failed ones included; nothing here resets it.
     */
    private var mCompressProcessedCount = 0
    private var mCompressJob: Job? = null
    /**
     * Source path of the item in progress. startCompress sets it before compressVideo runs,
     * compressVideo reads it for the frame rate lookup, and forceStop reports it.
     */
    private var mCurrentSrcPath: String? = null
    private var mCutSrcStartTime = 0
    private var mCutSrcEndTime = 0
    /**
     * Output of the compression in progress, kept so forceStop can delete the partial file.
     */
    private var mCurrentOutputPath: String? = null

    // transcode mode: output goes to the compress cache dir and may be downscaled
    private var mTranscodeMode = false

    /**
     * Set by forceStop and cleared only by startCompress; both the progress callback and the loop
     * in startCompress check it.
     */
    private var isForceStopped = false
    val isCompressing: Boolean
        get() = mCompressJob?.isActive == true

    /**
     * Read only by checkCancel during cutVideo; cancelCompress sets it and resetCancel clears it.
     */
    private var isCancelled = false

    private var mCurrentSrcDuration = 0

    fun getMCompressProcessedCount(): Int {
        return mCompressProcessedCount
    }

    fun setCompressListener(listener: CompressListener) {
        compressListener = listener
    }

    /**
     * Compresses one bean and returns the output path, or null on any error or force stop, which
     * ends the batch in startCompress. currentPosition is the bean's index and is passed along
     * with progress.
     */
    private fun compressVideo(videoImageBean: VideoImageBean, context: Context, currentPosition: Int): String? {
        val videoPath = videoImageBean.path
        val startTime = videoImageBean.compressStartTime
        val endTime = videoImageBean.compressEndTime
        mProgress = 0
        mCompressProcessedCount++
        val startMs = System.currentTimeMillis()
        val mMediaMetadataRetriever = MediaMetadataRetriever()
        // Transcode mode writes to a cache file named from the source and range, so
        // checkOutputExists can find it on a repeat request; otherwise a new path is created in
        // the video cut directory.
        val videoOutCompressPath = if (mTranscodeMode) {
            FileUtil.ensureVideoCutDirectory()
            val compressDir = getCompressDir()
            buildOutputPath(cacheKey(videoImageBean), startTime, endTime, compressDir)
        } else {
            val videoCutDirPath = StoragePaths.getVideoCutDir().path
            FileUtil.createVideoCutFilePath(videoCutDirPath)
        }

        mCurrentOutputPath = videoOutCompressPath

        var endTag = ""
        try {
            // A null or empty path falls back to reading the source through its uri.
            if (videoPath != null && videoPath != "") {
                mMediaMetadataRetriever.setDataSource(videoPath)
            } else {
                mMediaMetadataRetriever.setDataSource(context, videoImageBean.uri)
            }

            var originWidth = 0
            var originHeight = 0
            var bitrate = 0
            // A missing key gives 0, but a non-numeric value throws, and the catch below reports
            // that as an error.
            originWidth = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            originHeight = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            bitrate = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: 0
            endTag = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""

            mMediaMetadataRetriever.release()
            Log.i("CompressUtil", "compress-compressVideo videoOutCompressPath==$videoOutCompressPath videoPath==$videoPath")

            // transcode mode caps the source frame rate at 30, otherwise the bean's save frame rate is used
            val currentFrame = if (mTranscodeMode) {
                // mCurrentSrcPath still holds this bean's path, set by startCompress; a 60 fps
                // source, for example, is encoded at 30.
                min(ConfigManager.frameRateFor(mCurrentSrcPath), 30)
            } else {
                videoImageBean.saveFrameRate
            }
            val newVideoResolution = if (mTranscodeMode) {
                computeTargetSize(originWidth, originHeight, bitrate, endTag)
            } else {
                defaultTargetSize(videoImageBean)
            }

            val intervalIFrame = videoImageBean.intervalIFrame
            Log.i("CompressUtil", "compressVideo video info originWidth=$originWidth,originHeight=$originHeight,bitrate=$bitrate, interval I -> $intervalIFrame"+
                    ",new is ${newVideoResolution.contentToString()}"+
                    ",frame=$currentFrame ,st=${startTime}" +
                    ",eT=${endTime}")
            // Recorded so forceStop can report the current source.
            mCurrentSrcPath = videoPath
            mCutSrcStartTime = startTime
            mCutSrcEndTime = endTime
            VideoCompressBuilder.create(context)
                .setSource(videoPath)
                .setUri(videoImageBean.uri)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setWidth(newVideoResolution[0] )
                .setHeight(newVideoResolution[1])
                .setBitrate(newVideoResolution[2])
                .setIFrameInterval(videoImageBean.intervalIFrame)
                .setFrameRate(currentFrame)
                .setMute(videoImageBean.isMute)
                .setOutputPath(videoOutCompressPath)
                .setProgressListener { ratio ->
                    if (isForceStopped) throw Exception("force stop by user")

                    // A ratio such as 0.456 becomes 45; values not above the last reported one are
                    // dropped, so each percent is sent at most once.
                    val current = (ratio*100).toInt()
                    if (current <= mProgress)   return@setProgressListener

                    mProgress = (ratio*100).toInt()
                    Log.i("CompressUtil", "compress-compressVideo progress==" + mProgress)

                    // At 100 the position is reported plus one, so the listener sees the count of
                    // finished items: the first item (index 0) reports 1.
                    if (mProgress == 100) {
                        compressListener?.onProgress(mProgress, currentPosition + 1)
                        Log.e("CompressUtil", "compress-compressVideo finish time = " + (System.currentTimeMillis() - startMs))
                    } else {
                        compressListener?.onProgress(mProgress, currentPosition)
                    }
                }.start()

                // Checked again after the builder returns, so a stop requested after the last
                // progress callback still discards the file instead of scanning it.
                if(isForceStopped){
                    throw Exception("force stop by user")
                }
            mProgress = 0
            Log.i("CompressUtil", "compress-compressVideo updateMedia")
            // Blocks until the new file is indexed, so the next item or onComplete only runs after
            // the scan.
            scanMedia(videoOutCompressPath)
        } catch (e: Exception) {
            // The partial output is deleted asynchronously. A force stop skips onError because
            // forceStop already reported the source.
            clearCache(videoOutCompressPath)
            if (!e.message.equals("force stop by user")) {
                compressListener?.onError(videoPath)
            }
            e.printStackTrace()
            mProgress = 0
            Log.e("CompressUtil", "compress-compressVideo e==$e")
            return null
        } finally {
            mMediaMetadataRetriever.release()
        }
        // Cleared only on success, so a later forceStop does not delete a finished file.
        mCurrentOutputPath = null
        return videoOutCompressPath
    }

    private fun checkCancel(progress: Float) {
        if (isCancelled) throw Exception("cancel divide by user")
    }

    // In transcode mode, scales the short edge down to 1080 (mp4) or 720 and caps the bitrate at 30 Mbps
    private fun computeTargetSize(width: Int, height: Int, bitrate: Int, mimeType: String): Array<Int> {
        val targetShortEdge = if (isMp4(mimeType)) 1080 else 720
        // A 3840x2160 mp4 at 50 Mbps has both sides over 1080, so k is 2160 and scale is 2.0,
        // giving 1920x1080 at 30 Mbps. A 1280x720 non-mp4 at 40 Mbps triggers only on bitrate, so
        // scale stays 1.0 and only the bitrate drops to 30 Mbps.
        if (mTranscodeMode && (width > targetShortEdge && height > targetShortEdge || bitrate > 30 * 1000000)) {
            val k = if (width < height) width else height
            val scale = if (k > targetShortEdge) 1.0f * k / targetShortEdge else 1.0f
            return arrayOf((width / scale).toInt(), (height / scale).toInt(), min(bitrate, 30 * 1000000))
        }
        return arrayOf(width, height, bitrate)
    }

    // output size and bitrate as chosen on the bean
    private fun defaultTargetSize(videoImageBean: VideoImageBean): Array<Int> {
        return arrayOf(videoImageBean.saveWidth, videoImageBean.saveHeight, videoImageBean.saveBitrate)
    }

    private fun getCompressDir(): String {
        val dir = AppHolder.application.getExternalFilesDir("Compress")
        // Falls back to the internal cache directory when getExternalFilesDir returns null.
        return (dir?.path ?: AppHolder.application.cacheDir.path)
    }

    // cache file named by the hash of start, end and source path, keeping the source extension
    private fun buildOutputPath(videoPath: String, startTime: Int, endTime: Int, compressDir: String): String {
        val split = videoPath.split(".")
        // For source /a/b.mp4 from 0 to 5000, the string 05000/a/b.mp4 is hashed and mp4 is kept
        // as the extension. Because the name depends only on these values, startCompress and
        // compressVideo arrive at the same file.
        return File(compressDir, "${"$startTime$endTime$videoPath".hashCode()}.${split[split.size - 1]}").path
    }

    // source path, or a key derived from the uri when the path is empty
    private fun cacheKey(bean: VideoImageBean): String {
        // The uri-based key ends in a dot, so buildOutputPath gives it an empty extension.
        return bean.path.ifEmpty { "${"${bean.uri}".hashCode()}." }
    }

    private fun checkOutputExists(videoPath: String, startTime: Int, endTime: Int): Boolean {
        val compressDir = getCompressDir()
        // Builds the same path compressVideo writes in transcode mode, so a hit means output for
        // this source and range already exists.
        val videoCutedPath = buildOutputPath(videoPath, startTime, endTime, compressDir)
        return File(videoCutedPath).exists()
    }

    private fun isMp4(mimeType: String): Boolean {
        if (TextUtils.isEmpty(mimeType)) {
            return false
        }
        // For example, video/mp4 matches. An empty type counts as not mp4, so the 720 short edge
        // applies.
        return mimeType.endsWith("mp4")
    }

    fun cancelCompress() {
        // Sets both this flag and the builder's; both stay set until resetCancel.
        isCancelled = true
        VideoCompressBuilder.isCancelled = true
    }

    // stops the running compression, deletes its partial output and reports the source as failed
    fun forceStop() {
        // Does nothing unless a job is currently active.
        if (mCompressJob == null || !mCompressJob!!.isActive) {
            return
        }
        isForceStopped = true
        VideoCompressBuilder.isCancelled = true
        // Cancelling the job does not interrupt the blocking builder call. The flag makes the next
        // progress callback throw, which ends compressVideo.
        mCompressJob?.cancel()
        val outputVideoPath = mCurrentOutputPath
        if (outputVideoPath != null) clearCache(outputVideoPath)

        // The failure is reported here, and compressVideo's catch skips onError for the force-stop
        // message, so it is not reported twice.
        compressListener?.onError(mCurrentSrcPath!!)
    }

    fun scanMedia(filename: String) {
        // The latch blocks the calling thread until the scanner's callback runs; an interrupt only
        // logs and returns early.
        val lock = CountDownLatch(1)
        MediaScannerConnection.scanFile(
            AppHolder.application,
            arrayOf(filename),
            null
        ) { pathScan, uri ->
            Log.i("CompressUtil", "Scanned $pathScan:")
            Log.i("CompressUtil", "-> uri=$uri")
            lock.countDown()
        }
        try {
            lock.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * delete file
     * @param path file to delete
     */
    fun clearCache(path: String) {
        // Deletion runs in a background coroutine, so the file can still exist when this returns.
        GlobalScope.launch {
            try {
                val file = File(path)
                if (file.exists()) {
                    val delete = file.delete()
                    Log.w("CompressUtil", "file ${file.getName()} deleted-->$delete")
                }
            } catch (e: Exception) {
                Log.e("CompressUtil", "delete fail e=$e")
            }
        }
    }

    fun startCompress(
        compressListener: CompressListener,
        pathList: List<VideoImageBean>,
        context: Context,
        transcodeMode: Boolean
    ) {
        if (mCompressJob != null && !mCompressJob!!.isCompleted) {
            Log.e("CompressUtil", "last compressVideo still running")
        }
        mTranscodeMode = transcodeMode
        // The stop flag is reset for each batch, but isCancelled is not.
        isForceStopped = false
        this.compressListener = compressListener
        mCompressJob = GlobalScope.launch {
            var outputPath: String? = null
            // Items run one after another in list order; indexOf returns the first match, so a
            // repeated bean reports the earlier index.
            for (videoImageBean in pathList) {
                if (isForceStopped) {
                    return@launch
                }
                mCurrentSrcDuration = videoImageBean.duration.toInt()
                mCurrentSrcPath = videoImageBean.path
                // Cache reuse applies only in transcode mode; a hit reports 100% at index plus one
                // without running the builder.
                if (mTranscodeMode && checkOutputExists(cacheKey(videoImageBean), videoImageBean.compressStartTime, videoImageBean.compressEndTime)) {
                    videoImageBean.compressPath = buildOutputPath(cacheKey(videoImageBean), videoImageBean.compressStartTime, videoImageBean.compressEndTime, getCompressDir())
                    // A trimmed range shortens the duration: 10000 ms with a range of 2000 to 7000
                    // becomes 5000. A range from 0 to the full duration leaves it unchanged.
                    if (videoImageBean.compressStartTime != 0 || videoImageBean.compressEndTime != videoImageBean.duration.toInt()) {
                        videoImageBean.duration = (videoImageBean.compressEndTime - videoImageBean.compressStartTime).toLong()
                    }
                    Log.i("CompressUtil", "path has cache")
                    compressListener.onProgress(100, pathList.indexOf(videoImageBean) + 1)
                } else {
                    outputPath = compressVideo(videoImageBean, context, pathList.indexOf(videoImageBean))
                    if (outputPath == null) {
                        // force stop or error
                        return@launch
                    }
                    if (videoImageBean.compressStartTime != 0 || videoImageBean.compressEndTime != videoImageBean.duration.toInt()) {
                        videoImageBean.duration = (videoImageBean.compressEndTime - videoImageBean.compressStartTime).toLong()
                        // Unlike the cached branch, this branch also sets the end position to the
                        // new duration.
                        videoImageBean.endPosition = videoImageBean.duration
                    }
                    videoImageBean.compressPath = outputPath
                }
            }
            // Passes the output of the last item compressed here; if every item came from the
            // cache, this is null.
            compressListener.onComplete(context, outputPath)
        }
    }

    /**
     * Trims the source to the given range at its original size, running synchronously on the
     * caller's thread through the builder and the media scan.
     */
    fun cutVideo(videoPath: String?, uri: Uri, outPath: String, compressListener: CompressListener, cutStartTime: Int, cutEndTime: Int, context: Context ) {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            FileUtil.ensureVideoCutDirectory()
            if (videoPath != null) {
                mediaMetadataRetriever.setDataSource(videoPath)
            } else {
                mediaMetadataRetriever.setDataSource(context, uri)
            }
            val originWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
            val originHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
            val bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: 0
            Log.i("CompressUtil", "cutVideo outPath==$outPath videoPath==$videoPath")
            // Frame rate is looked up by videoPath and capped at 30.
            val currentFrame = min(ConfigManager.frameRateFor(videoPath), 30)
            Log.i("CompressUtil", "cutVideo originWidth=$originWidth,originHeight=$originHeight,bitrate=$bitrate"+
                    ",frame=$currentFrame ,st=${cutStartTime}" +
                    ",eT=${cutEndTime}")
            // Only width, height and frame rate are set here. The progress callback goes through
            // checkCancel, which throws once cancelCompress has run and so aborts the cut.
            VideoCompressBuilder.create(context)
                .setSource(videoPath)
                .setUri(uri)
                .setStartTime(cutStartTime)
                .setEndTime(cutEndTime)
                .setWidth(originWidth)
                .setHeight(originHeight)
                .setFrameRate(currentFrame)
                .setOutputPath(outPath)
                .setProgressListener { progress -> checkCancel(progress) }
                .start()
            Log.i("CompressUtil", "cutVideo updateMedia")
            scanMedia(outPath)
            compressListener.onComplete(context, outPath)
        } catch (e: Exception) {
            clearCache(outPath)
            // A cancel throws a message different from the force-stop one, so a cancelled cut is
            // reported through onError, with an empty path when only a uri was given.
            if (!e.message.equals("force stop by user")) {
                compressListener.onError(videoPath?:"")
            }
            e.printStackTrace()
            Log.e("CompressUtil", "cutVideo e==$e")
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    fun is4KVideo(width: Int, height: Int): Boolean {
        Log.i("CompressUtil", "is4KVideo width = $width , height = $height")
        // Both sides must exceed 1080: 1920x1080 gives false and 3840x2160 gives true.
        return width > 1080 && height > 1080
    }

    fun resetCancel() {
        // Must be called after cancelCompress and before the next cut, since both flags otherwise
        // stay set.
        isCancelled = false
        VideoCompressBuilder.isCancelled = false
    }
}
