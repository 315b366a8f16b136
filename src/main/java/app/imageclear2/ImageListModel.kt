/*
 * Groups image items into keyed buckets for a grouped list and then flattens, copies, sorts or
 * bulk-selects those buckets. Keys are "time,index" strings from buildCombineKey, with index "-1"
 * unless type is 4, and parseCombineKeyTime and parseCombineKeyIndex split them again to sort
 * buckets newest first. The suspend helpers run inside coroutineScope and check isActive while
 * looping, and most of them return an empty or null result instead of a partial one once
 * cancelled. ArrayMap keeps its keys ordered by hash, not by insertion, so any output that needs
 * time order goes through the sort helpers.
 */
package app.imageclear2

import android.content.Context
import androidx.collection.ArrayMap
import gallery.clean.GalleryUtils
import gallery.model.DateItem
import gallery.model.ImageItem
import gallery.model.ImageListItem
import gallery.model.ScanFinishItem
import imageclear.data.ImageClearItem
import imageclear.data.ImagePathTimeScoreSimIndex
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

class ImageListModel {

    companion object {

        /**
         * Returns true only when the list has at least one item and every item has selected set,
         * so null or empty input gives false.
         */
        fun areAllSelected(list: List<ImageClearItem>?) : Boolean{
            if (list==null || list.isEmpty()) {
                return false
            }
            for (e: ImageClearItem in list){
                if (!e.selected) {
                    return false
                }
            }
            return true
        }

        /**
         * 以文件路径为key建立map
         */
        fun toKeyedMap(list: List<ImageClearItem>?): ArrayMap<String, ImageClearItem> {
            // An item whose filePath repeats an earlier one replaces it, so the map holds one
            // entry per path and the last such item wins.
            val result = ArrayMap<String, ImageClearItem>()
            if (list == null || list.isEmpty()) {
                return result
            }
            for (e in list) {
                result.put(e.filePath, e)
            }
            return result
        }

        /**
         * 按sortTime和simIndex分组，每组开头加一个日期标题
         * @param type 为4时按simIndex细分
         */
        suspend fun switch2DateSimIdxListMap(pathTimeScoreSimIndexes: List<ImageClearItem>?,
                                             context: Context?, type: Int) : ArrayMap<String, ArrayList<ImageListItem>> = coroutineScope{
            // Each new bucket starts with a DateItem header that carries sortTime as timestamp and
            // the first item's simIndex as position, and ImageItems follow in input order.
            // Example: sortTime 100 with simIndex 2 and 3 gives keys "100,2" and "100,3" and two
            // headers when type is 4, but a single "100,-1" bucket with one header for any other
            // type.
            val keyedList = ArrayMap<String, ArrayList<ImageListItem>>()
            if (pathTimeScoreSimIndexes.isNullOrEmpty()) {
                return@coroutineScope keyedList
            }

            //复制一份再遍历
            val list : ArrayList<ImageClearItem> = ArrayList(pathTimeScoreSimIndexes)
            for (e in list) {
                // On cancellation the map is cleared, so callers get nothing rather than a partly
                // built grouping.
                if (!isActive) {
                    keyedList.clear()
                    return@coroutineScope keyedList
                }
                val takeId = e.sortTime
                val key = buildCombineKey(takeId, e.simIndex, type)
                var list = keyedList[key]
                if (list == null) {
                    list = ArrayList()
                    val label = GalleryUtils.formatDateLabel(e.effectiveTakeTime, context)
                    val dateItem = DateItem(label)
                    dateItem.timestamp = takeId
                    dateItem.position = e.simIndex
                    list.add(dateItem)
                    keyedList.put(key, list)
                }
                val item = ImageItem(e)
                item.timestamp = takeId
                list.add(item)
            }
            // Covers cancellation that happens after the last item has been processed.
            if (!isActive) {
                keyedList.clear()
            }
            return@coroutineScope keyedList
        }

        /**
         * 按sortTime和simIndex分组，key是sortTime,simIndex
         */
        suspend fun switch2DayTimeSimIdxListMap(type: Int, list: List<ImageClearItem>?)
        : ArrayMap<String, ArrayList<ImageClearItem>> = coroutineScope{
            // Uses the same keys as switch2DateSimIdxListMap, but buckets hold the plain
            // ImageClearItems with no header item.
            val keyedList = ArrayMap<String, ArrayList<ImageClearItem>>()
            if (list.isNullOrEmpty()) {
                return@coroutineScope keyedList
            }
            //复制一份再遍历
            val copy: List<ImageClearItem> = ArrayList(list)
            for (item in copy) {
                if (!isActive) {
                    keyedList.clear()
                    return@coroutineScope keyedList
                }
                val takeId = item.sortTime
                val key = buildCombineKey(takeId, item.simIndex, type)
                var sortList = keyedList[key]
                if (sortList == null) {
                    sortList = ArrayList()
                    keyedList.put(key, sortList)
                }
                sortList.add(item)
            }
            if (!isActive) {
                keyedList.clear()
            }
            return@coroutineScope keyedList
        }

        /**
         * 按天分组
         * @param type 类型
         * @param imagePath
         */
        suspend fun switch2TimeSimIdxListMap(type: Int, imagePath: List<ImagePathTimeScoreSimIndex>?)
        : ArrayMap<String, ArrayList<ImagePathTimeScoreSimIndex>> = coroutineScope{
            // Unlike the two functions above, the time part of each key is the value returned by
            // startOfDay, not the item's sortTime.
            val result = ArrayMap<String, ArrayList<ImagePathTimeScoreSimIndex>>()
            if (imagePath.isNullOrEmpty()) {
                return@coroutineScope result
            }
            //复制一份再遍历
            val copy: List<ImagePathTimeScoreSimIndex> = ArrayList(imagePath)
            for (item in copy) {
                if (!isActive) {
                    result.clear()
                    return@coroutineScope result
                }
                // modifyTime is multiplied by 1000 before startOfDay, so items from the same day
                // share one key. With type 4 the key also carries simIndex, otherwise "-1".
                val time = GalleryUtils.startOfDay(item.modifyTime * 1000)
                val key = buildCombineKey(time, item.simIndex, type)
                var group = result[key]
                if (group == null) {
                    group = ArrayList()
                    result.put(key, group)
                }
                group.add(item)
            }
            if (!isActive) {
                result.clear()
            }
            return@coroutineScope result
        }

        suspend fun map2ImgList(keyedList: ArrayMap<String, ArrayList<ImageListItem>>?)
        : ArrayList<ImageItem>  = coroutineScope{
            // Drops the DateItem headers and keeps only the ImageItems, taking buckets in ArrayMap
            // index order, not in time order.
            if (keyedList.isNullOrEmpty()) {
                return@coroutineScope ArrayList()
            }
            val imgList = ArrayList<ImageItem>()
            for (k in 0 until keyedList.size) {
                if (!isActive) {
                    return@coroutineScope ArrayList()
                }
                for (item in keyedList.valueAt(k)) {
                    // After cancellation the rest of the current bucket is skipped, and the check
                    // on the next bucket then returns an empty list.
                    if (isActive && item is ImageItem) {
                        imgList.add(item)
                    }
                }
            }
            return@coroutineScope imgList
        }

        suspend fun copyMap(keyedList: ArrayMap<String, ArrayList<ImageListItem>>?)
        : ArrayMap<String, ArrayList<ImageListItem>>? = coroutineScope{
            // Returns null for null or empty input and on cancellation.
            if (keyedList.isNullOrEmpty()) {
                return@coroutineScope null
            }
            val imgList = ArrayMap<String, ArrayList<ImageListItem>>()

            for (k in 0 until keyedList.size) {
                if (!isActive) {
                    return@coroutineScope null
                }

                val list = keyedList.valueAt(k)
                if (list.isNullOrEmpty()) {
                    continue
                }
                // Each bucket is a new ArrayList that holds the same item objects, so editing a
                // list does not affect the source map but changing an item does; empty buckets are
                // left out.
                imgList.put(keyedList.keyAt(k), ArrayList(list))
            }
            return@coroutineScope imgList
        }

        /**
         * 按key时间降序把所有项目都设置成checked
         * @param keyedList
         * @return first为选中的图片数，second为全部项目，包括标题和图片
         */
        suspend fun selectAllAndSortMapKey2List(keyedList: ArrayMap<String, ArrayList<ImageListItem>>?)
        : Pair<Int, List<ImageListItem>> = coroutineScope{
            if (keyedList.isNullOrEmpty()) {
                return@coroutineScope Pair(0, emptyList<ImageListItem>())
            }
            val checkedList = ArrayList<ImageListItem>()
            var numberSelected = 0
            val keyset = keyedList.keys
            //按key时间降序
            for (key in keyset.sortedByDescending { parseCombineKeyTime(it) - parseCombineKeyIndex(it) }) {
                val list = keyedList[key] ?: continue
                for (item in list) {
                    if (!isActive) {
                        return@coroutineScope Pair(0, emptyList<ImageListItem>())
                    }
                    // Headers and images are all marked checked, but only items with type 1 and
                    // isSelected are counted.
                    item.isChecked = true
                    checkedList.add(item)
                    if (item.type == 1 && item.isSelected) {
                        numberSelected++
                    }
                }
            }
            return@coroutineScope Pair(numberSelected, checkedList)
        }

        /**
         * 按key时间降序合并所有列表
         * @param keyedList
         */
        suspend fun sortMapKeys2List(keyedList: ArrayMap<String, ArrayList<ImageListItem>>?)
        : List<ImageListItem>  = coroutineScope {
            // Uses the same bucket order as selectAllAndSortMapKey2List but leaves all flags
            // untouched; cancellation returns an empty list.
            val checkedList = ArrayList<ImageListItem>()
            if (keyedList.isNullOrEmpty()) {
                return@coroutineScope checkedList
            }
            val keyset = keyedList.keys
            //按key时间降序
            for (key in keyset.sortedByDescending { parseCombineKeyTime(it) - parseCombineKeyIndex(it) }) {
                if (!isActive) {
                    return@coroutineScope emptyList<ImageListItem>()
                }
                val items = keyedList[key] ?: continue
                checkedList.addAll(items)
            }
            return@coroutineScope checkedList
        }

        /**
         * 除基准图片选择优选 其它都自动选择
         */
        suspend fun selectAllExcludeBelroMex(keyedList: ArrayMap<String, ArrayList<ImageListItem>>?)
        : Pair<Int, List<ImageListItem>> = coroutineScope {
            if (keyedList.isNullOrEmpty()) {
                return@coroutineScope Pair(0, emptyList<ImageListItem>())
            }
            val selectedList = ArrayList<ImageListItem>()
            var selectedCount = 0
            for (i in 0 until keyedList.size) {
                val list = keyedList.valueAt(i) ?: continue
                var count = 0
                for (item in list) {
                    if (!isActive) {
                        return@coroutineScope Pair(0, emptyList<ImageListItem>())
                    }
                    // For an ImageItem this flips isChecked, so an unchecked image becomes checked
                    // and a checked one becomes unchecked. A header is always set to unchecked.
                    item.isChecked = (item is ImageItem && !item.isChecked)
                    // The returned list and count hold only items with type 1 and isSelected, and
                    // count tracks them per bucket for the check below.
                    if (item.type == 1 && item.isSelected) {
                        selectedCount++
                        count++
                        selectedList.add(item)
                    }
                }
                //除第一项外其余都被选中时，第一项也设为checked
                if (count == list.size - 1) {
                    list[0].isChecked = true
                }
            }
            return@coroutineScope Pair(selectedCount, selectedList)
        }

        /**
         * 每组第一张图片选中，其它图片取消选中
         * @param sortList
         */
        suspend fun setFirstPicBestIfNeeded(sortList: List<ImageClearItem>?) {
            // Type 4 makes each sortTime and simIndex pair its own group. The groups hold the
            // caller's own item objects, so the flags below change the items in sortList. If the
            // grouping is cancelled, it comes back empty and no item changes.
            val keyedList = switch2DayTimeSimIdxListMap(4, sortList)
            if (keyedList.isNullOrEmpty()) {
                return
            }

            for (i in 0 until keyedList.size) {
                val list = keyedList.valueAt(i)
                if (list.isNullOrEmpty()) {
                    continue
                }
                //[0] should be the best shot
                for (k in list.indices) {
                    // Within each group, input order decides the result, so a group of three ends
                    // up as selected true, false, false.
                    val pic = list[k]
                    if (k == 0) {
                        //第一张图片都选择 其它图片反选择
                        pic.selected = true
                    } else {
                        pic.selected = false
                    }
                }
            }
        }

        fun removeInvalidItems(checkedList: ArrayList<ScanFinishItem>) {
            // Removing through the iterator lets entries be deleted while walking the same list;
            // entries with a null or empty scannedList are dropped first.
            val it = checkedList.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (item.scannedList.isNullOrEmpty()) {
                    it.remove()
                    continue
                }
                // Type 4 entries also need a non-empty visibleList to stay.
                if (item.type == 4) {
                    val items = item.visibleList
                    if (items == null || items.isEmpty()) {
                        it.remove()
                    }
                }
            }
        }

        //type为4时key包含sortIdx
        fun buildCombineKey(sortTime: Long, sortIdx: Int, type: Int): String {
            // Example: (100, 2, 4) gives "100,2", while (100, 2, 1) gives "100,-1", which merges
            // every simIndex for that time.
            if (type == 4) {
                return "$sortTime,$sortIdx"
            }
            return "$sortTime,-1"
        }

        fun parseCombineKeyTime(combineKey: String): Long {
            // Expects a key in the form built by buildCombineKey; a key with a non-numeric first
            // part makes toLong throw.
            val split = combineKey.split(",")
            return split[0].toLong()
        }

        fun parseCombineKeyIndex(combineKey: String): Int {
            // A key without a comma makes split[1] throw, and a non-numeric second part makes
            // toInt throw.
            val split = combineKey.split(",")
            return split[1].toInt()
        }
    }
}
