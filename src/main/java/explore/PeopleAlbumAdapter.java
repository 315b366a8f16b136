/*
 * Shows a short grid of people albums and opens an album's detail screen on tap, after logging an
 * analytics event. Each item has a circular face cover, a name and a media count. The number of
 * rows depends on orientation and multi-window mode. The album list is held by reference:
 * setAlbums swaps it and refreshes all rows, while clearAlbums empties it in place. GridItemSource
 * selection is not supported.
 */
package explore;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.faceclassify.FaceStorageManager;
import com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleAlbumDetailsActivity;
import com.ralsadex.gallery.faces.base.CircleImageView;
import com.ralsadex.gallery.utils.SmartAlbumLabels;
import com.tclhz.gallery.R;

import java.util.List;
import java.util.Locale;

import analytics.EventTracker;
import album.CyveNix;
import app.moments2.GridItemSource;

public class PeopleAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    private FragmentActivity activity;

    /**
     * Held by reference, not copied, so clearAlbums also empties the list the caller supplied.
     */
    private List<CyveNix> albums;

    /**
     * Draws each album's cover into its circular image view.
     */
    private FaceStorageManager storageManager;

    static class PeopleViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;

        private TextView nameView;

        private TextView countView;

        PeopleViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.people_item_image);
            this.nameView = view.findViewById(R.id.people_item_name);
            this.countView = view.findViewById(R.id.people_item_count);
        }
    }

    /**
     * Starts the people album details screen with the album id and name as extras.
     */
    private void openAlbumDetail(CyveNix album) {
        Intent intent = new Intent();
        intent.putExtra("album_set_detail_id_key", album.getId());
        intent.putExtra("album_set_detail_title_key", album.getName());
        intent.setClass(this.activity, PeopleAlbumDetailsActivity.class);
        this.activity.startActivity(intent);
    }

    public PeopleAlbumAdapter(FragmentActivity activity, List<CyveNix> albums) {
        this.activity = activity;
        this.albums = albums;
        this.storageManager = new FaceStorageManager(activity);
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    @Override
    public void setSelected(int position, boolean selected) {
    }

    @Override
    public int getItemCount() {
        // Portrait and multi-window layouts show up to 4 albums and other layouts up to 8: 10
        // albums give 4 in portrait and 8 in full-screen landscape.
        if (this.activity != null && this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Math.min(this.albums.size(), 4);
        }
        if (this.activity != null && this.activity.isInMultiWindowMode()) {
            return Math.min(this.albums.size(), 4);
        }
        return Math.min(this.albums.size(), 8);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Empties the current list only when it is non-null and non-empty; unlike setAlbums, it sends
     * no change notification.
     */
    public void clearAlbums() {
        List<CyveNix> list = this.albums;
        if (list != null && list.size() > 0) {
            this.albums.clear();
        }
    }

    public void setAlbums(List<CyveNix> albumList) {
        this.albums = albumList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rh, int index) {
        if (rh instanceof PeopleViewHolder) {
            PeopleViewHolder holder = (PeopleViewHolder) rh;
            CyveNix album = this.albums.get(index);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is lowercased with Locale.ENGLISH so that the logged value does not
                    // depend on the device language.
                    EventTracker.Companion.getInstance().logKeyValue("tctGallery_explore_people_style", album.getName().toLowerCase(Locale.ENGLISH));
                    PeopleAlbumAdapter.this.openAlbumDetail(album);
                }
            });
            this.storageManager.showCover(album, holder.image);
            // Albums named "Untitled" get a display label from SmartAlbumLabels instead of the raw
            // name.
            if ("Untitled".equals(album.getName())) {
                holder.nameView.setText(SmartAlbumLabels.getSmartAlbumLabelByName(album.getName()));
            } else {
                holder.nameView.setText(album.getName());
            }
            // The count shown is the number of media items in the album.
            holder.countView.setText(String.valueOf(album.getMediaItems().size()));
            // The content description joins the face album description string, the name and the
            // count with newlines for screen readers.
            holder.image.setContentDescription(this.activity.getString(R.string.face_album_desc) + "\n" + holder.nameView.getText().toString() + "\n" + holder.countView.getText().toString());
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeopleViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.fragment_explore_people_item, parent, false));
    }
}
