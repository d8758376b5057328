// Stand-in for the retired push cloud's one-off task (not served): holds what was asked for; nothing runs it.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {
    private final Class<? extends GcmTaskService> service;
    private final String tag;
    private final boolean updateCurrent;

    private OneoffTask(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
    }

    public Class<? extends GcmTaskService> getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private boolean updateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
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

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
