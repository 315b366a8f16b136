package com.ralsadex.gallery.albums.trash;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.DragAcrossAppHelper;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.moments2.GridItemSource;
import album.GalleryAlbum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Grid adapter for the trash album. Adapter position 0 is the auto-delete notice header, and
 * positions 1..n map to mediaItems index position - 1, so every position-to-item lookup subtracts
 * one.
 */
public class TrashAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    private TrashAlbumFragment fragment;
    private Activity activity;
    private List<MediaItem> mediaItems = new ArrayList<>();
    private GalleryAlbum dataSource;
    private HashSet<MediaItem> selectedItems;

    // Constructor for TrashAdapter, initializes fragment, data source, and selected items.
    TrashAdapter(TrashAlbumFragment trashAlbumFragment, GalleryAlbum album, HashSet<MediaItem> selectSet) {
        // With a null fragment nothing is assigned, so selectedItems stays null and the count is
        // 0. The selection set is the caller's own instance, and mediaItems is a snapshot of the
        // album's items at construction.
        if (trashAlbumFragment != null) {
            this.fragment = trashAlbumFragment;
            this.activity = trashAlbumFragment.getActivity();
            this.dataSource = album;

            if (album != null) {
                mediaItems.addAll(album.getItems());
            }
            this.selectedItems = selectSet;
        }
    }

    // Binds click listeners to the media item, including selection and item preview functionality.
    private void bindClickListeners(MediaViewHolder holder, int position, MediaItem item) {
        // In edit mode a tap toggles this item in the shared selection set. Outside edit mode it
        // opens the trash preview with the thumbnail as the shared view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If fragment or data is null, do nothing.
                if (fragment == null || selectedItems == null || mediaItems == null) {
                    return;
                }
                // If in edit mode, handle selection of items.
                if (fragment.isEditMode()) {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                        // If no selected items, clear selection and update UI.
                        if (selectedItems.size() == 0) {
                            clearSelection();
                            fragment.enterEditMode();
                            fragment.refreshOptionsMenu();
                        }
                    } else {
                        selectedItems.add(item);
                    }
                    // Update the UI based on selected items.
                    if (selectedItems.size() == 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemChanged(position);
                    }
                    fragment.updateEditUi(selectedItems.size());
                } else {
                    // If not in edit mode, open the item in the preview screen.
                    TrashItemPreviewActivity.startPreview(activity, fragment.getAlbumId(), item.getId(), holder.thumbnailView);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press is ignored when the activity was opened to pick content.
                boolean isViewMediaItem = false;
                // For GET_CONTENT or PICK intents the long press returns false, so it is not
                // consumed and neither drag nor selection starts.
                String action = fragment.getActivity().getIntent().getAction();
                if (!TextUtils.isEmpty(action)
                        && (action.equalsIgnoreCase("android.intent.action.GET_CONTENT")
                        || action.equalsIgnoreCase("android.intent.action.PICK"))) {
                    isViewMediaItem = true;
                }
                if (isViewMediaItem) {
                    return false;
                }

                // In edit mode the long press starts a cross-app drag or drag-select and returns
                // false. Outside edit mode it selects the item, enters edit mode and returns true.
                boolean longClick = true;
                if (fragment.isEditMode()) {
                    longClick = false;
                    if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                        DragAcrossAppHelper.startDragToOtherApp(view, item);
                    } else {
                        // The third argument is the item's current selection state, not a
                        // capability flag.
                        fragment.getRecyclerView().setDragSelectActive(true, position, isPositionSelected(position));
                    }
                    return longClick;
                }
                fragment.getRecyclerView().setDragSelectActive(true, position, isPositionSelected(position));
                if (fragment == null || selectedItems == null || mediaItems == null) {
                    return longClick;
                }
                selectedItems.add(item);
                fragment.enterEditMode();
                if (DragAcrossAppHelper.canDragToOtherApp(fragment.getActivity())) {
                    DragAcrossAppHelper.startDragToOtherApp(view, item);
                }
                return longClick;
            }
        });
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    @Override
    public void setSelected(int position, boolean isSelected) {
        // Valid positions are 1..mediaItems.size(). The header at 0 and anything past the last
        // item are ignored.
        if (mediaItems == null || position < 1 || position >= mediaItems.size() + 1) {
            return;
        }
        // Fetches the media item corresponding to the given position from the mediaItems list.
        // The position is adjusted by subtracting 1 to account for any offsets
        // (e.g., a header or an initial placeholder item in the list).
        MediaItem item = mediaItems.get(position - 1);

        // Ensures that both the fragment and the selectedItems collection are not null.
        // This prevents potential null pointer exceptions when trying to modify the selected items.
        if (fragment == null || selectedItems == null) {
            return;
        }

        // Only modify the selection state if the fragment is in edit mode.
        if (fragment.isEditMode()) {
            // If the position is not selected, remove the item from the selectedItems collection.
            if (!isSelected) {
                selectedItems.remove(item);
                notifyItemChanged(position);
            }
            // If the position is selected, add the item to the selectedItems collection, if not already there.
            else {
                // This check avoids a redundant rebind when a drag passes over an already selected
                // item.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                    notifyItemChanged(position);
                }
            }
            // When the selection becomes empty, all cells are rebound, as in the tap handler.
            if (selectedItems.size() == 0) {
                notifyDataSetChanged();
            }
            fragment.updateEditUi(selectedItems.size());
        }
    }

    @Override
    public boolean isPositionSelected(int position) {
        // This reports whether the item is currently selected. Position 0 (the header) is always
        // false.
        int index = position - 1;
        if (index >= 0) {
            MediaItem item = mediaItems.get(index);
            return selectedItems.contains(item);
        } else {
            return false;
        }
    }

    @Override
    public void onSelectionChanged(int position) {
        // Toggles the item at this position through setSelected, so the same range and edit-mode
        // rules apply.
        if (position < 1 || position >= mediaItems.size() + 1) {
            return;
        }
        MediaItem item = mediaItems.get(position - 1);
        if (selectedItems == null) {
            return;
        }
        if (selectedItems.contains(item)) {
            setSelected(position, false);
        } else {
            setSelected(position, true);
        }
    }

    @Override
    public int getItemCount() {
        // With no data source even the header is hidden. With a data source but no items the count
        // is 1, the header only.
        if (dataSource == null) {
            return 0;
        }
        return mediaItems.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the position 0, and 2 for any subsequent items.
        if (position == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    public void clearSelection() {
        // Checks if selectedItems is not null and has more than 0 items.
        if (selectedItems != null && selectedItems.size() > 0) {
            // Clears the entire selectedItems collection, removing all selections.
            selectedItems.clear();
        }
    }

    public int getItemWidth(int position) {
        return fragment.getColumnWidth();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // If media items are empty, do not proceed further.
        if (mediaItems == null || mediaItems.size() == 0) {
            return;
        }
        // If activity or fragment is null, do not proceed further.
        if (activity == null || fragment == null) {
            return;
        }

        if (position == 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // The header spans the full row, column width times column count.
            params.width = fragment.getColumnWidth() * fragment.getColumnCount();
            holder.itemView.setLayoutParams(params);
            DisplayUtils.applyHorizontalPadding(((NoticeViewHolder) holder).itemView, fragment.getContext(),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_start_land),
                    fragment.getContext().getResources().getInteger(R.integer.text_view_padding_end_land));
            return;
        }

        MediaViewHolder mviewHolder = (MediaViewHolder) holder;
        final int columnWidth = fragment.getColumnWidth();

        ViewGroup.LayoutParams params = mviewHolder.itemView.getLayoutParams();
        params.width = columnWidth;
        params.height = columnWidth;
        mviewHolder.itemView.setLayoutParams(params);

        MediaItem item = mediaItems.get(position - 1);

        GlideRequest<Drawable> glideRequest = GlideApp
                .with(fragment.getActivity()).asDrawable()
                .signature(new ObjectKey(item.getDateModified()))
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading)
                .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
        if (item.isMemVideo()) {
            // For these items the thumbnail is taken from the first frame.
            glideRequest.frame(0);
        }
        if (item.isVideo()) {
            mviewHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            mviewHolder.videoIcon.setVisibility(View.INVISIBLE);
        }
        // From Android R, items carrying the flag are loaded by content URI, and all others by
        // file path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && item.isSdkVersionRFlag()) {
            glideRequest.load(item.getUri()).into(mviewHolder.thumbnailView);
        } else {
            glideRequest.load(item.getFilePath()).into(mviewHolder.thumbnailView);
        }

        // Listeners are rebound on every bind because they capture this position and item.
        bindClickListeners(mviewHolder, position, item);

        if (fragment.isEditMode()) {
            if (selectedItems.contains(item)) {
                mviewHolder.maskView.setVisibility(View.GONE);
                mviewHolder.selectedView.setVisibility(View.VISIBLE);
                mviewHolder.selectedView.setEnabled(true);
            } else {
                mviewHolder.maskView.setVisibility(View.INVISIBLE);
                mviewHolder.selectedView.setVisibility(View.VISIBLE);
                mviewHolder.selectedView.setEnabled(false);
            }
        } else {
            mviewHolder.maskView.setVisibility(View.INVISIBLE);
            mviewHolder.selectedView.setVisibility(View.GONE);
            mviewHolder.selectedView.setEnabled(false);
        }
        // Add Transition name for animation
        mviewHolder.thumbnailView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (item.isSdkVersionRFlag()) { // Media store get expires days
                long nowTime = System.currentTimeMillis();
                // getDateExpires is in seconds and is scaled to milliseconds. Integer division
                // truncates, so 3.5 days left gives 3 (red), and anything under one day, including
                // slightly past expiry, gives 0.
                long daysLeft = (item.getDateExpires() * 1000L - nowTime) / 86400000L; // 86400000 means one day
                mviewHolder.daysView.setText(String.format(fragment.getActivity().getString(R.string.trash_file_deleted_days), daysLeft));
                if (daysLeft < 4) {
                    mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.white));
                }
            } else { // Custom get days
                long nowTime = System.currentTimeMillis();
                // This is elapsed milliseconds since deletion, measured against a 30-day window.
                // For example, 27.5 days elapsed gives 27 whole days, which leaves 3, so the text
                // shows red.
                long elapsedMillis = nowTime - item.getDeleteTime();
                String detilText = formatDaysLeft(elapsedMillis);
                mviewHolder.daysView.setText(detilText);
                // Check if days left are less than 4, set text color to red
                if (30 - (elapsedMillis / 1000 / 3600 / 24) < 4) {
                    mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.white));
                }
            }
        } else { // Custom get days
            long nowTime = System.currentTimeMillis();
            long elapsedMillis = nowTime - item.getDeleteTime();
            String detilText = formatDaysLeft(elapsedMillis);
            mviewHolder.daysView.setText(detilText);
            // Check if days left are less than 4, set text color to red
            if (30 - (elapsedMillis / 1000 / 3600 / 24) < 4) {
                mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                mviewHolder.daysView.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    // format detil text
    private String formatDaysLeft(long elapsedMillis) {
        // Calculate remaining days, assuming 30 days total
        long remainingDays = 30 - (elapsedMillis / 1000 / 3600 / 24);
        // Ensure no negative days
        if (remainingDays < 0) {
            remainingDays = 0;
        }
        // Return formatted string based on remaining days
        return remainingDays > 1 ?
                String.format(fragment.getActivity().getString(R.string.trash_file_deleted_days), remainingDays) :
                String.format(fragment.getActivity().getString(R.string.trash_file_deleted_day), remainingDays);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new ViewHolder based on the view type.
        RecyclerView.ViewHolder viewHolder;

        // Only view type 2 inflates a media cell, and any other value gives the notice header.
        if (viewType == 2) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_trash_media_item, parent, false);
            viewHolder = new MediaViewHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_trash_item_auto_delete_notice, parent, false);
            viewHolder = new NoticeViewHolder(view);
        }
        // Return the created ViewHolder.
        return viewHolder;
    }

    public int getItemSpan(int position) {
        return fragment.getSpanSizeAt(position);
    }

    /**
     * Replaces the item snapshot and rebinds everything. The selection set is not cleared here.
     */
    public void updateDataSource(GalleryAlbum dataSource) {
        this.dataSource = dataSource;
        this.mediaItems.clear();
        if (this.dataSource != null) {
            this.mediaItems.addAll(dataSource.getItems());
        }
        notifyDataSetChanged();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private View maskView;
        private ImageView selectedView;
        private TextView daysView;
        private ImageView videoIcon;
        private ImageView keyboardFrameView;

        /**
         * Returning false lets the key event continue to normal focus and click handling.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Show the keyboard focus frame on key up, hide it otherwise
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    keyboardFrameView.setVisibility(View.VISIBLE);
                } else {
                    keyboardFrameView.setVisibility(View.GONE);
                }
                return false;
            }
        };

        MediaViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.comments_image_item);
            maskView = view.findViewById(R.id.comments_image_item_mask_layout);
            selectedView = view.findViewById(R.id.comments_image_item_selected);
            daysView = view.findViewById(R.id.moments_image_item_deleted_days);
            videoIcon = view.findViewById(R.id.ic_video);
            keyboardFrameView = view.findViewById(R.id.comment_image_keyBord_selected_inner_frame);
            itemView.setOnKeyListener(keyListener);
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        /**
         * This shadows ViewHolder.itemView with the same view.
         */
        private View itemView;
        private TextView noticeText;

        NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            noticeText = itemView.findViewById(R.id.auto_delete_trash_item_notice);
        }
    }

}
