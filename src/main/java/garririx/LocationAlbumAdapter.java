/*
 * Binds location albums to square grid cards showing a cover thumbnail, title and item count, and
 * opens the album's detail screen when a cover is tapped. The fragment supplies the card size and
 * row height, and a new album list is swapped in through setAlbums. The adapter also answers
 * grid-item queries for fast scrolling, where every item reports the same row height and none can
 * be selected.
 */
package garririx;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.smartalbums.smartmoments.SmartAlbumShowActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import app.moments2.GridItemSource;

import album.Album;

import java.util.List;

public class LocationAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private LocationAlbumActivity activity;
    private LocationAlbumFragment fragment;
    private GlideRequest<Drawable> glideRequest;
    private List<Album> albums;

    public LocationAlbumAdapter(LocationAlbumFragment fragment, List<Album> albums) {
        this.fragment = fragment;
        // The activity is kept only when it is a LocationAlbumActivity; otherwise it stays null
        // and onBindViewHolder binds nothing.
        if (fragment.getActivity() instanceof LocationAlbumActivity) {
            activity = (LocationAlbumActivity) fragment.getActivity();
        }
        this.albums = albums;
    }
    /**
     * Items are never selectable, so drag selection has nothing to mark and setSelected ignores
     * its call.
     */
    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public void setSelected(int index, boolean value) {
        ;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            name = itemView.findViewById(R.id.album_item_name);
            count = itemView.findViewById(R.id.album_item_count);
        }
    }

    /**
     * Every index gets the fragment's per-item share of a row height, whatever its position.
     */
    public int getItemHeight(int index) {
        return fragment.getRowHeight();
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the grid to redraw.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // An early return leaves a recycled card showing whatever it was last bound to.
        if (activity == null || albums == null || albums.isEmpty()) {
            return;
        }
        int width = fragment.getItemWidth();
        int rightSpace = activity.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half);
        // The card is the column width minus a half spacing on each side, then made square: an
        // item width of 354 with a half spacing of 8 gives a 338 by 338 card.
        width = width -(rightSpace*2);
        ViewGroup.LayoutParams lp = holder.itemView.findViewById(R.id.cardView).getLayoutParams();

        lp.width = width;
        lp.height = width;


        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder vh = (AlbumViewHolder) holder;

            final Album album = albums.get(position);

            // The click opens the album detail screen, passing the album id, its title and a flag
            // marking it as a location album.
            vh.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("LocationAlbumAdapter", "onClick: myLocationAlbum");

                    Intent intent = new Intent();
                    intent.putExtra("smart_album_id_key", album.getId());
                    intent.putExtra("smart_album_title_key", album.getTitle());
                    intent.putExtra("is_show_location_album_key", true);
                    intent.setClass(activity, SmartAlbumShowActivity.class);
                    activity.startActivity(intent);
                }
            });

            MediaItem coverMediaItem = null;

            // The first media item serves as the cover; an empty album gets no cover.
            if (album.getMediaItems().size() != 0) {
                coverMediaItem = album.getMediaItems().get(0);
            }

            if (coverMediaItem != null && activity != null) {
                // Keying the cache on the file's modified date makes Glide reload the cover after
                // the file changes instead of reusing a cached image; videos that fail to load
                // show a different error icon from damaged images.
                glideRequest = GlideApp.with(activity)
                        .asDrawable()
                        .signature(new ObjectKey(coverMediaItem.getDateModified()))
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(activity.getResources().getDimensionPixelSize(R.dimen.album_item_round_corner_size))))
                        .placeholder(R.drawable.ic_media_item_loading)
                        .error(coverMediaItem.isVideo() ? R.drawable.ic_media_item_audio_only :
                                R.drawable.ic_media_item_damage);

                if (coverMediaItem.isMemVideo()) {
                    glideRequest.frame(0);
                }
                glideRequest.load(coverMediaItem.getFilePath())
                        .into(vh.cover);
            } else {
                // Clearing stops any pending load and removes an image that a recycled card may
                // still show from an earlier album.
                GlideApp.with(activity).clear(vh.cover);
            }
            vh.cover.setContentDescription(album.getTitle());

            vh.name.setText(album.getTitle());
            vh.count.setText(String.valueOf(album.getMediaItems().size()));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_location_ablums, parent, false);
        return new AlbumViewHolder(view);
    }
}
