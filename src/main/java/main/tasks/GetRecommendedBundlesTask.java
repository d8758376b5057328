/*
 * Requests the bundles available for a country code, passed as the first execute argument, and
 * hands the parsed response to a callback.
 */
package main.tasks;

import android.os.AsyncTask;
import android.util.Log;

import main.API;
import main.Settings;
import main.objects.BundleResponse;

import org.json.JSONObject;

/**
 * Get Recommended Bundle list
 *
 */
public class GetRecommendedBundlesTask extends AsyncTask<String, Void, JSONObject> {

    private SuccessCallback callback;

    public GetRecommendedBundlesTask(SuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        JSONObject result = null;

        try {
            // Calling execute with no arguments throws here and is caught below, leaving result
            // null.
            result = API.getAllInActiveBundlesByCountryCodes(Settings.getRegistrationId(), Settings.getCLI(), arg0[0]);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
            Log.e("Er", "error");
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (callback != null) {
            // The response is parsed and delivered even when result is null after a failed
            // request.
            callback.onCompleted(BundleResponse.parseBundleResponse(result));
        }
    }
}
