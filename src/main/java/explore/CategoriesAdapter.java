/*
 * Shows smart-album categories as square cover tiles in a RecyclerView hosted by an
 * ExploreFragment. The fragment supplies context, resources, tile width and the activity used to
 * start new screens. The MemoryAlbum list is replaced by updateCategories or emptied in place by
 * clearCategories. Binding sizes each tile, loads the album's first item as its cover through
 * Glide, and fills in name, count and icon. The album whose id equals MediaItemUtils.placesHash
 * gets its own label, count, icon and target screen.
 */
package explore;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;
import app.moments2.GridItemSource;

import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.explore.categoryMoment.CategoryMomentActivity;
import com.ralsadex.gallery.explore.locationalbum.LocationAlbumActivity;
import com.ralsadex.gallery.utils.MediaItemUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import album.MemoryAlbum;

import java.util.List;
import java.util.Locale;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    /**
     * Stored as given, so clearCategories empties the very list the caller passed in.
     */
    private List<MemoryAlbum> categories;
    private ExploreFragment fragment;

    CategoriesAdapter(ExploreFragment fragment, List<MemoryAlbum> categories) {
        this.fragment = fragment;
        this.categories = categories;
    }


    /**
     * isSelectable reports false for every position, and setSelected does nothing.
     */
    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    @Override
    public void setSelected(int position, boolean selected) {

    }

    @Override
    public int getItemCount() {
        // Caps the number of tiles: three in portrait or landscape multi-window, five in
        // full-screen landscape. For example, 7 categories show 5 in full-screen landscape, while
        // 2 categories show 2 in every mode.
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (categories.size() >= 3) ? 3 : categories.size();
        } else {
            if (fragment.getContext() != null && fragment.getContext().isInMultiWindowMode()) {
                return (categories.size() >= 3) ? 3 : categories.size();
            }
            return (categories.size() >= 5) ? 5 : categories.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and it matches the case handled in onCreateViewHolder.
        return 1;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View viewItem = LayoutInflater.from(fragment.getContext()).inflate(R.layout.fragment_smart_ablum_categories_item, parent, false);
                viewHolder = new CategoryViewHolder((viewItem));
                break;
        }
        return viewHolder;
    }

    /**
     * Maps seven known titles to icons; any other title leaves the image view as it was.
     */
    private void setCategoryIcon(ImageView imageView, String title) {
        if ("wallpaper".equals(title)) {
            imageView.setImageResource(R.drawable.ic_wallpaper);
        } else if ("text".equals(title)) {
            imageView.setImageResource(R.drawable.ic_documents);
        } else if ("pet".equals(title)) {
            imageView.setImageResource(R.drawable.ic_pets);
        } else if ("food".equals(title)) {
            imageView.setImageResource(R.drawable.ic_food);
        } else if ("plant".equals(title)) {
            imageView.setImageResource(R.drawable.ic_plants);
        } else if ("scenery".equals(title)) {
            imageView.setImageResource(R.drawable.ic_landscape);
        } else if ("nightscape".equals(title)) {
            imageView.setImageResource(R.drawable.ic_night);
        }
    }

    void clearCategories() {
        // Clears in place and does not notify the adapter itself.
        if (categories != null && categories.size() > 0) {
            categories.clear();
        }
    }

    public void updateCategories(List<MemoryAlbum> categories) {
        // The new list replaces the reference, and notifyDataSetChanged rebinds every visible
        // tile.
        this.categories = categories;
        Log.d("CategoriesAdapter", "updateView1: size = " + this.categories.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (fragment == null) {
            return;
        }
        // Tile side is the fragment's item width minus half spacing on each side; an item width of
        // 300 px with 8 px half spacing gives a 284 px square.
        int itemWidth = fragment.getItemWidth()
                - fragment.getResources().getDimensionPixelSize(R.dimen.list_item_spacing_half) * 2;
        View coverView = viewHolder.itemView.findViewById(R.id.cardView);
        // Width and height are written into the card's existing layout params so the card stays
        // square.
        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            final MemoryAlbum album = categories.get(position);
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The places album opens the location album screen; every other album opens a
                    // category moment screen.
                    if (album.getAlbumId() == MediaItemUtils.placesHash) {
                        Intent intent = new Intent();
                        intent.setClass(fragment.requireActivity(), LocationAlbumActivity.class);
                        fragment.startActivity(intent);
                    } else {
                        // The host activity's intent is reused unless it is a launcher ACTION_MAIN
                        // intent, in which case a fresh intent carries the album id, title and a
                        // false location flag.
                        Intent intent = fragment.getActivity().getIntent();
                        String action = intent.getAction();
                        if (null != action && action.equalsIgnoreCase(Intent.ACTION_MAIN)) {
                            intent = new Intent();
                        }
                        intent.putExtra("smart_album_id_key", album.getAlbumId());
                        intent.putExtra("smart_album_title_key", album.getTitle());
                        intent.putExtra("is_show_location_album_key", false);
                        intent.setClass(fragment.getActivity(), CategoryMomentActivity.class);
                        fragment.startActivity(intent);
                    }

                    // Logs the tapped category's label in lower case. Locale.ENGLISH keeps the
                    // lowering independent of the device language.
                    EventTracker.Companion.getInstance()
                            .logKeyValue("tctGallery_explore_categories_style",
                                    fragment.getString(MediaItemUtils.getSmartAlbumLabelRes(album.getTitle())).toLowerCase(Locale.ENGLISH));
                }
            });
            // Albums with no items have no cover image, so any earlier one is cleared.
            MediaItem mediaItem = album.getItems().size() < 1 ? null : album.getItems().get(0);
            if (mediaItem == null) {
                GlideApp.with(fragment).clear(holder.cover);
                holder.cover.setImageDrawable(null);
            }
            if (mediaItem != null && fragment != null) {
                // The modification date is used as the cache signature, so a changed file is
                // reloaded instead of served from cache. Failed loads show a different drawable
                // for videos than for other items.
                GlideRequest<Drawable> request = GlideApp.with(fragment).asDrawable()
                        .signature(new ObjectKey(mediaItem.getDateModified()))
                        .placeholder(R.drawable.ic_media_item_loading)
                        .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                // For memory videos the request asks for the frame at time zero as the cover.
                if (mediaItem.isMemVideo()) {
                    request.frame(0L);
                }
                request.load(mediaItem.getFilePath())
                        .into(holder.cover);
            }
            // The places tile counts places rather than items and always uses the location icon.
            if (album.getAlbumId() == MediaItemUtils.placesHash) {
                holder.name.setText(MediaItemUtils.getSmartAlbumLabelRes("places"));
                holder.count.setText(String.valueOf(album.getPlaces().size()));
                holder.icon.setImageResource(R.drawable.ic_location);
            } else {
                // Untitled albums show the unknown label and keep whatever icon the holder already
                // had.
                if (album.getTitle() != null) {
                    holder.name.setText(MediaItemUtils.getSmartAlbumLabelRes(album.getTitle()));
                    setCategoryIcon(holder.icon, album.getTitle());
                } else
                    holder.name.setText(R.string.unknown);
                holder.count.setText(String.valueOf(album.getItems().size()));
            }
            // Name and count are joined on two lines to form the cover's accessibility
            // description.
            holder.cover.setContentDescription(holder.name.getText().toString() + "\n"
                    + holder.count.getText().toString());
        }
    }

    /**
     * Looks up the four child views once per inflated item so binding does not search the layout
     * again.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;
        private ImageView icon;

        CategoryViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.album_item_cover);
            name = view.findViewById(R.id.album_item_name);
            count = view.findViewById(R.id.album_item_count);
            icon = view.findViewById(R.id.album_item_icon);
        }
    }
}
