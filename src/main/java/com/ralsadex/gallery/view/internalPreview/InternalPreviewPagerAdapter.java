/*
 * Builds the ViewPager pages of an internal media preview. Each page gets a layout chosen by media
 * kind, an image loaded through Glide or DrmImageLoader, drag-to-exit and pinch-shrink handlers,
 * and swipe-up details callbacks, and is then cached in mContainsViews by position. The activity
 * postpones its enter shared-element transition. mIsEnteringTransition and a delayed
 * START_SHARE_TRANSITION message on mUiHandler track whether it still has to be started, and the
 * two start paths clear both before calling startPostponedTransition. setPrimaryItem and
 * setupReturnTransition give the activity the view to animate. mInfos and mDetails cache share-app
 * lists per MIME type and detail items per URI across pages.
 */
package com.ralsadex.gallery.view.internalPreview;

import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import androidx.viewpager.widget.ViewPager;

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
import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DateFormatter;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.utils.ShareAppUtils;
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

import java.io.File;
import java.util.List;

public class  InternalPreviewPagerAdapter extends MediaItemViewPagerAdapter<InternalPreviewActivity> {
    private static final String TAG = "InternalPreviewPagerAdapter";
    /**
     * One static formatter shared by every page; it only formats the show date placed in each
     * image's content description.
     */
    private static final DateFormatter TIME_FORMAT = new DateFormatter();
    /**
     * Starts true so that the first page built for getOpenedPosition() drives the enter
     * transition; every path that starts or schedules the transition sets it to false.
     */
    private boolean mIsEnteringTransition = true;

    public InternalPreviewPagerAdapter(InternalPreviewActivity activity, List<MediaItem> mediaItems) {
        super(activity, mediaItems);
    }

    /**
     * Re-arms START_SHARE_TRANSITION so at most one is pending, due 500 ms after the latest call.
     * tryExecutePendingEnterTransition treats a queued START_SHARE_TRANSITION as a transition still
     * waiting to start.
     */
    private void delayStartPostponedEnterTransition() {
        // With no handler, no timeout is armed, and the transition then waits only for the Glide
        // callback of the opened page.
        if (mUiHandler != null) {
            mUiHandler.removeMessages(START_SHARE_TRANSITION);
            mUiHandler.sendEmptyMessageDelayed(START_SHARE_TRANSITION, LOAD_TIME_OUT);
        }
    }

    /**
     * The flag is cleared and START_SHARE_TRANSITION removed before starting, so the same
     * transition is not started again from the delayed path or from
     * tryExecutePendingEnterTransition.
     */
    private void supportStartPostponedEnterTransition() {
        mIsEnteringTransition = false;
        if (mUiHandler != null) {
            mUiHandler.removeMessages(START_SHARE_TRANSITION);
        }
        mBaseActivity.startPostponedTransition();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem: " + position);
        // A page view cached for this position is reused and is not inflated or added to the
        // container again, but all the wiring below runs on every call.
        View containerView = mContainsViews.get(position);
        final MediaItem mediaItem = mMediaItems.get(position);
        // Captured before any branch below clears mIsEnteringTransition, so the play-button pop-in
        // near the end still knows this is the page the preview opened on.
        boolean isEnteringPage = mIsEnteringTransition && position == mBaseActivity.getOpenedPosition();
        if (containerView == null) {
            // Layout choice: a DRM GIF gets the gif layout, a video or a non-DRM GIF gets the
            // image layout, and anything else gets the photo layout. For example, a plain GIF file
            // falls to the second branch.
            if (mediaItem.isDrm() && mediaItem.isGif()) {
                containerView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.media_item_view_item_gif_view, container, false);
            } else if (mediaItem.isVideo() || mediaItem.isGif()) {
                containerView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.media_item_view_item_image_view, container, false);
            } else {
                containerView = mBaseActivity.getLayoutInflater()
                        .inflate(R.layout.media_item_view_item_photo_view, container, false);
            }
            container.addView(containerView);
        }

        // The description picks the video or photo string, and both are filled with the same
        // formatted show date.
        final ImageView imageView = containerView.findViewById(R.id.media_item_view_item);
        imageView.setContentDescription(mediaItem.isVideo()
                ? String.format(mBaseActivity.getString(R.string.video_highlight_desc),
                TIME_FORMAT.formatDate(mediaItem.getShowDate()))
                : String.format(mBaseActivity.getString(R.string.photo_highlight_desc),
                TIME_FORMAT.formatDate(mediaItem.getShowDate())));
        // Sets the shared element transition name
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        MovieVideoView videoView = containerView.findViewById(R.id.video_preview);
        // The video view gets the same transition name as the image view, so either one can act as
        // the shared element; setupReturnTransition chooses between them.
        videoView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        View fensaBex = null;
        // The fensaBex view is wired only when both the item flag and the activity setting allow
        // it. It starts INVISIBLE and is made visible later by onDetailsOpened.
        boolean attachFensaBex = mediaItem.isFensaBex() && mBaseActivity.isFensaBexEnabled();
        if (attachFensaBex) {
            fensaBex = containerView.findViewById(R.id.media_item_fensaBex);
            if (fensaBex != null) {
                fensaBex.setVisibility(View.INVISIBLE);
                fensaBex.setOnClickListener(v -> {
                    goFensaBexActivity(mediaItem);
                });
            }
        }
        // Effectively final copy, possibly null, so the lambdas and callbacks below can capture
        // it.
        final View finalFensaBex = fensaBex;
        setMenuTopCb(containerView, finalFensaBex, imageView, mediaItem, position);
        // With an external URI, the activity's externalUri is loaded instead of the item's file
        // path. Disk and memory caches are bypassed, and the error drawable depends on whether the
        // item is a video.
        if (mBaseActivity.hasExternalUri()) {
            if (!mediaItem.isDrm()) {
                GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                        .asDrawable()
                        .fitCenter()
                        .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new ImageLoaderCustomSign(
                                mediaItem.getMimeType(),
                                mediaItem.getDateModified(),
                                mediaItem.getOrientation(),
                                mediaItem.getFileSize()));
                // For isMemVideo items, Glide is asked for the frame at time 0 as the still image.
                if (mediaItem.isMemVideo()) {
                    request.frame(0);
                }
                MimeTransformer.applyMimeTransform(mBaseActivity,
                        request.load(mBaseActivity.externalUri),
                        mediaItem.getMimeType()).into(imageView)
                ;
                // 500 ms after the load is queued, a GIF drawable that is not yet running is made
                // visible with restart set to true, which starts the animation. If the load has
                // not finished by then, nothing happens.
                if (mBaseActivity.getExternalMimeType() != null && mBaseActivity.getExternalMimeType().startsWith("image/gif")) {
                    // new Handler() binds to the current thread's looper, which here is the UI
                    // thread building the page.
                    new Handler().postDelayed(() -> {
                        if (imageView.getDrawable() != null) {
                            if (imageView.getDrawable() instanceof GifDrawable) {
                                if (!((GifDrawable) imageView.getDrawable()).isRunning()) {
                                    imageView.getDrawable().setVisible(true, true);
                                }
                            }
                        }
                    }, 500);
                }
            }
            // On the external path, the transition starts at once for whichever page is built
            // first, without waiting for the image load or checking the opened position.
            if (mIsEnteringTransition) {
                supportStartPostponedEnterTransition();
                mIsEnteringTransition = false;
            }
        } else if (mediaItem.isDrm()) {
            // While the data-set update is unfinished, the page at the current position goes
            // through reloadDrmBackup; every other DRM page loads directly.
            if (!isDataSetUpdateFinished && position == mBaseActivity.getCurrentPosition()) {
                reloadDrmBackup(mediaItem, imageView);
            } else {
                if (mediaItem.isVideo()) {
                    // DRM video thumbnails are requested at the largest screen dimension and
                    // delivered through DrmImageViewTarget. Other DRM items get the bitmap from
                    // getDrmBitmap synchronously.
                    DrmImageLoader.loadVideoThumbnail(mediaItem, mBaseActivity, DisplayUtils.getMaxScreenDimension(mBaseActivity), false, new DrmImageViewTarget(imageView));
                } else {
                    imageView.setImageBitmap(DrmImageLoader.getDrmBitmap(mBaseActivity));
                }
            }
            // DRM pages start the transition as soon as the opened page is built, without waiting
            // for any load.
            if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
                supportStartPostponedEnterTransition();
                mIsEnteringTransition = false;
            }
        } else {
            // Local-file request. The signature combines MIME type, modification date, orientation
            // and file size, so a change in any of these misses the cache and decodes again.
            GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new ImageLoaderCustomSign(
                            mediaItem.getMimeType(),
                            mediaItem.getDateModified(),
                            mediaItem.getOrientation(),
                            mediaItem.getFileSize()))
                    .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);

            if (mediaItem.isMemVideo()) {
                request.frame(0);
            }

            // Videos show a loading placeholder and cross-fade to the decoded frame over 300 ms.
            if (mediaItem.isVideo()) {
                DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder(300)
                                .setCrossFadeEnabled(true)
                                .build();
                request.placeholder(R.drawable.ic_media_item_loading).transition(DrawableTransitionOptions.with(factory));
            }
            // GIFs with an existing file are loaded here without a size override and get the same
            // 500 ms restart check used on the external path.
            if (new File(mediaItem.getFilePath()).exists()) {
                if (mediaItem.isGif()) {
                    MimeTransformer.applyMimeTransform(mBaseActivity,
                            request
                                    .load(mediaItem.getFilePath()),
                            mediaItem.getMimeType()).into(imageView);
                    new Handler().postDelayed(() -> {
                        if (imageView.getDrawable() != null) {
                            if (imageView.getDrawable() instanceof GifDrawable) {
                                if (!((GifDrawable) imageView.getDrawable()).isRunning()) {
                                    imageView.getDrawable().setVisible(true, true);
                                }
                            }
                        }
                    }, 500);
                }
            } else {
                // A missing file is only logged; the request below still runs, so Glide's failure
                // path, and on the opened page onLoadFailed, still apply.
                Log.w(TAG, "instantiateItem: " + position + ", file not exist -> " + mediaItem.getFilePath());
            }

            // The decode size is forced to the full-screen size, which is known before the
            // ImageView is laid out.
            Size imageSize = DisplayUtils.getFullScreenSize(mBaseActivity);
            // Only the page at getOpenedPosition() drives the enter transition. The flag is cleared
            // first so later pages skip this path, and START_SHARE_TRANSITION is armed 500 ms ahead
            // before the load starts. Whichever comes first, the Glide callback or the message,
            // ends the wait.
            if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
                mIsEnteringTransition = false;
                delayStartPostponedEnterTransition();
                MimeTransformer.applyMimeTransform(mBaseActivity,
                        request
                                .load(mediaItem.getFilePath())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                Target<Drawable> target, boolean isFirstResource) {
                                        // Failure still starts the transition, so the activity is
                                        // not left postponed until the 500 ms message fires.
                                        Log.d(TAG, "onLoadFailed: " + position);
                                        supportStartPostponedEnterTransition();
                                        // Returning false lets Glide go on to apply the error
                                        // drawable to the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                                                   Target<Drawable> target, DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        Log.d(TAG, "onResourceReady: " + position);
                                        supportStartPostponedEnterTransition();
                                        // Returning false lets Glide set the drawable into the
                                        // ImageView itself; the transition start is queued on the
                                        // UI thread in the same callback.
                                        return false;
                                    }
                                })
                                .override(imageSize.getWidth(), imageSize.getHeight()),
                        mediaItem.getMimeType()).into(imageView);
            } else {
                MimeTransformer.applyMimeTransform(mBaseActivity,
                        request
                                .load(mediaItem.getFilePath())
                                .override(imageSize.getWidth(), imageSize.getHeight()),
                        mediaItem.getMimeType()).into(imageView);
            }
        }

        // A tap anywhere on the image is forwarded to the activity and does not depend on the page
        // position.
        imageView.setOnClickListener(view -> mBaseActivity.onImageClick());

        if (imageView instanceof ResponseShrinkImageView) {
            // Shrinking is turned off for the secure camera and on otherwise.
            if (mBaseActivity.isSecureCamera()) {
                ((ResponseShrinkImageView) imageView).setCanShrink(false);
            } else {
                ((ResponseShrinkImageView) imageView).setCanShrink(true);
            }
            ((ResponseShrinkImageView) imageView).setOnShrinkListener(view -> {
                // The zoom is reset to FIT_CENTER before the adapter-level listener is told, so
                // the image is at rest when the listener reacts.
                if (view instanceof PinchImageView) {
                    PinchImageView pinchImageView = ((PinchImageView) view);
                    pinchImageView.reset();
                    pinchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mOnShrinkListener != null)
                    mOnShrinkListener.onShrinkListener(view);
                return true;
            });
        }

        if (imageView instanceof PinchImageView) {
            PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            // During a slideshow, the drag exit has no shared transition, so the exit listener
            // below finishes the activity with no window animation instead of calling
            // onActivityExit.
            pinchImageView.setHasShareTransition(!mBaseActivity.isSlideShowActive());
            pinchImageView.setOnExitListener(() -> {
                if (mBaseActivity.isSlideShowActive()) {
                    mBaseActivity.overridePendingTransition(0, 0);
                    mBaseActivity.finish();
                } else {
                    onActivityExit();
                }
            });
            final View fenreTecIndicator = containerView.findViewById(
                    R.id.media_item_view_burst_indicator);
            pinchImageView.setOnAlphaListener(alpha -> {
                // The drag alpha arrives on a 0–255 scale and is mapped to 0–1; for example, 128
                // becomes about 0.50. Indicators change only while visible, and the chrome always
                // follows.
                float alphaF = alpha / 255f;
                if (fenreTecIndicator.getVisibility() == View.VISIBLE)
                    fenreTecIndicator.setAlpha(alphaF);
                if (finalFensaBex != null && finalFensaBex.getVisibility() == View.VISIBLE)
                    finalFensaBex.setAlpha(alphaF);
                mBaseActivity.setChromeAlpha(alphaF);
            });
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // A drag can begin while the activity is finishing or destroyed, so these UI calls
                // are skipped then.
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed())
                    return;
                // The drag start re-lays out the chrome, leaves immersive mode, disables buttons
                // and removes any snackbar; the move-back listener below re-enables the buttons
                // and runs onAfterInit.
                mBaseActivity.onPostLayout();
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.dismissSnackbar();
            });
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed())
                    return;
                mBaseActivity.setButtonsEnabled(true);
                mBaseActivity.onAfterInit();
            });
        }

        if (containerView instanceof DetailsSwipeUpLayout) {
            // Share targets are looked up once per MIME type and cached, so later pages of the
            // same type reuse the list.
            List<AppInfo> infos = mInfos.get(mediaItem.getMimeType());
            if (infos == null) {
                infos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                mInfos.put(mediaItem.getMimeType(), infos);
            }
            DetailsSwipeUpLayout detailsSwipeUpLayout = ((DetailsSwipeUpLayout) containerView);
            detailsSwipeUpLayout.setAppInfoList(infos);
            containerView.setTag(Integer.valueOf(position));
            // Detail items are cached per URI. On a miss, the loader fills the layout
            // asynchronously; on a hit, the layout is filled at once.
            List<GridDetailItem> detailItems = mDetails.get(mediaItem.getUri());
            if (detailItems == null) {
                mDetailsLoader.loadDetails(detailsSwipeUpLayout, mediaItem.getUri());
            } else {
                detailsSwipeUpLayout.setFastDetailItems(detailItems);
                // The details view is set up only when the pager is idle and the
                // enter transition has finished.
                if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE &&
                        mBaseActivity.transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    initDetailsView(position);
                }
            }
            // Looked up once so the share and open callbacks can hide it and show it again for
            // videos.
            ImageView videoPlayButton = containerView.findViewById(R.id.media_item_view_video_play);
            detailsSwipeUpLayout.setMediaItem(mediaItem);
            detailsSwipeUpLayout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    // Back is handled by the details layout only after the enter transition has
                    // finished.
                    return mBaseActivity.transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout view) {
                    // The caches are read again here because they may have been filled after this
                    // page was built.
                    List<AppInfo> infos = mInfos.get(mediaItem.getMimeType());
                    if (infos == null) {
                        infos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                        mInfos.put(mediaItem.getMimeType(), infos);
                    }
                    view.setAppInfoList(infos);
                    List<GridDetailItem> fastDetailItems = mDetails.get(mediaItem.getUri());
                    if (fastDetailItems == null) {
                        mDetailsLoader.loadDetails(view, mediaItem.getUri());
                    } else {
                        view.setFastDetailItems(fastDetailItems);
                    }
                    // Opening the share panel keeps immersive mode delayed, shows the system UI,
                    // hides the action bar and play button, and hides both fensaBex icons.
                    mBaseActivity.setImmersiveDelayed(true);
                    mBaseActivity.showSystemUiFlag();
                    mBaseActivity.setActionBarVisibility(View.GONE);
                    mBaseActivity.resumeOverlay();
                    if (mediaItem.isVideo()) {
                        videoPlayButton.setVisibility(View.GONE);
                    }
                    mBaseActivity.dismissSnackbar();
                    mBaseActivity.hideFensaBexIcon();
                    if (finalFensaBex != null)
                        finalFensaBex.setVisibility(View.GONE);
                }

                @Override
                public void onDetailsOpened() {
                    // Restores what onShareRequested hid. The page fensaBex view comes back only
                    // if the item is flagged, and the activity overlay is refreshed.
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setActionBarVisibility(View.VISIBLE);
                    if (mediaItem.isVideo()) {
                        videoPlayButton.setVisibility(View.VISIBLE);
                    }
                    mBaseActivity.updateFensaBexOverlay();
                    if (finalFensaBex != null && mediaItem.isFensaBex())
                        finalFensaBex.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDetailsClosed() {

                }
            });
            View detailViewRoot = containerView.findViewById(R.id.detail_view_root);
            // Card swipes are allowed only once the enter transition has finished, matching
            // canHandleBack.
            if (detailViewRoot instanceof DetailsCardView) {
                ((DetailsCardView) detailViewRoot).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return mBaseActivity.transitionFinished;
                    }
                });
            }
        }

        final View contentView = containerView.findViewById(R.id.preview_content_view);
        // Video pages use a draggable container instead of PinchImageView, with the same slideshow
        // exit rule and alpha mapping.
        if (contentView instanceof MovieDragRelativeLayout) {
            MovieDragRelativeLayout movieDragRelativeLayout = (MovieDragRelativeLayout) contentView;
            movieDragRelativeLayout.setOpenDrag(true);
            movieDragRelativeLayout.setHasShareTransition(!mBaseActivity.isSlideShowActive());
            movieDragRelativeLayout.setOnExitListener(() -> {
                if (mBaseActivity.isSlideShowActive()) {
                    mBaseActivity.overridePendingTransition(0, 0);
                    mBaseActivity.finish();
                } else {
                    onActivityExit();
                }
            });
            final ImageView videoPlayButton = contentView.findViewById(
                    R.id.media_item_view_video_play);
            ((MovieDragRelativeLayout) contentView).setOnAlphaListener(alpha -> {
                float alphaF = alpha / 255f;
                // For non-GIF items, the play button hides as soon as the drag alpha drops below 1
                // and returns only at full opacity. For example, 254/255 ≈ 0.996 already hides it.
                if (!mediaItem.isGif())
                    if (alphaF < 1f)
                        videoPlayButton.setVisibility(View.GONE);
                    else
                        videoPlayButton.setVisibility(View.VISIBLE);
                if (finalFensaBex != null && finalFensaBex.getVisibility() == View.VISIBLE)
                    finalFensaBex.setAlpha(alphaF);
                mBaseActivity.setChromeAlpha(alphaF);
            });
            movieDragRelativeLayout.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed())
                    return;
                mBaseActivity.onPostLayout();
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.dismissSnackbar();
            });
            // On move-back, this container only re-enables buttons and, unlike the pinch path,
            // does not call onAfterInit.
            movieDragRelativeLayout.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed())
                    return;
                mBaseActivity.setButtonsEnabled(true);
            });
        }

        // The play button and indicator are set up only for items from the internal list, not for
        // an external URI.
        if (!mBaseActivity.hasExternalUri()) {
            // hide/show default play button according to its type
            final ImageView videoPlayButton = containerView.findViewById(
                    R.id.media_item_view_video_play);
            if (mediaItem.isVideo()) {
                // The delayed pop-in is for the page that the enter transition opens on; the
                // DRM or file branch above has already cleared the flag for it.
                if (isEnteringPage) {
                    // After 400 ms the button appears and scales from 20% to full size about its
                    // centre over 100 ms.
                    videoPlayButton.postDelayed(() -> {
                        videoPlayButton.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        // 声明一个ScaleAnimation对象
                        Animation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(100L);
                        // 最后，将通过addAnimation()，添加到AnimationSet里面去
                        animationSet.addAnimation(scaleAnimation);//以动画的形式将此视图出现。
                        animationSet.setFillAfter(false);//不保持动画结束后的样式
                        videoPlayButton.startAnimation(animationSet);
                    }, 400);
                } else {
                    videoPlayButton.setVisibility(View.VISIBLE);
                }
                videoPlayButton.setOnClickListener(view -> {
                    // Playback opens the activity's current position, not this page's position;
                    // the two match when the button on the visible page is tapped.
                    gotoMovieActivity(mBaseActivity.getCurrentPosition());
                    mBaseActivity.dismissSnackbar();
                });
            } else {
                videoPlayButton.setVisibility(View.GONE);
            }

            final View fenreTecIndicator = containerView.findViewById(
                    R.id.media_item_view_burst_indicator);

            // The indicator pops in with the same 400 ms delay and scale animation. A tap leaves
            // immersive mode later and opens the burst shots by getFenreTecId.
            if (mediaItem.isFenreTec()) {
                fenreTecIndicator.postDelayed(() -> {
                    fenreTecIndicator.setVisibility(View.VISIBLE);
                    AnimationSet animationSet = new AnimationSet(true);
                    // 声明一个ScaleAnimation对象
                    Animation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100L);
                    // 最后，将通过addAnimation()，添加到AnimationSet里面去
                    animationSet.addAnimation(scaleAnimation);//以动画的形式将此视图出现。
                    animationSet.setFillAfter(false);//不保持动画结束后的样式
                    fenreTecIndicator.startAnimation(animationSet);
                }, 400);
                fenreTecIndicator.setOnClickListener(view -> {
                    mBaseActivity.exitImmersiveLater();
                    gotoDisplayBurstShots(mediaItem.getFenreTecId());
                });
            } else {
                fenreTecIndicator.setVisibility(View.GONE);
            }
        }

        // The view is cached and tagged with its position, and the view is itself the key object
        // the pager passes back for this page.
        mContainsViews.put(position, containerView);
        containerView.setTag(Integer.valueOf(position));
        return containerView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the page the preview opened on registers its image view as the transition view;
        // selecting other pages leaves the activity's choice as it was.
        if (position == mBaseActivity.getOpenedPosition()) {
            View view = mContainsViews.get(position);
            ImageView imageView = view.findViewById(R.id.media_item_view_item);
            mBaseActivity.setTransitionViews(imageView);
        }
    }

    /**
     * Prepares the current page for the return transition: it hides the indicator and play button
     * and resets any zoom so the shared element animates from the fitted image.
     */
    void setupReturnTransition() {
        int currentPosition = mBaseActivity.getCurrentPosition();
        final View view = mContainsViews.get(currentPosition);
        // With no cached view for the current position, nothing is changed and the activity keeps
        // whatever transition view it already has.
        if (view == null) {
            return;
        }

        // cleanup burst shot indicator
        final View fenreTecIndicator = view.findViewById(R.id.media_item_view_burst_indicator);
        fenreTecIndicator.setVisibility(View.GONE);

        // remove play button
        final View playButton = view.findViewById(R.id.media_item_view_video_play);
        playButton.setVisibility(View.GONE);

        ImageView imageView = view.findViewById(R.id.media_item_view_item);
        if (imageView instanceof PinchImageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((PinchImageView) imageView).reset();
        }
        MovieVideoView movieVideoView = view.findViewById(R.id.video_preview);
        // While a player exists, the video view, which shares the image's transition name, is the
        // shared element; otherwise the image view is.
        if (getPlayer() != null && movieVideoView != null) {
            mBaseActivity.setTransitionViews(movieVideoView);
        } else {
            mBaseActivity.setTransitionViews(imageView);
        }
    }

    /**
     * Starts the postponed transition if it is still flagged or its delayed START_SHARE_TRANSITION
     * is queued. Both are cleared before the start, so it runs at most once from here.
     */
    public void tryExecutePendingEnterTransition() {
        // Either signal counts as pending: the flag means no page has yet claimed the transition,
        // and a queued message means the 500 ms timeout has not yet fired.
        if (mIsEnteringTransition || (mUiHandler != null && mUiHandler.hasMessages(START_SHARE_TRANSITION))) {
            mIsEnteringTransition = false;
            if (mUiHandler != null) {
                mUiHandler.removeMessages(START_SHARE_TRANSITION);
            }
            Log.w(TAG, "tryExecutePendingEnterTransition: should not go here");
            mBaseActivity.startPostponedTransition();
        }
    }
}
