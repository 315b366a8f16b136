/*
 * Links a cleanup action to an entry in a shared pending set, whether clean is called directly or
 * after the reference is dequeued.
 */
package support.task;

import java.lang.ref.Cleaner;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Phantom reference that runs its cleanup action at most once, while it is still pending.
 */
final class CleanupReference extends PhantomReference<Object> implements Cleaner.Cleanable {

    private final Set<CleanupReference> pending;
    private final Runnable cleanupAction;

    CleanupReference(
            Object referent,
            ReferenceQueue queue,
            Set pending,
            Runnable cleanupAction,
            CleanupToken token) {
        super(referent, queue);
        this.pending = pending;
        this.cleanupAction = cleanupAction;
    }

    @Override
    public final void clean() {
        // Removing the entry acts as a claim: only the caller that removes it clears the referent
        // and runs the action.
        if (!pending.remove(this)) return;

        clear();
        cleanupAction.run();
    }
}
