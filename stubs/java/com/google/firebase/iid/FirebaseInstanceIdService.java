// Stand-in for the push cloud's token-refresh service base class (in no served release of the push library):
// a plain service that is never bound; nothing is recorded or sent.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
