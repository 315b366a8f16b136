/*
 * Holds the state of a selectable image list for one scan mode, grouped into date sections whose
 * lists each start with a date header followed by image entries. The imageList LiveData builds the
 * sections from ScanCache when first observed, flattens them into display order and records the
 * initial selection, image count and total size; refreshScannedImgs later prunes images that no
 * longer exist and republishes. Selection lives both in the items' isSelected flags and in
 * selectedItems, whose size is posted to selectedCount, and the methods keep the two in step. A
 * lifecycle observer and onCleared send local broadcasts to prepare and release media items, and
 * cleanUpSelectedImgs hands the selection to an ImageDeleteModel that deleteImages later consults.
 */
package com.ralsadex.imageclear.viewmodel

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.imageclear.viewmodel.BaseViewModel
import gallery.model.DateItem
import gallery.model.ImageItem
import gallery.model.ImageListItem
import gallery.model.ScanCache
import imageclear.data.DataTypeMapping
import imageclear.data.ImageClearItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.imageclear2.ImageDeleteModel
import app.imageclear2.ImageListModel
import app.imageclear2.ImageOpModel
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ImageListVM(private val mode: Int, application: Application) : BaseViewModel(application) {

    /**
     * Flattened display list of headers and images; assigned once in init and later updated
     * through postValue by refreshScannedImgs.
     */
    val imageList: MutableLiveData<List<ImageListItem>>
    /**
     * Only one refresh runs at a time; each new refresh cancels the job stored here first.
     */
    private var refreshJob: Job? = null
    /**
     * Sections keyed by ImageListModel.buildCombineKey; index 0 of each list is the date header,
     * so a list of size 1 holds no images.
     */
    private var sections: ArrayMap<String, ArrayList<ImageListItem>>? = null
    /**
     * Image count and byte total, filled in when the imageList block runs and not updated by later
     * refreshes.
     */
    private var countAndSize: Pair<Int, Long>? = null
    val selectedCount = MutableLiveData(0)
    val mediaPrepared = MutableLiveData(false)
    /**
     * Most recent delete model; replaced by cleanUpSelectedImgs and cancelled by the next cleanup
     * or onCleared.
     */
    private var deleteTask: ImageDeleteModel? = null
    /**
     * Image entries currently selected; its size is what selectedCount reports.
     */
    private var selectedItems = ArrayList<ImageItem>()
    /**
     * Overwritten by setSelectedAll and checkAllSelected, which set it true only when every image
     * is selected.
     */
    private var selectEnabled = true
    val isSelectEnabled: Boolean
        get() = selectEnabled

    init {
        DataTypeMapping.INSTANCE.validateDataType(mode)
        // Mode 4 starts with selection disabled and takes the else branch below.
        selectEnabled = 4 != mode

        // The block runs on the IO dispatcher once imageList gets an active observer, not when the
        // ViewModel is constructed.
        imageList = liveData(Dispatchers.IO) {
            val cache = ScanCache.INSTANCE.getCachedItems(mode)
            // A missing cache gives an empty list, so the sections and totals below come out empty
            // and zero.
            val preList = if (cache == null) emptyList() else ArrayList(cache)
            val context = application
            val sections = ImageListModel.switch2DateSimIdxListMap(preList, context, mode)
            this@ImageListVM.sections = sections

            val list = if (isSelectEnabled) {
                val (_, container) = ImageListModel.selectAllAndSortMapKey2List(sections)
                // Rebuilds the selection from the items that the model call marked as selected.
                CollectSelectedHolders.collectSelected(selectedItems, container)
                updateSelectedCount()
                container
            } else {
                val (_, container) = ImageListModel.selectAllExcludeBelroMex(sections)
                CollectSelectedHolders.collectSelected(selectedItems, container)
                updateSelectedCount()
                // In this branch the emitted list comes from a fresh sort of the sections, not
                // from the container collected above.
                ImageListModel.sortMapKeys2List(sections)
            }
            // Headers add 0 to the sum; for example, a header and two images of 100 and 250 bytes
            // give 350.
            val totalSize = list.sumOf { (it as? ImageItem)?.item?.size ?: 0L }
            val totalCount = countImages()
            countAndSize = Pair(totalCount,totalSize)
            emit(list)
        } as MutableLiveData<List<ImageListItem>>
    }

    /**
     * Appends the selected ImageItem entries of a list to a target list, skipping headers and
     * unselected images.
     */
    private object CollectSelectedHolders {
        fun collectSelected(holderList: ArrayList<ImageItem>, source: List<ImageListItem>) {
            for (holder in source) {
                if (holder is ImageItem && holder.isSelected) {
                    holderList.add(holder)
                }
            }
        }
    }

    /**
     * On each resume it asks for media preparation for this mode; once the owner reaches DESTROYED
     * it unregisters itself.
     */
    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val state = source.lifecycle.currentState
            if (event == Lifecycle.Event.ON_RESUME) {
                LocalBroadcastManager.getInstance(application).sendBroadcast(
                    Intent("action_prepare_media_items").putExtra("prepare_type", mode))
            } else if (state <= Lifecycle.State.DESTROYED) {
                source.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * postValue lets this run from the IO block as well as from the main thread.
     */
    private fun updateSelectedCount() {
        selectedCount.postValue(selectedItems.size)
    }

    /**
     * True only when at least one image exists and the selection size equals countImages, in which
     * case it also posts the count; otherwise it clears selectEnabled and leaves posting to the
     * caller.
     */
    private fun checkAllSelected(): Boolean {
        val totalCount = countImages()
        val allSelected = totalCount > 0 && selectedItems.size == totalCount
        if (allSelected) {
            selectEnabled = true
            updateSelectedCount()
            return true
        }
        selectEnabled = false
        return false
    }

    /**
     * Sums each section's size minus its header; for sections of 4 and 3 entries the result is 3 +
     * 2 = 5.
     */
    fun countImages(): Int {
        val dateSections = sections
        if (dateSections.isNullOrEmpty()) {
            return 0
        }
        var count = 0
        for (section in 0 until dateSections.size) {
            val holders = dateSections.valueAt(section)
            count += (holders.size - 1) // -1 for exclude timestamp/date item
        }
        return count
    }

    fun deleteImages(action: String, tag: String, reqCode: Int): Boolean {
        // Without a stored delete task the answer is false.
        return deleteTask?.matchesRequest(action, tag, reqCode) ?: false
    }

    fun refreshScannedImgs(onFinished: (() -> Unit)?) {
        // Cancelling first keeps an older refresh from posting a list after this one.
        refreshJob?.cancel("start to refresh image list, cancel pre job")
        refreshJob = viewModelScope.launch {
            var newSections: ArrayMap<String, ArrayList<ImageListItem>>? = null
            val removedItemsData = ArrayList<ImageClearItem>()
            val newList = ArrayList<ImageListItem>()
            val selectedHolders = ArrayList<ImageItem>()
            val needUpdate = withContext(Dispatchers.IO) {
                // Works on a copy so the live sections stay untouched until the result is
                // published on the main path below.
                val sameMap = ImageListModel.copyMap(sections)
                if (sameMap.isNullOrEmpty()) {
                    return@withContext false
                }
                newSections = sameMap
                val allList = ImageListModel.map2ImgList(sameMap)
                val imgs = ArrayList(allList.map { it.item})
                // Yields the items found missing; an empty result means nothing to prune, so no
                // update is published.
                val removedItems = ImageOpModel.removeItemsIfNotExist(imgs)
                if (removedItems.isNullOrEmpty()) {
                    return@withContext false
                }
                Log.d("ImageClear", "list vm remove pics(${removedItems.size}) with type: $mode")
                removedItemsData.addAll(removedItems)
                // Removed items are wrapped in new ImageItem holders so removeAll can match them
                // against the section lists.
                val removedHolders = removedItems.map { ImageItem(it) }
                // Walking from the last index down means removeAt never shifts a section that is
                // still to be visited.
                for (section in sameMap.size - 1 downTo 0) {
                    if (!isActive) {
                        break
                    }
                    val list = sameMap.valueAt(section)
                    list.removeAll(removedHolders)
                    // A list left with only its header counts as empty and the whole section is
                    // dropped.
                    val empty = list.isEmpty() || list.size == 1
                    if (empty) {
                        sameMap.removeAt(section)
                        continue
                    }
                    // In mode 4 only the first image after each header is selected; the header and
                    // all other entries are cleared.
                    if (4 == mode) {
                        for (i in 0 until list.size) {
                            val item = list[i]
                            item.isSelected = i == 1 && item is ImageItem
                        }
                    }
                }
                val list = ImageListModel.sortMapKeys2List(sameMap)
                newList.addAll(list)
                for (item in newList) {
                    if (!isActive) {
                        break
                    }
                    if (item is ImageItem && item.isSelected) {
                        selectedHolders.add(item)
                    }
                }
                // The result is false if the refresh was cancelled, so a partly processed map is
                // never published.
                isActive
            }
            // Runs on every pass; when nothing was removed the list is empty.
            ImageOpModel.removeDbItems(removedItemsData)
            if (needUpdate) {
                Log.d("ImageClear", "list vm update list, map size: ${newSections?.size ?: 0} , list size: ${newList.size}")
                sections?.clear()
                sections = newSections
                imageList.postValue(newList)
                selectedItems.clear()
                selectedItems = selectedHolders
                // checkAllSelected decides the final value, setting it back to true if the rebuilt
                // selection covers every image.
                selectEnabled = false
                val allSelected = checkAllSelected()
                if (!allSelected) {
                    updateSelectedCount()
                }
            }
            // A refresh that was cancelled in the meantime does not call onFinished.
            if (isActive) {
                onFinished?.invoke()
            }
        }
        // The completion handler also fires on normal completion with a null cause, which logs
        // nothing.
        refreshJob?.invokeOnCompletion(CancelLogger::logCancel)
    }

    private object CancelLogger {
        fun logCancel(cause: Throwable?) {
            if (cause is CancellationException) {
                Log.w("ImageClear", "list vm refresh job cancel for [${cause.message}]")
            }
        }
    }

    /**
     * Every entry, header included, gets the new checked state; images are collected only when
     * selecting all.
     */
    fun setSelectedAll(selectAll: Boolean, callback: (() -> Unit)?) {
        selectEnabled = selectAll
        selectedItems.clear()
        val map = sections
        if (map.isNullOrEmpty()) {
            // The callback runs before the count is posted, both here and at the end of the
            // method.
            callback?.invoke()
            updateSelectedCount()
            return
        }
        for (idx in 0 until map.size) {
            val items = map.valueAt(idx)
            val end = if (selectAll) {
                items.size
            } else {
                items.size
            }
            for (i in 0 until end) {
                val item = items[i]
                item.isChecked = selectAll
                if (selectAll && item is ImageItem) {
                    selectedItems.add(item)
                }
            }
        }
        callback?.invoke()
        updateSelectedCount()
    }

    /**
     * With toggle set the item's current state is flipped and selected is ignored; onSectionChange
     * receives true when the section header kept its state.
     */
    fun toggleItem(item: ImageListItem, toggle: Boolean, selected: Boolean, onSectionChange: ((Boolean) -> Unit)?) {
        if (toggle) {
            // The toggle path flips the current state. Otherwise the given state is applied.
            item.isChecked = !item.isSelected
        } else {
            item.isChecked = selected
        }
        // The branch below follows this read-back state, not the selected argument.
        val isSelected = item.isSelected

        if (item is ImageItem) {
            if (isSelected) {
                // An image already in the list is not added twice and the section is not
                // rechecked.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item)
                    // The section key uses the image's timestamp and simIndex, which must match
                    // the key its section was stored under.
                    val key = ImageListModel.buildCombineKey(item.timestamp, item.item.simIndex, mode)
                    val sectionAllSelected = ToggleSectionSelection.toggleSection(sections, key, true)
                    onSectionChange?.invoke(!sectionAllSelected)
                }
            } else {
                selectedItems.remove(item)
                val key = ImageListModel.buildCombineKey(item.timestamp, item.item.simIndex, mode)
                val sectionAllSelected = ToggleSectionSelection.toggleSection(sections, key, false)
                onSectionChange?.invoke(!sectionAllSelected)
            }
            if (checkAllSelected()) {
                return
            }
            updateSelectedCount()
        } else if (item is DateItem) {
            // A header applies its own state to every entry of its section, the header itself
            // included.
            val select = item.isSelected
            val key = ImageListModel.buildCombineKey(item.timestamp, item.position, mode)
            val images = sections?.get(key)
            if (images.isNullOrEmpty()) {
                return
            }
            (selectedItems as MutableCollection<ImageListItem>).removeAll(images)
            for (child in images) {
                child.isChecked = select
                if (child is ImageItem && select) {
                    selectedItems.add(child)
                }
            }
            onSectionChange?.invoke(false)
            if (checkAllSelected()) {
                return
            }
            updateSelectedCount()
        }
    }

    private object ToggleSectionSelection {
        /**
         * Returns true only when the header's state changed, so a header that was already right
         * returns false.
         */
        fun toggleSection(sections: ArrayMap<String, ArrayList<ImageListItem>>?, sectionKey: String, select: Boolean): Boolean {
            val images = sections?.get(sectionKey)
            if (images.isNullOrEmpty()) {
                return false
            }
            // The header at index 0 is read before the change so the result can compare old and
            // new state.
            val section = images[0]
            val sectionAllSelected = section.isSelected
            if (select) {
                //if select all, find first not selected item
                var allSelected = true
                for (imgItem in images) {
                    if (imgItem is ImageItem && !imgItem.isSelected) {
                        allSelected = false
                        break
                    }
                }
                // For example, a section with an unselected header and images A and B both
                // selected gets its header checked, and the method returns true.
                section.isChecked = allSelected
            } else {
                section.isChecked = false
            }
            return sectionAllSelected != section.isSelected
        }
    }


    fun observeLifecycle(lifecycle: Lifecycle, list: List<ImageListItem>?) {
        // Stores the given list in ScanCache, which the imageList block reads from.
        ScanCache.INSTANCE.setImages(list ?: emptyList())
        //start scan imgs list
        lifecycle.removeObserver(lifecycleObserver)
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCleared() {
        super.onCleared()
        LocalBroadcastManager.getInstance(application)
            .sendBroadcast(Intent("action_release_prepare_media_items"))
        deleteTask?.cancelWork()
    }

    override fun reload() {
        refreshJob?.cancel("refreshAllData")
        refreshJob = null
        // Goes through the normal refresh with a no-op completion callback.
        refreshScannedImgs(NoOpAction::doNothing)
    }

    private object NoOpAction {
        fun doNothing() {}
    }

    fun cleanUpSelectedImgs(activity: Activity, onExit: (() -> Unit)? = null) {
        deleteTask?.cancelWork()
        viewModelScope.launch {
            // This is the selectedItems list object itself, not a copy.
            val selectHolders = selectedItems
            val deleteModel = ImageDeleteModel(
                    "action_del_pics_from_img_clear",
                    "delImgs->$mode",
                    mode
            )
            deleteModel.cleanUpSelected(activity, selectHolders, DataTypeMapping.INSTANCE.toCleanUpKey(mode))
            // The model is stored only after cleanUpSelected returns, so deleteImages sees the
            // previous task or null until then.
            deleteTask = deleteModel
            onExit?.invoke()
        }
    }

    /**
     * Returns the date of the section keyed by timestamp and position, or an empty string.
     */
    fun getGroupName(timestamp: Long, position: Int): String {
        val map = sections
        if (map.isNullOrEmpty()) {
            return ""
        }
        val key = ImageListModel.buildCombineKey(timestamp, position, mode)
        val section = map[key]
        if (section.isNullOrEmpty()) {
            return ""
        }
        // The cast relies on index 0 of every section being the DateItem header.
        return (section[0] as DateItem).date
    }

    /**
     * Builds an ImageListVM with the given mode whatever modelClass is requested.
     */
    class ImageListVMFactory(private val mode: Int, private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ImageListVM(mode, application) as T
    }

    /**
     * Call only after imageList has emitted; until then the pair is null and the !! operator
     * throws.
     */
    fun getCountAndSize(): Pair<Int, Long> = countAndSize!!
}
