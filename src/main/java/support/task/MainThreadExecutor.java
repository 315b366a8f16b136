/*
 * Single-instance executor that posts each command to the mainHandler of PicScoreItem's instance.
 */
package support.task;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(@NonNull Runnable command) {
        PicScoreItem.getInstance().mainHandler.post(command);
    }
}
