/*
 * Feeds a list of MediaItem entries into RecyclerView cells, each holding a thumbnail plus mosaic,
 * video, tip and badge overlays. Binding reads shared state from the owning DalteVelActivity. When
 * its loadFailed flag is set, every non-DRM cell loads the activity's dataUri. Otherwise each
 * item's own URI is loaded with Glide, keyed by the item id. The list passed to the constructor is
 * held by reference, so the caller owns it and must notify the adapter after changing it. Taps are
 * turned into adapter positions and passed to the OnItemClickListener.
 */
package com.ralsadex.gallery.daltevel;

import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.BitmapUtils;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;

import java.util.ArrayList;
import java.util.List;

import ui.ScreenUtils;

public class DalteVelBottomAdapter extends RecyclerView.Adapter<DalteVelBottomAdapter.ItemViewHolder> {
    /**
     * Built once in the constructor with the damaged-item error drawable; onBindViewHolder reuses
     * it only for the delayed GIF reload.
     */
    protected GlideRequest<Drawable> mGlideRequest = null;
    /**
     * Fixed at construction; it gates the badge icon together with each item's own isFensaBex
     * flag.
     */
    private final boolean isFensaBexEnable;
    private OnItemClickListener itemClickListener;
    private List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Source of the shared load state (loadFailed, mimeType, dataUri, dataType); when null,
     * binding stops right after the mosaic overlay is set.
     */
    private DalteVelActivity activity;

    public DalteVelBottomAdapter(List<MediaItem> mediaItems, DalteVelActivity activity, boolean isFensaBexEnable, OnItemClickListener listener) {
        this.mediaItems = mediaItems;
        this.activity = activity;
        this.itemClickListener = listener;
        mGlideRequest = GlideApp.with(activity).asDrawable().error(com.tclhz.gallery.R.drawable.ic_media_item_damage);
        this.isFensaBexEnable = isFensaBexEnable;
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // RecyclerView passes a position in 0..getItemCount()-1, so this get stays in range as
        // long as the list is not changed without notifying the adapter.
        final MediaItem item = mediaItems.get(position);
        Log.d("DalteVelBottomAdapt", "init media item view item "+ position);
        final ImageView imageView = holder.imageView;
        View mosaicView = holder.mosaicView;
        // The mosaic overlay is set before the null-activity return, so even that case shows or
        // hides it by MIME type; both branches assign visibility because a recycled holder keeps
        // the last value.
        if (BitmapUtils.isPngMimeType(item.getMimeType())) {
            mosaicView.setVisibility(View.VISIBLE);
        } else {
            mosaicView.setVisibility(View.GONE);
        }
        if (activity == null){
            return;
        }
        String mime = activity.mimeType;
        // Failed-load mode: every non-DRM cell shows the activity's single dataUri rather than the
        // item's URI, with the disk and memory caches skipped, so each bind fetches it again.
        if (activity.loadFailed){
            if (!item.isDrm() ) {
                GlideApp.with(activity).asDrawable().fitCenter().error(com.tclhz.gallery.R.drawable.ic_media_item_damage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).load(activity.dataUri).into(imageView);
                // For a GIF MIME type, a second load of the same URI through mGlideRequest runs
                // 500 ms later on a Handler tied to the binding thread's looper; it targets the
                // same ImageView, so it replaces the first load there.
                if (mime != null && mime.startsWith("image/gif")) {
                    // 显示gif
                    Handler handler = new Handler();
                    handler.postDelayed( new Runnable() {
                        public void run() {
                            mGlideRequest.load(activity.dataUri).into(imageView);
                        }
                    },500);
                }
            }
        } else {
            // DRM items get no thumbnail; clearing the bitmap keeps a recycled cell from showing
            // the previous item's image.
            if (item.isDrm()) {
                imageView.setImageBitmap(null);
            } else {
                // The ObjectKey signature on the item id makes Glide's cache key differ per id, so
                // two items with the same URI but different ids are cached separately.
                GlideRequest<Drawable> thumbnailRequest = GlideApp.with(activity).asDrawable()
                        .signature(new ObjectKey(item.getId())).fitCenter().error(com.tclhz.gallery.R.drawable.ic_media_item_damage);
                // Only video items get the loading placeholder while the thumbnail is fetched.
                if (item.isVideo()) {
                    thumbnailRequest.placeholder(com.tclhz.gallery.R.drawable.ic_media_item_loading);
                }
                thumbnailRequest.load(item.getUri()).listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A message containing FileNotFoundException leads to a media scan
                                // of the item's file path so the media store can update its
                                // record; returning false lets Glide still show the error
                                // drawable.
                                String message = e != null ? e.getMessage() : null;
                                LogUtils.log("DalteVelBottomAdapt", "Moments onBindViewHolder exception=" + message);
                                if (message != null && message.contains("FileNotFoundException")) {
                                    MediaScannerConnection.scanFile(DalteVelBottomAdapter.this.activity,
                                            new String[] {item.getFilePath()}, null, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the drawable on the target as
                                // usual.
                                return false;
                            }
                        }
                ).into(holder.imageView);
            }

            // Overlay visibility is assigned in both branches on every bind because holders are
            // recycled between items.
            if (!activity.loadFailed) {
                ImageView videoPlayIcon = holder.videoPlayIcon;
                if (item.isVideo()) {
                    videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    videoPlayIcon.setVisibility(View.GONE);
                }

                ImageView fenreTecTip = holder.fenreTecTip;
                // The tip is hidden whenever the activity's dataType is 258, whatever the item
                // says.
                if (item.isFenreTec() && activity.dataType != 258) {
                    fenreTecTip.setVisibility(View.VISIBLE);
                } else {
                    fenreTecTip.setVisibility(View.GONE);
                }

                ImageView fensaBexIcon = holder.fensaBexIcon;
                // The badge needs both the adapter-wide flag and the item's own flag; the default
                // GONE covers every other case.
                int visibility = View.GONE;
                if (isFensaBexEnable && item.isFensaBex()) {
                    visibility = View.VISIBLE;
                }
                fensaBexIcon.setVisibility(visibility);
            }
            // The listener gets holder.getBindingAdapterPosition() read at click time, not the position this bind ran
            // with.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself. The width is then forced to
        // the strip's item width, the step by which the activity counts the strip's offset.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(com.tclhz.gallery.R.layout.quick_browse_bottom_item_view, parent, false);
        // The cast holds because the view was inflated against the RecyclerView parent, which
        // gives it RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) inflate.getLayoutParams();
        lp.width = ScreenUtils.getItemWidth();
        inflate.setLayoutParams(lp);
        return new ItemViewHolder(inflate);
    }

    /**
     * getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed or
     * the data changed before the next layout; that value reaches the listener unchanged.
     */
    private void onItemClicked(ItemViewHolder itemViewHolder, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemViewHolder.getBindingAdapterPosition());
        }
    }

    /**
     * Receives the adapter position of the tapped cell.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Looks up each overlay view once, when the holder is created, so binding reuses the
     * references; the casts assume the layout defines those ids as ImageViews, while mosaicView
     * stays a plain View.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mosaicView;
        public final ImageView imageView;
        public final ImageView fenreTecTip;
        public final ImageView fensaBexIcon;
        public final ImageView videoPlayIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.mosaicView = itemView.findViewById(com.tclhz.gallery.R.id.item_mosaic);
            this.imageView = (ImageView) itemView.findViewById(com.tclhz.gallery.R.id.item_view);
            this.videoPlayIcon = (ImageView) itemView.findViewById(com.tclhz.gallery.R.id.media_item_view_video_play);
            this.fenreTecTip = (ImageView) itemView.findViewById(com.tclhz.gallery.R.id.media_item_view_burst_shot_tip);
            this.fensaBexIcon = (ImageView) itemView.findViewById(com.tclhz.gallery.R.id.media_item_fensaBex);
        }
    }
}
