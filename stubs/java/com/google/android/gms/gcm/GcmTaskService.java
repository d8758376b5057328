// Stand-in for the retired push cloud's task-service base class (not served): never bound, runs nothing.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
