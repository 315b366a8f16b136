package com.ralsadex.gallery.view.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The surface a video plays on in the viewer's pages and the player: a VideoView that also ducks
 * its volume and asks for audio focus with the listener its host gives.
 */
public class MovieVideoView extends VideoView {
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnPreparedListener preparedListener;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private AudioFocusRequest focusRequest;

    public MovieVideoView(Context context) {
        this(context, null);
    }

    public MovieVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public void start() {
        if (focusListener != null && focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                    .setOnAudioFocusChangeListener(focusListener).build();
            getContext().getSystemService(AudioManager.class).requestAudioFocus(focusRequest);
        }
        super.start();
    }

    /** Ducks to a fifth of the volume while another sound has the focus. */
    public void lowerVolume() {
        setVolume(0.2f);
    }

    public void restoreVolume() {
        setVolume(1f);
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // released player: nothing to set
            }
        }
    }

    /** Stops, gives the audio focus back and drops the player. */
    public void releasePlayer() {
        stopPlayback();
        if (focusRequest != null) {
            getContext().getSystemService(AudioManager.class).abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
        }
        mediaPlayer = null;
    }
}
