package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.obvora.internal.Pulsate;

/**
 * Base of the SDK's background jobs.
 */
public abstract class PulsateJob extends Job {
    /**
     * Makes sure the JobManager exists before a job is scheduled; the job creator is registered by
     * Pulsate.initializeWithDefaults.
     */
    public static void scheduleJob() {
        JobManager.create(Pulsate.mPulsateDaggerComponent.application());
    }
}
