/*
 * Shows a list of media items as a grid of square thumbnails so that one of them can be picked as
 * a cover. No selection is held here. selectItem and getSelectedItem pass through to the owning
 * CoverImageFragment, and so do the item and span sizes, so the fragment must compute its grid
 * before any binding. Each bind loads the image through Glide at the fragment's item size. A click
 * stores the tapped item and rebinds every row. Each holder's key listener shows or hides a focus
 * frame for remote-control navigation.
 */
package quanovia.cover;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;

import app.moments2.GridItemSource;

import java.util.List;

public class CoverImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridItemSource {

    /**
     * Kept by reference, not copied. The fragment passes its own list here and in refreshItems, so
     * both sides see one instance.
     */
    private List<MediaItem> items;//数据源
    private CoverImageFragment fragment;

    /**
     * The fragment argument must be a CoverImageFragment, or the cast throws ClassCastException.
     * An explicit coverItem wins. Otherwise the first item becomes the selection. With an empty
     * list and no coverItem, nothing is selected here.
     */
    CoverImageAdapter(Fragment fragment, List<MediaItem> items, MediaItem coverItem) {

        this.fragment = (CoverImageFragment) fragment;
        this.items = items;
        if(coverItem != null) {
            selectItem(coverItem);
        } else if(!items.isEmpty()) {
            selectItem(this.items.get(0));
        }
    }

    /**
     * Selection is a single item kept by the fragment, so these GridItemSource hooks report
     * nothing as selectable and ignore setSelected.
     */
    @Override
    public boolean isSelectable(int pos) {
        return false;
    }

    @Override
    public void setSelected(int position, boolean selected) {

    }

    /**
     * Makes the view a square of itemSize pixels. The view must already have layout params, which
     * it gets when inflated with a parent.
     */
    private void setItemSize(int itemSize, View view){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * There is only one row type, and onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * The position is ignored. Every cell has the same size, taken from the fragment's last grid
     * calculation.
     */
    public int getItemSize(int pos) {
        return fragment.getItemSize();
    }

    public MediaItem getSelectedItem() {
        return fragment.getSelectedItem();
    }

    public int getSpanSize(int pos) {
        return fragment.getSpanSize(pos);
    }

    public void selectItem(MediaItem MediaItem) {
        fragment.setCoverItem(MediaItem);
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;//主体的imageView
        private ImageView selectedIcon;//被选中后的对号
        private ImageView focusFrame;//遥控器导航选中后的框

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemImage = itemView.findViewById(com.tclhz.gallery.R.id.comments_image_item);
            this.selectedIcon = itemView.findViewById(com.tclhz.gallery.R.id.comments_image_item_selected);
            this.focusFrame = itemView.findViewById(com.tclhz.gallery.R.id.comment_image_keyBord_selected_inner_frame);
            itemImage.setOnKeyListener(keyListener);
        }

        /**
         * Shows the frame once a key is released and hides it while a key is down. Returning false
         * leaves the event unconsumed, so the view's own key handling still runs.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    focusFrame.setVisibility(View.VISIBLE);
                } else {
                    focusFrame.setVisibility(View.GONE);
                }
                return false;
            }
        };

    }

    /**
     * Uses the same selection rule as the constructor, then rebinds everything because the list
     * may have changed in size or order.
     */
    public void refreshItems(List<MediaItem> items, MediaItem coverItem) {
        this.items = items;
        Log.d("CoverImageAdapter", "updateView2: size = "+this.items.size());
        if(coverItem != null) {
            selectItem(coverItem);
        } else if(!items.isEmpty()) {
            selectItem(this.items.get(0));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoverImageFragment fragment = this.fragment;
        if (fragment == null) return;


        if (holder instanceof CoverViewHolder) {
            CoverViewHolder cHolder = ((CoverViewHolder) holder);
            int itemSize = fragment.getItemSize();
            setItemSize(itemSize, cHolder.itemImage);
            setItemSize(itemSize, cHolder.focusFrame);

            MediaItem item = this.items.get(position);
            cHolder.itemImage.setContentDescription(item.getTakeTimeDescription());
            // Keying the signature on the modification date makes Glide treat an edited file as a
            // new cache entry. Videos get their own error drawable.
            GlideRequest<Drawable> glideRequest = GlideApp.with(fragment.requireActivity())
                    .asDrawable()
                    .signature(new ObjectKey(item.getDateModified()))
                    .centerCrop()
                    .placeholder(com.tclhz.gallery.R.drawable.ic_media_item_loading)
                    .error((item.isVideo()) ?
                            com.tclhz.gallery.R.drawable.ic_media_item_audio_only :
                            com.tclhz.gallery.R.drawable.ic_media_item_damage);

            // For these items, frame(0) asks Glide for the frame at time zero as the thumbnail.
            if (item.isMemVideo()) {
                glideRequest.frame(0);
            }
            // The image is decoded at exactly itemSize by itemSize, matching the cell sized above.
            // The target sets every drawable it is given straight onto the image view.
            glideRequest.load(item.getFilePath()) /* File path*/
                    .override(itemSize, itemSize)
                    .into(new ImageViewTarget<Drawable>(cHolder.itemImage) {
                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            cHolder.itemImage.setImageDrawable(resource);
                        }
                    });


            // Selection is not tracked by position, so after storing the pick every row is
            // rebound, which moves the check mark off the old cell.
            cHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(item);
                    notifyDataSetChanged();
                }
            });
            // Items are matched by id rather than by reference, so an equal item from a reloaded
            // list still shows as selected.
            if(getSelectedItem()!=null && item.getId() == getSelectedItem().getId()) {
                cHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                cHolder.selectedIcon.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(fragment.getContext());
        View view = layoutInflater.inflate(com.tclhz.gallery.R.layout.fragment_memory_adapter_cover_image, parent, false);
        return new CoverViewHolder(view);
    }

}
