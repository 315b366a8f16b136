/*
 * Binds media items to the pages of a ViewPager in the external preview screen. Each page inflates
 * a layout chosen by item type. It loads the image through Glide, DrmImageLoader or a direct
 * BitmapFactory decode, and wires drag-to-exit, shrink, share/details and video or burst controls
 * to the hosting activity. When the activity holds an external URI, every page is bound to the
 * item the activity builds from that URI instead of the list entry. Pages are cached in
 * mContainsViews by position, and two position-keyed maps track a delayed thumbnail-check runnable
 * and a background thumbnail check, which destroyItem cancels and clears. A loading animation runs
 * only for album id -2, until the thumbnail check finishes or a 4000 ms delay clears the item's
 * thumbnail flag.
 */
package com.ralsadex.gallery.view.externalPreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.albums.trash.DrmImageViewTarget;
import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.commmon.view.NewLoadingView;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.utils.ShareAppUtils;
import com.ralsadex.gallery.utils.ThumbnailExifUtils;
import com.ralsadex.gallery.view.Details.DetailsCardView;
import com.ralsadex.gallery.view.Details.DetailsSwipeUpLayout;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.basePreview.MediaItemViewPagerAdapter;
import com.ralsadex.gallery.view.basePreview.MovieDragRelativeLayout;
import com.ralsadex.gallery.view.video.MovieVideoView;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import drm.DrmImageLoader;

import java.util.List;

public class ExternalPreviewPagerAdapter extends MediaItemViewPagerAdapter<ExternalPreviewActivity> {
    private static final String TAG = "ExternalPreviewPagerAdapter";
    /**
     * One formatter shared by all instances, used to put the item's show date into the image's
     * accessibility description.
     */
    private static final DateFormatter TIME_FORMAT = new DateFormatter();

    /**
     * Compared with -2 in try2ShowLoadingAni; any other value switches the loading animation off
     * for every page.
     */
    private final long mAlbumId;
    /**
     * Pending delayed runnables from doAfterCheckThumbnail, keyed by pager position; a runnable
     * only touches its loading view while it is still the entry stored for its position.
     */
    private final SparseArrayCompat<Runnable> mDelayCheckThumbnailTasks = new SparseArrayCompat<>();
    /**
     * Background thumbnail checks started by try2ShowLoadingAni, keyed by pager position, so a
     * newer check or destroyItem can cancel the older one.
     */
    private final SparseArrayCompat<AsyncTask<Void, Void, Void>> mCheckThumbnailBgTask = new SparseArrayCompat<>();

    public ExternalPreviewPagerAdapter(ExternalPreviewActivity context, List<MediaItem> mediaList, long albumID) {
        super(context, mediaList);
        mAlbumId = albumID;
    }

    /**
     * Returns the largest power of two by which the bounds-only dimensions in options can be
     * halved while both halves stay at or above the requested size, or 1 when the image already
     * fits. Example: width 8000 and height 6000 against 1080x2340 give halves 4000x3000, which
     * pass, so 2; the next halves 2000x1500 fail on height, so the result stays 2.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                      int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request in either dimension keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height >> 1;
            int halfWidth = width >> 1;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight >= reqHeight)
                    && (halfWidth >= reqWidth)) {
                inSampleSize <<= 1;
                halfHeight >>= 1;
                halfWidth >>= 1;
            }
        }
        return inSampleSize;
    }

    /**
     * Cancels the background check stored for position, allowing interruption; the map entry
     * stays, so callers replace or remove it themselves.
     */
    private void cancelCheckThumbnailTask(int position) {
        AsyncTask<Void, Void, Void> task = mCheckThumbnailBgTask.get(position);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * For an item still flagged as a thumbnail, posts a runnable on the activity that after 4000
     * ms marks the item checked, clears its thumbnail flag and stops the loading animation. For
     * any other item the animation stops at once and any pending entry for position is dropped.
     */
    private void doAfterCheckThumbnail(final MediaItem item, final int position, final NewLoadingView loadingView) {
        if (item.isThumbnail()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    item.setCheckThumbnail(true);
                    if (item.isThumbnail()) {
                        item.setThumbnail(false);
                    }
                    // Only the runnable still registered for this position may stop the animation;
                    // a newer runnable from a later call, or removal by destroyItem or the else
                    // branch, makes this check fail, though the item flags above are still
                    // updated.
                    if (mDelayCheckThumbnailTasks.get(position) == this) {
                        loadingView.setEnableAnimator(false);
                        mDelayCheckThumbnailTasks.remove(position);
                    }
                }
            };
            // Storing the runnable replaces any earlier one for the same position, which is what
            // turns off the earlier runnable's view update.
            mDelayCheckThumbnailTasks.put(position, task);
            mBaseActivity.postDelayedTask(task, 4000);
        } else {
            // Non-thumbnail items need no wait, so the animation stops now and any pending
            // runnable is disowned; it still runs later but skips the view update.
            loadingView.setEnableAnimator(false);
            mDelayCheckThumbnailTasks.remove(position);
        }
    }

    private static void setBitmapOnImageView(ImageView view, int maxPixelSize, Bitmap bmp) {
        view.setImageBitmap(bmp);
    }

    /**
     * Decodes imagePath at a reduced size and rotates it by orientation degrees, returning null
     * when the full decode yields no bitmap. The work runs on the calling thread; instantiateItem
     * calls it while binding a page for very large images.
     */
    public Bitmap decodeImageFile(final String imagePath, final int orientation) {
        Log.d(TAG, "decodeImageFile: begin");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only options.outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Size fullScreenSize = DisplayUtils.getFullScreenSize(mBaseActivity);
        int calculated = calculateInSampleSize(options, fullScreenSize.getWidth(), fullScreenSize.getHeight());
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The sample size is the screen-fit value shifted left by two, i.e. times four; with the
        // 8000x6000 example the fit value 2 becomes 8 and the decode comes out at about 1000x750.
        decodeOptions.inSampleSize = calculated << 2;
        Bitmap src = BitmapFactory.decodeFile(imagePath, decodeOptions);
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The rotation is baked into the filtered createBitmap copy, so for 90 or 270 degrees the
        // returned bitmap has width and height swapped.
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

        Log.d(TAG, "decodeImageFile: end");
        return rotated;
    }

    /**
     * After the base class removes the page, cancels its background thumbnail check and drops both
     * position-keyed entries so a later bind of the position starts fresh; an already posted
     * delayed runnable still runs but skips its view update.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        cancelCheckThumbnailTask(position);
        mDelayCheckThumbnailTasks.remove(position);
        mCheckThumbnailBgTask.remove(position);
    }

    /**
     * Builds or reuses the page view for position, binds the item's image and every listener,
     * registers the view under position and starts the loading-animation logic. A view already
     * cached in mContainsViews is rebound rather than inflated again; only a newly inflated one is
     * added to container.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mContainsViews.get(position);

        MediaItem item;
        // With an external URI the activity builds the item, so the list entry at position is not
        // consulted.
        if (!mBaseActivity.hasExternalUri()) {
            item = mMediaItems.get(position);
        } else {
            item = mBaseActivity.buildExternalMediaItem();
        }

        final ImageView imageView;
        if (itemView == null) {
            // DRM GIFs, then videos and other GIFs, then photos each get their own layout; the
            // lookups of media_item_view_item and video_preview below have no null check, so each
            // layout must contain both.
            if (item.isDrm() && item.isGif()) {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_gif_view, container, false);
            } else if (item.isVideo() || item.isGif()) {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_image_view, container, false);
            } else {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.external_media_item_view_item_photo_view, container, false);
            }
            container.addView(itemView);
        }

        imageView = itemView.findViewById(R.id.media_item_view_item);
        // The accessibility text picks the video or photo template and fills in the formatted show
        // date.
        imageView.setContentDescription(item.isVideo() ?
                String.format(mBaseActivity.getString(R.string.video_highlight_desc),
                        TIME_FORMAT.formatDate(item.getShowDate())) :
                String.format(mBaseActivity.getString(R.string.photo_highlight_desc),
                        TIME_FORMAT.formatDate(item.getShowDate())));
        // The image and video views share one transition name built from the item id.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

        // The view is looked up only when both the item and the activity allow it; otherwise null
        // switches off every later use of it in this method.
        final View fensaBexView = (item.isFensaBex() && mBaseActivity.isFensaBexEnabled())
                ? itemView.findViewById(R.id.media_item_fensaBex)
                : null;
        if (fensaBexView != null) {
            // Starts hidden; onDetailsOpened shows it again for items that have it.
            fensaBexView.setVisibility(View.GONE);
            fensaBexView.setOnClickListener(v -> goFensaBexActivity(item));
        }

        setMenuTopCb(itemView, fensaBexView, imageView, item, position);

        MovieVideoView videoPlayView = itemView.findViewById(R.id.video_preview);
        videoPlayView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

        // This full-screen size caps every Glide request below and is the preload size in the
        // large-image path.
        Size fullScreenSize = DisplayUtils.getFullScreenSize(mBaseActivity);
        if (!mBaseActivity.hasExternalUri()) {
            if (item.isDrm()) {
                // For DRM items, reloadDrmBackup is used only for the current page while the data
                // set update has not finished; other pages get a DRM video thumbnail or the
                // default DRM bitmap.
                if (isDataSetUpdateFinished || position != mBaseActivity.getCurrentPosition()) {
                    if (item.isVideo()) {
                        DrmImageLoader.loadVideoThumbnail(item, mBaseActivity, DisplayUtils.getMaxScreenDimension(mBaseActivity), false, new DrmImageViewTarget(imageView));
                    } else {
                        imageView.setImageBitmap(DrmImageLoader.getDefaultBitmap(mBaseActivity));
                    }
                } else {
                    reloadDrmBackup(item, imageView);
                }
            } else {
                // Only a still image whose URI matches the launched external URI, while
                // shouldDisplay is set, and above 54,000,000 pixels (9000 * 6000) takes this path;
                // clearing shouldDisplay limits it to once. Example: a 10000x6000 photo
                // (60,000,000 pixels) qualifies, a 9000x6000 one does not.
                if (mBaseActivity.shouldDisplay &&
                        item.getUri().equals(mBaseActivity.externalUri) &&
                        !item.isVideo() &&
                        (item.getWidth() * item.getHeight()) > (9000 * 6000)) {
                    mBaseActivity.shouldDisplay = false;
                    Log.d(TAG, "instantiateItem: decode image in main thread begin");
                    // The bitmap is decoded synchronously and shown at once, then Glide preloads
                    // the same file at full-screen size, keyed by the same signature fields used
                    // in the normal branch below.
                    imageView.setImageBitmap(decodeImageFile(item.getFilePath(), item.getOrientation()));
                    GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new ImageLoaderCustomSign(item.getMimeType(), item.getDateModified(),
                                    item.getOrientation(), item.getFileSize()))
                            .load(item.getFilePath())
                            .preload(fullScreenSize.getWidth(), fullScreenSize.getHeight());
                    Log.d(TAG, "instantiateItem: decode image in main thread end");
                } else {
                    // The signature built from MIME type, modification date, orientation and file
                    // size is part of Glide's cache key, so a change in any of them misses older
                    // cache entries.
                    final GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new ImageLoaderCustomSign(item.getMimeType(), item.getDateModified(),
                                    item.getOrientation(), item.getFileSize()))
                            .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
                    // For these videos only the frame at time 0 is requested as the still image.
                    if (item.isMemVideo()) {
                        request.frame(0L);
                    }
                    // Both listener methods return false, so Glide still sets the drawable or the
                    // error image on the view; onResourceReady only switches a PinchImageView to
                    // MATRIX scaling first.
                    MimeTransformer.applyMimeTransform(mBaseActivity, request.load(item.getFilePath()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (imageView instanceof PinchImageView) {
                                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            }
                            return false;
                        }
                    }).override(fullScreenSize.getWidth(), fullScreenSize.getHeight()), item.getMimeType())
                            .into(imageView);
                    // GIFs are loaded again without the listener or size cap, and after 500 ms a
                    // GifDrawable that is shown but not running is made visible with restart
                    // requested.
                    if (item.isGif()) {
                        MimeTransformer.applyMimeTransform(mBaseActivity, request.load(item.getFilePath()), item.getMimeType()).into(imageView);
                        // new Handler() uses the looper of the thread running instantiateItem,
                        // which for a pager adapter is the UI thread.
                        new Handler().postDelayed(() -> {
                            if (imageView.getDrawable() != null && imageView.getDrawable() instanceof GifDrawable && !((GifDrawable) imageView.getDrawable()).isRunning()) {
                                imageView.getDrawable().setVisible(true, true);
                            }
                        }, 500);
                    }
                }
            }
        } else {
            // External content is loaded straight from externalUri with disk and memory caching
            // both off, so each bind reads the source again; DRM items from an external URI get no
            // image load here.
            if (!item.isDrm()) {
                final GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                        .asDrawable()
                        .fitCenter()
                        .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                if (item.isMemVideo()) {
                    request.frame(0L);
                }
                MimeTransformer.applyMimeTransform(mBaseActivity, request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView instanceof PinchImageView) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        }
                        return false;
                    }
                }).load(mBaseActivity.externalUri), item.getMimeType())
                        .into(imageView);
                // The GIF check here relies on the MIME type the activity reports for the external
                // URI rather than on the item.
                if (mBaseActivity.getExternalMimeType() != null && mBaseActivity.getExternalMimeType().startsWith("image/gif")) {
                    new Handler().postDelayed(() -> {
                        if (imageView.getDrawable() != null && imageView.getDrawable() instanceof GifDrawable && !((GifDrawable) imageView.getDrawable()).isRunning()) {
                            imageView.getDrawable().setVisible(true, true);
                        }
                    }, 500);
                }
            }
        }
        imageView.setOnClickListener(view -> {
            mBaseActivity.onMediaItemClick();
        });

        // Pinch views get drag-to-exit without a shared-element transition, and their exit
        // callback runs onExit.
        if (imageView instanceof PinchImageView) {
            final PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            pinchImageView.setHasShareTransition(false);
            pinchImageView.setOnExitListener(this::onExit);

            final View burstIndicator = itemView.findViewById(R.id.media_item_view_burst_indicator);

            // Drag alpha arrives as 0 to 255 and is scaled to 0 to 1, e.g. 128 gives about 0.50;
            // the burst and FensaBex overlays fade only while visible, and the activity background
            // follows.
            pinchImageView.setOnAlphaListener(alpha -> {
                final float per = (float) alpha / 255.0f;
                if (burstIndicator.getVisibility() == View.VISIBLE) {
                    burstIndicator.setAlpha(per);
                }
                if (fensaBexView != null && fensaBexView.getVisibility() == View.VISIBLE) {
                    fensaBexView.setAlpha(per);
                }
                mBaseActivity.setBackgroundAlpha(per);
            });

            // Drag callbacks can arrive once the activity is finishing or destroyed, so they
            // return early then; otherwise a drag leaves details mode, locks paging and hides the
            // bars.
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity == null
                        || mBaseActivity.isFinishing()
                        || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.onDragStarted();
                mBaseActivity.setDetailsMode(false);
                mBaseActivity.setPagingEnabled(false);
                mBaseActivity.hideBars();
            });

            // Re-enables the paging that the drag start locked; bars and details mode are left as
            // they are.
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity == null
                        || mBaseActivity.isFinishing()
                        || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setPagingEnabled(true);
            });
        }
        // Only pages whose root is a DetailsSwipeUpLayout get the share and details panel.
        if (itemView instanceof DetailsSwipeUpLayout) {
            String mimeType;
            if (mBaseActivity.hasExternalUri()) {
                mimeType = mBaseActivity.getExternalMimeType();
            } else {
                mimeType = item.getMimeType();
            }
            // Share targets are cached per MIME type in mInfos and computed by ShareAppUtils on
            // first use; the external URI's MIME type takes precedence over the item's.
            List<AppInfo> infos = mInfos.get(mimeType);
            if (null == infos) {
                infos = ShareAppUtils.getShareAppList(mBaseActivity, mimeType);
                mInfos.put(mimeType, infos);
            }
            final DetailsSwipeUpLayout detailsSwipeUpLayout = (DetailsSwipeUpLayout) itemView;
            detailsSwipeUpLayout.setAppInfoList(infos);

            Uri uri;
            if (mBaseActivity.hasExternalUri()) {
                uri = mBaseActivity.externalUri;
            } else {
                uri = item.getUri();
            }
            // Details cached for the URI are applied directly; otherwise mDetailsLoader fills the
            // layout itself. The content view is built here only while the pager is idle, and is
            // left unbuilt during a scroll.
            List<GridDetailItem> detailItems = mDetails.get(uri);
            if (null == detailItems) {
                mDetailsLoader.loadDetails(detailsSwipeUpLayout, uri);
            } else {
                detailsSwipeUpLayout.setFastDetailItems(detailItems);
                if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    Log.d(TAG, "instantiateItem: initView");
                    detailsSwipeUpLayout.initContentView();
                }
            }

            final ImageView videoPlayPause = itemView.findViewById(R.id.media_item_view_video_play);

            detailsSwipeUpLayout.setMediaItem(item);
            detailsSwipeUpLayout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    return true;
                }

                // Repeats the share-target and detail lookups for the sender, then puts the
                // activity into details mode: action bar gone, details shown, play button hidden
                // for list videos, bars hidden and the FensaBex overlay hidden.
                @Override
                public void onShareRequested(DetailsSwipeUpLayout sender) {
                    String mimeType = item.getMimeType();
                    if (mBaseActivity.hasExternalUri()) {
                        mimeType = mBaseActivity.getExternalMimeType();
                    }
                    List<AppInfo> infos = mInfos.get(mimeType);
                    if (null == infos) {
                        infos = ShareAppUtils.getShareAppList(mBaseActivity, mimeType);
                        mInfos.put(mimeType, infos);
                    }
                    sender.setAppInfoList(infos);

                    Uri uri = item.getUri();
                    if (mBaseActivity.hasExternalUri()) {
                        uri = mBaseActivity.externalUri;
                    }
                    List<GridDetailItem> detailItems = mDetails.get(uri);
                    if (null == detailItems) {
                        mDetailsLoader.loadDetails(sender, uri);
                    } else {
                        sender.setFastDetailItems(detailItems);
                    }

                    mBaseActivity.setDetailsMode(true);
                    mBaseActivity.setActionBarVisibility(View.GONE);
                    mBaseActivity.onShowDetails();
                    // The size check keeps a list that shrank since this page was bound from
                    // throwing; with an external URI the list is not consulted at all.
                    if (!mBaseActivity.hasExternalUri() && mMediaItems.size() > position && mMediaItems.get(position).isVideo()) {
                        videoPlayPause.setVisibility(View.GONE);
                    }
                    mBaseActivity.hideBars();
                    mBaseActivity.onAfterShowDetails();
                    if (fensaBexView != null) {
                        fensaBexView.setVisibility(View.GONE);
                    }
                }

                // Undoes what onShareRequested changed: leaves details mode, restores the action
                // bar and, for list videos, the play button, and shows the FensaBex overlay again
                // for items that have it.
                @Override
                public void onDetailsOpened() {
                    mBaseActivity.setDetailsMode(false);
                    mBaseActivity.setActionBarVisibility(View.VISIBLE);
                    if (!mBaseActivity.hasExternalUri() && mMediaItems.size() > position && mMediaItems.get(position).isVideo()) {
                        videoPlayPause.setVisibility(View.VISIBLE);
                    }
                    mBaseActivity.onHideDetails();
                    if (fensaBexView != null && item.isFensaBex()) {
                        fensaBexView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {

                }
            });

            final View detailRoot = itemView.findViewById(R.id.detail_view_root);
            // A DetailsCardView root always reports swiping as enabled.
            if (detailRoot instanceof DetailsCardView) {
                ((DetailsCardView) detailRoot).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return true;
                    }
                });
            }
        }

        // When the layout provides a MovieDragRelativeLayout, it gets the same drag-to-exit wiring
        // as the pinch view; its alpha listener also toggles the play button for anything but a
        // GIF.
        final View previewContentView = itemView.findViewById(R.id.preview_content_view);
        if (previewContentView instanceof MovieDragRelativeLayout) {
            final MovieDragRelativeLayout dragRelativeLayout = (MovieDragRelativeLayout) previewContentView;
            dragRelativeLayout.setOpenDrag(true);
            dragRelativeLayout.setHasShareTransition(false);
            dragRelativeLayout.setOnExitListener(this::onExit);
            final ImageView videoPlayPause2 = previewContentView.findViewById(R.id.media_item_view_video_play);
            dragRelativeLayout.setOnAlphaListener(alpha -> {
                final float per = (float) alpha / 255.0f;
                if (!item.isGif()) {
                    // Any alpha below 255 means a drag is under way, so the play button stays
                    // hidden until the view is back at full opacity.
                    if (per < 1.0f) {
                        videoPlayPause2.setVisibility(View.GONE);
                    } else {
                        videoPlayPause2.setVisibility(View.VISIBLE);
                    }
                }
                if (fensaBexView != null && fensaBexView.getVisibility() == View.VISIBLE) {
                    fensaBexView.setAlpha(per);
                }
                mBaseActivity.setBackgroundAlpha(per);
            });

            dragRelativeLayout.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity == null
                        || mBaseActivity.isFinishing()
                        || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.onDragStarted();
                mBaseActivity.setDetailsMode(false);
                mBaseActivity.setPagingEnabled(false);
                mBaseActivity.hideBars();
            });

            dragRelativeLayout.setOnMoveBackListener(() -> {
                if (mBaseActivity == null
                        || mBaseActivity.isFinishing()
                        || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setPagingEnabled(true);
            });
        }
        // Shrinking is allowed only for list items, and only while the activity has not disabled
        // it.
        if (imageView instanceof ResponseShrinkImageView) {
            if (!mBaseActivity.isShrinkDisabled() && !mBaseActivity.hasExternalUri()) {
                ((ResponseShrinkImageView) imageView).setCanShrink(true);
            } else {
                ((ResponseShrinkImageView) imageView).setCanShrink(false);
            }
            ((ResponseShrinkImageView) imageView).setOnShrinkListener(shrunkView -> {
                // A shrunk pinch view is reset and returned to FIT_CENTER before the adapter's
                // shrink listener, if set, is told.
                if (shrunkView instanceof PinchImageView) {
                    ((PinchImageView) shrunkView).reset();
                    ((PinchImageView) shrunkView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mOnShrinkListener != null) {
                    mOnShrinkListener.onShrinkListener(shrunkView);
                }
                return true;
            });
        }

        // Play and burst controls apply only to list items; both click handlers read the
        // activity's current position at click time rather than the bound position.
        if (!mBaseActivity.hasExternalUri()) {
            final ImageView videoPlayButton = itemView.findViewById(R.id.media_item_view_video_play);
            if (item.isVideo()) {
                videoPlayButton.setVisibility(View.VISIBLE);
                videoPlayButton.setOnClickListener(view -> gotoMovieActivity(mBaseActivity.getCurrentPosition()));
            } else {
                videoPlayButton.setVisibility(View.GONE);
            }
            final View burstView = itemView.findViewById(R.id.media_item_view_burst_indicator);
            if (item.isFenreTec()) {
                burstView.setVisibility(View.VISIBLE);
                burstView.setOnClickListener(view -> {
                    mBaseActivity.onOpenBurstShots();
                    gotoDisplayBurstShots(mMediaItems.get(mBaseActivity.getCurrentPosition()).getFenreTecId());
                });
            } else {
                burstView.setVisibility(View.GONE);
            }
        }

        // Registering the view under position lets a later bind reuse it and lets the thumbnail
        // callbacks confirm the view still belongs to that position; the two tags let other code
        // read the position and media type back from the view.
        mContainsViews.put(position, itemView);
        itemView.setTag(position);
        itemView.setTag(R.id.media_item_type_id, getMediaItemType(item));

        // Runs after registration, because the async check's callback ignores results once
        // position no longer maps to this view.
        try2ShowLoadingAni(itemView, item, position);

        return itemView;
    }

    /**
     * After the base refresh, re-runs the loading-animation logic for every position that still
     * has a pending delayed check, so those pages pick up changed thumbnail flags.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mMediaItems == null || mContainsViews == null) {
            return;
        }

        // Walking from the last index down means a removal of the current key by
        // doAfterCheckThumbnail does not shift the entries still to visit.
        for (int i = mDelayCheckThumbnailTasks.size() - 1; i >= 0; --i) {
            int position = mDelayCheckThumbnailTasks.keyAt(i);
            MediaItem item;
            if (!mBaseActivity.hasExternalUri()) {
                // A position outside the new list yields null, which try2ShowLoadingAni ignores.
                item = position >= 0 && position < mMediaItems.size() ? mMediaItems.get(position) : null;
            } else {
                item = mBaseActivity.buildExternalMediaItem();
            }
            try2ShowLoadingAni(mContainsViews.get(position), item, position);
        }
    }

    /**
     * Shows the loading animation while the item is flagged as a thumbnail and arranges for it to
     * stop. Items already checked go straight to doAfterCheckThumbnail; others first run
     * ThumbnailExifUtils.checkThumbnailAsync, whose callback re-reads the flag and proceeds only
     * if position still maps to the same view.
     */
    private void try2ShowLoadingAni(View itemView, final MediaItem item, int position) {
        if (itemView == null || item == null) {
            return;
        }
        final NewLoadingView loadingView = itemView.findViewById(R.id.loading_view);
        if (loadingView == null) {
            return;
        }
        // For any album id other than -2 the animation is switched off and no check is started.
        if (mAlbumId != -2L) {
            loadingView.setEnableAnimator(false);
            return;
        }

        loadingView.setEnableAnimator(item.isThumbnail());

        if (item.isCheckThumbnail()) {
            doAfterCheckThumbnail(item, position, loadingView);
        } else {
            AsyncTask<Void, Void, Void> task = ThumbnailExifUtils.checkThumbnailAsync(item, mediaItem -> {
                if (mContainsViews.get(position) != itemView) {
                    return;
                }
                loadingView.setEnableAnimator(item.isThumbnail());
                doAfterCheckThumbnail(item, position, loadingView);
            });
            // An older check for the same position is cancelled before the new task is stored, so
            // at most one task is tracked per position.
            cancelCheckThumbnailTask(position);
            mCheckThumbnailBgTask.put(position, task);
        }
    }

    /**
     * Finishes the preview after a drag exit. When the activity reports a last-shot launch and no
     * player exists, it first starts GalleryActivity on its moments page with NEW_TASK and
     * CLEAR_TOP and a fade; the finish itself always uses the slide-left transition.
     */
    private void onExit() {
        if ((mBaseActivity.isLastShotGallery() || mBaseActivity.isLastShot()) && getPlayer() == null) {
            Intent intent = new Intent(mBaseActivity, GalleryActivity.class);
            intent.putExtra("page_name", "moments");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mBaseActivity.startActivity(intent);
            mBaseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        mBaseActivity.finish();
        // Set after finish so this transition applies to the closing activity.
        mBaseActivity.overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_left1);
    }
}
