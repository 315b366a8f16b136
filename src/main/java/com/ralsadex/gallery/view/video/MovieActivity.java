/*
 * Runs full-screen video playback for one URI taken from the launching intent. onCreate rewrites
 * the URI into a MovieItem, builds a VideoPlayer over the root view, and registers receivers for
 * connectivity and headset or Bluetooth changes, plus an orientation listener; in camera-review
 * mode it also registers a screen-off receiver. Lifecycle callbacks forward to the player:
 * onResume resumes it and starts listening for media data changes, onPause suspends it and stops
 * listening, and onDestroy releases it and unregisters everything. Audio-focus loss, headset
 * unplug and network loss pause playback, and the player reports button clicks back through
 * onControlClick.
 */
package com.ralsadex.gallery.view.video;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ralsadex.gallery.app.GalleryApplication;
import com.ralsadex.gallery.app.NotchActivity;
import com.ralsadex.gallery.app.PermissionActivity;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.details.DetailsActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.AccessibilityUtils;
import com.ralsadex.gallery.utils.UriResolver;
import com.ralsadex.gallery.utils.MediaItemRegistry;
import com.ralsadex.image_loader.GlideApp;
import com.tclhz.gallery.R;

import app.mediastore.DataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import movie.MovieItem;
import movie.VideoPlayer;

import app.action.ActionIntents;

import documents.DocumentsHelper;

import movie.NetworkUtils;

import analytics.EventTracker;

/**
 * Serves as the player's ControlHost, so VideoPlayer can call back into this activity for control
 * clicks and for the bar and gradient visibility helpers.
 */
public class MovieActivity extends NotchActivity implements VideoPlayer.ControlHost {
    private static final String TAG = "MovieActivity";
    /**
     * Request code for both delete flows in deleteMovie; onActivityResult finishes the activity
     * when one of them returns RESULT_OK.
     */
    private static final int REQUEST_DETAIL = 160;
    private MenuItem detailsMenuItem;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Read once from the "is-camera-review" extra in onCreate. It gates the screen-off receiver,
     * the show-when-locked flag, suspending on pause and the secure flag passed to the details
     * screen.
     */
    private boolean isCameraReview;
    private Context activityContext;

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Wraps the base context so that AUDIO_SERVICE lookups return the application context's
        // AudioManager rather than one bound to this activity. Every other service name falls
        // through to the normal lookup.
        super.attachBaseContext(new ContextWrapper(baseContext) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    public ImageView getCoverView() {
        return coverView;
    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so the player's
     * reference to the listener does not keep a finished activity reachable. Once the activity has
     * been collected, every callback returns at once.
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Previous focus value, starting at -1, which matches no case. The first GAIN therefore
         * neither restores volume nor resumes playback.
         */
        private int lastFocusChange = -1;
        /**
         * True only when a transient or permanent loss actually paused a playing video. It stops a
         * later gain from starting a video the user had already paused.
         */
        private boolean resumeOnFocus = false;
        private WeakReference<MovieActivity> activityRef;

        AudioFocusListener(MovieActivity movieActivity) {
            activityRef = new WeakReference<MovieActivity>(movieActivity);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, " focusChange = " + focusChange);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            switch (focusChange) {
                // Ducking only lowers the volume and keeps playing; the next GAIN restores the
                // volume because lastFocusChange is then the duck value.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (activityRef.get().controller != null) {
                        activityRef.get().controller.player.lowerVolume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pauses only if playing, and remembers that it did, so focus gain can undo
                    // exactly this pause.
                    if (activityRef.get().controller != null
                            && activityRef.get().controller.isPlaying()) {
                        activityRef.get().controller.pauseForAudioFocusLoss();
                        resumeOnFocus = true;
                    } else {
                        resumeOnFocus = false;
                    }
                    break;
                // Example: playing, then LOSS_TRANSIENT pauses and sets resumeOnFocus; on GAIN,
                // lastFocusChange is LOSS_TRANSIENT, so isPauseEnable is true and playback
                // resumes. Had the video been paused before the loss, resumeOnFocus would be false
                // and it stays paused.
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    boolean isPauseEnable = false;
                    if (lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        if (activityRef.get().controller != null) {
                            activityRef.get().controller.player.restoreVolume();
                        }
                    } else {
                        if (lastFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                                || lastFocusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            isPauseEnable = true;
                        }
                        if ((activityRef.get().controller != null) && isPauseEnable && resumeOnFocus) {
                            activityRef.get().controller.resumeAfterAudioFocusGain();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Stored after handling, so the next callback compares against this one and not
            // against itself.
            lastFocusChange = focusChange;
        }
    }
    public boolean isInternetConnected() {
        return mIsInternetConnected;
    }

    /**
     * Pauses playback when a wired headset is unplugged or a Bluetooth A2DP connection drops.
     * Nothing resumes playback when the device is reconnected.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (controller == null || action == null) {
                return;
            }
            Log.d(TAG, "onReceive: action = " + action);
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // A missing "state" extra defaults to 0, so it is treated as unplugged, the
                    // same as any value other than 1.
                    int headSet = intent.getIntExtra("state", 0);
                    if (headSet != 1) {
                        if (controller.isPlaying()) {
                            controller.pause();
                        }
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    Log.d(TAG, "onReceive: State = " + state);
                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        // For remote URIs a Bluetooth disconnect does not pause; only local
                        // playback is paused.
                        if (!NetworkUtils.isRemoteUri(movieUri)
                            && controller.isPlaying()) {
                            controller.pause();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
    private HeadsetReceiver headsetReceiver = null;

    /**
     * Refreshes mIsInternetConnected on every connectivity broadcast, even for local videos. The
     * overlay and control changes below happen only when a remote URI is playing.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsInternetConnected = NetworkUtils.isNetworkConnected(context);
            Log.d(TAG, "onReceive: mIsInternetConnected = " + mIsInternetConnected);
            if ((controller == null) || (movieUri == null) || (NetworkUtils.isRemoteUri(movieUri) == false)) {
                Log.i(TAG, "onReceive() mUri:" + movieUri);
                return;
            }
            // When the network drops, the no-connection view covers the video with its bars hidden
            // and playback paused. When it returns, the view is hidden and the bars are shown, but
            // playback stays paused.
            if (!mIsInternetConnected) {
                noConnectionView.setVisibility(View.VISIBLE);
                hideControls();
                if (controller.player.isPlaying()) {
                    controller.pause();
                }
            } else {
                noConnectionView.setVisibility(View.GONE);
                showControls();
            }
        }
    }

    /**
     * Locks the requested orientation to the bucket last reported by the orientation listener: 270
     * maps to landscape and 90 to reverse landscape. A current value of 180 matches no case and
     * leaves the request unchanged. Copying currentOrientation into lastOrientation marks this
     * bucket as the one the screen is set to.
     */
    public void toggleScreenOrientation() {
        switch (currentOrientation) {
            case ORIENTATION_RIGHT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ORIENTATION_LEFT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        lastOrientation = currentOrientation;
        this.controller.controls.hideOverlay();
    }

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Degree buckets as reported by OrientationEventListener, used as values of currentOrientation
     * and lastOrientation. The upside-down bucket is stored as a bare 180.
     */
    private static final int ORIENTATION_PORTRAIT = 0;
    private static final int ORIENTATION_LEFT = 90;
    private static final int ORIENTATION_RIGHT = 270;

    private View noConnectionView;
    private ImageView noConnectionButton;
    /**
     * Zero means the intent carried no "media-item-id", and the trash lookups in playbackListener
     * and deleteMovie are then skipped.
     */
    private int mediaItemId = 0;
    /**
     * Bucket the device is in now, updated only by the orientation listener.
     */
    private int currentOrientation;
    /**
     * Bucket the screen was last set to, recorded when the listener starts and in
     * toggleScreenOrientation. The listener shows the overlay only while the current bucket
     * differs from it.
     */
    private int lastOrientation;
    private boolean mIsInternetConnected = true;
    private ActionBar actionBar = null;

    public boolean isRtlLayout = false;

    /**
     * From "can_parse_video_id" (default true). When false, the data-change check is skipped, the
     * player uses display mode 1 and the details menu item is hidden.
     */
    private boolean canParseVideoId;

    protected View topGradientView;
    private ImageView coverView;
    private View toolbarBackground;

    /**
     * Sets up a transparent, untitled action bar with a white back arrow and starts it hidden;
     * showControls and hideControls toggle it later. With no support action bar, nothing is set up
     * and those helpers skip it.
     */
    private void initActionBar() {
        actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        actionBar.setTitle(null);
        actionBar.setBackgroundDrawable(null);
        actionBar.hide();
    }

    /**
     * Uses literal action strings for wired headset plug and A2DP connection-state changes; the
     * receiver is kept so onDestroy can unregister it.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private OrientationEventListener orientationListener;

    /**
     * Creates and enables the listener only once; a non-null listener makes repeated calls no-ops
     * until stopOrientationListener clears it.
     */
    private void registerOrientationListener() {

        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    try {
                        // With system auto-rotate on, the activity returns orientation control to
                        // the system and shows no rotate overlay.
                        int autoRotate = Settings.System.getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                        if (1 == autoRotate) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            return;
                        }
                    } catch (Settings.SettingNotFoundException cause) {
                        Log.e(TAG, "onOrientationChanged: " + cause);
                    }
                    // In multi-window mode the rotate overlay is always hidden and the bucket
                    // state is left unchanged.
                    if (isInMultiWindowMode()) {
                        controller.controls.hideOverlay();
                        return;
                    }
                    // Readings outside the four windows (e.g. 30 or 130) change nothing, which
                    // keeps a device held near a boundary from flickering. Example: current and
                    // last both 0, reading 95: the overlay is hidden, current becomes 90, last
                    // differs, so the overlay is shown. A later reading of 5 sets current back to
                    // 0 without hiding it; the next reading in that bucket finds last equal to
                    // current and hides it.
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        return;
                    } else if (orientation > 340 || orientation < 20) {
                        if (lastOrientation == currentOrientation) controller.controls.hideOverlay();
                        if (currentOrientation != ORIENTATION_PORTRAIT) {
                            currentOrientation = ORIENTATION_PORTRAIT;
                            if (lastOrientation != currentOrientation)
                                controller.controls.showOverlay();
                        }
                    } else if (orientation > 70 && orientation < 110) {
                        if (lastOrientation == currentOrientation) controller.controls.hideOverlay();
                        if (ORIENTATION_LEFT != currentOrientation) {
                            currentOrientation = ORIENTATION_LEFT;
                            if (lastOrientation != currentOrientation)
                                controller.controls.showOverlay();
                        }
                    } else if (orientation > 160 && orientation < 200) {
                        // Upside-down always hides the overlay and never shows it, and
                        // toggleScreenOrientation has no mapping for 180.
                        controller.controls.hideOverlay();
                        if (180 != currentOrientation) {
                            currentOrientation = 180;
                        }
                    } else if (orientation > 250 && orientation < 290) {
                        if (lastOrientation == currentOrientation) controller.controls.hideOverlay();
                        if (ORIENTATION_RIGHT != currentOrientation) {
                            currentOrientation = ORIENTATION_RIGHT;
                            if (lastOrientation != currentOrientation)
                                controller.controls.showOverlay();
                        }
                    }
                }
            };
            // The baseline is taken right after enabling, so the first bucket change away from the
            // starting orientation offers the overlay.
            orientationListener.enable();
            lastOrientation = currentOrientation;
        }
    }

    private DataManager dataManager;
    /**
     * Runs when the media data set changes, to detect whether the local video was removed. If a
     * MediaStore query on movieUri returns no row, the activity looks for mediaItemId among trash
     * items. A match becomes currentItem, which deleteMovie then uses; with no match the activity
     * finishes. Remote URIs, non-parseable ids and a player that cannot play are skipped.
     */
    private DataManager.DataChangeListener playbackListener = new DataManager.DataChangeListener() {
        @Override
        public void onDataChanged() {
            if ((movieUri != null && NetworkUtils.isRemoteUri(movieUri)) || !canParseVideoId)
                return;
            if (controller != null && controller.canPlay()) {
                Cursor cursor = null;
                try {
                    // Only whether a row exists matters; the DATA column value itself is never
                    // read.
                    cursor = getContentResolver().query(movieUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        Log.w(TAG," file is exist");
                    } else {
                        boolean needFinish = true;
                        if (mediaItemId != 0) {
                            for (MediaItem item : dataManager.getTrashItems()) {
                                if (item.getId() == mediaItemId) {
                                    currentItem = item;
                                    needFinish = false;
                                    break;
                                }
                            }
                        }
                        if (needFinish) {
                            Log.w(TAG," finish MovieActivity");
                            finish();
                        }
                    }
                } catch (Throwable e) {
                    Log.w(TAG," file query Exception, mUri = " + movieUri);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    };

    /**
     * Closes camera-review playback when the screen turns off; in other modes the broadcast is
     * ignored even if received.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (isCameraReview) {
                    Log.d(TAG,"finish by screen off");
                    finish();
                }
            }
        }
    };

    /**
     * connectivityReceiver is set only by registerConnectivityReceiver, so the null check covers
     * the path where onCreate skipped registration.
     */
    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Clearing the field lets a later registerOrientationListener create a fresh listener. The
     * overlay is hidden and reset so no rotate prompt remains.
     */
    private void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
            controller.controls.hideOverlay();
            controller.controls.resetOverlay();
        }
    }

    /**
     * Registration and unregistration test the same flag, which is set in onCreate before this
     * call and not changed later, so they stay paired.
     */
    private void registerScreenOffReceiver() {
        if (isCameraReview) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, intentFilter);
        }
    }

    private void unregisterScreenOffReceiver() {
        if (isCameraReview) {
            unregisterReceiver(screenOffReceiver);
        }
    }

    private void initMovieInfo2(Intent intent) {
        if (movieUri == null) return;

        Uri original;
        String type;
        if (!DocumentsHelper.isDownloadsDocument(movieUri)) {
            original = movieUri;
        } else {
            original = DocumentsHelper.resolveDownloadsDocument(this, movieUri);
            Log.d(TAG, "isDownloadsDocument original=" + original);
        }
        type = intent.getType();
        String decodeUriStr;
        // Decoding turns an encoded colon into ':' so that the contains and indexOf checks below
        // can find it.
        decodeUriStr = Uri.decode(movieUri.toString());
        Log.d(TAG, "decodeUriStr=" + decodeUriStr);
        String videoId;
        Uri parse = Uri.parse(decodeUriStr);
        videoId = parse.getLastPathSegment();
        if (videoId != null) {
            if (type == null && videoId.contains(":")) {
                type = videoId.substring(0, videoId.indexOf(':')) + "/*";
            }
            if (videoId.contains(":")) {
                videoId = videoId.substring(videoId.indexOf(':') + 1);
                if (decodeUriStr.startsWith("content://com.android.providers.media")) {
                    original = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + videoId);
                    movieUri = original;
                } else if (decodeUriStr.startsWith("content://com.android.externalstorage.documents/document/")) {
                    // For external-storage documents, a resolved file path replaces movieUri; when
                    // no path comes back, movieUri keeps its prior value.
                    String path = UriResolver.toFilePath(decodeUriStr);
                    if (path != null) {
                        movieUri = Uri.parse(path);
                    }
                    if (movieUri != null) {
                        original = movieUri;
                        Log.d(TAG, "mUri  =" + movieUri + ",path = " + path);
                    } else {
                        movieUri = original;
                        Log.d(TAG, "original  =" + original + ",path = " + path);
                    }
                }
            }
        } else {
            Log.d(TAG, "initMovieInfo, videoId is null");
        }

        if (type == null && "rtsp".equalsIgnoreCase(original.getScheme())) {
            type = "video/*";
        }

        // The third argument is passed as null; movieInfo is what the player is built with and
        // what the details and delete actions read.
        movieInfo = new MovieItem(original, type, null);
        Log.d(TAG, "initMovieInfo(" + original + ") mMovieInfo=" + movieInfo);
    }

    /**
     * Hides the action bar and top gradient together; the ConnectivityReceiver calls it while the
     * no-connection view is up.
     */
    public void hideControls() {
        if (actionBar != null) {
            actionBar.hide();
        }
        if (topGradientView != null) {
            topGradientView.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of hideControls; each view is touched only if it exists.
     */
    public void showControls() {
        if (actionBar != null) {
            actionBar.show();
        }
        if (topGradientView != null) {
            topGradientView.setVisibility(View.VISIBLE);
        }
    }

    public void setSystemUiVisibility(View rootView) {
        // Immersive sticky full screen with hidden navigation
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Without all permissions, only super.onCreate runs and the saved state is handed to
        // PermissionActivity, so the player, receivers and listener are never set up.
        if (PermissionActivity.hasAllPermissions(this)) {
            // A fresh launch (null bundle) takes any pending bundle held by the application, so
            // state saved elsewhere can be restored here.
            final Bundle data = (bundle == null)
                    ? GalleryApplication.getInstance().takePendingBundle() : bundle;
            super.onCreate(data);


            // Window features must be requested before setContentView, and the overlay feature
            // lets the action bar float over the video.
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

            activityContext = this;
            isRtlLayout = AccessibilityUtils.isAccessibilityEnabled(this);
            initActionBar();

            applyNotchLayout();

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            setContentView(R.layout.movie_view);
            Intent intent = getIntent();
            topGradientView = findViewById(R.id.topGradientBg);
            coverView = findViewById(R.id.cover);
            View rootView = findViewById(R.id.movie_view_root);
            toolbarBackground = findViewById(R.id.toolbar_background);
            toolbarBackground.setVisibility(View.GONE);
            subtitleView = findViewById(R.id.SubtitleText);
            noConnectionView = findViewById(R.id.no_connection_rl);
            noConnectionView.setVisibility(View.GONE);
            noConnectionButton = findViewById(R.id.no_connection_btn);
            noConnectionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setSystemUiVisibility(rootView);
            dataManager = DataManager.getInstance();

            // Camera-review playback may show over the lock screen and ends when the screen turns
            // off.
            isCameraReview = intent.getBooleanExtra("is-camera-review", false);
            if (isCameraReview) {
                registerScreenOffReceiver();
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            // A brightness of 0.0, the default, is treated as "not given" and leaves the screen
            // brightness alone.
            if (0.0f != getIntent().getFloatExtra("camera_review_screen_brightness", 0.0f)) {
                float screenBrightness = getIntent().getFloatExtra("camera_review_screen_brightness", 0.0f);
                DisplayUtils.setScreenBrightness(this, screenBrightness);
            }
            // The cover image is loaded from the original data URI; a "mute-or-trim" extra then
            // replaces movieUri before it is parsed.
            movieUri = intent.getData();
            mediaItemId = intent.getIntExtra("media-item-id", 0);
            if (intent.getBooleanExtra("is_local_video", true)) {
                GlideApp.with(GalleryApplication.getInstance()).asDrawable().fitCenter().load(movieUri).into(coverView);
            }
            canParseVideoId = intent.getBooleanExtra("can_parse_video_id", true);

            final boolean isSmallVideo = intent.getBooleanExtra("is_small_video", false);
            // EXTRA_FINISH_ON_COMPLETION defaults to true and is passed to the player negated.
            final boolean canSkipBack = intent.getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            if ((intent.getExtras() != null) && !TextUtils.isEmpty(intent.getExtras().getString("mute-or-trim"))) {
                movieUri = Uri.parse(intent.getExtras().getString("mute-or-trim"));
            }
            initMovieInfo2(intent);
            // Built after initMovieInfo2 because it needs movieInfo; the receivers and listener
            // registered below depend on the controller.
            controller = new VideoPlayer(rootView, this, movieInfo, isSmallVideo, !canSkipBack, canParseVideoId);

            if (!canParseVideoId) {
                this.controller.setDisplayMode(1);
            }
            audioFocusListener = new AudioFocusListener(this);
            // The listener goes to the player, which handles the focus request itself.
            controller.player.setAudioFocusChangeListener(audioFocusListener);

            final Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A buttonBrightness of 0 turns off the hardware button backlight while the video
            // shows.
            layoutParams.buttonBrightness = 0;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(null);


            // The initial size is passed here, and onConfigurationChanged passes it again after
            // each rotation or resize.
            int displayWidth = com.ralsadex.gallery.utils.DisplayUtils.getDisplayWidth((Activity) activityContext);
            int displayHeight = com.ralsadex.gallery.utils.DisplayUtils.getDisplayHeight((Activity) activityContext);

            controller.updateScreenSize(displayWidth, displayHeight);

            // Registered last, because the orientation listener calls the controller without a
            // null check.
            registerConnectivityReceiver();
            registerHeadsetReceiver();
            registerOrientationListener();
        } else {
            super.onCreate(bundle);
            PermissionActivity.jumpToActivityWithState(this, bundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so that a rebuild does not inflate duplicate items. The
        // details item is kept for onPrepareOptionsMenu.
        menu.clear();
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.movie, menu);
        detailsMenuItem = menu.findItem(R.id.video_detail);
        return true;
    }

    /**
     * Trash item for mediaItemId, filled in by playbackListener or deleteMovie; null while no
     * trash entry is known.
     */
    private MediaItem currentItem;
    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);

        int displayWidth = com.ralsadex.gallery.utils.DisplayUtils.getDisplayWidth((Activity) activityContext);
        int displayHeight = com.ralsadex.gallery.utils.DisplayUtils.getDisplayHeight((Activity) activityContext);

        controller.updateScreenSize(displayWidth, displayHeight);
    }

    @Override
    protected void onDestroy() {
        if (this.controller != null) {
            controller.release();
        }
        unregisterScreenOffReceiver();
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        unregisterConnectivityReceiver();
        stopOrientationListener();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees each key first, and the platform default runs only if the player does
        // not consume it.
        return controller.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return controller.handleKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Log.d(TAG, "onMultiWindowModeChanged:" + isInMultiWindowMode);
        // Entering multi-window hides the rotate overlay, matching the listener, which offers none
        // in that mode.
        if (isInMultiWindowMode && this.controller != null) {
            this.controller.controls.hideOverlay();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.video_detail) {
            controller.suspendPlayback(true);
            Intent showDetail = new Intent();
            showDetail.setClass(this, DetailsActivity.class);
            showDetail.setDataAndType(movieUri, movieInfo.getMimeType());
            showDetail.putExtra("intent_extra_data_is_secure_camera", isCameraReview);
            startActivity(showDetail);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Camera review keeps its player state on pause, while other modes suspend. The data
        // listener is removed here and added back in onResume.
        if (!isCameraReview) {
            controller.suspendPlayback(true);
        }
        dataManager.removeDataChangeListener(playbackListener);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Relies on onCreateOptionsMenu having set detailsMenuItem before this runs.
        if (!canParseVideoId) {
            detailsMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onResume() {
        // The listener is attached before resuming, so a file deleted while paused is caught on
        // the next data change.
        dataManager.addDataChangeListener(playbackListener);
        controller.resume();

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Player state goes into the same bundle that onCreate reads back, directly or through the
        // application's pending bundle.
        controller.saveState(bundle);
    }

    @Override
    protected void onStop() {
        if (controller != null) {
            controller.onStopped();
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                if (isInMultiWindowMode()) {
                    controller.suspendPlayback(true);
                }
            }
        }
        super.onStop();
    }

    private Uri movieUri;
    private MovieItem movieInfo;
    private TextView subtitleView;
    private VideoPlayer controller;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both delete flows use REQUEST_DETAIL, so a successful delete closes the player.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onControlClick(int id) {
        if (id == R.id.video_delete) {
            deleteMovie();
            EventTracker.Companion.getInstance().logKeyValue("tctGallery_video_edit_operation","video_delete");
        } else if (id == R.id.video_layout) {
            if (controller != null) {
                controller.setLayoutMode(controller.getLayoutMode());
                EventTracker.Companion.getInstance().logKeyValue("tctGallery_video_edit_operation","video_layout");
            }
        } else if (id == R.id.video_play_pause) {
            controller.togglePlayPause();
        }
    }

    /**
     * Deletes only URIs whose last segment is all digits, e.g. ".../video/media/42" gives id 42; a
     * name like "clip.mp4" returns without doing anything. A trashed item goes through the
     * trash-delete flow, and anything else goes through the media-delete flow by numeric id.
     */
    private void deleteMovie() {
        if (movieInfo == null) return;
        String movieId = movieInfo.getUri().getLastPathSegment();
        if (!TextUtils.isDigitsOnly(movieId)) return;

        // Looks up the trash item only when playbackListener has not already found it.
        if (mediaItemId != 0 && currentItem == null) {
            for (MediaItem item : dataManager.getTrashItems()) {
                if (item.getId() == mediaItemId) {
                    currentItem = item;
                    break;
                }
            }
        }
        // With && binding tighter than ||, the flag is true when the known item is trashed, or
        // when the URI string contains the app's files-dir Trash path.
        boolean deleteFileFlag = currentItem != null && currentItem.isTrashed()
                            || movieInfo.getUri().toString().contains(getFilesDir().getAbsolutePath() + "/Trash/");
        if (deleteFileFlag) {
            HashSet<MediaItem> hashSet = new HashSet<>();
            if (currentItem == null) {
                // With no trash record known, a minimal video item is built from the URI path and
                // the intent's id, which defaults to -1 here.
                MediaItem item = new MediaItem();
                item.setFilePath(movieInfo.getUri().getPath());
                item.setId(getIntent().getIntExtra("media-item-id", -1));
                item.setMimeType("video/*");
                item.setIsVideo(true);
                hashSet.add(item);
            } else {
                hashSet.add(currentItem);
            }
            // The set is placed in MediaItemRegistry before the trash-delete activity starts.
            MediaItemRegistry.setItemSet(hashSet);
            ActionIntents.startDeleteTrash(this, REQUEST_DETAIL);
        } else  {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(Integer.valueOf(movieId));
            // Passes the camera-review flag through, and the call runs with REQUEST_DETAIL so a
            // confirmed delete finishes this activity.
            ActionIntents.startDeleteMediaItemNotDarkBg(this, ids, isCameraReview, false,
                    REQUEST_DETAIL);
        }
    }
}
