/*
 * A completion listener that, when a task ends cancelled, schedules CancelRunnable on the given
 * executor to call the OnCanceledListener. The lock guards the listener field, and CancelRunnable
 * reads both through the static accessors.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class CancelListenerTask<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnCanceledListener listener;

    public CancelListenerTask(@NonNull Executor executor, @NonNull OnCanceledListener onCanceledListener) {
        this.executor = executor;
        this.listener = onCanceledListener;
    }

    static OnCanceledListener getListener(CancelListenerTask cancelListenerTask) {
        return cancelListenerTask.listener;
    }

    static Object getLock(CancelListenerTask cancelListenerTask) {
        return cancelListenerTask.lock;
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                // With no listener, nothing is scheduled, and outcomes other than cancellation are
                // ignored.
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new CancelRunnable(this));
        }
    }
}
