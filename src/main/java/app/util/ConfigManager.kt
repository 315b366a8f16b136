package app.util

import android.media.MediaExtractor
import android.media.MediaFormat

/** The source settings that the video compressor carries over. */
object ConfigManager {
    private const val DEFAULT_FRAME_RATE = 30

    /** The frame rate of the first video track of [path], or 30 when it can't be read. */
    fun frameRateFor(path: String?): Int {
        if (path.isNullOrEmpty()) return DEFAULT_FRAME_RATE
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path)
            (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
                .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true && it.containsKey(MediaFormat.KEY_FRAME_RATE) }
                ?.getInteger(MediaFormat.KEY_FRAME_RATE) ?: DEFAULT_FRAME_RATE
        } catch (e: Exception) {
            DEFAULT_FRAME_RATE
        } finally {
            extractor.release()
        }
    }
}
