/*
 * Shows face-classification progress as a bar, a hover icon that slides along the bar, and a tip
 * line. Updates arrive as messages on the handler from getProgressHandler. Message 1 slides the
 * bar and icon to a new value. Message 2 finishes the run: it slides to full when needed, plays an
 * animated check drawable on the icon, fades the whole view out, swaps the tip and hides the bar
 * and icon, fades back in, and 1500 ms later calls finishCallback. The animators live in fields
 * and are reused between runs, and hiding the view resets everything to zero.
 */
package com.ralsadex.gallery.smartalbums.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.gallery.utils.ClassifyStatus;
import com.tclhz.gallery.R;

/**
 * Progress bar view used for smart albums.
 *
 */
public class FaceClassifyProgressBar extends LinearLayout {

    // time used for shift animation.
    private static final int PROGRESS_ANIMATION_DURATION = 80;
    // time used for fade out animation.
    private static final int TEXT_FADE_OUT_ANIMATION_DURATION = 500;
    // time used for fade in animation.
    private static final int TEXT_FADE_IN_ANIMATION_DURATION = 500;
    // time for text page to keep stable after animation.
    private static final int TEXT_STABLE_DURATION = 1500;
    // default max progress. 100%
    private int maxProgress = 100;
    // default current progress position.
    private int progress;
    // max shift position.
    private int barWidth;
    // offset for hover icon. used to make hover icon be in the center of this group view.
    private int hoverOffset = 0;
    // half of hover width. used to make hover icon be shifted by its middle point.
    private int hoverHalfWidth;

    private ProgressBar progressBar;
    private ImageView hoverView;
    private TextView tipsView;
    //finish verify animation
    private AnimatedVectorDrawable vectorAnimator;
    /**
     * Reused for every move: its start and end values are replaced each time, but its listeners
     * are replaced only when a move supplies one.
     */
    private ObjectAnimator translateAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;
    /**
     * Invoked once the whole finish sequence has settled; while it is null, the sequence just
     * ends.
     */
    private FinishCallback finishCallback;
    private Handler progressHandler;

    interface FinishCallback {
        void onAnimationFinished();
    }

    /**
     * If pos already equals maxProgress, the check animation plays at once. Otherwise the icon
     * first slides to 100, and the check plays when that slide ends. For example, with maxProgress
     * 100 and pos 80, the bar moves from its current value to 100 over 80 ms, then the check
     * starts. pos only picks the branch; it is never the target.
     */
    private void handleProgressMessage(int pos) {
        if (pos == maxProgress) {
            showVerifyAnimation();
        } else {
            // Max is forced to 100 before the slide, so the target is always the full bar.
            setMaxProgress(100);
            animateProgress(maxProgress, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (translateAnimator != null) {
                        // Moves from message 1 pass a null listener, which leaves existing
                        // listeners attached. This listener must therefore detach itself, or every
                        // later move would replay the check animation.
                        translateAnimator.removeListener(this);
                    }
                    showVerifyAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    /**
     * Slides the hover icon and sets the bar to newPos. progress is updated before animating, so
     * the next call starts from newPos even if this slide is cut short.
     */
    private void animateProgress(int newPos, Animator.AnimatorListener listener) {
        int startPos = progress;
        int endPos = newPos;
        progress = newPos;

        float startX, endX;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            // The icon centre follows the bar fill. With barWidth 600, hoverHalfWidth 20 and
            // maxProgress 100, position 50 gives 600*50/100-20 = 280. Position 0 gives -20, which
            // is clamped to 0.
            startX = barWidth * 1.0f * startPos / maxProgress - hoverHalfWidth;
            endX = barWidth * 1.0f * endPos / maxProgress - hoverHalfWidth;

            if (startX < 0) {
                startX = 0;
            }
            if (endX < 0) {
                endX = 0;
            }
        } else {
            // In right-to-left layouts the icon moves leftwards, so the translation is negative.
            // Position 50 with the same sizes gives -300+20 = -280, and results are kept between
            // -barWidth and 0.
            startX = -barWidth * (startPos * 1.0f / maxProgress) + hoverHalfWidth;
            endX = -barWidth * (endPos * 1.0f / maxProgress) + hoverHalfWidth;
            if (startX < -barWidth) {
                startX = -barWidth;
            }
            if (endX < -barWidth) {
                endX = -barWidth;
            }
            if (startX > 0) {
                startX = 0;
            }
            if (endX > 0) {
                endX = 0;
            }
        }

        // Built once with an 80 ms decelerating slide. Later calls first end a running slide,
        // which jumps the icon to that slide's end, then retarget from startX.
        if (translateAnimator == null) {
            translateAnimator = ObjectAnimator.ofFloat(hoverView, "translationX", startX, endX);
            translateAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
            translateAnimator.setInterpolator(new DecelerateInterpolator());
        } else {
            if (translateAnimator.isRunning()) {
                translateAnimator.end();
            }
            translateAnimator.setFloatValues(startX, endX);
        }
        // A null listener keeps whatever listeners are already attached.
        if (listener != null) {
            translateAnimator.removeAllListeners();
            translateAnimator.addListener(listener);
        }

        // The animated setProgress(int, boolean) overload exists only from API 24; older versions
        // set the value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }

        translateAnimator.start();
    }

    /**
     * Fades the whole view out over 500 ms after an 800 ms delay, swaps the tip and hides the bar
     * and icon, then fades back in over 500 ms. It then waits 1500 ms before the callback, about
     * 3300 ms from call to callback in all. Both animators are built once. The isRunning checks
     * stop a second caller, such as the timed fallback and the drawable's end callback, from
     * restarting a sequence already in progress.
     */
    private void playFadeSequence() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            fadeInAnimator.setDuration(TEXT_FADE_IN_ANIMATION_DURATION);
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    FaceClassifyProgressBar.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finishCallback != null) {
                                finishCallback.onAnimationFinished();
                            }
                        }
                    }, TEXT_STABLE_DURATION);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOutAnimator.setDuration(TEXT_FADE_OUT_ANIMATION_DURATION);
            fadeOutAnimator.setStartDelay(800);
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The tip is chosen while the view is fully transparent, so the text swap is
                    // never seen. ClassifyStatus is read at this moment, not when the sequence
                    // began.
                    if (ClassifyStatus.hasNewPhotos()) {
                        tipsView.setText(R.string.face_classify_progress_add_new_photos_tip);
                    } else {
                        tipsView.setText(R.string.face_classify_progress_finish_tips);
                    }
                    progressBar.setVisibility(GONE);
                    hoverView.setVisibility(GONE);

                    if (!fadeInAnimator.isRunning()) {
                        fadeInAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        if (!fadeOutAnimator.isRunning()) {
            fadeOutAnimator.start();
        }
    }

    /**
     * Plays the check drawable on the hover icon, followed by the fade sequence. The drawable is
     * loaded once. If the resource is not an AnimatedVectorDrawable, vectorAnimator stays null,
     * and neither the check nor the fade runs.
     */
    private void showVerifyAnimation() {
        if (vectorAnimator == null) {
            Drawable d = getResources().getDrawable(R.drawable.animdrawable_face_classify_finish_progress,
                    getContext().getTheme());
            if (d instanceof AnimatedVectorDrawable) {
                vectorAnimator = (AnimatedVectorDrawable) d;
                // Animatable2 callbacks exist from API 23; this one starts the fade when the check
                // drawable ends.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Animatable2.AnimationCallback vectorCallback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            playFadeSequence();
                        }
                    };
                    vectorAnimator.registerAnimationCallback(vectorCallback);
                }
            }
        }

        if (vectorAnimator != null) {
            hoverView.setImageDrawable(vectorAnimator);
            if (!vectorAnimator.isRunning()) {
                vectorAnimator.start();
                // Below API 23 there is no end callback, so the fade starts after a fixed 1000 ms.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//API<23
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playFadeSequence();
                        }
                    }, 1000);
                } else if (!vectorAnimator.isRunning()) {
                    // On API 23 and up, a drawable that reports not running right after start
                    // would never fire its end callback. It is checked again after 200 ms and, if
                    // still idle, stopped, and the fade is started directly.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("FaceClassifyProgressBar", "showVerifyAnimation: mVectorAnimator breaks down.");
                            if (!vectorAnimator.isRunning()) {
                                vectorAnimator.stop();
                                playFadeSequence();
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Reset state and animations
     */
    public void reset(boolean isClearAnim) {
        Log.d("FaceClassifyProgressBar", "reset: isClearAnim=" + isClearAnim);
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.end();
        }
        // A fade-out still running would hide the bar again when it ends: it is dropped with its
        // end listener, and the view it was fading is made opaque again.
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
            setAlpha(1);
        }
        // The icon's current drawable may be the check animation, so it is stopped before the
        // default icon replaces it. The vectorAnimator field and its registered callback are kept
        // for the next finish.
        Drawable hoverDrawable = hoverView.getDrawable();
        if (hoverDrawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable vectorAnimator = (AnimatedVectorDrawable) hoverDrawable;
            vectorAnimator.stop();
        }
        hoverView.setImageResource(R.drawable.ic_progress_hover_face);
        hoverView.setTranslationX(0);
        hoverView.setVisibility(VISIBLE);

        tipsView.setText(R.string.face_classify_progress_tips);
        progressBar.setVisibility(VISIBLE);

        maxProgress = 100;
        progress = 0;
        progressBar.setProgress(0);

        // Dropping the translate animator makes the next move build a fresh one. The fade-in and
        // vector animators are kept.
        if (isClearAnim) {
            translateAnimator = null;
        }
    }

    public FaceClassifyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceClassifyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread running this constructor, so
     * progress messages are handled on that thread.
     */
    public FaceClassifyProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // message 1 moves the progress, message 2 finishes it
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        animateProgress(msg.arg1, null);
                        break;
                    case 2:
                        handleProgressMessage(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
        LayoutInflater.from(context).inflate(R.layout.view_face_classify_progress_bar, this);

        progressBar = findViewById(R.id.progressBar);
        hoverView = findViewById(R.id.progressHover);
        tipsView = findViewById(R.id.progressTips);

        // barWidth is the full travel distance of the icon. The hover width is halved with a right
        // shift; for example, 41 px gives 20.
        barWidth = context.getResources().getDimensionPixelSize(R.dimen.face_classify_progress_bar_width);
        hoverHalfWidth = context.getResources().getDimensionPixelSize(R.dimen.face_classify_progress_hover_width) >> 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bar's travel inside the view: with a width of 720 and barWidth 600, the icon
        // starts 60 px in. The offset goes on the start margin in left-to-right layouts and on the
        // end margin otherwise.
        hoverOffset = (w - barWidth) >> 1;

        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) hoverView.getLayoutParams();
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            lps.setMarginStart(hoverOffset);
        } else {
            lps.setMarginEnd(hoverOffset);
        }

        hoverView.setLayoutParams(lps);
        hoverView.requestLayout();
    }

    /**
     * Takes message 1 (arg1 the new progress) and message 2 (arg1 the final progress).
     */
    public Handler getProgressHandler() {
        return progressHandler;
    }

    /**
     * Keeps the field and the ProgressBar max in step. The slide math divides by maxProgress, so
     * it must not be zero.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        progressBar.setMax(maxProgress);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any hidden state, INVISIBLE or GONE, resets progress to zero and drops the translate
        // animator.
        if (visibility != View.VISIBLE) {// is not visible
            reset(true);
        }
    }

}
