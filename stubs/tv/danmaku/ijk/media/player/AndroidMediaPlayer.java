package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's wrapper of Android's MediaPlayer (ijkplayer-java is not served here): every
 * call goes to android.media.MediaPlayer and its events to the listeners.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();

    public AndroidMediaPlayer() {
        player.setOnPreparedListener(mp -> { if (onPreparedListener != null) onPreparedListener.onPrepared(this); });
        player.setOnCompletionListener(mp -> { if (onCompletionListener != null) onCompletionListener.onCompletion(this); });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(this, w, h, 1, 1);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(this, what, extra));
        player.setOnErrorListener((mp, what, extra) -> onErrorListener != null && onErrorListener.onError(this, what, extra));
    }

    @Override public void setDisplay(SurfaceHolder holder) { player.setDisplay(holder); }
    @Override public void setDataSource(Context context, Uri uri) throws IOException { player.setDataSource(context, uri); }
    @Override public void prepareAsync() { player.prepareAsync(); }
    @Override public void start() { player.start(); }
    @Override public void pause() { player.pause(); }
    /**
     * Seeks to the closest frame, not only a key frame, whereas ijkplayer's wrapper passes just
     * the milliseconds to MediaPlayer.seekTo, which Android treats as a seek to the previous sync
     * frame.
     */
    @Override public void seekTo(long msec) { player.seekTo(msec, MediaPlayer.SEEK_CLOSEST); }
    @Override public boolean isPlaying() { return player.isPlaying(); }
    @Override public long getCurrentPosition() { return player.getCurrentPosition(); }
    @Override public int getVideoWidth() { return player.getVideoWidth(); }
    @Override public int getVideoHeight() { return player.getVideoHeight(); }
    @Override public void setVolume(float left, float right) { player.setVolume(left, right); }
    @Override public void setAudioStreamType(int streamType) { player.setAudioStreamType(streamType); }
    @Override public void reset() { player.reset(); }
    @Override public void release() { player.release(); }
}
