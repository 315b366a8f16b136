/*
 * Splits one video into several files, either into a chosen number of equal-length parts (divide
 * mode 1) or into parts of a chosen size in MB (divide mode 2). onCreate builds a VideoImageBean
 * from the hosting activity's intent, and onViewCreated wires the player, the seek bar and the
 * mode tabs. Seek bar moves go through computeDivideIndex, which turns progress into the values
 * stored in editViewModel. Confirming the divide dialog checks folder access, locks orientation
 * and calls trimByNum or trimBySize. Those build divideDurationList, a list of boundary times, and
 * startTrim then runs one coroutine per part. Each part reports through incrementCompleted and
 * checkAllDone under completedLock, and the last report posts showDivideSuccess, which returns the
 * first output path and finishes the activity.
 */
package com.ralsalia.videocut.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralsalia.videocut.bean.VideoImageBean
import app.listener.CompressListener
import videocut.binding.FragmentSubsectionBinding
import app.cut.dialog.CutLoadingDialogFragment
import app.cut.dialog.DivideDialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.resources.Colors
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.StoragePaths
import app.resources.StringIds
import app.storage.file.FileOpHelper
import app.util.CutConfig
import app.util.DeviceInfoUtil
import app.util.FileUtil
import app.util.MainHandler
import app.util.ResourceUtil
import app.util.SdkVersion
import app.util.SpannableUtil
import app.util.ToastUtil
import app.util.VideoCompressor
import util.VideoCutter
import app.util.ViewDimens
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.min

class SubsectionFragment : CutFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Assigned in onCreateView. Every method that touches views runs after that, from
     * onViewCreated or later.
     */
    private lateinit var binding: FragmentSubsectionBinding
    /**
     * Holds at most the one bean added in onCreate. An empty list means the bean could not be
     * built, which is why onStart, onViewCreated and onResume check its size first.
     */
    private var videoImageBeanList: ArrayList<VideoImageBean> = ArrayList()
    /**
     * Ordered boundary times that start at 0. Part i runs from entry i to entry i+1, so a list of
     * n entries describes n-1 parts, and checkAllDone compares against that count.
     */
    private val divideDurationList: MutableList<Long> = ArrayList()
    /**
     * One output path per part, added in part order as startTrim launches the parts. cancelDivide
     * deletes these paths, and showDivideSuccess returns the first one.
     */
    private val divideSavePathList: ArrayList<String> = ArrayList()
    /**
     * Set to true by enableInteraction one second after each onResume.
     */
    private var canInteract: Boolean = false
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private var lastClickTime = 0L

    // Size of the source video in MB
    private var mediaSize: Int = 0

    // Value last shown on the seek bar label
    private var lastSubsectionCount: Int = 0

    //Size value of current division, if divided by size
    private var subsectionSizeValue: Int = 0
    /**
     * Set to the whole media size by updateDivideUi and shown as the second value of the size-mode
     * tip.
     */
    private var subsectionSizeMax: Int = 0

    //Number of divisions for size cases
    private var subsectionSizeNum: Int = 0

    //Maximum size that can be divided
    private var divideSizeLimit: Int = 0

    //Number of divisions in the case of average division
    private var subsectionNum: Int = 0

    //Size of each division in case of average division
    private var subsectionDurationStep: Int = 0

    //Total size of the media
    private var totalSize: Int = 0

    //Minimum number of first division
    private var minDivideCount: Int = 2

    //Maximum number of first division
    private var maxDivideCount: Int = 0

    // Current divide progress
    @Volatile
    private var completedCount: Int = 0
    /**
     * Set by cancelDivide and cleared at the start of startTrim. It is read both by the launch
     * loop and inside every part's coroutine, so parts that have not started yet stop as well.
     */
    private var isCancelled: Boolean = false

    //Each division is sliced by 25MB.
    private var divideSizeStep: Int = 25
    /**
     * Created once by showDivideDialog and then reused for later taps.
     */
    private var divideDialog: DivideDialogFragment? = null
    /**
     * Snapped seek position computed by computeDivideIndex. syncSeekBar writes it back when a drag
     * ends, so the thumb always rests on a step.
     */
    private var resetProgress = 0f

    /**
     * The part callbacks arrive from separate coroutines and compressor listeners, so the counter
     * and the one-time success flag are only read and written while this lock is held.
     */
    private val completedLock = ReentrantLock()

    // Set once the success handler has been posted for the current run. Guarded by completedLock.
    private var successPosted: Boolean = false

    private var selectedIndex: Int = -1

    /**
     * File for the intent's video path. onResume finishes the screen if this file no longer
     * exists.
     */
    private var sourceFile: File? = null
    /**
     * modeDefault and modeAlternate choose which dimension resource pair adjustMarginsForDevice
     * reads.
     */
    private val modeDefault: Int = 1
    private val modeAlternate: Int = 2

    /**
     * Created on the first startTrim and shown again for each later run.
     */
    private var loadingDialog: CutLoadingDialogFragment? = null

    private var progressListener: FileOpHelper? = null

    /**
     * The dialog and its callbacks are set up only on the first call. Before every show, the
     * dialog receives the pair for the current mode: the part count and MB per part in mode 1, or
     * the part count and chosen MB in mode 2.
     */
    private fun showDivideDialog() {
        Log.e(
            TAG,
            "mDivideDialog == null ---> " + (divideDialog == null).toString()
        )
        if (divideDialog == null) {
            divideDialog = DivideDialogFragment()
            setupDivideDialog(divideDialog!!)
        }

        if (1 == editViewModel.divideMode.value) {
            divideDialog?.updateCounts(subsectionNum, subsectionDurationStep)
        } else {
            divideDialog?.updateCounts(subsectionSizeNum, subsectionSizeValue)
        }
        divideDialog?.show(parentFragmentManager, "DivideDialog")
    }

    /**
     * Starts trimming each segment.
     */
    private fun startTrim() {
        // Resets the run state before any part is launched. Each coroutine checks isCancelled, and
        // checkAllDone relies on completedCount starting at 0 and successPosted being false.
        isCancelled = false
        completedCount = 0
        successPosted = false
        VideoCutter.setCancelled(false)
        VideoCompressor.resetCancel()
        // On cancel, the dialog stops the run and dismisses itself. On devices without SAF
        // support, orientation is unlocked only if the cut folder is writable.
        if (loadingDialog == null) {
            loadingDialog = CutLoadingDialogFragment().apply {
                setCancelCallback {
                    cancelDivide()
                    dismissSafely()
                    if (!SdkVersion.isSupportSAF()) {
                        if (!FileUtil.canWriteToFolder(
                                context, StoragePaths.getVideoCutDir().path
                            )
                        ) {
                            return@setCancelCallback
                        }
                    }
                    unlockOrientation()
                }
            }
        }
        loadingDialog?.show(parentFragmentManager, "LoadingProgress")

        // st is the start of the current part, and each et is its end. The first entry is 0 and is
        // skipped, so st stays 0. For example, [0, 20000, 40000, 60000] gives the parts 0–20000,
        // 20000–40000 and 40000–60000.
        var st: Long = 0
        for (et in divideDurationList) {
            if (isCancelled) return
            if (et == 0L) {
                continue
            }

            // The index of the start boundary plus one gives the part number. The first part
            // starts at 0, which sits at index 0, so it becomes part 1.
            val curIndex = divideDurationList.indexOf(st) + 1
            val savePath = FileUtil.createVideoCutFilePath(
                StoragePaths.getVideoCutDir().path,
                curIndex,
                if (currentVideoPath.endsWith(".3gp")) ".3gp"
                else ".mp4"
            )
            // st is reassigned after every launch, so each coroutine captures its own fixed copies
            // of start and end.
            val start = st
            val end = et
            // The path is recorded before launching, so the list keeps part order no matter which
            // coroutine finishes first.
            divideSavePathList.add(savePath)
            GlobalScope.launch {
                // Any result other than 100, and any exception, is treated as a failure.
                var result = 101 // 100 means success
                try {
                    if (isCancelled) return@launch
                    result = VideoCutter.trim(
                        currentVideoImageBean!!.path,
                        start,
                        end,
                        true,
                        true,
                        savePath
                    )
                    Log.i(
                        TAG,
                        "startTrim d se re---st=$start,et=$end,result=$result"
                    )
                } catch (e: Exception) {
                    result = 101
                    Log.e(TAG, "startTrim ex-->$e")
                } finally {
                    // A failed part that was not cancelled either goes to the compressor for a
                    // second attempt or is counted straight away. A cancelled part is never
                    // counted, so no success is posted after a cancel.
                    if (100 != result && !isCancelled) {
                        Log.e(TAG, "startTrim fail-->")
                        // While attached, an unsupported source resolution alone is enough to
                        // re-encode the part with the compressor.
                        if ((context != null) && (DeviceInfoUtil.isEnabled() || VideoCompressor.is4KVideo(
                                currentVideoImageBean!!.originWidth,
                                currentVideoImageBean!!.originHeight
                            ))
                        ) {
                            // The re-encode reports back through trimListener, and both its
                            // callbacks count the part, so this branch does not count it here.
                            VideoCompressor.cutVideo(
                                currentVideoPath,
                                currentVideoImageBean!!.uri,
                                savePath,
                                trimListener,
                                start.toInt(),
                                end.toInt(),
                                requireContext()
                            )
                        } else {
                            // A failed part is still counted, so the run can reach its total and
                            // finish.
                            incrementCompleted()
                            checkAllDone()
                        }
                    } else {
                        if (!isCancelled) {
                            incrementCompleted()
                            checkAllDone()
                        }
                    }
                }
            }
            // The end of this part becomes the start of the next one.
            st = et
        }
    }


    /**
     * Completion listener for parts handed to VideoCompressor.cutVideo. Progress updates are
     * ignored, and each error or completion counts exactly one part.
     */
    private val trimListener: CompressListener = object : CompressListener {
        override fun onProgress(progress: Int, total: Int) {
        }

        override fun onError(path: String) {
            Log.e(TAG, "Trim fail path-->$path")
            // The toast is posted to the main thread because this callback may arrive on a worker
            // thread.
            MainHandler.post(Runnable {
                ToastUtil.showResToast(StringIds.video_cut_compress_failed)
            })
            incrementCompleted()
            checkAllDone()
        }

        override fun onComplete(context: Context?, path: String?) {
            Log.w(TAG, "Trim success path-->$path")
            incrementCompleted()
            checkAllDone()
        }
    }

    /**
     * Divides the video into segments of equal duration.
     */
    private fun trimByNum() {
        // divideNumSelect stores the part count minus one. For example, a select value of 2 gives
        // 3 parts; with a duration of 60000 each part is 20000, and the inclusive loop adds the 4
        // boundaries 0, 20000, 40000 and 60000. Integer division drops any remainder, so for a
        // duration of 10001 split into 3 parts the last boundary is 9999.
        val subsectionCount = (editViewModel.divideNumSelect.value ?: 0) + 1
        val duration = videoImageBeanList[0].duration
        val subsectionDuration: Long = duration / subsectionCount.toLong()
        divideDurationList.clear()
        divideSavePathList.clear()

        var currentTime: Long = 0
        // The inclusive range adds subsectionCount + 1 boundaries, which describe subsectionCount
        // parts.
        for (i in 0..subsectionCount) {
            divideDurationList.add(currentTime)
            currentTime += subsectionDuration
        }

        Log.d(
            TAG,
            "trimByNum mDivideDurationList-->$divideDurationList"
        )

        startTrim()
    }

    /**
     * Divides the video by size.
     */
    private fun trimBySize() {
        // The remainder is the MB left over after whole parts of the selected size. The method
        // assumes size is spread evenly over the duration.
        val remainder = mediaSize % (editViewModel.divideSizeSelect.value ?: 1)
        // For example, a 110 MB file with a 25 MB selection has a remainder of 10 and a stored
        // count of 4. That gives 4 equal parts covering 100/110 of the duration, plus a fifth part
        // added below for the rest. A 100 MB file has a remainder of 0 and a stored count of 3, so
        // adding one gives 4 equal parts.
        val subsectionCount = (editViewModel.divideSizeCount.value ?: 0) + (if (remainder != 0) 0 else 1)

        val duration = videoImageBeanList[0].duration
        val durationF = duration.toFloat()
        // Each equal part gets the share of the duration that excludes the remainder, divided by
        // the count. For 110 MB this is duration × (1 − 10/110) / 4.
        val subsectionDuration: Long =
            ((durationF - remainder * 1.0f / mediaSize * durationF) / subsectionCount).toLong()

        divideDurationList.clear()
        divideSavePathList.clear()

        var currentTime: Long = 0
        for (i in 0..subsectionCount) {
            divideDurationList.add(currentTime)
            currentTime += subsectionDuration
        }

        // The remaining time becomes one final shorter part that ends exactly at the full
        // duration.
        if (remainder != 0) {
            divideDurationList.add(duration)
        }

        Log.d(
            TAG,
            "trimBySize mDivideDurationList-->$divideDurationList"
        )

        startTrim()
    }

    /**
     * Refreshes the clip layout and the thumbnail strip.
     */
    private fun updateDivideLayout() {
        // Resets the clip layout to the current start, end and total duration, then reloads the
        // thumbnail strip.
        binding.cutBitmapClipLayout.resetData(mStartTime, endTime, totalDuration)
        binding.compressEditItemView.loadVideo(
            currentVideoPath,
            totalDuration
        )
    }

    /**
     * The forceMax call comes from bindViews and seeds all counters. After recreation the counters
     * come from the view model; otherwise they default to 2 parts and one size step. The progress
     * argument is not read here.
     */
    private fun updateDivideUi(progress: Int, isNumPressed: Boolean, forceMax: Boolean = false) {
        if (forceMax) {
            totalSize = mediaSize
            subsectionSizeMax = totalSize
            if (isRecreated) {
                subsectionNum = (editViewModel.divideNumSelect.value ?: 0) + 1
                subsectionDurationStep = totalSize / subsectionNum
                subsectionSizeNum = (editViewModel.divideSizeCount.value ?: 0) + 1
                subsectionSizeValue = editViewModel.divideSizeSelect.value ?: 1
            } else {
                subsectionNum = 2
                subsectionDurationStep = totalSize / 2
                subsectionSizeValue = divideSizeStep
                // The count is the number of whole steps, minus one when the size divides evenly.
                // For example, 110 MB with a 25 MB step gives 4 (5 parts), and 100 MB gives 3 (4
                // parts), matching how trimBySize adds one back.
                editViewModel.divideSizeCount.value =
                    (mediaSize / divideSizeStep) - if (mediaSize % divideSizeStep == 0) 1 else 0
                subsectionSizeNum = (editViewModel.divideSizeCount.value ?: 0) + 1
            }
            binding.currentSeekBarValue.text = subsectionNum.toString()
            updateProgressBarLimit()
            return
        }
        // totalSize is the media size, so the step is MB per part. For example, 100 MB in 4 parts
        // gives 25.
        if (isNumPressed) {
            subsectionNum = (editViewModel.divideNumSelect.value ?: 0) + 1
            subsectionDurationStep = totalSize / subsectionNum
            binding.cutBitmapClipLayout.updateDividePoints(
                editViewModel.divideNumSelect.value ?: 0, 0f
            )
        } else {
            subsectionSizeNum = (editViewModel.divideSizeCount.value ?: 0) + 1
            subsectionSizeValue = editViewModel.divideSizeSelect.value ?: 1
            // The second argument is the fraction of the file left after the full parts. For
            // example, 110 MB with a count of 4 and a 25 MB selection gives 10/110 ≈ 0.09, and 100
            // MB with a count of 3 gives 0.25.
            binding.cutBitmapClipLayout.updateDividePoints(
                editViewModel.divideSizeCount.value ?: 0,
                1.0f * (mediaSize - (editViewModel.divideSizeCount.value ?: 0) * (editViewModel.divideSizeSelect.value ?: 1)) / mediaSize
            )
        }
        updateSubsectionLabels(isNumPressed)
    }

    //Read the progress
    private fun syncProgressView(progress: Int) {
        // In mode 1 the index is stored as divideNumSelect and the label shows index + 1 parts. In
        // mode 2 the index is stored as the part count, and the label shows the MB value that
        // computeDivideIndex has just written to divideSizeSelect.
        moveProgressThumb(progress)
        val p = computeDivideIndex(progress)
        var newCount = 0
        if (editViewModel.divideMode.value == 1) {
            editViewModel.divideNumSelect.value = p
            newCount = p + 1
        }
        if (editViewModel.divideMode.value == 2) {
            editViewModel.divideSizeCount.value = p
            newCount = editViewModel.divideSizeSelect.value ?: 1
        }

        // The label text is written only when the shown value changes.
        if (newCount != lastSubsectionCount) {
            lastSubsectionCount = newCount
            binding.currentSeekBarValue.text =
                lastSubsectionCount.toString()
        }
    }

    /**
     * Moves the value label along the seek bar.
     */
    private fun moveProgressThumb(progress: Int) {
        // If the seek bar width has not been laid out, post it to execute later
        if (binding.divideSeekBar.width == 0) {
            // The offset depends on the laid-out width, so it is computed after layout. Integer
            // arithmetic runs before toFloat: a width of 1000, a margin of 40, max 100 and
            // progress 50 give 480. In RTL the offset is negated, and in landscape it moves the
            // label upward instead.
            binding.divideSeekBar.post {
                if (binding.currentSeekBarValue != null && binding.divideSeekBar != null) {
                    if (!ResourceUtil.isLandscape()) {
                        val x: Float =
                            ((binding.divideSeekBar.width - ViewDimens.currentProgressValueMargin) * progress / binding.divideSeekBar.max)
                                .toFloat()
                        binding.currentSeekBarValue.translationX =
                            if (DeviceInfoUtil.isRtlLayout()) -x else x
                    } else {
                        binding.currentSeekBarValue.translationY =
                            -(
                                    (binding.divideSeekBar.width
                                            - ViewDimens.currentProgressValueMargin)
                                            * progress / binding.divideSeekBar.max
                                    )
                                .toFloat()
                    }
                }
            }
            return
        }

        // setTranslationX 或者 setTranslationY 处理
        if (!ResourceUtil.isLandscape()) {
            val x: Float =
                ((binding.divideSeekBar.width - ViewDimens.currentProgressValueMargin) * progress / binding.divideSeekBar.max)
                    .toFloat()
            binding.currentSeekBarValue.translationX =
                if (DeviceInfoUtil.isRtlLayout()) -x else x
        } else {
            binding.currentSeekBarValue.translationY =
                -(
                        (binding.divideSeekBar.width
                                - ViewDimens.currentProgressValueMargin)
                                * progress / binding.divideSeekBar.max
                        )
                    .toFloat()
        }
    }

    /**
     * Converts seek bar progress into a segment count.
     */
    private fun computeDivideIndex(progress: Int): Int {
        // Mode 1 splits the range 0–100 into equal steps, one per part count between
        // minDivideCount and maxDivideCount. With 2 to 10 parts, each step is 12.5. Because the
        // first threshold is half a step, progress snaps to the nearest step: at 30, the
        // thresholds 6.25 and 18.75 are passed, giving 3 (4 parts) and a snapped position of 25.
        // At 100 the result is 9 (10 parts).
        if (editViewModel.divideMode.value == 1) {
            val range = maxDivideCount - minDivideCount
            if (range < 0) {
                // Reached when maxDivideCount is below 2, that is, when the file is under 4 MB.
                return 1
            }
            val avg = 100f / range
            var threshold = avg / 2
            var divideCount = 1
            while (threshold < progress) {
                divideCount++
                threshold += avg
            }
            resetProgress = (divideCount - 1) * avg
            Log.i(
                TAG,
                "updateProgressValueView point-->" + divideCount + ",avg-->" + avg + ",progress->" + progress + ",resetProgress->" + resetProgress
            )
            return divideCount
        } else {
            // A 50 MB file offers only one size step, so the selection is pinned to it and the
            // thumb goes to the end.
            if (mediaSize == 50) {
                editViewModel.divideSizeSelect.value = divideSizeStep
                resetProgress = 100f
                Log.i(TAG, "video's is 50M")
                return 1
            } else {
                // Each step adds divideSizeStep MB. For example, 110 MB with a 25 MB step has a
                // limit of 100 and 3 steps, so each step is about 33.3. At progress 50, one
                // threshold is passed, giving a 50 MB selection and a count of 110/50 = 2, and the
                // thumb snaps to about 33.3.
                val avg = 100f / ((divideSizeLimit - divideSizeStep) / divideSizeStep)
                var threshold = avg / 2
                editViewModel.divideSizeSelect.value = divideSizeStep
                while (threshold < progress) {
                    editViewModel.divideSizeSelect.value =
                        (editViewModel.divideSizeSelect.value ?: 1) + divideSizeStep
                    threshold += avg
                }
                val sizeSelect = editViewModel.divideSizeSelect.value ?: divideSizeStep
                // The count is the number of whole parts, minus one when the size divides evenly,
                // because trimBySize adds one part back in that case.
                val divideCount =
                    mediaSize / sizeSelect - (if (mediaSize % sizeSelect != 0) 0 else 1)
                resetProgress = avg * (threshold / avg).toInt()
                Log.i(
                    TAG,
                    "updateProgressValueView point-->" + divideCount + ",avg-->" + avg + ",progress->" + progress + ",mViewModel.divideSizeSelect.value->" + editViewModel.divideSizeSelect.value + ",resetProgress->" + resetProgress + ",threshold--" + threshold
                )
                return divideCount
            }
        }
    }


    // Cancels trimming and deletes the files generated so far
    private fun cancelDivide() {
        // The flags stop both the launch loop and any coroutines still pending. The cutter and
        // compressor are told to stop, and every recorded path, including parts not yet written,
        // is deleted on a background coroutine.
        isCancelled = true
        VideoCutter.setCancelled(true)
        VideoCompressor.cancelCompress()
        GlobalScope.launch {
            FileUtil.deleteFilesByPaths(this@SubsectionFragment, divideSavePathList, progressListener)
        }
    }


    override fun onPlaybackReleased() {
        // Handles the same stop as the loading dialog's cancel, without dismissing the dialog.
        // Orientation stays locked when the cut folder is not writable on devices without SAF
        // support.
        cancelDivide()
        if (!SdkVersion.isSupportSAF()) {
            if (!FileUtil.canWriteToFolder(
                    context, StoragePaths.getVideoCutDir().path
                )
            ) {
                return
            }
        }
        unlockOrientation()
    }


    override fun onAudioFocusLost() {
        stopPlaybackUi()
    }

    /**
     * Finish Activity
     */
    fun finishEditing() {
        // Finishes the hosting activity if the fragment is attached, then resets the player.
        val activity: Activity? = getActivity()
        if (activity != null) {
            activity.finish()
        }
        playerController!!.reset()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(
            TAG,
            "onActivityResult reC--->" + requestCode + ",,resC-->" + resultCode
        )

        when (requestCode) {
            // Both results are only logged, and orientation is unlocked in either case.
            1121 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.i(
                        TAG,
                        "onActivityResult delete cancel."
                    )
                } else {
                    Log.i(
                        TAG,
                        "onActivityResult delete successfully."
                    )
                }
                unlockOrientation()
            }

            // This is the reply to requestDefaultFolderPermission(this, 1122) in setupDivideDialog. When
            // permission is granted, the cut that was interrupted is started again.
            1122 -> {
                // The persisted grant keeps folder access across restarts. Access is then checked
                // again, and if it holds, the same start path as a confirmed dialog runs.
                if (resultCode == Activity.RESULT_OK && context != null) {
                    val contentResolver: ContentResolver =
                        requireContext().contentResolver
                    data?.data?.let { uri ->
                        // Get the permission of read/write files for this directory on the newly created/selected folder.
                        val modeFlags: Int =
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        contentResolver.takePersistableUriPermission(uri, modeFlags)
                        if (!FileUtil.canWriteToFolder(
                                context, StoragePaths.getVideoCutDir().path
                            )
                        ) {
                            return
                        }
                        lockOrientation()
                        if (1 == editViewModel.divideMode.value) {
                            trimByNum()
                        } else {
                            trimBySize()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onClick(view: View) {
        // A single 500 ms debounce is shared by every clickable view.
        val curClickTime: Long = System.currentTimeMillis()
        if (curClickTime - lastClickTime < 500) {
            return
        }
        lastClickTime = curClickTime
        if (view == binding.cutImageView) {
            // Stop playing
            stopPlaybackUi()

            // When handleTrimMemory returns true for 100 plus the media size, the dialog is not
            // shown.
            if (handleTrimMemory(100 + mediaSize)) {
                return
            }
            showDivideDialog()
        } else if (view === surfaceView) {
            stopPlaybackUi()
        } else if (view === binding.keepScreenOnView) {
            if (!playerController.isPlaying()) {
                startPlayback()
            }
        } else if (view === binding.shareImageView) {
            getActivity()?.onBackPressed()
        } else if (view === binding.textView5) {
            // Tapping the mode that is already active does nothing.
            if (1 == editViewModel.divideMode.value) {
                return
            }
            editViewModel.divideMode.value = 1
            updateDivideOptions()
        } else if (view === binding.textView6) {
            // Size mode needs more than 25 MB, matching the dimmed tab set in bindViews. The limit
            // is passed as the format argument of the message.
            if (mediaSize <= 25) {
                val tipMsg: String = getResources().getString(
                    StringIds.video_cut_can_be_edit_size,
                    25
                )
                ToastUtil.showMessage(tipMsg)
                return
            }
            if (2 == editViewModel.divideMode.value) {
                return
            }
            editViewModel.divideMode.value = 2
            updateDivideOptions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The path and URI come from the hosting activity's intent. If no bean can be built from
        // them, the screen finishes.
        val videoPath = requireActivity().intent.getStringExtra("video_path")
        val videoUri: Uri? = requireActivity().intent.data
        val context: Context = requireContext()
        val videoImageBean: VideoImageBean? = CutConfig.createVideoImageBean(context, videoPath, videoUri)

        if (videoImageBean != null) {
            videoImageBeanList.add(videoImageBean)
            // The frame rate is read on a background coroutine and written into the bean when
            // ready.
            loadFrameRate(videoImageBean)
            sourceFile = File(videoPath)
            mediaSize = videoImageBean.size.toInt()
            Log.i(TAG, "bean.size===" + mediaSize)
        } else {
            finishEditing()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            FragmentSubsectionBinding.inflate(inflater, container, false)
        // Routes the layout's click bindings to onClick and exposes the shared view model to the
        // layout.
        binding.setClickListener(this)
        binding.setViewModel(editViewModel)
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the thumbnail bitmaps held by the clip layout.
        binding.cutBitmapClipLayout.recycleBitmap()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (1 == editViewModel.divideMode.value) {
            // Raw progress is stored per mode, so updateDivideOptions can restore each mode's seek
            // position when the tabs are switched.
            editViewModel.divideNumProgress.value = progress
        } else {
            editViewModel.divideSizeProgress.value = progress
        }
        syncProgressView(progress)
    }

    override fun onResume() {
        super.onResume()
        if (videoImageBeanList.size < 1) {
            Log.e(
                "CutEditActivity", "also no data"
            )
            finishEditing()
            return
        }
        // Interaction is enabled one second after every resume.
        MainHandler.postDelayed(Runnable { this.enableInteraction() }, 1000L)

        // If the source file was removed while the screen was in the background, any running cut
        // is stopped and the screen closes.
        if (sourceFile != null && !sourceFile!!.exists()) {
            cancelDivide()
            finishEditing()
        }
    }

    private fun enableInteraction() {
        canInteract = true
    }

    override fun onStart() {
        super.onStart()
        if (videoImageBeanList.size < 1) {
            return
        }
        // Reloads the player without autoplay, matching the reset done in onStop.
        playerController!!.setData(
            currentVideoPath,
            context,
            false
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        binding.currentSeekBarValue.visibility = View.VISIBLE
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress: Int = seekBar.progress
        // updateDivideUi reads the values that syncProgressView stored during the drag.
        // syncSeekBar then snaps the thumb to resetProgress, and setting the progress fires
        // onProgressChanged again with the snapped value.
        updateDivideUi(progress, editViewModel.divideMode.value == 1)
        syncSeekBar(seekBar)
        binding.currentSeekBarValue.visibility = View.GONE
    }

    private fun syncSeekBar(seekBar: SeekBar) {
        seekBar.progress = resetProgress.toInt()
    }

    override fun onStop() {
        super.onStop()
        // Pauses and resets the player whenever the fragment stops. onStart loads it again.
        playerController!!.pause()
        playerController!!.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (videoImageBeanList.size < 1) {
            return
        }
        // The views are set up first. Then a divide dialog restored by the fragment manager gets
        // its callbacks again, since lambdas are not saved with it.
        initViews()
        restoreDivideDialog()
    }

    /**
     * 加载帧率
     */
    private fun loadFrameRate(bean: VideoImageBean) {
        // Runs off the main thread; saveFrameRate stays unset until the read returns.
        GlobalScope.launch {
            bean.saveFrameRate =
                CutConfig.readFrameRate(bean.path)

        }
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        // bind views
        bindViews()

        // listener
        initFocusObserver()

        // Set the first one by default
        setupPlayer(0, true)
        // Attaches the move listeners after the player and layout have been set up.
        bindMoveListener()
    }

    /**
     * Switch playerController playback
     * @param index  The index of videoImageBeanList
     * @param autoplay
     */
    private fun setupPlayer(index: Int, autoplay: Boolean) {
        // remove listener
        if (surfaceView != null) {
            // The old surface's click listener is removed before a new SurfaceView replaces it on
            // the player.
            surfaceView!!.setOnClickListener(null)
        }

        // add view
        surfaceView = SurfaceView(getActivity())
        playerController!!.setSurfaceView(surfaceView!!)
        surfaceView!!.setOnClickListener(this)

        // update time
        currentVideoImageBean = videoImageBeanList[index]
        // The whole video is selected: the start is mStartTime and the end is the full duration.
        currentVideoPath = currentVideoImageBean!!.path
        totalDuration = currentVideoImageBean!!.duration
        editViewModel.videoDuration.value = totalDuration
        playerController!!.setDuration(totalDuration)

        pausedTime = 0L
        // After recreation, the player seeks to the saved play time, which must be non-null.
        // Otherwise it is passed -1.
        playerController!!.setStartAndSeek(mStartTime, if (isRecreated) editViewModel.playTime.value!! else -1L)
        endTime = totalDuration
        editViewModel.endTime.value = endTime
        editViewModel.startTime.value = mStartTime
        updateDivideLayout()
        updateCurrentTime(if (isRecreated) editViewModel.playTime.value!! else mStartTime)

        // Without autoplay, the UI is put in the stopped state before the data is loaded.
        if (!autoplay) {
            stopPlaybackUi()
        }

        playerController!!.setData(
            currentVideoImageBean!!.path,
            getActivity(),
            autoplay
        )
    }

    private fun bindViews() {
        // Hands the bound views to the base-class fields that the shared editing code works on.
        compressEditLeftMoveView = binding.compressEditLeftMove
        compressEditRightMoveView = binding.compressEditRightMove
        cutBitmapClipLayout = binding.cutBitmapClipLayout
        playOrPause = binding.keepScreenOnView
        progressView = binding.clipPlayProgress
        cutSelectDuration = binding.cutSelectDuration

        // At 25 MB or less the size tab is dimmed. Above 500 MB the step becomes 100 MB. This runs
        // before updateDivideUi, which seeds the size counters from divideSizeStep.
        if (mediaSize <= 25) {
            binding.textView6.alpha = 0.3f
        } else if (mediaSize > 500) {
            divideSizeStep = 100
            if (!isRecreated) {
                editViewModel.divideSizeSelect.value = 100
            }
        }
        playerController!!.setAspectRatioLayout(binding.compressPlayViewLayout)
        // Seeds every counter and the initial label.
        updateDivideUi(0, true, true)
        updateDivideOptions()
        // Registered only after the UI has been seeded, so the first progress callback finds its
        // counters ready.
        binding.divideSeekBar.setOnSeekBarChangeListener(this)
        applyLandscapeSeekLayout()
        adjustLayoutMargins()
    }

    private fun adjustLayoutMargins() {
        // Only the first matching layout applies: PC mode, then the titan device in landscape,
        // then landscape with gesture navigation.
        if (applyTabletMargins()) return
        if (applyPortraitMargins()) return
        adjustLandscapeMargins()
    }

    private fun applyPortraitMargins(): Boolean {
        // Applies only to the titan device in landscape. The alternate dimensions are used when PC
        // mode is also supported.
        if (DeviceInfoUtil.isTitanDevice() && Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation) {
            adjustMarginsForDevice(if (DeviceInfoUtil.isPcModeSupported(context?.contentResolver)) modeAlternate else modeDefault)
           return true
        }
        return false
    }

    private fun applyTabletMargins(): Boolean {
        // Applies whenever PC mode is supported, using the alternate dimensions on the titan
        // device.
        if (!DeviceInfoUtil.isPcModeSupported(context?.contentResolver)) {
            return false
        }
        adjustMarginsForDevice(if (DeviceInfoUtil.isTitanDevice()) modeAlternate else modeDefault)
        return true
    }

    private fun adjustLandscapeMargins() {
        // Runs only in landscape with gesture navigation. Small screens shift the seek bar and the
        // label. Large screens instead set start margins on the min and max labels and a bottom
        // margin on the value label.
        if (Configuration.ORIENTATION_LANDSCAPE != resources.configuration.orientation) return
        if (!DeviceInfoUtil.isGestureNavigationEnabled(context?.contentResolver)) return
        val currentContext = context ?: return
        if (!ResourceUtil.isLargeScreen(currentContext)) {
            binding.divideSeekBar.translationY =
                resources.getDimensionPixelSize(DimenRes.video_cut_land_sub_seekbar_tran_y)
                    .toFloat()
            val bV: Int =
                resources.getDimensionPixelSize(
                    DimenRes.video_cut_land_seek_bar_ges_value_bottom
                )
            val layoutParams = binding.currentSeekBarValue.layoutParams
                    as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = bV
            binding.currentSeekBarValue.layoutParams = layoutParams
        } else {
            val value: Int = resources.getDimensionPixelSize(
                DimenRes.video_cut_land_pc_mode_margin_s
            )
            val bV: Int = resources.getDimensionPixelSize(
                DimenRes.video_cut_land_sub_ges_seek_margin_b
            )
            Log.i(TAG, "adjustForPCMode value==" + value + ",bV=" + bV)

            val MostParam = binding.divideMost.layoutParams as ConstraintLayout.LayoutParams
            MostParam.marginStart = value
            binding.divideMost.layoutParams = MostParam

            val LeastParam = binding.divideLeast.layoutParams as ConstraintLayout.LayoutParams
            LeastParam.marginStart = value
            binding.divideLeast.layoutParams = LeastParam

            val layoutParams = binding.currentSeekBarValue.layoutParams
                    as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = bV
            binding.currentSeekBarValue.layoutParams = layoutParams
        }
    }

    private fun adjustMarginsForDevice(mode: Int) {
        // The mode picks between two pairs of dimension resources. With the default mode and
        // gesture navigation both values are scaled by 1.3, so 40 px becomes 52.
        var value: Int = resources.getDimensionPixelSize(
            if (modeDefault == mode)
                DimenRes.video_cut_land_pc_mode_margin_s
            else
                DimenRes.video_cut_land_pc_mode_titan_margin_s
        )
        var bV: Int = resources.getDimensionPixelSize(
            if (modeDefault == mode)
                DimenRes.video_cut_land_pc_mode_margin_b
            else
                DimenRes.video_cut_land_pc_mode_titan_margin_b
        )

        if (modeDefault == mode && DeviceInfoUtil.isGestureNavigationEnabled(context?.contentResolver)) {
            Log.i(TAG, "adjustForOtherDevice vaaadsflue==" + value + ",bV=" + bV)
            value = (1.3f * value).toInt()
            bV = (1.3f * bV).toInt()
        }

        Log.i(TAG, "adjustForOtherDevice value==" + value + ",bV=" + bV)

        val MostParam = binding.divideMost.layoutParams as ConstraintLayout.LayoutParams
        MostParam.marginStart = value
        binding.divideMost.layoutParams = MostParam

        val LeastParam = binding.divideLeast.layoutParams as ConstraintLayout.LayoutParams
        LeastParam.marginStart = value
        binding.divideLeast.layoutParams = LeastParam


        val layoutParams = binding.currentSeekBarValue.layoutParams
                as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = bV
        binding.currentSeekBarValue.layoutParams = layoutParams

    }

    private fun applyLandscapeSeekLayout() {
        // Runs in landscape only. The seek bar and value label are offset, and the labels are
        // turned 90° one way for RTL and the other way for LTR. Text direction is set with View
        // constants: 4 is RTL and 3 is LTR.
        if (Configuration.ORIENTATION_LANDSCAPE != resources.configuration.orientation) return
        val value = resources.getDimensionPixelSize(
            DimenRes.video_cut_land_seek_bar_value_tran_x
        )
        val rtlValue = resources.getDimensionPixelSize(
            DimenRes.video_cut_land_seek_bar_value_rtl_tran_x
        )
        val seekTransX = resources.getDimensionPixelSize(
            DimenRes.video_cut_land_seek_bar_tran_x
        )
        val isRtl = DeviceInfoUtil.isRtlLayout()

        if (isRtl) {
            binding.divideSeekBar.translationX = -seekTransX.toFloat()
            binding.currentSeekBarValue.translationX = rtlValue.toFloat()

            binding.currentSeekBarValue.setBackgroundResource(DrawableIds.ic_current_seek_land_rlt_icon)
            binding.divideLeast.rotation = 90f
            binding.divideMost.rotation = 90f
            binding.divideMost.textDirection = 4
            binding.textView6.rotation = 90f
            binding.textView5.rotation = 90f
        } else {
            binding.divideSeekBar.translationX = seekTransX.toFloat()
            binding.currentSeekBarValue.translationX = value.toFloat()
            binding.currentSeekBarValue.setBackgroundResource(DrawableIds.ic_current_seek_land_icon)
            binding.divideLeast.rotation = -90f
            binding.divideMost.rotation = -90f
            binding.divideMost.textDirection = 3
            binding.textView6.rotation = -90f
            binding.textView5.rotation = -90f
        }
    }

    private fun restoreDivideDialog() {
        // Finds a divide dialog that the fragment manager restored under the same tag used by
        // showDivideDialog, and wires its callbacks again.
        val fragment = parentFragmentManager.findFragmentByTag("DivideDialog")
        if (fragment is DivideDialogFragment) {
            setupDivideDialog(fragment)
        }
        Log.w("CutMainFragment", "exit d==$fragment")
    }

    private fun setupDivideDialog(dialog: DivideDialogFragment) {
        // The callback's flag says whether the user confirmed. Without write access, the sharing
        // folder permission is requested and the cut continues in onActivityResult under request
        // 1122. With access, orientation is locked and the cut for the current mode starts.
        dialog.setViewModel(cutViewModel)
        dialog.setCancelCallback { ok ->
            dialog.dismissDialog()
            if (ok) {
                if (!FileUtil.canWriteToFolder(
                        dialog.context,
                        StoragePaths.getVideoCutDir().path
                    )
                ) {
                    //Request high version sharing directory permissions
                    FileUtil.requestDefaultFolderPermission(this, 1122)
                    return@setCancelCallback
                }
                lockOrientation()
                if (1 == editViewModel.divideMode.value) {
                    trimByNum()
                } else {
                    trimBySize()
                }
            }
        }
    }

    /**
     * Updates the UI for the selected divide mode.
     */
    private fun updateDivideOptions() {
        // Each branch highlights its tab, sets the min and max labels, and either restores the
        // saved seek position or pins the bar through updateProgressBarLimit. It then recomputes
        // the counters and divide points.
        when (editViewModel.divideMode.value) {
            1 -> {
                binding.textView5.setTextColor(
                    resources.getColor(
                        Colors.compress_ok_button_color, null
                    )
                )
                binding.textView6.setTextColor(
                    resources.getColor(
                        Colors.white, null
                    )
                )
                updateSubsectionLabels(true)
                val unit = resources.getString(StringIds.video_cut_divide_num_parts)
                binding.divideLeast.text = 2.toString() + unit
                // Allows at most 10 parts and at most one part per 2 MB. For example, an 8 MB file
                // allows 4 parts and a 100 MB file allows 10.
                maxDivideCount = min(10, mediaSize / 2)
                binding.divideMost.text = maxDivideCount.toString() + unit

                // True means the bar is not limited: the saved position is restored and the touch
                // blocker removed. Otherwise the bar has already been pinned to its end.
                if (updateProgressBarLimit()) {
                    binding.divideSeekBar.progress =
                        editViewModel.divideNumProgress.value ?: 0
                    binding.divideSeekBar.setOnTouchListener(null)
                }
                syncProgressView(
                    editViewModel.divideNumProgress.value
                        ?: 0
                )
                binding.cutBitmapClipLayout.updateDividePoints(
                    editViewModel.divideNumSelect.value ?: 0, 0f
                )
            }

            2 -> {
                binding.textView6.setTextColor(
                    resources.getColor(
                        Colors.compress_ok_button_color, null
                    )
                )
                binding.textView5.setTextColor(
                    resources.getColor(
                        Colors.white, null
                    )
                )
                updateSubsectionLabels(false)
                binding.divideLeast.text = divideSizeStep.toString() + "MB"
                val remainder = mediaSize % divideSizeStep
                // The largest selectable size is capped near 500 MB and kept below the file size.
                // For example, 110 MB with a 25 MB step gives 100, 100 MB gives 75, 600 MB with a
                // 100 MB step gives 400, and 610 MB gives 500.
                divideSizeLimit =
                    if (remainder == 0) {
                        if (mediaSize >= 500) 500 - divideSizeStep else mediaSize - divideSizeStep
                    } else if (mediaSize < 500) {
                        mediaSize - remainder
                    } else {
                        500
                    }
                binding.divideMost.text = divideSizeLimit.toString() + "MB"

                if (updateProgressBarLimit()) {
                    binding.divideSeekBar.progress =
                        editViewModel.divideSizeProgress.value ?: 0
                    binding.divideSeekBar.setOnTouchListener(null)
                }
                syncProgressView(
                    editViewModel.divideSizeProgress.value
                        ?: 0
                )
                binding.cutBitmapClipLayout.updateDividePoints(
                    editViewModel.divideSizeCount.value ?: 0,
                    1.0f * (mediaSize - (editViewModel.divideSizeCount.value ?: 0) * (editViewModel.divideSizeSelect.value ?: 1)) / mediaSize
                )
            }
            else -> {}
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateSubsectionLabels(divideNumber: Boolean) {
        // Mode 1 shows the part count and the MB per part out of the total. Mode 2 shows the
        // chosen MB out of the total and the resulting part count.
        if (divideNumber) {
            binding.divideTipStart.text = SpannableUtil.buildHighlightedText(
                subsectionNum,
                StringIds.video_cut_subsection_num,
                resources
            )
            binding.divideTipEnd.text = SpannableUtil.buildDoubleHighlightedText(
                subsectionDurationStep,
                totalSize,
                StringIds.video_cut_subsection_num_size,
                resources
            )
        } else {
            binding.divideTipStart.text = SpannableUtil.buildDoubleHighlightedText(
                subsectionSizeValue,
                subsectionSizeMax,
                StringIds.video_cut_subsection_size,
                resources
            )
            binding.divideTipEnd.text = SpannableUtil.buildHighlightedText(
                subsectionSizeNum,
                StringIds.video_cut_subsection_size_num,
                resources
            )
        }
    }

    /**
     * Consumes touches so that the seek bar cannot be dragged.
     */
    private fun consumeTouch(v: View, event: MotionEvent): Boolean {
        // Returning true consumes every touch event.
        return true
    }

    private fun updateProgressBarLimit(): Boolean {
        // The bar is limited in mode 1 when the file is under 6 MB, and in mode 2 when it is 50 MB
        // or less. In that case the stored progress for the mode is set to 100 and the bar is
        // pinned, once the item view has a width. Returns true when no limit applies.
        if (!(editViewModel.divideMode.value == 1 && mediaSize < 6) && !(editViewModel.divideMode.value == 2 && mediaSize <= 50)) {
            // Nothing to limit
            return true
        } else {
            if (1 != editViewModel.divideMode.value) {
                editViewModel.divideSizeProgress.value = 100
            } else {
                editViewModel.divideNumProgress.value = 100
            }

            if (binding.compressEditItemView.width == 0) {
                binding.compressEditItemView.post { setupSeekBarTouch() }
            } else {
                setupSeekBarTouch()
            }
            return false
        }
    }

    private fun setupSeekBarTouch() {
        // Moves the thumb to max and blocks dragging with consumeTouch. The value label is moved
        // to the far end of the bar, upward in landscape and mirrored in RTL.
        binding.divideSeekBar.progress = binding.divideSeekBar.max
        binding.divideSeekBar.setOnTouchListener { v, event ->
            this.consumeTouch(v, event)
        }
        if (ResourceUtil.isLandscape()) {
            binding.currentSeekBarValue.translationY =
                -binding.divideSeekBar.width.toFloat() + ViewDimens.currentProgressValueMargin
        } else {
            val x: Float = binding.divideSeekBar.width.toFloat() - ViewDimens.currentProgressValueMargin
            binding.currentSeekBarValue.translationX =
                if (DeviceInfoUtil.isRtlLayout()) -x else x
        }
    }

    // Counts a finished segment
    private fun incrementCompleted() {
        // Called once per finished, failed or re-encoded part, never for cancelled parts.
        completedLock.lock()
        completedCount++
        completedLock.unlock()
    }


    // Check if all is finished.
    private fun checkAllDone() {
        completedLock.lock()
        // The run is done when every part has been counted. Because successPosted is checked and
        // set under the lock, only one caller posts success even if several parts finish together.
        val done = !successPosted && completedCount == divideDurationList.size - 1
        if (done) {
            successPosted = true
        }
        completedLock.unlock()
        if (done) {
            // Success is posted to the main thread because it shows toasts, dismisses dialogs and
            // finishes the activity.
            MainHandler.post { showDivideSuccess() }
        }
    }

    private fun showDivideSuccess() {
        val tip = getString(StringIds.video_cut_divide_success_tip)
        // If the translated text has a placeholder, it is filled with the cut folder's name;
        // otherwise the text is shown as it is.
        if (tip.contains("%1\$s")) {
            ToastUtil.showMessage(
                getString(
                    StringIds.video_cut_divide_success_tip, StoragePaths.getVideoCutDirName()
                )
            )
        } else {
            ToastUtil.showToast(tip, 1)
        }
        // Unlocks orientation and closes the progress dialog before the result is returned.
        unlockOrientation()
        if (loadingDialog != null) {
            loadingDialog!!.dismissSafely()
        }

        val activity: Activity? = getActivity()
        if (activity != null) {
            val intent: Intent = Intent()
            // The first recorded path is returned as the result. Paths are recorded in part
            // order before the coroutines start.
            intent.data = FileUtil.getMediaUriFromPath(divideSavePathList[0])
            intent.putExtra(
                "video_path",
                if (divideSavePathList.size > 0) divideSavePathList[0] else null
            )
            // The result goes to the hosting activity, and finishEditing then closes it.
            activity.setResult(Activity.RESULT_OK, intent)
        }
        finishEditing()
    }

    companion object {
        private const val TAG = "SubsectionFragment"
    }
}
