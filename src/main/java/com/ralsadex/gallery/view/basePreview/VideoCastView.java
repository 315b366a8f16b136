/*
 * Overlay for controlling a video being cast. It builds a background, a time bar, a centred
 * indicator and a bottom control panel in code, stacks them above the navigation bar and bottom
 * bar, and sends play/pause taps to CastManager according to its device state. Progress pushed
 * through updateProgress is drawn unless the user is scrubbing. A mostly horizontal drag that
 * starts below three quarters of the screen height scrubs the time bar and seeks the cast on
 * release. The context must be a MediaItemViewActivity.
 */
package com.ralsadex.gallery.view.basePreview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsadex.gallery.data.CastManager;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.FloatCompareUtils;
import com.ralsadex.gallery.view.video.TimeBar;
import com.tclhz.gallery.R;

public class VideoCastView extends FrameLayout implements View.OnClickListener {

    protected TimeBar timeBar;
    protected LinearLayout indicatorView;
    protected LinearLayout controlPanel;
    protected View backgroundView;
    /**
     * Cast from the constructor context, so any other context type throws there.
     */
    private MediaItemViewActivity activity;
    private int indicatorSize, controlPanelHeight;
    /**
     * fadeAlpha is 0 or 0.5 and records which half of the play/pause animation last ran.
     * dragThreshold is the touch-down y below which scrubbing is allowed.
     */
    private float dragThreshold, touchStartY, fadeAlpha, touchStartX;
    /**
     * While true, updateProgress stores values but leaves the time bar alone.
     */
    private boolean scrubbing;
    /**
     * progressAtTouch is the scrub baseline captured at touch-down. progress and duration come
     * from the latest updateProgress.
     */
    private int progressAtTouch, progress, duration;
    private LottieAnimationView playPauseButton;
    private int screenHeight, screenWidth, horizontalPadding;
    private final String logTag = "videoCastView";

    public VideoCastView(@NonNull Context context) {
        super(context);
        fadeAlpha = 0.0f;
        touchStartX = 0.0f;
        touchStartY = 0.0f;
        activity = (MediaItemViewActivity) context;
        Size screenSize = DisplayUtils.getFullScreenSize(context);
        screenWidth = screenSize.getWidth();
        screenHeight = screenSize.getHeight();

        // In multi-window the display size replaces the full-screen size.
        if (DisplayUtils.isInMultiWindowLayout(activity)) {
            screenHeight = DisplayUtils.getDisplayHeight(activity);
            screenWidth = DisplayUtils.getDisplayWidth(activity);
        }
        // Example: a width of 1080 gives 60 px margins on the time bar.
        horizontalPadding = screenWidth / 18; //边距
        // Multiplication binds before the shift, so this is three quarters of the height: 2400
        // gives 1800.
        dragThreshold = screenHeight * 3 >> 2;

        setBackgroundColor(Color.TRANSPARENT);
        LayoutParams wrapContent = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams fillScreen = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //背景
        backgroundView = new View(context);
        backgroundView.setBackground(context.getResources().getDrawable(R.drawable.bottom_control_background, null));
        addView(backgroundView, fillScreen);
        //timebar
        timeBar = new TimeBar(context);
        addView(timeBar, wrapContent);
        timeBar.setContentDescription(context.getResources().getString(R.string.accessibility_time_bar));
        timeBar.setVisibility(VISIBLE);
        timeBar.setScrubbing(true);
        //暂停/播放 指示器
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root. onLayout sets its position explicitly.
        indicatorView = (LinearLayout) li.inflate(R.layout.videocast_indicator, null);
        indicatorView.setClickable(false);
        indicatorView.setVisibility(VISIBLE);
        this.addView(indicatorView);
        // 90 dp in pixels, for example 270 at density 3.
        indicatorSize = (int) (90 * activity.getResources().getDisplayMetrics().density);
        //底部操作按钮面板
        controlPanel = (LinearLayout) li.inflate(R.layout.videoplayer_control_panel, null);
        controlPanelHeight = (int) (40 * activity.getResources().getDisplayMetrics().density);
        ImageView layout = controlPanel.findViewById(R.id.video_layout);
        // Layout and delete are shown disabled and not clickable. Only play/pause gets the click
        // listener.
        layout.setImageDrawable(activity.getDrawable(R.drawable.ic_fit_to_screen_disable));
        layout.setClickable(false);
        ImageButton delete = controlPanel.findViewById(R.id.video_delete);
        delete.setImageDrawable(activity.getDrawable(R.drawable.ic_media_item_view_action_delete_disable));
        delete.setClickable(false);
        playPauseButton = controlPanel.findViewById(R.id.video_play_pause);
        playPauseButton.setOnClickListener(this);
        addView(controlPanel);
        //沉浸式效果
        activity.setImmersiveDelayed(false);
        setOnClickListener(this::onClick);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same sizing rules as the constructor, reapplied after rotation or window changes.
        if (DisplayUtils.isInMultiWindowLayout(activity)) {
            screenHeight = DisplayUtils.getDisplayHeight(activity);
            screenWidth = DisplayUtils.getDisplayWidth(activity);
        } else {
            Size screenSize = DisplayUtils.getFullScreenSize(activity);
            screenWidth = screenSize.getWidth();
            screenHeight = screenSize.getHeight();
        }
        dragThreshold = screenHeight * 3 >> 2;
        horizontalPadding = screenWidth / 18;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int width = right - left;
        int bottomOffset = DisplayUtils.computeNavigationBarHeight(this.activity)
                + getResources().getDimensionPixelSize(R.dimen.preview_bottom_bar_wrapper_height);
        // Stacked up from the bottom: navigation bar and the viewer's bottom bar, then the control
        // panel, then the time bar with a 2 px gap. The background spans from one bar height above
        // those bars to the bottom.
        timeBar.layout(this.horizontalPadding, height - bottomOffset - this.controlPanelHeight - this.timeBar.getPreferredHeight(), width
                - this.horizontalPadding, height - bottomOffset - this.controlPanelHeight - 2);
        // Example: height 2400, bottomOffset 200 and a panel of 120 put the panel at 2080..2280
        // and the time bar's bottom at 2078.
        this.controlPanel.layout(0, height - bottomOffset - controlPanelHeight, width, height - bottomOffset);
        this.backgroundView.layout(0, height - timeBar.getBarHeight() - bottomOffset, width, height);

        // Centred vertically with height indicatorSize. Example: height 2400 and size 270 give
        // 1065..1335.
        int indicatorTop = (height - indicatorSize) / 2;
        int indicatorBottom = (height + indicatorSize) / 2;
        indicatorView.layout(left, indicatorTop, right, indicatorBottom);
    }

    /**
     * Always stores progress and duration, which the scrub math reads. It redraws only when not
     * scrubbing, so incoming updates don't fight the finger.
     */
    public void updateProgress(int pst, int progress, int duration) {
        this.duration = duration;
        this.progress = progress;
        if (!this.scrubbing) {
            timeBar.setProgress(false, pst, progress, duration);
            this.invalidate();
        }
    }

    public void setTimeBarProgress(Boolean source, int pst, int progress, int duration) {
        timeBar.setProgress(source, pst, progress, duration);
        this.invalidate();
    }

    /**
     * Plays the first half of the play/pause animation when fading and the second half when
     * restoring, each only when the state changes. A repeated call with the same value does
     * nothing.
     */
    public void fadeControls(boolean fade) {
        if (fade) {
            if (FloatCompareUtils.doublesNotEqual(0.5, fadeAlpha)) {
                playPauseButton.setMinAndMaxProgress(0.0f, 0.5f);
                fadeAlpha = 0.5f;
                playPauseButton.playAnimation();
            }
        } else {
            if (0.0f != fadeAlpha) {
                playPauseButton.setMinAndMaxProgress(0.5f, 1.0f);
                fadeAlpha = 0.0f;
                playPauseButton.playAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_delete) {
            Log.d(logTag, "onClick: delete");
        } else if (id == R.id.video_layout) {
            Log.d(logTag, "onClick: layout");
        } else if (id == R.id.video_play_pause) {
            // The action depends on the device state code: one code pauses, one resumes, two
            // others cast the current item again, and any other code does nothing.
            if (CastManager.getInstance().getDeviceState() == 2) {
                CastManager.getInstance().pauseCast();
            } else if (CastManager.getInstance().getDeviceState() == 1) {
                CastManager.getInstance().resume();
            }else if (CastManager.getInstance().getDeviceState() == 4 || CastManager.getInstance().getDeviceState() == 3) {
                CastManager.getInstance().castCurrentItem();
            }
        }
    }

    /**
     * Scrub gesture. Down records the start point and baseline progress. Moves preview a new
     * position on the time bar. Up commits it with a seek. Cancel drops it without seeking.
     */
    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                progressAtTouch = this.progress;
                scrubbing = false;
                if (touchStartY > this.dragThreshold) {
                    this.getParent().getParent();
                    this.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - touchStartX);
                float dy = Math.abs(event.getY() - touchStartY);
                // Moves from touches that started in the top eighth of the screen are ignored.
                if (touchStartY < screenHeight / 8.0f) {
                    break;
                }
                dx = event.getX() - touchStartX;
                dy = Math.abs(event.getY() - touchStartY);
                // Float division: dx 40, dy 10 gives a ratio of 4 and qualifies, and dy 0 gives
                // infinity, which also qualifies. A one-pixel jitter fails the magnitude test.
                if (Math.abs(dx / dy) > 3 && (int) Math.abs(dx) > 1) {//分析移动趋势
                    if (touchStartY > this.dragThreshold) {
                        ((ViewGroup) this.getParent().getParent()).requestDisallowInterceptTouchEvent(true);
                        scrubbing = true;
                        // Shifts the baseline by dx scaled by duration per bar width, clamped to
                        // 0..duration. Example: duration 60000 and width 1000 give 60 per pixel,
                        // so dx 100 adds 6000.
                        int newPosistion = progressAtTouch + (int) ((duration / timeBar.getTimeBarWidth()) * dx);
                        if (newPosistion < 0) {
                            newPosistion = 0;
                        }
                        if (newPosistion > duration) {
                            newPosistion = duration;
                        }
                        setTimeBarProgress(true, newPosistion, progress, duration);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrubbing) { //需要移动
                    dx = event.getX() - touchStartX;
                    int newPosistion = progressAtTouch + (int) ((duration / timeBar.getTimeBarWidth()) * dx);
                    if (newPosistion < 0) {
                        newPosistion = 0;
                    }
                    if (newPosistion > duration) {
                        newPosistion = duration;
                    }
                    // The same position math is repeated with the final x, then the cast is seeked
                    // to the result.
                    setTimeBarProgress(false, newPosistion, progress, duration);
                    CastManager.getInstance().seekTo(newPosistion);
                }
                ((ViewGroup) this.getParent().getParent()).requestDisallowInterceptTouchEvent(false);
                scrubbing = false;

                break;
            case MotionEvent.ACTION_CANCEL:
                ((ViewGroup) this.getParent().getParent()).requestDisallowInterceptTouchEvent(false);
                scrubbing = false;
                break;
        }
    }

    /**
     * Always returns true so this view receives the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return true;
    }
}
