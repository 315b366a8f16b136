/*
 * Runs the default item animations and, each time one ends, asks isRunning to report when nothing
 * is left running. It then runs the callback a single time.
 */
package app.animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The list's default animations, with a callback run once when the running ones have all ended. */
public class AnimatorWithCallback extends DefaultItemAnimator {
    private Runnable callback;

    public AnimatorWithCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationFinished(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        super.onAnimationFinished(viewHolder);
        if (callback != null) {
            isRunning(new androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    if (callback != null) {
                        // The callback is cleared before it runs, so later finished animations, or
                        // another finished listener queued in the same batch, cannot run it a
                        // second time.
                        Runnable run = callback;
                        callback = null;
                        run.run();
                    }
                }
            });
        }
    }
}
