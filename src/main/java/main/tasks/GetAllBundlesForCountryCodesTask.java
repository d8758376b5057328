/*
 * Fetches all bundles for the country codes given as the first execute argument and passes the
 * parsed response to an optional callback.
 */
package main.tasks;

import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.Settings;
import main.objects.BundleResponse;

import org.json.JSONObject;

public class GetAllBundlesForCountryCodesTask extends AsyncTask<String, Void, JSONObject> {

    private SuccessCallback callback;

    public GetAllBundlesForCountryCodesTask(SuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... body) {
        try {
            return API.getAllBundlesByCountryCodes(
                    Settings.getRegistrationId(),
                    Settings.getCLI(),
                    body[0]);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // Only a timeout is caught above. It yields null, which is still passed on to the parser
        // and the callback.
        return null;
    }


    @Override
    protected void onPostExecute(JSONObject responseJson) {
        // Unlike the active-bundles task, nothing here catches exceptions thrown by parsing or by
        // the callback.
        if (callback != null) {
            callback.onCompleted(BundleResponse.parseBundleResponse(responseJson));
        }
    }
}
