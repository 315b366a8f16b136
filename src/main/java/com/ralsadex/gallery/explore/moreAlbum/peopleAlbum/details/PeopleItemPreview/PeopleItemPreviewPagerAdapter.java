/*
 * Builds the ViewPager pages for the people-album preview and links each page to the hosting
 * activity. instantiateItem reuses the view cached for a position in mContainsViews, or inflates a
 * new one. It loads the image with Glide at full-screen size and wires gestures, the swipe-up
 * details panel and shrink handling. Only the first bind of the opened page attaches a load
 * listener, which starts the activity's postponed shared-element transition. setPrimaryItem and
 * setupReturnTransition choose which view the activity uses as the shared element on entry and on
 * return.
 */
package com.ralsadex.gallery.explore.moreAlbum.peopleAlbum.details.PeopleItemPreview;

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

public class PeopleItemPreviewPagerAdapter extends MediaItemViewPagerAdapter<PeopleItemPreviewActivity> {

    private static final String TAG = "PPreviewPagerAdapter";
    /**
     * Starts true and is cleared after the opened page is first bound, so every later bind,
     * including rebinds of that page, takes the plain load path.
     */
    private boolean mIsEnteringTransition = true;

    public PeopleItemPreviewPagerAdapter(PeopleItemPreviewActivity baseActivity, List<MediaItem> items) {
        super(baseActivity, items);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // A page view cached for this position is reused and not added to the container again;
        // only a freshly inflated view is added.
        View view = mContainsViews.get(position);
        final MediaItem item = mMediaItems.get(position);
        final ImageView imageView;
        if (view == null) {
            view = mBaseActivity.getLayoutInflater().inflate(
                    R.layout.media_item_view_item_photo_view, container, false);
            imageView = view.findViewById(R.id.media_item_view_item);
            container.addView(view);
        } else {
            imageView = view.findViewById(R.id.media_item_view_item);
        }
        // The image and the video preview get the same transition name, derived from the item id,
        // so whichever is chosen as shared element matches the name the activity expects.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        MovieVideoView videoPreview = view.findViewById(R.id.video_preview);
        videoPreview.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));
        // The screen size is passed to override() below, so Glide decodes at full-screen
        // dimensions whatever size the ImageView has at this moment.
        Size size = DisplayUtils.getFullScreenSize(mBaseActivity);

        // Only the first bind of the page at getOpenedPosition() gets the listener, because the flag
        // is cleared below. Later binds of that page take the plain load path.
        if (mIsEnteringTransition && position == mBaseActivity.getOpenedPosition()) {
            Log.d(TAG, "instantiateItem: " + mBaseActivity.getOpenedPosition());
            if (mUiHandler != null) {
                // This delayed message is removed in onResourceReady or onLoadFailed. It only fires
                // if the first image takes longer than 500 ms to arrive.
                mUiHandler.sendEmptyMessageDelayed(1, 500L);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new MediaSignature(item.getMimeType(), item.getDateModified(),
                                    item.getOrientation(), item.getFileSize()))
                            .load(item.getFilePath())
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks start the postponed transition, so a failed load
                                // does not leave the entering animation waiting. Both also cancel
                                // message 1; returning false lets Glide still hand the result or
                                // error to the target.
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    ((PeopleItemPreviewActivity) mBaseActivity).startPostponedTransition();
                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ((PeopleItemPreviewActivity) mBaseActivity).startPostponedTransition();
                                    if (mUiHandler != null) {
                                        mUiHandler.removeMessages(1);
                                    }
                                    return false;
                                }
                            })
                            .override(size.getWidth(), size.getHeight()), item.getMimeType())
                    .into(imageView);
            mIsEnteringTransition = false;
        } else {
            MimeTransformer.applyMimeTransform(mBaseActivity,
                    GlideApp.with(mBaseActivity)
                            .asDrawable()
                            .fitCenter()
                            .signature(new MediaSignature(item.getMimeType(), item.getDateModified(),
                                    item.getOrientation(), item.getFileSize()))
                            .load(item.getFilePath())
                            .override(size.getWidth(), size.getHeight()), item.getMimeType())
                    .into(imageView);
        }

        final ImageView playButton = view.findViewById(
                R.id.media_item_view_video_play);
        if (item.isVideo()) {
            playButton.setVisibility(View.VISIBLE);
            // The click opens the movie at the activity's current position, not at the position
            // captured for this page.
            playButton.setOnClickListener(v -> {
                gotoMovieActivity(mBaseActivity.getCurrentPosition());
            });
        } else {
            playButton.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(v -> mBaseActivity.onImageClick());
        if (imageView instanceof PinchImageView) {
            final PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            pinchImageView.setHasShareTransition(true);
            pinchImageView.setOnExitListener(() -> onActivityExit());
            final View burstIcon = view.findViewById(R.id.media_item_view_burst_indicator);
            pinchImageView.setOnAlphaListener(alpha -> {
                // Drag alpha arrives as 0–255 and is scaled to 0–1; for example, 128 gives about
                // 0.50. The burst icon fades only while visible, but the activity chrome always
                // follows.
                float ratio = ((float) alpha) / 255.0F;
                if (burstIcon.getVisibility() == View.VISIBLE) {
                    burstIcon.setAlpha(ratio);
                }
                mBaseActivity.setChromeAlpha(ratio);
            });
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // Drag callbacks can arrive after the activity starts finishing, so nothing is
                // touched then.
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                // While dragging, immersive mode is turned off, buttons are disabled and the
                // snackbar is dismissed. onMoveBack re-enables the buttons when the image springs
                // back.
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.dismissSnackbar();
                mBaseActivity.onPostLayout();
            });
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setButtonsEnabled(true);
            });
        }

        if (view instanceof DetailsSwipeUpLayout) {
            // Share targets are cached in mInfos per mime type, so ShareAppUtils is queried only
            // for the first item of each type bound or shared.
            List<AppInfo> list = mInfos.get(item.getMimeType());
            if (list == null) {
                list = ShareAppUtils.getShareAppList(mBaseActivity, item.getMimeType());
                mInfos.put(item.getMimeType(), list);
            }
            DetailsSwipeUpLayout layout = (DetailsSwipeUpLayout) view;
            layout.setAppInfoList(list);

            // Detail rows are cached per URI in mDetails. On a miss, mDetailsLoader is asked to
            // fill the layout; on a hit, the rows are set directly.
            List<GridDetailItem> detailItems = mDetails.get(item.getUri());
            if (detailItems == null) {
                mDetailsLoader.loadDetails(layout, item.getUri());
            } else {
                layout.setFastDetailItems(detailItems);
                // The content view is built immediately only when the pager is idle and the enter
                // transition has finished; otherwise it is not initialized here.
                if(mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && ((PeopleItemPreviewActivity) mBaseActivity).transitionFinished) {
                    Log.d(TAG, "instantiateItem: initView");
                    layout.initContentView();
                }
            }
            layout.setMediaItem(item);
            layout.setDetailsSwipeCallback(new DetailsSwipeUpLayout.DetailsSwipeCallback() {

                @Override
                public boolean canHandleBack() {
                    return ((PeopleItemPreviewActivity) mBaseActivity).transitionFinished;
                }

                @Override
                public void onShareRequested(DetailsSwipeUpLayout l) {
                    // Share apps and details are looked up again when share is requested rather
                    // than reusing the lists from bind time, so current cache contents are used.
                    List<AppInfo> list = mInfos.get(item.getMimeType());
                    if (list == null) {
                        list = ShareAppUtils.getShareAppList(mBaseActivity, item.getMimeType());
                        mInfos.put(item.getMimeType(), list);
                    }
                    l.setAppInfoList(list);

                    // try to get info from cache fist.
                    List<GridDetailItem> detailItems = mDetails.get(item.getUri());
                    if (detailItems == null) {
                        // if cache is empty, try to get info from our loader.
                        mDetailsLoader.loadDetails(l, item.getUri());
                    } else {
                        l.setFastDetailItems(detailItems);
                    }

                    ((PeopleItemPreviewActivity) mBaseActivity).setImmersiveDelayed(true);
                    ((PeopleItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.GONE);
                    ((PeopleItemPreviewActivity) mBaseActivity).resumeOverlay();
                    if (item.isVideo()) {
                        playButton.setVisibility(View.GONE);
                    }
                    ((PeopleItemPreviewActivity) mBaseActivity).dismissSnackbar();
                }

                @Override
                public void onDetailsOpened() {
                    ((PeopleItemPreviewActivity) mBaseActivity).setImmersiveDelayed(false);
                    ((PeopleItemPreviewActivity) mBaseActivity).setActionBarVisibility(View.VISIBLE);
                    if (item.isVideo()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDetailsClosed() {

                }
            });
            View detailsView = view.findViewById(R.id.detail_view_root);
            if (detailsView instanceof DetailsCardView) {
                ((DetailsCardView) detailsView).setDetailsSwipeCallback(new DetailsCardView.SwipeCallback() {

                    @Override
                    public boolean isSwipeEnabled() {
                        return ((PeopleItemPreviewActivity) mBaseActivity).transitionFinished;
                    }
                });
            }
        }

        if (imageView instanceof ResponseShrinkImageView) {
            ResponseShrinkImageView rsi = (ResponseShrinkImageView) imageView;
            // In secure camera mode the image cannot shrink; otherwise shrinking is allowed.
            if (mBaseActivity.isSecureCamera()) {
                rsi.setCanShrink(false);
            } else {
                rsi.setCanShrink(true);
            }
            // Before forwarding to mOnShrinkListener, a PinchImageView is reset and set to
            // FIT_CENTER so it shrinks from its unzoomed fit. Returning true reports the shrink as
            // handled.
            rsi.setOnShrinkListener(shrinkView -> {
                if (shrinkView instanceof PinchImageView) {
                    PinchImageView piv = (PinchImageView) shrinkView;
                    piv.reset();
                    piv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                if (mOnShrinkListener != null) {
                    mOnShrinkListener.onShrinkListener(shrinkView);
                }
                return true;
            });
        }

        // The view is stored and tagged with its position, so setPrimaryItem and
        // setupReturnTransition can find it by index.
        mContainsViews.put(position, view);
        view.setTag(position);

        return view;
    }
    
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Drag views are bound only when the primary page is the one at getOpenedPosition().
        if (position == mBaseActivity.getOpenedPosition()) {
            // The page at the opened position was cached by instantiateItem, and its image becomes
            // the entering shared element.
            View view = mContainsViews.get(position);
            ImageView imageView = view.findViewById(
                    R.id.media_item_view_item);
            mBaseActivity.setSharedElements(imageView);
        }
    }

    /**
     * Prepares the return transition for the page now showing; if no view is cached for that
     * index, nothing is set.
     */
    void setupReturnTransition() {
        int idx = mBaseActivity.getCurrentPosition();
        View view = mContainsViews.get(idx);
        if (view == null) {
            return;
        }
        ImageView iv = view.findViewById(R.id.media_item_view_item);
        // Clearing any pinch zoom by restoring FIT_CENTER makes the return animation start from
        // the unzoomed image.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MovieVideoView movieVideo = view.findViewById(R.id.video_preview);
        // The video preview becomes the shared element only when a player exists and the page has
        // that view; otherwise the image is used.
        if (getPlayer() != null && movieVideo != null) {
            mBaseActivity.setSharedElements(movieVideo);
        } else {
            mBaseActivity.setSharedElements(iv);
        }
    }


}
