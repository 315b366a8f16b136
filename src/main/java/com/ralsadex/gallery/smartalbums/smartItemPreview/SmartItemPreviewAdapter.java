/*
 * Builds and caches one page view per position for the smart-album preview pager, and loads each
 * item's image with Glide at full-screen size. The first time the page at the activity's opened
 * position is built, it also drives the postponed shared-element enter transition. Each page wires
 * zoom, drag-to-exit, alpha fading, a swipe-up details and share panel, and shrink handling back
 * into the activity. setPrimaryItem and setupReturnTransition tell the activity which view should
 * carry the enter and return transitions. Views kept in mContainsViews are reused by position, so
 * instantiateItem resets transition names, listeners and images on a cached view each time.
 */
package com.ralsadex.gallery.smartalbums.smartItemPreview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MediaSignature;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.utils.ShareAppUtils;
import com.ralsadex.gallery.view.Details.DetailsCardView;
import com.ralsadex.gallery.view.Details.DetailsSwipeUpLayout;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.basePreview.MediaItemViewPagerAdapter;
import com.ralsadex.gallery.view.video.MovieVideoView;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

public class SmartItemPreviewAdapter
        extends MediaItemViewPagerAdapter<SmartItemPreviewActivity> {
    private static final String TAG = "SmartPreviewAdapter";
    /**
     * Starts true and is cleared after the opened page's first load, so only that one load drives
     * the enter transition.
     */
    private boolean mIsEnteringTransition = true;

    public SmartItemPreviewAdapter(SmartItemPreviewActivity activity, List<MediaItem> mediaItems) {
        super(activity, mediaItems);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mContainsViews.get(position);
        final ImageView imageView;
        final MediaItem item = mMediaItems.get(position);

        // Only a newly inflated view is added to the container, and a cached view is rebound
        // without being added again.
        if (itemView == null) {
            itemView = mBaseActivity.getLayoutInflater()
                    .inflate(R.layout.media_item_view_item_photo_view, container, false);
            imageView = itemView.findViewById(R.id.media_item_view_item);
            container.addView(itemView);
        } else {
            imageView = itemView.findViewById(R.id.media_item_view_item);
        }
        // The image view and the video view get the same transition name from the item id, so
        // either one can match the caller's shared element.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        MovieVideoView mVideoView = itemView.findViewById(R.id.video_preview);
        mVideoView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        Size previewSize = DisplayUtils.getFullScreenSize(mBaseActivity);
        if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
            Log.d(TAG, "instantiateItem: " + mBaseActivity.getOpenedPosition());
            if (mUiHandler != null) {
                // Message 1 is posted 500 ms after the opened page starts loading. Both Glide
                // callbacks below remove it once the load finishes or fails.
                mUiHandler.sendEmptyMessageDelayed(1, 500);
            }
            // Only this first load shows a loading placeholder. The MediaSignature built from mime
            // type, modified date, orientation and file size changes the cache key whenever any of
            // these change.
            GlideRequest<Drawable> glideRequest = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new MediaSignature(
                            item.getMimeType(), item.getDateModified(),
                            item.getOrientation(), item.getFileSize()))
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(item.isVideo() ?
                            R.drawable.ic_media_item_audio_only :
                            R.drawable.ic_media_item_damage);
            if (item.isMemVideo()) {
                // For these items Glide is asked for the frame at time 0, so a still frame is
                // shown as the page image.
                glideRequest.frame(0);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    glideRequest
                            .load(item.getFilePath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                            Target<Drawable> target, boolean isFirstResource) {
                                    ((SmartItemPreviewActivity)mBaseActivity).startPostponedTransition();
                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    ((SmartItemPreviewActivity)mBaseActivity).startPostponedTransition();
                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }
                            }).override(previewSize.getWidth(), previewSize.getHeight()), item.getMimeType())
                    .into(imageView);


            mIsEnteringTransition = false;

        } else {
            // Pages other than the first opened one load without a placeholder and do not touch
            // the transition or message 1.
            GlideRequest<Drawable> glideRequest = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new MediaSignature(
                            item.getMimeType(), item.getDateModified(),
                            item.getOrientation(), item.getFileSize()))
                    .error(item.isVideo() ?
                            R.drawable.ic_media_item_audio_only :
                            R.drawable.ic_media_item_damage);
            if (item.isMemVideo()) {
                glideRequest.frame(0);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    glideRequest
                            .load(item.getFilePath()).override(previewSize.getWidth(), previewSize.getHeight()), item.getMimeType())
                    .into(imageView);

        }

        ImageView playButton = itemView.findViewById(R.id.media_item_view_video_play);
        if (item.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            // The click uses the activity's current position when it happens, not this page's
            // position, so it plays whichever page is on screen.
            playButton.setOnClickListener(v -> gotoMovieActivity(mBaseActivity.getCurrentPosition()));
        } else {
            playButton.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(p -> mBaseActivity.onImageClick());

        if (imageView instanceof PinchImageView) {
            PinchImageView child = (PinchImageView) imageView;
            child.setOpenDrag(true);
            child.setHasShareTransition(true);
            child.setOnExitListener(() -> onActivityExit());
            View burstIndicator = itemView.findViewById(R.id.media_item_view_burst_indicator);
            child.setOnAlphaListener((alpha) -> {
                // The pinch view reports alpha on a 0 to 255 scale. For example 128 gives 128 /
                // 255, about 0.50, which is applied to the burst badge, if visible, and to the
                // activity chrome.
                float finalAlpha = alpha / 255f;
                if (burstIndicator.getVisibility() == View.VISIBLE) {
                    burstIndicator.setAlpha(finalAlpha);
                }
                mBaseActivity.setChromeAlpha(finalAlpha);
                if (item.isVideo()) {
                    // Any fade below fully opaque hides a video's play button during a drag, and
                    // it comes back only at full opacity.
                    if (finalAlpha < 1) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            child.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // A drag can begin while the activity is finishing or destroyed. Those cases are
                // skipped so the activity is not updated after it has closed.
                if (mBaseActivity != null && !mBaseActivity.isFinishing() && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setButtonsEnabled(false);
                    mBaseActivity.dismissSnackbar();
                    mBaseActivity.onPostLayout();
                }
            });

            child.setOnMoveBackListener(() -> {
                if (mBaseActivity != null && !mBaseActivity.isFinishing() && !mBaseActivity.isDestroyed()) {
                    // This re-enables the buttons that were disabled when the drag started, once
                    // the image springs back instead of exiting.
                    mBaseActivity.setButtonsEnabled(true);
                }
            });
        }

        if (itemView instanceof DetailsSwipeUpLayout) {
            // Share targets are cached per mime type in mInfos, so pages of the same type query
            // ShareAppUtils only once.
            List<AppInfo> appInfos = mInfos.get(item.getMimeType());
            if (appInfos == null) {
                appInfos = ShareAppUtils.getShareAppList(mBaseActivity, item.getMimeType());
                mInfos.put(item.getMimeType(), appInfos);
            }
            final DetailsSwipeUpLayout detailsSwipeUpLayout = (DetailsSwipeUpLayout) itemView;
            detailsSwipeUpLayout.setAppInfoList(appInfos);
            List<GridDetailItem> details = mDetails.get(item.getUri());
            if (details == null) {
                // Details cached by URI are set directly on the panel. Otherwise the loader fills
                // the panel from the item's URI.
                mDetailsLoader.loadDetails(detailsSwipeUpLayout, item.getUri());
            } else {
                detailsSwipeUpLayout.setFastDetailItems(details);
                // The content view is built only when the pager is idle (scroll state 0) and the
                // activity's transition has finished, so it is not laid out mid-swipe or
                // mid-animation.
                if (mViewPagerScrollState == 0 && mBaseActivity.transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    detailsSwipeUpLayout.initContentView();
                }
            }
            detailsSwipeUpLayout.setMediaItem(item);
            detailsSwipeUpLayout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    // Back and card swipes are refused until the enter transition has finished.
                    return mBaseActivity.transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout swipeUpLayout) {
                    // The share and details lists are looked up again here, because the cache may
                    // have been filled since this page was built.
                    List<AppInfo> appInfos = mInfos.get(item.getMimeType());
                    if (appInfos == null) {
                        appInfos = ShareAppUtils.getShareAppList(mBaseActivity, item.getMimeType());
                        mInfos.put(item.getMimeType(), appInfos);
                    }
                    swipeUpLayout.setAppInfoList(appInfos);
                    List<GridDetailItem> details = mDetails.get(item.getUri());
                    if (details == null) {
                        mDetailsLoader.loadDetails(swipeUpLayout, item.getUri());
                    } else {
                        swipeUpLayout.setFastDetailItems(details);
                    }
                    // Opening the share panel hides the chrome and the video play button.
                    // onDetailsOpened shows them again.
                    mBaseActivity.setImmersiveDelayed(true);
                    mBaseActivity.setActionBarVisibility(View.GONE);
                    mBaseActivity.resumeOverlay();
                    if (item.isVideo()) playButton.setVisibility(View.GONE);
                    mBaseActivity.dismissSnackbar();
                }

                @Override
                public void onDetailsOpened() {
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setActionBarVisibility(View.VISIBLE);
                    if (item.isVideo()) playButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDetailsClosed() {

                }
            });
            final View detailRootView = itemView.findViewById(R.id.detail_view_root);
            if (detailRootView instanceof DetailsCardView) {
                ((DetailsCardView) detailRootView).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return mBaseActivity.transitionFinished;
                    }
                });
            }
        }
        if (imageView instanceof ResponseShrinkImageView) {
            // Shrinking is turned off when launched from a secure camera, and turned on in every
            // other case.
            if (mBaseActivity.isSecureCamera()) {
                ((ResponseShrinkImageView) imageView).setCanShrink(false);
            } else {
                ((ResponseShrinkImageView) imageView).setCanShrink(true);
            }
            ((ResponseShrinkImageView) imageView).setOnShrinkListener(v -> {
                if (v instanceof PinchImageView) {
                    PinchImageView view = (PinchImageView) v;
                    // The zoom is reset and the scale type set to FIT_CENTER before the shrink is
                    // forwarded, so the listener sees the unzoomed image.
                    view.reset();
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mOnShrinkListener != null) {
                    mOnShrinkListener.onShrinkListener(v);
                }
                // Returning true is unconditional, including when no mOnShrinkListener is set.
                return true;
            });
        }
        // The view is cached and tagged by position, so later calls for the same position rebind
        // this view instead of inflating a new one.
        mContainsViews.put(position, itemView);
        itemView.setTag(position);
        return itemView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the opened position's image becomes the transition view here. Other pages are set
        // as the transition view only in setupReturnTransition.
        if (position == mBaseActivity.getOpenedPosition()) {
            View itemView = mContainsViews.get(position);
            final ImageView imageView = itemView.findViewById(R.id.media_item_view_item);
            mBaseActivity.setTransitionViews(imageView);
        }
    }

    void setupReturnTransition() {
        int currentPosition = mBaseActivity.getCurrentPosition();
        View primaryItemView = mContainsViews.get(currentPosition);
        // With no cached view for the current position, the transition views are left as they
        // were.
        if (primaryItemView == null) return;
        // fit center so the return transition matches the loaded image
        ImageView imageView = primaryItemView.findViewById(R.id.media_item_view_item);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MovieVideoView mVideoView = primaryItemView.findViewById(R.id.video_preview);
        // When a player exists and the page has a video view, the video view carries the return
        // transition. Otherwise the image view does.
        if (getPlayer() != null && mVideoView != null) {
            mBaseActivity.setTransitionViews(mVideoView);
        } else {
            mBaseActivity.setTransitionViews(imageView);
        }
    }
}
