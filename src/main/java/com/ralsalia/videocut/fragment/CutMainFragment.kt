package com.ralsalia.videocut.fragment

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.resources.StoragePaths
import app.resources.StringIds
import app.util.FileUtil
import app.util.MainHandler
import app.util.ToastUtil
import app.util.VideoCompressor
import com.tclhz.gallery.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.VideoCutter
import videocut.binding.CutMainLayoutBinding

/**
 * The cutter's main screen (fragment_cut_main): picks a stretch of the video between the two handles and
 * saves it as a new video; its GIF and divide buttons open those screens in its place.
 */
class CutMainFragment : CutFragment(), View.OnClickListener {
    private lateinit var binding: CutMainLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = requireActivity().intent
        currentVideoPath = intent.getStringExtra("video_path")
            ?: intent.data?.let { FileUtil.getDisplayNameOrUri(requireActivity(), it) } ?: ""
        initFocusObserver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CutMainLayoutBinding.inflate(inflater, container, false)
        binding.setClickListener(this)
        binding.setModel(editViewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cutSelectDuration = binding.cutSelectDuration
        compressEditLeftMoveView = binding.editLeftMove
        compressEditRightMoveView = binding.editRightMove
        cutBitmapClipLayout = binding.cutBitmapClipLayout
        playOrPause = binding.playView
        progressView = binding.clipPlayProgress
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(currentVideoPath)
            totalDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: Exception) {
            Log.e(TAG, "no duration for $currentVideoPath: $e")
        } finally {
            retriever.release()
        }
        mStartTime = if (isRecreated) editViewModel.startTime.value ?: 0L else 0L
        endTime = if (isRecreated) editViewModel.endTime.value ?: totalDuration else totalDuration
        syncTimeData()
        playerController.setAspectRatioLayout(binding.compressPlayViewLayout)
        surfaceView = SurfaceView(requireActivity()).also {
            it.setOnClickListener(this)
            playerController.setSurfaceView(it)
        }
        playerController.setDuration(totalDuration)
        playerController.setStartAndSeek(mStartTime, if (isRecreated) editViewModel.playTime.value ?: -1L else -1L)
        cutBitmapClipLayout.resetData(mStartTime, endTime, totalDuration)
        binding.editItemView.loadVideo(currentVideoPath, totalDuration)
        bindMoveListener()
    }

    override fun onStart() {
        super.onStart()
        playerController.setData(currentVideoPath, context, false)
    }

    override fun onStop() {
        super.onStop()
        playerController.savePosition()
        playerController.reset()
    }

    override fun onAudioFocusLost() {
        stopPlaybackUi()
    }

    override fun onClick(v: View) {
        when (v) {
            binding.backButton -> activity?.onBackPressed()
            binding.playView -> if (!playerController.isPlaying()) startPlayback()
            surfaceView -> stopPlaybackUi()
            binding.confirmButton -> saveCut()
            // The two buttons of gif_divide_layout: make a GIF, divide the video.
            binding.cropButton -> openScreen(GifFragment())
            binding.rotateButton -> openScreen(SubsectionFragment())
        }
    }

    private fun openScreen(fragment: CutFragment) {
        stopPlaybackUi()
        parentFragmentManager.beginTransaction().replace(R.id.cut_edit_container, fragment).commit()
    }

    /** Copies the chosen stretch to a new file in the cut folder, adds it to the media store and returns it. */
    private fun saveCut() {
        stopPlaybackUi()
        if (handleTrimMemory(currentVideoImageSizeMb())) {
            return
        }
        lockOrientation()
        val src = currentVideoPath
        val start = mStartTime
        val end = endTime
        val out = FileUtil.createVideoCutFilePath(StoragePaths.getVideoCutDir().path, -1,
            if (src.endsWith(".3gp")) ".3gp" else ".mp4")
        GlobalScope.launch {
            val result = VideoCutter.trim(src, start, end, true, true, out)
            if (result == VideoCutter.RESULT_OK) {
                VideoCompressor.scanMedia(out)
            }
            MainHandler.post {
                unlockOrientation()
                val activity = activity ?: return@post
                if (result != VideoCutter.RESULT_OK) {
                    ToastUtil.showResToast(StringIds.video_cut_compress_failed)
                    return@post
                }
                activity.setResult(Activity.RESULT_OK, Intent().apply {
                    data = FileUtil.getMediaUriFromPath(out)
                    putExtra("video_path", out)
                })
                activity.finish()
            }
        }
    }

    private fun currentVideoImageSizeMb(): Int = (java.io.File(currentVideoPath).length() / 1024 / 1024).toInt()

    companion object {
        private const val TAG = "CutMainFragment"
    }
}
