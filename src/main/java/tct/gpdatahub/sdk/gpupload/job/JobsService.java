/*
 * Runs each scheduled job by passing a task built from this service and its parameters to
 * UploadJobRunner, and never asks for a stopped job to be rescheduled.
 */
package tct.gpdatahub.sdk.gpupload.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobsService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        UploadJobRunner.run(JobTaskFactory.create(this, jobParameters));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
