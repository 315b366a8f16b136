/*
 * Builds or reuses one pager page per media item for a full-screen preview, loading each image
 * with Glide at display size and wiring zoom, drag-to-exit, video play, the share/details sheet
 * and shrink behaviour to the hosting activity. Pages are cached in mContainsViews by position;
 * setPrimaryItem and setupReturnTransition look them up there to register shared-element views
 * with the activity. mIsEnteringTransition makes only the first bind of the opened position attach
 * a load listener that starts the postponed enter transition, with a delayed handler message as a
 * fallback. Share-app lists are cached per MIME type in mInfos, and detail items are read from
 * mDetails by URI.
 */
package com.ralsadex.gallery.faces.details.faceItemPreview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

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
import com.tclhz.gallery.R;

import java.util.List;

public class FaceItemPreviewPagerAdapter extends MediaItemViewPagerAdapter<FaceItemPreviewActivity> {
    private static final String TAG = "FacePreviewPagerAdapter";
    /**
     * Starts true and is only ever set to false in this class, so one adapter instance runs the
     * enter-transition load path at most once.
     */
    private boolean mIsEnteringTransition = true;

    public FaceItemPreviewPagerAdapter(FaceItemPreviewActivity baseActivity, List<MediaItem> mediaItems) {
        super(baseActivity, mediaItems);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A cached page is reused without being inflated or added to the container again; a new
        // page is inflated and added here and put into the cache at the end of this method.
        View view = mContainsViews.get(position);
        final MediaItem mediaItem = mMediaItems.get(position);
        ImageView mImageView;
        if (view == null) {
            view = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_photo_view, container, false);
            mImageView = view.findViewById(R.id.media_item_view_item);
            container.addView(view);
        } else {
            mImageView = view.findViewById(R.id.media_item_view_item);
        }
        // The image view and the video view get the same transition name built from the item id,
        // so either can act as the shared element; setupReturnTransition chooses between them.
        mImageView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));

        ((MovieVideoView)view.findViewById(R.id.video_preview)).setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));

        // Passed to override below, so the decoded drawable is limited to the full-screen size
        // instead of the source image size.
        final Size displaySize = DisplayUtils.getFullScreenSize(mBaseActivity);

        // Only the first bind of the page at the getOpenedPosition() index gets a listener. Later
        // binds, including rebinding that same page, take the plain path below.
        if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
            Log.d(TAG, "instantiateItem: " + mBaseActivity.getOpenedPosition());
            if (mUiHandler != null) {
                // Fallback: message 1 fires after 500 ms unless onResourceReady has removed it
                // first. Queued before the load, which can be ready at once from the cache.
                mUiHandler.sendEmptyMessageDelayed(1, 500L);
            }
            // The MediaSignature built from MIME type, modification date, orientation and file
            // size keys the Glide cache, so a change to any of these loads a fresh image instead
            // of a cached one. applyMimeTransform takes the request and the MIME type and returns
            // the builder that is loaded into the image view.
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new MediaSignature(
                                    mediaItem.getMimeType(),
                                    mediaItem.getDateModified(),
                                    mediaItem.getOrientation(),
                                    mediaItem.getFileSize()))
                            .load(mediaItem.getFilePath())
                            .listener(new RequestListener<Drawable>() {
                                // Starts the postponed transition and cancels the 500 ms fallback;
                                // returning false lets Glide still deliver the drawable to the
                                // image view.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((FaceItemPreviewActivity) mBaseActivity).startPostponedTransition();

                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }

                                // A failed load also starts the postponed transition, so the
                                // activity does not stay postponed, but message 1 is not removed
                                // here and still fires.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirst) {
                                    ((FaceItemPreviewActivity) mBaseActivity).startPostponedTransition();
                                    return false;
                                }
                            })
                            .override(displaySize.getWidth(), displaySize.getHeight()), mediaItem.getMimeType())
                    .into(mImageView);

            mIsEnteringTransition = false;
        } else {
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new MediaSignature(
                                    mediaItem.getMimeType(),
                                    mediaItem.getDateModified(),
                                    mediaItem.getOrientation(),
                                    mediaItem.getFileSize()))
                            .load(mediaItem.getFilePath())
                            .override(displaySize.getWidth(), displaySize.getHeight()), mediaItem.getMimeType())
                    .into(mImageView);

        }
        final ImageView mPlayButton = view.findViewById(R.id.media_item_view_video_play);

        // The click uses the activity's current position at click time, not the position this page
        // was bound with.
        if (mediaItem.isVideo()) {
            mPlayButton.setVisibility(View.VISIBLE);
            mPlayButton.setOnClickListener(clicked -> gotoMovieActivity(mBaseActivity.getCurrentPosition()));
        } else {
            mPlayButton.setVisibility(View.GONE);
        }
        mImageView.setOnClickListener(v -> mBaseActivity.onImageClick());

        // Only pinch views get drag-to-exit: dragging is opened, exiting closes through
        // onActivityExit, and the listeners below keep the activity chrome in step with the drag.
        if (mImageView instanceof PinchImageView) {
            final PinchImageView pinchImageView = (PinchImageView) mImageView;
            pinchImageView.setOpenDrag(true);
            pinchImageView.setHasShareTransition(true);
            pinchImageView.setOnExitListener(() -> {
                onActivityExit();
            });

            final View burstIndicator = view.findViewById(R.id.media_item_view_burst_indicator);
            // The alpha arrives in the 0-255 range; for example 128 becomes 128 / 255 ≈ 0.50,
            // which is applied to the activity chrome and, when shown, to the burst indicator.
            pinchImageView.setOnAlphaListener(alpha -> {
                // convert alpha from 0-255 to range 0-1
                float alphaFraction = alpha / 255f;
                // set burst icon transparency the same as the activity
                if (burstIndicator.getVisibility() == View.VISIBLE) burstIndicator.setAlpha(alphaFraction);
                mBaseActivity.setChromeAlpha(alphaFraction);
            });

            // Returns early when the activity is null, finishing or destroyed. Otherwise the
            // buttons are disabled for the whole drag; the move-back listener below enables them
            // again when the image returns.
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity == null || ((FaceItemPreviewActivity) mBaseActivity).isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.dismissSnackbar();
                mBaseActivity.onPostLayout();
            });

            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || ((FaceItemPreviewActivity) mBaseActivity).isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setButtonsEnabled(true);
            });
        }

        // Only pages whose root is a DetailsSwipeUpLayout get the share/details sheet. The
        // share-app list is built once per MIME type and then read from mInfos. Missing detail
        // items are loaded through mDetailsLoader; cached ones are set at once, and the content
        // view is built only while the pager is idle and the enter transition has finished.
        if (view instanceof DetailsSwipeUpLayout) {
            List<AppInfo> appInfos = mInfos.get(mediaItem.getMimeType());
            if (appInfos == null) {
                appInfos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                mInfos.put(mediaItem.getMimeType(), appInfos);
            }
            DetailsSwipeUpLayout cardView = (DetailsSwipeUpLayout) view;
            cardView.setAppInfoList(appInfos);
            List<GridDetailItem> detailItems = mDetails.get(mediaItem.getUri());
            if (detailItems == null) {
                mDetailsLoader.loadDetails(cardView, mediaItem.getUri());
            }else {
                cardView.setFastDetailItems(detailItems);
                if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && ((FaceItemPreviewActivity) mBaseActivity).transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    cardView.initContentView();
                }
            }

            cardView.setMediaItem(mediaItem);
            // canHandleBack reports the activity's transitionFinished flag, so the sheet claims
            // back presses only after the enter transition.
            cardView.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    return ((FaceItemPreviewActivity) mBaseActivity).transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout detailsCardView) {
                    List<AppInfo> appInfos = mInfos.get(mediaItem.getMimeType());
                    if (appInfos == null) {
                        appInfos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                        mInfos.put(mediaItem.getMimeType(), appInfos);
                    }
                    detailsCardView.setAppInfoList(appInfos);

                    List<GridDetailItem> details = mDetails.get(mediaItem.getUri());
                    if (details == null) {
                        mDetailsLoader.loadDetails(detailsCardView, mediaItem.getUri());
                    }else {
                        detailsCardView.setFastDetailItems(details);
                    }

                    ((FaceItemPreviewActivity) mBaseActivity).setImmersiveDelayed(true);
                    ((FaceItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.GONE);

                    ((FaceItemPreviewActivity) mBaseActivity).resumeOverlay();
                    if (mediaItem.isVideo()) {
                        mPlayButton.setVisibility(View.GONE);
                    }
                    ((FaceItemPreviewActivity) mBaseActivity).dismissSnackbar();
                }

                @Override
                public void onDetailsOpened() {
                    ((FaceItemPreviewActivity) mBaseActivity).setImmersiveDelayed(false);
                    ((FaceItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.VISIBLE);

                    if (mediaItem.isVideo()) {
                        mPlayButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {

                }
            });
            View detailRoot = view.findViewById(R.id.detail_view_root);
            // Swiping the details card is allowed only once the enter transition has finished.
            if (detailRoot instanceof DetailsCardView) {
                ((DetailsCardView)detailRoot).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return ((FaceItemPreviewActivity) mBaseActivity).transitionFinished;
                    }
                });
            }
        }

        // Shrinking is turned off when the activity is a secure camera. On a shrink, a pinch view
        // is reset to fit-center before the event is passed on to mOnShrinkListener, when one is
        // set.
        if (mImageView instanceof ResponseShrinkImageView) {
            if (mBaseActivity.isSecureCamera()) {
                ((ResponseShrinkImageView) mImageView).setCanShrink(false);
            } else {
                ((ResponseShrinkImageView) mImageView).setCanShrink(true);
            }

            ((ResponseShrinkImageView)mImageView).setOnShrinkListener(shrunkView -> {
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

        // The page is cached by position and tagged with it, so later lookups in this adapter find
        // it by that position.
        mContainsViews.put(position, view);
        view.setTag(position);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Each time the opened position becomes primary, its image view is registered again as a
        // transition view.
        if (position == mBaseActivity.getOpenedPosition()) {
            View view = mContainsViews.get(position);
            final ImageView mImageView = view.findViewById(R.id.media_item_view_item);
            mBaseActivity.addTransitionViews(mImageView);
        }
    }

    /**
     * Uses the page the user is on now, which can differ from the opened one, and returns without
     * changes when that page is not cached. The image is set back to fit-center for the return
     * animation. The video view is registered when a player exists and the page has one; otherwise
     * the image view is registered.
     */
    void setupReturnTransition() {
        final int position = mBaseActivity.getCurrentPosition();

        View view = mContainsViews.get(position);
        if (view == null) {
            return;
        }
        ImageView mImageView = view.findViewById(R.id.media_item_view_item);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        final MovieVideoView mVideView = view.findViewById(R.id.video_preview);
        if (getPlayer() != null && mVideView != null) {
            mBaseActivity.addTransitionViews(mVideView);
        } else {
            mBaseActivity.addTransitionViews(mImageView);
        }
    }
}
