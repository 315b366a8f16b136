/*
 * Finds the index of a media item with a given id, starting near a known position. Both methods
 * run the same steps: search forward from the position, then backward, then fall back to the
 * position itself.
 */
package com.ralsadex.gallery.utils;

import com.ralsadex.gallery.data.item.MediaItem;

import java.util.List;

public class MediaItemNavigator {

    /**
     * 查找指定ID的元素的位置
     * 如果列表为空、参数无效或原位置的元素已是该ID，将返回原位置
     * @param position 当前位置
     * @param id 需要查找的ID
     * @param list 需要查找的列表
     * @return  先在原位置之后查找第一个该ID的元素，如果没有，则去原位置前面查找；
     * 如果有则返回该位置，如果都没找到，则返回原位置
     */

    public static int findNeighborIndex(int position, int id, List<MediaItem> list) {
        {
            // A null or empty list, an out-of-range position or a negative id returns position
            // unchanged; so does a match already at position.
            if(list != null && list.size() > 0 && position < list.size() && position >= 0 && id >= 0) {
                if(list.get(position).getId() != id) {
                    /* ID 不同时，查找前后同 ID 的位置 */
                    boolean find = false;
                    int index = position + 1;
                    // The forward scan stops at the first match and leaves index on it, so the
                    // final return gives that index.
                    while(index < list.size()) {// 先查找后面的
                        if(list.get(index).getId() == id ) {
                            find = true;
                            break;
                        }
                        index ++;
                    }
                    if(!find) {// 后面的没找到，查找前面的
                        // The backward scan returns the nearest match below position. Example: ids
                        // [3,5,9], position 2, id 3 finds nothing forward and returns 0; with no
                        // match at all it returns 2.
                        index = position - 1;
                        while (index>=0) {
                            if (list.get(index).getId() == id) {
                                 return index;
                            }
                            index --;
                        }
                    }
                    return find?index:position;
                }
            }
        }
        return position;
    }

    /**
     * 查找指定ID的元素的位置
     * 如果列表为空、参数无效或原位置的元素已是该ID，将返回原位置
     * @param position 当前位置
     * @param id 需要查找的ID
     * @param list 需要查找的列表
     * @return  先在原位置之后查找第一个该ID的元素，如果没有，则去原位置前面查找；
     * 如果有则返回该位置，如果都没找到，则返回原位置
     */
    public static int findNeighborIndexAlt(int position, int id, List<MediaItem> list) {
        {
            // Same guard and search as findNeighborIndex: forward first, then backward, otherwise
            // position.
            if(list != null && list.size() > 0 && position < list.size() && position >= 0 && id >= 0) {
                if(list.get(position).getId() != id) {
                    /* ID 不同时，查找前后同 ID 的位置 */
                    boolean find = false;
                    int index = position + 1;
                    while(index < list.size()) {// 先查找后面的
                        if(list.get(index).getId() == id ) {
                            find = true;
                            break;
                        }
                        index ++;
                    }
                    if(!find) {// 后面的没找到，查找前面的
                        index = position - 1;
                        while (index>=0) {
                            if (list.get(index).getId() == id) {
                                return index;
                            }
                            index --;
                        }
                    }
                    return find?index:position;
                }
            }
        }
        return position;
    }
}
