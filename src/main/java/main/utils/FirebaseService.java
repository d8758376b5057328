/*
 * A Firebase instance ID service whose token refresh callback takes no action.
 */
package main.utils;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
    }
}
