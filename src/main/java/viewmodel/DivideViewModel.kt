package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the cutter's save and divide dialogs: the part counts the divide dialog shows and the
 * compression choices of the save dialog (size and quality fractions, the video's short side and
 * bitrate, and the sizes the result is estimated from).
 */
class DivideViewModel : ViewModel() {
    /** First and second number shown by the divide dialog (part count and MB or pieces a part). */
    val t1Index = MutableLiveData(0)
    val t2Index = MutableLiveData(0)

    var sizeFraction = 1.0f
    var qualityFraction = 1.0f
    var cutSize = 0
    var audioSize = 0
    var sizeLimit = 0

    private var compressEnabled = true
    private var halfSizeEnabled = false
    private var compressOn = false
    private var compressFlag = false
    /** While set, the save dialog leaves its buttons as they are. */
    var isButtonsLocked = false

    private var videoSize = 0
    private var bitrate = 0
    private var saveLimit = 0
    private var saveFlag = 0

    fun isCompressAllowed(): Boolean = compressEnabled
    fun setCompressEnabled(enabled: Boolean) { compressEnabled = enabled }

    fun isHalfSizeMode(): Boolean = halfSizeEnabled
    fun setHalfSizeEnabled(enabled: Boolean) { halfSizeEnabled = enabled }

    /** The compress box of the save dialog is checked. */
    fun isCompressChecked(): Boolean = compressOn
    fun setCompressOn(on: Boolean) { compressOn = on }
    fun setTipChecked(checked: Boolean) { compressOn = checked }

    /** Saving compresses: the box is checked and size or quality is below full. */
    fun isSaveEnabled(): Boolean = compressFlag
    fun setCompressFlag(flag: Boolean) { compressFlag = flag }

    /** Short side of the video in pixels. */
    fun getVideoSize(): Int = videoSize
    fun setSaveSize(size: Int) { videoSize = size }

    fun getBitrate(): Int = bitrate
    fun setSaveQuality(bitrate: Int) { this.bitrate = bitrate }

    fun setSaveLimit(limit: Int) { saveLimit = limit }
    fun setSaveFlag(flag: Int) { saveFlag = flag }
}
