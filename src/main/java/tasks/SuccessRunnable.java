/*
 * Delivers a finished task to the success listener held by a SuccessListenerTask, under that
 * task's lock, and only if a listener is still set.
 */
package tasks;

final class SuccessRunnable implements Runnable {
    final SuccessListenerTask listenerTask;
    final Task task;

    SuccessRunnable(SuccessListenerTask listenerTask, Task task) {
        this.listenerTask = listenerTask;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessListenerTask.getLock(this.listenerTask)) {
            if (SuccessListenerTask.getListener(this.listenerTask) != null) {
                SuccessListenerTask.getListener(this.listenerTask).onComplete(this.task);
            }
        }
    }
}
