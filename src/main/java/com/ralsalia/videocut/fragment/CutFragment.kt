/*
 * Base fragment for trimming a video: it keeps a start/end selection over a clip of totalDuration,
 * drives the player and a polling progress loop, and places a label showing the time being edited.
 * Drag callbacks from CutBitmapParentLayout, wired in bindMoveListener, change mStartTime and
 * endTime. They push the bounds and the current time into editViewModel, then call
 * updateSelectDuration to clamp the selection and move the label. startPlayback starts the player
 * and posts a runnable built by scheduleUpdate that re-posts itself every 30 ms, and
 * stopPlaybackUi pauses and removes it. The lateinit views must be assigned before
 * bindMoveListener or updateSelectDuration run, and subclasses react through the empty open hooks.
 */
package com.ralsalia.videocut.fragment

import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralsalia.videocut.bean.VideoImageBean
import com.ralsalia.videocut.observer.AudioFocusChangeObserver
import com.ralsalia.videocut.view.CutBitmapParentLayout
import com.ralsalia.videocut.view.ImageViewWithKeepScreenOn
import app.cut.dialog.LowMemoryDialogFragment
import listener.CutMoveListener
import app.player.CompressSelectPlayer
import app.util.DeviceInfoUtil
import app.util.FileUtil
import app.util.MainHandler
import app.util.ResourceUtil
import app.util.ViewDimens
import viewmodel.CompressViewModel
import viewmodel.DivideViewModel

/**
 * Base fragment for the video cut screens: holds the trimmed selection,
 * drives the playback progress and keeps the selected-duration label in sync.
 */
open class CutFragment : Fragment() {
    /**
     * Starts at -1 so that the first updateCurrentTime call is not dropped as a repeat, unless
     * that call itself passes -1.
     */
    private var lastReportedTime = -1L
    /**
     * Set only in onCreate, from the flag that onSaveInstanceState writes.
     */
    var isRecreated: Boolean = false
        private set

    lateinit var cutBitmapClipLayout: CutBitmapParentLayout
    lateinit var compressEditLeftMoveView: ImageView
    lateinit var compressEditRightMoveView: ImageView
    lateinit var progressView: View
    lateinit var currentVideoPath: String

    open fun initFocusObserver() {
        var isPausedByFocus = false
        // The observer routes the permanent loss, the transient loss and the can-duck loss all to
        // onAudioFocusLost, so ducking is handled like any other loss.
        focusObserver = AudioFocusChangeObserver(activity) { focusChange: Int ->
            Log.i("ParentFragment", "obe focusChange=====$focusChange")
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS
            ) {
                onAudioFocusLost()
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (isPausedByFocus) {
                    // Playback is not resumed on focus gain.
                }
            }
        }
    }

    /**
     * The polling loop reports the position every 30 ms, so a paused player would repeat the same
     * value; only a changed value reaches the view model.
     */
    open fun updateCurrentTime(t: Long) {
        if (lastReportedTime == t) {
            return
        }
        lastReportedTime = t
        editViewModel.currentTime.setValue(lastReportedTime)
    }

    /**
     * Publishes both bounds together; the start and end drag callbacks call this after storing
     * their handle's new value.
     */
    fun syncTimeData() {
        editViewModel.startTime.setValue(mStartTime)
        editViewModel.endTime.setValue(endTime)
    }

    private val reversePortraitOrientation: Int
        get() {
            // With no attached context, falls back to plain portrait. Only large screens lock to
            // true reverse portrait.
            val context = context ?: return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return if (ResourceUtil.isLargeScreen(context))
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

    fun lockOrientation() {
        // The lock flag goes to the view model before the activity check, so the flag is recorded
        // even when the fragment is detached.
        editViewModel.setOrientationLocked(true)
        val activity = activity ?: return
        activity.requestedOrientation = computeOrientation()
    }

    fun unlockOrientation() {
        editViewModel.setOrientationLocked(false)
        // The flag is cleared at once, but the orientation is released 200 ms later. The activity
        // is looked up again when the delay ends because the fragment may have detached by then.
        MainHandler.postDelayed(
            {
                val activity = this@CutFragment.activity ?: return@postDelayed
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            },
            200,
        )
    }

    fun startPlayback() {
        playOrPause.visibility = View.GONE
        playerController.start()
        focusObserver?.requestFocus()
        // The runnable is built once, with the isKeep value at that moment; later calls reuse it
        // and post it again at once.
        if (mProgressRunnable == null) {
            scheduleUpdate(isKeep)
        }
        val runnable = mProgressRunnable ?: return
        MainHandler.post(runnable)
    }

    /**
     * Maps the current display rotation to the orientation to lock;
     * unspecified when no activity is attached.
     */
    private fun computeOrientation(): Int {
        val activity = this.activity ?: return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        val display = (requireActivity().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val rotation = display.rotation
        return when (rotation) {
            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // An upside-down display locks to reverse portrait only on large screens and to
            // portrait elsewhere.
            Surface.ROTATION_180 -> reversePortraitOrientation
            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    open fun stopPlaybackUi() {
        focusObserver?.abandonFocus()
        // The progress callback is removed only inside this branch, that is, only when the player
        // reported that it was playing.
        if (playerController.isPlaying()) {
            playerController.pause()
            val runnable = mProgressRunnable ?: return
            MainHandler.removeCallbacks(runnable)
        }
        // The guard is needed because onPause can call this before a subclass has assigned the
        // play button.
        if (this::playOrPause.isInitialized) {
            playOrPause.visibility = View.VISIBLE
        }
    }

    /**
     * When false, the progress loop stops at the end of the selection; when true, it seeks back to
     * mStartTime and keeps going.
     */
    open val isKeep: Boolean
        get() = false

    open fun onAudioFocusLost() {}

    /**
     * Both view models are scoped to this fragment through ViewModelProvider(this), not to the
     * activity.
     */
    val editViewModel: CompressViewModel by lazy {
        ViewModelProvider(this).get(CompressViewModel::class.java)
    }

    val cutViewModel: DivideViewModel by lazy {
        ViewModelProvider(this).get(DivideViewModel::class.java)
    }

    /**
     * The player is taken from editViewModel, so it is owned by that view model rather than by
     * this fragment's views.
     */
    val playerController: CompressSelectPlayer by lazy {
        editViewModel.getPlayer()
    }

    lateinit var cutSelectDuration: TextView
    var mStartTime = 0L
    var endTime = 0L
    var totalDuration = 0L
    /**
     * Wall-clock time of the last throttled seek. All three drag callbacks share it, so together
     * they seek at most about once per 150 ms.
     */
    var mLastTime = 0L
    var pausedTime = 0L
    var mLastPosition = 0L

    open fun bindMoveListener() {
        // Seeds the layout's play time from the view model, or 0 when no current time has been
        // published.
        cutBitmapClipLayout.mCurrentPlayTime = editViewModel.currentTime.value ?: 0L
        cutBitmapClipLayout.setMoveLister(object : CutMoveListener {
            // Example: with events at wall-clock times T, T+100 and T+200, and the last seek
            // before T-150, seeks happen at T and T+200. The label is updated on every event,
            // while the current time changes only when a seek happens.
            override fun onProgressMove(time: Long) {
                stopPlaybackUi()
                val now = System.currentTimeMillis()
                if (now - mLastTime > 150) {
                    mLastTime = now
                    playerController.seekTo(time)
                    updateCurrentTime(time)
                }
                updateSelectDuration(true, false, true)
            }

            override fun onStartMove(time: Long, isEnd: Boolean) {
                stopPlaybackUi()
                // The new start reaches the player before the throttled seek, even when the seek
                // itself is skipped.
                playerController.setStartAndSeek(time, -1L)
                val now = System.currentTimeMillis()
                if (now - mLastTime > 150) {
                    mLastTime = now
                    playerController.seekTo(time)
                }
                mStartTime = time
                if (this@CutFragment::currentVideoImageBean.isInitialized) {
                    // The bean stores Int values, so the Long time is narrowed with toInt.
                    currentVideoImageBean.compressStartTime = mStartTime.toInt()
                }
                syncTimeData()
                updateCurrentTime(mStartTime)
                // The label is placed before the subclass hooks run; onTrimFinished runs before
                // onSelectionCommitted.
                updateSelectDuration(true, isEnd, false)
                onTrimFinished()
                onSelectionCommitted()
            }

            override fun onEndMove(time: Long, isEnd: Boolean) {
                stopPlaybackUi()
                playerController.setSeekPosition(time)
                val now = System.currentTimeMillis()
                if (now - mLastTime > 150) {
                    mLastTime = now
                    // After the end handle moves, preview restarts from the selection start, not
                    // from the new end, and the current time is reported as mStartTime.
                    playerController.seekTo(mStartTime)
                }
                endTime = time
                if (this@CutFragment::currentVideoImageBean.isInitialized) {
                    currentVideoImageBean.compressEndTime = endTime.toInt()
                }
                syncTimeData()
                updateCurrentTime(mStartTime)
                updateSelectDuration(true, isEnd, false)
                onTrimFinished()
                onSelectionCommitted()
            }

            override fun onMoveFinished(isRightMove: Boolean, isProgressMove: Boolean) {
                // With isPre false, the label is shown and then hidden 200 ms later.
                updateSelectDuration(false, isRightMove, isProgressMove)
            }
        })
    }

    open fun updateSelectDuration(isPre: Boolean = true, isRightMove: Boolean, isProgressMove: Boolean = false) {
        // The end is capped at totalDuration before clamping, so clampSelection sees an end that
        // is within the clip.
        if (endTime > totalDuration) {
            endTime = totalDuration
        }
        Log.i("ParentFragment", "updateSelectDuration mStartTime=$mStartTime mEnd=$endTime,isRightMove=$isRightMove")
        // A progress scrub leaves the bounds alone, so clamping is skipped for it.
        if (!isProgressMove) {
            clampSelection()
        }

        // A right-handle move shows the end, a scrub shows lastReportedTime, and anything else
        // shows the start. Because clamping ran first, the label shows the clamped values.
        cutSelectDuration.text = if (isRightMove) {
            DeviceInfoUtil.formatTime(endTime.toInt())
        } else if (isProgressMove) {
            DeviceInfoUtil.formatTime(lastReportedTime.toInt())
        } else {
            DeviceInfoUtil.formatTime(mStartTime.toInt())
        }

        // The label follows the moved handle. On the right it is shifted left by a fixed offset
        // but never below 0, and on the left or for progress it is capped so it stays inside the
        // layout width minus an offset.
        val x = if (isRightMove) {
            Math.max(0f, compressEditRightMoveView.translationX - ViewDimens.currentSelectTimeRightTran)
        } else if (!isProgressMove) {
            Math.min(compressEditLeftMoveView.translationX, cutBitmapClipLayout.width.toFloat() - ViewDimens.currentSelectTimeLeftTran)
        } else {
            Math.min(progressView.translationX, cutBitmapClipLayout.width.toFloat() - ViewDimens.currentSelectTimeLeftTran)
        }
        cutSelectDuration.translationX = x

        if (cutSelectDuration.visibility != View.VISIBLE) {
            cutSelectDuration.visibility = View.VISIBLE
        }
        if (!isPre) {
            // The view is captured directly, so the label hides even if a later drag has shown it
            // again within the 200 ms.
            MainHandler.postDelayed({ cutSelectDuration.visibility = View.INVISIBLE }, 200)
        }
    }

    /**
     * Keeps the selection within the layout's min/max duration and the total
     * duration; a selection of just over one second is snapped to exactly 1000 ms.
     */
    private fun clampSelection() {
        val duration = endTime - mStartTime
        // Example: with max 60000, start 10000 and end 80000, the end becomes 70000. If
        // totalDuration is 65000, the end becomes 65000 and the start moves back to 5000.
        if (duration > cutBitmapClipLayout.mMaxDuration) {
            endTime = mStartTime + cutBitmapClipLayout.mMaxDuration
            if (endTime > totalDuration) {
                endTime = totalDuration
                mStartTime = totalDuration - cutBitmapClipLayout.mMaxDuration
            }
        } else if (duration < cutBitmapClipLayout.mMinDuration) {
            endTime = mStartTime + cutBitmapClipLayout.mMinDuration
            if (endTime > totalDuration) {
                endTime = totalDuration
                mStartTime = totalDuration - cutBitmapClipLayout.mMinDuration
            }
        } else if (mStartTime != 0L) {
            // Integer division drops the last two digits first. For a span of 1050: 1050/100 = 10,
            // and 10/10f = 1.0, so the start becomes end-1000. A span of 1100 gives 1.1 and is
            // left alone, so any span from 1000 to 1099 snaps. A selection starting at 0 is never
            // snapped.
            if ((endTime - mStartTime) / 100 / 10.0f == 1.0f) {
                mStartTime = endTime - 1000
            }
        }
    }

    open fun onTrimFinished() {}
    open fun onSelectionCommitted() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refreshes the shared handle widths each time the view is created, before
        // updateSelectDuration uses the offsets.
        ViewDimens.refreshMoveViewWidths()
    }

    lateinit var playOrPause: ImageViewWithKeepScreenOn
    lateinit var currentVideoImageBean: VideoImageBean
    private var mProgressRunnable: Runnable? = null
    open var focusObserver: AudioFocusChangeObserver? = null

    var surfaceView: SurfaceView? = null
    private var mAlreadyRestore = false
    private var lowMemoryDialog: LowMemoryDialogFragment? = null

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // The release hook runs only when the view model reports a pending reuse.
        if (editViewModel.isReusePending()) {
            onPlaybackReleased()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (editViewModel.isReusePending()) {
            editViewModel.setReusePending(true)
            onPlaybackReleased()
        }
    }

    open fun onPlaybackReleased() {}

    override fun onPause() {
        super.onPause()
        // Pausing here also stops the progress loop, so playback does not continue while the
        // fragment is paused.
        stopPlaybackUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing is only requested; the rest of onCreate still runs.
        if (editViewModel.shouldFinish()) {
            activity?.finish()
        }
        // A saved bundle without the flag counts as a fresh start.
        isRecreated = savedInstanceState != null && savedInstanceState.getBoolean("is_recreated", false)
        // Restoration counts as done only for a recreated fragment whose view model has restored
        // set to true.
        mAlreadyRestore = isRecreated && editViewModel.restored.value == true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_recreated", true)
    }

    open fun handleTrimMemory(level: Int): Boolean {
        // Returns false without a dialog when FileUtil.hasEnoughStorage(level) is false. Otherwise
        // one dialog instance is reused and shown only if it is not already added.
        if (!FileUtil.hasEnoughStorage(level)) {
            return false
        }
        if (lowMemoryDialog == null) {
            lowMemoryDialog = LowMemoryDialogFragment()
        }
        if (lowMemoryDialog?.isAdded != true) {
            lowMemoryDialog?.show(parentFragmentManager, "LowMemoryDialog")
        }
        return true
    }

    open fun scheduleUpdate(isEndCancel: Boolean) {
        // Only builds the runnable; startPlayback posts it. Example: with start 2000, end 5000 and
        // position 5010, it seeks to 2000 and reports 2000 with isEnd true. In keep mode it then
        // re-posts itself.
        mProgressRunnable = Runnable {
            val currentTime = playerController.getCurrentPosition()
            var currentTime2 = currentTime
            var isEnd = true
            if (currentTime >= endTime) {
                if (!isEndCancel) {
                    stopPlaybackUi()
                }
                currentTime2 = mStartTime
                playerController.seekTo(mStartTime)
                if (isEndCancel) {
                    // The runnable re-posts itself by reading the field, so it returns before
                    // reporting the time if the field is null.
                    val runnable = mProgressRunnable ?: return@Runnable
                    MainHandler.postDelayed(runnable, 30)
                }
            } else if (playerController.isPlaying()) {
                val runnable = mProgressRunnable ?: return@Runnable
                MainHandler.postDelayed(runnable, 30)
                isEnd = false
            } else if (endTime - currentTime < 100 || playOrPause.visibility != View.VISIBLE) {
                val activity = this@CutFragment.activity
                if (activity == null || requireActivity().isFinishing) {
                    return@Runnable
                }
                if (!isEndCancel) {
                    stopPlaybackUi()
                }
                currentTime2 = mStartTime
                playerController.seekTo(mStartTime)
                if (isEndCancel) {
                    // In keep mode the player is restarted here, because in this branch it had
                    // already stopped.
                    playerController.start()
                    val runnable = mProgressRunnable ?: return@Runnable
                    MainHandler.postDelayed(runnable, 30)
                }
            } else {
                // A player paused mid-selection ends the loop here without re-posting; the
                // position is still reported once.
                isEnd = false
            }
            updateCurrentTime(currentTime2)
            // Every branch that reaches this point updates both the published time and the
            // layout's progress line with the same value.
            cutBitmapClipLayout.updateProgressLine(isEnd, currentTime2)
            Log.i("ParentFragment", "isEnd=" + isEnd + " isP=" + playerController.isPlaying() + " currentTime=" + currentTime2)
        }
    }

    companion object
}
