/*
 * Binds each MediaItem to a row that shows a Glide-loaded thumbnail and up to three badge icons,
 * and coordinates the enter transition with the row at activity.currentPosition. onBindViewHolder
 * picks one of three paths. When activity.loadFailed is set, every non-DRM row loads
 * activity.dataUri. A DRM row clears its image. Any other row loads the item's own Uri. While
 * resourceReady is false, the current row's load callbacks start the postponed enter transition
 * and cancel a 1500 ms fallback message that PostponedEnterHandler would otherwise use to start
 * it. The FensaBex badge is placed once the drawable size and the thumbnail's measured size are
 * both known.
 */
package com.ralsadex.gallery.daltevel;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.daltevel.ItemDismissListener;
import app.daltevel.ItemSpacing;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.LogUtils;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.utils.OnceGlobalLayoutListener;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter binding media thumbnails and their badges for the quick browse screen.
 */
class DalteVelAdapter extends RecyclerView.Adapter<DalteVelAdapter.MediaItemViewHolder>
        implements ItemDismissListener {

    /**
     * Built once in the constructor with fitCenter and the damage drawable as its error image. It
     * is used only for the delayed GIF reload, which keeps the default caching.
     */
    protected GlideRequest<Drawable> fallbackRequest;

    public interface MediaItemListener {
        void onItemSelected(MediaItem item, int position);

        void onItemClicked(int position);

        void onItemBound(int position, MediaItemViewHolder holder);
    }

    private MediaItemListener listener;
    private List<MediaItem> items;
    private ItemSpacing viewBinder;
    private DalteVelActivity activity;
    /**
     * Main-looper handler holding the 1500 ms fallback that starts the postponed enter transition;
     * cleared by cancelPendingEnter.
     */
    private PostponedEnterHandler handler;
    /**
     * False until the first tracked load for the current row finishes, on success or failure.
     * After that, binding the current row takes the plain load path instead of the
     * transition-aware one.
     */
    private boolean resourceReady;
    private final boolean fensaBexEnabled;
    /**
     * Icon size in pixels, read once; the badge margins are fractions of it.
     */
    private final int fensaBexIconSize;

    public DalteVelAdapter(List<MediaItem> items, DalteVelActivity activity, boolean fensaBexEnabled, MediaItemListener listener) {
        new ArrayList<>();
        this.items = items;
        viewBinder = new ItemSpacing();
        this.activity = activity;
        this.listener = listener;
        fallbackRequest = GlideApp.with(activity).asDrawable()
                .fitCenter().error(R.drawable.ic_media_item_damage);

        handler = new PostponedEnterHandler(this);
        fensaBexIconSize = activity.getResources().getDimensionPixelSize(R.dimen.smart_shot_icon_size);
        this.fensaBexEnabled = fensaBexEnabled;
    }

    /**
     * Places the badge inside the visible image area rather than the full view. Example: view 1000
     * px wide, fit rect 600×500, view height 800, icon 40. Then space = (1000 − 600) / 2 = 200,
     * end margin = 200 + 12 = 212, and top margin = (500 + 800) / 2 − 52 = 598. Casts to int
     * truncate fractions.
     */
    private void positionFensaBexBadge(int intrinsicWidth, int intrinsicHeight, ImageView imageView, ImageView fensaBexView) {
        RectF fitRect = com.ralsadex.gallery.pinchview.GeometryUtils.computeFitRect(
                intrinsicWidth,
                intrinsicHeight,
                imageView.getMeasuredWidth(),
                imageView.getMeasuredHeight());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fensaBexView.getLayoutParams();

        int space = (int) ((imageView.getMeasuredWidth() - fitRect.width()) / 2);
        lp.setMarginEnd(space + (int) (fensaBexIconSize * 0.3));
        // Negative sizes come from the load-failure callbacks, which pass −1. The badge is then
        // anchored to the bottom of the whole view.
        if (intrinsicHeight < 0 || intrinsicWidth < 0) {
            lp.topMargin = (int) (imageView.getHeight() - fensaBexIconSize * 1.3);
        } else {
            lp.topMargin = (int) ((fitRect.height() + imageView.getHeight()) / 2 - fensaBexIconSize * 1.3);
        }
        lp.setMarginEnd(space + (int) (fensaBexIconSize * 0.3));
        fensaBexView.setLayoutParams(lp);
    }

    /**
     * Does nothing unless the feature is enabled and the item is flagged. If the thumbnail has no
     * measured size yet, placement waits for the next global layout, because the margins depend on
     * measured width and height.
     */
    private void bindFensaBexBadge(
            MediaItemViewHolder holder,
            MediaItem item,
            int width, int height
    ) {
        if (fensaBexEnabled && item.isFensaBex()) {
            final ImageView imageView = holder.thumbnail;
            final ImageView fensaBexView = holder.fensaBexIcon;
            if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                positionFensaBexBadge(width, height, imageView, fensaBexView);
                fensaBexView.setVisibility(View.VISIBLE);
            } else {
                new OnceGlobalLayoutListener(imageView) {
                    @Override
                    public void onLayoutReady() {
                        // Without this check, a layout pass after the holder was recycled or
                        // removed would move the badge on a row that no longer shows this item.
                        if (holder.getBindingAdapterPosition() < 0) { // holder is no longer bound to a position
                            return;
                        }
                        positionFensaBexBadge(width, height, imageView, fensaBexView);
                        fensaBexView.setVisibility(View.VISIBLE);
                    }
                };
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
        if (listener != null && items != null && position >= 0 && position < items.size()) {
            listener.onItemSelected(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isResourceReady() {
        return resourceReady;
    }

    /**
     * Must run after the constructor has set the activity and listener. The same holder may be
     * rebound, so every visibility and the click listener are set again on each bind.
     */
    @Override
    public void onBindViewHolder(final MediaItemViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        viewBinder.applySpacing(holder.itemView, position, getItemCount());
        LogUtils.log("CardAdapter", "init media item view item " + position);
        final ImageView imageView = holder.thumbnail;
        // The transition name comes from the item id through the preview activity's formatter. The
        // shared-element transition can only pair this thumbnail with the preview image if both
        // use that same name.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        imageView.setContentDescription(String.valueOf(position));
        // In load-failure mode every row shows activity.dataUri, not the item's Uri, and skips
        // both memory and disk caches. No badge state is updated on this path.
        if (activity.loadFailed) {

            if (!item.isDrm()) {
                MimeTransformer.applyMimeTransform(activity, GlideApp.with(activity).asDrawable().fitCenter().error(R.drawable.ic_media_item_damage).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).load(activity.dataUri), item.getMimeType()).into(imageView);
                String mime = activity.mimeType;
                // For GIF data, the Uri is loaded again after 500 ms through fallbackRequest,
                // whose caching is not disabled.
                if (mime != null && mime.startsWith("image/gif")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MimeTransformer.applyMimeTransform(activity, fallbackRequest.load(activity.dataUri), item.getMimeType()).into(imageView);
                        }
                    }, 500);
                }
            }

        } else if (item.isDrm()) {
            Log.d("CardAdapter", "onBindViewHolder: IS DRM ");
            imageView.setImageBitmap(null);
        } else {
            // The item id is the cache signature, so cached thumbnails are keyed per item and not
            // only by Uri.
            GlideRequest<Drawable> modelReq = GlideApp.with(activity).asDrawable().signature(new ObjectKey(item.getId())).fitCenter().error(R.drawable.ic_media_item_damage);
            // Only video rows other than the current one get a loading placeholder and a 300 ms
            // crossfade.
            if (item.isVideo() && position != activity.currentPosition) {
                DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                                .build();
                modelReq.placeholder(R.drawable.ic_media_item_loading).transition(DrawableTransitionOptions.with(factory));
            }
            // Rows other than the current one, and every row once resourceReady is true, load
            // without touching the enter transition.
            if (resourceReady || position != activity.currentPosition) {
                MimeTransformer.applyMimeTransform(activity, modelReq.load(item.getUri()).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        String message = e != null ? e.getMessage() : null;
                        LogUtils.log("CardAdapter", "Moments onBindViewHolder exception=" + message);
                        // When Glide's error message mentions a missing file, the path is handed
                        // to the media scanner so the media store can refresh its entry.
                        if (message != null && message.contains("FileNotFoundException")) {
                            MediaScannerConnection.scanFile(activity, new String[]{item.getFilePath()}, null, null);
                        }

                        bindFensaBexBadge(holder, item, -1, -1);
                        // Returning false lets Glide still apply the error drawable to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        bindFensaBexBadge(holder, item, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());

                        return false;
                    }
                }), item.getMimeType()).into(imageView);
            } else {
                // Current-row load before any resource is ready: either callback marks readiness
                // and may start the transition early.
                MimeTransformer.applyMimeTransform(activity, modelReq.load(item.getUri()).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Set even on failure, so later binds of this row do not wait for the
                        // transition again.
                        resourceReady = true;
                        Log.d("CardAdapter", "onLoadFailed: " + activity.isTransitionReady());
                        // Only when the activity reports it is ready is the transition started and
                        // the fallback removed. Otherwise the 1500 ms message still fires.
                        if (activity.isTransitionReady()) {
                            activity.supportStartPostponedEnterTransition();
                            if (handler != null) {
                                handler.removeMessages(1);
                            }
                        }

                        bindFensaBexBadge(holder, item, -1, -1);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        resourceReady = true;
                        Log.d("CardAdapter", "onResourceReady: " + activity.isTransitionReady());
                        if (activity.isTransitionReady()) {
                            activity.supportStartPostponedEnterTransition();
                            if (handler != null) {
                                handler.removeMessages(1);
                            }
                        }

                        bindFensaBexBadge(holder, item, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());

                        return false;
                    }
                }), item.getMimeType()).into(imageView);
                // Queued after the request starts. If neither callback cancels it within 1500 ms,
                // PostponedEnterHandler starts the transition.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        }

        // Badges are set only outside load-failure mode.
        if (!activity.loadFailed) {
            ImageView videoPlayIconView = holder.videoPlayIcon;
            if (item.isVideo()) {
                videoPlayIconView.setVisibility(View.VISIBLE);
            } else {
                videoPlayIconView.setVisibility(View.GONE);
            }

            ImageView fenreTecTipView = holder.fenreTecIcon;
            // The FenreTec icon is hidden when activity.dataType is 258, even for flagged items.
            if (item.isFenreTec() && activity.dataType != 258) {
                fenreTecTipView.setVisibility(View.VISIBLE);
            } else {
                fenreTecTipView.setVisibility(View.GONE);
            }

            // Shows the smart shot badge right away. Its position is set later by
            // bindFensaBexBadge once the load has finished and the sizes are known.
            holder.fensaBexIcon.setVisibility(fensaBexEnabled && item.isFensaBex() ? View.VISIBLE : View.GONE);
        }

        if (listener != null) {
            // The listener gets the layout position at bind time, together with the holder.
            listener.onItemBound(holder.getLayoutPosition(), holder);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClicked(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View container = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quick_browse_item_view, parent, false);
        // The item width is set from the parent before the holder wraps the inflated view.
        viewBinder.setItemWidth(parent, container);
        return new MediaItemViewHolder(container);
    }

    /**
     * Finds the thumbnail and badge views once per inflated row so binding does not look them up
     * again.
     */
    static class MediaItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public ImageView videoPlayIcon;

        public ImageView fenreTecIcon;

        public ImageView fensaBexIcon;

        public MediaItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            videoPlayIcon = itemView
                    .findViewById(R.id.media_item_view_video_play);
            fenreTecIcon = itemView
                    .findViewById(R.id.media_item_view_burst_shot_tip);
            fensaBexIcon = itemView
                    .findViewById(R.id.media_item_fensaBex);
        }
    }

    /**
     * Bound to the main looper. It keeps only a weak reference, so a queued message does not hold
     * a strong reference to the adapter.
     */
    private static class PostponedEnterHandler extends Handler {
        private WeakReference<DalteVelAdapter> adapterRef;

        PostponedEnterHandler(DalteVelAdapter adapter) {
            super(Looper.getMainLooper());
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1, the enter fallback, is handled; it does nothing once the
            // adapter or its activity is gone.
            if (msg.what == 1) {
                DalteVelAdapter adapter = adapterRef.get();
                if (adapter != null && adapter.activity != null) {
                    adapter.activity.startPostponedEnterTransition();
                }
            }
        }
    }

    /**
     * Removes every pending message and callback on this handler, including the fallback. The GIF
     * reload is posted on a separate Handler and is not affected.
     */
    void cancelPendingEnter() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
