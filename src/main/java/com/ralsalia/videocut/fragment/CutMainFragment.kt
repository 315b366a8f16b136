package com.ralsalia.videocut.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.cut.dialog.CompressDialogFragment
import app.cut.dialog.SaveDialogFragment
import app.listener.CompressListener
import app.resources.StoragePaths
import app.resources.StringIds
import app.util.CutConfig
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
 * saves it as a new video or in the original's place, cut as it is or compressed at the chosen size and quality; its GIF and divide buttons open those screens in its place.
 */
class CutMainFragment : CutFragment(), View.OnClickListener {
    private lateinit var binding: CutMainLayoutBinding
    /** The save dialog's "Replace the original" (its action 1): the original is deleted once the cut is saved. */
    private var replaceOriginal = false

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

    /** Asks how to save (the save dialog's compress size and quality), then cuts or compresses the chosen stretch. */
    private fun saveCut() {
        stopPlaybackUi()
        if (handleTrimMemory(currentVideoImageSizeMb())) {
            return
        }
        val dialog = SaveDialogFragment()
        dialog.setViewModel(cutViewModel)
        // Saving is allowed uncompressed too, so the dialog leaves its buttons enabled.
        cutViewModel.isButtonsLocked = true
        // The size of the chosen stretch in MB, which the dialog's estimates start from.
        dialog.setCutSizeValue(currentVideoImageSizeMb() * (endTime - mStartTime).toFloat() / maxOf(1L, totalDuration), 0f)
        // The video's short side and bitrate, which the size and quality rows are fitted to.
        val video = CutConfig.createVideoImageBean(requireContext(), currentVideoPath, activity?.intent?.data)
        dialog.setSaveParams(minOf(video?.originWidth ?: 0, video?.originHeight ?: 0), video?.originBitrate ?: 0, 0, 0)
        // Neither the size row nor the quality row applies (the dialog's own conditions): nothing to compress.
        if (!cutViewModel.isHalfSizeMode() && cutViewModel.getVideoSize() <= 320 && cutViewModel.getBitrate() <= 2000000) dialog.setCompressEnabled(false)
        dialog.setCallback { action, compress ->
            dialog.dismissDialog()
            lockOrientation()
            replaceOriginal = action == 1
            if (compress) compressCut() else trimCut()
        }
        dialog.show(parentFragmentManager, "SaveDialog")
    }

    /** Copies the chosen stretch to a new file in the cut folder without re-encoding. */
    private fun trimCut() {
        val src = currentVideoPath
        val start = mStartTime
        val end = endTime
        val out = FileUtil.createVideoCutFilePath(StoragePaths.getVideoCutDir().path, -1,
            if (src.endsWith(".3gp")) ".3gp" else ".mp4")
        GlobalScope.launch {
            val ok = VideoCutter.trim(src, start, end, true, true, out) == VideoCutter.RESULT_OK
            if (ok) {
                VideoCompressor.scanMedia(out)
            }
            MainHandler.post { onSaved(if (ok) out else null) }
        }
    }

    /** Re-encodes the chosen stretch at the size and quality fractions picked in the save dialog. */
    private fun compressCut() {
        val bean = CutConfig.createVideoImageBean(requireContext(), currentVideoPath, activity?.intent?.data)
        if (bean == null) {
            onSaved(null)
            return
        }
        bean.compressStartTime = mStartTime.toInt()
        bean.compressEndTime = endTime.toInt()
        // Encoders want even sizes.
        bean.saveWidth = (bean.originWidth * cutViewModel.sizeFraction).toInt() and 1.inv()
        bean.saveHeight = (bean.originHeight * cutViewModel.sizeFraction).toInt() and 1.inv()
        bean.saveBitrate = (bean.originBitrate * cutViewModel.qualityFraction).toInt()
        bean.saveFrameRate = CutConfig.readFrameRate(bean.path)
        bean.isNeedCompress = true
        val progressDialog = CompressDialogFragment()
        progressDialog.show(parentFragmentManager, "CompressDialog")
        VideoCompressor.startCompress(object : CompressListener {
            override fun onProgress(progress: Int, total: Int) {
                progressDialog.updateProgress(progress, total, 1)
            }

            override fun onError(path: String) {
                MainHandler.post { progressDialog.dismissDialog(); onSaved(null) }
            }

            override fun onComplete(context: Context?, path: String?) {
                MainHandler.post { progressDialog.dismissDialog(); onSaved(path) }
            }
        }, listOf(bean), requireContext(), false)
    }

    /** Returns the saved video to the caller and closes, or tells that saving failed. */
    private fun onSaved(path: String?) {
        unlockOrientation()
        val activity = activity ?: return
        if (path == null) {
            ToastUtil.showResToast(StringIds.video_cut_compress_failed)
            return
        }
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            data = FileUtil.getMediaUriFromPath(path)
            putExtra("video_path", path)
        })
        // The original goes through the app's delete path; where the system asks first, the screen closes on its answer.
        if (replaceOriginal && FileUtil.deleteFilesByPaths(this, arrayListOf(currentVideoPath), null)) return
        activity.finish()
    }

    /** The system's answer to the delete request (FileUtil's code 1121): a refusal keeps the original; the cut is saved either way. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1121) activity?.finish()
    }

    private fun currentVideoImageSizeMb(): Int = (java.io.File(currentVideoPath).length() / 1024 / 1024).toInt()

    companion object {
        private const val TAG = "CutMainFragment"
    }
}
