package util

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.nio.ByteBuffer

/**
 * Cuts a stretch of a video into a new file without re-encoding: the samples between the start
 * and end time are copied from MediaExtractor to MediaMuxer, starting at the key frame before the
 * start. trim answers [RESULT_OK] or [RESULT_FAILED]; a failed cut leaves no file behind, and the
 * caller may then re-encode the stretch with the compressor.
 */
object VideoCutter {
    const val RESULT_OK = 100
    const val RESULT_FAILED = 101
    private const val TAG = "VideoCutter"
    private const val DEFAULT_BUFFER_SIZE = 1024 * 1024

    @Volatile
    private var cancelled = false

    /** Stops running cuts at their next sample; a new run starts after setCancelled(false). */
    @JvmStatic
    fun setCancelled(value: Boolean) {
        cancelled = value
    }

    /**
     * Copies [startMs, endMs) of the video at [srcPath] into [dstPath] (MPEG-4, or 3GPP when the
     * path ends in .3gp), with its video track when [useVideo] and its audio track when [useAudio].
     */
    @JvmStatic
    fun trim(srcPath: String, startMs: Long, endMs: Long, useVideo: Boolean, useAudio: Boolean, dstPath: String): Int {
        if (startMs < 0 || endMs <= startMs || !File(srcPath).isFile) return RESULT_FAILED
        cancelled = false
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var ok = false
        try {
            extractor.setDataSource(srcPath)
            val format = if (dstPath.endsWith(".3gp")) MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP
            else MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
            muxer = MediaMuxer(dstPath, format)
            val trackMap = HashMap<Int, Int>()
            var bufferSize = DEFAULT_BUFFER_SIZE
            for (i in 0 until extractor.trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                val mime = trackFormat.getString(MediaFormat.KEY_MIME) ?: continue
                val wanted = (useVideo && mime.startsWith("video/")) || (useAudio && mime.startsWith("audio/"))
                if (!wanted) continue
                if (mime.startsWith("video/") && trackFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(trackFormat.getInteger(MediaFormat.KEY_ROTATION))
                }
                if (trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = maxOf(bufferSize, trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                }
                extractor.selectTrack(i)
                trackMap[i] = muxer.addTrack(trackFormat)
            }
            if (trackMap.isEmpty()) return RESULT_FAILED
            val startUs = startMs * 1000
            val endUs = endMs * 1000
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            muxer.start()
            val buffer = ByteBuffer.allocate(bufferSize)
            val info = MediaCodec.BufferInfo()
            var firstUs = -1L
            var written = 0
            while (!cancelled) {
                info.offset = 0
                info.size = extractor.readSampleData(buffer, 0)
                if (info.size < 0) break
                val sampleUs = extractor.sampleTime
                if (sampleUs > endUs) break
                val outTrack = trackMap[extractor.sampleTrackIndex]
                if (outTrack != null) {
                    if (firstUs < 0) firstUs = sampleUs
                    info.presentationTimeUs = sampleUs - firstUs
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0)
                        MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(outTrack, buffer, info)
                    written++
                }
                extractor.advance()
            }
            muxer.stop()
            ok = !cancelled && written > 0
        } catch (e: Exception) {
            Log.e(TAG, "trim failed: $srcPath", e)
        } finally {
            try {
                muxer?.release()
            } catch (e: Exception) {
                Log.e(TAG, "release failed", e)
            }
            extractor.release()
            if (!ok) File(dstPath).delete()
        }
        return if (ok) RESULT_OK else RESULT_FAILED
    }
}
