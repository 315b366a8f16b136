/*
 * Threads come from the delegate factory, but each one runs its command through
 * ContextRunner.runWithContext.
 */
package support.task;

import java.util.concurrent.ThreadFactory;

final class ContextThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;

    ContextThreadFactory(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Thread newThread(Runnable command) {
       return delegate.newThread(() -> ContextRunner.runWithContext(command));
    }
}
