/*
 * Shows one category of scanned images in a date-sectioned grid where the user selects images and
 * deletes them. initData reads the category from the launch intent, builds the adapter and the
 * SectionGridController in setupList, and then registers for three local broadcasts. ImageListVM
 * owns the image list, the selection count and the mediaPrepared flag. The activity hands the list
 * to the adapter only once mediaPrepared is true. Broadcasts about deletions, selection changes
 * made in the preview screen and finished media preparation feed back into the view model, and the
 * screen closes itself once no image is left.
 */
package com.ralsadex.imageclear.activity

import gallery.ui.GalleryAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ralsadex.gallery.utils.DisplayUtils
import com.ralsadex.imageclear.activity.base.ImageClearBaseActivity
import com.ralsadex.imageclear.viewmodel.ImageListVM
import app.constants.AppConstants
import imageclear.binding.ImgListBinding
import gallery.select.GridSpacingDecoration
import ext.ActivityUtilsKt.setStatusBarColor
import ext.ActivityUtilsKt.setupToolbar
import ext.click
import helper.ActivityReenterHelper
import com.ralsadex.gallery.imageclear.ImageClearPicPreviewActivity
import app.imageclear2.SectionGridController
import com.tclhz.gallery.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.menu.MenuVisibilityController
import gallery.model.DateItem
import gallery.model.ImageItem
import gallery.model.ImageListItem
import gallery.model.ScanCache
import imageclear.data.DataTypeMapping
import app.imageclear.viewmodel.BaseViewModel

class ImageClearImgListActivity : ImageClearBaseActivity() {

    private val menuHelper = MenuVisibilityController()
    /**
     * Starts at 0 and is overwritten from the intent in initData. It must be set before viewModel
     * is first read, because the factory captures it when the view model is created.
     */
    private var dataType = 0
    private var adapter: GalleryAdapter? = null
    /**
     * Read once when the activity is constructed; a null scanResults counts as 1. It only chooses
     * the closing delay in checkIfClearAllImgs.
     */
    private val scanResultCount = ScanCache.INSTANCE.scanResults?.size ?: 1
    /**
     * The delegate builds the view model on first access, so the dataType passed to the factory is
     * whatever it holds at that moment.
     */
    private val viewModel by viewModels<ImageListVM> {
        ImageListVM.ImageListVMFactory(
            dataType,
            application
        )
    }
    /**
     * Assigned in setupList. The adapter's width lambda and onConfigurationChanged both read it,
     * so neither may run before setupList.
     */
    private lateinit var fastScrollModel: SectionGridController
    private var activityReenterHelper: ActivityReenterHelper? = null
    private lateinit var binding: ImgListBinding
    override fun getDataSource(): BaseViewModel = viewModel

    override fun onLocalBroadcast(
        action: String,
        tag: String,
        deleteType: Int,
        intent: Intent?
    ) {
        super.onLocalBroadcast(action, tag, deleteType, intent)
        val vm = viewModel
        // When the view model handles the broadcast as a deletion, an ex_cancel extra closes the
        // screen. Otherwise the scanned images are reloaded and the screen may close if none
        // remain.
        if (vm.deleteImages(action, tag, deleteType)) {
            val cancel = intent?.getBooleanExtra("ex_cancel", false)
            if (cancel == true) {
                Log.d("ImageClear", "click cancel delete btn")
                finish()
                return
            }
            vm.refreshScannedImgs { this.checkIfClearAllImgs() }
            return
        } else if ("action_image_select_state_change" == action) {
            val list = vm.imageList.value
            if (list.isNullOrEmpty()) return

            // Missing extras, or a null intent, give -1 for both values, which skips the update
            // below.
            val pos = intent?.getIntExtra(AppConstants.EX_ITEM_ID, -1) ?: -1
            val adapterPos = intent?.getIntExtra("ex_preview_pos", -1) ?: -1
            val isSelected = intent?.getBooleanExtra("ex_cur_state", false) ?: false

            if (pos >= 0 && adapterPos >= 0) {
                // Maps the preview position and item id back to a list index. The change is
                // applied only when that index is below list.size and the stored state differs, so
                // a repeated broadcast with the same state does nothing.
                val index = ActivityReenterHelper.findPosition(list, adapterPos, pos)
                if (index < list.size && list[index].isSelected != isSelected) {
                    applySelectionChange(vm, list[index], index, true, false)
                }
            }
        } else if ("action_prepare_media_items_finish" == action) {
            // Marks media preparation as finished. The observer on mediaPrepared then fills the
            // adapter, and item clicks can open the viewer.
            vm.mediaPrepared.value = true
        }
    }

    /**
     * When no image is left, announces the clean-up and closes the screen after a short delay.
     */
    private fun checkIfClearAllImgs(): Boolean {
        val vm = viewModel
        if (vm.countImages() <= 0) {
            sendCleanAllBroadcast()
            lifecycleScope.launch {
                // Waits 300 ms when scanResultCount is 1 or less, otherwise 100 ms, then finishes
                // unless the activity is already finishing.
                delay((if (this@ImageClearImgListActivity.scanResultCount <= 1) 300 else 100).toLong())
                if (!isFinishing) {
                    finish()
                }
            }
            return true
        }
        return false
    }

    /**
     * The first value of the pair goes out as the image count and the second as the size.
     */
    private fun sendCleanAllBroadcast() {
        val pair = viewModel.getCountAndSize()
        val intent = Intent("clean_all_category_image_list")
            .putExtra("clean_all_category_image_count", pair.first)
            .putExtra("clean_all_category_image_size", pair.second)
        LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(intent)
    }

    /**
     * Finishes directly, so no shared-element return transition plays when the screen closes.
     */
    override fun finishAfterTransition() {
        finish()
    }

    private fun setupList() {
        val vm = viewModel
        binding.toolbar.setTitle(DataTypeMapping.INSTANCE.toStringRes(dataType))
        setTitle(DataTypeMapping.INSTANCE.toStringRes(dataType))

        // The third lambda reads fastScrollModel, which is assigned just below. It only works
        // because the adapter calls that lambda later, not during construction.
        val adapter = GalleryAdapter(
            { item, v ->
                if (vm.mediaPrepared.value == false) {
                    Log.d("ImageClear", "prepareItem is not finish.")
                } else {
                    try {
                        ImageClearPicPreviewActivity.goImageClearItemPreviewActivity(
                            this,
                            dataType,
                            item.mediaId,
                            v
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            { position, item, toggle, selected ->
                applySelectionChange(vm, item, position, toggle, selected)
            },
            { fastScrollModel.sectionItemWidth }
        )
        this.adapter = adapter

        // Supplies the fast-scroll label for a position: a date header shows its own date, and an
        // image shows the group name built from its timestamp and simIndex.
        fastScrollModel = SectionGridController(binding.photoList, this, adapter) {
            val item = adapter.getItem(it)
            if (item is DateItem) {
                item.date
            } else {
                // Any item that is not a DateItem is assumed to be an ImageItem; anything else
                // throws ClassCastException here.
                val listImageItem = item as ImageItem
                vm.getGroupName(listImageItem.timestamp, listImageItem.item.simIndex)
            }
        }
        fastScrollModel.attachLoader()
        fastScrollModel.setupHelpers()
        binding.photoList.setHorizontalMoveSelect(true)
        // Turns off change animations, so the per-item notifyItemChanged calls from selection
        // rebind rows without a cross-fade.
        if (binding.photoList.itemAnimator is SimpleItemAnimator) {
            (binding.photoList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        }

        // Reserve space matching the clean-up button's height
        binding.photoList.addItemDecoration(
            GridSpacingDecoration(resources.getDimensionPixelSize(R.dimen.img_list_btn_bg_height))
        )

        // The list reaches the adapter only after preparation has finished; before that, the
        // mediaPrepared observer delivers it later. Every emission also checks whether the list
        // is empty, so the screen closes once all images are gone.
        vm.imageList.observe(this) { list ->
            if (vm.mediaPrepared.value == true) {
                adapter.setItems(list)
            }
            vm.observeLifecycle(lifecycle, list)
            checkIfClearAllImgs()
        }
        vm.mediaPrepared.observe(this) { prepared: Boolean ->
            if (prepared) {
                adapter.setItems(vm.imageList.value)
            }
        }
        // For example, a count of 3 shows the counted label and enables the button, while 0 or
        // less shows the plain label and disables it. The menu then shows either unselect-all or
        // select-all, following isSelectEnabled.
        vm.selectedCount.observe(this) {
            if (it <= 0) {
                binding.cleanUpButton.text = getString(R.string.img_clean_up)
            } else {
                binding.cleanUpButton.text = getString(R.string.img_clean_up_count, it)
            }
            binding.cleanUpButton.isEnabled = it > 0
            if (vm.isSelectEnabled) {
                menuHelper.showItemById(R.id.menu_unselect_all)
            } else {
                menuHelper.showItemById(R.id.menu_select_all)
            }
        }

        binding.cleanUpButton.click {
            vm.cleanUpSelectedImgs(this)
        }

        binding.cleanUpButton.attachScrollListener(binding.photoList)
        binding.cleanUpButton.setDistance2Dismiss(resources.getDimensionPixelSize(R.dimen.img_list_btn_margin_bottom))
        binding.cleanUpButton.setScrollEnabled(false)
    }

    private fun applySelectionChange(
        vm: ImageListVM,
        item: ImageListItem,
        position: Int,
        toggle: Boolean,
        selected: Boolean
    ) {
        // A true callback value means only this row changed, so only that position rebinds;
        // otherwise the whole adapter refreshes. Either way observeLifecycle runs again with the
        // current list.
        vm.toggleItem(item, toggle, selected) { onlyItemChanged ->
            if (onlyItemChanged) {
                adapter?.notifyItemChanged(position)
            } else {
                adapter?.notifyDataSetChanged()
            }
            vm.observeLifecycle(lifecycle, vm.imageList.value)
        }
    }

    /**
     * Forwards the return from the preview screen only when a list exists. activityReenterHelper
     * may still be null before initData, and the safe call then skips it.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        val photoList = viewModel.imageList.value
        if (!photoList.isNullOrEmpty()) {
            activityReenterHelper?.onReenter(photoList, resultCode, data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photoList = viewModel.imageList.value
        if (!photoList.isNullOrEmpty()) {
            activityReenterHelper?.onResult(photoList, requestCode, resultCode, data)
        }
    }

    /**
     * Toolbar padding is reapplied before super, and the grid loader is attached again afterward,
     * so the layout matches the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DisplayUtils.applyToolbarPadding(binding.toolbar, this)
        super.onConfigurationChanged(newConfig)
        fastScrollModel.attachLoader()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps a second call from inflating duplicate select items. menuHelper
        // receives the menu before inflation and later finds items in it by id.
        menu.clear()
        menuHelper.setMenu(menu)
        menuInflater.inflate(R.menu.select_all_imgs, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val vm = viewModel
        val id = item.itemId
        // The menu swaps at once, before the view model finishes. The adapter then refreshes
        // fully, because every item's selection may have changed.
        if (id == R.id.menu_select_all) {
            menuHelper.showItemById(R.id.menu_unselect_all)
            vm.setSelectedAll(true) {
                adapter?.notifyDataSetChanged()
                vm.observeLifecycle(lifecycle, vm.imageList.value)
            }
        } else if (id == R.id.menu_unselect_all) {
            menuHelper.showItemById(R.id.menu_select_all)
            vm.setSelectedAll(false) {
                adapter?.notifyDataSetChanged()
                vm.observeLifecycle(lifecycle, vm.imageList.value)
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Recomputed each time the menu is prepared, so the visible item follows the view model's
        // current selection state.
        if (viewModel.isSelectEnabled) {
            menuHelper.showItemById(R.id.menu_unselect_all)
        } else {
            menuHelper.showItemById(R.id.menu_select_all)
        }
        return true
    }

    override fun initData() {
        setStatusBarColor(this, resources.getColor(R.color.img_clear_status_bg_color, null))
        binding = ImgListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come before setupList, which is the first code to touch viewModel and so fixes its
        // dataType.
        dataType = intent.getIntExtra("data_type", 0)
        setupToolbar(this, binding.toolbar, false, "", null)
        DisplayUtils.applyToolbarPadding(binding.toolbar, this)
        setupList()
        // Broadcasts with these actions arrive in onLocalBroadcast, which handles each one
        // separately.
        registerLocalReceiver(arrayOf(
            "action_del_pics_from_img_clear",
            "action_image_select_state_change",
            "action_prepare_media_items_finish"
        ))
        // Created last. Until this line, onActivityReenter and onActivityResult skip the helper
        // through their safe calls.
        activityReenterHelper = ActivityReenterHelper(this, binding.photoList)
    }

    companion object Launcher {
        /**
         * Stores the category under data_type, the key initData reads back with a default of 0.
         */
        fun launch(activity: Activity, dataType: Int) {
            val intent = Intent(
                activity,
                ImageClearImgListActivity::class.java
            )
            intent.putExtra("data_type", dataType)
            activity.startActivity(intent)
        }
    }
}
