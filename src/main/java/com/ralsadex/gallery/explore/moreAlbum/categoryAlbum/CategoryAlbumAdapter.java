/*
 * Binds each smart album to a square card with its first media item as cover, a label, a count and
 * a category icon, and opens the matching detail screen on a cover tap. Card size comes from the
 * hosting CategoryAlbumActivity's getItemWidth, so the adapter works only inside that activity,
 * after its calcSizes has run. It holds the list reference passed in, not a copy, and setItems
 * swaps it and redraws everything. Selection from the GridItemSource interface is disabled: no
 * position is selectable.
 */
package com.ralsadex.gallery.explore.moreAlbum.categoryAlbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import album.MemoryAlbum;

import app.moments2.GridItemSource;

import analytics.EventTracker;

import java.util.List;
import java.util.Locale;

public class CategoryAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private Activity activity;
    private List<MemoryAlbum> items;

    CategoryAlbumAdapter(Activity activity, List<MemoryAlbum> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // No null check: the list passed to the constructor or setItems must not be null.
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
        // One view type for all rows, so onCreateViewHolder always inflates the category item
        // layout.
        return 1;
    }

    public void setItems(List<MemoryAlbum> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The card side is the cell width minus half-spacing on both sides; e.g. a 349 px cell
        // with 4 px half-spacing gives 341 px. The cast fails if the adapter is hosted by another
        // activity.
        int size = ((CategoryAlbumActivity) activity).getItemWidth() -
                2 * activity.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half);

        View convertView = holder.itemView;
        View cardView = convertView.findViewById(R.id.cardView);
        ViewGroup.LayoutParams cardViewParams = cardView.getLayoutParams();
        // Width and height are equal, so the card is square whatever the cell height.
        cardViewParams.width = size;
        cardViewParams.height = size;

        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            MemoryAlbum item = items.get(position);
            viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The places album is recognised by its id matching MediaItemUtils.placesHash
                    // and opens the location screen with no extras.
                    if (item.getId() == MediaItemUtils.placesHash) {
                        Intent intent = new Intent();
                        intent.setClass(activity, LocationAlbumActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // Reuses the intent that launched this activity, keeping its extras,
                        // unless it is a MAIN intent, in which case a fresh one is used.
                        Intent intent = activity.getIntent();
                        String action = intent.getAction();
                        if (null != action && action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                            intent = new Intent();
                        }
                        intent.putExtra("smart_album_id_key", item.getId());
                        intent.putExtra("smart_album_title_key", item.getTitle());
                        // Category albums always open with the location album flag off.
                        intent.putExtra("is_show_location_album_key", false);
                        intent.setClass(activity, CategoryMomentActivity.class);
                        activity.startActivity(intent);
                    }
                    // send tracker
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_categories_style",
                            activity.getString(MediaItemUtils.getSmartAlbumLabelRes(item.getTitle())).toLowerCase(Locale.ENGLISH));
                }
            });

            // Albums with no media stop here, after the click listener is set, with their cover,
            // name, count and icon cleared.
            if (item.getMediaItemList().size() < 1) {
                GlideApp.with(activity).clear(viewHolder.cover);
                viewHolder.name.setText(null);
                viewHolder.count.setText(null);
                viewHolder.icon.setImageDrawable(null);
                viewHolder.cover.setContentDescription(null);
                return;
            }
            // Only the first media item supplies the cover.
            MediaItem mediaItem = item.getMediaItemList().get(0);

            if (null != mediaItem) {
                // The signature puts the modified date into Glide's cache key, so an edited file
                // loads anew rather than from the cache; failed videos show the audio-only icon,
                // other failures the damage icon.
                GlideRequest<Drawable> request = GlideApp.with(activity)
                        .asDrawable()
                        .signature(new ObjectKey(mediaItem.getDateModified()))
                        .placeholder(R.drawable.ic_media_item_loading)
                        .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                if (mediaItem.isMemVideo()) {
                    // For memory videos the frame at time 0 is decoded as the cover.
                    request.frame(0);
                }
                request.load(mediaItem.getFilePath())
                        .into(viewHolder.cover);
            }

            // Places shows its number of locations, not of media items, with the location icon.
            if (item.getId() == MediaItemUtils.placesHash) {
                viewHolder.name.setText(MediaItemUtils.getSmartAlbumLabelRes("places"));
                viewHolder.count.setText(String.valueOf(item.getLocationList().size()));
                viewHolder.icon.setImageResource(R.drawable.ic_location);
            } else {
                if (item.getTitle() != null) {
                    // The title picks the label resource; setCategoryIcon sets an icon only for
                    // known titles.
                    viewHolder.name.setText(MediaItemUtils.getSmartAlbumLabelRes(item.getTitle()));
                    setCategoryIcon(viewHolder.icon, item.getTitle());
                } else {
                    // A null title gets the unknown label, and no icon is set here.
                    viewHolder.name.setText(R.string.unknown);
                }
                viewHolder.count.setText(String.valueOf(item.getMediaItemList().size()));
            }
            // Name and count are joined with no separator, e.g. "Food" and "12" give "Food12".
            viewHolder.cover.setContentDescription(viewHolder.name.getText().toString() + viewHolder.count.getText().toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.fragment_smart_ablum_categories_item, parent, false);
        // viewType is ignored; every holder uses the same layout.
        return new CategoryViewHolder(view);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private ImageView icon;
        private TextView name;
        private TextView count;

        CategoryViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            name = itemView.findViewById(R.id.album_item_name);
            count = itemView.findViewById(R.id.album_item_count);
            icon = itemView.findViewById(R.id.album_item_icon);
        }
    }

    /**
     * Maps seven fixed category titles to icons; matching is exact and case-sensitive, and any
     * other title sets nothing.
     */
    private void setCategoryIcon(ImageView icon, String category) {
        if ("wallpaper".equals(category)) {
            icon.setImageResource(R.drawable.ic_wallpaper);
        } else if ("text".equals(category)) {
            icon.setImageResource(R.drawable.ic_documents);
        } else if ("pet".equals(category)) {
            icon.setImageResource(R.drawable.ic_pets);
        } else if ("food".equals(category)) {
            icon.setImageResource(R.drawable.ic_food);
        } else if ("plant".equals(category)) {
            icon.setImageResource(R.drawable.ic_plants);
        } else if ("scenery".equals(category)) {
            icon.setImageResource(R.drawable.ic_landscape);
        } else if ("nightscape".equals(category)) {
            icon.setImageResource(R.drawable.ic_night);
        }
    }
}
