/*
 * Supplies the app set ID by asking a PlayAppSetIdClient first and, for some ApiException status
 * codes, a second client from MomentSelectionUtils.createFallbackClient. Both clients are built
 * once in the constructor and kept for the object's life. getAppSetIdInfo chains one continuation
 * onto the primary task. Success and cancellation pass through unchanged. Some status codes become
 * plain Exceptions carrying readable messages, and others hand the whole request to the fallback
 * client.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdProvider implements AppSetIdClient {

    private final AppSetIdClient primaryProvider;
    private final AppSetIdClient fallbackProvider;

    public AppSetIdProvider(Context context) {
        com.google.android.gms.common.d availabilityUtils =
                com.google.android.gms.common.d.f();
        primaryProvider = new app.appset.PlayAppSetIdClient(context, availabilityUtils);
        fallbackProvider = app.appset.MomentSelectionUtils.createFallbackClient(context);
    }

    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        return primaryProvider
                .getAppSetIdInfo()
                .continueWithTask(
                        task -> {
                            // Successful or cancelled tasks, and failures whose exception is not
                            // an ApiException, skip the switch and are returned unchanged at the
                            // end.
                            if (!task.isSuccessful() && !task.isCanceled()) {
                                Exception exception = task.getException();
                                if (exception instanceof ApiException) {
                                    int statusCode = ((ApiException) exception).getStatusCode();
                                    // Map known failure codes; some of them use the fallback client instead
                                    switch (statusCode) {
                                        case 43000:
                                            // Instead of returning here, this case replaces the
                                            // task and breaks out, so the shared return below
                                            // hands back the new failed task; the caller loses the
                                            // original ApiException.
                                            task =
                                                    Tasks.forException(
                                                            new Exception(
                                                                    "Failed to get app set ID due to an internal error. Please try again"
                                                                            + " later."));
                                            break;
                                        case 15:
                                            return Tasks.forException(
                                                    new Exception(
                                                            "The operation to get app set ID timed out. Please try again later."));
                                        // These four codes retry once on the fallback client. Its
                                        // task is returned as is, with no further mapping of its
                                        // own failures.
                                        case 43001:
                                        case 43002:
                                        case 43003:
                                        case 17:
                                            return fallbackProvider.getAppSetIdInfo();
                                        // Any status code not listed keeps its original
                                        // ApiException, so callers can still read getStatusCode
                                        // from it.
                                        default:
                                            break;
                                    }
                                }
                            }
                            return task;
                        });
    }
}
