// Stand-in for the retired push cloud's task scheduler (not served): takes the tasks; nothing runs or is sent.
package com.google.android.gms.gcm;

import android.content.Context;

public class GcmNetworkManager {
    private static final GcmNetworkManager INSTANCE = new GcmNetworkManager();

    public static GcmNetworkManager getInstance(Context context) {
        return INSTANCE;
    }

    public void schedule(OneoffTask task) {
    }

    public void cancelTask(String tag, Class<? extends GcmTaskService> service) {
    }
}
