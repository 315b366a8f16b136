/*
 * Supplies the pages of a ViewPager that previews a list of media items, and keeps each live page
 * in mContainsViews under its position while subclasses build the page views. Alongside the pages
 * it runs three side flows. Details are fetched by a background DetailsLoader, cached by Uri in
 * mDetails and shown through a delayed message on the main-thread UiHandler. One VideoPlayer
 * handles local playback and a VideoCastView added to the current page handles casting. DRM items
 * show a placeholder until the user confirms a dialog. updateViewByDataChange swaps the list and
 * clears cached details before notifying the pager, and getItemPosition then decides which pages
 * survive.
 */
package com.ralsadex.gallery.view.basePreview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.gallery.albums.trash.TrashItemPreviewActivity;
import com.ralsadex.gallery.fenretec.FenreTecActivity;
import com.ralsadex.gallery.data.CastManager;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.data.item.MediaType;
import com.ralsadex.gallery.details.AppInfo;
import com.ralsadex.gallery.details.GridDetailItem;
import com.ralsadex.gallery.drm.GifView;
import com.ralsadex.gallery.pinchview.GeometryUtils;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.fensabex.FensaBexActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.image_loader.ImageLoaderCustomSign;
import com.ralsadex.gallery.utils.MimeTransformer;
import com.ralsadex.gallery.view.Details.DetailsSwipeUpLayout;
import com.ralsadex.gallery.view.Details.IVSwipeUpLayout;
import com.ralsadex.gallery.view.externalPreview.ExternalPreviewActivity;
import com.ralsadex.gallery.view.video.MovieVideoView;
import com.ralsadex.image_loader.GlideApp;
import com.ralsadex.image_loader.GlideRequest;
import com.tclhz.gallery.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import drm.DrmImageLoader;
import app.media.files.FileUtils;
import loader.DetailsLoader;
import movie.MovieItem;
import movie.VideoPlayer;

/**
 * Typed by the hosting activity so the adapter can reach its preview state (current position,
 * transition flag, casting and player state) without casts; the same activity also serves as the
 * shrink listener.
 */
public abstract class MediaItemViewPagerAdapter<T extends MediaItemViewActivity>
        extends PagerAdapter {

    /**
     * Message codes for mUiHandler. START_SHARE_TRANSITION starts the activity's postponed enter
     * transition if it is still queued when handled. LOAD_DETAILS_VIEW carries a page position in
     * obj and inits that page's details content.
     */
    protected static final int START_SHARE_TRANSITION = 1;
    protected static final int LOAD_DETAILS_VIEW = 2;

    private static final String TAG = "MediaItemViewPager";

    /**
     * Set to false only while updateViewByDataChange runs notifyDataSetChanged, so code reached
     * during that call can tell that a list swap is in progress.
     */
    protected boolean isDataSetUpdateFinished = true;
    protected boolean mNeedConvertToTranslucent = true;

    /**
     * Cleared together with mDetails whenever the item list is replaced.
     */
    protected HashMap<String, List<AppInfo>> mInfos = new HashMap<>();

    /**
     * Details per item Uri as delivered by mDetailsLoader. UiHandler inits a page's details view
     * only once an entry exists here, and removeDetailItem edits the stored lists in place.
     */
    protected HashMap<Uri, List<GridDetailItem>> mDetails = new HashMap<>();

    protected T mBaseActivity;
    protected List<MediaItem> mMediaItems;
    protected GlideRequest<Drawable> mGlideRequestBuilder;
    /**
     * Live pages keyed by adapter position. destroyItem drops entries, and getItemPosition re-keys
     * the playing video's page when its item moves to another index.
     */
    protected final HashMap<Integer, View> mContainsViews;
    protected OnShrinkListener mOnShrinkListener;

    /**
     * Last scroll state passed to setViewPagerScrollState. Details views are only inited while it
     * equals SCROLL_STATE_IDLE, so a swipe in progress postpones them.
     */
    protected int mViewPagerScrollState = 0;
    /**
     * Time of the last burst-shot launch, which gotoDisplayBurstShots uses to drop a second launch
     * within one second.
     */
    private long mLastLaunchTime = 0;

    /**
     * The page that last started local playback or casting. releaseVideoResource and exitVideoCast
     * restore this page even after the pager has moved to another page.
     */
    private View mRootView;
    /**
     * Preview container of mRootView that holds the cast controller while casting.
     */
    private View mPreviewContentView;
    /**
     * Duration of the cast item, read in gotoVideoCast to seed the controller's progress bar.
     */
    private int mDuration;
    private VideoCastView mCastController;
    protected DetailsLoader<DetailsSwipeUpLayout> mDetailsLoader;
    protected final Handler mUiHandler;
    /**
     * The single local player. gotoMovieActivity sets it, releaseVideoResource releases and clears
     * it, and getItemPosition and isPlayingVideo compare its Uri against the items.
     */
    private VideoPlayer mPlayer = null;

    /**
     * Holds the decoded bitmap or movie of one DRM item by id after the user confirms the dialog,
     * so reloadDrmBackup can show it again without asking. A lookup for any other id misses.
     */
    private CdImageCache mCdImageCache;

    protected final int mDelayShowButtonTime = 400;
    protected static final int LOAD_TIME_OUT = 500;

    public interface OnShrinkListener {
        void onShrinkListener(View view);
    }

    /**
     * Gate handed to each primary page in setPrimaryItem. Swipe-up to details is refused when no
     * activity is attached, while the activity is finishing, or while a video is being cast.
     */
    private final IVSwipeUpLayout.AllowSwipeUpCallback mCheckSwipeUpCb =
            new IVSwipeUpLayout.AllowSwipeUpCallback() {
                @Override
                public boolean canSwipeUp() {
                    if(mBaseActivity == null){
                        return false;
                    }
                    return !mBaseActivity.isFinishing() && !mBaseActivity.isCastingVideo();
                }
            };

    /**
     * Builds the shared Glide request, the main-looper UiHandler and the details loader, and
     * starts the loader right away. Details can therefore arrive before the first page is
     * instantiated.
     */
    public MediaItemViewPagerAdapter(T baseActivity, List<MediaItem> items) {
        mBaseActivity = baseActivity;
        mMediaItems = items;
        mGlideRequestBuilder = GlideApp.with(mBaseActivity).asDrawable().fitCenter();
        mContainsViews = new HashMap<>();
        mOnShrinkListener = mBaseActivity;
        mUiHandler = new UiHandler(this);
        mDetailsLoader = new DetailsLoader<>(mBaseActivity, mUiHandler);
        // Runs when a page's details arrive. The list is cached by Uri and handed to the page.
        // Then the view at the current position, which need not be the loaded page, is queued for
        // init, but only once the entry transition has finished (or this is an external preview),
        // the pager is idle and no undo animation runs. In any other case the cache lets a later
        // initDetailsView pick the details up.
        mDetailsLoader.setListener(new DetailsLoader.DetailsCallback<DetailsSwipeUpLayout>() {
            @Override
            public void onDetailsLoaded(DetailsSwipeUpLayout layout, List<GridDetailItem> list) {
                Log.d("DetailsLoader", "onLoaded: " + layout.getMediaItem().getFilePath());
                mDetails.put(layout.getMediaItem().getUri(), list);
                layout.setFastDetailItems(list);
                boolean needInit = mBaseActivity instanceof ExternalPreviewActivity
                        || mBaseActivity.transitionFinished;
                if(needInit && mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE
                        && !mBaseActivity.isUndoAnimating()){
                    Log.d(TAG, "onLoaded: initView");
                    initDetailsView(mBaseActivity.getCurrentPosition());
                }
            }
        });
        mDetailsLoader.start();
        mDetailsLoader.getLooper();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon in the layout. Its translations from setMenuTopCb
     * stay as well, and tryShowFensaBexIcon4CurItem checks them before showing the icon again.
     */
    private void hideFensaBexIcon(View root) {
        View fensaBexView = root != null ? root.findViewById(R.id.media_item_fensaBex) : null;
        if (fensaBexView != null && fensaBexView.getVisibility() == View.VISIBLE) {
            fensaBexView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Linear scan by Uri equality. An empty list yields false, so updateViewByDataChange stops an
     * existing player whenever the new list is empty.
     */
    private boolean isPlayUriContainedList(Uri uri, List<MediaItem> items) {
        boolean isContained = false;
        for (MediaItem item : items) {
            if (item.getUri().equals(uri)) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * True only when the player is playing the Uri of the item at position. An out-of-range
     * position returns false before the list is indexed.
     */
    private boolean isPlayingVideo(int position) {
        if (position >= mMediaItems.size() || position < 0) {
            return false;
        }
        return mPlayer != null && mPlayer.isPlaying()
                && !mMediaItems.isEmpty() && mPlayer.getUri().equals(
                mMediaItems.get(position).getUri());
    }

    /**
     * The icon needs a FensaBex item, the feature enabled on the activity, and no video preview of
     * this item (neither cast nor local player). When all three hold, it shows in portrait, or in
     * multi-window mode in any orientation. Example: a landscape full-screen item returns false,
     * and the same item in multi-window returns true.
     */
    protected final boolean canShowFensaBexIcon4Item(MediaItem item, int position) {
        boolean can = false;
        T activity = mBaseActivity;
        if (item == null || !item.isFensaBex() || !activity.isFensaBexEnabled()) {
            return can;
        }
        // Orientation comes from the effective configuration here, while setMenuTopCb's
        // multi-window branch reads the resource configuration.
        boolean isLandscape = activity.getEffectiveConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isMultiWindow = activity.isInMultiWindowMode();
        boolean isVideoPreviewing = item.isVideo()
                && (activity.isCastingVideo() || activity.getPlayer() != null);
        Log.d(TAG, "canShowFensaBexIcon4Item: lp -> " + isLandscape
                + ", mw -> " + isMultiWindow + ", pv -> " + isVideoPreviewing
                + ", pos -> " + position);
        if (isVideoPreviewing) {
            return can;
        }
        can = isMultiWindow || !isLandscape;
        return can;
    }

    /**
     * For the playing video's page, the pager's own object is removed and its mContainsViews entry
     * is kept, because getItemPosition may have re-keyed that view to the item's new index. Every
     * other page is looked up and dropped from the map by position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroyItem: " + position);
        View itemView;
        if (object != null && isPlayingVideo(position)) {
            Log.d(TAG, "destroyItem: " + object);
            itemView = (View) object;
        } else {
            itemView = mContainsViews.get(position);
            mContainsViews.remove(position);
        }
        // Nothing is removed if the position was never instantiated or was already destroyed.
        if (itemView == null) {
            return;
        }
        container.removeView(itemView);
        ImageView item = itemView.findViewById(R.id.media_item_view_item);
        // Glide.with refuses a destroyed activity, so clearing is skipped then. Clearing cancels
        // the page's pending load and frees its resource.
        if (!mBaseActivity.isDestroyed()) {
            GlideApp.with(mBaseActivity).clear(item);
        }
        if (item instanceof PinchImageView) {
            ((PinchImageView) item).release();
        }
    }

    /**
     * Shows the DRM item at position in its live page; non-DRM items and positions without a page
     * do nothing. An unlocked item gets the placeholder and is marked as shown. A locked video has
     * its frame loaded directly. Any other locked item shows the placeholder and asks through a
     * dialog, and its content loads only on the positive button.
     */
    public void displayDrmImageInCurrent(final int position) {
        final MediaItem item = mMediaItems.get(position);
        if (!item.isDrm()) {
            return;
        }
        final View layout = mContainsViews.get(position);
        if (layout == null) {
            return;
        }
        final ImageView imageView = layout.findViewById(R.id.media_item_view_item);
        Size size = new Size(imageView.getWidth(), imageView.getHeight());
        if (!DrmImageLoader.isDrmLocked(item.getFilePath())) {
            imageView.setImageBitmap(DrmImageLoader.getDrmPlaceholder(mBaseActivity));
            DrmImageLoader.markDrmShown(mBaseActivity, item.getFilePath());
        } else if (item.isVideo()) {
            DrmImageLoader.loadDrmVideo(item, mBaseActivity, DisplayUtils.getMaxScreenDimension(mBaseActivity),
                    false, new DrmImageLoader.DrmCallback() {
                        @Override
                        public void onDrmBitmapSuccess(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                        @Override
                        public void onDrmBitmapFailed() {

                        }
                    });
        } else {
            // Drops any earlier cache so another item's content cannot be served. A fresh, empty
            // cache is created only when the file is a backup candidate.
            mCdImageCache = null;
            if (item.isGif()) {
                // The GIF view is the same view as imageView; clearing its movie leaves only the
                // placeholder visible.
                GifView gifView = layout.findViewById(R.id.media_item_view_item);
                gifView.setGifMovie(null);
            }
            imageView.setImageBitmap(DrmImageLoader.getDrmPlaceholder(mBaseActivity));
            if (DrmImageLoader.isBackupCandidate(item.getFilePath())) {
                mCdImageCache = new CdImageCache(item.getId());
            }
            // Positive loads the content: GIFs through loadDrmImage as a movie or bitmap, and
            // everything else through loadDrmVideo with its flag set to true. Negative sets the
            // placeholder again. Any other dismissal leaves the view unchanged.
            DrmImageLoader.showDrmDialog(mBaseActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (item.isGif()) {
                            GifView gifView = layout.findViewById(R.id.media_item_view_item);
                            // isReloaded returns false here, which marks a first display;
                            // reloadDrmBackup's callback returns true instead.
                            DrmImageLoader.loadDrmImage(item, new DrmImageLoader.DrmBackupCallback() {
                                @Override
                                public void setDrmBitmap(Movie movie) {
                                    gifView.setGifMovie(movie);
                                }

                                @Override
                                public void setDrmBitmap(Bitmap bitmap) {
                                    imageView.setImageBitmap(bitmap);
                                }

                                @Override
                                public boolean isReloaded() {
                                    return false;
                                }
                            });
                        } else {
                            DrmImageLoader.loadDrmVideo(item, mBaseActivity, DisplayUtils.getMaxScreenDimension(mBaseActivity),
                                    true, new DrmImageLoader.DrmCallback() {
                                        @Override
                                        public void onDrmBitmapSuccess(Bitmap bitmap) {
                                            imageView.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onDrmBitmapFailed() {

                                        }
                                    });
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        imageView.setImageBitmap(DrmImageLoader.getDrmPlaceholder(mBaseActivity));
                    }
                }
            }, null, item);
        }
    }

    /**
     * Undoes gotoVideoCast. Drag, swipe-up and the play button are restored only when no local player exists,
     * because a running player keeps them disabled until releaseVideoResource.
     */
    void exitVideoCast() {
        // Only a cast started by gotoVideoCast has both a root page and a controller. The cast
        // view is hidden and detached, and the activity is told which position the cast left.
        if (mRootView != null && mCastController != null) {
            Log.d(TAG, "exitVideoCast");
            mCastController.setVisibility(View.GONE);
            if (mPreviewContentView != null) {
                ((ViewGroup) mPreviewContentView).removeView(mCastController);
            }
            if (getPlayer() == null) {
                mBaseActivity.showPreviewIcon(mRootView);
                View previewLayout = mRootView.findViewById(R.id.preview_content_view);
                if (previewLayout instanceof MovieDragRelativeLayout) {
                    ((MovieDragRelativeLayout) previewLayout).setOpenDrag(true);
                }
                if (mRootView instanceof IVSwipeUpLayout) {
                    ((IVSwipeUpLayout) mRootView).setCanSwipedUp(true);
                }
            }
            mCastController = null;
            mBaseActivity.onVideoCastExit(mRootView, mBaseActivity.getCurrentPosition());
        }
        // Also cleared outside the branch, so a controller without a root page is dropped as well.
        // The icon check then runs in every case.
        mCastController = null;
        tryShowFensaBexIcon4CurItem();
    }

    VideoCastView getCastController() {
        return mCastController;
    }

    /**
     * An external-Uri preview always has exactly one page, whatever the list holds.
     */
    @Override
    public int getCount() {
        if (mBaseActivity.hasExternalUri) {
            return 1;
        }
        return this.mMediaItems.size();
    }

    /**
     * Decides after notifyDataSetChanged whether a page is kept. In an external preview, a page
     * whose index is marked changed, or which is the current one, keeps its position unless its
     * item is null or its type changed. A kept page has its zoom reset, its details reloaded and
     * its image refreshed. Otherwise only the current page of a playing video survives, moved to
     * the index that now holds the player's Uri. Every other page gets POSITION_NONE and is
     * rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View && mBaseActivity != null &&
                (mBaseActivity instanceof ExternalPreviewActivity)) {
            View targetView = (View) object;
            int tag = (int) targetView.getTag();
            // A tag past the shrunk list is clamped to the last index. Example: tag 5 with 3 items
            // checks index 2.
            final int position = tag >= mMediaItems.size() ? mMediaItems.size() - 1 : tag;
            // Only changed positions are reloaded here; others fall through to the player check below
            if (mBaseActivity.getChangedIds().contains(position) || (mBaseActivity != null && position == mBaseActivity.currentIndex)) {
                mBaseActivity.getChangedIds().remove(position);
                final MediaItem item = mMediaItems.get(position);
                if (item == null) {
                    return POSITION_NONE;
                }
                // The type id is a MediaType, or a date-and-index string for FensaBex items. Enums
                // are compared by identity and strings by equals, and a mismatch means the page's
                // layout no longer fits its item.
                Object type = getMediaItemType(item);
                Object typeID = targetView.getTag(R.id.media_item_type_id);
                if (typeID instanceof MediaType && type != (MediaType) typeID) {
                    return POSITION_NONE;
                }
                if (typeID instanceof String && !typeID.equals(type)) {
                    return POSITION_NONE;
                }

                final ImageView imageView = targetView.findViewById(R.id.media_item_view_item);
                if (imageView instanceof PinchImageView) {
                    PinchImageView zoomableView = ((PinchImageView) imageView);
                    zoomableView.reset();
                }
                if (object instanceof DetailsSwipeUpLayout) {
                    if (null != mDetails && mDetailsLoader != null) {
                        mDetailsLoader.loadDetails((DetailsSwipeUpLayout) object, item.getUri());
                    }
                }
                // A full-screen preload runs first with a signature built from mime type, modified
                // date, orientation and size, so an edited file misses its old cache entry. Only
                // when the preload succeeds and the page still carries this position is the same
                // request rebuilt and loaded into the view, after the image is already in Glide's
                // cache.
                Size size = DisplayUtils.getFullScreenSize(mBaseActivity);
                GlideRequest<Drawable> request = GlideApp.with(mBaseActivity).asDrawable().fitCenter()
                        .signature(new ImageLoaderCustomSign(item.getMimeType(), item.getDateModified(),
                                item.getOrientation(), item.getFileSize()))
                        .error(item.isVideo() ? R.drawable.ic_media_item_audio_only :
                                R.drawable.ic_media_item_damage);
                // For these items the frame at time 0, the first frame, is decoded as the still
                // image.
                if (item.isMemVideo()) {
                    request.frame(0);
                }
                request.load(item.getFilePath())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (mBaseActivity == null || mBaseActivity.isDestroyed()) {
                                    return false;
                                }
                                if (imageView != null) {
                                    // The page may have been re-tagged to another position while
                                    // the preload ran; in that case its view is left alone.
                                    if (((Integer) ((View) object).getTag()) == position) {
                                        GlideRequest<Drawable> request = GlideApp.with(mBaseActivity).asDrawable().fitCenter()
                                                .signature(new ImageLoaderCustomSign(item.getMimeType(), item.getDateModified(),
                                                        item.getOrientation(), item.getFileSize()))
                                                .error(item.isVideo() ? R.drawable.ic_media_item_audio_only :
                                                        R.drawable.ic_media_item_damage);
                                        if (item.isMemVideo()) {
                                            request.frame(0);
                                        }
                                        MimeTransformer.applyMimeTransform(
                                                mBaseActivity,
                                                request.load(item.getFilePath())
                                                        .listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                                // External previews switch the pinch view to MATRIX
                                                                // scaling once the image is in place.
                                                                if (mBaseActivity instanceof ExternalPreviewActivity) {
                                                                    if (imageView instanceof PinchImageView) {
                                                                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                                                                    }
                                                                }
                                                                return false;
                                                            }
                                                        }).override(size.getWidth(), size.getHeight())
                                                , item.getMimeType()).into(imageView);
                                    }
                                }
                                return false;
                            }
                        }).override(size.getWidth(), size.getHeight())
                        .preload();
                Log.i(TAG, "position unchanged for " + position);
                return super.getItemPosition(object);
            }
        }
        // Re-keys the current page so playback continues in the same view, and returns the page's
        // new index to the pager. Example: the playing item at index 4 moves to 2 after an earlier
        // item is deleted. The view is removed from key 4, tagged 2, stored under 2, and 2 is
        // returned.
        if (mPlayer != null && mPlayer.isPlaying() && mBaseActivity != null) {
            int tag = (int) ((View) object).getTag();
            int currentIndex = mBaseActivity.getCurrentPosition();
            Log.d(TAG, "getItemPosition: tag： " + tag + " current: " + currentIndex);
            if (tag == currentIndex) {
                Uri currentUri = mPlayer.getUri();
                for (int i = 0; i < mMediaItems.size(); i++) {
                    MediaItem item = mMediaItems.get(i);
                    if (item.getUri().equals(currentUri)) {
                        View view = mContainsViews.remove(tag);
                        if (view != null) {
                            view.setTag(i);
                        }
                        Log.d(TAG, "getItemPosition:put " + i + " " + view);
                        mContainsViews.put(i, view);
                        return i;
                    }
                }
            }
        }
        return POSITION_NONE;
    }

    /**
     * Checks apply in this order: FensaBex (a date-and-index string), then video, GIF, FenreTec,
     * and picture. An item that is both a video and a GIF counts as VIDEO. getItemPosition
     * compares this value with the tag stored on the page.
     */
    public Object getMediaItemType(MediaItem item) {
        return item.isFensaBex()
                ? item.getFensaBexDateStr() + "_" + item.getFensaBexIdx()
                : item.isVideo() ? MediaType.VIDEO
                        : item.isGif() ? MediaType.GIF : item.isFenreTec() ?
                                MediaType.BELROMEX : MediaType.PICTURE;
    }

    public VideoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * Lets the activity prepare, launches the screen for the item, and then suppresses the window
     * transition animation.
     */
    protected final void goFensaBexActivity(MediaItem item) {
        mBaseActivity.beforeLaunchFensaBex();
        FensaBexActivity.launch(mBaseActivity, item);
        mBaseActivity.overridePendingTransition(0, 0);
    }

    /**
     * On API 28 and later, onAfterInit runs even when the double-launch check then drops the call.
     * The intent carries the burst id and the activity's secure-camera flag, screen brightness and
     * low-memory flag.
     */
    protected void gotoDisplayBurstShots(int fenretecId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mBaseActivity.onAfterInit();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last launch at 10000 ms, so a tap at 10600 ms returns early, while a tap at
        // 11000 ms launches and becomes the new mark. A clock that went backwards passes the
        // check.
        if (currentTimeMillis > mLastLaunchTime && currentTimeMillis - mLastLaunchTime < 1000) {
            return;
        }
        mLastLaunchTime = currentTimeMillis;
        Intent intent = new Intent(mBaseActivity, FenreTecActivity.class);
        intent.putExtra("burst_shot_id", fenretecId);
        intent.putExtra("intent_extra_data_is_secure_camera", mBaseActivity.isSecureCamera);
        intent.putExtra("camera_review_screen_brightness", mBaseActivity.screenBrightness);
        intent.putExtra("is_low_memory", mBaseActivity.isUserMonkey());
        mBaseActivity.startActivityForResult(intent, 101);
    }

    /**
     * Turns the page at position into a cast view. Trash previews never cast, and a page that is
     * not yet instantiated is ignored. Swipe-up and drag are disabled, a single VideoCastView is
     * added to the preview container, the activity wires its cast controls, progress starts at
     * currentTime of the item's duration, and the icon is hidden. exitVideoCast reverses these
     * steps.
     */
    void gotoVideoCast(int position, int currentTime) {
        if (mBaseActivity != null && mBaseActivity instanceof TrashItemPreviewActivity) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mBaseActivity != null &&
                !(mBaseActivity instanceof ExternalPreviewActivity)) {
            mBaseActivity.onAfterInit();
        }
        mRootView = mContainsViews.get(position);
        if (mRootView == null) {
            return;
        }
        if (mRootView instanceof IVSwipeUpLayout) {
            ((IVSwipeUpLayout) mRootView).setCanSwipedUp(false);
        }
        mPreviewContentView = mRootView.findViewById(R.id.preview_content_view);
        if (mPreviewContentView instanceof MovieDragRelativeLayout) {
            ((MovieDragRelativeLayout) mPreviewContentView).setOpenDrag(false);
        }
        // An existing controller is reused, so re-entering the cast adds no second view.
        if (mCastController == null) {
            mCastController = new VideoCastView(mBaseActivity);
            Log.d(TAG, "new VideoCastView");
            ((ViewGroup) mPreviewContentView).addView(mCastController);
        }
        if (mBaseActivity != null) {
            mBaseActivity.initVideoCast(mPreviewContentView);
        }
        // The duration comes from the item at this position, while the start time comes from the
        // caller.
        mDuration = mMediaItems.get(position).getDuration();
        mCastController.updateProgress(0, currentTime, mDuration);
        hideFensaBexIcon(mRootView);
    }

    /**
     * True while a share-transition timeout message is still queued.
     */
    public boolean hasShareTransitionTimeoutMsg() {
        return mUiHandler != null && mUiHandler.hasMessages(START_SHARE_TRANSITION);
    }

    /**
     * Hides the playback surface of the page that last played, then lets that page's FensaBex icon
     * reappear if the item qualifies.
     */
    public void hideVideoViewForVideoStop() {
        if (mRootView != null) {
            MovieVideoView videoView = mRootView.findViewById(R.id.video_preview);
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
        }
        tryShowFensaBexIcon4CurItem();
    }

    /**
     * Debounces details init: a pending message for this position is removed and a new one is
     * queued 200 ms later. Repeated calls while the pager settles therefore init the page once.
     */
    public void initDetailsView(int position) {
        if (mUiHandler != null) {
            mUiHandler.removeMessages(LOAD_DETAILS_VIEW, position);
            mUiHandler.sendMessageDelayed(mUiHandler.obtainMessage(LOAD_DETAILS_VIEW, position), 200);
        }
    }

    /**
     * True only when the page at position is a details layout that is currently swiped up.
     */
    public boolean isCurrentPositionSwipe(int position){
        View view = mContainsViews.get(position);
        if(view instanceof DetailsSwipeUpLayout){
            return ((DetailsSwipeUpLayout) view).isSwipedUp();
        }
        return false;
    }

    /**
     * An item counts as in playback when an active cast device holds this same video item, or when
     * the local player is prepared (not necessarily playing) on the item's Uri.
     */
    protected final boolean isInPlaybackState(int position) {
        if (position >= mMediaItems.size() || position < 0) {
            return false;
        }
        MediaItem item = mMediaItems.get(position);
        return (CastManager.getInstance().isDeviceActive() && item.isVideo()
                && item.equals(CastManager.getInstance().getMediaItem())) ||
                (mPlayer != null && mPlayer.isPrepared()
                        && !mMediaItems.isEmpty() && mPlayer.getUri().equals(item.getUri()));
    }

    /**
     * Each page object is its own root view, so identity is the match.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * True once at least one page has been instantiated.
     */
    boolean isViewInitFinished() {
        return mContainsViews != null && mContainsViews.size() > 0;
    }

    /**
     * While the details are swiped up and the menu layout is not active, the page keeps its own
     * touch events.
     */
    public boolean notAllowViewPagerInterceptEvent(int position) {
        View view = mContainsViews.get(position);
        if (view instanceof DetailsSwipeUpLayout) {
            DetailsSwipeUpLayout layout = (DetailsSwipeUpLayout) view;
            return layout.isSwipedUp() && !layout.isMenuLayoutActive();
        }
        return false;
    }

    /**
     * Exits through the activity's back handling, so the activity's own back logic runs.
     */
    protected void onActivityExit() {
        if (mBaseActivity != null) {
            mBaseActivity.onBackPressed();
        }
    }

    /**
     * Drops the queued loads and quits the loader. The loader was started once in the constructor
     * and is not restarted by this class.
     */
    public void releaseDetailsLoader() {
        if (mDetailsLoader != null) {
            mDetailsLoader.clearQueue();
            mDetailsLoader.quit();
        }
    }

    /**
     * A null token removes every queued callback and message, including both message codes.
     */
    void releaseHandler() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Releases and forgets the player, then gives the page that played its preview icon, drag and
     * swipe-up back, undoing what gotoMovieActivity disabled. Does nothing when no player exists.
     */
    public void releaseVideoResource() {
        Log.d(TAG, "releaseVideoResource: ");
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            if (mRootView != null) {
                mBaseActivity.showPreviewIcon(mRootView);
                View previewLayout = mRootView.findViewById(R.id.preview_content_view);
                if (previewLayout instanceof MovieDragRelativeLayout) {
                    ((MovieDragRelativeLayout) previewLayout).setOpenDrag(true);
                }
                if (mRootView instanceof IVSwipeUpLayout) {
                    ((IVSwipeUpLayout) mRootView).setCanSwipedUp(true);
                }
            }
        }
    }

    /**
     * Shows a DRM item in the given view again. Videos reload their frame at once without a
     * dialog. Other items use the cache if it holds a bitmap for this id, or a movie when the view
     * is a GifView. On a miss the cache is dropped and the dialog is shown. On confirm, a backup
     * candidate gets a new cache that the GIF-loading callbacks fill as the content is displayed.
     */
    protected void reloadDrmBackup(final MediaItem item, final ImageView imageView) {
        Log.d(TAG, "reloadDrmBackup");
        if (item.isVideo()) {
            Log.d(TAG, "in backuped");
            DrmImageLoader.loadDrmVideo(item, mBaseActivity,
                    DisplayUtils.getMaxScreenDimension(mBaseActivity), false,
                    new DrmImageLoader.DrmCallback() {
                        @Override
                        public void onDrmBitmapSuccess(final Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onDrmBitmapFailed() {

                        }
                    });
            return;
        }
        if (mCdImageCache != null) {
            Bitmap bitmap = mCdImageCache.getBitmap(item.getId());
            // A cached bitmap takes precedence over a cached movie.
            if (bitmap != null) {
                imageView.setImageBitmap(mCdImageCache.getBitmap(item.getId()));
                return;
            }
            Movie movie = mCdImageCache.getMovie(item.getId());
            if (movie != null && imageView instanceof GifView) {
                ((GifView) imageView).setGifMovie(mCdImageCache.getMovie(item.getId()));
                return;
            }
        }
        Log.d(TAG, "not in backuped or backup value = false");
        mCdImageCache = null;
        DrmImageLoader.showDrmDialog(mBaseActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Log.d(TAG, "show drm");
                    if (DrmImageLoader.isBackupCandidate(item.getFilePath())) {
                        mCdImageCache = new CdImageCache(item.getId());
                    }
                    if (item.isGif()) {
                        DrmImageLoader.loadDrmImage(item, new DrmImageLoader.DrmBackupCallback() {
                            @Override
                            public void setDrmBitmap(Movie movie) {
                                if (mCdImageCache != null) {
                                    mCdImageCache.movie = movie;
                                }
                                ((GifView) imageView).setGifMovie(movie);
                            }

                            @Override
                            public void setDrmBitmap(Bitmap bitmap) {
                                if (mCdImageCache != null) {
                                    mCdImageCache.bitmap = bitmap;
                                }
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public boolean isReloaded() {
                                return true;
                            }

                        });
                    } else {
                        DrmImageLoader.loadDrmVideo(item, mBaseActivity,
                                DisplayUtils.getMaxScreenDimension(mBaseActivity), true,
                                new DrmImageLoader.DrmCallback() {
                                    @Override
                                    public void onDrmBitmapSuccess(final Bitmap bitmap) {
                                        imageView.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onDrmBitmapFailed() {

                                    }
                                });
                    }
                } else {
                    imageView.setImageBitmap(DrmImageLoader.getDrmPlaceholder(mBaseActivity));
                }
            }
        }, null, item);
    }

    /**
     * Removes every cached detail row whose titleResId equals id from the list stored for uri. An
     * unknown Uri is ignored.
     */
    public void removeDetailItem(Uri uri, int id) {
        List<GridDetailItem> detailItems = mDetails.get(uri);
        if (detailItems != null) {
            detailItems.removeIf(item -> item.titleResId == id);
        }
    }

    /**
     * Returns the page's pinch view to its initial zoom; pages that are not instantiated or have
     * no pinch view are left unchanged.
     */
    public void resetView(int position) {
        View view = mContainsViews.get(position);
        if (view != null) {
            final ImageView imageView = view.findViewById(R.id.media_item_view_item);
            if (imageView instanceof PinchImageView) {
                PinchImageView zoomableView = ((PinchImageView) imageView);
                zoomableView.reset();
            }
        }
    }

    /**
     * Places the FensaBex icon next to the fitted image whenever the swipe layout reports where
     * its menu starts. The fit rectangle of the drawable inside the view gives the side margin.
     * The icon is shifted inward by that margin plus 0.3 icon sizes, mirrored for RTL, and set 1.3
     * icon sizes above the menu top. In split-screen configuration it sits at a fixed offset from
     * the bottom instead. Does nothing when either view is null.
     */
    protected final void setMenuTopCb(View itemView, final View fensaBexView,
            final ImageView imageView, final MediaItem item, final int pos) {
        if (fensaBexView == null || imageView == null) {
            return;
        }
        final int resolution = fensaBexView.getResources().getDimensionPixelSize(R.dimen.smart_shot_icon_size);

        final IVSwipeUpLayout.SwipeUpCommonCallback swipeUpCommonCb = new IVSwipeUpLayout.SwipeUpCommonCallback() {
            @Override
            public void onMenuPositionChanged(IVSwipeUpLayout ivSwipeUpLayout, View view, int top, int screenWidth, int screenHeight) {
                if (mBaseActivity == null) {
                    return;
                }
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();
                boolean splitSS = DisplayUtils.isSplitScreenConfig(mBaseActivity.getEffectiveConfiguration());
                if (mBaseActivity.isInMultiWindowMode()) {
                    Configuration config = mBaseActivity.getResources().getConfiguration();
                    boolean lp = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
                    // In multi-window landscape outside split-screen configuration the icon is
                    // hidden and not positioned.
                    if (!splitSS && lp) {
                        fensaBexView.setVisibility(View.GONE);
                        Log.i(TAG, "onMenuTopSetup: hide this smart shot icon here " + pos);
                        return;
                    }
                }
                Drawable drawable = imageView.getDrawable();
                // Without a drawable there is no intrinsic size to fit, so placement waits for a
                // later callback.
                if (drawable == null) {
                    return;
                }
                RectF rect = GeometryUtils.computeFitRect(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), w, h);
                // Negative tops and finishing activities skip placement. This branch only ever
                // makes the icon visible; it is hidden by the configuration callback or the
                // multi-window case above.
                if (top >= 0 && !mBaseActivity.isFinishing()) {
                    // The margin is cut to an int before the float offset is added. Example: view
                    // 1080 wide, image fitted to 900, icon size 100. Then x = 90 + 30 = 120, so
                    // translationX is -120 in LTR and 120 in RTL, and top 1500 gives y = 1500 -
                    // 130 = 1370.
                    float x = (int) ((w - rect.width()) / 2);
                    x += 0.3f * resolution;
                    fensaBexView.setTranslationX(!DisplayUtils.isRtlLayout(mBaseActivity.getResources()) ? -x : x);
                    float y = top - 1.3f * resolution;
                    if (splitSS) {
                        int gap = mBaseActivity.getResources()
                                .getDimensionPixelSize(R.dimen.preview_bottom_bar_wrapper_height);
                        // In split-screen configuration y ignores top: it is screenHeight minus
                        // half the bottom bar height minus the split-screen icon offset.
                        y = screenHeight - (gap / 2) - mBaseActivity.getResources()
                                .getDimensionPixelSize(R.dimen.smart_shot_icon_offset_in_split_screen);
                    }
                    fensaBexView.setTranslationY(y);
                    if (fensaBexView.getVisibility() != View.VISIBLE && canShowFensaBexIcon4Item(item, pos)) {
                        fensaBexView.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "onMenuTopSetup: " + pos);
                }
            }

            @Override
            public void onSwipeLayoutConfigurationChanged(IVSwipeUpLayout ivSwipeUpLayout, Configuration newConfig) {
                // Visibility is recomputed from scratch here, so an item that no longer qualifies
                // goes GONE.
                fensaBexView.setVisibility(canShowFensaBexIcon4Item(item, pos) ? View.VISIBLE : View.GONE);
            }
        };
        if (itemView instanceof IVSwipeUpLayout) {
            ((IVSwipeUpLayout) itemView).setCommonCb(swipeUpCommonCb);
        }
    }

    public void setNeedConvertToTranslucent(boolean convertToTranslucent) {
        mNeedConvertToTranslucent = convertToTranslucent;
    }

    /**
     * Subclasses must call super so the current page gets the swipe-up gate, which is set again
     * each time a page becomes primary.
     */
    @Override
    @CallSuper
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof DetailsSwipeUpLayout) {
            DetailsSwipeUpLayout layout = (DetailsSwipeUpLayout) object;
            layout.setAllowSwipeUpCb(mCheckSwipeUpCb);
        }
    }

    public void setViewPagerScrollState(int state) {
        mViewPagerScrollState = state;
    }

    /**
     * Shows the current page's icon again only if the item qualifies and setMenuTopCb has already
     * positioned the icon (both translations non-zero). An icon that was never placed stays hidden
     * until the menu callback runs.
     */
    public void tryShowFensaBexIcon4CurItem() {
        int curIdx = mBaseActivity.getCurrentPosition();
        View anchor = mContainsViews.get(curIdx);
        if (anchor == null || mMediaItems == null || curIdx < 0 || curIdx >= mMediaItems.size()) {
            return;
        }
        MediaItem item = mMediaItems.get(curIdx);
        View fensaBexView = anchor.findViewById(R.id.media_item_fensaBex);
        if (fensaBexView == null || !canShowFensaBexIcon4Item(item, curIdx)) {
            return;
        }
        boolean isUpdated = fensaBexView.getTranslationX() != 0 && fensaBexView.getTranslationY() != 0;
        if (isUpdated) {
            fensaBexView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the cast controls according to the play state; does nothing when not casting.
     */
    void updateCastPlayState(boolean isPlaying) {
        if (mCastController != null) {
            mCastController.fadeControls(isPlaying);
        }
    }

    public void updatePlayerScreenInfo(Activity activity) {
        if (mPlayer != null) {
            mPlayer.updateScreenInfo(activity);
        }
    }

    /**
     * position is the playback time, passed to the controller as the current time just as
     * gotoVideoCast passes currentTime.
     */
    void updateVideoCastTime(int position, int duration) {
        if (mCastController != null) {
            mCastController.updateProgress(0, position, duration);
        }
    }

    /**
     * Order matters. Queued details inits and loads are cancelled and both caches cleared before
     * the list is swapped, so queued work for the old list is dropped. A player whose Uri is
     * missing from the new list is stopped through the activity before the pager is notified.
     */
    public void updateViewByDataChange(List<MediaItem> items) {
        Log.d(TAG, "updateViewByDataChange: ");
        if (null != mUiHandler) {
            mUiHandler.removeMessages(LOAD_DETAILS_VIEW);
        }
        if (mDetailsLoader != null) {
            mDetailsLoader.clearQueue();
        }
        mDetails.clear();
        mInfos.clear();
        isDataSetUpdateFinished = false;
        mMediaItems = items;
        if (mPlayer != null && !isPlayUriContainedList(mPlayer.getUri(), mMediaItems)) {
            mBaseActivity.stopVideo();
        }
        notifyDataSetChanged();
        isDataSetUpdateFinished = true;
    }

    /**
     * Reloads the item's image into the page at position with the shared builder and the item's
     * error drawable; the call is ignored when the page is not instantiated.
     */
    public void updateViewWithPosition(final int position, final MediaItem item) {
        View view = mContainsViews.get(position);
        if (view != null) {
            final ImageView imageView = view.findViewById(R.id.media_item_view_item);
            if (item.isMemVideo()) {
                mGlideRequestBuilder.frame(0);
            }
            MimeTransformer.applyMimeTransform(mBaseActivity, mGlideRequestBuilder
                    .error(item.isVideo() ? R.drawable.ic_media_item_audio_only :
                            R.drawable.ic_media_item_damage)
                    .load(item.getFilePath()), item.getMimeType()).into(imageView);
        }
    }

    /**
     * Single-entry store for one DRM item. The getters return content only for the id it was
     * created with, and null for any other id or before the fields are set.
     */
    private static class CdImageCache {

        final int itemId;
        Bitmap bitmap;
        Movie movie;

        CdImageCache(int itemId) {
            this.itemId = itemId;
        }

        Bitmap getBitmap(int itemId) {
            return itemId == this.itemId ? bitmap : null;
        }

        Movie getMovie(int itemId) {
            return itemId == this.itemId ? movie : null;
        }
    }

    /**
     * Bound to the main looper, whichever thread creates it. Each message checks that the activity
     * exists and is not finishing, because messages can arrive after it starts to finish.
     */
    private static class UiHandler extends Handler {

        private final MediaItemViewPagerAdapter adapter;

        UiHandler(MediaItemViewPagerAdapter adapter) {
            super(Looper.getMainLooper());
            this.adapter = adapter;
            Log.d(TAG, "create -> " + this + " for " + adapter + ", " + (adapter == null ? null : adapter.mBaseActivity));
        }

        @Override
        public void handleMessage(Message msg) {
            MediaItemViewPagerAdapter adapter = this.adapter;
            final boolean ready = adapter != null && adapter.mBaseActivity != null
                    && !adapter.mBaseActivity.isFinishing();
            switch (msg.what) {
                case START_SHARE_TRANSITION:
                    Log.w(TAG, this + " handleMessage: START_SHARE_TRANSITION timeout msg");
                    if (ready && adapter.mBaseActivity != null) {
                        adapter.mBaseActivity.startPostponedEnterTransition();
                    }
                    break;
                case LOAD_DETAILS_VIEW: {
                    // Details init needs an idle pager, a finished entry transition (or an
                    // external preview), cached details for the item's Uri (the external Uri when
                    // the activity has one), and a live page at that position. If any of these is
                    // missing the message is dropped, and the details callback queues a new one
                    // when data arrives.
                    int position = (int) msg.obj;
                    if (!ready || adapter.mViewPagerScrollState != ViewPager.SCROLL_STATE_IDLE) {
                        return;
                    }
                    MediaItemViewActivity activity = adapter.mBaseActivity;
                    if (activity instanceof ExternalPreviewActivity || activity.transitionFinished) {
                        Uri key = null;
                        if (activity.hasExternalUri()) {
                            key = adapter.mBaseActivity.externalUri;
                        } else {
                            if (position < adapter.mMediaItems.size()) {
                                key = ((MediaItem) adapter.mMediaItems.get(position)).getUri();
                            }
                        }
                        List<GridDetailItem> detailItems = (List<GridDetailItem>) adapter.mDetails.get(key);
                        if (detailItems != null) {
                            View view = (View) adapter.mContainsViews.get(position);
                            if (view == null) {
                                return;
                            }
                            if (view instanceof DetailsSwipeUpLayout) {
                                ((DetailsSwipeUpLayout) view).initContentView();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Starts local playback of the item at position, addressed by a MediaStore video content Uri
     * made of the base Uri, a separator and the item id. A locked DRM item needs the dialog's
     * positive button first; any other item starts at once. Positions past the end of the list are
     * ignored.
     */
    protected void gotoMovieActivity(final int position) {
        if (position >= mMediaItems.size()) {
            return;
        }
        final MediaItem item = mMediaItems.get(position);
        final Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI +
                File.separator + mMediaItems.get(position).getId());
        if (item.isDrm() && DrmImageLoader.isDrmLocked(item.getFilePath())) {
            DrmImageLoader.showDrmDialog(mBaseActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        gotoMovieActivity(position, uri);
                    }
                }
            }, null, item);
        } else {
            gotoMovieActivity(position, uri);
        }
    }

    /**
     * Hides the page's icon, disables its swipe-up and drag, lets the activity wire its video
     * controls, and then creates the player in the preview container. A file size above 0 and
     * below 20, in FileUtils' unit, marks a short video. Example: 15 is short, while 25 or a
     * failed size of 0 is not.
     */
    private void gotoMovieActivity(final int position, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mBaseActivity != null &&
                !(mBaseActivity instanceof ExternalPreviewActivity)) {
            mBaseActivity.onAfterInit();
        }
        mRootView = mContainsViews.get(position);
        hideFensaBexIcon(mRootView);
        if (mRootView instanceof IVSwipeUpLayout) {
            ((IVSwipeUpLayout) mRootView).setCanSwipedUp(false);
        }
        View layout = mRootView.findViewById(R.id.preview_content_view);
        if (layout instanceof MovieDragRelativeLayout) {
            ((MovieDragRelativeLayout) layout).setOpenDrag(false);
        }
        if (mBaseActivity != null) {
            mBaseActivity.initVideoAction(layout);
        }
        String mimeType = mMediaItems.get(position).getMimeType();
        MovieItem movieItem = new MovieItem(uri, mimeType, null);
        long fileSize = FileUtils.getFileSizeInM(mBaseActivity, uri);
        boolean isShortVideo = fileSize > 0 && fileSize < 20;
        mPlayer = new VideoPlayer(layout, mBaseActivity, movieItem, isShortVideo, false, true);
    }
}
