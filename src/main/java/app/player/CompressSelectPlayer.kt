/*
 * Wraps one media player, either an IjkMediaPlayer or an AndroidMediaPlayer depending on
 * useSoftCode, and shows its video in a SurfaceView centered inside an AspectRatioFrameLayout.
 * Callers set the layout, surface, duration, start and seek positions, mute flag and info
 * listener, then call setData. setData releases any earlier player, builds a new one, binds its
 * listeners, attaches the surface if it is already valid, and prepares asynchronously. When
 * preparation finishes, playback seeks to a saved resume position or to the start position. The
 * first start call after that applies any pending seek once.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import app.resources.StringIds
import app.util.ToastUtil
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import tv.danmaku.ijk.media.player.AbstractMediaPlayer
import tv.danmaku.ijk.media.player.AndroidMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class CompressSelectPlayer {
    companion object {
        private const val TAG = "CompressSelectPlayer"
    }
    
    /**
     * Replaced on every setData call; most public methods check isInitialized and return early if
     * no player has been built yet.
     */
    private lateinit var player: AbstractMediaPlayer

    private var useSoftCode = false
    private var seekPosition = 0L
    private var startPosition = 0L
    private var duration = 0L
    /**
     * Applied by start only when greater than zero, then set to -1 so later starts do not seek
     * again.
     */
    private var pendingSeek = 0L

    private var surfaceView: SurfaceView? = null
    private var aspectRatioLayout: AspectRatioFrameLayout? = null
    private var videoAspectRatio = 0f
    private var hasSurface = false
    private var dataUrl: String? = null

    private var context: Context? = null
    private var muteOnPrepared = false
    private var infoListener: ((Int, Int) -> Unit)? = null
    /**
     * -1 means no position has been saved.
     */
    private var resumePosition = -1L

    /**
     * Attaches and detaches the display as the surface is created and destroyed, so a player built
     * before the surface exists still gets one later.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            player.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            player.setDisplay(null)
        }
    }

    private fun centerSurface() {
        // The cast relies on the view having FrameLayout params, which it gets after being added
        // to the FrameLayout-based aspect ratio layout. Reassigning the params makes the new
        // gravity take effect.
        val layoutParams = surfaceView!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        surfaceView!!.layoutParams = layoutParams
    }

    private fun bindListeners() {
        if (!this::player.isInitialized) {
            return
        }
        player.apply {
            setOnPreparedListener {
                Log.i(TAG, "setOnPreparedListener mCurrentTime=$resumePosition")
                // For example, savePosition stored 5000, so this seeks to 5000 and clears the
                // value, and the next prepare falls back to startPosition.
                player.seekTo(if (resumePosition == -1L) startPosition else resumePosition)
                resumePosition = -1L
                // The software player is set with start-on-prepared 0, and this pause keeps it
                // held after preparation until start is called.
                if (useSoftCode) {
                    player.pause()
                }
                if (muteOnPrepared) {
                    setMuted(true)
                }
            }
            setOnCompletionListener {
                Log.i(TAG, "setOnCompletionListener")
            }
            setOnVideoSizeChangedListener { mp, width, height, sarNum, sarDen ->
                val w = player.getVideoWidth()
                val h = player.getVideoHeight()
                // Skips a zero dimension, which would otherwise give an infinite or NaN ratio.
                if (w != 0 && h != 0) {
                    videoAspectRatio = w.toFloat() / h
                    aspectRatioLayout?.setAspectRatio(videoAspectRatio)
                }
                Log.i(TAG, "setOnVideoSizeChangedListener width=$w,height=$h,suW=${surfaceView?.width},suH=${surfaceView?.height}")
            }
            setOnInfoListener { mp, what, extra ->
                Log.e(TAG, "setOnInfoListener what=$what,extra=$extra")
                infoListener?.invoke(what, extra)
                // Returning true marks the event as handled.
                true
            }
            setOnErrorListener { mp, frameworkError, implError ->
                ToastUtil.showResToast(StringIds.video_cut_playback_error)
                Log.e(TAG, "setOnErrorListener frameworkError=$frameworkError,implError=$implError")
                true
            }
        }
    }

    private fun createPlayer() {
        Log.i(TAG, "mIsUseSoftCode=$useSoftCode")
        if (useSoftCode) {
            player = IjkMediaPlayer()
            setPlayerOptions()
        } else {
            player = AndroidMediaPlayer()
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        bindListeners()
        // Attaches only a live, valid surface; otherwise surfaceCreated attaches it later.
        surfaceView?.holder?.takeIf { hasSurface && it.surface?.isValid == true }?.let { player.setDisplay(it) }
    }

    // Option categories: 1 = format, 2 = codec, 4 = player
    private fun setPlayerOptions() {
        val ijkPlayer = player as IjkMediaPlayer
        ijkPlayer.setOption(4, "mediacodec", 1)
        ijkPlayer.setOption(4, "opensles", 0)
        ijkPlayer.setOption(1, "http-detect-range-support", 0)
        ijkPlayer.setOption(2, "skip_loop_filter", 48)
        // 20 MiB, that is 20971520 bytes; probesize below is 10 KiB, or 10240 bytes.
        ijkPlayer.setOption(4, "max-buffer-size", 20L * 1024 * 1024)
        ijkPlayer.setOption(4, "max-fps", 30)
        ijkPlayer.setOption(1, "probesize", 10L * 1024)
        ijkPlayer.setOption(1, "analyzeduration", 1)
        ijkPlayer.setOption(4, "enable-accurate-seek", 1)
        ijkPlayer.setOption(1, "fflags", "fastseek")
        ijkPlayer.setOption(4, "start-on-prepared", 0)
    }

    fun start() {
        try {
            if (!this::player.isInitialized) {
                return
            }
            if (player.isPlaying()) {
                return
            }
            player.start()
            // For example, after setStartAndSeek(3000, -1), the first start seeks to 3000 and
            // later starts leave the position alone. Any exception thrown here is swallowed.
            if (pendingSeek > 0L) {
                player.seekTo(pendingSeek)
                pendingSeek = -1L
            }
        } catch (ignored: Exception) {
        }
    }

    fun setSeekPosition(position: Long) {
        // Only the upper bound is clamped, so while duration is still 0, any positive position
        // becomes 0.
        seekPosition = if (position > duration) duration else position
    }

    fun setStartAndSeek(start: Long, pending: Long) {
        startPosition = if (start < 0L) 0L else start
        // A pending value of -1 means "seek to the start". For example, start -200 gives
        // startPosition 0 and pendingSeek 0, which start then skips because it is not above zero.
        pendingSeek = if (pending == -1L) startPosition else pending
    }

    fun setSurfaceView(surfaceView: SurfaceView) {
        // Unhooks the previous view so its surface events no longer reach the player.
        this@CompressSelectPlayer.surfaceView?.holder?.removeCallback(surfaceCallback)
        hasSurface = true
        this@CompressSelectPlayer.surfaceView = surfaceView
        // Clears the layout so the new surface view is its only child.
        aspectRatioLayout?.removeAllViews()
        aspectRatioLayout?.addView(this@CompressSelectPlayer.surfaceView)
        centerSurface()
        this@CompressSelectPlayer.surfaceView!!.holder.addCallback(surfaceCallback)
    }

    fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    fun isPlaying(): Boolean {
        return this::player.isInitialized && player.isPlaying()
    }

    fun setMuted(isMuted: Boolean) {
        if (!this::player.isInitialized) {
            return
        }
        if (isMuted) {
            player.setVolume(0f, 0f)
        } else {
            player.setVolume(1f, 1f)
        }
    }

    fun pause() {
        if (!this::player.isInitialized) {
            return
        }
        if (player.isPlaying()) {
            player.pause()
        }
    }

    fun setData(url: String?, ctx: Context?, isRepeatData: Boolean) {
        if (TextUtils.isEmpty(url) || ctx == null) {
            return
        }
        dataUrl = url
        context = ctx
        if (!isRepeatData) {
            // The old player is paused, reset and released before createPlayer replaces it. When
            // isRepeatData is true, the old player is only released.
            reset()
        } else if (this::player.isInitialized) {
            player.release()
        }
        // Runs on both paths, so each setData call ends with a new player bound to the current
        // surface.
        createPlayer()
        try {
            player.setDataSource(ctx, Uri.parse(url))
        } catch (e: Exception) {
            Log.w(TAG, "setData error")
            // A failed data source leaves the new player created but never prepared.
            return
        }
        player.prepareAsync()
    }

    fun reset() {
        if (!this::player.isInitialized) {
            return
        }
        pause()
        player.reset()
        // The property still holds the released instance, so isInitialized stays true until
        // setData replaces it.
        player.release()
    }

    fun savePosition() {
        // A position of 0 is not saved, so an earlier saved value, or -1, is kept.
        if (this::player.isInitialized && player.getCurrentPosition() != 0L) {
            resumePosition = player.getCurrentPosition()
        }
    }

    fun seekTo(position: Long) {
        if (!this::player.isInitialized) {
            return
        }
        // Negative positions go to the start, positions past the end are clamped to the duration
        val targetPosition = if (position < 0L) {
            0L
        } else if (position > duration) {
            duration
        } else {
            position
        }
        // Also stored as pending, so a later start seeks here again when the target is above zero.
        pendingSeek = targetPosition
        try {
            player.seekTo(targetPosition)
        } catch (e: Exception) {
            Log.e(TAG, "ex = $e")
        }
    }

    fun setDuration(newDuration: Long) {
        // Bounds both seekTo and setSeekPosition.
        duration = newDuration
    }

    fun setMuteOnPrepared(mute: Boolean) {
        muteOnPrepared = mute
    }

    fun setInfoListener(listener: ((Int, Int) -> Unit)?) {
        infoListener = listener
    }

    fun setAspectRatioLayout(layout: AspectRatioFrameLayout) {
        aspectRatioLayout = layout
    }
}
