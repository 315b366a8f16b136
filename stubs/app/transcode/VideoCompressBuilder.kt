package app.transcode

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Stands in for the app's video transcoder (a codec engine): it copies the samples of the time
 * range [startTime, endTime] ms of the source into an MP4 without re-encoding, so the size,
 * bitrate, key-frame interval and frame rate asked for are kept only as requested values; a muted
 * output leaves the audio tracks out. Progress goes from 0 to 1.
 */
class VideoCompressBuilder private constructor(private val context: Context) {
    private var source: String? = null
    private var uri: Uri? = null
    private var startMs = 0L
    private var endMs = Long.MAX_VALUE
    private var mute = false
    private var outputPath: String? = null
    private var progressListener: ((Float) -> Unit)? = null

    fun setSource(path: String?) = apply { source = path }
    fun setUri(uri: Uri?) = apply { this.uri = uri }
    fun setStartTime(ms: Int) = apply { startMs = ms.toLong() }
    fun setEndTime(ms: Int) = apply { endMs = if (ms > 0) ms.toLong() else Long.MAX_VALUE }
    fun setWidth(width: Int) = this
    fun setHeight(height: Int) = this
    fun setBitrate(bitrate: Int) = this
    fun setIFrameInterval(seconds: Int) = this
    fun setFrameRate(fps: Int) = this
    fun setMute(mute: Boolean) = apply { this.mute = mute }
    fun setOutputPath(path: String) = apply { outputPath = path }
    fun setProgressListener(listener: (Float) -> Unit) = apply { progressListener = listener }

    /** Runs on the calling thread; throws when the source can't be read or the copy is cancelled. */
    fun start() {
        val out = outputPath ?: throw IOException("no output path")
        val extractor = MediaExtractor()
        val src = source
        if (!src.isNullOrEmpty()) extractor.setDataSource(src) else extractor.setDataSource(context, uri!!, null)
        val muxer = MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            val tracks = HashMap<Int, Int>()
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/") || (!mute && mime.startsWith("audio/"))) {
                    extractor.selectTrack(i)
                    tracks[i] = muxer.addTrack(format)
                }
            }
            if (tracks.isEmpty()) throw IOException("no track to copy in $src")
            muxer.start()
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            val span = (endMs - startMs).coerceAtLeast(1).toFloat()
            while (true) {
                if (isCancelled) throw IOException("cancelled")
                info.size = extractor.readSampleData(buffer, 0)
                val timeMs = extractor.sampleTime / 1000
                if (info.size < 0 || timeMs > endMs) break
                info.offset = 0
                info.presentationTimeUs = (extractor.sampleTime - startMs * 1000).coerceAtLeast(0)
                info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                muxer.writeSampleData(tracks.getValue(extractor.sampleTrackIndex), buffer, info)
                if (endMs != Long.MAX_VALUE) progressListener?.invoke(((timeMs - startMs) / span).coerceIn(0f, 1f))
                extractor.advance()
            }
            muxer.stop()
            progressListener?.invoke(1f)
        } finally {
            muxer.release()
            extractor.release()
        }
    }

    companion object {
        @JvmStatic
        @Volatile
        var isCancelled = false

        @JvmStatic
        fun create(context: Context) = VideoCompressBuilder(context)
    }
}
