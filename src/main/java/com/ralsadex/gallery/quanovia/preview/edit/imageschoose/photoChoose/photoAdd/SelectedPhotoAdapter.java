/*
 * Shows the shared selection as a strip of thumbnails, each with a close button that removes it.
 * The item count and binding read the fragment's getSelectedItems() list on every call, so changes
 * made elsewhere appear after notifyDataSetChanged. A close click removes the item from that list
 * and passes it to the grid adapter. It then redraws both adapters and retitles the fragment with
 * the new count.
 */
package com.ralsadex.gallery.quanovia.preview.edit.imageschoose.photoChoose.photoAdd;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

public class SelectedPhotoAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MediaItem> selectedItems;
    private PhotoAddAdapter mediaAdapter;
    private QuanoViaPhotoAddFragment fragment;

    SelectedPhotoAdapter(QuanoViaPhotoAddFragment QuanoViaPhotoFragment, List<MediaItem> selectedPhotoList, PhotoAddAdapter addAdapter) {
        this.fragment = QuanoViaPhotoFragment;
        this.mediaAdapter = addAdapter;
        this.selectedItems = selectedPhotoList;
    }

    @Override
    public int getItemCount() {
        // Counts the fragment's live list, not the selectedItems field.
        return this.fragment.getSelectedItems().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (this.fragment.getSelectedItems().isEmpty()) {
            return;
        }

        final SelectedPhotoViewHolder selectedItemViewHolder = (SelectedPhotoViewHolder) viewHolder;
        final MediaItem mediaItem = this.fragment.getSelectedItems().get(position);
        // Thumbnails are center-cropped with a loading placeholder; on failure, videos get one
        // error drawable and all other items get another.
        GlideRequest<Drawable> thumbRequest = GlideApp.with(this.fragment.requireActivity())
                .asDrawable()
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading)
                .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
        if (mediaItem.isMemVideo()) {
            // For memory videos the frame at time 0 is used as the thumbnail.
            thumbRequest.frame(0);
        }
        thumbRequest.load(mediaItem.getFilePath()).into(selectedItemViewHolder.imageView);

        selectedItemViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when this row was bound, then redraws both
                // lists in full and retitles, e.g. 4 selected becomes "3/30".
                MediaItem removed = SelectedPhotoAdapter.this.
                        fragment.getSelectedItems().remove(position);
                // The removed item is handed to the grid adapter's deselectItem.
                SelectedPhotoAdapter.this.mediaAdapter.deselectItem(removed);
                SelectedPhotoAdapter.this.notifyDataSetChanged();
                SelectedPhotoAdapter.this.mediaAdapter.notifyDataSetChanged();
                SelectedPhotoAdapter.this.fragment.updateTitle(String.valueOf
                        (SelectedPhotoAdapter.this.fragment.getSelectedItems().size()));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(this.fragment.getActivity()).
                inflate(R.layout.fragment_telritix_selected_item, viewGroup, false);
        return (new SelectedPhotoViewHolder(v));
    }


    /**
     * Holds the thumbnail and close button of one strip row.
     */
    static class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView closeButton;

        SelectedPhotoViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.multi_pick_selected_image_item);
            this.closeButton = itemView.findViewById(R.id.multi_pick_selected_close);
        }
    }
}
