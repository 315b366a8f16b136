/*
 * Shows media passed in by an outside intent in a swipeable pager: a view request, a camera review
 * request, or a "last shot" shortcut. onCreate sends bare requests to the gallery and obtains
 * permissions, then initializeContent runs loadIntentMedia. loadIntentMedia resolves the intent's
 * uri into externalInfo, loads the album list from dataSource, and falls back to direct
 * LocalDataQuery lookups when the item is not listed. onPreviewReady reloads that list, then
 * either rebuilds the pager or re-seeks it through seekToNewItem, and may hand off to
 * FensaBexActivity. The hand-off happens only once, guarded by fensaBexLaunched, while a loading
 * dialog and black cover are shown. These steps share the inherited mediaItems, currentItem,
 * currentIndex and hasExternalUri state.
 */
package com.ralsadex.gallery.view.externalPreview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.mediastore.DataManager;
import app.media.files.FileUtils;
import app.media.files.MediaPathUtils;

import com.ralsadex.gallery.app.GalleryActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.pinchview.PinchImageView;
import com.ralsadex.gallery.fensabex.FensaBexActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.MimeTypeUtils;
import com.ralsadex.gallery.utils.PermissionUtils;
import com.ralsadex.gallery.utils.ToastUtils;
import com.ralsadex.gallery.utils.UriResolver;
import com.ralsadex.gallery.view.basePreview.MediaItemPresenter;
import com.ralsadex.gallery.view.basePreview.MediaItemViewActivity;
import com.tclhz.gallery.R;

import export.api.ExportOperations;

import localdata.LocalDataQuery;

import feature.FeatureFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExternalPreviewActivity extends MediaItemViewActivity {
    private static final String TAG_EXTERNAL_PREVIEW = "ExternalPreviewActivity";

    /**
     * Result of UriResolver for the intent's uri. loadIntentMedia reuses it and resolves again
     * only when the uri text differs, compared case-insensitively.
     */
    private UriResolver.ResolvedMedia externalInfo = null;
    /**
     * Set when the resolved id is not found in dataSource. seekToNewItem then looks the item up by
     * id instead of by pager index. It is cleared when consumed and on every pause.
     */
    private boolean initFailed = false;
    boolean shouldDisplay = true;
    /**
     * Latched once the GIF-as-video toast has been shown; initializeContent finishes the activity
     * when it is set.
     */
    private boolean unknownErrorShown = false;
    /**
     * Media id taken from the resolved uri; -1 until loadIntentMedia resolves one. onPreviewReady
     * tries the hand-off only when it is positive.
     */
    private int mediaItemId = -1;
    /**
     * Both flags come from the "shortcut" extra. They choose album ids -4 and -5 and make back
     * open the gallery moments page.
     */
    private boolean isLastShot;
    private boolean isLastShotGallery;
    /**
     * Created only in secure-camera mode and unregistered in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver;
    /**
     * The dialog and the black cover below are created together in showLoadingDialog and removed
     * together in dismissLoadingDialog.
     */
    private Dialog loadingDialog;
    private ImageView loadingCover;
    /**
     * Read once when the activity object is constructed.
     */
    private final boolean fensaBexSupported = ExportOperations.isFeatureEnabled();
    /**
     * One-shot latch: once set, no further hand-off is attempted for this activity.
     */
    private boolean fensaBexLaunched = false;
    /**
     * Elapsed-realtime stamp taken when the loading dialog appears; onPreviewReady measures from
     * it to keep the dialog visible for about two seconds.
     */
    private long loadStartTime;

    /**
     * Builds a bare MediaItem from the resolved uri. Only the id, path, mime type and DCF flag are
     * copied, the DCF flag becoming the DRM flag. Returns null when hasExternalUri is false or
     * nothing has been resolved.
     */
    MediaItem buildExternalMediaItem() {
        if (!hasExternalUri || this.externalInfo == null) {
            return null;
        }
        MediaItem item = new MediaItem();
        item.setId(this.externalInfo.getMediaId());
        item.setFilePath(this.externalInfo.getPath());
        item.setMimeType(this.externalInfo.getMimeType());
        item.setIsDrm(this.externalInfo.isDcf());
        return item;
    }

    /**
     * Looks up one item by id, choosing the branch by whether externalMimeType contains "image" or
     * "video". Returns null when the type is null, matches neither, or the query finds nothing.
     * loadIntentMedia uses it for the camera review album (-2).
     */
    private MediaItem queryCameraItem(int mediaId) {
        Log.d("ExternalPreviewActivity", "queryCameraFiles before: " + System.currentTimeMillis());
        MediaItem result = null;
        if (externalMimeType == null) {
            return null;
        }
        if (externalMimeType.contains("image")) {
            result = new LocalDataQuery.Builder()
                    .setFlags(1)
                    .build()
                    .queryById(mediaId, getContentResolver());
        } else if (externalMimeType.contains("video")) {
            result = new LocalDataQuery.Builder()
                    .setFlags(1)
                    .build()
                    .queryById(mediaId, getContentResolver());
        }
        return result;
    }


    /**
     * Same single-id lookup, with flags 1 for images and 2 for videos. loadIntentMedia uses it to
     * put an unlisted item at the front of the list, and as the item for the loading-dialog check.
     */
    private MediaItem queryLastItem(int mediaId) {
        Log.d("ExternalPreviewActivity", "queryLastFile before: " + System.currentTimeMillis());
        MediaItem result = null;
        if (externalMimeType == null) {
            return null;
        }
        if (externalMimeType.contains("image")) {
            result = new LocalDataQuery.Builder()
                    .setFlags(1)
                    .build()
                    .queryById(mediaId, getContentResolver());
        } else if (externalMimeType.contains("video")) {
            result = new LocalDataQuery.Builder()
                    .setFlags(2)
                    .build()
                    .queryById(mediaId, getContentResolver());
        }
        return result;
    }

    private void registerScreenOffReceiver() {
        // Registers at most once, and only while in secure-camera mode.
        if (isSecureCamera && screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // The flag is read again on delivery, so clearing isSecureCamera after
                        // registration stops the screen-off finish.
                        if (isSecureCamera) {
                            Log.d("ExternalPreviewActivity", "finish by screen off");
                            ExternalPreviewActivity.this.finish();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        }
    }

    private void requestStoragePermission() {
        String[] permissions = PermissionUtils.getPermissions();
        // Request code 106 is matched in onRequestPermissionsResult. This runtime request replaces
        // PermissionActivity in secure-camera mode.
        requestPermissions(permissions, 106);
    }

    private void parseUriArrayExtra() {
        List<Uri> uriList = getIntent().getParcelableArrayListExtra("uriarray");
        // A "uriarray" extra marks a secure-camera launch, and the window is allowed to show over
        // the lock screen. The extra is dropped again once permission is granted.
        if (uriList != null) {
            this.isSecureCamera = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    private void initializeContent() {
        // Views and adapter must exist before loadIntentMedia fills the pager. The GIF-as-video
        // latch it may set is checked right after, so the activity closes before the pager is
        // initialised or the receiver is registered.
        initViews();
        setupActionBar();
        initAdapter();
        loadIntentMedia(getIntent());
        if (unknownErrorShown) {
            this.finish();
            return;
        }
        initViewPager();
        refreshActionButtons();
        startSlideShowIfRequested();
        setInitPosition(30);
        registerScreenOffReceiver();
    }

    // Burst and smart shot groups are searched item by item.
    private boolean containsMediaId(int mediaId, List<MediaItem> items) {
        // A plain item matches on its own id. A group item matches when any member fetched from
        // DataManager has the id, so an id inside a burst still counts as listed. An empty list
        // gives false.
        for (int index = 0; index < items.size(); index++) {
            MediaItem item = items.get(index);
            if (!item.isFenreTec() && !item.isFensaBex()) {
                if (item.getId() == mediaId) {
                    return true;
                }
            } else {
                List<MediaItem> groupItems;
                if (item.isFenreTec()) {
                    groupItems = new ArrayList<>(DataManager.getInstance().getFenreTecItems(item.getFenreTecId()));
                } else {
                    groupItems = new ArrayList<>(DataManager.getInstance().getFensaBexItems(item.getFensaBexId()));
                }
                for (int groupIndex = 0; groupIndex < groupItems.size(); groupIndex++) {
                    if (groupItems.get(groupIndex).getId() == mediaId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The latch is set first, so later calls from loadIntentMedia, onPreviewReady or the delayed
     * message return at once. The loading dialog and video player are released before the new
     * screen starts, and the transition animation is turned off.
     */
    private void launchFensaBex(MediaItem mediaItem) {
        if (fensaBexLaunched) {
            return;
        }
        fensaBexLaunched = true;
        dismissLoadingDialog();
        releaseVideoPlayer();
        FensaBexActivity.launch(ExternalPreviewActivity.this, mediaItem);
        overridePendingTransition(0, 0);
    }

    /**
     * Body of the delayed hand-off message; the latch in launchFensaBex keeps a late message from
     * launching a second time.
     */
    private void launchFensaBexSafely(MediaItem mediaItem) {
        launchFensaBex(mediaItem);
    }

    /**
     * Does nothing when nothing is shown. Both fields are nulled, so a second call is a no-op. The
     * cover is removed from the same content frame it was added to.
     */
    private void dismissLoadingDialog() {
        Log.i(TAG_EXTERNAL_PREVIEW, "dismissLoadingDialog: " + loadingDialog);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loadingCover != null) {
            ViewGroup decorView = findViewById(android.R.id.content);
            decorView.removeView(loadingCover);
            loadingCover = null;
        }
    }


    private void showLoadingDialog() {
        // Any earlier dialog and cover are removed first, so at most one pair exists at a time.
        dismissLoadingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UpdateDataDialogStyle);
        builder.setView(R.layout.smart_shot_loading_dialog);
        // Not cancelable, so only dismissLoadingDialog, called from the hand-off or onDestroy,
        // removes it.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        // In secure-camera mode on releases before Android Q, the dialog uses the keyguard dialog
        // window type.
        if (isSecureCamera && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
        Window dialogWindow = loadingDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        loadingDialog.show();
        // A full-size black cover hides the preview until dismissLoadingDialog removes it.
        loadingCover = new ImageView(this);
        loadingCover.setImageDrawable(new ColorDrawable(Color.BLACK));
        ViewGroup decorView = findViewById(android.R.id.content);
        decorView.addView(loadingCover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG_EXTERNAL_PREVIEW, "showLoadingDialog: " + loadingDialog);
    }

    private void checkUnknownVideoError(String uri, String mediaType) {
        // Empty uri or type, or an earlier hit, returns without a toast.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(mediaType)) {
            return;
        }
        if (this.unknownErrorShown) {
            return;
        }

        // A declared "video/" type whose file is detected as GIF shows the unknown-error toast
        // once and sets the latch that initializeContent uses to finish.
        if (mediaType.startsWith("video/") && FileUtils.isGifFile(uri)) {
            this.unknownErrorShown = true;
            ToastUtils.showToastResource(getApplicationContext(), R.string.VideoView_error_text_unknown, Toast.LENGTH_SHORT);
        }
    }

    private void applyReviewBrightness() {
        // Applies only to the camera REVIEW action when the brightness extra is present. Only
        // values in (0, 1] are used: 0.6 is applied and stored in screenBrightness, while 0 or 1.5
        // is ignored.
        if (intent == null) {
            return;
        }
        boolean isPerformedByUser = "com.android.camera.action.REVIEW".equalsIgnoreCase(intent.getAction());
        Bundle extras = intent.getExtras();
        if (isPerformedByUser && (extras != null && extras.containsKey("camera_review_screen_brightness"))) {
            float newBrightness = intent.getFloatExtra("camera_review_screen_brightness", 0f);
            Log.d(TAG_EXTERNAL_PREVIEW, "setScreenBrightness:" + newBrightness);
            if (newBrightness > 0f && newBrightness <= 1f) {
                DisplayUtils.setScreenBrightness(this, newBrightness);
                screenBrightness = newBrightness;
            }
        }
    }

    @Override
    protected void loadOriginalImage() {
        try {
            Uri uri = null;
            int width = 0;
            int height = 0;
            String mimeType = null;

            if (hasExternalUri) {
                if (externalInfo.isDcf() || externalInfo.isGif()) {
                    return;
                } else if (externalInfo.isVideo()) {
                    return;
                }
                uri = externalInfo.getUri();
                mimeType = externalInfo.getMimeType();
            } else if (currentItem != null) {
                if (currentItem.isDrm() || currentItem.isFenreTec()) {
                    return;
                } else if (currentItem.isVideo()) {
                    return;
                } else if (currentItem.isGif()) {
                    return;
                }

                String path = currentItem.getFilePath();
                mimeType = currentItem.getMimeType();
                uri = Uri.fromFile(new File(path));
                height = currentItem.getHeight();
                width = currentItem.getWidth();
            }

            if (uri == null) {
                return;
            }
            // The product is computed in long to avoid int overflow. A 9000 x 8000 HEIC gives
            // 72,000,000, which is above 67108864, so it keeps its thumbnail.
            final long requiredMemory = (long) width * height;
            if (requiredMemory > 67108864L && "image/heic".equalsIgnoreCase(mimeType)) {
                return;
            }

            // Pages are tagged with their index, so the current page is found through
            // currentIndex. A missing page throws and ends in the catch below.
            View mediaItemContentView = viewPager.findViewWithTag(currentIndex);
            View mediaItemView = mediaItemContentView.findViewById(R.id.media_item_view_item);
            currentImageView = (PinchImageView) mediaItemView;
            // Only PNG, JPEG and HEIC load the original, and not when isUserMonkey is set; any
            // other type falls back to the thumbnail.
            if (!isUserMonkey &&
                    ("image/png".equalsIgnoreCase(mimeType) || "image/jpeg".equalsIgnoreCase(mimeType)
                            || "image/jpg".equalsIgnoreCase(mimeType) || "image/heic".equalsIgnoreCase(mimeType))) {
                currentImageView.showOriginalImage(uri, MimeTypeUtils.isPngMimeType(mimeType));
            } else {
                currentImageView.resetToThumbnail();
            }
        } catch (Exception e) {
            Log.d("ExternalPreviewActivity", "Fail to load original pic and error is " + e.toString());
        }
    }

    @Override
    public void onPreviewReady() {
        Log.d(TAG_EXTERNAL_PREVIEW, "updateView mShowSingleMediaItem="
                + hasExternalUri + " dataState: " + DataManager.getInstance().getDataState()
                + " isAlbumLoading? " + DataManager.getInstance().isAlbumTaskRunning());

        // This check runs before the adapter check, so the hand-off can fire even before a pager
        // exists. It needs a data state other than 3, no running album task and a positive id.
        if (!fensaBexLaunched && fensaBexSupported && isFensaBexEnabled()
                && DataManager.getInstance().getDataState() != 3
                && !DataManager.getInstance().isAlbumTaskRunning() && mediaItemId > 0) {
            MediaItem fensaBex = DataManager.getInstance().getMediaItemById(mediaItemId);
            if (fensaBex != null && fensaBex.isFensaBex()) {
                MediaItem query = resolveMediaItem(fensaBex);
                long elapsed = SystemClock.elapsedRealtime() - loadStartTime;
                // Keeps the loading dialog up for at least two seconds from loadStartTime. At 300
                // ms elapsed, the launch is posted 1700 ms later. Below 50 ms, or at 2000 ms or
                // more, it launches at once.
                if (elapsed < 2000 && elapsed >= 50) {
                    // The "goFensaBex" token matches message.obj, so a repeated call replaces the
                    // pending launch instead of queuing a second one.
                    uiHandler.removeCallbacksAndMessages("goFensaBex");
                    Message message = Message.obtain(uiHandler, () -> launchFensaBexSafely(query));
                    message.obj = "goFensaBex";
                    uiHandler.sendMessageDelayed(message, 2000 - elapsed);
                } else {
                    launchFensaBex(query);
                }
            }
        }
        if (pagerAdapter == null) {
            return;
        }
        // Skips the list refresh while loading is in progress.
        if (DataManager.getInstance().getDataState() == 3
                || DataManager.getInstance().isAlbumTaskRunning()) {
            return;
        }

        // Snapshot of the current list for the comparison below.
        List<MediaItem> oldItemList = null;
        if (mediaItems != null) {
            oldItemList = new ArrayList<>();
            oldItemList.addAll(mediaItems);
        }
        List<MediaItem> newItemList = dataSource.loadItems(currentAlbumId);
        // In the camera review album (-2), a non-empty reload means the item is now listed, so
        // single-external-uri mode ends.
        if (hasExternalUri && newItemList.size() > 0 && currentAlbumId == -2) {
            hasExternalUri = false;
        }
        // An unchanged list, or both lists empty while still external, keeps the list and only
        // re-reads the current item; deleteCancelled sends this case down the lighter path below.
        if (isSameMediaItemList(oldItemList, newItemList)
                || (isNullOrEmpty(oldItemList) && isNullOrEmpty(newItemList) && hasExternalUri)) {
            deleteCancelled = true;
            if (mediaItems != null && mediaItems.size() > 0) {
                currentItem = mediaItems.get(currentIndex);
            }
        } else {
            mediaItems = newItemList;
            deleteCancelled = false;
        }
        // Still external with an empty adapter or a negative album id: everything is rebuilt
        // through loadIntentMedia, and the method returns.
        if ((pagerAdapter.getCount() == 0 && hasExternalUri)
                || (hasExternalUri && currentAlbumId < 0)) {
            hasExternalUri = false;
            loadIntentMedia(this.intent);
            setInitPosition(0);
            refreshActionButtons();
            return;
        }

        // Lighter path: reload the original after 200 ms for a non-DRM, non-GIF item or an
        // external uri, then refresh the menu and buttons. An empty list outside external mode
        // closes the screen, going back for last-shot launches and finishing otherwise.
        if (deleteCancelled) {
            deleteCancelled = false;
            uiHandler.removeMessages(MSG_LOAD_ORIGINAL);
            if (currentItem != null && !currentItem.isDrm()
                    && !currentItem.isGif()) {
                uiHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGINAL, 200);
            } else if (hasExternalUri) {
                uiHandler.sendEmptyMessageDelayed(MSG_LOAD_ORIGINAL, 200);
            }

            invalidateOptionsMenu();
            refreshActionButtons();
            if (!hasExternalUri && mediaItems.size() == 0) {
                if (isLastShot) {
                    onBackPressed();
                } else if (isLastShotGallery) {
                    onBackPressed();
                } else {
                    finish();
                }
            }
            return;
        }
        // Changed list: the adapter gets the new items and the screen closes when it is empty.
        // Otherwise the index is clamped, so a size of 3 with index 5 becomes 2, then the pager
        // re-seeks and the current item, buttons and icon are refreshed.
        pagerAdapter.updateViewByDataChange(mediaItems);
        if (!hasExternalUri) {
            if (mediaItems.size() <= 0) {
                if (isLastShot) {
                    onBackPressed();
                } else if (isLastShotGallery) {
                    onBackPressed();
                } else {
                    finish();
                }
                return;
            }
            if (currentItem != null && !currentItem.isVideo()
                    && !currentItem.isDrm() && !currentItem.isGif()) {
                // For a plain image, any pending original load is cancelled here.
                uiHandler.removeMessages(MSG_LOAD_ORIGINAL);
            }
            if (currentIndex >= mediaItems.size()) {
                currentIndex = mediaItems.size() - 1;
            }
            seekToNewItem();
            updateNoResponseArea(isImmersive);
            currentItem = mediaItems.get(currentIndex);
            refreshActionButtons();
            scheduleUiRefresh();
            if (overlayView != null) {
                overlayView.updateFensaBexIcon(currentItem != null && currentItem.isFensaBex());
            }
        }
    }

    @Override
    public void finishAfterTransition() {
        finish();
    }

    @Override
    protected void initAdapter() {
        if (FeatureFlags.isEnabled()) {
            new MediaItemPresenter(ExternalPreviewActivity.this, ExternalPreviewActivity.this);
            int type = getIntent().getIntExtra("last_data_type", 32);
            dataSource.setDataType(type);
        } else {
            super.initAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                initializeContent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A last-shot launch with no player open starts the gallery on its moments page first. The
        // usual back steps still follow, and a running slide show is stopped instead of leaving.
        if ((isLastShot || isLastShotGallery) && (getPlayer() == null)) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("page_name", "moments");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // 如果处于幻灯片播放状态，则退出幻灯片
        if (null != slideShowFlipper) {
            stopSlideShow();
            return;
        } else if (null != pagerAdapter) {
            pagerAdapter.resetView(currentIndex);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The homepage button opens the gallery in a fresh task and closes this screen.
        if (v.getId() == R.id.media_item_view_goto_homepage) {
            Intent i = new Intent(this, GalleryActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG_EXTERNAL_PREVIEW, "ExternalPreviewActivity onCreate start");
        super.onCreate(savedInstanceState);
        setTitle(R.string.talkback_button_external_preview);
        Intent intent = getIntent();
        String shortcut = intent.getStringExtra("shortcut");
        // The shortcut extra is compared case-insensitively; at most one of the two flags can be
        // true.
        isLastShot = "last_shot".equalsIgnoreCase(shortcut);
        isLastShotGallery = "last_shot_gallery".equalsIgnoreCase(shortcut);
        // 如果没有uri数据需要跳转
        String data = intent.getData() == null ? null : intent.getData().toString();
        // Without a shortcut, a missing uri or the generic external-images uri is not something
        // this screen can show, so the gallery opens instead.
        if ((!isLastShotGallery && !isLastShot) && (data == null || UriResolver.externalImageUri.equalsIgnoreCase(data))) {
            goToGallery();
            finish();
            return;
        }
        // Runs before the content view is set, so the lock-screen window flag is already in place.
        parseUriArrayExtra();
        setContentView(R.layout.activity_media_item_view);
        if (PermissionActivity.hasAllPermissions(this)) {
            initializeContent();
        } else {
            // Outside secure-camera mode, PermissionActivity is used and isRecreated is set; in
            // secure-camera mode, a runtime request is made instead.
            if (!isSecureCamera) {
                isRecreated = true;
                Intent it = new Intent(this, PermissionActivity.class);
                it.putExtra(TAG_EXTERNAL_PREVIEW, true);
                startActivityForResult(it, 105);
            } else {
                requestStoragePermission();
            }
        }
        applyReviewBrightness();
        Log.d(TAG_EXTERNAL_PREVIEW, "ExternalPreviewActivity onCreate end");
    }

    private void goToGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        // NEW_TASK and CLEAR_TASK are added only when this activity was itself launched with
        // NEW_TASK.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only in secure-camera mode. The null token at the end removes every
        // pending message and callback, including a delayed hand-off.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        stopSlideShow();
        releaseVideoPlayer();
        if (dataSource != null) {
            dataSource.reload();
        }
        dismissLoadingDialog();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here makes seekToNewItem use the normal index path after the activity comes
        // back.
        initFailed = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A grant removes "uriarray" from the intent and leaves
        // secure-camera mode, so loadIntentMedia will not turn it back on. A denial or any other
        // request code finishes the activity.
        if (requestCode == 106
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            List<Uri> uriList = getIntent().getParcelableArrayListExtra("uriarray");
            if (uriList != null) {
                getIntent().removeExtra("uriarray");
                isSecureCamera = false;
            }
            initializeContent();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void seekToNewItem() {
        if (currentItem == null) {
            return;
        }
        if (mediaItems == null) {
            return;
        }
        // A file uri is turned into the content uri of the listed item whose path matches
        // case-insensitively. resultPath is used at most once and then cleared.
        if (resultUri != null && resultUri.toString().startsWith("file://")) {
            String path = resultUri.getPath();
            for (MediaItem mediaItem : mediaItems) {
                if (mediaItem.getFilePath().equalsIgnoreCase(path)) {
                    resultUri = mediaItem.getUri();
                    break;
                }
            }
        } else if (resultPath != null) {
            String path = resultPath;
            resultPath = null;
            for (MediaItem mediaItem : mediaItems) {
                if (mediaItem.getFilePath().equalsIgnoreCase(path)) {
                    resultUri = mediaItem.getUri();
                    break;
                }
            }
        }
        MediaItem curMediaItem;
        // After a failed init, the target comes from resultUri's last segment, or from the
        // resolved media id when there is no resultUri. A non-numeric segment throws and leaves no
        // target, so the pager is not moved.
        if (initFailed && this.externalInfo != null) {
            Log.d(TAG_EXTERNAL_PREVIEW, "seekToTheNewMediaItem: initFail");
            initFailed = false;
            if (resultUri != null) {
                try {
                    int id = Integer.parseInt(resultUri.getLastPathSegment());
                    // The last-shot uri set in loadIntentMedia ends in 2147483647, which is
                    // Integer.MAX_VALUE, so those launches open at page 0.
                    if (Integer.MAX_VALUE == id) {
                        currentIndex = 0;
                        viewPager.setCurrentItem(0, false);
                        resultUri = null;
                        return;
                    } else {
                        curMediaItem = dataSource.getItem(id);
                    }
                } catch (Exception e) {
                    Log.e(TAG_EXTERNAL_PREVIEW, "seekToTheNewMediaItem error:" + e);
                    curMediaItem = null;
                }
            } else {
                curMediaItem = dataSource.getItem(externalInfo.getMediaId());
            }
        } else {
            // Normal path: start from the item at currentIndex; a resultUri id found in dataSource
            // overrides it.
            MediaItem oldMediaItem = currentItem;
            curMediaItem = mediaItems.get(currentIndex);
            if (resultUri != null) {
                try {
                    int id = Integer.parseInt(resultUri.getLastPathSegment());
                    MediaItem tmpMediaItem = dataSource.getItem(id);
                    if (tmpMediaItem != null) {
                        curMediaItem = tmpMediaItem;
                    }
                } catch (Exception e) {
                }
            }
            // When the target differs from the old item, resultUri is read again, or
            // findNextMediaItem chooses a neighbour of the old item.
            if (oldMediaItem.getId() != curMediaItem.getId()) {
                if (resultUri != null) {
                    try {
                        int id = Integer.parseInt(resultUri.getLastPathSegment());
                        if (Integer.MAX_VALUE == id) {
                            currentIndex = 0;
                            viewPager.setCurrentItem(0, false);
                            resultUri = null;
                            return;
                        } else {
                            curMediaItem = dataSource.getItem(id);
                        }
                    } catch (Exception e) {
                        Log.e(TAG_EXTERNAL_PREVIEW, "seekToTheNewMediaItem error:" + e);
                    }
                } else {
                    curMediaItem = findNextMediaItem(oldMediaItem, curMediaItem, oldMediaItem.getId());
                }
            }
        }
        if (curMediaItem != null) {
            int position;
            // Group items are located by their group ids; other items by indexOf, which relies on
            // MediaItem equality.
            if (curMediaItem.isFenreTec() || curMediaItem.isFensaBex()) {
                position = indexOfBurstOrSmart(curMediaItem.getFenreTecId(), curMediaItem.getFensaBexId(), mediaItems);
                Log.d(TAG_EXTERNAL_PREVIEW, "seekToTheNewMediaItem: new select is fenreTec");
            } else {
                position = mediaItems.indexOf(curMediaItem);
            }

            Log.d(TAG_EXTERNAL_PREVIEW, "seekToTheNewMediaItem oldMediaItem Id : "
                    + currentItem.getId() + " newMediaItem Id : " + curMediaItem.getId() + " newPosition: " + position);

            // A negative position keeps the current index, but the pager is still set and
            // resultUri is cleared.
            if (0 <= position) {
                currentIndex = position;
            }
            viewPager.setCurrentItem(currentIndex, false);
            resultUri = null;
        }
    }

    /**
     * Fills the pager from the intent. It resolves the uri, picks the album, loads the list,
     * inserts the item found by a direct query when it is missing, and sets the start page. It may
     * also start the hand-off or the loading dialog. A null argument falls back to getIntent().
     */
    protected void loadIntentMedia(final Intent intent) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.forceInitDataWithState(1);

        if (intent == null) {
            this.intent = getIntent();
        } else {
            this.intent = intent;
        }

        if (this.intent == null) {
            return;
        }
        // With both flags on, bit 0x20 is ORed into "last_data_type": 5 becomes 37, and 32 stays
        // 32.
        if (FeatureFlags.isEnabled() && isFensaBexEnabled()) {
            if (this.intent != null) {
                int lastType = this.intent.getIntExtra("last_data_type", 0);
                this.intent.putExtra("last_data_type", lastType | 0x20);
            }
        }
        String action = this.intent.getAction();
        this.externalUri = this.intent.getData();
        if (externalUri != null) {
            Log.d(TAG_EXTERNAL_PREVIEW, "mInitMediaItemUri -->" + externalUri.toString());
        }
        // Last-shot shortcuts replace the uri with a fixed video uri; seekToNewItem recognises its
        // last segment.
        if (isLastShot || isLastShotGallery) {
            this.externalUri = Uri.parse("content://media/external/video/media/2147483647");
        }
        // Starts as true, so the first onPreviewReady call after a load takes the lighter path
        // when the list is unchanged.
        deleteCancelled = true;

        MediaItem internelMediaItem = null;
        MediaItem lastItem = null;
        boolean fensaBexEnabled = fensaBexSupported && isFensaBexEnabled();
        boolean needFetchTarget = false;
        try {
            // Any exception in this block, such as a null action or a null item reached through
            // getBuckedId, skips to the catch path below.
            if (externalInfo == null || !externalInfo.getUri().toString().equalsIgnoreCase(externalUri.toString())) {
                externalInfo = UriResolver.resolveUri(this, externalUri, this.intent.getType());
            }
            mediaItemId = externalInfo.getMediaId();
            externalMimeType = externalInfo.getMimeType();
            internelMediaItem = dataSource.getItem(mediaItemId);
            internelMediaItem = resolveMediaItem(internelMediaItem);
            initFailed = false;
            if (internelMediaItem != null) {
                Log.d(TAG_EXTERNAL_PREVIEW, "initData: found -> " + internelMediaItem);
            } else {
                Log.d(TAG_EXTERNAL_PREVIEW, "Init mediaItem is null , DataManager state: " + dataManager.getDataState());
                initFailed = true;
                // 检测unknown错误类型
                checkUnknownVideoError(externalInfo.getPath(), this.intent.getType());
            }
            // Album ids: camera REVIEW gets -2, last shot -4, last-shot gallery -5, and any other
            // action gets the item's bucket. REVIEW with "uriarray" adds those uris to the data
            // source.
            if (action.equalsIgnoreCase("com.android.camera.action.REVIEW")) {
                currentAlbumId = -2L;
                List<Uri> uriList = this.intent.getParcelableArrayListExtra("uriarray");
                if (uriList != null) {
                    this.isSecureCamera = true;
                    dataSource.addUris(uriList);
                }
                if (homepageButton != null) {
                    homepageButton.setVisibility(View.VISIBLE);
                }
            } else if (isLastShot) {
                currentAlbumId = -4L;
            } else if (isLastShotGallery) {
                currentAlbumId = -5L;
            } else {
                currentAlbumId = internelMediaItem.getBuckedId();
            }
            if (intent != null) {
                if (action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
                    // A VIEW intent with SELECTION_TAG 2 switches the album to the private
                    // directory's hash.
                    int showLocation = intent.getIntExtra("SELECTION_TAG", -1);
                    if (showLocation == 2) {
                        Log.d(TAG_EXTERNAL_PREVIEW, "view from private");
                        currentAlbumId = MediaPathUtils.getPrivateDirHash();
                    }
                }
            }
        } catch (Exception ex) {
            Log.w(TAG_EXTERNAL_PREVIEW, "initData: ex mediaItemId="
                    + mediaItemId + ", mAlbumId=" + currentAlbumId);

            // When the item cannot be listed, video may be handed to a player; otherwise the
            // screen stays in external-uri mode, using album -3 when an id is known.
            boolean needJumpToPlayer = playVideoIfNeeded(externalInfo);
            if (needJumpToPlayer) {
                return;
            }

            hasExternalUri = true;
            if (mediaItemId >= 0) {
                currentAlbumId = -3;
            }
        }

        mediaItems = dataSource.loadItems(currentAlbumId);
        if (mediaItems != null && (initFailed || !containsMediaId(mediaItemId, mediaItems)) && currentAlbumId != -3 && externalMimeType != null && mediaItemId != -1 && (externalUri != null && Uri.decode(externalUri.toString()).startsWith("content://media/"))) {
            Log.d(TAG_EXTERNAL_PREVIEW, "Init mediaItem is null,queryLastFile before");
            needFetchTarget = true;
            // The camera review album is replaced by the single found item. Elsewhere, the found
            // item is put at the front only when its id matches.
            if (currentAlbumId == -2) {
                lastItem = queryCameraItem(mediaItemId);
                if (lastItem != null) {
                    mediaItems.clear();
                    mediaItems.add(lastItem);
                    initFailed = false;
                    Log.d(TAG_EXTERNAL_PREVIEW, "Init mediaItem is null,queryCameraList after -> " + lastItem);
                }
            } else {
                MediaItem lastFile = queryLastItem(mediaItemId);
                if (lastFile != null && lastFile.getId() == mediaItemId) {
                    mediaItems.add(0, lastFile);
                    initFailed = false;
                    Log.d(TAG_EXTERNAL_PREVIEW, "Init mediaItem is null,queryLastFile after");
                    internelMediaItem = lastFile;
                    lastItem = lastFile;
                }
            }

        }
        if (mediaItems != null) {
            Log.d(TAG_EXTERNAL_PREVIEW, "media item list size=" + mediaItems.size()
                    + ", mAlbumId=" + currentAlbumId);
        }

        // A resolved item of the FensaBex type is handed off immediately.
        if (!fensaBexLaunched && fensaBexEnabled && internelMediaItem != null && internelMediaItem.isFensaBex()) {
            launchFensaBex(internelMediaItem);
        }
        // When no direct query ran and the list is empty, the last item is queried just for the
        // loading-dialog check below.
        if (!fensaBexLaunched && fensaBexEnabled && !needFetchTarget && (mediaItems == null || mediaItems.isEmpty())) {
            lastItem = queryLastItem(mediaItemId);
        }
        // The dialog shows only when ExportOperations supports the item's title, and loadStartTime
        // is recorded for the two-second rule in onPreviewReady.
        if (!fensaBexLaunched && fensaBexEnabled && lastItem != null && ExportOperations.INSTANCE.isSupported(lastItem.getTitle())) {
            showLoadingDialog();
            loadStartTime = SystemClock.elapsedRealtime();
        }
        // An empty camera review list outside secure-camera mode stays in external-uri mode.
        if ((mediaItems == null || mediaItems.size() == 0)
                && currentAlbumId == -2 && !isSecureCamera) {
            this.hasExternalUri = true;
        }
        // The start index is found by group ids for group items and by media id otherwise.
        if (mediaItems != null && mediaItemId != -1 && mediaItems.size() > 0) {
            if (internelMediaItem != null && (internelMediaItem.isFenreTec() || internelMediaItem.isFensaBex())) {
                initialIndex = indexOfBurstOrSmart(internelMediaItem.getFenreTecId(), internelMediaItem.getFensaBexId(), mediaItems);
            } else {
                initialIndex = indexOfMediaId(mediaItemId, mediaItems);
            }
        }
        pagerAdapter = new ExternalPreviewPagerAdapter(this,
                mediaItems, currentAlbumId);
        viewPager.setAdapter(pagerAdapter);
        // Start page, current item and mime type are taken from the list. Leaving the pager
        // untouched when the id is -1 or the list is empty keeps initialIndex from being used.
        if (mediaItemId != -1 && mediaItems.size() > 0) {
            viewPager.setCurrentItem(initialIndex, false);
            currentItem = mediaItems.get(initialIndex);
            this.currentIndex = initialIndex;
            externalMimeType = currentItem.getMimeType();
            onCurrentItemChanged();
        }

        Log.d(TAG_EXTERNAL_PREVIEW, "mInitMediaItemMimeType=" + externalMimeType);
        if (externalMimeType == null) {
            externalMimeType = "*/*";
        }

        onIntentMediaLoaded();
    }


    public boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public boolean isLastShot() {
        return isLastShot;
    }

    public boolean isLastShotGallery() {
        return isLastShotGallery;
    }

    void postDelayedSafely(Runnable r, long delay) {
        // A negative delay is clamped to 0, so -50 posts at once. Nothing is posted when uiHandler
        // is null.
        if (null != uiHandler) {
            uiHandler.postDelayed(r, (delay < 0) ? 0 : delay);
        }
    }

    @Override
    protected void finishIfTransitionCancelled() {
        Log.d(TAG_EXTERNAL_PREVIEW, "checkIfNeedFinishOnStop: do nothing cause there has no transition ani");
    }

}
