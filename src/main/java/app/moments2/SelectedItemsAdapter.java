/*
 * Adapter for a strip of thumbnails of the currently selected media. Each row loads its image with
 * a Glide request cloned from one template built in the constructor. The item list is the caller's
 * own list. Tapping a row's close button removes that item from the list, tells the MomentsAdapter
 * callback to deselect it, redraws both adapters and sets the fragment title to the new count.
 */
package app.moments2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.telritix.TelriTixFragment;
import app.moments4.MomentsAdapter;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

/**
 * Adapter for the thumbnails of the currently selected media items in multi-pick.
 */

public class SelectedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TelriTixFragment fragment;
    private List<MediaItem> items;
    private MomentsAdapter callback;
    /**
     * Built once with centre-crop and a loading placeholder; each bind clones it so per-item
     * options do not change the template.
     */
    final private GlideRequest<Drawable> glideRequest;
    private Activity activity;

    /**
     * Construct a new adapter instance.
     *
     * @param fragment that hosts the selected items
     * @param items    of media items to be displayed
     * @param callback adapter notified when an item is removed from the thumbnail list
     */
    public SelectedItemsAdapter(TelriTixFragment fragment, List<MediaItem> items, MomentsAdapter callback) {
        this.fragment = fragment;
        this.callback = callback;
        activity = fragment.requireActivity();
        // Stored without copying, so removals made by the close button change the caller's list as
        // well.
        this.items = items;
        // 预创建一次 Glide 请求，onBindViewHolder 中重复使用
        glideRequest = GlideApp.with(GalleryApplication.getInstance())
                .asDrawable()
                .centerCrop()
                .placeholder(R.drawable.ic_media_item_loading);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 每个item创建的布局自定义项：
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.fragment_telritix_selected_item, viewGroup, false);
        return new SelectedItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SelectedItemViewHolder viewHolder = (SelectedItemViewHolder) holder;
        final MediaItem mediaItem = items.get(position);
        GlideRequest<Drawable> request = glideRequest.clone();
        if (mediaItem.isMemVideo()) {
            // For items where isMemVideo() is true, the thumbnail is taken from the frame at time
            // 0.
            request = request.frame(0L);
        }

        // 加载失败时：视频显示仅音频图标，其余显示损坏图标
        request.error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                .load(mediaItem.getFilePath())
                .into(viewHolder.thumbnail);

        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移除选中的项，并同步到列表适配器
                int currentPosition = viewHolder.getAdapterPosition();
                // The position is read at click time because earlier removals shift rows. Stale
                // holders (NO_POSITION) or positions past the end are ignored.
                if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= items.size()) {
                    return;
                }
                // The list entry is removed before the callback deselects it, so both views agree
                // once they redraw.
                MediaItem mediaItem = items.remove(currentPosition);
                callback.deselectMedia(mediaItem);
                // 然后刷新缩略图
                notifyDataSetChanged();
                callback.notifyDataSetChanged();
                // The title shows how many items remain selected in this strip.
                fragment.setTitle(String.valueOf(items.size()));
            }
        });
    }

    class SelectedItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ImageView closeButton;

        public SelectedItemViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.multi_pick_selected_image_item);
            closeButton = (ImageView) view.findViewById(R.id.multi_pick_selected_close);
        }
    }
}
