/*
 * Ties a platform MediaSession to a lifecycle owner so media-button presses reach the supplied
 * callback only while the owner is resumed. On resume a new session is built, given the callback,
 * set to handle media buttons, set to advertise play, pause and skip actions in a stopped state,
 * and activated. On pause the callback is detached and the session is deactivated, released and
 * dropped. The callback is held from construction and reused for each new session.
 */
package com.ralsalia.videocut.observer;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;


public final class MediaSessionObserver implements LifecycleObserver {
    private static final String TAG = "MediaSessionObserver";
    private Context context;
    private MediaSession mediaSession;
    public static final Companion Companion = new Companion();
    private MediaSession.Callback callback;

    public static final class Companion {
        private Companion() {
        }
    }

    public MediaSessionObserver(Context context, MediaSession.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void connectListener() {
        Context context = this.context;
        // A fresh session is built on every resume because the pause handler releases and clears
        // the previous one.
        MediaSession mediaSession = new MediaSession(context, "localPlayer");
        this.mediaSession = mediaSession;
        mediaSession.setCallback(this.callback);
        this.mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
        // -1 is the platform's unknown-position value and 0.0f is the playback speed, so the state
        // only advertises which transport actions the callback accepts.
        PlaybackState playbackState = new PlaybackState.Builder().setActions(PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT).setState(PlaybackState.STATE_STOPPED, -1L, 0.0f).build();
        this.mediaSession.setPlaybackState(playbackState);
        this.mediaSession.setActive(true);
        Log.d(TAG, "MediaSession connectListener");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void disconnectListener() {
        MediaSession mediaSession = this.mediaSession;
        if (mediaSession != null) {
            // The callback is cleared before deactivating and releasing so that no button event
            // reaches it during teardown.
            mediaSession.setCallback(null);
        }
        if (this.mediaSession != null) {
            this.mediaSession.setActive(false);
        }
        if (this.mediaSession != null) {
            this.mediaSession.release();
        }
        // Clearing the field makes a repeated pause without a resume skip every step above.
        this.mediaSession = null;
        Log.d(TAG, "disconnectListener");
    }
}
