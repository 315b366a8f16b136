/*
 * Renders a flat list of date headers and picture thumbnails in a RecyclerView, and turns taps,
 * long presses, checkbox clicks and drag-selection callbacks into calls on the injected listeners.
 * Each item's getType picks the row kind: type 1 inflates the image row and any other value the
 * date row. Selection state lives on the items, and the adapter only reads isSelected and
 * isChecked when binding. Changes are reported through selectListener as (position, item, toggle,
 * selected). setItems replaces the whole list, and the RecyclerView reference kept between attach
 * and detach lets a long press start drag selection.
 */
package gallery.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.image_loader.ImageLoaderManager;
import com.ralsadex.imageclear.view.DragSelectRecyclerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import java.util.List;
import java.util.Locale;

import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;

import kotlin.Unit;

import gallery.model.DateItem;
import gallery.model.ImageItem;
import gallery.model.ImageListItem;
import gallery.select.IDragSelectAdapter;

/**
 * 照片墙的 RecyclerView 适配器。
 *
 * 负责把不同 item 类型渲染为日期项和图片项，并处理点击、长按、勾选和拖拽选择。
 */
public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.BaseViewHolder> implements IDragSelectAdapter {

    /**
     * Called with the tapped picture's item and its thumbnail view, which carries the transition
     * name set in bind.
     */
    private final Function2<ImageItem, View, Unit> clickListener;

    /**
     * Receives (position, item, toggle, selected). Long presses and checkbox clicks send toggle
     * true with selected false, while drag selection sends toggle false with an explicit selected
     * value.
     */
    private final Function4<Integer, ImageListItem, Boolean, Boolean, Unit> selectListener;

    /**
     * Read on every image bind to size the cell in pixels, so a changed value takes effect as rows
     * are rebound.
     */
    private final Function0<Integer> itemSize;

    /**
     * Set only while attached. A long press starts drag selection through it only when it is a
     * DragSelectRecyclerView.
     */
    private RecyclerView recyclerView;

    /**
     * Null until the first setItems, and while it is null the adapter reports zero rows.
     */
    private List<? extends ImageListItem> items;

    public GalleryAdapter(Function2<? super ImageItem, ? super View, Unit> clickListener,
    Function4<? super Integer, ? super ImageListItem, ? super Boolean, ? super Boolean, Unit> selectListener,
    Function0<Integer> itemSize) {
        // The casts narrow the wildcard types for storage. The adapter only passes values of the
        // declared parameter types, so the listeners receive what they accept.
        this.clickListener = (Function2<ImageItem, View, Unit>) clickListener;
        this.selectListener = (Function4<Integer, ImageListItem, Boolean, Boolean, Unit>) selectListener;
        this.itemSize = itemSize;
        // Ids equal positions (see getItemId), so an id follows the slot, not the picture.
        setHasStableIds(true);
    }

    private final void dispatchSelection(int position, boolean toggle, boolean selected) {
        // The bounds come from getItemCount, so a null list rejects every position.
        if (!(position >= 0 && position < getItemCount())) {
            return;
        }
        if (selectListener != null) {
            selectListener.invoke(position, items.get(position), toggle, selected);
        }
    }

    @Override
    /**
     * 告诉拖拽选择器当前 position 是否是可选择的图片 item。
     *
     * @param position item 下标。
     * @return 符合条件时返回 true，否则返回 false。
     */
    public boolean isImageItem(int position) {
        if (!(position >= 0 && position < getItemCount())) {
            return false;
        }
        // Type 1 marks a picture. Date headers and the fallback type 2 are never drag-selectable.
        return getItemViewType(position) == 1;
    }

    @Override
    /**
     * 拖拽选择过程中同步 item 勾选状态。
     *
     * @param position item 下标。
     * @param selected 是否选中。
     */
    public void onSelectionToggled(int position, boolean selected) {
        // Header positions are filtered out here, so drag selection only reports pictures to the
        // selection callback.
        if (!isImageItem(position)) {
            return;
        }
        dispatchSelection(position, false, selected);
    }

    @Override
    /**
     * 查询某个 item 当前是否已勾选。
     *
     * @param position item 下标。
     * @return 符合条件时返回 true，否则返回 false。
     */
    public boolean isItemChecked(int position) {
        // A position outside the list, a null list or a null item counts as unchecked. The
        // check reads isSelected, matching the checkbox.
        List<? extends ImageListItem> list = items;
        if (list != null && position >= 0 && position < list.size()) {
            ImageListItem item = list.get(position);
            if (item != null && item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    /**
     * 通知选择回调勾选当前 item。
     *
     * @param position item 下标。
     */
    public void onItemLongPressed(int position) {
        // No type check is made here, so a header position within range is also forwarded, as a
        // toggle request.
        dispatchSelection(position, true, false);
    }

    @Override
    /**
     * 返回列表 Item 总数。
     *
     * @return item 数量，列表为空时返回 0。
     */
    public int getItemCount() {
        List<? extends ImageListItem> list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    /**
     * 返回 item 的稳定 id。
     *
     * @param position item 下标。
     * @return 与 position 相同的 id。
     */
    public long getItemId(int position) {
        // For example, the fifth row always has id 4, whatever item occupies it.
        return position;
    }

    @Override
    /**
     * 根据数据对象类型选择日期项或图片项布局。
     *
     * @param position item 下标。
     * @return item 类型，越界或空列表时返回 2。
     */
    public int getItemViewType(int position) {
        List<? extends ImageListItem> list = items;
        // Returning 2 for an empty list or a position past the end sends onCreateViewHolder down
        // the date-row branch.
        return ((list == null || list.isEmpty()) || position >= list.size()) ? 2 : list.get(position).getType();
    }

    /**
     * 按下标获取 item，越界或空列表时返回 null。
     *
     * @param position item 下标。
     * @return 对应的 item。
     */
    public final ImageListItem getItem(int position) {
        List<? extends ImageListItem> list = items;
        return ((list == null || list.isEmpty()) || position >= list.size()) ? null : list.get(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder kind was picked from this same item's type, which is what lets each bind cast
        // listItem to ImageItem or DateItem.
        holder.bind(position, items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anything but 1, including the fallback 2, gets the date layout.
        if (viewType != 1) {
            View dateRow = LayoutInflater.from(parent.getContext()).inflate(Layout.list_date_item, parent, false);
            return new DateViewHolder(dateRow);
        }
        View imageRow = LayoutInflater.from(parent.getContext()).inflate(Layout.list_image_item, parent, false);
        return new ImageViewHolder(imageRow);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the long-press handler, which needs the list view to start drag selection.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so the adapter holds no reference to a list view it no longer serves.
        this.recyclerView = null;
    }

    /**
     * 提交新的数据列表并触发完整刷新。
     *
     * @param items RecyclerView 展示的新数据列表。
     */
    public final void setItems(List<? extends ImageListItem> items) {
        this.items = items;
        // No diff is computed, so every visible row is rebound. This is also when item ids, being
        // positions, are reassigned.
        notifyDataSetChanged();
    }

    /**
     * Each subclass casts the item it receives to the model class that matches its layout.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }

        /**
         * 把具体 item 数据绑定到视图。
         *
         * @param position item 下标。
         * @param listItem 要绑定的数据。
         */
        public abstract void bind(int position, ImageListItem listItem);
    }

    /**
     * 图片项 ViewHolder。
     *
     * 绑定缩略图、最佳标记和勾选状态，并处理图片点击、长按和复选框点击。
     */
    public final class ImageViewHolder extends BaseViewHolder {

        /**
         * 展示 item 的缩略图。
         */
        private final ImageView image;

        /**
         * Visible when the item's isChecked is true, which is a separate flag from the isSelected
         * that drives the checkbox.
         */
        private final View bestBadge;

        private final CheckBox checkBox;

        public ImageViewHolder(View view) {
            super(view);
            this.image = view.findViewById(ViewIds.imageItem);
            this.checkBox = view.findViewById(ViewIds.btnSelectOrNot);
            this.bestBadge = view.findViewById(ViewIds.imgBest);
        }

        /**
         * 把具体 item 数据绑定到视图。
         *
         * @param position item 下标。
         * @param listItem 要绑定的数据。
         */
        @Override
        public void bind(int position, ImageListItem listItem) {
            // Applied to both sides so every picture cell is square. For example, a supplied 270
            // gives a 270 by 270 cell.
            int size = itemSize.invoke();
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.height = size;
            lp.width = size;
            ImageItem imageItem = (ImageItem) listItem;
            bestBadge.setVisibility(listItem.isChecked() ? View.VISIBLE : View.GONE);
            final ImageView img = image;
            // Locale.ENGLISH keeps the digits ASCII under any device locale. Media id 42 gives
            // "image_42", one name per picture whichever row shows it.
            String transitionName = String.format(Locale.ENGLISH, "image_%d", imageItem.getMediaId());
            img.setTransitionName(transitionName);
            // Listeners are set again on each bind so the lambdas capture the item now shown, not
            // one from an earlier use of this holder.
            img.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.invoke(imageItem, view);
                }
            });
            img.setOnLongClickListener(view -> {
                RecyclerView recyclerView = GalleryAdapter.this.recyclerView;
                // For any other list view type, the long press starts no drag.
                DragSelectRecyclerView dragSelectRecyclerView = recyclerView instanceof DragSelectRecyclerView ? (DragSelectRecyclerView) recyclerView : null;
                if (dragSelectRecyclerView != null) {
                    // The position is read at press time and passed along with that item's current
                    // checked state.
                    dragSelectRecyclerView.startDragSelect(true, getBindingAdapterPosition(), GalleryAdapter.this.isItemChecked(getBindingAdapterPosition()));
                }
                img.setContentDescription(img.getContext().getString(StringIds.checked));
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            checkBox.setChecked(listItem.isSelected());
            // A row bound again (ids are positions, so after a delete it may hold another picture)
            // shows its item's state at once rather than animating from the previous item's.
            checkBox.jumpDrawablesToCurrentState();
            // The content description follows the checkbox so accessibility services announce the
            // state shown.
            if (checkBox.isChecked()) {
                img.setContentDescription(img.getContext().getString(StringIds.checked));
            } else {
                img.setContentDescription(img.getContext().getString(StringIds.unchecked));
            }
            checkBox.setOnClickListener(view -> {
                if (selectListener != null) {
                    // Uses the position at click time rather than the bound one, since rows can
                    // move after binding.
                    selectListener.invoke(getBindingAdapterPosition(), listItem, true, false);
                }
            });
            // Loads the thumbnail for the item's path into this view, with the loader's flags
            // passed as given.
            ImageLoaderManager.Companion.getInstance().display4ImageView(img.getContext(), imageItem.getPath(), img, true, true, false, true, false, true, null);
        }
    }

    /**
     * 日期分组 item 的 ViewHolder。
     */
    public final class DateViewHolder extends BaseViewHolder {

        /**
         * 展示当前分区对应的日期文本。
         */
        private final TextView title;

        /**
         * 日期项的选择框。
         */
        private final CheckBox checkBox;

        /**
         * Both views are looked up once per holder and reused across binds.
         */
        public DateViewHolder(View view) {
            super(view);
            this.title = view.findViewById(ViewIds.title);
            this.checkBox = view.findViewById(ViewIds.btnSelectOrNot);
        }

        /**
         * 把具体 item 数据绑定到视图。
         *
         * @param position item 下标。
         * @param listItem 要绑定的数据。
         */
        @Override
        public void bind(int position, ImageListItem listItem) {
            DateItem dateItem = (DateItem) listItem;
            title.setText(dateItem.getDate());
            checkBox.setChecked(listItem.isSelected());
            // As in the image row, a recycled header shows its new state without animating from
            // the old one.
            checkBox.jumpDrawablesToCurrentState();
            checkBox.setOnClickListener(view -> {
                if (selectListener != null) {
                    // A header checkbox click sends a toggle for the header's own position. What
                    // that does to the pictures under it is up to the listener.
                    selectListener.invoke(getBindingAdapterPosition(), listItem, true, false);
                }
            });
        }
    }
}
