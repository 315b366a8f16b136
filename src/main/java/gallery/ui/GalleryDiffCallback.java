package gallery.ui;

import androidx.recyclerview.widget.DiffUtil;

import gallery.model.ScanFinishItem;

/**
 * 照片墙 item 的差异比较策略。
 */
final class GalleryDiffCallback extends DiffUtil.ItemCallback<ScanFinishItem> {

    @Override
    /**
     * 用 item 自身的 sameAs 比较新旧两项。
     *
     * @param oldItem 更新前的 item。
     * @param newItem 更新后的 item。
     * @return 符合条件时返回 true，否则返回 false。
     */
    public boolean areContentsTheSame(ScanFinishItem oldItem, ScanFinishItem newItem) {
        // Identity is delegated entirely to the item's own sameAs.
        return oldItem.sameAs(newItem);
    }

    @Override
    /**
     * 判断新旧两项的类型是否相同。
     *
     * @param oldItem 更新前的 item。
     * @param newItem 更新后的 item。
     * @return 符合条件时返回 true，否则返回 false。
     */
    public boolean areItemsTheSame(ScanFinishItem oldItem, ScanFinishItem newItem) {
        // Only the type is compared, so any two items of the same type match here.
        return oldItem.getType() == newItem.getType();
    }
}
