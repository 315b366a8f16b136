package com.ralsadex.gallery.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

/**
 * The smart-shot pager's in-page player: a MovieVideoView that reports when its surface is ready,
 * loops small videos or when asked, and keeps a mute state across ducking and restoring.
 */
public class MovieVideoTextureView extends MovieVideoView implements SurfaceHolder.Callback {
    /** Told whether the drawing surface is ready for a player. */
    public interface SurfaceHolderListener {
        void onSurfaceChanged(boolean surfaceReady);
    }

    private SurfaceHolderListener surfaceListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private boolean surfaceReady;
    private boolean prepared;
    private boolean loop;
    private boolean smallVideo;
    private boolean muted;

    public MovieVideoTextureView(Context context) {
        this(context, null);
    }

    public MovieVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        getHolder().addCallback(this);
        super.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setLooping(loop || smallVideo);
            setVolume(muted ? 0f : 1f);
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
    }

    /** A listener set while the surface already exists is told at once. */
    public void setSurfaceHolderListener(SurfaceHolderListener listener) {
        surfaceListener = listener;
        if (listener != null && surfaceReady) {
            listener.onSurfaceChanged(true);
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setSmallVideo(boolean smallVideo) {
        this.smallVideo = smallVideo;
    }

    public void setPlayerLoop(boolean loop) {
        this.loop = loop;
    }

    /** Forgets the previous video's state before a new one is set. */
    public void initVideoView() {
        prepared = false;
    }

    /** Lays the player out over the given container size; the video keeps its aspect inside it. */
    public void setVideoContainerSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && width > 0 && height > 0) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Releases the player but keeps the video, so start() prepares it again. */
    public void suspendPlayback() {
        prepared = false;
        suspend();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        setVolume(muted ? 0f : 1f);
    }

    public boolean isMuted() {
        return muted;
    }

    public void duckVolume() {
        setVolume(muted ? 0f : 0.2f);
    }

    @Override
    public void lowerVolume() {
        duckVolume();
    }

    @Override
    public void restoreVolume() {
        setVolume(muted ? 0f : 1f);
    }

    @Override
    public void releasePlayer() {
        prepared = false;
        super.releasePlayer();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        prepared = false;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceChanged(false);
        }
    }
}
