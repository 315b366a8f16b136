package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.player.CompressSelectPlayer

/**
 * State of the cutter's, divider's, GIF and compress screens that outlives a configuration change: the
 * selected range and play position, the divide choices, the GIF tip and the player itself.
 */
class CompressViewModel : ViewModel() {
    val currentTime = MutableLiveData(0L)
    val playTime = MutableLiveData(0L)
    val startTime = MutableLiveData(0L)
    val endTime = MutableLiveData(0L)
    val videoDuration = MutableLiveData(0L)
    val progress = MutableLiveData(-1L)
    val restored = MutableLiveData(false)
    val tipText = MutableLiveData("")

    /** Divide by count (1) or by size (2), the chosen values and the seek bar positions of each mode. */
    val divideMode = MutableLiveData(1)
    val divideNumSelect = MutableLiveData(0)
    val divideNumProgress = MutableLiveData(0)
    val divideSizeSelect = MutableLiveData(1)
    val divideSizeCount = MutableLiveData(0)
    val divideSizeProgress = MutableLiveData(0)

    private val player = CompressSelectPlayer()
    private var orientationLocked = false
    private var reusePending = false
    private var processing = false

    fun getPlayer(): CompressSelectPlayer = player

    fun setOrientationLocked(locked: Boolean) { orientationLocked = locked }

    fun isReusePending(): Boolean = reusePending
    fun setReusePending(pending: Boolean) { reusePending = pending }

    fun setProcessing(busy: Boolean) { processing = busy }

    /** A screen recreated while a save was running or the orientation was locked for it has nothing left to show. */
    fun shouldFinish(): Boolean = processing || orientationLocked

    override fun onCleared() {
        player.reset()
    }
}
