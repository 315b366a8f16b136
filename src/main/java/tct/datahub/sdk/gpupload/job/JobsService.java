/*
 * Hands each started job to UploadTaskScheduler as a built task, reports it as still running, and
 * declines rescheduling when stopped.
 */
package tct.datahub.sdk.gpupload.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobsService  extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		UploadTaskScheduler.schedule(JobTaskBuilder.build(this, params));
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

}
