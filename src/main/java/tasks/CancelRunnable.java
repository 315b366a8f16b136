/*
 * Runs on the listener task's executor and calls its cancel listener under the shared lock,
 * rechecking that the listener is still set.
 */
package tasks;

final class CancelRunnable implements Runnable {
    final CancelListenerTask listenerTask;

    CancelRunnable(CancelListenerTask listenerTask) {
        this.listenerTask = listenerTask;
    }

    @Override
    public final void run() {
        synchronized (CancelListenerTask.getLock(this.listenerTask)) {
            if (CancelListenerTask.getListener(this.listenerTask) != null) {
                CancelListenerTask.getListener(this.listenerTask).onCanceled();
            }
        }
    }
}
