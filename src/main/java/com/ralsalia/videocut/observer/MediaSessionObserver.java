package com.ralsalia.videocut.observer;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaSessionObserver implements LifecycleObserver {
    private static final String TAG = "MediaSessionObserver";
    private Context context;
    private MediaSession mediaSession;
    public static final Companion Companion = new Companion(null);
    private MediaSession.Callback callback;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each resume creates a new session, which the matching pause releases. Callback, flags and
     * playback state are all set before the session is made active.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void connectListener() {
        Context context = this.context;
        MediaSession mediaSession = new MediaSession(context, "localPlayer");
        this.mediaSession = mediaSession;
        mediaSession.setCallback(this.callback);
        this.mediaSession.setFlags(1);
        PlaybackState playbackState = new PlaybackState.Builder().setActions(54L).setState(1, -1L, 0.0f).build();
        this.mediaSession.setPlaybackState(playbackState);
        this.mediaSession.setActive(true);
        Log.d(TAG, "MediaSession connectListener");
    }

    /**
     * Clears the callback before deactivating and releasing so no further events reach it, then
     * drops the reference so a repeated pause does nothing and the next resume builds a fresh
     * session.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void disconnectListener() {
        MediaSession mediaSession = this.mediaSession;
        if (mediaSession != null) {
            mediaSession.setCallback(null);
        }
        MediaSession mediaSession2 = this.mediaSession;
        if (mediaSession2 != null) {
            mediaSession2.setActive(false);
        }
        MediaSession mediaSession3 = this.mediaSession;
        if (mediaSession3 != null) {
            mediaSession3.release();
        }
        this.mediaSession = null;
        Log.d(TAG, "disconnectListener");
    }
}
