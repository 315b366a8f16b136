/*
 * Shows media thumbnails in a RecyclerView, one row per item, with a play icon and duration for
 * videos, a frame around one highlighted position, a "best" marker and, in selection mode, a
 * checkbox. setData supplies the items with per-position height entries and moves the highlight
 * back to row 0. setSelectionMode or setSelectionModeAndRefresh hands in a caller-owned
 * SparseArray keyed by item id, which toggleSelection changes and getSelectedCount and
 * getSelectedItems read. Row taps and checkbox changes both reach the listener through
 * dispatchItemClick.
 */
package app.fensabex;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.fensabex.FensaBexActivity;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 智能快照预览页面的RecyclerView适配器
 *
 * <p>该适配器管理图片列表的展示，支持多选模式</p>
 *
 * @param activity 所属的SmartShotActivity实例，用于图片加载和UI更新
 * @param listener 图片点击事件的监听器
 */
public final class FensaBexPreviewAdapter extends RecyclerView.Adapter<FensaBexPreviewAdapter.PreviewViewHolder> {
    /** 伴生对象单例 */
    public static final Companion Companion = new Companion();

    /** 所属的Activity引用 */
    @NonNull
    private final FensaBexActivity activity;

    /** 图片点击监听器 */
    @Nullable
    private OnItemClickListener listener;

    // 数据状态
    /** 当前展示的媒体项列表 */
    @Nullable
    private List<? extends MediaItem> items;

    /** 网格布局的跨度和大小信息列表 */
    @Nullable
    private List<GridItem> spanAndSizeList;

    // 选择模式相关状态
    /** 是否处于选择模式 */
    private boolean selectionMode;

    /** 选中的媒体项集合，键为媒体项ID */
    @Nullable
    private SparseArray<MediaItem> selectedItems;

    /** 当前选中的位置索引 */
    private int selectedPosition;

    /**
     * Stable ids are switched on, and getItemId returns the position, so each row's id is simply
     * its index.
     */
    public FensaBexPreviewAdapter(@NonNull FensaBexActivity activity,
                                   @Nullable OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        setHasStableIds(true);
    }

    /**
     * Reads the holder's binding position at click time, not at bind time; a negative value such
     * as NO_POSITION, or one past the end of the list, is dropped, and nothing is sent when no
     * listener is set.
     */
    private final void dispatchItemClick(PreviewViewHolder holder) {
        int pos = holder.getBindingAdapterPosition();
        if (pos >= 0 && pos < items.size()) {
            if (listener != null)
                listener.onItemClick(pos, items.get(pos));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Because the id equals the position, an item that moves to another index is treated as a
        // different item.
        return position;
    }

    /**
     * 切换媒体项的选中状态
     * <p>仅在选择模式下有效
     *
     * @param position 要切换选择状态的媒体项位置
     */
    public final void toggleSelection(int position) {
        // Does nothing outside selection mode or when items is null or empty. Otherwise position
        // must be in range or List.get throws. Entries are keyed by item id, so two positions that
        // share an id also share one entry. When no map has been set, nothing is stored, but the
        // row is still refreshed.
        if (this.selectionMode && this.items != null && !this.items.isEmpty()) {
            MediaItem item = this.items.get(position);
            MediaItem selectedItem = selectedItems != null ? selectedItems.get(item.getId()) : null;
            if (selectedItem != null) {
                if (selectedItems != null) {
                    selectedItems.delete(item.getId());
                }
            } else {
                if (selectedItems != null) {
                    selectedItems.put(item.getId(), item);
                }
            }
            // 通知UI更新选中状态
            notifyItemChanged(position);
        }
    }

    /**
     * 获取当前选中的媒体项数量
     *
     * @return 选中的项数量，未初始化时返回0
     */
    public final  int getSelectedCount() {
        return selectedItems != null ? selectedItems.size() : 0;
    }

    /**
     * 获取当前选中的媒体项列表
     *
     * @return 选中的媒体项列表，未选中时返回空列表
     */
    @NonNull
    public final List<MediaItem> getSelectedItems() {
        // Copies the values into a new list in the SparseArray's index order, which is ascending
        // id order; with no selection it returns the immutable empty list.
        List<MediaItem> emptyItems = Collections.emptyList();
        if (selectedItems != null && selectedItems.size() != 0) {
            ArrayList<MediaItem> items = new ArrayList<>();
            int i = 0;

            for (int size = selectedItems.size(); i < size; ++i) {
                items.add(selectedItems.valueAt(i));
            }
            return items;
        }

        return emptyItems;
    }

    /**
     * 获取当前选中的位置索引
     *
     * @return 当前选中的位置索引，未选中时为0
     */
    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * 设置选择模式并初始化选中状态存储
     *
     * @param selectionMode 是否启用选择模式
     * @param selectStateMap 用于存储选中状态的集合
     */
    public final void setSelectionMode(boolean selectionMode,
                                       @NonNull SparseArray<MediaItem> selectStateMap) {
        // The map is kept by reference, so the caller and the adapter share one selection state.
        // Leaving the mode clears it. No rows are refreshed here, so visible checkboxes change
        // only when their rows are bound again.
        this.selectionMode = selectionMode;
        this.selectedItems = selectStateMap;
        if (!selectionMode) {
            selectStateMap.clear();
        }
    }

    /**
     * 绑定ViewHolder数据
     *
     * <p>设置图片、点击事件、选中状态等</p>
     *
     * @param holder ViewHolder实例
     * @param position 数据位置索引
     */
    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            GridItem gridItem;
            // WRAP_CONTENT is used when no size list is set or its entry is null; otherwise the
            // list must cover every position.
            params.height = spanAndSizeList != null && (gridItem = spanAndSizeList.get(position)) != null
                    ? gridItem.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // items is non-null here, because getItemCount returns 0 while it is null and so no row
        // gets bound.
        MediaItem item = this.items.get(position);
        RequestBuilder<?> builder;
        // GIFs go through asGif so that they animate; everything else loads as a plain drawable.
        if (item.isGif()) {
            builder = Glide.with(activity).asGif();
        } else {
            builder = Glide.with(activity).asDrawable();
        }

        // Placeholder items and styled items load from their file path, and all others from their
        // Uri. centerCrop fills the square. The loading drawable shows while the request runs and
        // the damage drawable shows if it fails.
        builder.load((!item.isPlaceHolder() && !item.isStyledFensaBex()) ? item.getUri() : (Object)item.getFilePath())
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading)
                .error(R.drawable.ic_media_item_damage)
                .into(holder.getThumbnail());

        boolean isVideo = item.isVideo();
        // Both views are set on every bind because holders are recycled; a holder reused from a
        // video row would otherwise keep its play icon on a photo.
        holder.getPlayIcon().setVisibility((isVideo ? View.VISIBLE : View.GONE));
        holder.getDurationText().setVisibility((isVideo ? View.VISIBLE : View.GONE));
        if (isVideo) {
            holder.getDurationText().setText(item.getVideoDuration());
        }

        // Only the row equal to selectedPosition shows the frame; right after setData that is row
        // 0.
        holder.getSelectRect().setVisibility((position == this.selectedPosition ? View.VISIBLE : View.GONE));
        holder.getBestIcon().setVisibility((item.isBestFensaBex() ? View.VISIBLE : View.GONE));
        // The handler is set again on each bind, but it reads the position from the holder when
        // the click happens.
        holder.itemView.setOnClickListener(v -> onClick(FensaBexPreviewAdapter.this, holder, v));
        // Long press is removed in selection mode. Since this is decided at bind time, a mode
        // change takes effect only for rows that are bound again, which setSelectionModeAndRefresh
        // triggers for every row.
        if (selectionMode) {
            holder.itemView.setOnLongClickListener(null);
        }else {
            holder.itemView.setOnLongClickListener(v -> onLongClick(holder, this, v));
        }

        CheckBox checkBox = holder.getCheckBox();
        checkBox.setVisibility((this.selectionMode ? View.VISIBLE : View.GONE));
        // The old listener must be cleared before setChecked. Otherwise, restoring a recycled
        // checkbox's state would fire a listener and send a false click.
        checkBox.setOnCheckedChangeListener(null);
        if (this.selectionMode) {
            MediaItem selectedItem = this.selectedItems != null ? this.selectedItems.get(item.getId()) : null;
            checkBox.setChecked((selectedItem != null));
            // A user toggle updates the description and forwards to the listener as a row tap
            // would; it does not itself add to or remove from selectedItems.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(FensaBexPreviewAdapter.this, holder, buttonView, isChecked));
            // The accessibility description follows the box state: "checked" or "unchecked" in
            // selection mode, and cleared otherwise.
            updateCheckDescription(checkBox.isChecked(), holder);
        } else {
            holder.itemView.setContentDescription(null);
        }
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.layout_smart_shot_small_preview_img, parent, false);
        return new PreviewViewHolder(view);
    }

    public final void notifyAllChanged() {
        // Rebinds every row without reporting a structural change, so item positions and ids stay
        // as they are.
        notifyItemRangeChanged(0, this.getItemCount());
    }

    /**
     * 设置选择模式并刷新状态
     * @param selectionMode 是否启用选择模式
     * @param selectStateMap 用于存储选中状态的集合
     */
    public final void setSelectionModeAndRefresh(boolean selectionMode,
                                                 @NonNull SparseArray<MediaItem> selectStateMap) {
        // Unlike setSelectionMode, this clears the map whether the mode is turning on or off. It
        // then rebinds every row so that checkboxes and long-press handlers match the new mode.
        this.selectionMode = selectionMode;
        selectStateMap.clear();
        this.selectedItems = selectStateMap;
        this.notifyItemRangeChanged(0, this.getItemCount());
    }

    /**
     * 设置当前选中的位置并更新UI
     *
     * @param position 要选中的位置索引
     */
    public final void setSelectedPosition(int position) {
        // Moving the highlight from 2 to 5 rebinds only rows 2 and 5, and setting the current
        // value again does nothing. The position is not range-checked.
        if (this.selectedPosition != position) {
            int previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 设置适配器的数据和布局信息
     *
     * @param items 媒体项列表
     * @param spanAndSizeList 网格布局的跨度和大小信息列表
     */
    public final void setData(@Nullable List<? extends MediaItem> items,
                              @NonNull List<GridItem> spanAndSizeList) {
        // The highlight returns to row 0 and all rows are rebound, since the old positions no
        // longer match the new list.
        this.items = items;
        this.spanAndSizeList = spanAndSizeList;
        this.selectedPosition = 0;
        this.notifyDataSetChanged();
    }

    private void updateCheckDescription(boolean isChecked, PreviewViewHolder holder) {
        if (isChecked)
            holder.itemView.setContentDescription(activity.getString(R.string.checked));
        else
            holder.itemView.setContentDescription(activity.getString(R.string.unchecked));
    }

    /**
     * Looks up each child view once when the holder is created, so binding never searches the
     * layout again.
     */
    public static final class PreviewViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView selectRect;
        private final ImageView playIcon;
        private final TextView durationText;
        private final ImageView bestIcon;
        private final CheckBox checkBox;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imgItem);
            this.selectRect = itemView.findViewById(R.id.imgSelectedRect);
            this.playIcon = itemView.findViewById(R.id.imgPlayVideoIcon);
            this.durationText = itemView.findViewById(R.id.txtVideoDuration);
            this.bestIcon = itemView.findViewById(R.id.imgBest);
            this.checkBox = itemView.findViewById(R.id.btnSelectImg);
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final ImageView getPlayIcon() {
            return this.playIcon;
        }

        public final ImageView getSelectRect() {
            return this.selectRect;
        }

        public final ImageView getBestIcon() {
            return this.bestIcon;
        }

        public final TextView getDurationText() {
            return this.durationText;
        }
    }

    /**
     * onItemClick receives both row taps and checkbox changes, while onItemLongClick is wired only
     * to rows bound outside selection mode.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, MediaItem item);

        void onItemLongClick(int position, MediaItem item);
    }

    /**
     * Has no members; the private constructor leaves the static Companion field as its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    private static final void onClick(FensaBexPreviewAdapter adapter, PreviewViewHolder holder, View v) {
        adapter.dispatchItemClick(holder);
    }

    /**
     * Returns true even when no listener is set or the position is out of range, so the long press
     * is always consumed.
     */
    private static final boolean onLongClick(PreviewViewHolder holder, FensaBexPreviewAdapter adapter, View v) {
        int pos = holder.getBindingAdapterPosition();
        if (adapter.listener != null && pos >= 0 && pos < adapter.items.size())
            adapter.listener.onItemLongClick(pos, adapter.items.get(pos));

        return true;
    }

    private static final void onCheckChanged(FensaBexPreviewAdapter adapter,
                                             PreviewViewHolder holder,
                                             CompoundButton buttonView,
                                             boolean isChecked) {
        adapter.updateCheckDescription(isChecked, holder);
        adapter.dispatchItemClick(holder);
    }
}
