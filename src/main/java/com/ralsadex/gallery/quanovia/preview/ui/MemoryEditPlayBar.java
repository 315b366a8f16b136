/*
 * Combines a Lottie play/pause button and a MemoryEditTimeBar into one playback control for the
 * memory editor. The owner calls setTotalTime before feeding positions through setCurrent or
 * setProgress, because both turn a fraction of totalTime into displayed text. Button taps and
 * scrubbing on the time bar become EditPlaybackListener callbacks. A dragging flag, shared by the
 * scrub callbacks and setCurrent, keeps playback updates from moving the bar while the user drags.
 */
package com.ralsadex.gallery.quanovia.preview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.gallery.data.quanovia.base.MemoryEditTimeBar;
import com.ralsadex.gallery.utils.FloatCompareUtils;
import com.tclhz.gallery.R;

import java.util.ArrayList;
import java.util.List;

public class MemoryEditPlayBar extends FrameLayout {

    private MemoryEditTimeBar timeBar;
    private LottieAnimationView pauseButton;
    private boolean paused;
    /**
     * Holds 0.5 after the first half of the button animation (playing look) has played, or 0 after
     * the second half (paused look), so a call with the state already shown does not replay it.
     */
    private float animProgress = 0f;
    private long totalTime = 0;
    private boolean dragging = false;
    /**
     * Listeners are notified in the order they were added. Nothing removes entries, and a listener
     * added twice is called twice.
     */
    List<EditPlaybackListener> listeners = new ArrayList<>();

    public MemoryEditPlayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryEditPlayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(getContext(), R.layout.memory_edit_play_bar, this);
        timeBar = root.findViewById(R.id.memory_edit_timeBar);
        pauseButton = root.findViewById(R.id.pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPause(!paused);
            }
        });
        setupTimeBar();
    }

    public interface EditPlaybackListener {
        void onScrubStart(long currentTime);
        void onScrubEnd(long currentTime);
        void onPause();
        void onStart();
    }

    /**
     * Shows the playing state on the pause button and forwards time bar scrubbing to the listeners.
     */
    private void setupTimeBar() {
        // Unless animProgress already compares equal to 0.5, plays the 0 to 0.5 segment so the
        // button starts in its playing look, matching paused being false.
        if (FloatCompareUtils.doublesNotEqual(0.5, animProgress)) {
            pauseButton.setMinAndMaxProgress(0.0f, 0.5f);
            animProgress = 0.5f;
            pauseButton.playAnimation();
        }
        // totalTime is still 0 here, so both labels read "0:00" until setTotalTime runs.
        timeBar.setTotalText(this.formatTime(totalTime));
        timeBar.updateProgress(0.0f, this.formatTime(0));
        timeBar.addListener(new MemoryEditTimeBar.ScrubListener() {

            @Override
            public void onScrubMove(float progress) {
                Log.d("MemoryPlayBar", "(onProgress)progress --> " + progress);
                // Marks a drag in progress so setCurrent stops repositioning the bar. For example,
                // progress 0.5 with totalTime 60000 reports 30000 ms.
                dragging = true;
                long time = (long) (progress * totalTime);
                for (EditPlaybackListener listener : listeners) {
                    listener.onScrubStart(time);
                }
            }

            @Override
            public void onScrubStateChanged(float progress) {
                Log.d("MemoryPlayBar", "(onProgress)progress --> " + progress);
                // Releasing the bar while paused resumes playback, so listeners get onStart before
                // onScrubEnd.
                if (paused) {
                    setPause(false);
                }
                dragging = false;
                long time = (long) (progress * totalTime);
                for (EditPlaybackListener listener : listeners) {
                    listener.onScrubEnd(time);
                }
            }
        });
    }

    public void addListener(EditPlaybackListener listener) {
        listeners.add(listener);
    }

    protected String formatTime(long ms) {
        // Splits the value into whole seconds, then minutes and hours: 3723000 gives "1:02:03",
        // 754000 gives "12:34", and 65000 gives "1:05", with minutes left unpadded below ten.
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
        // Fraction of the total duration, for example 15000 of 60000 gives 0.25. While dragging,
        // only the current-time text changes, so the thumb stays where the user holds it.
        float timeProgress = 1f * time / totalTime;
        if (dragging) {
            timeBar.setCurrentText(this.formatTime(time));
        } else {
            timeBar.updateProgress(timeProgress, this.formatTime(time));
        }
    }

    public void setPause(boolean pause) {
        if (pause) {
            // Plays the second half of the animation only if the paused look is not already shown,
            // but listeners are notified on every call.
            if (0.0f != animProgress) {
                pauseButton.setMinAndMaxProgress(0.5f, 1.0f);
                animProgress = 0.0f;
                pauseButton.playAnimation();
            }
            for (EditPlaybackListener listener : listeners) {
                listener.onPause();
            }
        } else {
            if (FloatCompareUtils.doublesNotEqual(0.5, animProgress)) {
                pauseButton.setMinAndMaxProgress(0.0f, 0.5f);
                animProgress = 0.5f;
                pauseButton.playAnimation();
            }
            for (EditPlaybackListener listener : listeners) {
                listener.onStart();
            }
        }
        // Updated last, so the click handler always toggles against the state set by the previous
        // call.
        paused = pause;
    }

    public void setProgress(float progress) {
        // Only values above 1 are clamped. For example, 0.25 with totalTime 80000 shows "0:20".
        if (progress > 1f) {
            progress = 1f;
        }
        long time = (long) (progress * totalTime);
        timeBar.updateProgress(progress, this.formatTime(time));
    }

    public void setTotalTime(long time) {
        // Zero is refused because setCurrent divides by totalTime.
        if (time == 0) {
            throw new RuntimeException("total time can not be 0");
        }
        totalTime = time;
        timeBar.setTotalText(this.formatTime(time));
    }
}
