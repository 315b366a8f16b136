/*
 * Runs the photo clean-up home screen. The user toggles category buttons, starts a scan, watches
 * it run, then reviews and deletes the results by category. Button taps update the selection held
 * in ImageClearMainVm. That selection's mode picks one of three layouts: processing in mode two,
 * results in mode three, the idle chooser otherwise. LiveData observers for estimated time, freed
 * size and scanned images update the tips and the list, and each ignores values that arrive in the
 * wrong mode. Scanning happens in ImgBgScanService, reached by intents and local broadcasts;
 * refresh, clean-all and cancel broadcasts can return the screen to idle or replace it with the
 * success page.
 */
package com.ralsadex.imageclear.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.ralsadex.gallery.sdcard.SdCardMonitor
import com.ralsadex.gallery.utils.DisplayUtils
import com.ralsadex.imageclear.activity.base.ImageClearBaseActivity
import com.ralsadex.imageclear.service.ImgBgScanService
import com.ralsadex.imageclear.view.ClearCategoryItemView
import app.constants.AppConstants
import imageclear.data.ImageClearItem
import imageclear.binding.MainBinding
import ext.highlightKeyword
import ext.setOnClickListenerOrNull
import ext.ActivityUtilsKt.setupToolbar
import app.imageclear.ImageClearLayoutHelper
import app.res.AppContextHolder
import com.tclhz.gallery.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import gallery.model.ScanCache
import app.imageclear2.ScanCacheRefresher
import gallery.ui.ScanCategoryAdapter
import gallery.clean.GalleryUtils
import gallery.clean.ScreenUtil
import app.imageclear.viewmodel.BaseViewModel
import app.imageclear.viewmodel.ImageClearMainVm
import gallery.select.CategoryItemAnimator
import gallery.select.CategoryItemDecoration
import kotlin.math.round

/**
 * 首页
 */
class ImageClearMainActivity : ImageClearBaseActivity() {

    /**
     * Set in initData before setupListeners runs, and every UI method reads it, so none of them
     * may run before initData.
     */
    lateinit var binding: MainBinding

    /**
     * Created through the factory so the view model receives the Application; viewModels keeps the
     * same instance across configuration changes, so the selection and its mode survive rotation.
     */
    private val viewModel: ImageClearMainVm by viewModels {
        ImageClearMainVm.ViewModelFactory(application)
    }

    /**
     * Built in initData around scanResultAdapter; the null-safe calls skip tip and scroll
     * adjustments while it is unset.
     */
    private var scanResultHelper: ImageClearLayoutHelper? = null

    /**
     * Fixed to true, so the similar-photos button is shown and every similarEnabled check reduces
     * to that button's own state.
     */
    private val similarEnabled = true

    companion object {
        @JvmStatic
        fun launch(cxt: Context) {
            val intent = Intent(cxt, ImageClearMainActivity::class.java)
            cxt.startActivity(intent)
        }
    }

    /**
     * Called from initData and again from handleBackRequest after vm.reset. It binds the buttons,
     * restores their selection from the view model, picks the layout for the current mode and
     * attaches the observers.
     */
    private fun setupListeners() {
        val vm = viewModel
        setupRecyclerView()
        // Flips the button's own flag; each handler then reads the new flag back and passes it to
        // the view model.
        val setSelect = { v: ClearCategoryItemView -> v.setSelectOrNot(!v.isItemSelected()) }
        // category codes: 1 blurred, 2 screenshots, 3 too bright or dark, 4 similar
        binding.btnScreenImgs.setOnClickListener {
            setSelect(binding.btnScreenImgs)
            vm.setSelection(2, binding.btnScreenImgs.isItemSelected())
            updateScanButton()
        }

        binding.btnBlurImgs.setOnClickListener {
            setSelect(binding.btnBlurImgs)
            vm.setSelection(1, binding.btnBlurImgs.isItemSelected())
            refreshScanState()
            updateScanButton()
        }

        // Visibility and the click handler are gated together, so a hidden button cannot change
        // the selection.
        binding.btnSimilarImgs.visibility = if (similarEnabled) View.VISIBLE else View.GONE
        if (similarEnabled) {
            binding.btnSimilarImgs.setOnClickListener {
                setSelect(binding.btnSimilarImgs)
                vm.setSelection(4, binding.btnSimilarImgs.isItemSelected())
                refreshScanState()
                updateScanButton()
            }
        }

        binding.btnBrightDarkImgs.setOnClickListener {
            setSelect(binding.btnBrightDarkImgs)
            vm.setSelection(3, binding.btnBrightDarkImgs.isItemSelected())
            refreshScanState()
            updateScanButton()
        }

        binding.btnScan.setOnClickListenerOrNull { startScan() }

        binding.btnClearAll.setOnClickListenerOrNull {
            // A failure while starting clean-all is only logged, and the layout stays as it was.
            try {
                vm.startCleanAll(this)
            } catch (e: Exception) {
                Log.w("ImageClear", "delete all pics error", e)
            }
        }

        // Restores each toggle from the view model's saved selection, so a recreated activity or a
        // reset shows the right buttons before the layout is chosen.
        val selection = vm.selection
        binding.btnScreenImgs.setSelectOrNot(selection.isTypeEnabled(2))
        binding.btnBlurImgs.setSelectOrNot(selection.isTypeEnabled(1))
        if (similarEnabled) {
            binding.btnSimilarImgs.setSelectOrNot(selection.isTypeEnabled(4))
        }
        binding.btnBrightDarkImgs.setSelectOrNot(selection.isTypeEnabled(3))
        scanResultHelper?.adjustTipLayout(selection)

        // Only the idle branch re-estimates the scan time and sets the scan button's enabled state
        // from the restored toggles.
        if (selection.isModeTwo) {
            showProcessingUi()
        } else if (selection.isModeThree) {
            showResultState()
        } else {
            showIdleUi()
            refreshScanState()
            updateScanButton()
        }
        // Each observer checks the mode itself, so they can be attached whatever layout was
        // chosen.
        observeCostTime()
        observeFreeSpace()
        observeScanResults()
    }


    /**
     * Results layout: the toggles are locked and hidden and the list is shown. The clear-all
     * button appears only when the total is above zero; a null total counts as 0 and hides it,
     * while 1 byte shows it.
     */
    private fun showResultState() {
        setButtonsClickable(false)

        binding.txtSecondTip.text = getString(R.string.free_up_tip)
        binding.btnScan.visibility = View.GONE
        binding.clearCategories.visibility = View.GONE
        binding.btnClearAll.visibility = if ((viewModel.totalSize.value ?: 0L) > 0L) View.VISIBLE else View.GONE
        binding.rv.visibility = View.VISIBLE
        scanResultHelper?.adjustTipLayout(viewModel.selection)
        scanResultHelper?.observeScrollRange()
    }


    /**
     * 是否通知栏显示正在扫描
     */
    private fun updateNotificationService(showNotification: Boolean) {
        // Acts only while a scan is processing (mode two). onPause asks the service to show its
        // notification; onResume and onDestroy ask it to hide it.
        val vm = viewModel
        if (vm.selection.isModeTwo) {
            val notificationIntent = Intent(this, ImgBgScanService::class.java)
            notificationIntent.action = "ac_app_req_show_notification"
            notificationIntent.putExtra("ex_show_notification", showNotification)
            startService(notificationIntent)
        }
    }

    /**
     * Only the selected categories stay visible, each with processing turned on; unselected ones
     * are hidden, as are the scan button, clear-all and the list.
     */
    private fun showProcessingUi() {
        Log.d("ImageClear", "show Processing UI")
        setButtonsClickable(false)
        val applyProcessing = { v: ClearCategoryItemView ->
            v.setProcessing(v.isItemSelected())
            v.visibility = if (!v.isItemSelected()) View.GONE else View.VISIBLE
        }
        applyProcessing(binding.btnScreenImgs)
        applyProcessing(binding.btnBlurImgs)
        if (similarEnabled) applyProcessing(binding.btnSimilarImgs)
        applyProcessing(binding.btnBrightDarkImgs)

        binding.txtFirstTip.setText(R.string.analyzing_photos)
        binding.txtSecondTip.setText(R.string.analyzing_clean_tip)
        binding.btnScan.visibility = View.GONE
        binding.clearCategories.visibility = View.VISIBLE
        binding.btnClearAll.visibility = View.GONE
        binding.rv.visibility = View.GONE
        scanResultHelper?.adjustTipLayout(viewModel.selection)
    }

    /**
     * Restores the chooser with every toggle clickable, visible and not processing. The second tip
     * is cleared here and refilled by observeCostTime once an estimate arrives.
     */
    private fun showIdleUi() {
        setButtonsClickable(true)
        val applyIdle = { v: ClearCategoryItemView ->
            v.visibility = View.VISIBLE
            v.setProcessing(false)
        }
        applyIdle(binding.btnScreenImgs)
        applyIdle(binding.btnBlurImgs)
        if (similarEnabled) applyIdle(binding.btnSimilarImgs)
        applyIdle(binding.btnBrightDarkImgs)

        binding.txtFirstTip.setText(R.string.img_clear_tip)
        binding.txtSecondTip.text = ""
        binding.btnScan.visibility = View.VISIBLE
        binding.clearCategories.visibility = View.VISIBLE
        binding.btnClearAll.visibility = View.GONE
        binding.rv.visibility = View.GONE
        scanResultHelper?.adjustTipLayout(viewModel.selection)
    }


    /**
     * 静默扫描
     */
    private fun startSilenceScan() {
        // Reached through the first callback of viewModel.startScan, moved to the UI thread. The
        // options array holds three flags in the order blurred, similar, too bright or dark;
        // screenshots are not included.
        val scanIntent = Intent(this, ImgBgScanService::class.java)
        scanIntent.action = "ac_start_silence_scan"
        scanIntent.putExtra("ex_scan_by_user_trigger", true)
        scanIntent.putExtra("ex_normal_thread_priority", true)
        val scanOptions = booleanArrayOf(binding.btnBlurImgs.isItemSelected(),
            similarEnabled && binding.btnSimilarImgs.isItemSelected(), binding.btnBrightDarkImgs.isItemSelected())
        scanIntent.putExtra("ex_scan_options", scanOptions)
        startService(scanIntent)
    }

    private fun startScan() {
        // Does nothing when no category is selected; updateScanButton also disables the scan
        // button in that case.
        if (binding.btnBlurImgs.isItemSelected() || (similarEnabled && binding.btnSimilarImgs.isItemSelected())
            || binding.btnBrightDarkImgs.isItemSelected() || binding.btnScreenImgs.isItemSelected()) {

            // One analytics event per category, and logClickEvent drops the events of unselected
            // ones.
            logClickEvent(binding.btnScreenImgs.isItemSelected(), "tctGallery_clean_up_scan", "clean_up_scan_result_clean_style_blurred_photos")
            logClickEvent(binding.btnBlurImgs.isItemSelected(), "tctGallery_clean_up_scan", "clean_up_scan_style_blurred_photos")
            logClickEvent(similarEnabled && binding.btnSimilarImgs.isItemSelected(), "tctGallery_clean_up_scan", "clean_up_scan_style_similar_photos")
            logClickEvent(binding.btnBrightDarkImgs.isItemSelected(), "tctGallery_clean_up_scan", "clean_up_scan_style_too_bright_or_dark_photos")

            // The three callbacks, in order, start the background service, switch to the
            // processing layout, and on completion show the results and open the refresh activity.
            // Only the first is explicitly moved to the UI thread here.
            viewModel.startScan(
                binding.btnScreenImgs.isItemSelected(),
                binding.btnBlurImgs.isItemSelected(),
                similarEnabled && binding.btnSimilarImgs.isItemSelected(),
                binding.btnBrightDarkImgs.isItemSelected(),
                { runOnUiThread { startSilenceScan() } },
                { showProcessingUi() },
                {
                    showResultState()
                    openRefreshActivity()
                }
            )
        }
    }

    /**
     * (卸载、移入) sd 卡时，返回第一页
     */
    private val sdCardListener = object : SdCardMonitor.SdCardStateListener {
        override fun onStateChanged(ejected: Boolean) {
            if (ejected && viewModel.selection.isModeTwo) {
                onBackPressed()
                GalleryUtils.showToastMessage(getString(R.string.img_clear_sd_eject_tip))
            }
        }
    }

    private fun registerSdCardMonitor() {
        SdCardMonitor.addListener(this, sdCardListener)
    }

    private fun stopScanService() {
        // Sent through LocalBroadcastManager, so only receivers in this process get it; nothing
        // here waits for the scan to actually stop.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("ac_stop_scan_service_manual"))
    }

    /**
     * Returns true when it consumes the back action. Outside mode one, it stops the scan, resets
     * the view model, clears the shared ScanCache and reruns setupListeners so the layout follows
     * the reset selection. In mode one it returns false and the activity closes normally. The
     * cancel receiver also calls it and ignores the result.
     */
    private fun handleBackRequest(): Boolean {
        val vm = viewModel
        if (!vm.selection.isModeOne) {
            stopScanService()
            vm.reset(this)
            ScanCache.INSTANCE.clear()
            setupListeners()
            return true
        }
        return false
    }

    /**
     * Scan is enabled when at least one of the four toggles is on; for example, all off disables
     * it, and screenshots alone enables it.
     */
    private fun updateScanButton() {
        val enableScan = binding.btnScreenImgs.isItemSelected() ||
                (similarEnabled && binding.btnSimilarImgs.isItemSelected()) ||
                binding.btnBlurImgs.isItemSelected() ||
                binding.btnBrightDarkImgs.isItemSelected()
        binding.btnScan.isEnabled = enableScan
    }


    /**
     * 通知服务停止台扫描
     * 重新估时
     */
    private fun refreshScanState() {
        stopScanService()
        viewModel.estimateScanTime(
            binding.btnScreenImgs.isItemSelected(),
            binding.btnBlurImgs.isItemSelected(),
            similarEnabled && binding.btnSimilarImgs.isItemSelected(),
            binding.btnBrightDarkImgs.isItemSelected())
    }

    /**
     * Hands the same view model to the base activity.
     */
    override fun getDataSource(): BaseViewModel = viewModel

    /**
     * Order matters here. The binding must exist before setupToolbar and setupListeners touch
     * views, and scanResultHelper must be built before setupListeners so its layout adjustments
     * run.
     */
    override fun initData() {

        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Lays the content out behind the status bar. The flags are OR-ed into the existing ones,
        // not set in their place.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        setupToolbar()

        scanResultHelper = ImageClearLayoutHelper(this, scanResultAdapter)
        setupListeners()

        ScanCacheRefresher.refresh(false)

        // Receives the refreshActions broadcasts that onLocalBroadcast handles.
        registerLocalReceiver(refreshActions)
        registerSdCardMonitor()
        // Listens for a user cancel and for the service being killed by the system; both lead to
        // handleBackRequest. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelScanReceiver,
            IntentFilter("ac_user_req_cancel_scan").apply {
                addAction("ac_bg_scan_service_kill_by_sys")
            })
    }

    /**
     * Guards against opening the success page twice, since both the clean-all broadcast and
     * checkResultsEmpty can reach showSuccessPage.
     */
    private var successPageShown: Boolean = false

    /**
     * The source string only goes into the log, to tell the callers apart. The flag is set after
     * finish, so any later call on this instance is only logged.
     */
    private fun showSuccessPage(source: String,count: Int, size: Long) {
        if (successPageShown) {
            Log.w("ImageClear", "start success page again?  from: $source")
            return
        }
        Log.i("ImageClear", "start success page from: $source")
        ImageClearSuccessActivity.start(this, count, size)
        finish()
        successPageShown = true
    }

    private val refreshActions = arrayOf("ac_refresh_data_source",
        "clean_all_category_image_list")

    /**
     * Actions other than the handled clean-all go to the view model. When dispatchAction returns
     * true, the scanned images of that type are reloaded and reach the list through
     * observeScanResults.
     */
    override fun onLocalBroadcast(action: String, tag: String, type: Int, extra: Intent?) {
        super.onLocalBroadcast(action, tag, type, extra)
        val vm = viewModel
        val shownItems = scanResultAdapter.currentList
        // A single remaining item means the clean-all removed the last category, so the success
        // page follows; so does none, when the media store's refresh emptied the page first.
        // Missing extras are reported as 0.
        if ("clean_all_category_image_list" == action && shownItems.size <= 1) {
            val count = extra?.getIntExtra("clean_all_category_image_count", 0) ?: 0
            val size = extra?.getLongExtra("clean_all_category_image_size", 0L) ?: 0L
            showSuccessPage("onLocBroadcastReceived", count, size)
            return
        }
        if (vm.dispatchAction(action, tag, type)) {
            vm.refreshScannedImgs(type)
        }
    }


    /**
     * A field initializer, so it exists before initData builds scanResultHelper around it; it uses
     * the application context from AppContextHolder.
     */
    private val scanResultAdapter = ScanCategoryAdapter(
        AppContextHolder.instance.context,
        object : ScanCategoryAdapter.CategoryClickListener {

            // Logs the category, then opens that category's image list.
            override fun onCategoryClick(category: Int) {
                logCategoryEnter(category)
                ImageClearImgListActivity.launch(this@ImageClearMainActivity, category)
            }

            // Null or empty lists are ignored, and clean failures are only logged.
            override fun onDeleteAllClick(category: Int, dataArray: ArrayList<ImageClearItem>?) {
                if (dataArray == null || dataArray.isEmpty()) return
                try {
                    viewModel.startClean(this@ImageClearMainActivity, dataArray, category)
                } catch (e: Exception) {
                    Log.w("ImageClear", "delete category pics error", e)
                }
            }
        })

    private val cancelScanReceiver = object : BroadcastReceiver() {

        // Any other action, or a null intent, is ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "ac_bg_scan_service_kill_by_sys",
                "ac_user_req_cancel_scan" -> {
                    handleBackRequest()
                }
            }
        }
    }

    /**
     * The target class is looked up by name at runtime; Class.forName throws if no class has that
     * name.
     */
    private fun openRefreshActivity() {
        val intent = Intent(this, Class.forName(AppConstants.DEL_ACTIVITY_CLASS_NAME))
        intent.action = "action_refresh_data_from_img_clear"
        startActivity(intent)
    }

    /**
     * Codes outside 1 to 4 log nothing.
     */
    private fun logCategoryEnter(category: Int) {
        when(category) {
            1 -> EventTracker.getInstance()?.logKeyValue("tctGallery_clean_up_enter_result_list", "clean_up_enter_result_list_style_blurred_photos")
            3 -> EventTracker.getInstance()?.logKeyValue("tctGallery_clean_up_enter_result_list", "clean_up_enter_result_list_style_too_bright_or_dark_photos")
            2 -> EventTracker.getInstance()?.logKeyValue("tctGallery_clean_up_enter_result_list", "clean_up_enter_result_list_style_screenshots")
            4 -> EventTracker.getInstance()?.logKeyValue("tctGallery_clean_up_enter_result_list", "clean_up_enter_result_list_style_similar_photos")
        }

    }

    private fun logClickEvent(selected: Boolean, eventName: String, keyValue: String) {
        if (selected) {
            EventTracker.getInstance()?.logKeyValue(eventName, keyValue)
        }
    }

    /**
     * Locks the toggles while a scan runs or results are shown, so the selection cannot change
     * during those stages.
     */
    private fun setButtonsClickable(clickable: Boolean) {
        binding.btnScreenImgs.isClickable = clickable
        binding.btnBlurImgs.isClickable = clickable
        if (similarEnabled) binding.btnSimilarImgs.isClickable = clickable
        binding.btnBrightDarkImgs.isClickable = clickable
    }

    /**
     * Only the toolbar and the helper's layout are redone for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupToolbar()
        scanResultHelper?.updateLayout(newConfig, viewModel.selection)
    }

    override fun onBackPressed() {
        if (!handleBackRequest()) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        updateNotificationService(true)
    }

    override fun onResume() {
        super.onResume()
        updateNotificationService(false)
    }

    /**
     * Hides the notification, clears the shared ScanCache that observeScanResults fills, and
     * unregisters the cancel receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateNotificationService(false)
        ScanCache.INSTANCE.clear()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelScanReceiver)
    }

    /** 标题 */
    private fun setupToolbar() {
        val toolbar = binding.toolbar
        val cleanUp = R.string.clean_up
        setupToolbar(this, toolbar, false, getString(cleanUp),
            resources.getDrawable(R.color.scan_result_category_bg, null))
        DisplayUtils.applyHorizontalPadding(binding.toolbar, this, 32, 0, 32, 0)
        setTitle(cleanUp)
    }

    /**
     * Submitting null empties the list. Existing decorations are removed before
     * CategoryItemDecoration is added, so repeated calls from setupListeners keep a single
     * decoration.
     */
    private fun setupRecyclerView() {
        scanResultAdapter.setLayoutMode(ScreenUtil.isLandscape(this), isInMultiWindowMode)
        scanResultAdapter.submitList(null)
        binding.rv.apply {
            layoutManager = LinearLayoutManager(this@ImageClearMainActivity, RecyclerView.VERTICAL, false)
            for (i in 0 until itemDecorationCount) {
                removeItemDecorationAt(i)
            }
            addItemDecoration(CategoryItemDecoration(
                this@ImageClearMainActivity.resources.getDimensionPixelSize(R.dimen.category_rv_head_margin),
                this@ImageClearMainActivity.resources.getDimensionPixelSize(R.dimen.category_item_divider_height)))
            itemAnimator = CategoryItemAnimator()
            adapter = scanResultAdapter
        }
        scanResultHelper?.observeScrollRange()
    }

    /**
     * Acts only in mode three. It shows the results layout, stores the list in the shared
     * ScanCache, and records the item count before submitting so the commit callback can tell
     * whether the list changed.
     */
    private fun observeScanResults() {
        val rvAdapter = scanResultAdapter
        val vm = viewModel
        vm.scannedImgs.observe(this@ImageClearMainActivity) { list ->
            if (!vm.selection.isModeThree) return@observe
            showResultState()
            ScanCache.INSTANCE.setScanResults(list)
            val preSize = rvAdapter.itemCount
            rvAdapter.submitList(list) { checkResultsEmpty(rvAdapter, preSize, this, vm) }
        }
    }

    /**
     * Runs once the submitted list is committed. With preSize 2 and a new count of 0, the last
     * categories were just removed, so it waits out the animator's remove duration (100 ms without
     * an animator). It then opens the success page only if the view model's clean count is above
     * zero. With preSize 0 and a count of 0 it does nothing.
     */
    private fun checkResultsEmpty(rvAdapter: ScanCategoryAdapter, preSize: Int, activity: ImageClearMainActivity, vm: ImageClearMainVm) {
        if (rvAdapter.itemCount != preSize && rvAdapter.itemCount <= 0) { // result has changed, and result is empty
            activity.lifecycleScope.launch {
                val duration = activity.binding.rv.itemAnimator?.removeDuration ?: 100L
                delay(duration)
                // Stops if the lifecycle scope was cancelled during the delay, which happens when
                // the activity is destroyed.
                if (!isActive) return@launch
                val stats = vm.getCleanStats()
                // The first value is passed on as the image count and the second as the size.
                if (stats.first <= 0) return@launch
                activity.showSuccessPage("scanResultBecomeEmpty", stats.first, stats.second)
            }
        }
    }

    /**
     * Acts only in mode one. From 60 s up, the tip shows minutes rounded with kotlin.math.round:
     * 89 s gives 1.48, shown as 1, and 100 s gives 1.67, shown as 2. Zero or less clears the tip,
     * and 1 to 59 shows seconds.
     */
    private fun observeCostTime() {
        val vm = viewModel
        vm.estimatedSeconds.observe(this@ImageClearMainActivity) { cost ->
            if (!vm.selection.isModeOne) return@observe
            when {
                cost >= 60 -> {
                    val minutes = round(cost / 60f).toInt()
                    binding.txtSecondTip.text = getString(R.string.img_clear_cost_time_tip_minute, minutes)
                }
                cost <= 0 -> {
                    binding.txtSecondTip.text = ""
                }
                else -> {
                    binding.txtSecondTip.text = getString(R.string.img_clear_cost_time_tip_sec, cost)
                }
            }
        }
    }

    /**
     * Acts only in mode three, and only for sizes of 0 or more. The byte count is formatted with
     * Formatter.formatFileSize, and that text is coloured with the accent colour inside the tip.
     */
    private fun observeFreeSpace() {
        val vm = viewModel
        vm.totalSize.observe(this@ImageClearMainActivity) { size ->
            if (!vm.selection.isModeThree) return@observe
            if (size >= 0) {
                val c = this@ImageClearMainActivity
                val sizeText = Formatter.formatFileSize(applicationContext, size)
                val source = c.getString(R.string.total_free_up_space_tip, sizeText)
                val color = c.resources.getColor(R.color.tct_stander_accent_primary, null)
                val highlightSpan = ForegroundColorSpan(color)
                binding.txtFirstTip.text = source.highlightKeyword(sizeText, highlightSpan, null)
            }
        }
    }

}
