/*
 * Shows up to three memory cards in a RecyclerView and opens the memory's detail screen on tap.
 * Each card has its first media item as the cover, a title and a formatted date. The adapter keeps
 * its own copy of the memory list. The constructor fills that copy, and replaceMemories replaces
 * it wholesale and then refreshes all rows. GridItemSource selection is not supported: no position
 * is selectable and selection changes are ignored.
 */
package explore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.QuanoViaItem;
import com.ralsadex.gallery.data.view.CustomMemoryView;
import com.ralsadex.gallery.explore.norviVan.NorviVanActivity;
import com.ralsadex.gallery.utils.MemoryTimeFormatter;
import com.ralsadex.image_loader.ImageLoaderManager;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

import app.moments2.GridItemSource;

public class MemoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {
    /**
     * Used to inflate rows, resolve resources, build the date formatter and start the detail
     * activity.
     */
    private final Activity activity;

    /**
     * Adapter-owned list; changes the caller makes after construction are not seen until
     * replaceMemories is called.
     */
    private final List<QuanoViaItem> memoryList;

    /**
     * Turns a memory's subtitle into the date text shown on each card.
     */
    private final MemoryTimeFormatter textFormatter;

    static class MemoryViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout itemContainer;
        final TextView locationView;
        final TextView dateView;
        final CustomMemoryView image;

        MemoryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imgview);
            itemContainer = view.findViewById(R.id.item_container);
            locationView = view.findViewById(R.id.tv_location);
            dateView = view.findViewById(R.id.tv_date);
        }
    }

    /**
     * Launches NorviVanActivity with the memory id and main title as extras, taken from the memory
     * at the position captured when the row was bound.
     */
    private void openMemoryDetail(int position, View view) {
        Intent intent = new Intent();
        QuanoViaItem memory = this.memoryList.get(position);
        intent.putExtra("smart_album_id_key", memory.getMemoryId());
        intent.putExtra("smart_album_title_key", memory.getMemoryMainTile());
        intent.setClass(this.activity, NorviVanActivity.class);
        this.activity.startActivity(intent);
    }

    public MemoryAdapter(Activity activity, List<QuanoViaItem> memoryList) {
        // Copying into a fresh list keeps the adapter independent of the list the caller passed
        // in.
        ArrayList ownList = new ArrayList();
        this.memoryList = ownList;
        this.activity = activity;
        this.textFormatter = new MemoryTimeFormatter(activity);
        ownList.addAll(memoryList);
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
        // Every branch caps the count at three, so 5 memories show 3 cards and 2 memories show 2.
        if (this.activity != null && this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Math.min(this.memoryList.size(), 3);
        }
        if (this.activity != null && this.activity.isInMultiWindowMode()) {
            return Math.min(this.memoryList.size(), 3);
        }
        return Math.min(this.memoryList.size(), 3);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Replaces the contents of the adapter-owned list and redraws every row, since no finer change
     * information is worked out.
     */
    public void replaceMemories(List<QuanoViaItem> memorys) {
        this.memoryList.clear();
        this.memoryList.addAll(memorys);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rh, int position) {
        if (rh instanceof MemoryViewHolder) {
            MemoryViewHolder holder = (MemoryViewHolder) rh;
            List<MediaItem> items = this.memoryList.get(position).getMediaItemList();
            // Cards whose memory has no media are hidden and cleared in the else branch, because a
            // recycled holder would otherwise keep an old cover, text and click target.
            if (!items.isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                String memoryName = this.memoryList.get(position).getMemoryMainTile();
                String time = this.textFormatter.formatMemoryDate(this.memoryList.get(position).getMemorySubTitle());
                // An empty title hides the location view, so the date stands alone on the card.
                if (TextUtils.isEmpty(memoryName)) {
                    holder.locationView.setVisibility(View.GONE);
                } else {
                    holder.locationView.setVisibility(View.VISIBLE);
                }
                holder.locationView.setText(memoryName);
                holder.dateView.setText(time);
                String firstImageUri = items.get(0).getFilePath();
                // The cover is loaded from the first media item's file, and that item's video flag
                // is passed on to the loader.
                ImageLoaderManager.getInstance().display4ImageViewBitmap(this.activity, firstImageUri, holder.image, true, true, items.get(0).isVideo(), true, false, false, null);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Uses the position from bind time; binding the holder again replaces this
                        // listener with one for the new position.
                        openMemoryDetail(position, view);
                    }
                });
                // Screen readers get the title and the date joined by a newline, read back from
                // the views that were just set.
                holder.image.setContentDescription(holder.locationView.getText().toString() + "\n" + holder.dateView.getText().toString());
            } else {
                holder.image.setVisibility(View.INVISIBLE);
                holder.image.setOnClickListener(null);
                holder.image.setContentDescription(null);
                holder.locationView.setText(null);
                holder.dateView.setText(null);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this layout, since getItemViewType always returns 1.
        return new MemoryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.fragment_explore_memory_image_item, parent, false));
    }
}
