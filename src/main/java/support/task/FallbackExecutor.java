package support.task;

import tasks.FailureAction;
import tasks.FailurePolicy;
import tasks.TaskCompleter;

import java.util.concurrent.Executor;

/**
 * Runs commands on a delegate executor. If the delegate throws, either the fallback action runs
 * or the failure callback receives the exception, depending on the policy; the exception is then
 * rethrown.
 */
final class FallbackExecutor implements Executor {
    private final Executor delegate;
    private final FailurePolicy policy;
    private final FailureAction fallbackAction;
    private final TaskCompleter failureCallback;

    FallbackExecutor(
            Executor delegate, FailurePolicy policy, FailureAction fallbackAction, TaskCompleter failureCallback) {
        this.delegate = delegate;
        this.policy = policy;
        this.fallbackAction = fallbackAction;
        this.failureCallback = failureCallback;
    }

    @Override
    public final void execute(Runnable command) {
        Executor delegate = this.delegate;
        FailurePolicy policy = this.policy;
        FailureAction fallbackAction = this.fallbackAction;
        TaskCompleter failureCallback = this.failureCallback;
        try {
            delegate.execute(command);
        } catch (RuntimeException e) {
            // Exactly one reaction runs, the fallback action or the failure callback, never both.
            if (policy.shouldFallback()) {
                fallbackAction.run();
            } else {
                failureCallback.setException(e);
            }
            // Rethrown after the reaction, so the caller still sees the delegate's failure.
            throw e;
        }
    }
}
