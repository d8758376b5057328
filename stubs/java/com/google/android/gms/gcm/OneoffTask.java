// Stand-in for the retired push cloud's one-off task (not served): built from its settings; nothing runs it.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {
    private OneoffTask() {
    }

    public static class Builder {
        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            return this;
        }

        /**
         * The real build throws when no service or execution window was set; this one checks
         * nothing.
         */
        public OneoffTask build() {
            return new OneoffTask();
        }
    }
}
