/*
 * Lets the user pick a time range of a video, optionally a crop area, and export that part as a
 * GIF. onCreate reads the video path from the launching intent, reads the duration with
 * MediaMetadataRetriever to set the start and end times inherited from CutFragment, and blurs the
 * first frame in the background. onViewCreated connects the binding's views to the base-class
 * fields and the player controller. The export button checks memory, then runs GifExporter in
 * GlobalScope. Its callbacks show a loading dialog and, on success, set the activity result and
 * finish it; task holds the running export so later lifecycle events can cancel it.
 */
package com.ralsalia.videocut.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.color.GifExtractor
import app.cut.dialog.CutLoadingDialogFragment
import app.gif.GifExporter
import com.tclhz.gallery.R
import app.resources.StoragePaths
import app.util.BitmapLoader
import app.util.CutConfig
import app.util.FileUtil
import app.util.MainHandler
import app.util.SdkVersion
import app.util.SpannableUtil
import app.util.ToastUtil
import app.util.VideoCompressor
import callback.LoadCallback
import com.ralsalia.videocut.view.GifCutSurfaceView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.min
import videocut.binding.FragmentGifBinding

class GifFragment : CutFragment(), View.OnClickListener {

    /**
     * Created on the first onStart callback and reused for later exports; it is dismissed on
     * success, error, cancel and in onDestroy.
     */
    private var loadingDialog: CutLoadingDialogFragment? = null
    private lateinit var mBinding: FragmentGifBinding
    private var file: File? = null
    /**
     * A level from CutConfig.toFileSizeLevel rather than a byte count; onClick uses it in the
     * memory estimate before an export.
     */
    private var fileSize: Int = 0
    private var uri: Uri? = null
    /**
     * Set from the return of exportGif; cancel(false) is called on it from the dialog,
     * onPlaybackReleased and onResume.
     */
    private var task: GifExtractor? = null
    /**
     * Written by the background coroutine in initBackground; initViews shows it if it is already
     * there, otherwise updateBitmapOnUi shows it later.
     */
    private var bitmap: Bitmap? = null
    private var isReady: Boolean = false
    private val maxDurationTip by lazy {
        requireActivity().getString(R.string.video_cut_gif_max_duration_tip)
    }
    /**
     * Stays 10 unless the video is shorter than 10 seconds, in which case loadVideoMetadata lowers
     * it to the video length.
     */
    private var maxDurationSeconds: Float = 10f

    companion object {
    }

    override val isKeep: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "video_path" extra comes first; without it, FileUtil derives a path or name from the
        // intent URI.
        currentVideoPath = requireActivity().intent.getStringExtra("video_path") ?: ""
        uri = requireActivity().intent.data

        if (currentVideoPath == "" && uri != null) {
            currentVideoPath = FileUtil.getDisplayNameOrUri(requireActivity(), uri!!) ?: ""
        }
        // Returning here skips creating file, the background blur and the metadata load, so
        // totalDuration and the selection stay at their inherited values.
        if (currentVideoPath == "") {
            activity?.onBackPressed()
            return
        }
        // Kept so that onResume can detect a source file deleted while the page was paused.
        file = File(currentVideoPath!!)
        initFocusObserver()
        initBackground()
        loadVideoMetadata(currentVideoPath!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentGifBinding.inflate(inflater, container, false)
        mBinding.setClickListener(this)
        mBinding.lifecycleOwner = viewLifecycleOwner
        mBinding.setViewModel(editViewModel)
        return mBinding.root
    }

    override fun onAudioFocusLost() {
        stopPlaybackUi()
    }

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Ignore clicks that come too quickly after the previous one
        if (now - pausedTime < 500L) return
        // pausedTime is shared by every button, so one 500 ms window covers them all.
        pausedTime = now
        when (v) {
            mBinding.secondImageView -> {
                val surface = surfaceView
                if (surface is GifCutSurfaceView) {
                    surface.toggleCrop()

                    // The tint shows whether cropping is now on, blue when enabled and white when
                    // disabled.
                    val isVertical2 = surface.isCropEnabled()
                    val resId = if (isVertical2) R.color.main_blue_color else R.color.white
                    mBinding.secondImageView.imageTintList =
                        resources.getColorStateList(resId, null)
                }
            }

            mBinding.thirdImageView -> {
                stopPlaybackUi()
                // The estimate is fileSize*10 divided by whole seconds of video; e.g. level 3 with
                // 4500 ms gives 30/4 = 7. Videos under one second divide by 1 instead of 0. A true
                // result stops the export.
                if (handleTrimMemory((fileSize * 10) / (totalDuration / 1000).toInt().coerceAtLeast(1))) {
                    return
                }
                createGif()
            }

            surfaceView -> {
                stopPlaybackUi()
            }

            mBinding.keepScreenOnImageView -> {
                if (!playerController.isPlaying()) {
                    startPlayback()
                }
            }

            mBinding.firstImageView -> {
                activity?.onBackPressed()
            }
        }
    }

    private fun createGif() {
        lockOrientation()
        // Copies the crop area as floats; the list stays empty when the surface is not a
        // GifCutSurfaceView.
        val outList = ArrayList<Float>()
        surfaceView.let { it ->
            if (it is GifCutSurfaceView) {
                it.getClipArea().forEach {
                    outList.add(it)
                }
            }
        }
        // The export runs in GlobalScope, so it is not tied to this fragment's lifecycle. It is
        // stopped only through task?.cancel(false): from the dialog, from onPlaybackReleased, or from
        // onResume when the source file is gone.
        GlobalScope.launch {
            try {
                // Exports the range mStartTime..endTime in milliseconds, using the crop values in
                // outList.
                task =
                    GifExporter.instance.exportGif(
                        requireContext(),
                        currentVideoPath,
                        mStartTime,
                        endTime,
                        outList,
                        object : LoadCallback {
                            override fun onStart(gifPath: String) {
                                Log.i("GifFragment", "[GifExtractor.onStart]")
                                // The dialog and its cancel hook are built once; a second export
                                // shows the same instance again.
                                if (loadingDialog == null) {
                                    loadingDialog = CutLoadingDialogFragment()
                                    loadingDialog?.setTitleResId(R.string.video_cut_gif_save_dialog_title)
                                    loadingDialog?.setCancelCallback {
                                        Log.i("GifFragment", "setOnCancelListener cancel")
                                        task?.cancel(false)
                                    }
                                }
                                loadingDialog?.show(parentFragmentManager, "LoadingProgress")
                            }

                            override fun onProgress(
                                gifPath: String,
                                progress: Float
                            ) {
                            }

                            // Order matters here: clear the processing flag, show the toast, scan
                            // the file into the media store, set the result, and only then dismiss
                            // and finish.
                            override fun onSuccess(gifPath: String) {
                                Log.i("GifFragment", "[GifExtractor.onSuccess] gifPath=$gifPath")
                                editViewModel.setProcessing(false)
                                val activity = activity
                                activity?.runOnUiThread {
                                    val gifSaveTip = getString(R.string.video_cut_gif_saved)
                                    // Only a translation that contains the placeholder gets the
                                    // base directory name formatted in; otherwise the raw string
                                    // is shown.
                                    if (gifSaveTip.contains("%1\$s")) {
                                        val formatted = getString(
                                            R.string.video_cut_gif_saved,
                                            StoragePaths.getBaseDirName()
                                        )
                                        ToastUtil.showToast(formatted, Toast.LENGTH_LONG)
                                    } else {
                                        ToastUtil.showToast(gifSaveTip, Toast.LENGTH_LONG)
                                    }
                                }
                                VideoCompressor.scanMedia(gifPath)
                                // The caller gets RESULT_OK with the media URI and the GIF path
                                // under the same "video_path" key this page reads.
                                this@GifFragment.activity?.let { activity ->
                                    val mediaUri = FileUtil.getMediaUriFromPath(gifPath, true)
                                    val intent = Intent().apply {
                                        data = mediaUri
                                        putExtra("video_path", gifPath)
                                    }
                                    activity.setResult(Activity.RESULT_OK, intent)
                                }
                                loadingDialog?.dismissSafely()
                                exitPage()
                            }

                            // Unlocking orientation here, and in onCancel, lets the user rotate
                            // again and retry after a failed export.
                            override fun onError(gifPath: String, error: Throwable) {
                                Log.e("GifFragment", "[GifExtractor.onFailed]", error)
                                loadingDialog?.dismissSafely()
                                MainHandler.post {
                                    ToastUtil.showResToast(R.string.video_cut_gif_failed)
                                }
                                unlockOrientation()
                            }

                            override fun onCancel() {
                                Log.w("GifFragment", "[GifExtractor.onCanceled]")
                                loadingDialog?.dismissSafely()
                                unlockOrientation()
                            }
                        })
            } catch (ex: Exception) {
                Log.e("GifFragment", "ex-->" + ex)
                MainHandler.post {
                    ToastUtil.showResToast(R.string.video_cut_gif_failed)
                }
                unlockOrientation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismissSafely()
        // Clears the duration that loadVideoMetadata stored in the shared CutConfig.
        CutConfig.setVideoDuration(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindMoveListener()
        // Runs again now that mBinding exists, so gifTip shows the current selection.
        onSelectionCommitted()
    }

    /**
     * Stopping playback also stops any export in progress.
     */
    override fun onPlaybackReleased() {
        Log.i("GifFragment", "stopDealingVideo cancel")
        task?.cancel(false)
    }

    override fun onResume() {
        super.onResume()
        if (currentVideoPath == null) {
            Log.e("CutEditActivity", "also no data")
            exitPage()
        }
        // isReady turns true one second after each resume.
        MainHandler.postDelayed({
            isReady = true
        }, 1000)

        // Exits if the source video was removed while the page was in the background.
        if (file?.exists() == false) {
            Log.e("GifFragment", "onResume cancel")
            task?.cancel(false)
            exitPage()
        }
    }

    override fun onStart() {
        super.onStart()
        // Loads the same path again each time the fragment starts, with false as the third
        // argument; initViews passes true.
        playerController.setData(currentVideoPath, context, false)
    }

    override fun onStop() {
        super.onStop()
        // The position is saved before reset so that playback can resume where it stopped.
        playerController.savePosition()
        playerController.reset()
    }

    private fun initViews() {
        cutSelectDuration = mBinding.cutSelectDuration
        compressEditLeftMoveView = mBinding.compressEditLeftMove
        compressEditRightMoveView = mBinding.compressEditRightMove
        cutBitmapClipLayout = mBinding.cutBitmapClipLayout
        playOrPause = mBinding.keepScreenOnImageView
        progressView = mBinding.clipPlayProgress
        playerController.setMuteOnPrepared(true)
        playerController.setAspectRatioLayout(mBinding.playerViewLayout)
        surfaceView?.setOnClickListener(null)
        // Each new view gets a fresh GifCutSurfaceView; the old surface's listener is cleared
        // first.
        surfaceView = GifCutSurfaceView(requireActivity(), null, 0)
        surfaceView!!.setOnClickListener(this)
        playerController.setSurfaceView(surfaceView!!)
        playerController.setDuration(totalDuration)
        // After recreation the saved play time is restored; otherwise -1 is passed, and the
        // initial time shown is mStartTime.
        val expectedPlayTime = if (isRecreated) editViewModel.playTime.value!! else -1L
        playerController.setStartAndSeek(mStartTime, expectedPlayTime)
        refreshClipView()
        val initialPlayTime = if (isRecreated) editViewModel.playTime.value!! else mStartTime
        updateCurrentTime(initialPlayTime)
        playerController.setData(currentVideoPath, activity, true)
        bitmap?.let {
            mBinding.blurredView.setImageBitmap(it)
        }
        // On Android Q and later, system gestures are kept out of a rect from the layout's left
        // edge to its width and bottom, so swipes there reach the layout.
        mBinding.cutGitLayout.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (SdkVersion.isAtLeastQ()) {
                val drawingRect = Rect(0, 0, mBinding.cutGitLayout.width, mBinding.cutGitLayout.bottom)
                val exclusions = mutableListOf<Rect>()
                exclusions.add(drawingRect)
                mBinding.cutGitLayout.systemGestureExclusionRects = exclusions
            }
        }
    }

    private fun loadVideoMetadata(path: String) {
        // The retriever is released in finally whether or not metadata was read.
        val metadataRetriever = MediaMetadataRetriever().apply {
            try {
                setDataSource(path)
                val duration = extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )?.toLong()

                currentVideoPath = path
                duration?.let { du ->
                    totalDuration = du
                    CutConfig.setVideoDuration(totalDuration)
                    // After recreation the selection comes back from the view model; otherwise it
                    // starts at 0.
                    mStartTime = if (isRecreated) editViewModel.startTime.value!! else 0
                    // Default end is start + 10 s clamped to the duration; e.g. a 6500 ms video
                    // gives endTime 6500.
                    endTime =
                        if (isRecreated) editViewModel.endTime.value!! else min(
                            mStartTime + 10000L,
                            du
                        )
                    // A saved end of 0 falls back to the same default.
                    if (endTime == 0L)
                        endTime = min(mStartTime + 10000L, du)
                    if (10000L > totalDuration) {
                        // Tenths of a second, truncated: 6543 ms gives 6543/100 = 65, then 6.5.
                        maxDurationSeconds = (totalDuration / 100 / 10f)
                    }
                    editViewModel.videoDuration.value = totalDuration
                    editViewModel.startTime.value = mStartTime
                    editViewModel.endTime.value = endTime
                    val file = File(path)
                    if (file.exists()) {
                        // fileSize stays 0 if the path does not exist as a file.
                        fileSize = CutConfig.toFileSizeLevel(file.length())
                    }
                    onSelectionCommitted()
                }
            } catch (ex: Exception) {
                Log.e("GifFragment", "initDataFromOut ex-->" + ex)
            } finally {
                release()
            }
        }
    }

    private fun initBackground() {
        GlobalScope.launch {
            try {
                val context = context
                // Uses the frame at 0 ms; a null frame ends the job, and any exception is
                // swallowed so the background stays empty.
                val firstFrame =
                    CutConfig.getFrameBitmap(0L, currentVideoPath, true) ?: return@launch
                // Blur radius 20; the result is kept in bitmap so that initViews can reuse it.
                bitmap = BitmapLoader.blur(context, firstFrame, 20f)
                updateBitmapOnUi()
            } catch (_: Exception) {
            }
        }
    }

    private fun updateBitmapOnUi() {
        MainHandler.post {
            mBinding.blurredView.setImageBitmap(bitmap)
        }
    }

    private fun refreshClipView() {
        mBinding.cutBitmapClipLayout.resetData(mStartTime, endTime, totalDuration)
        mBinding.compressEditItemView.loadVideo(currentVideoPath!!, totalDuration)
    }

    /**
     * The selection is capped at 10000 ms and turned into seconds with one decimal; e.g. 7380 ms
     * gives 73, then 7.3. That value and maxDurationSeconds fill maxDurationTip.
     */
    override fun onSelectionCommitted() {
        editViewModel.tipText.value = let {
            val gifCutDuration = min(10000L, endTime - mStartTime)
            val currentSeconds = (gifCutDuration / 100L) / 10f
            String.format(maxDurationTip, maxDurationSeconds, currentSeconds)
        }
        // The same two numbers are highlighted in the on-screen tip.
        mBinding.gifTip.text = SpannableUtil.buildDoubleHighlightedText(
            maxDurationSeconds,
            (min(10000L, endTime - mStartTime) / 100L) / 10f,
            R.string.video_cut_gif_max_duration_tip,
            resources
        )

    }

    /**
     * Finishes the activity first, then resets the player.
     */
    fun exitPage() {
        activity?.finish()
        playerController.reset()
    }

}
