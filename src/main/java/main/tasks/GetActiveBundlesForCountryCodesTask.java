/*
 * Fetches active bundles for the country codes passed as the first execute argument and hands the
 * parsed response to an optional callback. Any Exception or Error, whether in the request, in
 * parsing or in the callback, is swallowed.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.Settings;
import main.objects.BundleResponse;

import org.json.JSONObject;

public class GetActiveBundlesForCountryCodesTask extends AsyncTask<String, Void, JSONObject> {

    private SuccessCallback callback;

    public GetActiveBundlesForCountryCodesTask(SuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... body) {
        try {
            return API.getActiveBundlesByCountryCodes(
                    Settings.getRegistrationId(),
                    Settings.getCLI(),
                    body[0]);
        } catch (Exception | Error e) {
            // A failed request still reaches onPostExecute, which passes the null response on to
            // the parser.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject responseJson) {
        try {
            if (callback != null) {
                callback.onCompleted(BundleResponse.parseBundleResponse(responseJson));
            }
        } catch (Exception | Error e) {

        }
    }

}
