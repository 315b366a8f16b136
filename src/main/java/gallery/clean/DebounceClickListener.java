/*
 * Runs onDebouncedClick only when more than 500 ms of elapsed realtime have passed since the
 * previous click.
 */
package gallery.clean;

import android.os.SystemClock;
import android.view.View;

public abstract class DebounceClickListener implements View.OnClickListener {

    private long lastClickTime;

    public abstract void onDebouncedClick(View view);

    public final void onClick(View view) {
        long currentTime = SystemClock.elapsedRealtime();
        // Every click resets the timer, including an ignored one, so a burst of taps keeps being
        // ignored until a 500 ms gap occurs.
        boolean exceeded = (currentTime - this.lastClickTime) > 500L;
        this.lastClickTime = currentTime;
        if (exceeded) {
            onDebouncedClick(view);
        }
    }
}
