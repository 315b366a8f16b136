/*
 * Links a source task to a continuation that returns another task. onComplete schedules a
 * ContinuationRunnable on the executor for any outcome of the source. The returned task's success,
 * failure or cancellation then comes back through onSuccess, onFailure or onCanceled, each of
 * which settles completionSource.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

final class ContinuationTask<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, OnCompleteListener {
    private final Executor executor;
    private final Continuation<TResult, Task<TContinuationResult>> continuationFn;
    private final TaskCompletionSource<TContinuationResult> completionSource;

    public ContinuationTask(@NonNull Executor executor,
                            @NonNull Continuation<TResult, Task<TContinuationResult>> continuationFn,
                            @NonNull TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuationFn = continuationFn;
        this.completionSource = completionSource;
    }

    /**
     * Static accessors through which ContinuationRunnable reads the function and completion
     * source.
     */
    static Continuation getContinuationFn(ContinuationTask continuationTask) {
        return continuationTask.continuationFn;
    }

    static TaskCompletionSource getCompletionSource(ContinuationTask continuationTask) {
        return continuationTask.completionSource;
    }

    @Override
    public final void onCanceled() {
        this.completionSource.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.completionSource.setResult(result);
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // Runs for every outcome of the source task, so the continuation function also sees failed
        // and cancelled tasks.
        this.executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        this.completionSource.setException(e);
    }
}
