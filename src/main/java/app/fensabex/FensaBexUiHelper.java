/*
 * Drives the enter transition of the FensaBex screen's MotionLayout and keeps its constraints in
 * step with height changes in multi-window mode. markStartReady and markEndReady each set a flag,
 * and animateToPreview runs once both are set while the view model is still interactive. It makes
 * the view model non-interactive, hides the preview action bar, slides the view pager back from
 * the offset set by hideViewPager and darkens the window as the transition moves to its end. show
 * is the other entry: when the view model is already non-interactive, it restores the visible
 * state directly and reapplies the saved progress. Constraint updates go through layoutWhenReady,
 * which runs LayoutConstraintUpdater at once or defers it until the layout has a height.
 */
package app.fensabex;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.FensaBexLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.ralsadex.gallery.fensabex.FensaBexActivity;
import com.ralsadex.gallery.utils.DisplayUtils;
import com.ralsadex.gallery.utils.TranslucentActivityHelper;
import com.tclhz.gallery.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import ui.binding.FensaBexBinding;

import kotlin.Unit;

public final class FensaBexUiHelper {
    public static final Companion Companion = new Companion();

    private final FensaBexActivity activity;
    private final FensaBexBinding binding;
    private final View viewPager;
    private final Function0<Unit> onEnterAnimationEnd;
    private final Function0<Unit> onExitAnimationEnd;
    private final TranslucentActivityHelper systemUiHelper;

    /**
     * Set by markEndReady and markStartReady; both must be true before animateToPreview starts the
     * transition, and nothing here resets them.
     */
    private boolean endReady;
    private boolean startReady;
    /**
     * Root height at the multi-window listener's last update, so layout passes with the same
     * height skip the work; starts at 0.
     */
    private int lastLayoutHeight;
    /**
     * True from the start of animateToPreview until the transition completes; the multi-window
     * listener skips its update meanwhile.
     */
    private boolean transitioning;

    public FensaBexUiHelper(FensaBexActivity activity,FensaBexBinding binding,
                             View viewPager,
                             Function0<Unit> onEnterAnimationEnd,
                             Function0<Unit> onExitAnimationEnd){
        this.activity = activity;
        this.binding = binding;
        this.viewPager = viewPager;
        this.onEnterAnimationEnd = onEnterAnimationEnd;
        this.onExitAnimationEnd = onExitAnimationEnd;
        this.systemUiHelper = new TranslucentActivityHelper(activity);

        FensaBexLayout root = binding.getRoot();
        // Listener for every transition of the root. A transition that starts while the preview is
        // zoomed resets the zoom first. Each completed transition stores the layout's progress in
        // the view model (0 for a null layout), which ProgressApplier later reads back.
        root.addTransitionListener(new TransitionAdapter(){
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                if(activity.isZoomedIn()){
                    activity.resetPreviewScale();
                }
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                activity.getViewModel().setProgress(motionLayout!=null ? motionLayout.getProgress():0.0f);
            }
        });
        // Lets the layout ask whether the preview is zoomed in.
        root.setImageZoomInCb(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                return activity.isZoomedIn();
            }
        });
    }

    final FensaBexActivity getActivity() {
        return activity;
    }

    /**
     * Registers only when the activity is in multi-window mode at call time. The listener stays
     * until a layout pass finds the activity out of multi-window mode, and that pass still runs
     * its update, so the height change from leaving the mode is applied.
     */
    private void registerMultiWindowListener() {
        if (activity.isInMultiWindowMode()) {
            FensaBexLayout root = binding.getRoot();
            root.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!activity.isInMultiWindowMode()) {
                                root.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }

                            if (isTransitioning()){
                                return;
                            }
                            if (lastLayoutHeight == root.getHeight()){
                                return;
                            }
                            lastLayoutHeight = root.getHeight();
                            syncLayoutProgress();
                        }
                    });
        }
    }

    /**
     * Reapplies the start constraints for the current height, then, through ProgressApplier about
     * 100 ms later, sets the progress saved in the view model.
     */
    private void syncLayoutProgress() {
        FensaBexLayout layout = binding.getRoot();
        layoutWhenReady(layout, new ProgressApplier(layout, this));
    }

    // Applies the constraints right away if the layout has been measured, otherwise after its next layout pass.
    void layoutWhenReady(MotionLayout layout, Function0<Unit> callback){
        Function4<Boolean, MotionLayout, Float, Function0<Unit>, Unit> updater = LayoutConstraintUpdater.INSTANCE;
        // Title bar height in pixels; LayoutConstraintUpdater subtracts it, as a fraction of the
        // layout height, from the start constraint height.
        float dimension = this.activity.getResources().getDimension(R.dimen.smart_shot_list_title_bar_height);
        // Read now, so a deferred update uses the mode at the time of this call.
        boolean isMultiWindow = activity.isInMultiWindowMode();
        // Height 0 means no layout pass has measured the view yet, and updateConstraints would
        // only log and return.
        if(layout.getHeight() > 0){
            updater.invoke(isMultiWindow, layout, dimension, callback);
        }else {
            new DeferredLayoutAction(layout, updater, isMultiWindow,
                    dimension, callback);
        }
    }

    /**
     * Blocked while the view model is not interactive, which animateToPreview sets and nothing in
     * this class clears.
     */
    private boolean isBlocked(){
        return !activity.getViewModel().isInteractive();
    }

    private void animateToPreview() {

        if (isBlocked()){
            return;
        }else if (!startReady || !endReady){
            return;
        }

        // Set before the listener is added, so a multi-window layout pass during the transition
        // does not reapply constraints and progress.
        transitioning = true;

        // Makes isBlocked true, so later markStartReady, markEndReady and hideViewPager calls
        // return early and show goes ahead.
        activity.getViewModel().setInteractive(false);

        binding.previewActionBar.getRoot().setVisibility(View.GONE);
        Window window = activity.getWindow();
        FensaBexLayout rootLayout = binding.getRoot();
        rootLayout.setInteractionEnabled(false);

        boolean isLandscape = activity.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Starting offset on the sliding axis, as set by hideViewPager; TranslationAnimator scales
        // it by 1 − progress, reaching 0 at the end.
        float offset = isLandscape ? viewPager.getTranslationX() : viewPager.getTranslationY();

        Function4<View, Float, Float, Boolean, Unit> animator = TranslationAnimator.INSTANCE;


        // One-shot listener that removes itself in onTransitionCompleted.
        rootLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                if (motionLayout != null) {
                    // Posted to run after this callback returns; each post uses the progress value
                    // of its own callback.
                    motionLayout.post(() -> {
                        animator.invoke(viewPager, offset, progress, isLandscape);
                        window.setBackgroundDrawable(new ColorDrawable(getBackgroundColor(progress)));
                    });
                }
            }

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                viewPager.setVisibility(View.VISIBLE);
                if (onEnterAnimationEnd != null){
                    onEnterAnimationEnd.invoke();
                }
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Undoes the changes made before the transition, except the view model's
                // interactive flag, which stays false.
                rootLayout.setInteractionEnabled(true);
                rootLayout.removeTransitionListener(this);
                binding.previewActionBar.getRoot().setVisibility(View.VISIBLE);
                transitioning = false;
                if (onExitAnimationEnd!= null){
                    onExitAnimationEnd.invoke();
                }
                systemUiHelper.exitTranslucentMode(activity);
            }
        });

        // transitionToEnd runs through layoutWhenReady after the start constraints are applied. An
        // unattached root waits for AttachStateListener, which takes the same path once it is
        // attached.
        if (rootLayout.isAttachedToWindow()){
            layoutWhenReady(rootLayout, new ResetLayoutAction(rootLayout));
        }else {
            rootLayout.addOnAttachStateChangeListener(new AttachStateListener(rootLayout, this));
        }
    }

    /**
     * Black, with alpha at least 0.85: progress 0.5 gives alpha 0.85, progress 0.9 gives 0.9 and
     * progress 1 gives opaque black.
     */
    private int getBackgroundColor(float progress) {
        return Color.argb(
                Math.max(0.85f, progress), 0f, 0f, 0f
        );
    }

    /**
     * Hides the pager and moves it away from its resting place before the enter transition: in
     * landscape left by half the status bar height, otherwise down by half the navigation bar
     * height. animateToPreview reads this translation as its starting offset.
     */
    public final void hideViewPager(){
        if (isBlocked()){
            return;
        }

        viewPager.setVisibility(View.INVISIBLE);
        if (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            viewPager.setTranslationX(-(float) DisplayUtils.getStatusBarHeight(activity) / 2);
        }else {
            viewPager.setTranslationY((float) DisplayUtils.getNavigationBarHeight(activity)/2);

        }
    }

    /**
     * Registers the multi-window listener on every call. The rest runs only when the view model is
     * already non-interactive, for example after animateToPreview has run: it shows the action bar
     * and pager, leaves translucent mode and reapplies the saved progress without animating.
     */
    public final void show(){
        registerMultiWindowListener();
        if (!isBlocked()){
            return;
        }

        binding.previewActionBar.getRoot().setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        systemUiHelper.exitTranslucentMode(activity);
        // Opaque black, the same color getBackgroundColor reaches at progress 1.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        syncLayoutProgress();
        if (onExitAnimationEnd != null){
            onExitAnimationEnd.invoke();
        }
    }

    public final void setInteractionEnabled(boolean enable){
        binding.getRoot().setInteractionEnabled(enable);
    }

    /**
     * Ignored when blocked; otherwise records readiness and tries to start the transition, which
     * also needs markEndReady.
     */
    public final void markStartReady() {
        if (isBlocked()){
            return;
        }
        startReady = true;
        animateToPreview();
    }

    public final void markEndReady() {
        if (isBlocked()){
            return;
        }
        endReady = true;
        animateToPreview();

    }

    public final boolean isTransitioning() {
        return transitioning;
    }

    public static final class Companion {
        private Companion(){
        }
    }
}
