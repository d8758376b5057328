/*
 * Runs a one-shot upgrade check behind a progress dialog, then routes the user to the next screen
 * based on the outcome. A background task fetches the product variants and saves them to Settings.
 * It then picks the variant whose dialing code prefixes the saved CLI and asks the server about
 * that CLI. Each stage reduces to an int code (-1, -2, 0 or 2), which onPostExecute maps to
 * activation, customer support, card verification or add-card. The activity stores itself in a
 * static field so other objects can reach it through getInstance, and clears that field on destroy
 * or finishActivity.
 */
package main.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.objects.SupportedVarient;
import main.tasks.RegisterCLIVerifyCardTask;

import org.json.JSONObject;

public class UpgradeFlowActivity extends BaseActivity {

    // singleton object of current activity for allowing other objects to interact with it
    private static UpgradeFlowActivity instance;

    // async task for doing work in background
    UpgradeTask upgradeTask;

    String pan = "";

    /**
     * Filled on the background thread by getProductVarientsAndMatchCLI and read by
     * checkSimForSupportedNumber and setCountry; it stays null until a variant fetch succeeds.
     */
    ArrayList<SupportedVarient> supportedVarientsArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set activity layout
        setContentView(R.layout.splash);

        // set current activity for referencing
        instance = this;

        //reset var
        Settings.setShowUpgradeFlow(false);

        // The task starts at once, and onPause cancels it. A cancelled AsyncTask skips
        // onPostExecute, so leaving the screen early abandons the run; onResume starts it again.
        upgradeTask = (UpgradeTask) new UpgradeTask().execute();

        // API 26 keeps the default orientation; every other SDK level is locked to portrait.
        if(android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //cancel upgrade task
        if (upgradeTask != null && upgradeTask.getStatus() != AsyncTask.Status.FINISHED) {
            upgradeTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart upgrade task if it was cancelled while paused
        if (upgradeTask != null && upgradeTask.isCancelled()) {
            // isCancelled is true only after onPause cancelled an unfinished run, so the first
            // onResume after onCreate does not start a second task.
            upgradeTask = (UpgradeTask) new UpgradeTask().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance, created before this one is destroyed, from being
        // cleared.
        if (instance == this) {
            instance = null;
        }
    }

    private class UpgradeTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Created in onPreExecute and dismissed in onCancelled or onPostExecute, whichever ends
         * the run.
         */
        ProgressDialog progress;
        /**
         * Set by checkCLI on the background thread and read in onPostExecute; the task writes this
         * field, not the activity's pan.
         */
        String pan = "";

        @Override
        public void onPreExecute() {
            progress = ProgressDialog.show(
                    UpgradeFlowActivity.this,
                    UpgradeFlowActivity.this.getString(R.string.in_progress),
                    UpgradeFlowActivity.this
                            .getString(R.string.acct_registering));
        }

        @Override
        protected final Integer doInBackground(Void... params) {
            int respCode = 0;
            try {
                // Any exception escaping process, timeout or otherwise, becomes -2, which
                // onPostExecute sends to the customer support screen.
                respCode = process();
            } catch (final TimeoutException e) {
                respCode = -2;
            } catch (final Throwable e) {
                respCode = -2;
            }
            return respCode;
        }

        @Override
        protected void onCancelled() {
            progress.dismiss();
        }

        @Override
        protected void onPostExecute(Integer respCode) {
            progress.dismiss();

            // Codes from process: -1 when the variant fetch, SIM matching or CLI check fails, -2
            // for an escaped exception, 0 when the CLI is already known and 2 when the server
            // reports it not found.
            if(respCode == -1){
                Intent intent = new Intent(UpgradeFlowActivity.this, ActivationActivity.class);
                UpgradeFlowActivity.this.startActivity(intent);
                finish();
            } else if(respCode == -2){
                Intent intent = new CustomerSupportActivity.IntentBuilder(UpgradeFlowActivity.this).withTitle(R.string.an_error_occurred).build();
                UpgradeFlowActivity.this.startActivity(intent);
                finish();
            } else if(respCode == 0) {
                // This branch does not finish the activity; the verify-card task gets this
                // activity and the PAN that checkCLI read.
                new RegisterCLIVerifyCardTask(UpgradeFlowActivity.this, pan, null, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_MATCHED_CARD, true).execute();
            } else if(respCode == 2){
                Intent intent = new Intent(UpgradeFlowActivity.this, AddCardActivity.class);
                intent.putExtra("PAN", pan);
                intent.putExtra("sendCLIVerificationCode", true);
                UpgradeFlowActivity.this.startActivity(intent);
                finish();
            }
        }

        protected int process() throws TimeoutException {

            int code = -1;
            // checkCLI runs only once a variant matches the CLI, so a failed fetch or an unmatched
            // number yields -1 and the activation screen.
            if(getProductVarientsAndMatchCLI()){
                code = checkCLI();
            }
            return code;
        }

        private boolean getProductVarientsAndMatchCLI(){

            boolean success = false;

            try {
                JSONObject result = API.getProductVarients((CallingCardApplication.getSavedHandsetId()), "2.0");
                if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {

                    // The raw response is saved before the list is built; the parser is given only
                    // the application context.
                    Settings.setProductVarientsJsonString(result.toString());
                    supportedVarientsArray = SupportedVarient.parseSupportedVarients(getApplicationContext());

                    success = true;
                }
            } catch (Exception e) {
            }

            // A caught exception or a non-success response leaves success false, so SIM matching
            // is skipped and the list may still be null.
            if(success)
                success = checkSimForSupportedNumber();

            return success;
        }

        private int checkCLI() {
            int code = -1; // error default code

            try {
                JSONObject result = API.checkCli(Settings.getCLI(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), false);
                int respCode = APIResult.respCode(result);


                // cli already saved
                if (respCode == Constants.API_RESPONSE_CODE_SUCCESS) {
                    // Success means the CLI is already registered: its PAN is kept for
                    // onPostExecute and its balance saved to Settings.
                    pan = APIResult.pan(result);
                    Settings.setBalance(APIResult.balance(result));
                    code = 0;
                }
                else if (respCode == Constants.API_RESPONSE_CODE_CLI_NOT_FOUND) {
                    // A not-found CLI still carries a PAN, which onPostExecute forwards to
                    // AddCardActivity.
                    pan = APIResult.pan(result);
                    code = 2;
                }

            } catch (Exception e) {
            }

            // Any other response code, or a caught exception, keeps -1.
            return code;
        }

    }

    /**
     * Runs on the task's background thread and needs supportedVarientsArray filled; a null saved
     * CLI returns false.
     */
    private boolean checkSimForSupportedNumber() {

        boolean countryDetectedBySim = false;

        if (Settings.getCLI() != null) {

            String cliString;
            String dialCodeString;

            // Plus signs are stripped from both sides before the prefix test, e.g. CLI +447700
            // becomes 447700, which starts with 44 from dialing code +44.
            cliString = Settings.getCLI().replace("+", "");

            for (int i = 0; i < supportedVarientsArray.size(); i++) {
                dialCodeString = supportedVarientsArray.get(i).getDialingCode().replace("+", "");
                // The first variant in list order whose code prefixes the CLI wins, so a shorter
                // code placed before a longer overlapping one takes precedence.
                if (cliString.startsWith(dialCodeString)) {
                    setCountry(i);
                    countryDetectedBySim = true;

                    break;
                }
            }

        }
        return countryDetectedBySim;
    }

    /*
    stores the settings of the supported variant at the given position
     */
    private void setCountry(int pos) {

        // Copies the chosen variant's fields into Settings; pos must be a valid index into
        // supportedVarientsArray.
        SupportedVarient sv = supportedVarientsArray.get(pos);

        Settings.setVarientClientIdVersion(sv.getClientIdVersion());
        Settings.setVarientCountryCode(sv.getCountryCode());
        Settings.setVarientDialingCode(sv.getDialingCode());
        Settings.setVarientCurrency(sv.getDefaultCurrency());
        Settings.setVarientCLIValidationRegEx(sv.getCliValidationRegEx());
        Settings.setVarientCurrencyCode(sv.getCurrencyCode());

        // A call type or top-up type of -1 leaves the stored setting as it was.
        if (sv.getCallTypes() != -1) {
            Settings.setVarientCallTypeInt(sv.getCallTypes());
        }

        if (sv.getTopupTypes() != -1)
            Settings.setVarientTopupOptionsInt(sv.getTopupTypes());

    }

    /**
     * Get current activty instance for reference by other objects.
     *
     * @return Singleton object of current activity.
     */
    public static UpgradeFlowActivity getInstance() {
        // Null before onCreate and after onDestroy or finishActivity.
        return instance;
    }

    /**
     * Finish current activity and allow system to free up any resources held by it.
     */
    public void finishActivity() {
        // Cleared before finish so getInstance returns null at once, without waiting for
        // onDestroy.
        UpgradeFlowActivity.instance = null;
        finish();
    }
}
