/*
 * Holds the operations behind a screen that shows a group of media items. It compares item lists
 * by id and hands selections to the delete, save and share flows through `MediaItemRegistry`. It
 * also starts a one-time background load and finds an item's position or a placeholder's index.
 * The `LayoutCalculator` companion turns the item list into `GridItem` spans and heights. It uses
 * a repeating ten-cell pattern chosen by the shape of a reference item and by screen orientation.
 * Most methods return early on a null or empty list.
 */
package app.fensabex

import android.content.res.Configuration
import app.action.ActionIntents
import app.mediastore.DataManager
import com.ralsadex.gallery.data.item.MediaItem
import com.ralsadex.gallery.fensabex.FensaBexActivity
import com.ralsadex.gallery.utils.ActivityResultHelper
import com.ralsadex.gallery.utils.MediaItemRegistry
import com.ralsadex.gallery.utils.ShareUtils
import com.ralsadex.gallery.utils.SimpleThreadPool
import export.api.ExportOperations
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class FensaBexOpModel(private val activity: FensaBexActivity) {

    private val mDispatcher = SimpleThreadPool.newPool(
        1, 3L,
        threadPrefixName = "FensaBexOpModel",
    ).getExecutor().asCoroutineDispatcher()


    /**
     * Null and empty count as the same, and a size mismatch is a change. Otherwise only membership
     * of the new ids is checked: shown [1,2] with new [2,3] is a change, while shown [1,2] with
     * new [1,1] is not.
     */
    fun isItemListChanged(
        itemsForShow: List<MediaItem>?,
        newItems: List<MediaItem>?
    ): Boolean {
        if (itemsForShow.isNullOrEmpty() && newItems.isNullOrEmpty()) {
            return false
        }
        if ((itemsForShow?.size ?: 0) != (newItems?.size ?: 0)) {
            return true
        }
        if (newItems != null) {
            for (item in newItems) {
                // The `!!` holds because sizes matched and `newItems` is non-empty here, so
                // `itemsForShow` has the same non-zero size.
                val found = itemsForShow!!.any { (item.id == it.id) }
                if (!found) {
                    return true
                }
            }
        }
        return false
    }

    fun launchDeleteRequest(items: List<MediaItem>?, callback: ActivityResultHelper.ResultCallback?) {
        if (items.isNullOrEmpty()) return
        // The selection goes through the registry, not through the start call's arguments, so it
        // must be stored before the flow starts; each call replaces the previous set.
        MediaItemRegistry.setItemSet(HashSet(items))
        ActionIntents.startDeleteFensaBex(activity, 1110, callback)
    }

    fun launchDownloadRequest(items: List<MediaItem>?, callback: ActivityResultHelper.ResultCallback) {
        if (items.isNullOrEmpty()) return
        MediaItemRegistry.setItemSet(HashSet(items))
        ActionIntents.startSaveMayDelete(activity, callback)
    }

    fun updateFensaBexItem(mediaItem: MediaItem, items: List<MediaItem>?) {
        ExportOperations.INSTANCE.setItems(mediaItem, items)
        DataManager.getInstance().refreshData()
    }

    fun shareItems(items: List<MediaItem>?) {
        if (items.isNullOrEmpty()) return
        // Copying into a HashSet drops duplicate items by MediaItem equality and does not keep
        // list order.
        HashSet(items).let {
            ShareUtils.shareMediaItems(activity, it)
        }
    }

    fun handleStyleImgAndVideoOnce(vm: FensaBexViewModel, items: List<MediaItem>?) {
        // `isOverlayShown` is a run-once flag on the view model. It is set before launching, so a
        // second call returns even while the load runs. Because the load uses GlobalScope, it is
        // not cancelled with the activity.
        if (vm.isOverlayShown) return
        vm.isOverlayShown = true
        GlobalScope.launch(mDispatcher) {
            ExportOperations.INSTANCE.loadItems(items, false)
        }
    }

    /**
     * Returns 0 both for a match at the first position and for a null item, an empty list or no
     * match.
     */
    fun indexOfItem(item: MediaItem?, itemsForShow: List<MediaItem>?): Int {
        if (item == null || itemsForShow.isNullOrEmpty()) {
            return 0
        }
        for (i in itemsForShow.indices) {
            if (item.id == itemsForShow[i].id) {
                return i
            }
        }
        return 0
    }


    /**
     * 查找指定类型的占位图索引（1：风格，2：天空），找不到返回 -1
     */
    fun findPlaceholderIndex(type: Int, dataList: List<MediaItem>): Int {
        // Only placeholder items are checked, and the first match in list order wins; a type other
        // than 1 or 2 matches nothing and gives -1.
        for (i in dataList.indices) {
            val item = dataList[i]
            if (item.isPlaceHolder) {
                if (1 == type) {//当前style
                    if (item.needStylePic) {
                        return i
                    }
                } else if (2 == type) {//当前 sky
                    if (item.isSkyFilterOriPic) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    companion object LayoutCalculator {
        /**
         * In every table the spans of each row add up to exactly 300 units, giving two rows per
         * ten items. For example, 172+128, then 100+100+100 here. Each row's first entry has a
         * ratio.
         */
        private val landscapePortraitItemForRatio = arrayOf<ItemRatio>(
            ItemRatio(172, 1.0f),
            ItemRatio(128),
            ItemRatio(100, 1.0f),
            ItemRatio(100),
            ItemRatio(100),
            ItemRatio(128, 1.324f),
            ItemRatio(172),
            ItemRatio(100, 1.327f),
            ItemRatio(100),
            ItemRatio(100)
        )

        private val verticalPortraitItemForRatio = arrayOf<ItemRatio>(
            ItemRatio(200, 0.639f),
            ItemRatio(100),
            ItemRatio(100, 1.0f),
            ItemRatio(100),
            ItemRatio(100),
            ItemRatio(100, 1.327f),
            ItemRatio(200),
            ItemRatio(100, 1.327f),
            ItemRatio(100),
            ItemRatio(100)
        )

        private val landscapeLandscapeItemForRatio = arrayOf<ItemRatio>(
            ItemRatio(76, 1.0f),
            ItemRatio(56),
            ItemRatio(56),
            ItemRatio(56),
            ItemRatio(56),
            ItemRatio(56, 1.333f),
            ItemRatio(76),
            ItemRatio(56),
            ItemRatio(56),
            ItemRatio(56)
        )

        private val verticalLandscapeItemForRatio = arrayOf<ItemRatio>(
            ItemRatio(104, 0.636f),
            ItemRatio(49),
            ItemRatio(49),
            ItemRatio(49),
            ItemRatio(49),
            ItemRatio(49, 1.324f),
            ItemRatio(104),
            ItemRatio(49),
            ItemRatio(49),
            ItemRatio(49)
        )

        /**
         * `span` is a cell's share of a 300-unit row. A ratio above zero sets the height for that
         * cell and the cells after it in the row; 0 means the cell takes the height already set.
         */
        private data class ItemRatio(
            val span: Int,
            val ratio: Float = 0.0f,
        )

        /**
         * Example with gridWidth 1080 and the first table: item 0 gets height 1080*1.0*172/300 =
         * 619. Item 1 (span 128) inherits 619 and closes the row at 300.
         */
        fun buildLayout(
            activity: FensaBexActivity,
            gridWidth: Int,
            itemsForShow: List<MediaItem>?,
        ): List<GridItem> {
            if (itemsForShow.isNullOrEmpty()) {
                return listOf()
            }
            val resources = activity.resources
            // The reference is the first item flagged `isBestFensaBex`, otherwise the first item.
            var referenceItem = itemsForShow[0]
            for (item in itemsForShow) {
                if (item.isBestFensaBex) {
                    referenceItem = item
                    break
                }
            }
            // For 90 or 270 degree orientation the stored width and height are swapped, so
            // `itemWidth` is the displayed width.
            val itemWidth =
                if (referenceItem.orientation == 90 || referenceItem.orientation == 270) {
                    referenceItem.height
                } else {
                    referenceItem.width
                }
            // True only when the displayed width is greater than the displayed height; a square
            // item gives false.
            val isPortrait =
                itemWidth > (if (referenceItem.orientation == 90 || referenceItem.orientation == 270) {
                    referenceItem.width
                } else {
                    referenceItem.height
                })
            // Multi-window mode always counts as not landscape, whatever the device orientation.
            val isLandscape =
                !activity.isInMultiWindowMode && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

            val ratioArray = if (!isPortrait) {
                if (isLandscape) landscapeLandscapeItemForRatio else landscapePortraitItemForRatio
            } else {
                if (isLandscape) verticalLandscapeItemForRatio else verticalPortraitItemForRatio
            }

            val gridList = ArrayList<GridItem>()
            val tempList = ArrayList<GridItem>()
            var width = 0
            var height = 0

            for (i in itemsForShow.indices) {
                // The modulo repeats the pattern, so item 10 uses entry 0 again.
                val itemRatio = ratioArray[i % ratioArray.size]
                width += itemRatio.span
                if (itemRatio.ratio > 0.0f) {
                    height = (gridWidth * itemRatio.ratio * itemRatio.span / 300).toInt()
                }
                tempList.add(GridItem(itemRatio.span, height))
                // Rows add up to 300 exactly, so the 299 threshold ends each row on its last cell;
                // width and height then restart for the next row.
                if (width >= 299) {
                    gridList.addAll(tempList)
                    tempList.clear()
                    width = 0
                    height = 0
                }
            }
            // A partial last row has all its cells set to the last height. With 11 items, item 10
            // forms its own row at height 619 in the example above.
            if (tempList.isNotEmpty()) {
                for (gridItem in tempList) {
                    gridItem.setHeight(height)
                }
                gridList.addAll(tempList)
                tempList.clear()
            }
            return gridList
        }
    }


}
