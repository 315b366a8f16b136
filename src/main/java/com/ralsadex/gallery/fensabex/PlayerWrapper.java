/*
 * Plays one video from a Uri in the texture view under the given root and keeps it in step with
 * the host's lifecycle, media buttons and audio focus. The constructor shows the cover, waits for
 * the surface, then configures the view with this object as error, prepared and info listener and
 * calls startPlayback, which creates an active MediaSession and starts the view. Lifecycle events
 * resume, pause, stop or destroy playback, and the paused flag stops a player that becomes
 * prepared during a pause from starting. Session buttons and AudioFocusListener both drive
 * playback through this same object, and destroy releases the session and player.
 */
package com.ralsadex.gallery.fensabex;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.view.video.MovieVideoTextureView;
import com.tclhz.gallery.R;

public final class PlayerWrapper implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        LifecycleEventObserver {

    public static final Companion Companion = new Companion();

    private final AppCompatActivity activity;

    private final boolean looping;

    /**
     * Set by setPaused; onPrepared reads and clears it, and resumePlayback will not start while it
     * is set.
     */
    private boolean paused;

    /**
     * Set by destroy; the surface callback checks it so no player is set up after teardown.
     */
    private boolean destroyed;

    private final Uri videoUri;


    /**
     * Null until createMediaSession and again after releaseMediaSession; the session callback
     * ignores buttons while it is null.
     */
    private MediaSession session;

    private final MediaSession.Callback sessionCallback;

    private final ImageView coverView;

    private final MovieVideoTextureView videoView;

    private final View rootView;


    private void showError() {
        Toast.makeText(this.activity, R.string.VideoView_error_text_unknown, Toast.LENGTH_LONG).show();
    }


    public final boolean isPlaying() {
        return this.videoView.isPlaying();
    }


    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // Rendering start only hides the cover. Code 805 also pauses and reports an error. The
        // event is always consumed.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                if (this.coverView != null) {
                    this.coverView.setVisibility(View.GONE);
                }
                break;
            }
            case 805: {
                if (this.coverView != null) {
                    this.coverView.setVisibility(View.GONE);
                }
                this.videoView.pause();
                this.showError();
            }
        }

        return true;
    }


    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // A null window token means the view is not attached to a window, so no toast is shown;
        // returning false reports the error as not handled here.
        if (this.videoView.getWindowToken() != null) {
            this.showError();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        // Looping is applied once the player exists, on every prepare.
        this.videoView.setPlayerLoop(this.looping);
        boolean noVideoSize;
        // Both dimensions zero, as for a stream with no video track, selects the branch below that
        // rewinds, hides the cover and paints the view black before starting.
        if (mp.getVideoWidth() == 0 && mp.getVideoHeight() == 0) {
            noVideoSize = true;
        } else {
            noVideoSize = false;
        }
        // Prepared while the activity was paused: the flag is consumed so a later prepare plays
        // normally, and the player is paused unless DisplayUtils reports a multi-window layout.
        if (this.paused) {
            this.paused = false;
            if (!DisplayUtils.isInMultiWindowLayout(this.activity)) {
                this.pause();
            }
        } else {
            if (noVideoSize) {
                this.videoView.seekTo(0);
                if (this.coverView != null) {
                    this.coverView.setVisibility(View.GONE);
                }
                this.videoView.setBackgroundColor(Color.BLACK);
            }

            this.videoView.start();
        }
    }

    public final void destroy(String from) {
        Log.w("PlayerWrapper", "onDestroy call from [" + from + "]");
        // Set first so a surface callback arriving afterwards skips setup.
        this.destroyed = true;
        this.releaseMediaSession();
        this.videoView.releasePlayer();
        this.videoView.setAudioFocusChangeListener(null);
        // Also reached from ON_DESTROY; removing the observer stops later lifecycle events from
        // reaching a released player.
        this.activity.getLifecycle().removeObserver(this);
    }

    /**
     * 停止播放，但并不清空已存在的播放容器。
     */
    public final void pause() {
        this.videoView.pause();
    }

    public final void suspendPlayback() {
        this.videoView.suspendPlayback();
    }

    public final void play() {
        this.videoView.start();
    }

    private void startPlayback() {
        this.createMediaSession();
        this.videoView.start();
    }

    private void createMediaSession() {
        Log.d("PlayerWrapper", "createMediaSession() mSession = " + this.session);
        if (this.session == null) {
            MediaSession mediaSession = new MediaSession(this.activity, PlayerWrapper.class.getSimpleName());
            mediaSession.setCallback(this.sessionCallback);
            mediaSession.setActive(true);
            this.session = mediaSession;
        }
    }

    private boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("PlayerWrapper", "->onKeyDown in keyCode = " + keyCode);
        int repeatCount = event.getRepeatCount();
        boolean repeating;
        // A repeat count above zero marks a held key; volume keys never take the repeat branch.
        // Held media keys are claimed without toggling again, so holding play/pause toggles only
        // once.
        if (repeatCount > 0 && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            repeating = true;
        } else {
            repeating = false;
        }

        boolean handled;
        if (repeating) {
            handled = this.isMediaKey(keyCode);
        } else {
            switch (keyCode) {
                // Previous and next are consumed but change nothing.
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    this.togglePlayback();
                    handled = true;
                    break;
                // Play and pause toggle like play/pause, so pressing play on a playing video
                // pauses it.
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    this.togglePlayback();
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }


    private boolean isMediaKey(int keyCode) {
        boolean isTransportKey;
        boolean result;
        // True for headset hook, previous, next, play/pause, play and pause; any other key, volume
        // keys included, gives false.
        if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS && keyCode != KeyEvent.KEYCODE_MEDIA_NEXT && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            isTransportKey = false;
        } else {
            isTransportKey = true;
        }

        if (isTransportKey) {
            result = true;
        } else if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private void togglePlayback() {
        if (this.videoView.isPlaying()) {
            this.pause();
        } else {
            // A press before the player is prepared is ignored.
            if (this.videoView.isPrepared()) {
                this.play();
            }
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        // pause runs even when the flag is being cleared, so setPaused(false) also pauses the
        // view.
        this.pause();
    }

    private void pauseForLifecycle() {
        this.setPaused(true);
    }

    private void resumePlayback() {
        // Starts only a prepared player with the flag clear; ON_PAUSE sets it, and onPrepared or
        // stopPlayback in multi-window mode clears it.
        if (!this.paused && this.videoView.isPrepared()) {
            View view = this.coverView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            this.videoView.start();
        }

    }

    private void stopPlayback() {
        if (this.isPlaying()) {
            this.pause();
        } else {
            // In multi-window mode a stop while not playing clears paused, so a later prepare or
            // resume can start playback.
            if (this.activity.isInMultiWindowMode()) {
                this.setPaused(false);
            }
        }
        View view = this.coverView;
        if (view != null) {
            // The cover is shown on every stop; resumePlayback or the rendering-start info hides
            // it again.
            view.setVisibility(View.VISIBLE);
        }
    }

    private void releaseMediaSession() {
        Log.d("PlayerWrapper", "releaseMediaSession() mSession = " + this.session);
        // Detach the callback before deactivating and releasing, so no button event reaches a
        // released session. Nulling it lets createMediaSession build a new one.
        if (this.session != null) {
            MediaSession mediaSession = this.session;
            if (mediaSession != null) {
                mediaSession.setCallback(null);
                mediaSession.setActive(false);
                mediaSession.release();
                this.session = null;
            }
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // ON_PAUSE always comes before ON_STOP, so paused is already set when stopPlayback runs.
        switch (event) {
            case ON_RESUME:
                this.resumePlayback();
                break;
            case ON_PAUSE:
                this.pauseForLifecycle();
                break;
            case ON_STOP:
                this.stopPlayback();
                break;
            case ON_DESTROY:
                this.destroy(this.activity + " destroyed");
                break;
            default:
                break;
        }
    }

    public PlayerWrapper(AppCompatActivity host, final View root, final Uri uri, boolean looping, boolean smallVideo) {
        super();
        this.activity = host;
        this.rootView = root;
        this.videoUri = uri;
        this.looping = looping;


        this.coverView = root.findViewById(R.id.videoCover);
        MovieVideoTextureView view = root.findViewById(R.id.videoView);
        this.videoView = view;
        if (this.coverView != null) {
            this.coverView.setVisibility(View.VISIBLE);
        }
        // Set up the player once the surface is available
        view.setSurfaceHolderListener(surfaceReady -> {
            // Cleared first so the setup below runs at most once, even if the surface is reported
            // again.
            view.setSurfaceHolderListener(null);
            // When the activity is finishing, destroy has run or the surface is not ready, the
            // listener is still removed and no player is set up.
            if (!activity.isFinishing() && !destroyed && surfaceReady) {
                view.setSmallVideo(smallVideo);
                view.initVideoView();
                // The container size is the root's width and height at the moment the surface is
                // ready.
                view.setVideoContainerSize(root.getWidth(), root.getHeight());
                view.setOnErrorListener(this);
                view.setOnPreparedListener(this);
                view.setOnInfoListener(this);
                view.setAudioFocusChangeListener(new PlayerWrapper.AudioFocusListener(activity, this));
                view.setVideoURI(uri);
                this.startPlayback();
            }
        });
        // Lifecycle events can arrive before the player is set up, which is why resumePlayback and
        // togglePlayback check isPrepared.
        host.getLifecycle().addObserver(this);
        this.sessionCallback = new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaIntent) {
                if (session == null) {
                    Log.d("PlayerWrapper", "SessionCallback mSession= " + session + ", mediaIntent= " + mediaIntent);
                    return false;
                }
                if (Intent.ACTION_MEDIA_BUTTON.equals(mediaIntent.getAction())) {
                    KeyEvent keyEvent = mediaIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // Only ACTION_DOWN events are passed on. All other events return false.
                    if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // onKeyDown's result is ignored, so every down event in a media button
                        // intent is reported as handled.
                        onKeyDown(keyEvent.getKeyCode(), keyEvent);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {


        /**
         * Whether a loss suspended a playing video, so a later gain resumes only what this
         * listener stopped.
         */
        private boolean resumeOnFocus;

        private final AppCompatActivity activity;

        private final PlayerWrapper playerWrapper;


        /**
         * Starts at -1, so a first gain takes the resume check and does nothing because
         * resumeOnFocus starts false.
         */
        private int lastFocusChange;


        @Override
        public void onAudioFocusChange(int focusChange) {

            Log.d("PlayerWrapper", " focusChange = " + focusChange + ", " + this.activity + " is finishing ? " + this.activity.isFinishing());

            // While finishing nothing changes, lastFocusChange included.
            if (activity.isFinishing()) {
                return;
            } else {

                // Example: a playing video gets -2, so it is suspended and resumeOnFocus becomes
                // true; a following 1 sees last -2 and calls play. A 1 or 2 after -3 only restores
                // the volume that -3 ducked.
                switch (focusChange) {
                    case -2:
                    case -1:
                        boolean shouldPause = false;
                        if (playerWrapper.isPlaying()) {
                            shouldPause = true;
                            playerWrapper.suspendPlayback();
                        }
                        this.resumeOnFocus = shouldPause;
                        break;
                    case 1:
                    case 2:
                        if (this.lastFocusChange == -3) {
                            playerWrapper.videoView.restoreVolume();
                            break;
                        }

                        if (this.lastFocusChange == -1 || this.lastFocusChange == -2) {
                            if (this.resumeOnFocus) {
                                playerWrapper.play();
                            }
                        }
                        break;
                    case -3:
                        playerWrapper.videoView.duckVolume();
                        break;
                    default:
                        break;
                }
                // Recorded for every code, unknown ones too, so the gain branch always compares
                // against the latest change.
                lastFocusChange = focusChange;
            }

        }



        public AudioFocusListener(AppCompatActivity activity, PlayerWrapper playerWrapper) {
            this.activity = activity;
            this.playerWrapper = playerWrapper;
            this.lastFocusChange = -1;
        }
    }

    public static final class Companion {
        private Companion() {

        }
    }
}
