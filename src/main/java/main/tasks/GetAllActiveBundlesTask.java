/*
 * Loads all active bundles through APICallTask without an activity and passes the parsed response
 * to an optional callback.
 */
package main.tasks;

import java.util.concurrent.TimeoutException;

import main.API;
import main.Settings;
import main.objects.BundleResponse;

import org.json.JSONObject;

public class GetAllActiveBundlesTask extends APICallTask {

    private SuccessCallback callback;

    public GetAllActiveBundlesTask(SuccessCallback callback) {
        super(null);
        this.callback = callback;
    }

    @Override
    protected JSONObject doWork() throws TimeoutException {
        return API.getAllActiveBundles(
                Settings.getRegistrationId(),
                Settings.getCLI());
    }

    @Override
    protected void handleResult(JSONObject json) {
        // Runs only for a non-empty reply; null or empty replies go to handleError, and the
        // callback is not called.
        if (callback != null) {
            callback.onCompleted(BundleResponse.parseBundleResponse(json));
        }
    }
}
