/*
 * Binds each memory to a card showing a location line, a formatted date and a thumbnail from its
 * first media item, and opens NorviVanActivity on a thumbnail tap. Images load through Glide bound
 * to the application instance, so requests are not tied to this activity's lifecycle. Memories
 * with no media get a blank card with no click action. Tapping is refused with a toast while the
 * activity is in multi-window mode.
 */
package com.ralsadex.gallery.explore.moreAlbum.memoryAlbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.data.view.CustomMemoryView;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.utils.MemoryTimeFormatter;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.moments2.GridItemSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one card per QuanoViaItem. It keeps its own copy of the list, so changes to the
 * caller's list appear only after setItems.
 */
public class MemoryAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private Activity activity;
    private MemoryTimeFormatter textFormatter;
    /**
     * Owned list; the constructor and setItems only copy elements into it.
     */
    private List<QuanoViaItem> items = new ArrayList<>();

    MemoryAlbumAdapter(Activity activity, List<QuanoViaItem> items) {
        this.activity = activity;
        textFormatter = new MemoryTimeFormatter(activity);
        // The caller's list must not be null; its elements are copied, not the list itself.
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    @Override
    public void setSelected(int position, boolean selected) {

    }

    @Override
    public int getItemViewType(int position) {
        // Single view type 1, which is the case onCreateViewHolder inflates.
        return 1;
    }

    public void setItems(List<QuanoViaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Clear then addAll keeps the same list instance; the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemoryViewHolder) {
            MemoryViewHolder viewHolder = (MemoryViewHolder) holder;
            List<MediaItem> mediaItemList = items.get(position).getMediaItemList();
            // Memories without media get an empty row with no image and no click listener.
            if (mediaItemList.isEmpty()) {
                viewHolder.locationText.setText("");
                viewHolder.dateText.setText("");
                GlideApp.with(GalleryApplication.getInstance()).clear(viewHolder.thumbnail);
                viewHolder.thumbnail.setOnClickListener(null);
                return;
            }
            // The main title gives the location line and the subtitle the raw date, which
            // textFormatter turns into display text.
            String locationText = items.get(position).getMemoryMainTile();
            String dateText = items.get(position).getMemorySubTitle();
            dateText = textFormatter.formatMemoryDate(dateText);
            // An empty or null location hides its line so it takes no space; any other value makes
            // it visible again, since a recycled holder may have hidden it.
            if (TextUtils.isEmpty(locationText)) {
                viewHolder.locationText.setVisibility(View.GONE);
            } else {
                viewHolder.locationText.setVisibility(View.VISIBLE);
            }
            viewHolder.locationText.setText(locationText);
            viewHolder.dateText.setText(dateText);

            String mediaFilePath = mediaItemList.get(0).getFilePath();
            // The cover is center-cropped; a failed video shows the audio-only icon, any other
            // failure the damage icon.
            GlideRequest<Drawable> request = GlideApp.with(GalleryApplication.getInstance())
                    .asDrawable()
                    .centerCrop()
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(mediaItemList.get(0).isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // The first frame is decoded only for videos whose path contains "MEM"; other items
            // load as given.
            if (mediaItemList.get(0).isVideo() && mediaItemList.get(0).getFilePath().contains("MEM")) {
                request.frame(0);
            }
            request.load(mediaFilePath)
                    .into(viewHolder.thumbnail);
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In multi-window a short toast is shown and nothing opens.
                    if (activity.isInMultiWindowMode()) {
                        Toast.makeText(activity, R.string.app_not_support_split_screen,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    QuanoViaItem video = (QuanoViaItem) items.get(position);
                    // The memory id and main title go under the same extra keys the category
                    // screen uses.
                    intent.putExtra("smart_album_id_key", video.getMemoryId());
                    intent.putExtra("smart_album_title_key", video.getMemoryMainTile());
                    intent.setClass(activity, NorviVanActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 builds a holder; getItemViewType returns 1 for every row.
        MemoryViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.fragment_explore_memory_image_item, parent, false);
                viewHolder = new MemoryViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Holds the views of one memory card, looked up once when the holder is created.
     */
    static class MemoryViewHolder extends RecyclerView.ViewHolder {
        final CustomMemoryView thumbnail;
        final ConstraintLayout container;
        final TextView locationText;
        final TextView dateText;

        MemoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgview);
            container = itemView.findViewById(R.id.item_container);
            locationText = itemView.findViewById(R.id.tv_location);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }
}
