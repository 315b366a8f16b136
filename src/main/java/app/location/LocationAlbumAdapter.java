/*
 * Binds place albums to a RecyclerView grid, each item a square cover image with the album title
 * and item count. Sizes come from the hosting fragment, which computes them from the measured
 * grid, and covers load through Glide from the first item of each album. Tapping a cover opens
 * CategoryMomentActivity for that album. The GridItemSource selection methods report no selectable
 * items and ignore selection changes.
 */
package app.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import album.Album;
import app.moments2.GridItemSource;

import java.util.List;

/**
 * 地点专辑 Adapter
 */
public class LocationAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    private List<Album> albums;
    /**
     * Set only when the fragment's host is a LocationAlbumActivity at construction time;
     * inflating, image loading and starting the detail screen all go through it.
     */
    private LocationAlbumActivity activity;
    private LocationAlbumFragment fragment;

    LocationAlbumAdapter(@NonNull LocationAlbumFragment fragment, List<Album> albums) {
        this.fragment = fragment;
        if (fragment.getActivity() instanceof LocationAlbumActivity) {
            this.activity = (LocationAlbumActivity) fragment.getActivity();
        }
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * The position is ignored; every item gets the fragment's single value.
     */
    public int getColumnCount(int position) {
        return fragment.getColumnCount();
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    @Override
    public void setSelected(int indexInAdapter, boolean selection) {
    }

    /**
     * Replaces the list reference and rebinds everything; the fragment passes the presenter's
     * latest list here.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // make cover be square shape
        ViewGroup.LayoutParams lp = holder.itemView.findViewById(R.id.cardView).getLayoutParams();
        // Cover side is the fragment's item size minus half spacing on each side, e.g. 356 - 2*6 =
        // 344 pixels, used for both width and height; it is set before the type check so every
        // holder is sized.
        int itemWidth = (fragment.getItemSize() - activity.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half) * 2);
        lp.width = itemWidth;
        lp.height = itemWidth;
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            Album album = albums.get(position);
            albumViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("LocationAlbumAdapter", "onClick: myLocationAlbum");
                    Intent intent = new Intent();
                    // The album id is narrowed to int for the extra; the title and a true
                    // is_show_location_album_key flag go with it.
                    intent.putExtra("smart_album_id_key", (int) album.getId());
                    intent.putExtra("smart_album_title_key", album.getTitle());
                    intent.putExtra("is_show_location_album_key", true);
                    intent.setClass(activity, CategoryMomentActivity.class);
                    activity.startActivity(intent);
                }
            });

            // The first item is the cover. An empty album starts no image load and clears any
            // earlier cover, but still shows its title and a count of 0.
            MediaItem item = album.getItems().size() == 0 ? null : (MediaItem) album.getItems().get(0);
            if (item != null) {
                // Signing with the modified date makes Glide treat an edited file as a new image
                // instead of reusing a cached one; the error image differs for videos.
                GlideRequest<Drawable> request = GlideApp.with(activity)
                        .asDrawable()
                        .signature(new ObjectKey(item.getDateModified()))
                        .placeholder(R.drawable.ic_media_item_loading)
                        .error(item.isVideo() ?
                                R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);

                // For these items Glide is asked for the frame at time 0 to use as the cover.
                if (item.isMemVideo()) {
                    request.frame(0);
                }
                request
                        .load(item.getFilePath())
                        .into(albumViewHolder.cover);
            } else {
                GlideApp.with(activity).clear(albumViewHolder.cover);
            }
            String title = album.getTitle();
            albumViewHolder.nameView.setText(title);
            albumViewHolder.countView.setText(String.valueOf(album.getItems().size()));
            // Built from the text views just set, title and count on separate lines, for screen
            // readers.
            albumViewHolder.cover.setContentDescription(albumViewHolder.nameView.getText().toString() +
                                                                        "\n" +
                                                                        albumViewHolder.countView.getText().toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout, inflated against the parent but not attached, as
        // RecyclerView requires.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_location_ablums, parent, false);
        return new AlbumViewHolder(itemView);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView nameView;
        private TextView countView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            nameView = itemView.findViewById(R.id.album_item_name);
            countView = itemView.findViewById(R.id.album_item_count);
        }
    }
}
