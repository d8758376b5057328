// Stand-in for the retired push cloud's task scheduler (not served): records the scheduled tasks; nothing runs or is sent.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GcmNetworkManager {
    private static final GcmNetworkManager INSTANCE = new GcmNetworkManager();

    public final List<OneoffTask> scheduled = new ArrayList<>();

    public static GcmNetworkManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void schedule(OneoffTask task) {
        if (task.isUpdateCurrent()) {
            cancelTask(task.getTag(), task.getService());
        }
        scheduled.add(task);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        for (int i = scheduled.size() - 1; i >= 0; i--) {
            OneoffTask task = scheduled.get(i);
            if (task.getService() == service && tag != null && tag.equals(task.getTag())) {
                scheduled.remove(i);
            }
        }
    }
}
