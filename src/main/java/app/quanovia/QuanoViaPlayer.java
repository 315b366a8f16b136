/*
 * Runs a playback loop on the thread that executes run(). The loop builds the selected template's
 * frames, then every 40 ms shows the step at position, reports progress and advances. Other
 * threads steer it through synchronized methods that change state, seekTo, rebuild or rendering,
 * and they wake the loop with notifyAll. The loop reads those fields under the same monitor. A
 * looping MediaPlayer plays the project's music alongside, seeked to position × 40 ms and started
 * or paused with the state. imageLock is shared with the image loader, so after each build the
 * loop can wait for the first pictures.
 */
package app.quanovia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.ralsadex.obtaNor.data.MusicItem;
import com.ralsadex.obtaNor.data.ObtaNorMediaItem;
import com.ralsadex.obtaNor.videoEncodePlay.MemoryAlbumSurfaceView;

import java.util.List;

import app.frame.Frame;
import app.memory.QuanoViaBuilder;
import app.obtanor.ObtaNorImageLoader;
import app.obtanor.ObtaNorProject;

/**
 * Plays a memory video: steps through the selected template's frames at 25 frames a second on the
 * thread that runs it, hands each step to the surface and plays the template's music beside it.
 */
public class QuanoViaPlayer implements Runnable, Controllable {
    public static final int STATE_PAUSED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    /** One step lasts 40 ms, the frame time the memory video writer uses. */
    private static final long FRAME_MS = 40;
    private static final String TAG = "QuanoViaPlayer";

    public interface PlaybackCallback {
        void onComplete();

        void onAudioFocusLost();

        void onProgress(float currentSeconds, float totalSeconds);
    }

    private final Context context;
    private final MemoryAlbumSurfaceView surfaceView;
    private final int width;
    private final int height;
    private final ObtaNorProject project;
    private final ObtaNorImageLoader imageLoader;
    private final PlaybackCallback callback;
    private final Object imageLock = new Object();
    private QuanoViaBuilder template;
    private MediaPlayer music;
    /**
     * The player starts as PLAYING, so run() plays as soon as it is started, with no call to
     * resume needed.
     */
    private int state = STATE_PLAYING;
    private int repeatMode;
    private int position;
    /**
     * A value of -1 means no seek is pending; run() applies any value of 0 or more once and then
     * resets it to -1.
     */
    private int seekTo = -1;
    /**
     * Starts as true so the first pass of run() builds the frames and starts the music.
     */
    private boolean rebuild = true;
    private boolean rendering = true;
    private ObtaNorMediaItem currentItem;

    /**
     * Only a full or transient loss of focus pauses playback and tells the callback. Other focus
     * changes, including a gain, do not resume playback.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            postPause();
            QuanoViaPlayer.this.callback.onAudioFocusLost();
        }
    };

    public QuanoViaPlayer(Context context, MemoryAlbumSurfaceView surfaceView, int width, int height,
                          ObtaNorProject project, ObtaNorImageLoader imageLoader, PlaybackCallback callback) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.width = width;
        this.height = height;
        this.project = project;
        this.imageLoader = imageLoader;
        this.callback = callback;
        // The loader and waitForImages use this one object as a monitor. waitForImages waits on it
        // for at most 3000 ms after a build.
        imageLoader.setLock(imageLock);
    }

    /** The number of steps of a template whose frames are built: the video length in frames. */
    public static int countFrames(QuanoViaBuilder template) {
        // Counts slots across all frames. For example, frames with 3 and 5 slots give 8 steps,
        // which is 320 ms at 40 ms a step. A null template or a template without built frames
        // counts as 0.
        int count = 0;
        if (template != null && template.getFrames() != null) {
            for (Frame frame : template.getFrames()) {
                count += frame.getSlots().size();
            }
        }
        return count;
    }

    public ObtaNorProject getProject() {
        return project;
    }

    public synchronized int getPlayState() {
        return state;
    }

    public synchronized ObtaNorMediaItem getCurrentItem() {
        return currentItem;
    }

    /** 1 starts again from the beginning at the end; otherwise playback pauses at the start. */
    public synchronized void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Seeks to a time in milliseconds. */
    public synchronized void requestSeek(long positionMs) {
        // Rounds down to a whole step: 1000 ms / 40 gives step 25, and a negative time gives 0.
        // run() clamps the step to the last one.
        seekTo = (int) Math.max(0, positionMs / FRAME_MS);
        notifyAll();
    }

    /** The project's media, titles or template changed: the frames are built again and play from the start. */
    public synchronized void prepareThemeChange() {
        rebuild = true;
        // seekTo is applied right after the rebuild in the same pass, so the rebuilt frames start
        // at step 0.
        seekTo = 0;
        // A stopped player stays stopped; the rebuild flag is still set.
        if (state != STATE_STOPPED) {
            state = STATE_PLAYING;
        }
        notifyAll();
    }

    public synchronized void postPause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
        // The music is paused here at once, while the frame loop only notices the PAUSED state on
        // its next pass.
        if (music != null && music.isPlaying()) {
            music.pause();
        }
    }

    public synchronized void resume() {
        if (state != STATE_STOPPED) {
            state = STATE_PLAYING;
            // The rendering flag is set again, so a resume also undoes pauseRendering and release.
            rendering = true;
        }
        // notifyAll wakes run() from its wait. The loop only waits while paused with no seek
        // pending, so a wake-up in any other state passes straight through.
        notifyAll();
    }

    /** Stops handing frames to the surface until playback resumes. */
    public synchronized void pauseRendering() {
        rendering = false;
    }

    /** Frees the template's text picture and the decoded pictures; they are made again on the next build. */
    public synchronized void releaseRenderer() {
        if (template != null) {
            template.recycleBackground();
        }
        imageLoader.releaseAll();
        // The freed pictures are bound again only after the loop's next pass rebuilds the frames.
        rebuild = true;
    }

    /** Ends the playback thread; with release the music goes too. */
    public synchronized void stopPlayback(boolean release) {
        state = STATE_STOPPED;
        if (release) {
            releaseMusic();
        }
        notifyAll();
    }

    @Override
    public synchronized void release() {
        // The surface dropped its textures: the current step is handed over again on resume.
        postPause();
        rendering = false;
    }

    @Override
    public void run() {
        int total = 0;
        int played = 0;
        while (true) {
            List<Frame> frames;
            boolean built = false;
            synchronized (this) {
                // A pending seek lets a paused loop through once. Because position only advances
                // while playing, the new step is shown and then the loop waits again.
                while (state == STATE_PAUSED && seekTo < 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends playback on the next check.
                        state = STATE_STOPPED;
                    }
                }
                if (state == STATE_STOPPED) {
                    break;
                }
                if (rebuild) {
                    rebuild = false;
                    template = project.getSelectedTemplate();
                    // With no template or no media the loop ends. The music is then released after
                    // the loop.
                    if (template == null || project.getMediaItems() == null || project.getMediaItems().isEmpty()) {
                        state = STATE_STOPPED;
                        break;
                    }
                    template.buildFrames(project.getMediaItems(), width, height, project);
                    total = countFrames(template);
                    startMusic(project.getMusic());
                    seekMusic();
                    built = true;
                }
                if (seekTo >= 0) {
                    // The seek is clamped to the last step. For example, with a total of 8, a seek
                    // to 25 lands on step 7.
                    position = Math.min(seekTo, Math.max(0, total - 1));
                    seekTo = -1;
                    seekMusic();
                }
                frames = template.getFrames();
                // The music is started, or restarted after a pause, only while the player is
                // playing.
                if (state == STATE_PLAYING && music != null && !music.isPlaying()) {
                    music.start();
                }
            }
            // A template whose frames hold no slots ends playback and releases the music.
            if (total == 0) {
                stopPlayback(true);
                break;
            }
            // Only right after a build, preloading starts from item 0. The loop then waits up to 3
            // s on imageLock before the first step is shown.
            if (built) {
                imageLoader.preloadRange(0, 2, project.getMediaItems());
                waitForImages(3000);
            }
            showStep(frames, position);
            // The shown step counts as elapsed. For example, step 0 of 250 reports 0.04 s of 10.0
            // s.
            callback.onProgress((position + 1) * FRAME_MS / 1000f, total * FRAME_MS / 1000f);
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                stopPlayback(true);
                break;
            }
            synchronized (this) {
                // Position advances only while playing with no seek pending, so a seek that
                // arrives during the sleep replaces the step instead of being followed by an extra
                // one.
                if (state == STATE_PLAYING && seekTo < 0) {
                    position++;
                }
                // At the end, position wraps to 0 and one round is counted. Unless repeatMode is
                // 1, the player pauses at the start and pauses the music too. onComplete runs
                // while this monitor is held.
                if (position >= total) {
                    position = 0;
                    played++;
                    seekMusic();
                    if (repeatMode != 1) {
                        state = STATE_PAUSED;
                        if (music != null && music.isPlaying()) {
                            music.pause();
                        }
                    }
                    callback.onComplete();
                }
            }
        }
        Log.d(TAG, "playback ended after " + played + " rounds");
        synchronized (this) {
            releaseMusic();
        }
    }

    /** Finds the frame and step at position, loads its pictures and hands the step to the surface. */
    private void showStep(List<Frame> frames, int step) {
        // Walks the frames in order and subtracts each frame's slot count until step falls inside
        // one. For example, with slot counts 3 and 5, step 4 is slot 1 of frame 1, and that frame
        // uses item 1.
        List<ObtaNorMediaItem> items = project.getMediaItems();
        for (int i = 0; i < frames.size() && i < items.size(); i++) {
            int slots = frames.get(i).getSlots().size();
            if (step < slots) {
                synchronized (this) {
                    currentItem = items.get(i);
                }
                if (step == 0) {
                    // As the video writer does: the pictures two items ahead are decoded now.
                    imageLoader.preloadAroundAndNotify(i, 2, items);
                }
                synchronized (this) {
                    // If a rebuild was requested meanwhile, the old template is neither updated
                    // nor shown; the next pass rebuilds it first.
                    if (rebuild) {
                        return;
                    }
                    template.updateFrame(step == 0, step, i);
                    template.bindBitmaps(imageLoader.getImageCache(), step, i);
                }
                // With rendering off, the template still advances and binds pictures; only the
                // hand-off to the surface is skipped.
                if (rendering) {
                    surfaceView.setDisplayContext(frames.get(i).getSlots().get(step));
                }
                return;
            }
            step -= slots;
        }
    }

    private void waitForImages(long ms) {
        synchronized (imageLock) {
            try {
                // Returns when imageLock is notified or after ms, whichever comes first. An
                // interrupt restores the thread's interrupt flag instead of being lost.
                imageLock.wait(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void startMusic(MusicItem item) {
        // Any previous player is freed, and its audio focus given up, before a new one is made, so
        // only one plays.
        releaseMusic();
        if (item == null || item.getPath() == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            // File type 1 opens the path from the app's assets through a file descriptor. Any
            // other type passes the path to MediaPlayer directly.
            if (item.getFileType() == 1) {
                try (AssetFileDescriptor fd = context.getAssets().openFd(item.getPath())) {
                    player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            } else {
                player.setDataSource(item.getPath());
            }
            // The track loops, so music continues through a video longer than the track. seekMusic
            // keeps it aligned with the frame time.
            player.setLooping(true);
            player.prepare();
        } catch (Exception e) {
            Log.w(TAG, "no music: " + item.getPath() + " " + e);
            player.release();
            return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested only for a prepared player; releaseMusic gives it up.
        audio.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        music = player;
    }

    private void seekMusic() {
        if (music != null) {
            // The seek uses frame time: for example, position 25 seeks to 1000 ms.
            music.seekTo((int) (position * FRAME_MS));
        }
    }

    private void releaseMusic() {
        if (music != null) {
            music.release();
            music = null;
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);
        }
    }
}
