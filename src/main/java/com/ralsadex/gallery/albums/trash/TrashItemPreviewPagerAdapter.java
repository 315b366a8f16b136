/*
 * Builds and caches the pages of a pager that previews trashed media items, choosing a layout per
 * item and loading its picture through Glide, or through DrmImageLoader for DRM items.
 * instantiateItem loads content in one of three modes: an external URI supplied by the activity, a
 * DRM item, or an ordinary file or content URI. It also starts the shared enter transition once
 * and wires drag, pinch, shrink and play gestures back to the activity. Views are kept in
 * mContainsViews keyed by page position, and setPrimaryItem and setupReturnTransition read them
 * back to register transition views. The mIsEnteringTransition flag is shared across calls so the
 * enter transition is set up only once.
 */
package com.ralsadex.gallery.albums.trash;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.daltevel.view.ResponseShrinkImageView;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.utils.MediaUtils;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.view.Details.DetailsSwipeUpLayout;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.ralsadex.gallery.view.basePreview.MediaItemViewPagerAdapter;
import com.ralsadex.gallery.view.basePreview.MovieDragRelativeLayout;
import com.ralsadex.gallery.view.video.MovieActivity;
import com.ralsadex.gallery.view.video.MovieVideoView;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;
import drm.DrmImageLoader;

import java.io.File;
import java.util.List;

/**
 * Pager adapter for TrashItemPreviewActivity, building on the view cache, handler and transition
 * helpers of MediaItemViewPagerAdapter.
 */
public class TrashItemPreviewPagerAdapter extends MediaItemViewPagerAdapter<TrashItemPreviewActivity> {
    private static final String TAG = "TrashItemPreviewPagerAdapter";
    /**
     * Starts true and is set to false once the enter transition has been started or hooked to a
     * load. In external URI mode this happens on the first page instantiated, whatever its
     * position; otherwise it happens only on the page at getOpenedPosition().
     */
    private boolean mIsEnteringTransition = true;

    public TrashItemPreviewPagerAdapter(TrashItemPreviewActivity activity, List<MediaItem> mediaItems) {
        super(activity, mediaItems);
    }

    /**
     * Opens the item at position in MovieActivity through an explicit ACTION_VIEW intent. The
     * result comes back to the activity's onActivityResult under request code 108, and the fade
     * animations replace the default activity switch.
     */
    private void gotoPlayVideo(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mBaseActivity.onAfterInit();
        }
        MediaItem item = mMediaItems.get(position);
        Intent intent = new Intent(Intent.ACTION_VIEW).setClass(mBaseActivity, MovieActivity.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || MediaUtils.isInAppFilesPath(mBaseActivity,item.getFilePath())) {
            intent.setDataAndType(Uri.parse("file://" + item.getFilePath()), "video/*");
        }else {
            intent.setDataAndType(item.getUri(), "video/*");
        }
        intent.putExtra("media-item-id", item.getId());
        mBaseActivity.startActivityForResult(intent, 108);
        mBaseActivity.overridePendingTransition(R.anim.movie_fade_in, R.anim.movie_fade_out);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mContainsViews.get(position);
        MediaItem item = mMediaItems.get(position);
        // Captured before any branch below clears mIsEnteringTransition, so the play button
        // animation further down still knows this was the opening page.
        boolean isEnteringPage = mIsEnteringTransition && position == mBaseActivity.getOpenedPosition();
        if (view == null) {
            // A DRM GIF gets the gif layout, a video or a non-DRM GIF gets the image layout, and
            // everything else gets the photo layout. The lookups below use the results without
            // null checks, so every one of these layouts must contain views with the ids
            // media_item_view_item and video_preview.
            if (item.isDrm() && item.isGif()) {
                view = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_gif_view, container, false);
            } else if (item.isVideo() || item.isGif()) {
                view = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_image_view, container, false);
            } else {
                view = mBaseActivity.getLayoutInflater().inflate(R.layout.media_item_view_item_photo_view, container, false);
            }
            container.addView(view);
        }

        ImageView imageView = view.findViewById(R.id.media_item_view_item);
        // The image view and the video view get the same transition name, built from the item id.
        // Whichever of the two is later registered as the transition view therefore matches the
        // same name.
        imageView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

        MovieVideoView videoView = view.findViewById(R.id.video_preview);
        videoView.setTransitionName(MediaItemViewActivity.formatImageName(item.getId()));

        // External URI mode loads the activity's externalUri rather than the item, with the disk
        // cache off and the memory cache skipped, so nothing cached under that URI is reused.
        if (mBaseActivity.hasExternalUri()) {
            if (!item.isDrm()) {
                GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                        .asDrawable()
                        .fitCenter()
                        .error(item.isVideo()
                                ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                // For items where isMemVideo() is true, frame(0) asks Glide for the frame at time
                // zero as a still image.
                if (item.isMemVideo()) {
                    request.frame(0);
                }
                MimeTransformer.applyMimeTransform(mBaseActivity, request
                                .load(mBaseActivity.externalUri), item.getMimeType())
                        .into(imageView);

                // The check uses the activity's external MIME type, not the item's. After 500 ms,
                // if the view holds a GifDrawable that is not running, it is made visible again
                // with restart set.
                if (mBaseActivity.getExternalMimeType() != null &&
                        mBaseActivity.getExternalMimeType().startsWith("image/gif")){
                    new Handler().postDelayed(()->{
                        if (imageView.getDrawable() != null && imageView.getDrawable()  instanceof GifDrawable){
                            if (!((GifDrawable) imageView.getDrawable()).isRunning()){
                                imageView.getDrawable().setVisible(true, true);
                            }
                        }
                    }, 500);
                }

            }

            // The transition starts here regardless of position, so in this mode the first page
            // instantiated triggers it.
            if (mIsEnteringTransition) {
                mBaseActivity.startEnterTransition();
                mIsEnteringTransition = false;
            }
        } else if (item.isDrm()) {
            // When the data set update has finished, or this is not the current page, the
            // thumbnail is loaded directly. Otherwise the current page goes through
            // reloadDrmBackup.
            if (isDataSetUpdateFinished || position != mBaseActivity.getCurrentPosition()) {
                if (item.isVideo()) {
                    // DRM videos get a thumbnail sized to the largest screen dimension, delivered
                    // asynchronously to the callback. Other DRM items show the loader's default
                    // thumbnail straight away.
                    DrmImageLoader.loadThumbnail(item, mBaseActivity,DisplayUtils.getMaxScreenDimension(mBaseActivity), false,
                            new DrmImageLoader.DrmCallback() {
                                @Override
                                public void onDrmBitmapSuccess(Bitmap bitmap) {
                                    setBitmapOnView(imageView, position, bitmap);
                                }
                            });
                } else {
                    imageView.setImageBitmap(DrmImageLoader.getDefaultThumbnail(mBaseActivity));
                }
            } else {
                reloadDrmBackup(item, imageView);
            }

            // For DRM items the transition starts only on the page at getOpenedPosition(), and only
            // once.
            if (mIsEnteringTransition && (position == mBaseActivity.getOpenedPosition())) {
                mBaseActivity.startEnterTransition();
                mIsEnteringTransition = false;
            }
        } else {
            // Ordinary items get a signature built from MIME type, modification date, orientation
            // and file size. Glide's cache keys then change whenever any of these values changes.
            GlideRequest<Drawable> request = GlideApp.with(mBaseActivity)
                    .asDrawable()
                    .fitCenter();
            ImageLoaderCustomSign signature =
                    new ImageLoaderCustomSign(item.getMimeType(), item.getDateModified(), item.getOrientation(), item.getFileSize());
            request = request.signature(signature)
                    .error(item.isVideo() ? R.drawable.ic_media_item_audio_only : R.drawable.ic_media_item_damage);
            // As in the external branch, isMemVideo() items are decoded as the frame at time zero.
            if (item.isMemVideo()) {
                request.frame(0);
            }
            Uri uri;
            // Both flags are computed from the path the item holds now, before any media store
            // lookup below can replace it.
            boolean isExist = new File(item.getFilePath()).exists();
            boolean isInAppFiles = MediaUtils.isInAppFilesPath(mBaseActivity, item.getFilePath());
            if(isExist) {
                // Existing GIFs are loaded here by URI or by path, using the same rule as
                // gotoPlayVideo. After 500 ms, a GifDrawable that is not running is made visible
                // again with restart set.
                if(item.isGif()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isInAppFiles) {
                        request.load(item.getUri()).into(imageView);
                    } else {
                        MimeTransformer.applyMimeTransform(mBaseActivity, request.load(item.getFilePath()), item.getMimeType())
                                .into(imageView);
                    }

                    new Handler().postDelayed(()->{
                        if (imageView.getDrawable() != null && imageView.getDrawable()  instanceof GifDrawable){
                            if (!((GifDrawable) imageView.getDrawable()).isRunning()){
                                imageView.getDrawable().setVisible(true, true);
                            }
                        }
                    }, 500);
                }
            }else{
                // Look up the current file path in the media store
                String dataColumn = MediaStore.MediaColumns.DATA;
                // The where clause selects the row by the item's numeric id. Each row with a
                // non-empty DATA value overwrites the file path, so the last one wins. A null
                // cursor or no rows leaves the path unchanged.
                String where = "_id = " + item.getId();
                // Videos are looked up in the Video table; every other item, GIFs included, in the
                // Images table.
                if(item.isVideo()) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor cursor = mBaseActivity.getContentResolver().query(uri, new String[]{dataColumn}, where, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String filePath = cursor.getString(0);
                            if (!TextUtils.isEmpty(filePath)) {
                                item.setFilePath(filePath);
                            }
                        }
                        cursor.close();
                    }
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Cursor cursor = mBaseActivity.getContentResolver().query(uri, new String[]{dataColumn}, where, null, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String filePath = cursor.getString(0);
                            if (!TextUtils.isEmpty(filePath)) {
                                item.setFilePath(filePath);
                            }
                        }
                        cursor.close();
                    }
                }
            }
            // override() gives Glide the full-screen size as the target dimensions, instead of the
            // ImageView's measured size.
            Size size = DisplayUtils.getFullScreenSize(mBaseActivity);
            // Only the first page whose position equals getOpenedPosition() gets a listener. The enter
            // transition starts when the load succeeds and also when it fails, so the transition
            // never waits on a broken file. Returning false lets Glide still set the resource or
            // the error drawable.
            if (mIsEnteringTransition && (position == mBaseActivity.getOpenedPosition())) {
                // Logs the opened position when this page is the one the enter transition waits
                // on.
                Log.d(TAG, "instantiateItem: " +mBaseActivity.getOpenedPosition());
                if (mUiHandler != null){
                    // This is a timer for START_SHARE_TRANSITION, 500 ms out. Both listener
                    // callbacks remove it, so it only runs if the load has not finished by then.
                    mUiHandler.sendEmptyMessageDelayed(START_SHARE_TRANSITION, LOAD_TIME_OUT);
                }
                // Same source rule as gotoPlayVideo: the content URI from Android 11 (R) on for
                // paths outside the app's files, otherwise the file path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isInAppFiles) {
                    MimeTransformer.applyMimeTransform(mBaseActivity,
                            request.load(item.getUri()).listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                        DataSource dataSource, boolean isFirstResource) {
                                    mBaseActivity.startEnterTransition();
                                    if(mUiHandler != null){
                                        // This cancels the START_SHARE_TRANSITION timer posted
                                        // before the request is started.
                                        mUiHandler.removeMessages(START_SHARE_TRANSITION);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                                    mBaseActivity.startEnterTransition();
                                    if(mUiHandler != null){
                                        mUiHandler.removeMessages(START_SHARE_TRANSITION);
                                    }
                                    return false;
                                }
                            }).override(size.getWidth(), size.getHeight()), item.getMimeType())
                            .into(imageView);
                }else {
                    MimeTransformer.applyMimeTransform(mBaseActivity,
                            request.load(item.getFilePath()).listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                        DataSource dataSource, boolean isFirstResource) {
                                    mBaseActivity.startEnterTransition();
                                    if(mUiHandler != null){
                                        mUiHandler.removeMessages(START_SHARE_TRANSITION);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                                    mBaseActivity.startEnterTransition();
                                    if(mUiHandler != null){
                                        mUiHandler.removeMessages(START_SHARE_TRANSITION);
                                    }
                                    return false;
                                }
                            }).override(size.getWidth(), size.getHeight()), item.getMimeType())
                            .into(imageView);
                }
                // Cleared as soon as the request is issued, not when it completes. A page
                // instantiated while this load is still pending therefore gets no listener and
                // posts no timer.
                mIsEnteringTransition = false;

            } else {
                // Pages other than the opening one load the same way, but with no listener and no
                // transition timer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isInAppFiles) {
                    MimeTransformer.applyMimeTransform(mBaseActivity,
                            request.load(item.getUri()).override(size.getWidth(), size.getHeight()),
                            item.getMimeType())
                            .into(imageView);
                }else{
                    MimeTransformer.applyMimeTransform(mBaseActivity,
                            request.load(item.getFilePath()).override(size.getWidth(), size.getHeight()),
                            item.getMimeType())
                            .into(imageView);
                }
            }
        }

        // A tap on the image is passed to the activity.
        imageView.setOnClickListener(v -> {
            mBaseActivity.onImageClick();
        });

        // Pinch pages allow dragging and are marked as taking part in the share transition.
        // Finishing a drag exit calls onActivityExit.
        if (imageView instanceof PinchImageView) {
            PinchImageView pinchImageView = (PinchImageView) imageView;
            pinchImageView.setOpenDrag(true);
            pinchImageView.setHasShareTransition(true);
            pinchImageView.setOnExitListener(() -> {
                onActivityExit();
            });

            View burstIndicator = view.findViewById(R.id.media_item_view_burst_indicator);

            pinchImageView.setOnAlphaListener(alpha -> {
                // Drag alpha runs from 0 to 255 and is scaled to 0 to 1; for example, 128 becomes
                // about 0.502. The burst indicator follows it only while visible, and the activity
                // chrome always follows it.
                float v = alpha / 255.0f;
                if (burstIndicator.getVisibility() == View.VISIBLE) {
                    burstIndicator.setAlpha(v);
                }
                mBaseActivity.setChromeAlpha(v);
            });
            pinchImageView.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                // Drag callbacks can arrive after the activity has started finishing, so they
                // return early in that case. Otherwise immersive mode is turned off, buttons are
                // disabled and onPostLayout runs.
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
                mBaseActivity.onPostLayout();
            });

            // Re-enables the buttons that drag start disabled, once the view moves back instead of
            // exiting.
            pinchImageView.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setButtonsEnabled(true);
            });

        }

        if (view instanceof DetailsSwipeUpLayout) {
            DetailsSwipeUpLayout detailsSwipeUpLayout = (DetailsSwipeUpLayout) view;
            // Swiping up to details is turned off for trash previews.
            detailsSwipeUpLayout.setCanSwipedUp(false);
        }

        View content = view.findViewById(R.id.preview_content_view);
        if (content instanceof MovieDragRelativeLayout) {
            // Video and GIF pages wrapped in MovieDragRelativeLayout get the same drag-to-exit
            // wiring as pinch pages.
            MovieDragRelativeLayout movieDragRelativeLayout = (MovieDragRelativeLayout) content;
            movieDragRelativeLayout.setOpenDrag(true);
            movieDragRelativeLayout.setHasShareTransition(true);

            movieDragRelativeLayout.setOnExitListener(() -> {
                onActivityExit();
            });

            ImageView playButton = content.findViewById(R.id.media_item_view_video_play);
            movieDragRelativeLayout. setOnAlphaListener(alpha -> {
                // Any alpha below 255 hides the play button. For example, 254 gives 0.996, which
                // is less than 1, so the button is GONE; only 255 shows it. GIF pages leave the
                // button alone.
                float v = alpha / 255.0f;
                if (!item.isGif()) {
                    if (v < 1.0f) {
                        playButton.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
                mBaseActivity.setChromeAlpha(v);
            });
            // Same guard as the pinch drag start, but here onPostLayout runs before immersive mode
            // and buttons are changed.
            movieDragRelativeLayout.setOnDragStartListener(() -> {
                Log.d(TAG, "onDragStart: ");
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.onPostLayout();
                mBaseActivity.setImmersiveDelayed(false);
                mBaseActivity.setButtonsEnabled(false);
            });

            movieDragRelativeLayout.setOnMoveBackListener(() -> {
                if (mBaseActivity == null || mBaseActivity.isFinishing() || mBaseActivity.isDestroyed()) {
                    return;
                }
                mBaseActivity.setButtonsEnabled(true);
            });
        }

        // Shrinking is disabled when the activity is a secure camera. When a shrink does happen, a
        // pinch view is reset and set to FIT_CENTER before the base listener, if set, is told.
        // Returning true reports the shrink as handled.
        if (imageView instanceof ResponseShrinkImageView) {
            if (mBaseActivity.isSecureCamera()) {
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
        // In external URI mode the play button is left as the layout defines it and gets no click
        // handler.
        if (!mBaseActivity.hasExternalUri()) {
            ImageView playButton = view.findViewById(R.id.media_item_view_video_play);
            if (item.isVideo()) {
                // On the page that the enter transition opens on (the branches above have already
                // cleared mIsEnteringTransition for it), the button appears after 400 ms with a
                // 100 ms scale from 20% to full size around its centre. fillAfter is false, so no
                // transform remains afterwards.
                if (isEnteringPage) {
                    playButton.postDelayed(() -> {
                        playButton.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        Animation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(100);
                        animationSet.addAnimation(scaleAnimation);
                        animationSet.setFillAfter(false);
                        playButton.startAnimation(animationSet);
                    }, 400);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                }
                // The click uses the position captured when this page was instantiated.
                playButton.setOnClickListener(v -> {
                    gotoPlayVideo(position);
                });
            } else {
                playButton.setVisibility(View.GONE);
            }
        }

        // The view is cached under its position and tagged with it, and setPrimaryItem and
        // setupReturnTransition look it up there.
        mContainsViews.put(position, view);
        view.setTag(position);
        return view;
    }
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the page at getOpenedPosition() is registered as a transition view.
        if (position == mBaseActivity.getOpenedPosition()) {
            ImageView imageView = mContainsViews.get(position).findViewById(R.id.media_item_view_item);
            mBaseActivity.addTransitionViews(imageView);
        }
    }

    /**
     * Runs from the DRM thumbnail callback; it only sets the bitmap, and position is not read.
     */
    private static void setBitmapOnView(
            ImageView targetView, int position, Bitmap bitmap) {
        targetView.setImageBitmap(bitmap);
    }

    /**
     * Prepares the current page for the return transition. It does nothing if that page has no
     * cached view. The burst indicator and play button are hidden, and a pinch view is reset to
     * FIT_CENTER, so the view that animates back shows only the picture at its fitted size.
     */
    void setupReturnTransition() {
        final int position = mBaseActivity.getCurrentPosition();
        View currentView = mContainsViews.get(position);
        if (currentView == null) {
            return;
        }
        View burstIndicator = currentView.findViewById(R.id.media_item_view_burst_indicator);
        burstIndicator.setVisibility(View.GONE);

        ImageView playButton = currentView.findViewById(R.id.media_item_view_video_play);
        playButton.setVisibility(View.GONE);

        ImageView imageView = currentView.findViewById(R.id.media_item_view_item);
        if (imageView instanceof PinchImageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((PinchImageView) imageView).reset();
        }

        // Use the video view for the transition while a player is active.
        MovieVideoView videoView = currentView.findViewById(R.id.video_preview);
        // When a player exists and the page has a video view, the video view is registered;
        // otherwise the image view is.
        if (getPlayer() != null && videoView != null) {
            mBaseActivity.addTransitionViews(videoView);
        } else {
            mBaseActivity.addTransitionViews(imageView);
        }
    }

}
