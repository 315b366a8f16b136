/*
 * Builds the pages of the image-clear preview pager. Each position's view is inflated once, cached
 * in mContainsViews and filled by Glide from one of three sources: the activity's external URI,
 * the DRM loader, or the item's file path, which is looked up again in MediaStore when the file is
 * missing. The page at the activity's opened position drives the postponed shared-element enter
 * transition, and mIsEnteringTransition keeps later pages from starting it again. Pinch and drag
 * layouts are wired so that dragging fades the activity chrome and a dismiss gesture exits.
 * setPrimaryItem and setupReturnTransition choose the view the activity animates.
 */
package com.ralsadex.gallery.imageclear;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.ralsadex.gallery.albums.trash.DrmImageViewTarget;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaSignature;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.view.Details.DetailsSwipeUpLayout;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.basePreview.MediaItemViewPagerAdapter;
import com.ralsadex.gallery.view.basePreview.MovieDragRelativeLayout;
import com.ralsadex.gallery.view.video.MovieVideoView;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;

import com.tclhz.gallery.R;

import drm.DrmImageLoader;

import java.io.File;
import java.util.List;

import app.media.files.FileUtils;

public class ImageClearPicPreviewAdapter extends MediaItemViewPagerAdapter<ImageClearPicPreviewActivity> {

    private final String TAG = "ImageClearPicPreviewAdapter";
    /**
     * Used only to format the item's show date into the image's content description.
     */
    private final DateFormatter TIME_FORMAT = new DateFormatter();
    /**
     * Stays true until one page has called startPostponedTransition() for the enter transition;
     * after that it is never set back, so later pages skip that step.
     */
    private boolean mIsEnteringTransition = true;

    public ImageClearPicPreviewAdapter(ImageClearPicPreviewActivity baseActivity, List<MediaItem> singleItems) {
        super(baseActivity, singleItems);
    }

    private static void setBitmapOnImageView(ImageView imageView, int position, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Reuses the cached view for this position or inflates a new one. It then loads the content,
     * wires the gestures, and stores the view in mContainsViews with the position as its tag
     * before returning it as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: "+position);
        // Null when this position has never been instantiated, which is what triggers inflation
        // below.
        View itemView = mContainsViews.get(position);
        MediaItem item = mMediaItems.get(position);
        // Captured before any branch below clears mIsEnteringTransition, so the play-icon pop-in
        // further down still knows this page opened the preview.
        boolean isEnteringPage = mIsEnteringTransition && position == mBaseActivity.getOpenedPosition();
        if (itemView == null) {
            // The layout is chosen by media type. A DRM GIF gets the gif layout, any video or
            // non-DRM GIF gets the image layout, and everything else gets the photo layout. For
            // example, a DRM video fails the first test because isGif is false, so it lands on the
            // image layout.
            if (item.isDrm() && item.isGif()) {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_gif_view, container, false);
            } else if (item.isVideo() || item.isGif()) {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_image_view, container, false);
            } else {
                itemView = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_photo_view, container, false);
            }

            // Only a newly inflated view is added, so a reused view is not attached to the
            // container twice.
            container.addView(itemView);
        }

        // Each of the three layouts must contain media_item_view_item and video_preview, because
        // both results are dereferenced without null checks.
        ImageView imageView = itemView.findViewById(R.id.media_item_view_item);

        imageView.setContentDescription(String.format(mBaseActivity.getString(R.string.photo_highlight_desc),
                TIME_FORMAT.formatDate(item.getShowDate())));


        // The image and video views share one transition name derived from the item id. That lets
        // the shared element match whichever of the two setupReturnTransition hands to the
        // activity.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        MovieVideoView videoView = itemView.findViewById(R.id.video_preview);
        videoView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        if (mBaseActivity.hasExternalUri()) {
            if (!item.isDrm()) {
                // Both disk and memory caching are turned off for external content, so every
                // instantiation decodes the URI afresh.
                GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                        .asDrawable()
                        .fitCenter()
                        .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new MediaSignature(item.getMimeType(), item.getDateModified(),
                                item.getOrientation(), item.getFileSize()));
                // frame(0) asks Glide for the first frame of the video as a still image.
                if (item.isMemVideo()) {
                    request.frame(0);
                }
                MimeTransformer.applyMimeTransform(mBaseActivity, request.load(mBaseActivity.externalUri), item.getMimeType())
                        .into(imageView);

                // Whether the content is a GIF is judged here by the activity's external MIME
                // type, not by the item's own flags.
                if (mBaseActivity.getExternalMimeType() != null && mBaseActivity.getExternalMimeType().startsWith("image/gif")) {
                    // Restart a GIF that did not start playing on its own
                    new Handler().postDelayed(() -> {
                        // setVisible(true, true) passes the restart flag, so a stalled GifDrawable
                        // starts again from its first frame; the 500 ms delay gives Glide time to
                        // set the drawable first.
                        if (imageView.getDrawable() != null && imageView.getDrawable()  instanceof GifDrawable  && !((GifDrawable) imageView.getDrawable()).isRunning()) {
                            imageView.getDrawable().setVisible(true, true);
                        }
                    }, 500);
                }
            }
            // With an external URI, the first page instantiated runs startPostponedTransition(),
            // whatever its position.
            if (mIsEnteringTransition) {
                mBaseActivity.startPostponedTransition();
                mIsEnteringTransition = false;
            }
        } else {
            // While the data-set update is still running, only the currently shown page gets the
            // full DRM reload. Every other page gets a placeholder bitmap or a video thumbnail.
            // For example, with current position 3 and the update unfinished, page 3 goes to
            // reloadDrmBackup and page 4 gets the placeholder.
            if (item.isDrm()) {
                if (isDataSetUpdateFinished || position != mBaseActivity.getCurrentPosition()) {
                    if (!item.isVideo()) {
                        Bitmap bmp = DrmImageLoader.getDrmPlaceholder(mBaseActivity);
                        imageView.setImageBitmap(bmp);
                    } else {
                        // DRM videos get a thumbnail sized to the largest screen dimension,
                        // delivered into the image view through DrmImageViewTarget.
                        DrmImageLoader.loadVideoThumbnail(item, mBaseActivity, DisplayUtils
                                .getMaxScreenDimension(mBaseActivity), false, new DrmImageViewTarget(imageView));
                    }
                } else {

                    reloadDrmBackup(item, imageView);
                }
                // Compared with getOpenedPosition() as is; only a matching page may end the enter
                // transition.
                if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
                    mBaseActivity.startPostponedTransition();

                    mIsEnteringTransition = false;
                }
            } else {
                // The file's own lastModified is preferred over the stored date, so an edit on
                // disk changes the MediaSignature. Glide then misses its cache instead of showing
                // the stale decode; the stored date is used only when the file is gone.
                File file = new File(item.getFilePath());
                long dateModify = 0;
                if (file.exists()) {
                    dateModify = file.lastModified();
                } else {
                    dateModify = item.getDateModified();
                }
                // Unlike the external-URI request, this one keeps Glide's default caching, keyed
                // by the signature built from MIME type, date, orientation and size.
                GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                        .asDrawable()
                        .fitCenter()
                        .signature(new MediaSignature(item.getMimeType(), dateModify,
                                item.getOrientation(), item.getFileSize()))
                        .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);

                if (item.isMemVideo()){
                    request.frame(0);
                }

                if (item.isVideo()){
                    // Videos show a loading placeholder first, then cross-fade over 300 ms.
                    // setCrossFadeEnabled(true) fades the placeholder out as the frame fades in.
                    DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                    request.placeholder(R.drawable.ic_media_item_loading).transition(DrawableTransitionOptions.with(factory));
                }

                if (new File(item.getFilePath()).exists()) {
                    // A GIF is detected either by the item's flag or by FileUtils.isGifFile on its
                    // path; this early load runs only when the file exists.
                    if (item.isGif() || FileUtils.isGifFile(item.getFilePath())) {
                        MimeTransformer.applyMimeTransform(mBaseActivity, request.load(item.getFilePath()), item.getMimeType())
                                .into(imageView);
                        new Handler().postDelayed(() -> {
                            if (imageView.getDrawable() != null && imageView.getDrawable()  instanceof GifDrawable  && !((GifDrawable) imageView.getDrawable()).isRunning()) {
                                imageView.getDrawable().setVisible(true, true);
                            }
                        }, 500);

                    }
                } else {
                    // The cached path is gone; look up the current one in MediaStore
                    Cursor cursor;
                    // Videos are looked up in the Video table and everything else in the Images
                    // table. The Images DATA and _ID constants hold the same column names as the
                    // Video ones, so one projection and selection serve both.
                    if (item.isVideo()) {
                        cursor = mBaseActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.DATA},
                                MediaStore.Images.Media._ID + " = " + item.getId(), null, null, null);
                    } else {
                        cursor = mBaseActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.DATA},
                                MediaStore.Images.Media._ID + " = " + item.getId(), null, null, null);

                    }
                    if (cursor != null) {
                        // Every returned row is read and the last non-empty path wins. An empty or
                        // missing path leaves the old one in place, and the updated path is what
                        // the loads below use.
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            if (!TextUtils.isEmpty(path)) {
                                item.setFilePath(path);
                            }
                        }
                        // The cursor is closed only after every row has been read.
                        cursor.close();
                        cursor = null;
                    }
                }
                // Both loads below override the target to the full-screen size, so Glide decodes
                // no larger than the screen, whatever the source dimensions.
                Size imageSize  = DisplayUtils.getFullScreenSize(mBaseActivity);
                // For the page that opened the preview, message 1 is queued on mUiHandler 500 ms
                // ahead as a fallback. The listener starts the postponed transition on success or
                // failure and removes that message, so it only fires if Glide has not answered
                // within 500 ms.
                if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
                    Log.d(TAG, "instantiateItem: "+mBaseActivity.getOpenedPosition());
                    if (mUiHandler != null) {
                        mUiHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    MimeTransformer.applyMimeTransform(mBaseActivity, request .load(item.getFilePath()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.d(TAG, "onLoadFailed: "+position);
                            mBaseActivity.startPostponedTransition();
                            if (mUiHandler != null) {
                                mUiHandler.removeMessages(1);
                            }
                            // Returning false lets Glide go on to show the error drawable itself.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d(TAG, "onResourceReady: "+position);
                            mBaseActivity.startPostponedTransition();
                            if (mUiHandler != null) {
                                mUiHandler.removeMessages(1);
                            }
                            // Returning false lets Glide set the drawable on the image view as
                            // usual.
                            return false;
                        }
                    }).override(imageSize.getWidth(), imageSize.getHeight()), item.getMimeType()).into(imageView);
                    // The flag is cleared as soon as the request is issued, not when it completes,
                    // so pages instantiated in the meantime take the plain load path.
                    mIsEnteringTransition = false;
                } else {
                    MimeTransformer.applyMimeTransform(mBaseActivity, request .load(item.getFilePath()).override(imageSize.getWidth(), imageSize.getHeight()), item.getMimeType()).into(imageView);
                }

            }
        }
        imageView.setOnClickListener(v -> mBaseActivity.onImageClick());

        if (imageView instanceof ResponseShrinkImageView) {
            ((ResponseShrinkImageView) imageView).setCanShrink(false);
        }

        if (imageView instanceof PinchImageView) {
            PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            // Share-transition behaviour is on only outside a slideshow. In a slideshow the exit
            // gesture finishes with no animation through overridePendingTransition(0, 0);
            // otherwise it runs onActivityExit.
            pinchImageView.setHasShareTransition(!mBaseActivity.isSlideShowActive());
            pinchImageView.setOnExitListener(() -> {
                if (mBaseActivity.isSlideShowActive()) {
                    mBaseActivity.overridePendingTransition(0, 0);
                    mBaseActivity.finish();
                } else {
                    onActivityExit();
                }
            });

            View burstIndicator = itemView.findViewById(R.id.media_item_view_burst_indicator);
            pinchImageView.setOnAlphaListener(alphaValue -> {
                // The 0–255 value from the view is scaled to 0–1 for View alpha; for example, 128
                // gives about 0.502.
                float alpha = alphaValue / 255.0f;
                if (burstIndicator.getVisibility() == View.VISIBLE) {
                    burstIndicator.setAlpha(alpha);
                }
                mBaseActivity.setChromeAlpha(alpha);
            });

            pinchImageView.setOnDragStartListener(()->{
                Log.d(TAG, "onDragStart: ");
                // These callbacks can arrive after the activity has started finishing, so chrome
                // updates are skipped once it is finishing or destroyed.
                if (mBaseActivity != null && !mBaseActivity.isFinishing()
                        && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.onPostLayout();
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setButtonsEnabled(false);
                    mBaseActivity.dismissSnackbar();
                }
            });
            pinchImageView.setOnMoveBackListener(()->{
                if (mBaseActivity != null && !mBaseActivity.isFinishing()
                        && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setButtonsEnabled(true);
                    // Moving back re-enables the buttons and calls onAfterInit. The drag-layout
                    // version further down only re-enables the buttons.
                    mBaseActivity.onAfterInit();
                }
            });
        }

        // Swiping up to the details panel is turned off in this preview.
        if (itemView instanceof DetailsSwipeUpLayout) {
            ((DetailsSwipeUpLayout) itemView).setCanSwipedUp(false);
        }

        View content = itemView.findViewById(R.id.preview_content_view);
        // Gives the drag layout the same exit and slideshow handling as the pinch view, with the
        // play icon taking the place of the burst indicator.
        if (content instanceof MovieDragRelativeLayout) {
            MovieDragRelativeLayout dragLayout = (MovieDragRelativeLayout) content;
            dragLayout.setOpenDrag(true);
            dragLayout.setHasShareTransition(!mBaseActivity.isSlideShowActive());
            dragLayout.setOnExitListener(() -> {
                if (mBaseActivity.isSlideShowActive()) {
                    mBaseActivity.overridePendingTransition(0, 0);
                    mBaseActivity.finish();
                } else {
                    onActivityExit();
                }
            });
            ImageView videoIcon = content.findViewById(R.id.media_item_view_video_play);
            dragLayout.setOnAlphaListener(alphaValue -> {
                float alpha = alphaValue / 255.0f;
                if (!item.isGif()) {
                    // For non-GIF items the play icon is hidden whenever the page is even slightly
                    // faded and shown again only at full opacity. For example, alphaValue 254
                    // gives about 0.996, which hides it.
                    if (alpha < 1f) {
                        videoIcon.setVisibility(View.GONE);
                    } else {
                        videoIcon.setVisibility(View.VISIBLE);
                    }
                }

                mBaseActivity.setChromeAlpha(alpha);
            });
            dragLayout.setOnDragStartListener(()->{
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity != null && !mBaseActivity.isFinishing()
                        && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.onPostLayout();
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setButtonsEnabled(false);
                    mBaseActivity.dismissSnackbar();
                }
            });
            dragLayout.setOnMoveBackListener(()->{
                if (mBaseActivity != null && !mBaseActivity.isFinishing()
                        && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setButtonsEnabled(true);
                }
            });
        }

        // The play icon and burst indicator are set up only for gallery items; with an external
        // URI they stay as the layout inflated them.
        if (!mBaseActivity.hasExternalUri()) {
            ImageView videoPlayIcon = itemView.findViewById(R.id.media_item_view_video_play);
            if (item.isVideo()) {
                // On the page that opened the preview, the icon appears after 400 ms so the enter
                // transition can run first. It then scales from 20% to full size about its centre
                // over 100 ms, and setFillAfter(false) leaves no transform behind.
                if (isEnteringPage) {
                    // Pop the play icon in once the enter transition has had time to run
                    videoPlayIcon.postDelayed(() -> {
                        videoPlayIcon.setVisibility(View.VISIBLE);
                        AnimationSet set = new AnimationSet(true);
                        Animation scaleAnim = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setDuration(100);
                        set.addAnimation(scaleAnim);
                        set.setFillAfter(false);
                        videoPlayIcon.startAnimation(set);
                    }, 400);
                } else {
                    videoPlayIcon.setVisibility(View.VISIBLE);
                }

                // Tapping the icon opens the movie screen for this position and dismisses any
                // snackbar.
                videoPlayIcon.setOnClickListener(v -> {
                    gotoMovieActivity(position);
                    mBaseActivity.dismissSnackbar();
                });

            } else {
                videoPlayIcon.setVisibility(View.GONE);
            }

            View burstIndicator = itemView.findViewById(R.id.media_item_view_burst_indicator);
            setupFenreTec(item, burstIndicator);
        }
        // Keyed by position so that setPrimaryItem and setupReturnTransition can find this view
        // later.
        mContainsViews.put(position, itemView);
        itemView.setTag(position);
        return itemView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the page matching getOpenedPosition() becomes the shared-element view.
        if (position == mBaseActivity.getOpenedPosition()) {
            // The pager instantiates a page before making it primary, so the cached view is
            // expected to be present here.
            ImageView image = mContainsViews.get(position).findViewById(R.id.media_item_view_item);
            mBaseActivity.setTransitionViews(image);
        }
    }

    /**
     * Prepares the current page for the return transition. It hides the overlay icons, resets
     * pinch zoom and picks the view to animate back, and does nothing if the current page has no
     * cached view.
     */
    void setupReturnTransition() {
        int currentPosition = mBaseActivity.getCurrentPosition();
        View itemView = mContainsViews.get(currentPosition);
        if (itemView == null) return;

        View burstIndicator = itemView.findViewById(R.id.media_item_view_burst_indicator);
        ImageView videoPlayIcon = itemView.findViewById(R.id.media_item_view_video_play);
        burstIndicator.setVisibility(View.GONE);
        videoPlayIcon.setVisibility(View.GONE);

        ImageView image = itemView.findViewById(R.id.media_item_view_item);
        if (image instanceof PinchImageView) {
            // Resetting to FIT_CENTER and clearing the pinch state makes the image return from its
            // unzoomed, fitted size rather than from the user's zoom.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((PinchImageView) image).reset();
        }
        MovieVideoView videoView = itemView.findViewById(R.id.video_preview);
        // When the superclass reports a player and the page has a video view, the video view
        // becomes the shared element; otherwise the still image does.
        if (getPlayer() != null && videoView != null) {
            mBaseActivity.setTransitionViews(videoView);
        } else {
            mBaseActivity.setTransitionViews(image);
        }
    }

    private void setupFenreTec(MediaItem item, View burst) {
        // Burst shot indicator is never shown here
        burst.setVisibility(View.GONE);
    }

    /**
     * Plays the same pop-in as the play icon: the view becomes visible and scales from 0.2 to 1
     * about its centre over 100 ms.
     */
    private static void animateBurstIndicator(View burst) {
        burst.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        Animation scaleAnim = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(100);
        set.addAnimation(scaleAnim);
        set.setFillAfter(false);
        burst.startAnimation(set);
    }

    private void openBurstShots(MediaItem item, View burst) {
        // Immersive mode is exited on a delay before the burst-shot screen opens for the item's
        // FenreTec id.
        mBaseActivity.exitImmersiveLater();
        gotoDisplayBurstShots(item.getFenreTecId());
    }
}
