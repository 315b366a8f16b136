/*
 * A ViewPager adapter that shows a list of media items as pages, using a video or image layout for
 * each position and caching each page view by position until the page is destroyed or the list is
 * replaced. Images and video covers load through Glide. Only the selected position, when it is a
 * video, gets a player, kept per position in a map and released when selection changes, the list
 * changes or the page is destroyed. Mute state goes from an initial flag through the video view to
 * the mute callback and button. Each page carries an "id,position" tag so getItemPosition can
 * tell, after notifyDataSetChanged, whether the page still matches the list.
 */
package com.ralsadex.gallery.fensabex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.view.video.MovieVideoTextureView;
import com.tclhz.gallery.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FensaBexPreviewPageAdapter extends PagerAdapter {
    private static final String TAG = "FensaBexPreviewPageAdapter";
    public static final Companion Companion = new Companion();
    private final FensaBexActivity activity;
    private List<? extends MediaItem> dataList;
    /**
     * When true, image pages use MATRIX scaling and can report a zoomed-in state; set through
     * setImageScale.
     */
    private boolean enableScaleUp;
    /**
     * Mute value applied once to the selected video, starting as muted.
     */
    private boolean initMute;
    private final Function1<Boolean, Unit> muteCb;
    /**
     * Starts at 0, so position 0 counts as selected before any setSelectedPos call.
     */
    private int selectedPos;
    /**
     * True once initMute has been applied; later binds of the selected video always mute.
     */
    private boolean setupInitMute;
    /**
     * At most one player per position, because startPlayer releases any existing entry before
     * adding.
     */
    private final SparseArray<PlayerWrapper> playerMap = new SparseArray<>();
    /**
     * Keyed only by position, so entries go stale when the list changes; updateList clears it.
     */
    private final SparseArray<View> cacheViewsMap = new SparseArray<>();

    public static final class Companion {
        private Companion() {
        }
    }

    public FensaBexPreviewPageAdapter(FensaBexActivity activity, List<? extends MediaItem> list, Function1<? super Boolean, Unit> callback) {
        this.activity = activity;
        this.dataList = list;
        this.muteCb = (Function1<Boolean, Unit>) callback;
        this.initMute = true;
    }

    /**
     * The returned listener reports true when the resource is ready and false when loading fails.
     */
    private final <T> RequestListener<T> createListener(Function1<? super Boolean, Unit> callback) {
        return new LoadStateListener(callback);
    }

    /**
     * A cached view is returned as it is, already in the container; otherwise the layout is chosen
     * by item type, added to the container and cached.
     */
    private final View createOrGetView(ViewGroup viewGroup, MediaItem mediaItem, int position) {
        View view = this.cacheViewsMap.get(position);
        if (view != null) {
            return view;
        }
        View page = mediaItem.isVideo() ? LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_smart_shot_video, viewGroup, false) : LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_smart_shot_image, viewGroup, false);
        viewGroup.addView(page);
        this.cacheViewsMap.put(position, page);
        return page;
    }

    /**
     * The layout id is reused as the view-tag key, because View.setTag(int, Object) needs an
     * application resource id.
     */
    private final int getPageTagKey() {
        return R.layout.activity_smart_shot;
    }

    /* A negative position releases every player. */
    private final void releasePlayer(int position, String reason) {
        if (position < 0) {
            int size = this.playerMap.size();
            Log.d(TAG, "releasePlayer: release " + size + " players");
            // Walks from the last index down so removeAt never shifts an index not yet visited;
            // with size 3 it visits 2, 1, 0.
            int index = size - 1;
            // Returns at once on an empty map.
            if (-1 >= index) {
                return;
            }
            while (true) {
                int next = index - 1;
                PlayerWrapper player = this.playerMap.valueAt(index);
                if (player != null) {
                    this.playerMap.removeAt(index);
                    player.destroy(reason);
                }
                if (-1 >= next) {
                    return;
                } else {
                    index = next;
                }
            }
        } else {
            PlayerWrapper playerWrapper = this.playerMap.get(position, null);
            if (playerWrapper != null) {
                this.playerMap.remove(position);
                playerWrapper.destroy(reason);
            }
        }
    }

    private final void setupImageScaleType(ImageView imageView, boolean scaleUp) {
        PinchImageView pinchImageView = imageView instanceof PinchImageView ? (PinchImageView) imageView : null;
        if (pinchImageView == null) {
            return;
        }
        pinchImageView.setScaleType(scaleUp ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
    }

    private final void setupViewByPos(MediaItem mediaItem, View view, final int position) {
        // While the view model reports interactive, loads show no placeholder and report to the
        // activity through a listener.
        boolean isFrozen = this.activity.getViewModel().isInteractive();
        int placeholderRes = R.drawable.ic_media_item_loading;
        if (!mediaItem.isVideo()) {
            ImageView imageView = view.findViewById(R.id.mediaItemImage);
            imageView.setContentDescription(mediaItem.getTakeTimeDescription());
            setupImageScaleType(imageView, this.enableScaleUp);
            RequestBuilder<Drawable> load = Glide.with(this.activity).asDrawable().load(mediaItem.getUri());
            // A zero resource id means Glide shows no placeholder.
            if (isFrozen) {
                placeholderRes = 0;
            }
            RequestBuilder<Drawable> error = load.placeholder(placeholderRes).error(R.drawable.ic_media_item_damage);
            // The load result is ignored: the activity is told the position was removed on success
            // and on failure alike.
            RequestBuilder<Drawable> listener = isFrozen ? error.listener(createListener(new Function1<Boolean, Unit>() {
                public void onResult(boolean loaded) {
                    FensaBexPreviewPageAdapter.this.activity.onPositionRemoved(position);
                }

                @Override
                public Unit invoke(Boolean loaded) {
                    onResult(loaded.booleanValue());
                    return Unit.INSTANCE;
                }
            })) : error;
            listener.into(imageView);
            // A selected image has no sound, so the callback gets muted and every player is
            // released.
            if (this.selectedPos == position) {
                if (this.muteCb != null) {
                    this.muteCb.invoke(Boolean.TRUE);
                }
                releasePlayer(-1, "select image item");
                return;
            }
            return;
        }
        final ImageView coverView = view.findViewById(R.id.videoCover);
        final MovieVideoTextureView movieVideoTextureView = view.findViewById(R.id.videoView);
        final ImageButton imageButton = view.findViewById(R.id.btnMute);
        coverView.setContentDescription(mediaItem.getTakeTimeDescription());
        movieVideoTextureView.setContentDescription(mediaItem.getTakeTimeDescription());
        // Visibility is restored on every bind.
        coverView.setVisibility(View.VISIBLE);
        movieVideoTextureView.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.VISIBLE);
        if (position == this.selectedPos) {
            // Example: setInitMute(false) clears setupInitMute, so the next bind of the selected
            // video unmutes and sets the flag; later rebinds mute again.
            if (this.setupInitMute) {
                movieVideoTextureView.setMuted(true);
            } else {
                this.setupInitMute = true;
                movieVideoTextureView.setMuted(this.initMute);
            }
            imageButton.setImageResource(movieVideoTextureView.isMuted() ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_on_white);
            imageButton.setContentDescription(movieVideoTextureView.isMuted() ? imageButton.getResources().getString(R.string.mute) : imageButton.getResources().getString(R.string.unmute));
            if (this.muteCb != null) {
                this.muteCb.invoke(Boolean.valueOf(movieVideoTextureView.isMuted()));
            }
            // The mute state is applied to the view before the player is created.
            startPlayer(position, view, mediaItem.getUri());
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    FensaBexPreviewPageAdapter.onMuteClicked(movieVideoTextureView, FensaBexPreviewPageAdapter.this, imageButton, clicked);
                }
            });
        } else {
            // A video page that is not selected drops only its own player.
            releasePlayer(position, "select video changed");
        }
        // The cover loads on every video page, selected or not.
        RequestBuilder<Bitmap> coverLoad = Glide.with(this.activity).asBitmap().load(mediaItem.getUri());
        if (isFrozen) {
            placeholderRes = 0;
        }
        RequestBuilder<Bitmap> coverError = coverLoad.fitCenter().placeholder(placeholderRes).error(R.drawable.ic_media_item_damage);
        RequestBuilder<Bitmap> coverListener = isFrozen ? coverError.listener(createListener(new Function1<Boolean, Unit>() {
            public void onResult(boolean loaded) {
                FensaBexPreviewPageAdapter.this.activity.onPositionRemoved(position);
            }

            @Override
            public Unit invoke(Boolean loaded) {
                onResult(loaded.booleanValue());
                return Unit.INSTANCE;
            }
        })) : coverError;
        coverListener.into(coverView);
    }

    /**
     * Toggles mute, reports the new state, and makes the icon and description match it, so a muted
     * video shows the volume-off icon.
     */
    private static final void onMuteClicked(MovieVideoTextureView movieVideoTextureView, FensaBexPreviewPageAdapter adapter, ImageButton imageButton, View view) {
        movieVideoTextureView.setMuted(!movieVideoTextureView.isMuted());
        if (adapter.muteCb != null) {
            adapter.muteCb.invoke(Boolean.valueOf(movieVideoTextureView.isMuted()));
        }
        imageButton.setImageResource(movieVideoTextureView.isMuted() ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_on_white);
        imageButton.setContentDescription(movieVideoTextureView.isMuted() ? view.getResources().getString(R.string.mute) : view.getResources().getString(R.string.unmute));
    }

    /**
     * Nothing is stored while the view model is interactive, so tryStartPlayer can start the
     * player later.
     */
    private final void startPlayer(int position, View view, Uri uri) {
        releasePlayer(position, "startPlayer");
        if (this.activity.getViewModel().isInteractive()) {
            return;
        }
        this.playerMap.put(position, new PlayerWrapper(this.activity, view, uri, true, false));
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        this.cacheViewsMap.remove(position);
        viewGroup.removeView((View) object);
        releasePlayer(position, "item " + position + " destroyed");
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (this.dataList != null) {
            return this.dataList.size();
        }
        return 0;
    }

    /* The page tag holds "<media id>,<position>". */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            Object tag = ((View) object).getTag(getPageTagKey());
            if (tag instanceof CharSequence) {
                boolean notEmpty = true;
                if (((CharSequence) tag).length() == 0) {
                    notEmpty = false;
                }
                if (!notEmpty || getCount() <= 0) {
                    return POSITION_NONE;
                }
                try {
                    // The -1 limit keeps trailing empty parts, so "42," gives an empty second part
                    // that fails to parse; a missing comma throws on parts[1]; both are logged and
                    // end in POSITION_NONE.
                    String[] parts = tag.toString().split(",", -1);
                    int mediaId = Integer.parseInt(parts[0]);
                    int position = Integer.parseInt(parts[1]);
                    if (position >= 0) {
                        if (position < getCount()) {
                            MediaItem mediaItem = this.dataList.get(position);
                            if (mediaId == mediaItem.getId()) {
                                Log.d(TAG, "getItemPosition: unchanged for " + position + " -> " + mediaItem.getFilePath());
                                return POSITION_UNCHANGED;
                            }
                        }
                        return POSITION_NONE;
                    }
                    return POSITION_NONE;
                } catch (Exception e) {
                    Log.w(TAG, "getItemPosition: ", e);
                }
            }
            return POSITION_NONE;
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The tag is set after binding, recording the item id and the position it was bound at.
        MediaItem mediaItem = this.dataList.get(position);
        View page = createOrGetView(viewGroup, mediaItem, position);
        setupViewByPos(mediaItem, page, position);
        page.setTag(getPageTagKey(), mediaItem.getId() + "," + position);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object handed to the pager is the view itself.
        return view.equals(object);
    }

    public final boolean isZoomInState(int position) {
        // False when scaling is off, the page is not cached, or it has no PinchImageView.
        if (!this.enableScaleUp || this.cacheViewsMap.size() == 0) {
            return false;
        }
        View view = this.cacheViewsMap.get(position);
        if (view == null) {
            return false;
        }
        View imageView = view.findViewById(R.id.mediaItemImage);
        PinchImageView pinchImageView = imageView instanceof PinchImageView ? (PinchImageView) imageView : null;
        return pinchImageView != null && pinchImageView.isZoomIn();
    }

    public final void notifyItemChanged(int position) {
        // Rebinds only a cached page; otherwise it logs and does nothing.
        View view = this.cacheViewsMap.get(position);
        if (view == null) {
            Log.w(TAG, "notifyItemChanged: " + position + " without view");
            return;
        }
        setupViewByPos(this.dataList.get(position), view, position);
    }

    public final void resetAllImage2NotScaleState() {
        // Pages without a PinchImageView, such as video layouts, are skipped.
        if (this.cacheViewsMap.size() == 0) {
            return;
        }
        int size = this.cacheViewsMap.size();
        for (int index = 0; index < size; index++) {
            View cachedView = this.cacheViewsMap.valueAt(index);
            View imageView = cachedView.findViewById(R.id.mediaItemImage);
            PinchImageView pinchImageView = imageView instanceof PinchImageView ? (PinchImageView) imageView : null;
            if (pinchImageView != null) {
                pinchImageView.reset();
            }
        }
    }

    public final void setImageScale(boolean enableScaleUp) {
        // The flag is stored for later binds and also applied to every cached page now.
        this.enableScaleUp = enableScaleUp;
        if (this.cacheViewsMap.size() == 0) {
            return;
        }
        int size = this.cacheViewsMap.size();
        for (int index = 0; index < size; index++) {
            View cachedView = this.cacheViewsMap.valueAt(index);
            View imageView = cachedView.findViewById(R.id.mediaItemImage);
            PinchImageView pinchImageView = imageView instanceof PinchImageView ? (PinchImageView) imageView : null;
            if (pinchImageView != null) {
                setupImageScaleType(pinchImageView, enableScaleUp);
            }
        }
    }

    public final void setInitMute(boolean initMute) {
        // Clearing setupInitMute lets the next bind of the selected video apply the new value
        // once.
        this.setupInitMute = false;
        this.initMute = initMute;
    }

    public final void setSelectedPos(int selectedPos) {
        // All players are released, then the old and new pages are rebound, which starts a player
        // if the new page is a video.
        int previousPos = this.selectedPos;
        if (previousPos == selectedPos) {
            return;
        }
        this.selectedPos = selectedPos;
        releasePlayer(-1, "select new pos");
        notifyItemChanged(previousPos);
        notifyItemChanged(this.selectedPos);
    }

    public final void tryStartPlayer(int position) {
        boolean inRange = true;
        // Does nothing unless the position is selected and has no player yet; it also needs an
        // item in range that is a video and a cached view.
        if (this.selectedPos != position || this.playerMap.get(position) != null) {
            return;
        }
        if (position < 0 || position >= getCount()) {
            inRange = false;
        }
        if (inRange) {
            MediaItem mediaItem = this.dataList.get(position);
            if (!mediaItem.isVideo()) {
                return;
            }
            View view = this.cacheViewsMap.get(position);
            if (view != null) {
                Log.d(TAG, "tryStartPlayer: " + position);
                startPlayer(position, view, mediaItem.getUri());
            }
        }
    }

    public final void updateList(List<? extends MediaItem> list) {
        // Players are released before the list is swapped; the cache is cleared because its
        // positions refer to the old list, and notifyDataSetChanged makes the pager check each
        // page through getItemPosition.
        releasePlayer(-1, "updateList");
        this.dataList = list;
        this.cacheViewsMap.clear();
        notifyDataSetChanged();
    }
}
