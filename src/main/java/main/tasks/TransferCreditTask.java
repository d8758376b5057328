/*
 * Transfers credit in the background and passes the raw response JSON, unchanged, to an optional
 * callback. There is no progress UI and no response-code handling; any checks are left to the
 * callback.
 */
package main.tasks;

import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

public class TransferCreditTask extends AsyncTask<String, Void, JSONObject>{

    Float denomination;
    private CreditTransferCallback callback;

    public Float getDenomination() {
        return denomination;
    }

    public void setDenomination(Float denomination) {
        this.denomination = denomination;
    }

    public TransferCreditTask(CreditTransferCallback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject response = null;
        try {
            // setDenomination must be called before execute, because floatValue on a null
            // denomination throws an uncaught NullPointerException. params[0] is the first string
            // given to execute. On timeout the callback receives null.
            response = API.transferCredit(Settings.getRegistrationId(), Settings.getCLI(), params[0] , CallingCardApplication.appVersion(), denomination.floatValue());
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        if(callback != null){
            callback.onDone(jsonObject);
        }
    }
}
