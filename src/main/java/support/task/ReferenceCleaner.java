package support.task;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Cleans enqueued references for as long as any registered reference is still pending.
 */
final class ReferenceCleaner implements Runnable {

	/**
	 * Queue of phantom references awaiting cleanup; each removed entry is cast to
	 * CleanupReference.
	 */
	private final ReferenceQueue queue;
	private final Set references;

	ReferenceCleaner(ReferenceQueue queue, Set references) {
		this.queue = queue;
		this.references = references;
	}

	@Override
	public final void run() {
		// Runs until the pending set empties; interruption is swallowed so waiting continues while
		// references remain.
		while (!references.isEmpty()) {
			try {
				((CleanupReference) queue.remove()).clean();
			} catch (InterruptedException ignored) {
			}
		}
	}
}
