/*
 * Feeds a RecyclerView grid built from one flat list that mixes moment section header rows and
 * media tiles, and keeps each row's selection flag in step with the selection list that the
 * fragment owns. Tile taps, header taps and the drag-select callbacks setSelected and
 * onSelectionChanged all change state through ListItem.updateSelection. The selecting paths stop
 * at 30 items, refuse media that MediaItemUtils reports as too large, and then push the new count
 * to the fragment title. onAttachedToRecyclerView has to run before setSelected, which reads the
 * stored RecyclerView's layout manager. updateItems swaps in new lists and re-marks rows that were
 * already chosen.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.moments.base.DragSelectRecyclerView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.moments2.GridItemSource;

import app.momentitems.ImageItem;
import app.momentitems.ListItem;
import app.momentitems.MomentSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    private QuanoViaPhotoAddFragment fragment;
    private FragmentActivity activity;

    /**
     * Only clearSelection's size check reads this field directly. All other code reads the
     * fragment's list through getSelectedItems.
     */
    private List<MediaItem> selectedItems;

    /**
     * Headers and tiles sit in one list, so an index here is both the adapter position and the
     * index that MomentSection start and end positions refer to.
     */
    private List<ListItem> items;

    private List<MediaItem> mediaList;

    /**
     * Built once. onBindViewHolder clones it before adding per-item options, so the error drawable
     * chosen for one tile does not carry over to the shared base.
     */
    private GlideRequest<Drawable> glideRequest;

    /**
     * Pixel size read from a dimen resource. getSpanSize returns it for every row that is not a
     * tile.
     */
    private int headerHeight;

    /**
     * Set on attach and cleared on detach. setSelected dereferences it without a null check.
     */
    private RecyclerView recyclerView;

    /**
     * If the fragment has no activity yet, the constructor returns early and leaves the lists and
     * the Glide request null with stable ids off. onBindViewHolder checks the activity again for
     * this reason.
     */
    PhotoAddAdapter(QuanoViaPhotoAddFragment fragment, List<MediaItem> mSelectedItems, List<ListItem> mItems, List<MediaItem> mediaItems) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        if (this.activity == null) {
            return;
        }
        this.selectedItems = mSelectedItems;
        this.items = mItems;
        this.mediaList = mediaItems;
        this.glideRequest = GlideApp.with(activity).asDrawable().centerCrop().placeholder(R.drawable.ic_media_item_loading);

        // getItemId returns the position, so a row's stable id is simply its index.
        setHasStableIds(true);

        headerHeight = fragment.getResources().getDimensionPixelSize(R.dimen.moments_header_height);
    }

    /**
     * Inner, not static, so that the key listener can call the adapter's notifyDataSetChanged.
     */
    class MediaItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView selectedView;

        private View maskLayout;
        //键盘单步选择内描边
        private ImageView keyboardFrame;

        //ViewHolder的键盘监听
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                //如果key按键抬起，则显示selector焦点框，否则隐藏
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Shows the inner keyboard frame after a key is released and hides it while
                    // the key is down.
                    keyboardFrame.setVisibility(View.VISIBLE);
                } else {
                    keyboardFrame.setVisibility(View.GONE);
                }

                // Rebinds every row, not only this one.
                notifyDataSetChanged();

                // Returning false leaves the key event unconsumed, so the view's normal key
                // handling still runs after the frame is toggled.
                return false;
            }
        };

        MediaItemViewHolder(View rootView) {
            super(rootView);
            image = rootView.findViewById(R.id.comments_image_item);
            maskLayout = rootView.findViewById(R.id.comments_image_item_mask_layout);
            selectedView = rootView.findViewById(R.id.comments_image_item_selected);
            keyboardFrame = rootView.findViewById(R.id.comment_image_keyBord_selected_inner_frame);

            itemView.setOnKeyListener(keyListener);
        }
    }

    /**
     * Holds the header views. rootView is kept so that onBindViewHolder can apply horizontal
     * padding to the whole header.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView checkView;
        private ImageView locationImage;
        private TextView locationText;

        private View rootView;

        SectionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = rootView.findViewById(R.id.moments_section_textview);
            checkView = rootView.findViewById(R.id.comments_section_image_item_selected);
            locationText = rootView.findViewById(R.id.moments_section_location_text);
            locationImage = rootView.findViewById(R.id.moments_section_location_image);
        }
    }

    /**
     * Reads the row's own flag, not membership in the selection list.
     */
    private boolean isChecked(int position) {
        ListItem li = items.get(position);
        return li.isSelected();
    }

    private List<MediaItem> collectMediaItems(MomentSection section, List<ListItem> items) {
        List<MediaItem> imageItems = new ArrayList<>();
        // subList's end index is exclusive, hence the +1. For example, start 4 and end 7 gives
        // subList(4, 8), which covers rows 4 to 7. Rows that are not ImageItem are skipped.
        for (ListItem item : items.subList(section.getStartPosition(), section.getEndPosition() + 1)) {
            if (item instanceof ImageItem) {
                imageItems.add(((ImageItem) item).getMediaItem());
            }
        }
        return imageItems;
    }

    /**
     * isChecked is the header state captured when the row was last bound, not a fresh read. The
     * notifyDataSetChanged calls on every exit after the fragment check rebind the rows so that
     * the next tap sees the new state.
     */
    private void toggleSection(View visibleView, int position, boolean isChecked) {
        if (fragment == null) {
            return;
        }

        MomentSection section = (MomentSection) items.get(position);

        // A header that was unchecked at bind time is about to become checked, so "checked" is
        // announced.
        if (!isChecked) {
            visibleView.announceForAccessibility(fragment.getString(R.string.checked));
        } else {
            visibleView.announceForAccessibility(fragment.getString(R.string.unchecked));
        }

        // For a header that is already selected, the inverse of the bound state is handed to the
        // section's own updateSelection.
        if (section.isSelected()) {
            section.updateSelection(!isChecked, items, getSelectedItems());
        } else {
            // The cap is checked before each add, and any earlier item already added stays
            // selected. With 28 selected and a five-item section, the first two are added (29,
            // then 30), the third hits the limit, and the method shows a toast, sets the title to
            // 30 and returns.
            for (int i = section.getStartPosition(); i <= section.getEndPosition(); ++i) {

                ListItem item = items.get(i);
                MediaItem imageItem = ((ImageItem) item).getMediaItem();
                // A too-large item is explicitly set unselected and the loop moves on to the next
                // row.
                if (MediaItemUtils.isTooLarge(imageItem)) {
                    ToastUtils.showToastResource(activity.getApplicationContext(), R.string.memory_picture_too_large, Toast.LENGTH_SHORT);
                    item.updateSelection(false, items, getSelectedItems());
                } else {
                    if (getSelectedItems().size() >= 30) {
                        ToastUtils.showToastResource(activity.getApplicationContext(), R.string.picture_limit_reached, Toast.LENGTH_SHORT);

                        //界面显示的数量更新
                        fragment.updateTitle(String.valueOf(getSelectedItems().size()));

                        //通知刷新
                        notifyDataSetChanged();
                        return;
                    }
                    item.updateSelection(true, items, getSelectedItems());
                }
            }
        }

        // The title is set empty rather than "0" when nothing is selected.
        if (getSelectedItems().size() == 0) {
            fragment.updateTitle("");
        } else {
            //界面显示的数量更新
            fragment.updateTitle(String.valueOf(getSelectedItems().size()));

            Log.d("PhotoAddAdapter", "onClick MomentSection,size=" + getSelectedItems().size());
        }

        notifyDataSetChanged();
    }

    /**
     * Every position is accepted here. setSelected ignores header rows itself.
     */
    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    /**
     * Drag-select entry point. It updates the row's flag, then edits the visible tile's mask and
     * check views in place instead of rebinding the tile.
     */
    @Override
    public void setSelected(int position, boolean selected) {
        // Drag callbacks can report positions outside the list, so those are dropped.
        if (position > items.size()-1 || position < 0) {
            return;
        }

        ListItem imageList = items.get(position);
        if (imageList instanceof MomentSection) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        ImageItem imageItem = (ImageItem) imageList;
        MediaItem mediaItem = imageItem.getMediaItem();
        if (MediaItemUtils.isTooLarge(mediaItem)) {
            ToastUtils.showToastResource(activity.getApplicationContext(), R.string.memory_picture_too_large, Toast.LENGTH_SHORT);
        } else {
            // Throws NullPointerException if the RecyclerView has no layout manager.
            Objects.requireNonNull(layoutManager);
            View childView = layoutManager.findViewByPosition(position);
            View maskView = null;
            ImageView selectView = null;
            // childView is null when the tile is off screen. In that case only the data changes,
            // and the tile shows the new state when it is next bound.
            if (null != childView) {
                maskView = childView.findViewById(R.id.comments_image_item_mask_layout);
                selectView = childView.findViewById(R.id.comments_image_item_selected);
            }
            if (!selected) {
                // 此时取消勾中。
                imageList.updateSelection(false, items, getSelectedItems());
                if (maskView != null) {
                    maskView.setVisibility(View.INVISIBLE);
                }
                if (selectView != null) {
                    selectView.setVisibility(View.VISIBLE);
                    selectView.setEnabled(false);
                }
            } else {
                // 勾中
                if (!getSelectedItems().contains(mediaItem)) {
                    if (getSelectedItems().size() >= 30) {
                        ToastUtils.showToastResource(activity.getApplicationContext(), R.string.picture_limit_reached, Toast.LENGTH_SHORT);
                    } else {
                        imageList.updateSelection(true, items, getSelectedItems());
                        if (maskView != null) {
                            maskView.setVisibility(View.GONE);
                        }
                        if (selectView != null) {
                            selectView.setVisibility(View.VISIBLE);
                            selectView.setEnabled(true);
                        }
                    }
                }
            }
        }

        // A too-large item also reaches this step. With a non-empty selection, only the header's
        // check view is refreshed from the section flag, not the whole grid.
        if (getSelectedItems().size() == 0) {
            //界面显示的数量更新
            notifyDataSetChanged();
        } else {
            int sectionPos = imageItem.getSectionPosition();
            Objects.requireNonNull(layoutManager);
            View sectionView = layoutManager.findViewByPosition(sectionPos);
            if (null != sectionView) {
                ImageView sectionSelectView = sectionView.findViewById(R.id.comments_section_image_item_selected);
                if (null != sectionSelectView) {
                    sectionSelectView.setSelected(isChecked(sectionPos));
                }
            }

            fragment.updateTitle(String.valueOf(getSelectedItems().size()));
        }
    }

    /**
     * Toggles by membership in the fragment's selection list. A null list counts as not contained,
     * so the row is selected.
     */
    @Override
    public void onSelectionChanged(int position) {
        if (position > items.size()-1 || position < 0) {
            return;
        }

        ListItem imageList = items.get(position);
        if (imageList instanceof MomentSection) {
            return;
        }
        MediaItem mediaItem = ((ImageItem) imageList).getMediaItem();
        if ((getSelectedItems() != null) && (getSelectedItems().contains(mediaItem))) {
            this.setSelected(position, false);
        } else {
            this.setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row whose getViewType is not 257 maps to 1, the tile layout. A row with 257, or a position
     * past the end, maps to 3, which onCreateViewHolder inflates as a header because it treats
     * every value other than 1 that way.
     */
    @Override
    public int getItemViewType(int position) {
        if (position <= items.size()-1) {
            int viewType = items.get(position).getViewType();
            if (viewType != 257) {
                return 1;
            }
        }

        return 3;
    }

    /**
     * Returns early when the fragment list is null or the stored selectedItems list is empty. It
     * does not notify the adapter.
     */
    public void clearSelection() {
        if ((getSelectedItems() == null) || (selectedItems.size() <= 0)) {
            return;
        }
        if(items != null && items.size() > 0){
            getSelectedItems().clear();//删除之前记录的选中状态
            // The index jumps from header to header. A header at 0 with 3 items moves i to 4. This
            // depends on a header at index 0 and on each header being followed by exactly
            // getItemCount tiles.
            for (int i = 0; i < items.size(); ) {
                ListItem item = items.get(i);
                if (item instanceof MomentSection) {
                    item.updateSelection(false, items, getSelectedItems());
                    i = i + ((MomentSection) item).getItemCount() + 1;//跳过下面无用的循环
                }
            }
        }
    }

    /**
     * Returns pixel measures, not column counts: the fragment's tile width for type 1 rows and
     * headerHeight for every other row.
     */
    public int getSpanSize(int position) {
        int columns;
        if (1 == getItemViewType(position)) {
            columns = fragment.getItemWidth();
        } else {
            columns = headerHeight;
        }
        return columns;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Guards the case where the constructor returned early without an activity.
        if (null == fragment || null == activity) {
            return;
        }

        ListItem listItem = items.get(position);
        if (listItem instanceof ImageItem) {

            ImageItem imageItem = (ImageItem) listItem;

            final MediaItem mediaItem = imageItem.getMediaItem();

            MediaItemViewHolder mediaHolder = (MediaItemViewHolder) holder;

            // Tiles are square, with both sides taken from the fragment's item width.
            ViewGroup.LayoutParams p = mediaHolder.itemView.getLayoutParams();
            p.height = p.width = fragment.getItemWidth();
            mediaHolder.itemView.setLayoutParams(p);

            // Videos fall back to the audio-only drawable on error, and everything else falls back
            // to the damaged-item drawable.
            GlideRequest<Drawable> request = glideRequest.clone().error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            if (mediaItem.isMemVideo()) {
                // frame(0) makes Glide decode the video frame at time zero as the thumbnail.
                request = request.frame(0);
            }
            request.load(mediaItem.getFilePath()).into(mediaHolder.image);

            // Captured for the click listener, which refreshes both this tile and its header.
            int sectionPos = imageItem.getSectionPosition();

            // There are three visual states: selected (mask gone, check enabled), unselected in
            // select mode (mask invisible, check shown but disabled), and browse mode (check
            // hidden, take-time text as the description).
            if (fragment.isSelectMode()) {
                if (listItem.isSelected()) {
                    mediaHolder.maskLayout.setVisibility(View.GONE);
                    mediaHolder.selectedView.setVisibility(View.VISIBLE);
                    mediaHolder.selectedView.setEnabled(true);
                    mediaHolder.image.setContentDescription(fragment.getString(R.string.checked));
                } else {
                    mediaHolder.maskLayout.setVisibility(View.INVISIBLE);
                    mediaHolder.selectedView.setVisibility(View.VISIBLE);
                    mediaHolder.selectedView.setEnabled(false);
                    mediaHolder.image.setContentDescription(fragment.getString(R.string.unchecked));
                }
            } else {
                mediaHolder.maskLayout.setVisibility(View.INVISIBLE);
                mediaHolder.selectedView.setVisibility(View.GONE);
                mediaHolder.selectedView.setEnabled(false);
                mediaHolder.image.setContentDescription(mediaItem.getTakeTimeDescription());
            }

            // The listener captures position and sectionPos from this bind.
            mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Too-large items can never be selected by tapping. Deselecting the last item
                    // calls refresh on the fragment.
                    if (MediaItemUtils.isTooLarge(mediaItem)) {
                        ToastUtils.showToastResource(activity.getApplicationContext(), R.string.memory_picture_too_large, Toast.LENGTH_SHORT);
                    } else {
                        if (listItem.isSelected()) {
                            listItem.updateSelection(false, items, getSelectedItems());
                            v.announceForAccessibility(fragment.getString(R.string.unchecked));

                            if (getSelectedItems().size() == 0) {
                                fragment.refresh();
                            }
                        } else {
                            if (getSelectedItems().size() >= 30) {
                                ToastUtils.showToastResource(activity.getApplicationContext(), R.string.picture_limit_reached, Toast.LENGTH_SHORT);
                            } else {
                                listItem.updateSelection(true, items, getSelectedItems());
                                v.announceForAccessibility(fragment.getString(R.string.checked));
                            }
                        }
                    }
                    //界面显示的数量更新
                    if (getSelectedItems().size() == 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                        notifyItemChanged(sectionPos);
                    }

                    //界面显示的数量更新
                    Log.d("PhotoAddAdapter", "onClick MomentImage,size=" + getSelectedItems().size());

                    fragment.updateTitle(String.valueOf(getSelectedItems().size()));
                }
            });

            // Starts drag selection from this tile on the fragment's RecyclerView, which must be a
            // DragSelectRecyclerView for the cast to succeed. Returning true consumes the long
            // press, so no click follows.
            mediaHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((DragSelectRecyclerView)(fragment.getRecyclerView())).setDragSelectActive(true, position);
                    return true;
                }
            });
        } else if (listItem instanceof MomentSection) {
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;

            sectionHolder.titleView.setText(((MomentSection) listItem).getTitle());

	        // Four integer resources give start and end padding for portrait and for landscape.
	        DisplayUtils.applyHorizontalPadding(sectionHolder.rootView, fragment.getContext(), fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start),
			        fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end),
			        fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start_land),
			        fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end_land));

            // The location row is hidden whenever the fragment returns no description for this
            // section's media.
            List<MediaItem> imageItems = collectMediaItems((MomentSection) listItem, items);
            String description = fragment.getSelectionDescription(imageItems);
            
            if (TextUtils.isEmpty(description)) {
                sectionHolder.locationImage.setVisibility(View.GONE);
                sectionHolder.locationText.setVisibility(View.GONE);
            } else {
                sectionHolder.locationImage.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setVisibility(View.VISIBLE);
                sectionHolder.locationText.setText(description);
            }
            
            // Captured for both header listeners and passed into toggleSection as the pre-toggle
            // state.
            final boolean isChecked = listItem.isSelected();
            sectionHolder.checkView.setVisibility(View.VISIBLE);
            sectionHolder.checkView.setSelected(isChecked);

            if (isChecked) {
                sectionHolder.checkView.setContentDescription(fragment.getString(R.string.checked));
        	} else {
                sectionHolder.checkView.setContentDescription(fragment.getString(R.string.unchecked));
            }

            sectionHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header taps do nothing outside select mode.
                    if (fragment.isSelectMode()) {
                        toggleSection(v, position, isChecked);
                    }
                }
            });

            sectionHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title toggles the section exactly as tapping the check view
                    // does.
                    if (fragment.isSelectMode()) {
                        toggleSection(v, position, isChecked);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Only type 1 gets the tile layout. Any other type gets the header layout.
        if (viewType == 1) {
            View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_smart_moments_media_item, viewGroup, false);
            return new MediaItemViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_moments_grid_section, viewGroup, false);
            return new SectionViewHolder(rootView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @NonNull
    public String getSectionTitle(int position) {
        ListItem listItem = items.get(position);
        if (listItem instanceof ImageItem) {
            // For a tile, the owning header is located through findSection. A tile with no section
            // yields an empty string.
            MomentSection section = ((ImageItem) listItem).findSection(items);
            if (section != null) {
                return section.getTitle();
            }
        } else if (listItem instanceof MomentSection) {
            return ((MomentSection) listItem).getTitle();
        }
        return "";
    }

    public List<MediaItem> getSelectedItems() {
        // The fragment's list is the single selection store. Every count check and updateSelection
        // call in this adapter goes through it.
        return fragment.getSelectedItems();
    }

    public int getColumns(int position) {
        // Delegates to the fragment's span size, not to this adapter's getSpanSize.
        return fragment.getSpanSize(position);
    }

    void deselectItem(MediaItem mediaItem) {
        if (null == mediaItem) {
            return;
        }

        ListItem selectedItem = null;
        // Matches by reference (==), not equals, and stops at the first match. It does not notify
        // the adapter or update the title.
        for (ListItem item : items) {
            if (item instanceof ImageItem) {
                if (((ImageItem) item).getMediaItem() == mediaItem) {
                    selectedItem = item;
                    break;
                }
            }
        }

        if (null != selectedItem) {
            selectedItem.updateSelection(false, items, getSelectedItems());
        }
    }

    /**
     * Marks rows whose media is already in the fragment's selection, passing null in place of the
     * selection list. The limit toast shows once when any such row is found while the selection
     * holds 30 or more.
     */
    public void updateItems(List<MediaItem> mSelectedItems, List<ListItem> mItems) {
        this.selectedItems = mSelectedItems;
        this.items = mItems;

        boolean limitReached = false;
        for (ListItem item : items) {
            if (item instanceof ImageItem) {
                // Membership is checked against the fragment's list, not the mSelectedItems
                // argument stored just above.
                if (getSelectedItems().contains(((ImageItem) item).getMediaItem())) {
                    if (getSelectedItems().size() >= 30) {
                        limitReached = true;
                    }
                    item.updateSelection(true, items, null);
                }
            }
        }
        if (limitReached) {
            ToastUtils.showToastResource(activity.getApplicationContext(), R.string.picture_limit_reached, Toast.LENGTH_SHORT);
        }

        // Both lists were replaced, so every row is rebound.
        notifyDataSetChanged();
    }
}
