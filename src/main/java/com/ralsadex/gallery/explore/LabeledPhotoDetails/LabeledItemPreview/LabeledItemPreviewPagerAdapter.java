/*
 * Builds the preview pages for the labeled-item pager and picks the view that shared-element
 * transitions map to. instantiateItem reuses a root view cached per position in mContainsViews or
 * inflates one, loads the image through Glide at full-screen size, and wires the pinch,
 * details-swipe and shrink listeners back to the activity. Only the first build of the activity's
 * opened position gets a load listener that starts the postponed enter transition. setPrimaryItem
 * and setupReturnTransition register the image or video view of the opened or current page through
 * setSharedViews, for entering and returning.
 */
package com.ralsadex.gallery.explore.LabeledPhotoDetails.LabeledItemPreview;

import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.util.List;

public class LabeledItemPreviewPagerAdapter extends MediaItemViewPagerAdapter<LabeledItemPreviewActivity> {
    private static final String TAG = "LabeledItemPreviewPagerAdapter";

    /**
     * True until the opened page has been built once, so the listener-bearing load runs at most
     * once per adapter. Later builds of that page load like any other.
     */
    private boolean mIsEnteringTransition = true;

    public LabeledItemPreviewPagerAdapter(LabeledItemPreviewActivity c, List<MediaItem> list) {
        super(c, list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A cached root view is reused without being added to the container again; only a newly
        // inflated one is added.
        View rootView = mContainsViews.get(position);
        final MediaItem item = mMediaItems.get(position);

        ImageView image;
        if(rootView == null) {
            rootView = mBaseActivity.getLayoutInflater().inflate(
                    R.layout.media_item_view_item_photo_view, container, false);
            image = rootView.findViewById(R.id.media_item_view_item);
            container.addView(rootView);
        }else{
            image = rootView.findViewById(R.id.media_item_view_item);

        }

        // The image and video views get the same name from the item id, so the shared-element
        // match works whichever one setSharedViews registers.
        image.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        MovieVideoView videoView = rootView.findViewById(R.id.video_preview);
        videoView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        // Message 1 is queued on mUiHandler with a 500 ms delay and removed once the image is
        // ready.
        if(mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()){
            Log.d(TAG, "instantiateItem: " + mBaseActivity.getOpenedPosition());
            if(mUiHandler != null){
                mUiHandler.sendEmptyMessageDelayed(1, 500L);
            }

            // The signature keys Glide's cache on mime type, modification date, orientation and
            // size, so a changed file is fetched again instead of being served from cache.
            GlideRequest<Drawable> requestBuilder = GlideApp.with(mBaseActivity).asDrawable().fitCenter().
                    signature(new MediaSignature(item.getMimeType(),item.getDateModified(),item.getOrientation(),item.getFileSize())).
                    load(item.getFilePath()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ((LabeledItemPreviewActivity)mBaseActivity).startPostponedTransition();
                            if(mUiHandler != null) {
                                // Cancels message 1, queued above with a 500 ms delay. On load
                                // failure it stays queued.
                                mUiHandler.removeMessages(1);
                            }
                            // Returning false lets Glide go on to set the drawable on the target
                            // as usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ((LabeledItemPreviewActivity)mBaseActivity).startPostponedTransition();
                            // Returning false lets Glide's normal failure handling run; the
                            // postponed transition is started on failure too, as on success.
                            return false;
                        }
                    }).override(DisplayUtils.getFullScreenSize(mBaseActivity).getWidth(), DisplayUtils.getFullScreenSize(mBaseActivity).getHeight());
            MimeTransformer.applyMimeTransform(mBaseActivity,requestBuilder,item.getMimeType()).into(image);
            mIsEnteringTransition = false;
        }else {
            GlideRequest<Drawable> requestBuilder = GlideApp.with(mBaseActivity).asDrawable().fitCenter().
                    signature(new MediaSignature(item.getMimeType(),item.getDateModified(),item.getOrientation(),item.getFileSize())).
                    load(item.getFilePath()).
                    override(DisplayUtils.getFullScreenSize(mBaseActivity).getWidth(), DisplayUtils.getFullScreenSize(mBaseActivity).getHeight());
            MimeTransformer.applyMimeTransform(mBaseActivity,requestBuilder, item.getMimeType()).into(image);
        }

        final ImageView play = rootView.findViewById(R.id.media_item_view_video_play);

        if(item.isVideo()){
            play.setVisibility(View.VISIBLE);
            // The play button opens the activity's current position, which is not necessarily this
            // page's position.
            play.setOnClickListener(v -> gotoMovieActivity(mBaseActivity.getCurrentPosition()));
        }else{
            play.setVisibility(View.GONE);
        }

        image.setOnClickListener(v -> mBaseActivity.onImageClick());

        if(image instanceof PinchImageView){
            ((PinchImageView) image).setOpenDrag(true);
            ((PinchImageView) image).setHasShareTransition(true);
            ((PinchImageView) image).setOnExitListener(() -> onActivityExit());
            final View indicator = rootView.findViewById(R.id.media_item_view_burst_indicator);
            ((PinchImageView) image).setOnAlphaListener(alpha -> {
                Log.d(TAG, "onAlphaChange: " + alpha);
                // The pinch view reports alpha as 0–255, and dividing by 255 gives the 0–1 view
                // alpha; for example, 128 becomes about 0.5. The burst indicator only fades while
                // visible, and the activity chrome always follows.
                final float newAlpha = alpha /255f;
                if(indicator.getVisibility() == View.VISIBLE){
                    indicator.setAlpha(newAlpha);
                }
                mBaseActivity.setChromeAlpha(newAlpha);
            });
            ((PinchImageView) image).setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // Drag callbacks can arrive while the activity is finishing or destroyed, so they
                // return early then. Drag start disables the buttons and move back re-enables
                // them.
                if(mBaseActivity == null || mBaseActivity.isFinishing()||mBaseActivity.isDestroyed()){
                    return;
                }
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.dismissSnackbar();
                mBaseActivity.onPostLayout();
            });
            ((PinchImageView) image).setOnMoveBackListener(() -> {
                if(mBaseActivity == null || mBaseActivity.isFinishing()||mBaseActivity.isDestroyed()){
                    return;
                }
                mBaseActivity.setButtonsEnabled(true);
            });
        }

        if(rootView instanceof DetailsSwipeUpLayout){
            // Show details.

            List<AppInfo> appInfos = mInfos.get(item.getMimeType());
            if(appInfos == null){
                appInfos = ShareAppUtils.getShareAppList(mBaseActivity,item.getMimeType());
                mInfos.put(item.getMimeType(),appInfos);
            }

            DetailsSwipeUpLayout detailsBar = (DetailsSwipeUpLayout) rootView;
            detailsBar.setAppInfoList(appInfos);


            List<GridDetailItem> details = mDetails.get(item.getUri());
            // Details already cached per uri are shown at once; otherwise mDetailsLoader fetches
            // them.
            if(details == null){
                mDetailsLoader.loadDetails(detailsBar,item.getUri());
            }else{

                detailsBar.setFastDetailItems(details);
                // The content view is built only when the pager is idle and the enter transition
                // has finished.
                if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE &&
                        ((LabeledItemPreviewActivity)mBaseActivity).transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    detailsBar.initContentView();
                }
            }

            detailsBar.setMediaItem(item);
            detailsBar.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {
                @Override
                public boolean canHandleBack() {
                    // Back handling and card swipes are refused until transitionFinished is set.
                    return ((LabeledItemPreviewActivity)mBaseActivity).transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout detailsSwipeUpLayout) {

                    // Looks the caches up again when a share is requested, so entries filled after
                    // the page was built are used.
                    List<AppInfo> appInfos = mInfos.get(item.getMimeType());
                    if(appInfos == null){
                        appInfos = ShareAppUtils.getShareAppList(mBaseActivity,item.getMimeType());
                        mInfos.put(item.getMimeType(),appInfos);
                    }

                    detailsSwipeUpLayout.setAppInfoList(appInfos);


                    List<GridDetailItem> details = mDetails.get(item.getUri());
                    if(details == null){
                        mDetailsLoader.loadDetails(detailsSwipeUpLayout,item.getUri());
                    }else{
                        detailsSwipeUpLayout.setFastDetailItems(details);
                    }

                    ((LabeledItemPreviewActivity)mBaseActivity).setImmersiveDelayed(true);
                    ((LabeledItemPreviewActivity)mBaseActivity).setActionBarVisibility(View.GONE);
                    ((LabeledItemPreviewActivity)mBaseActivity).resumeOverlay();
                    // Before this, the callback turns on delayed immersive mode, hides the action
                    // bar and resumes the overlay. A video's play button is hidden here and shown
                    // again in onDetailsOpened.
                    if (item.isVideo()){
                        play.setVisibility(View.GONE);
                    }
                    ((LabeledItemPreviewActivity)mBaseActivity).dismissSnackbar();



                }

                @Override
                public void onDetailsOpened() {
                    ((LabeledItemPreviewActivity)mBaseActivity).setImmersiveDelayed(false);
                    ((LabeledItemPreviewActivity)mBaseActivity).setActionBarVisibility(View.VISIBLE);
                    if (item.isVideo()){
                        play.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {
                }
            });

            View detailsCard = rootView.findViewById(R.id.detail_view_root);
            if(detailsCard instanceof DetailsCardView){
                ((DetailsCardView) detailsCard).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {
                    @Override
                    public boolean isSwipeEnabled() {
                        return  ((LabeledItemPreviewActivity)mBaseActivity).transitionFinished;
                    }
                });
            }

        }

        if(image instanceof ResponseShrinkImageView){
            // Pages cannot shrink when the activity reports a secure camera.
            if(mBaseActivity.isSecureCamera()){
                ((ResponseShrinkImageView) image).setCanShrink(false);
            }else{
                ((ResponseShrinkImageView) image).setCanShrink(true);
            }
            ((ResponseShrinkImageView) image).setOnShrinkListener(v -> {
                // On shrink, a pinch image is reset to fit-center before mOnShrinkListener is
                // told.
                if(v instanceof PinchImageView){
                    ((PinchImageView) v).reset();
                    ((PinchImageView) v).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if(mOnShrinkListener != null){
                    mOnShrinkListener.onShrinkListener(v);
                }
                return true;
            });
        }
        // The view is cached and tagged with its position, so later builds and the transition
        // helpers can find it.
        mContainsViews.put(position, rootView);
        rootView.setTag(position);
        return rootView;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the opened position registers its image, keeping the enter transition on the page
        // the caller launched.
        if (position == mBaseActivity.getOpenedPosition()) {
            View currentView = mContainsViews.get(position);
            ImageView currentImageView = currentView.findViewById(R.id.media_item_view_item);
            mBaseActivity.setSharedViews(currentImageView);

        }
    }

    void setupReturnTransition() {
        // Set shared View according to current item;
        int currentPosition =  mBaseActivity.getCurrentPosition();
        View currentView = mContainsViews.get(currentPosition);
        // If the current page has no cached view, the shared views stay as they were.
        if (currentView == null) {
            return;
        }
        ImageView currentImageView =
                currentView.findViewById(R.id.media_item_view_item);
        currentImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MovieVideoView currentVideoView = currentView.findViewById(R.id.video_preview);
        // When a video player exists, the video view is mapped so the return animates from it;
        // otherwise the image is mapped, after being set to fit-center.
        if (getPlayer() != null && currentVideoView != null) {
            mBaseActivity.setSharedViews(currentVideoView);
        } else {
            mBaseActivity.setSharedViews(currentImageView);
        }
    }
}
