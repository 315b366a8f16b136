/*
 * Drives one MovieVideoView found under a root view, with an inner Overlay that shows the
 * play/pause button and the host's action bar while paused and hides them while playing. A suspend
 * stores a position and a was-playing flag, which play and resume use to pick up where playback
 * stopped. The prepared callback stores a task that setLooping runs again later. Layout mode and
 * screen size together decide the view's layout params, and hosts pass media keys in through
 * handleKeyDown and handleKeyUp.
 */
package movie;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsadex.gallery.view.video.MovieVideoView;
import com.tclhz.gallery.R;

/**
 * Plays one video on the MovieVideoView (video_preview) under a root view: the player screen's
 * controller and the viewer's in-page player. Play/pause, seeking, suspend and resume across the
 * host's lifecycle, the layout mode (fit or fill) and the overlay of controls.
 */
public class VideoPlayer implements PlaybackControls, PlayerSettings {
    /** Hosts that handle the overlay's buttons other than play/pause. */
    public interface ControlHost {
        void onControlClick(int id);
    }

    public final MovieVideoView player;
    public final Overlay controls;
    private final Activity activity;
    private final MovieItem item;
    private final boolean isSmallVideo;
    private final boolean finishOnCompletion;
    private final boolean canParseVideoId;
    private boolean prepared;
    private boolean released;
    private boolean suspended;
    /**
     * Whether playback should restart after a suspend. It is taken from the player's state at
     * suspend time, so a video paused before the suspend stays paused on resume.
     */
    private boolean resumePlaying = true;
    private boolean looping;
    /**
     * Set once the player is prepared. It reads looping when it runs, so a setLooping call made
     * before preparation still takes effect in the prepared callback.
     */
    private Runnable applyLooping;
    /**
     * In milliseconds. After a suspend, play seeks here; it holds 0 when suspendPlayback was told
     * not to keep the position.
     */
    private int savedPosition;
    private int layoutMode;
    private int displayMode;
    private int screenWidth;
    private int screenHeight;

    public VideoPlayer(View rootView, Activity activity, MovieItem item, boolean isSmallVideo,
                       boolean finishOnCompletion, boolean canParseVideoId) {
        this.activity = activity;
        this.item = item;
        this.isSmallVideo = isSmallVideo;
        this.finishOnCompletion = finishOnCompletion;
        this.canParseVideoId = canParseVideoId;
        this.player = rootView.findViewById(R.id.video_preview);
        this.controls = new Overlay(rootView);
        // The listeners are set before the URI so they are in place for the first prepared and
        // completion events. Small videos always loop, whatever setLooping says.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyLooping = () -> mp.setLooping(looping || isSmallVideo);
            applyLooping.run();
        });
        player.setOnCompletionListener(mp -> {
            // With finishOnCompletion the host activity closes when the video ends; otherwise the
            // overlay shows again with its play button.
            if (finishOnCompletion) {
                activity.finish();
            } else {
                controls.showOverlay();
            }
        });
        player.setVisibility(View.VISIBLE);
        player.setVideoURI(item.getUri());
        player.start();
    }

    public Uri getUri() {
        return item.getUri();
    }

    public boolean isPlaying() {
        // After release the player is not asked at all, so this answers false.
        return !released && player.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean canPlay() {
        return !released && item.getUri() != null;
    }

    @Override
    public void play() {
        if (!canPlay()) return;
        // Example: suspendPlayback(true) at 42000 ms, then play(), resumes the decoder, seeks to
        // 42000 and starts. With keepPosition false it starts from 0.
        if (suspended) {
            player.resume();
            player.seekTo(savedPosition);
            suspended = false;
        }
        player.start();
        controls.hideOverlay();
    }

    @Override
    public void pause() {
        player.pause();
        controls.showOverlay();
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void pauseForAudioFocusLoss() {
        pause();
    }

    public void resumeAfterAudioFocusGain() {
        play();
    }

    @Override
    public void stop() {
        player.stopPlayback();
        prepared = false;
    }

    @Override
    public void release() {
        if (released) return;
        player.releasePlayer();
        released = true;
        prepared = false;
    }

    @Override
    public void seekToStart() {
        player.seekTo(0);
    }

    @Override
    public void setMuted(boolean isMuted) {
        player.setVolume(isMuted ? 0f : 1f);
    }

    /** Keeps the position and frees the decoder; resume() picks up from there. */
    public void suspendPlayback(boolean keepPosition) {
        // A second suspend returns early, so it cannot overwrite the saved position and flag with
        // those of the already suspended player.
        if (released || suspended) return;
        resumePlaying = player.isPlaying();
        savedPosition = keepPosition ? player.getCurrentPosition() : 0;
        player.suspend();
        suspended = true;
    }

    public void resume() {
        // A video that was paused when suspended stays suspended here; a later play() still
        // resumes and seeks.
        if (suspended && resumePlaying) {
            play();
        }
    }

    public void onStopped() {
        // Records the position at the host's stop. play and saveState read savedPosition only
        // while suspended.
        savedPosition = player.getCurrentPosition();
    }

    public void saveState(Bundle bundle) {
        // While suspended, the player's position is not read; the one saved at suspend or stop is
        // written instead. The state goes under the keys video_position and video_playing.
        bundle.putInt("video_position", suspended ? savedPosition : player.getCurrentPosition());
        bundle.putBoolean("video_playing", isPlaying());
    }

    /**
     * Returns true for a handled key so the host can stop passing the event on; every other key
     * returns false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                pause();
                return true;
            default:
                return false;
        }
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Claims the up events of exactly the four keys handleKeyDown acts on, so the release of a
        // handled key is consumed as well.
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /** Given the current mode, switches to the other one: 0 fits the video, 1 fills the screen. */
    public void setLayoutMode(int currentMode) {
        // Example: setLayoutMode(0) sets 1 and, with a known 1080 by 2340 screen, sizes the view
        // 1080 by 2340. setLayoutMode(1) goes back to 0 and MATCH_PARENT.
        layoutMode = currentMode == 0 ? 1 : 0;
        applyLayout();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void updateScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        applyLayout();
    }

    public void updateScreenInfo(Activity activity) {
        updateScreenSize(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
    }

    private void applyLayout() {
        // Only a view whose params are FrameLayout params is resized; any other layout params are
        // left as they are.
        if (!(player.getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        // Fill needs a known screen size. Until updateScreenSize gives positive values, mode 1
        // still lays out as MATCH_PARENT.
        boolean fill = layoutMode == 1 && screenWidth > 0 && screenHeight > 0;
        params.width = fill ? screenWidth : FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = fill ? screenHeight : FrameLayout.LayoutParams.MATCH_PARENT;
        player.setLayoutParams(params);
    }

    @Override
    public void setIndex(int showIndex, Boolean needPlay) {
        // Only an explicit TRUE plays; null and false leave playback as it is.
        if (Boolean.TRUE.equals(needPlay)) play();
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        // Before preparation only the field is set, and the prepared callback applies it. After
        // release or during a suspend, the stored task is not run on the player.
        if (prepared && !suspended && !released && applyLooping != null) {
            applyLooping.run();
        }
    }

    @Override
    public void setPosition(float positionMs, Boolean isHalf) {
        // The float position is cut to whole milliseconds, so 1500.7 becomes 1500.
        player.seekTo((int) positionMs);
    }

    public void seekTo(int positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * The controls over the video: the play/pause button and the host's action bar. Other buttons
     * under the root (delete, layout) go to the host when it is a ControlHost.
     */
    public class Overlay {
        private final View playPause;

        Overlay(View rootView) {
            playPause = rootView.findViewById(R.id.video_play_pause);
            if (playPause != null) {
                playPause.setOnClickListener(v -> togglePlayPause());
            }
            // The delete and layout buttons get a click listener only when the host is a
            // ControlHost, which receives the clicked button's id.
            for (int id : new int[]{R.id.video_delete, R.id.video_layout}) {
                View button = rootView.findViewById(id);
                if (button != null && activity instanceof ControlHost) {
                    button.setOnClickListener(v -> ((ControlHost) activity).onControlClick(id));
                }
            }
        }

        public void showOverlay() {
            setShown(true);
        }

        public void hideOverlay() {
            setShown(false);
        }

        public void resetOverlay() {
            // Shows the controls when paused and hides them when playing.
            setShown(!isPlaying());
        }

        private void setShown(boolean shown) {
            if (playPause != null) {
                playPause.setVisibility(shown ? View.VISIBLE : View.GONE);
                // The button is set activated while the video plays, updated each time the overlay
                // is shown or hidden.
                playPause.setActivated(isPlaying());
            }
            if (activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    if (shown) bar.show(); else bar.hide();
                }
            }
        }
    }
}
