/*
 * Declares the player calls and listener types used against ijkplayer; unlike ijkplayer, where the
 * listener interfaces belong to its IMediaPlayer interface and receive an IMediaPlayer, here they
 * are nested in this class and receive an AbstractMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's player base (ijkplayer-java is not served by the registry here): the calls the
 * cutter's player makes, and its listeners.
 */
public abstract class AbstractMediaPlayer {
    public interface OnPreparedListener { void onPrepared(AbstractMediaPlayer mp); }
    public interface OnCompletionListener { void onCompletion(AbstractMediaPlayer mp); }
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AbstractMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
    public interface OnInfoListener { boolean onInfo(AbstractMediaPlayer mp, int what, int extra); }
    public interface OnErrorListener { boolean onError(AbstractMediaPlayer mp, int what, int extra); }

    protected OnPreparedListener onPreparedListener;
    protected OnCompletionListener onCompletionListener;
    protected OnVideoSizeChangedListener onVideoSizeChangedListener;
    protected OnInfoListener onInfoListener;
    protected OnErrorListener onErrorListener;

    public void setOnPreparedListener(OnPreparedListener l) { onPreparedListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfoListener = l; }
    public void setOnErrorListener(OnErrorListener l) { onErrorListener = l; }

    public abstract void setDisplay(SurfaceHolder holder);
    public abstract void setDataSource(Context context, Uri uri) throws IOException;
    public abstract void prepareAsync();
    public abstract void start();
    public abstract void pause();
    public abstract void seekTo(long msec);
    public abstract boolean isPlaying();
    public abstract long getCurrentPosition();
    public abstract int getVideoWidth();
    public abstract int getVideoHeight();
    public abstract void setVolume(float left, float right);
    public abstract void setAudioStreamType(int streamType);
    public abstract void reset();
    public abstract void release();
}
