/*
 * Detaches itself from the animator when the animation ends or is cancelled, so one registration
 * lasts for a single run only. Start and repeat events are ignored.
 */
package animation;

import android.animation.Animator;

public class AnimatorCleanupListener implements Animator.AnimatorListener {
    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        animation.removeListener(this);
    }
}
