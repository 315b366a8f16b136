package com.ralsadex.cast.dlna;

import android.net.Uri;
import android.os.SystemClock;

/**
 * Stand-in for a DLNA media renderer on the network (a TV or speaker that the gallery casts to):
 * these machines have none, so this one "plays" the item it is given by keeping its position on a
 * clock, and answers play, pause, resume, seek and stop as a renderer would.
 */
public class DlnaRenderer {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final String name;
    private Uri uri;
    private int duration;
    private int state = STATE_STOPPED;
    private long startedAt;
    private int pausedAt;

    public DlnaRenderer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public int getState() {
        return state;
    }

    public void play(Uri uri, int duration) {
        this.uri = uri;
        this.duration = Math.max(0, duration);
        state = STATE_PLAYING;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            pausedAt = getPosition();
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            startedAt = SystemClock.elapsedRealtime() - pausedAt;
            state = STATE_PLAYING;
        }
    }

    public void seekTo(int position) {
        int clamped = Math.max(0, Math.min(position, duration));
        pausedAt = clamped;
        startedAt = SystemClock.elapsedRealtime() - clamped;
    }

    public void stop() {
        state = STATE_STOPPED;
        pausedAt = 0;
    }

    /** Milliseconds played, up to the item's duration. */
    public int getPosition() {
        if (state == STATE_PAUSED) {
            return pausedAt;
        }
        if (state == STATE_STOPPED) {
            return 0;
        }
        return (int) Math.min(duration, SystemClock.elapsedRealtime() - startedAt);
    }
}
