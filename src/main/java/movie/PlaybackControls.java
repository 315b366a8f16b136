package movie;

/**
 * Interface that exposes some playback controls.
 */
public interface PlaybackControls {
    /** Start/resume playback. */
    void play();

    /** Pause playback. */
    void pause();

    /** Stop playback. */
    void stop();

    /** Release any underlying resources */
    void release();

    /** Seek to the start of the video */
    void seekToStart();

    /** Mute or unmute the playing video */
    void setMuted(boolean isMuted);
}
