/*
 * Builds and reuses the ViewPager pages that preview category items. Each page shows the item
 * loaded with Glide at full-screen size, a play button for videos, pinch and drag-to-exit
 * handling, and, when the page layout is a DetailsSwipeUpLayout, a swipe-up details panel with
 * share apps. Pages are cached by position in mContainsViews and re-bound on every instantiateItem
 * call. The page at the activity's opened position takes a one-time entry path that starts the
 * postponed shared-element transition once its image loads or fails. setPrimaryItem and
 * setupReturnTransition then tell the activity which view to use for the enter and return
 * transitions.
 */
package com.ralsadex.gallery.explore.categoryMoment.categoryItemPreview;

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

/**
 * ViewPager adapter for category preview pages. Pages are cached in mContainsViews by position and
 * reused. Only the page at getOpenedPosition() takes the shared-element entry path, and it takes it
 * only once.
 */
public class CategoryItemPreviewAdapter extends MediaItemViewPagerAdapter<CategoryItemPreviewActivity> {

    private static final String TAG = "CItemPreviewAdapter";
    /**
     * Starts true and is cleared once the opened page's load has been started. Every page built
     * after that, including a rebuild of the opened page, uses the plain load path with no
     * placeholder, no listener and no delayed message.
     */
    private boolean mIsEnteringTransition = true;

    public CategoryItemPreviewAdapter(CategoryItemPreviewActivity baseActivity, List<MediaItem> mediaItems) {
        super(baseActivity, mediaItems);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null result means this position has no cached page, so a new one is inflated and added
        // to the container. A cached page is reused without being added again, and all of its
        // bindings below are set again for the current item.
        View view = mContainsViews.get(position);
        final MediaItem mediaItem = mMediaItems.get(position);
        ImageView imageView;
        if (view == null) {
            view = mBaseActivity.getLayoutInflater()
                    .inflate(R.layout.media_item_view_item_photo_view, container, false);
            imageView = view.findViewById(R.id.media_item_view_item);
            container.addView(view);
        } else {
            imageView = view.findViewById(R.id.media_item_view_item);
        }
        // The image view and the video view get the same transition name, built from the item id,
        // so either one can act as the shared element when setupReturnTransition chooses between
        // them.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        MovieVideoView videoView = view.findViewById(R.id.video_preview);
        videoView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        // The full-screen size is passed to override() in both load paths, so Glide decodes at
        // screen resolution rather than at the view's laid-out size.
        Size size = DisplayUtils.getFullScreenSize(mBaseActivity);
        if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
            Log.d(TAG, "instantiateItem: " + mBaseActivity.getOpenedPosition());
            if (mUiHandler != null) {
                // Message 1 fires 500 ms later unless one of the listeners below removes it first.
                mUiHandler.sendEmptyMessageDelayed(1, 500);
            }
            // The signature is built from MIME type, modification date, orientation and file size,
            // so a change to any of these invalidates Glide's cached result for the same file
            // path.
            GlideRequest<Drawable> request = GlideApp
                    .with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new MediaSignature(mediaItem.getMimeType(), mediaItem.getDateModified(),
                            mediaItem.getOrientation(), mediaItem.getFileSize()))
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // frame(0L) asks Glide for the frame at time zero of this kind of video.
            if (mediaItem.isMemVideo()) {
                request.frame(0L);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity, request.load(mediaItem.getFilePath())
                            .listener(new RequestListener<Drawable>() {
                                // Returning false lets Glide still put the drawable into
                                // imageView. The transition starts first, and the pending message
                                // 1 is then dropped.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((CategoryItemPreviewActivity) mBaseActivity).startPostponedTransition();
                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }

                                // The transition is started on failure too, so the activity never
                                // waits on a broken file. Message 1 is removed only for videos, so
                                // for a failed non-video item it still fires after 500 ms.
                                // Returning false lets Glide show the error drawable.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ((CategoryItemPreviewActivity) mBaseActivity).startPostponedTransition();
                                    if (mediaItem.isVideo() && mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }
                            })
                            .override(size.getWidth(), size.getHeight())
                    , mediaItem.getMimeType())
                    .into(imageView);
            // Cleared as soon as the request is started, not when it finishes, so this path runs
            // at most once per adapter.
            mIsEnteringTransition = false;
        } else {

            // Same request as the entry path but with no placeholder, so a page scrolled into view
            // keeps whatever its view already showed until the new image is ready.
            GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new MediaSignature(mediaItem.getMimeType(), mediaItem.getDateModified(),
                            mediaItem.getOrientation(), mediaItem.getFileSize()))
                    .error(mediaItem.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            if (mediaItem.isMemVideo()) {
                request.frame(0L);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    request.load(mediaItem.getFilePath())
                            .override(size.getWidth(), size.getHeight()),
                    mediaItem.getMimeType()).into(imageView);
        }

        ImageView videoPlayView = view.findViewById(R.id.media_item_view_video_play);

        if (mediaItem.isVideo()) {
            videoPlayView.setVisibility(View.VISIBLE);
            // The click reads the activity's current position when it happens, not this page's
            // position.
            videoPlayView.setOnClickListener((v) -> {
                gotoMovieActivity(mBaseActivity.getCurrentPosition());
            });

        } else {
            videoPlayView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener((v) -> {
            mBaseActivity.onImageClick();
        });

        if (imageView instanceof PinchImageView) {
            PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            pinchImageView.setHasShareTransition(true);
            pinchImageView.setOnExitListener(() -> onActivityExit());
            final View burstCoverView = view.findViewById(R.id.media_item_view_burst_indicator);
            pinchImageView.setOnAlphaListener(alpha -> {
                // Alpha arrives as 0 to 255 and is scaled to 0 to 1. For example, 128 becomes
                // about 0.502. The chrome and the visible burst cover fade by the same amount, and
                // a video's play button is hidden at any value below 1.
                float alphaFraction = alpha / 255.0f;
                if (burstCoverView.getVisibility() == View.VISIBLE) {
                    burstCoverView.setAlpha(alphaFraction);
                }
                mBaseActivity.setChromeAlpha(alphaFraction);
                if (mediaItem.isVideo()) {
                    if (alphaFraction < 1.0f) {
                        videoPlayView.setVisibility(View.GONE);
                    } else {
                        videoPlayView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The activity checks guard against callbacks arriving while the activity is finishing
            // or destroyed. A drag start turns off buttons, immersive mode and any snackbar until
            // onMoveBack turns the buttons back on.
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity != null &&
                        !mBaseActivity.isFinishing() && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.onPostLayout();
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setButtonsEnabled(false);
                    mBaseActivity.dismissSnackbar();
                }
            });
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity != null &&
                        !mBaseActivity.isFinishing() && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setButtonsEnabled(true);
                }
            });
        }

        if (view instanceof DetailsSwipeUpLayout) {
            // The share-app list is looked up once per MIME type and cached in mInfos, so pages of
            // the same type share one list.
            List<AppInfo> appInfos = mInfos.get(mediaItem.getMimeType());
            if (appInfos == null) {
                appInfos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                mInfos.put(mediaItem.getMimeType(), appInfos);
            }

            DetailsSwipeUpLayout detailsAnimLayout = (DetailsSwipeUpLayout) view;
            detailsAnimLayout.setAppInfoList(appInfos);
            // Detail items are cached by URI in mDetails. On a miss, mDetailsLoader is given the
            // layout to fill. On a hit, the items are set at once.
            List<GridDetailItem> detailItems = mDetails.get(mediaItem.getUri());
            if (detailItems == null)
                mDetailsLoader.loadDetails(detailsAnimLayout, mediaItem.getUri());
            else {
                detailsAnimLayout.setFastDetailItems(detailItems);
                // initContentView runs only when the pager scroll state is 0 (ViewPager's idle state)
                // and details swiping is enabled.
                if (mViewPagerScrollState == 0 && mBaseActivity.transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    detailsAnimLayout.initContentView();
                }
            }
            detailsAnimLayout.setMediaItem(mediaItem);
            detailsAnimLayout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    return mBaseActivity.transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout layout) {
                    // The caches are checked again here rather than captured from instantiateItem,
                    // so the layout gets the lists even if they were filled after the page was
                    // built.
                    List<AppInfo> appInfos = mInfos.get(mediaItem.getMimeType());
                    if (appInfos == null) {
                        appInfos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                        mInfos.put(mediaItem.getMimeType(), appInfos);
                    }
                    layout.setAppInfoList(appInfos);
                    List<GridDetailItem> detailItems = mDetails.get(mediaItem.getUri());
                    if (detailItems == null)
                        mDetailsLoader.loadDetails(layout, mediaItem.getUri());
                    else
                        layout.setFastDetailItems(detailItems);
                    // Hides the action bar and, for videos, the play button while the panel covers
                    // the image. onDetailsOpened below shows both again.
                    mBaseActivity.setImmersiveDelayed(true);
                    mBaseActivity.setActionBarVisibility(View.GONE);
                    mBaseActivity.resumeOverlay();
                    if (mediaItem.isVideo()) {
                        videoPlayView.setVisibility(View.GONE);
                    }
                    mBaseActivity.dismissSnackbar();
                }

                @Override
                public void onDetailsOpened() {
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setActionBarVisibility(View.VISIBLE);
                    if (mediaItem.isVideo()) {
                        videoPlayView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {

                }
            });

            View detailView = view.findViewById(R.id.detail_view_root);
            if (detailView instanceof DetailsCardView) {
                ((DetailsCardView) detailView).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {//此方法是判断是否具备上滑下滑动画能力
                        return mBaseActivity.transitionFinished;
                    }
                });
            }
        }

        if (imageView instanceof ResponseShrinkImageView) {
            // A secure-camera session turns shrinking off on this image view, and every other
            // session turns it on.
            if (mBaseActivity.isSecureCamera()) {
                ((ResponseShrinkImageView) imageView).setCanShrink(false);
            } else {
                ((ResponseShrinkImageView) imageView).setCanShrink(true);
            }
            ((ResponseShrinkImageView) imageView).setOnShrinkListener(v -> {
                // Before the shrink is passed on, pinch zoom is reset and the image is set back to
                // FIT_CENTER. The listener returns true whether or not mOnShrinkListener is set.
                if (v instanceof PinchImageView) {
                    PinchImageView pinchImageView = (PinchImageView) v;
                    pinchImageView.reset();
                    pinchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mOnShrinkListener != null) {
                    mOnShrinkListener.onShrinkListener(v);
                }
                return true;
            });
        }

        // The page is cached only after all bindings are done. The position tag lets other code
        // map the view back to its page.
        mContainsViews.put(position, view);
        view.setTag(position);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the page at getOpenedPosition() registers its image for the transition. That page must
        // already be in mContainsViews, since the lookup result is not null-checked.
        if (position == mBaseActivity.getOpenedPosition()) {
            ImageView viewPagerImage = mContainsViews.get(position).findViewById(R.id.media_item_view_item);
            mBaseActivity.setTransitionViews(viewPagerImage);
        }
    }

    /**
     * Chooses the return shared element for the current page. It uses the video view when a player
     * exists, and otherwise the image view reset to FIT_CENTER so the animation starts from the
     * unzoomed fit. If the current page was never cached, it returns without setting any view.
     */
    void setupReturnTransition() {
        int position = mBaseActivity.getCurrentPosition();
        View view = mContainsViews.get(position);
        if (view == null) {
            return;
        }
        ImageView viewPagerImage = view.findViewById(R.id.media_item_view_item);
        viewPagerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MovieVideoView videoView = view.findViewById(R.id.video_preview);

        if (getPlayer() != null && videoView != null) {
            mBaseActivity.setTransitionViews(videoView);
        } else {
            mBaseActivity.setTransitionViews(viewPagerImage);
        }
    }
}
