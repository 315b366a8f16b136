/*
 * Applies a continuation function to a finished task, then chains the task it returns so that
 * task's outcome settles the continuation's completion source. Exceptions from the function fail
 * that source directly.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {
    final ContinuationTask continuation;
    final Task task;

    ContinuationRunnable(ContinuationTask continuationTask, Task task) {
        this.continuation = continuationTask;
        this.task = task;
    }

    @Override
    public final void run() {
        Task result;
        try {
            result = (Task) ContinuationTask.getContinuationFn(this.continuation)
                    .then(this.task);
        } catch (TaskException e) {
            // A TaskException's cause is reported when it is an Exception, otherwise the wrapper
            // itself is reported.
            if (e.getCause() instanceof Exception) {
                ContinuationTask.getCompletionSource(this.continuation)
                        .setException((Exception) e.getCause());
            } else {
                ContinuationTask.getCompletionSource(this.continuation).setException(e);
            }
            return;
        } catch (Exception e) {
            ContinuationTask.getCompletionSource(this.continuation).setException(e);
            return;
        }

        // A null returned task is treated as a failure with a NullPointerException.
        if (result == null) {
            this.continuation.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // Success, failure and cancellation of the returned task are delivered back to the
            // continuation on the main-thread executor.
            final Executor mainThreadExecutor = TaskExecutors.MAIN_THREAD;
            result.addOnSuccessListener(mainThreadExecutor, this.continuation);
            result.addOnFailureListener(mainThreadExecutor, this.continuation);
            result.addOnCanceledListener(mainThreadExecutor, this.continuation);
        }
    }
}
