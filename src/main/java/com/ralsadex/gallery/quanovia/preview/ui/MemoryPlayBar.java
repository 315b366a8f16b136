/*
 * Drives a playback bar made of a Lottie play/pause button and a TimeBar, and reports taps and
 * scrubbing to PlaybackListener instances. setTotalTime must come first, since setCurrent and
 * setProgress derive the displayed time from totalTime. While a scrub is in progress, the dragging
 * flag makes incoming playback positions update only the time text. Each pause or resume is also
 * announced to accessibility services with a localized string.
 */
package com.ralsadex.gallery.quanovia.preview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.gallery.data.quanovia.base.TimeBar;
import com.ralsadex.gallery.utils.FloatCompareUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class MemoryPlayBar extends FrameLayout {

    private TimeBar timeBar;
    private LottieAnimationView pauseButton;
    private boolean paused;
    /**
     * Records which half of the button animation last ran: 0.5 after the 0 to 0.5 segment (playing
     * look), 0 after the 0.5 to 1 segment (paused look).
     */
    private float animProgress = 0f;
    private long totalTime = 0;
    private boolean dragging = false;
    /**
     * Notified in the order added. There is no removal, and duplicates receive each callback once
     * per entry.
     */
    List<PlaybackListener> listeners = new ArrayList<>();

    public MemoryPlayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryPlayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(getContext(), R.layout.memory_play_bar, this);
        timeBar = root.findViewById(R.id.timeBar);
        pauseButton = root.findViewById(R.id.pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPause(!paused);
            }
        });
        setupTimeBar();
    }

    public interface PlaybackListener {
        void onScrubStart(long currentTime);
        void onScrubEnd(long currentTime);
        void onPause();
        void onStart();
    }

    /**
     * Shows the playing state on the pause button and forwards time bar scrubbing to the listeners.
     */
    private void setupTimeBar() {
        // Puts the button into its playing look at construction, so it agrees with paused starting
        // as false.
        if (FloatCompareUtils.doublesNotEqual(0.5, animProgress)) {
            pauseButton.setMinAndMaxProgress(0.0f, 0.5f);
            animProgress = 0.5f;
            pauseButton.playAnimation();
        }
        // Labels start at "0:00" because totalTime is still 0 until setTotalTime.
        timeBar.setTotalText(this.formatTime(totalTime));
        timeBar.updateProgress(0.0f, this.formatTime(0));
        timeBar.addListener(new TimeBar.ScrubListener() {
            @Override
            public void onScrubMove(float progress) {
                Log.d("MemoryPlayBar", "(onProgress)progress --> " + progress);
                // Reported time is the drag fraction of totalTime, for example 0.75 of 120000 is
                // 90000 ms. dragging stays true until the scrub ends.
                dragging = true;
                long time = (long) (progress * totalTime);
                for (PlaybackListener listener : listeners) {
                    listener.onScrubStart(time);
                }
            }

            @Override
            public void onScrubStateChanged(float progress) {
                Log.d("MemoryPlayBar", "(onProgress)progress --> " + progress);
                // Letting go of the bar restarts a paused playback first, then reports the final
                // position through onScrubEnd.
                if (paused) {
                    setPause(false);
                }
                dragging = false;
                long time = (long) (progress * totalTime);
                for (PlaybackListener listener : listeners) {
                    listener.onScrubEnd(time);
                }
            }
        });
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    protected String formatTime(long ms) {
        // Example: 3723000 ms is 3723 s, giving hour 1, minute 2, second 3 and "1:02:03". 754000
        // gives "12:34", and 65000 gives "1:05".
        int seconds = (int) ms / 1000;
        int sec = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 3600;
        String val;
        if (hour > 0) {
            val = String.format("%d:%02d:%02d", hour, minute, sec);
        } else if (minute > 9) {
            val = String.format("%02d:%02d", minute, sec);
        } else {
            val = String.format("%d:%02d", minute, sec);
        }
        return val;
    }

    public void setCurrent(long time) {
        // For example, 30000 of 120000 gives 0.25. During a drag, only the text is refreshed so
        // the bar does not jump away from the user's position.
        float timeProgress = 1f * time / totalTime;
        if (dragging) {
            timeBar.setCurrentText(this.formatTime(time));
        } else {
            timeBar.updateProgress(timeProgress, this.formatTime(time));
        }
    }

    public void setPause(boolean pause) {
        if (pause) {
            // Skips the animation if the paused look is already shown, yet listeners and the
            // accessibility announcement still fire each time.
            if (0.0f != animProgress) {
                pauseButton.setMinAndMaxProgress(0.5f, 1.0f);
                animProgress = 0.0f;
                pauseButton.playAnimation();
            }
            for (PlaybackListener listener : listeners) {
                listener.onPause();
            }
            // Spoken feedback for users who cannot see the button animation change.
            pauseButton.announceForAccessibility(getContext().getString(R.string.accessibility_pause_video));
        } else {
            if (FloatCompareUtils.doublesNotEqual(0.5, animProgress)) {
                pauseButton.setMinAndMaxProgress(0.0f, 0.5f);
                animProgress = 0.5f;
                pauseButton.playAnimation();
            }
            for (PlaybackListener listener : listeners) {
                listener.onStart();
            }
            pauseButton.announceForAccessibility(getContext().getString(R.string.accessibility_play_video));
        }
        // Set after notifying listeners, so the next tap toggles from this value.
        paused = pause;
    }

    public void setProgress(float progress) {
        // Values above 1 are clamped; 0.5 with totalTime 60000 shows "0:30".
        if (progress > 1f) {
            progress = 1f;
        }
        long time = (long) (progress * totalTime);
        timeBar.updateProgress(progress, this.formatTime(time));
    }

    public void setTotalTime(long time) {
        // Rejects zero because setCurrent divides by totalTime.
        if (time == 0) {
            throw new RuntimeException("total time can not be 0");
        }
        totalTime = time;
        timeBar.setTotalText(this.formatTime(time));
    }
}
