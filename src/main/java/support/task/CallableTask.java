/*
 * Runs a Callable and passes its value or failure to a TaskCompleter. Any non-coded exception is
 * wrapped in a CodedException with code 13.
 */
package support.task;

import errors.CodedException;
import tasks.TaskCompleter;

import java.util.concurrent.Callable;

/**
 * Runs a callable and reports its result or failure to the completer.
 */
final class CallableTask implements Runnable {

    private final Callable callable;
    private final TaskCompleter completer;

    CallableTask(Callable callable, TaskCompleter completer) {
        this.callable = callable;
        this.completer = completer;
    }

    @Override
    public final void run() {
        Callable callable = this.callable;
        TaskCompleter completer = this.completer;
        Object result;
        // A CodedException is forwarded unchanged, while other exceptions get a fixed message and
        // code 13 with the cause kept. Each catch returns, so the completer never receives both an
        // exception and a result.
        try {
            result = callable.call();
        } catch (CodedException codedException) {
            completer.setException(codedException);
            return;
        } catch (Exception e) {
            completer.setException(new CodedException("Internal error has occurred when executing ML Kit tasks",
                    13, e));
            return;
        }
        completer.setResult(result);
    }
}
