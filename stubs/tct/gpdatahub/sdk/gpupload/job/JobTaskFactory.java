package tct.gpdatahub.sdk.gpupload.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Stand-in for the datahub SDK's upload tasks: the SDK would send the collected records to its
 * vendor's server, which can't be had. A task here has nothing to send and finishes its job.
 */
public final class JobTaskFactory {
    private JobTaskFactory() {
    }

    public static Runnable create(JobService service, JobParameters params) {
        return () -> service.jobFinished(params, false);
    }
}
