/*
 * Executor that runs each submitted Runnable, in posting order, on one background HandlerThread
 * named after the given name and started in the constructor. Null commands are dropped.
 */
package gallery.clean;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class HandlerExecutor implements Executor {

    private final String threadName;
    private final Handler handler;

    public HandlerExecutor(String name) {
        Intrinsics.checkNotNullParameter(name, "name");

        this.threadName = name;
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the looper exists.
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public void execute(Runnable command) {
        if (command == null) {
            return;
        }
        this.handler.post(command);
    }

    /**
     * Combines the class name, identity hash and thread name so log lines can tell executors
     * apart.
     */
    public String toString() {
        return HandlerExecutor.class.getName() + "@" + System.identityHashCode(this)
                + "->[" + this.threadName + "]";
    }
}
