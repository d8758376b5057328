/*
 * Refreshes the stored balance by sending a login request with the saved account settings on a
 * background thread, optionally behind a progress dialog. onPreExecute shows the dialog,
 * doInBackground performs the request, and onPostExecute dismisses it, saves the balance from a
 * non-null response and then notifies the callback.
 */
package main.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Settings;

import org.json.JSONObject;

/**
 * Login request used to refresh the balance.
 *
 */
public class GetBalanceTask extends AsyncTask<String, Void, JSONObject> {

    /**
     * May be null, in which case nothing is shown or dismissed.
     */
    private final ProgressDialog dialog;
    private BalanceUpdateCallback callback;

    public void setBalanceUpdateCallback(BalanceUpdateCallback callback) {
        this.callback = callback;
    }

    public GetBalanceTask(ProgressDialog dialog){
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        if(dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        String cli = Settings.getCLI();
        String pan = Settings.getPAN();
        String regId = Settings.getRegistrationId();
        String configFileVersion = Settings.getConfigFileVersion();
        String rateTableVersion = Settings.getRateTableVersion();

        // Stays null when the request times out or throws an Error, so onPostExecute leaves the
        // balance unchanged.
        JSONObject result = null;
        try {
            result = API.login(cli, pan, regId, configFileVersion, rateTableVersion);
        } catch (TimeoutException e) {
        } catch (Error error) {
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if(dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (result != null) {
            Settings.setBalance(APIResult.balance(result));
        }

        // Runs even when the request failed, so the callback cannot assume the balance changed.
        if(callback != null) {
            callback.onBalanceUpdated();
        }

    }
}
