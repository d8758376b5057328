/*
 * Rebuilds the SDK's three background jobs from their tags when the job library asks, returning a
 * fresh job each time.
 */
package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.obvora.internal.location.beacon.PulsateSendBeaconJob;
import com.obvora.internal.location.geofence.PulsateSendGeofenceJob;
import com.obvora.internal.session.PulsateEndSessionJob;

/**
 * Builds the SDK's jobs by tag; other tags are left to the app's own creators.
 */
public class PulsateJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        // Each case has to use the same constant the job was scheduled with; a tag that matches
        // none of them gets null, not an error.
        switch (tag) {
            case PulsateEndSessionJob.PULSATE_END_SESSION_JOB:
                return new PulsateEndSessionJob();
            case PulsateSendBeaconJob.PULSATE_SEND_BEACON_JOB:
                return new PulsateSendBeaconJob();
            case PulsateSendGeofenceJob.PULSATE_SEND_GEOFENCE_JOB:
                return new PulsateSendGeofenceJob();
            default:
                return null;
        }
    }
}
