/*
 * Buys a bundle in the background while the caller's ProgressDialog is on screen, then reports the
 * outcome. onPreExecute shows the dialog. doInBackground sends the string from params[0] along
 * with the stored registration id, CLI and app version. onPostExecute dismisses the dialog,
 * records a tracking event if the response code is success, and gives the callback a
 * BundlePurchaseResponse built from the raw JSON.
 */
package main.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.objects.BundlePurchaseResponse;
import main.utils.tracking.MasterTracker;

import org.json.JSONObject;

public class PurchaseBundleTask extends AsyncTask<String, Void , JSONObject>{

    private final ProgressDialog dialog;
    private final PurchaseBundleCallback callback;

    public PurchaseBundleTask(PurchaseBundleCallback callback, ProgressDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject response = null;
        try {
            // Only params[0] is read, so execute must be given at least one string. A
            // TimeoutException is printed and leaves response null, and that null reaches
            // onPostExecute.
            response = API.purchaseBundle(Settings.getRegistrationId(), Settings.getCLI(), params[0], CallingCardApplication.appVersion());
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if(dialog.isShowing()) dialog.dismiss();

        if(APIResult.respCode(jsonObject) == Constants.API_RESPONSE_CODE_SUCCESS) {
            MasterTracker.getInstance().eventPurchasedBundle();
        }

        // The callback may be null; the task then only dismisses the dialog and tracks the result.
        if(callback != null){
            callback.onPurchasedBundle(BundlePurchaseResponse.prepareResponse(jsonObject));
        }
    }

}
