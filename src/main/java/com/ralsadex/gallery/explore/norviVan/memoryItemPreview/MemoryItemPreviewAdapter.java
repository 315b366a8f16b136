/*
 * Builds the pages of a view pager that previews a memory's media items, reusing a cached view per
 * position or inflating a new one, then loading the item's image with Glide at display size. Only
 * the first binding of the activity's opened position, while mIsEnteringTransition is still true,
 * gets a placeholder and a listener that starts the activity's postponed shared-element
 * transition. Each page's play button, pinch-drag exit, details swipe-up panel and shrink gesture
 * are wired to the activity. setPrimaryItem and setupReturnTransition choose which page view the
 * activity uses as the shared element on enter and on return.
 */
package com.ralsadex.gallery.explore.norviVan.memoryItemPreview;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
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
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

public class MemoryItemPreviewAdapter extends MediaItemViewPagerAdapter<MemoryItemPreviewActivity> {
    private static final String TAG = "MemoryIPAdapter";
    /**
     * True until the opened position has been bound once; cleared after that load is queued, so
     * every later binding takes the plain load path, including a rebinding of the same position.
     */
    private boolean mIsEnteringTransition = true;


    MemoryItemPreviewAdapter(MemoryItemPreviewActivity activity, List<MediaItem> mediaList) {
        super(activity, mediaList);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        // A null cached view means a new page is inflated and added to the container; a cached
        // view is reused as is and is not added again.
        View item = mContainsViews.get(position);
        MediaItem mediaItem = mMediaItems.get(position);

        ImageView imageView;
        if (item == null) {
            item = mBaseActivity.getLayoutInflater().inflate(
                    R.layout.media_item_view_item_photo_view, container, false);
            imageView =
                    item.findViewById(R.id.media_item_view_item);
            container.addView(item);
        } else {
            imageView =
                    item.findViewById(R.id.media_item_view_item);
        }
        // Image and video views get the same transition name from the item id, so either can be
        // handed to setTransitionViews later.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        MovieVideoView movieVideoView = item.findViewById(R.id.video_preview);
        movieVideoView.setTransitionName(MediaItemViewActivity.formatImageName(mediaItem.getId()));
        // Passed to override so Glide decodes the image to the display's width and height instead
        // of the file's full size.
        Size size = DisplayUtils.getDisplaySize(mBaseActivity);
        if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {

            Log.d(TAG, "instantiateItem: "+mBaseActivity.getOpenedPosition());
            // Modified date, orientation, size and mime type form the cache key, so a change in
            // any of them makes Glide load the file again instead of reusing a stale cached image.
            MediaSignature signature = new MediaSignature(mediaItem.getMimeType(),
                    mediaItem.getDateModified(),
                    mediaItem.getOrientation(),
                    mediaItem.getFileSize());
            GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(signature)
                    .placeholder(R.drawable.ic_media_item_loading)
                    .error(mediaItem.isVideo() ?
                            R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // frame(0) asks Glide for the frame at time zero, which is shown as the still image.
            if (mediaItem.isMemVideo()) {
                request.frame(0);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity, request.load(mediaItem.getFilePath())
                            .listener(new RequestListener<Drawable>() {

                                // Both callbacks start the postponed transition, so the enter
                                // animation runs whether the load succeeds or fails, and both
                                // cancel message 1 queued below. Returning false lets Glide still
                                // put the image or error drawable into the view.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    mBaseActivity.startPostponedTransition();
                                    if (mediaItem.isVideo() && mUiHandler != null){
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    mBaseActivity.startPostponedTransition();
                                    if (mediaItem.isVideo() && mUiHandler != null){
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }
                            }).override(size.getWidth(), size.getHeight()),
                    mediaItem.getMimeType()).into(imageView);

            mIsEnteringTransition = false;
            // Message 1 fires 500 ms later only if neither load callback has removed it first,
            // that is, only when a video thumbnail takes longer than that.
            if (mediaItem.isVideo() && mUiHandler != null ){
                mUiHandler.sendEmptyMessageDelayed(1,500);
            }
        } else {


            // Plain path: no placeholder and no listener, so these loads never start the
            // transition.
            GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter()
                    .signature(new MediaSignature(mediaItem.getMimeType(),
                            mediaItem.getDateModified(),
                            mediaItem.getOrientation(),
                            mediaItem.getFileSize()))
                    .error(mediaItem.isVideo() ?
                            R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            if (mediaItem.isMemVideo()) {
                request.frame(0);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity, request.load(mediaItem.getFilePath())
                            .override(size.getWidth(), size.getHeight()),
                    mediaItem.getMimeType()).into(imageView);
        }


        // The click reads the activity's current position at click time rather than this page's
        // position.
        ImageView playButton = item.findViewById(R.id.media_item_view_video_play);
        if (mediaItem.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(v -> {
                gotoMovieActivity(mBaseActivity.getCurrentPosition());
            });
        } else {
            playButton.setVisibility(View.GONE);

        }

        imageView.setOnClickListener(v -> {

            mBaseActivity.onImageClick();
        });

        // Alpha arrives as 0 to 255 and is scaled to 0 to 1, so 128 becomes about 0.502; it fades
        // the burst indicator and the activity chrome, and the play button is hidden at any value
        // below 1.
        if (imageView instanceof PinchImageView) {

            PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);

            pinchImageView.setHasShareTransition(true);

            pinchImageView.setOnExitListener(this::onActivityExit);
            View burstIndicator = item.findViewById(R.id.media_item_view_burst_indicator);
            pinchImageView.setOnAlphaListener(alpha -> {
                float alphaValue = alpha / 255.0f;
                if (burstIndicator.getVisibility() == View.VISIBLE) {
                    burstIndicator.setAlpha(alphaValue);
                }
                mBaseActivity.setChromeAlpha(alphaValue);
                if (mediaItem.isVideo()) {
                    if (alphaValue < 1.0f) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // Drag callbacks can arrive while the activity is finishing or destroyed, so UI
                // changes are skipped then.
                if (mBaseActivity != null && !((MemoryItemPreviewActivity) mBaseActivity).isFinishing() && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setImmersiveDelayed(false);
                    mBaseActivity.setButtonsEnabled(false);
                    mBaseActivity.dismissSnackbar();
                    mBaseActivity.hideBars();
                }
            });
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity != null && !((MemoryItemPreviewActivity) mBaseActivity).isFinishing() && !mBaseActivity.isDestroyed()) {
                    mBaseActivity.setButtonsEnabled(true);
                }
            });


        }

        if (item instanceof DetailsSwipeUpLayout) {

            // mInfos caches share-app lists by mime type: the first page of a type queries
            // ShareAppUtils, and later pages of that type reuse the stored list.
            List<AppInfo> infos = mInfos.get(mediaItem.getMimeType());

            if (infos == null) {
                infos = ShareAppUtils.getShareAppList(mBaseActivity, mediaItem.getMimeType());
                mInfos.put(mediaItem.getMimeType(), infos);
            }

            DetailsSwipeUpLayout detailsSwipeUpLayout = (DetailsSwipeUpLayout) item;
            detailsSwipeUpLayout.setAppInfoList(infos);

            // mDetails is keyed by uri; with no entry the loader fills the panel asynchronously,
            // otherwise details are set at once and the view is initialised only when the pager is
            // idle and the enter transition has finished.
            List<GridDetailItem> details = mDetails.get(mediaItem.getUri());

            if (details == null) {
                mDetailsLoader.loadDetails(detailsSwipeUpLayout, mediaItem.getUri());
            } else {
                detailsSwipeUpLayout.setFastDetailItems(details);

                if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE &&
                        ((MemoryItemPreviewActivity) mBaseActivity).transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    initDetailsView(position);
                }
            }
            detailsSwipeUpLayout.setMediaItem(mediaItem);
            detailsSwipeUpLayout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    // Back handling and card swiping stay off until the enter transition has
                    // finished.
                    return ((MemoryItemPreviewActivity) mBaseActivity).transitionFinished;
                }

                @Override
                public void onDetailsOpened() {
                    ((MemoryItemPreviewActivity) mBaseActivity).setImmersiveDelayed(false);
                          ((MemoryItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.VISIBLE);

                    if (mediaItem.isVideo()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {


                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout swipeUpLayoutView) {
                    // Repeats the cache lookups so the panel holds current share apps and details,
                    // then switches the activity to immersive mode, hides the action bar and the
                    // play button, and dismisses the snackbar.
                    List<AppInfo> infos = mInfos.get(mediaItem.getMimeType());

                    if (infos == null) {
                        infos = ShareAppUtils.getShareAppList(mBaseActivity,
                                mediaItem.getMimeType());
                        mInfos.put(mediaItem.getMimeType(), infos);
                    }
                    swipeUpLayoutView.setAppInfoList(infos);


                    List<GridDetailItem> details = mDetails.get(mediaItem.getUri());

                    if (details == null) {
                        mDetailsLoader.loadDetails(swipeUpLayoutView, mediaItem.getUri());
                    } else {
                        swipeUpLayoutView.setFastDetailItems(details);
                    }
                    ((MemoryItemPreviewActivity) mBaseActivity).setImmersiveDelayed(true);
                    ((MemoryItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.GONE);
                    ((MemoryItemPreviewActivity) mBaseActivity).showSystemUiFlag();

                    if (mediaItem.isVideo()) {
                        playButton.setVisibility(View.GONE);
                    }
                    ((MemoryItemPreviewActivity) mBaseActivity).dismissSnackbar();
                }
            });

            View view =  item.findViewById(R.id.detail_view_root);
            if (view instanceof DetailsCardView) {
                ((DetailsCardView) view).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return ((MemoryItemPreviewActivity) mBaseActivity).transitionFinished;
                    }
                });
            }

        }


        // Shrinking follows the activity's setting; the listener resets zoom and restores
        // FIT_CENTER before forwarding to mOnShrinkListener, and always reports the shrink as
        // handled.
        if (imageView instanceof ResponseShrinkImageView) {
            if (mBaseActivity.isShrinkDisabled()) {
                ((ResponseShrinkImageView) imageView).setCanShrink(false);
            } else {
                ((ResponseShrinkImageView) imageView).setCanShrink(true);
            }
            ((ResponseShrinkImageView) imageView).setOnShrinkListener(shrunkView -> {
                if (shrunkView instanceof PinchImageView) {
                    PinchImageView pinchView = (PinchImageView) shrunkView;

                    pinchView.reset();
                    pinchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                if (mOnShrinkListener != null) {
                    mOnShrinkListener.onShrinkListener(shrunkView);
                }

                return true;
            });
        }

        // Cached only after all wiring, so setPrimaryItem and setupReturnTransition find a
        // configured page; the tag records its position.
        mContainsViews.put(position, item);
        item.setTag(position);
        return item;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // When the opened position becomes primary, its image view becomes the shared element for
        // the enter transition.
        if (position == mBaseActivity.getOpenedPosition()) {
            ImageView shareElementView = (ImageView) mContainsViews.get(position)
                    .findViewById(R.id.media_item_view_item);
            mBaseActivity.setTransitionViews(shareElementView);

        }
    }

    /**
     * Picks the shared element for returning: nothing is set when the current position has no
     * cached page; the video view is used when a player exists, otherwise the image view with
     * FIT_CENTER.
     */
    void setupReturnTransition() {

        // 获取当前位置
        int curIndex = mBaseActivity.getCurrentPosition();
        View view = mContainsViews.get(curIndex);
        if (view == null) {
            return;
        }
        ImageView transitionView = view.findViewById(R.id.media_item_view_item);
        transitionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MovieVideoView videoView = view.findViewById(R.id.video_preview);

        if (getPlayer() != null && videoView != null) {

            mBaseActivity.setTransitionViews(videoView);
        } else {
            mBaseActivity.setTransitionViews(transitionView);
        }

    }

}
