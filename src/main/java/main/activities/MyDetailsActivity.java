/*
 * Shows the registered phone number, account number, country flag and build and data versions, and
 * lets the user edit the stored email address, resend a PIN, or clear the registration and start
 * activation again. onCreate builds every view through initView, which wires the button listeners
 * and then fills the information block through setApplicationInformation. Saving the email writes
 * the address to Settings and then runs UpdateEmailAddressTask, which takes no arguments and reads
 * the address back from Settings for its tracking event, so the write must come before execute.
 * The task's progress dialog is shared: the task creates it and dismisses it when done, and
 * onDestroy dismisses it if the task is still running.
 */
package main.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.tasks.SendPinTask;
import main.utils.IDFTracker;
import main.widgets.ClearableEditText;

import org.json.JSONObject;

public class MyDetailsActivity extends BaseActivity {

    private ClearableEditText emailAddress;
    private Button saveEmail;
    private Button changeMobileNumber;
    private Button sendPinButton;
    private TextView accountNumber;
    private TextView phoneNumber;
    private ImageView countryIcon;

    /**
     * Kept so onDestroy can cancel the request and dismiss its dialog; each save tap replaces it,
     * so only the latest task is reachable from here.
     */
    private UpdateEmailAddressTask updateEmailTask;
    AlertDialog clearCardAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_details_activity);
        setActionBar(R.string.my_details_label, R.string.help, true, -1);
        initView();
    }

    private void initView() {
        emailAddress = (ClearableEditText) findViewById(R.id.email_address);
        // The field is prefilled only when an address was saved before; otherwise it keeps the
        // layout's initial text.
        if (Settings.getEmailAddress() != null) {
            emailAddress.setText(Settings.getEmailAddress());
        }
        saveEmail = (Button) findViewById(R.id.saveEmail);
        saveEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any message box appears. If no view has focus,
                // getCurrentFocus returns null, the call throws, and the empty catch lets the save
                // go on.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
                if (emailAddress.getText() != null) {
                    if (emailAddress.getText().length() != 0 && (emailAddress.getText().toString().trim().length() > 0)) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress.getText()).matches()) {
                            new MessageBox(MyDetailsActivity.this).withMessage(R.string.invalid_email_address).show();
                            return;
                        }
                    }
                }
                // Written before the task starts because the task has no parameters and reads the
                // address from Settings.
                Settings.setEmailAddress(emailAddress.getText().toString());
                updateEmailTask = (UpdateEmailAddressTask) new UpdateEmailAddressTask().execute();
            }
        });

        changeMobileNumber = (Button) findViewById(R.id.changeMobileNumber);
        changeMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyDetailsActivity.this);
                // The user confirms first because the positive button wipes the stored
                // registration.
                builder.setMessage(getString(R.string.remove_existing_card));
                builder.setPositiveButton(getString(R.string.enter_setup), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the registration, opens activation with the changeNumber extra
                        // set to true, and finishes both this screen and MainActivity when one
                        // exists, so neither stays on the back stack.
                        Settings.clearRegistration(true);
                        final Intent intent = new Intent(MyDetailsActivity.this, ActivationActivity.class);
                        intent.putExtra("changeNumber", true);
                        startActivity(intent);
                        finish();
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().finish();
                        }
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

        sendPinButton = (Button) findViewById(R.id.sendPinButton);
        sendPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPin();

            }
        });

        phoneNumber = (TextView) findViewById(R.id.phone_number);
        phoneNumber.setText(Settings.getCLI());

        accountNumber = (TextView) findViewById(R.id.account_number);
        // Shown in bold through HTML; string concatenation turns a null account number into the
        // text 'null'.
        accountNumber.setText(Html.fromHtml("<b>" + Settings.getAccountNumber() + "</b>"));

        countryIcon = (ImageView)findViewById(R.id.countryIcon);
        // Looks up a drawable named flag_ plus the lower-cased country code; getIdentifier returns
        // 0 when none exists. Example: code 'FR' looks for flag_fr. With no match, 'de' uses
        // flag_ge, 'ie' uses flag_ie and any other code uses flag_gb.
        int resId = getResources().getIdentifier("flag_" + Settings.getVarientCountryCode().toLowerCase(), "drawable", getPackageName());
        if (resId > 0){
            countryIcon.setImageResource(resId);
        }
        else {
            if (Settings.getVarientCountryCode().equalsIgnoreCase("de")) {
                countryIcon.setImageResource(R.drawable.flag_ge);
            }else if (Settings.getVarientCountryCode().equalsIgnoreCase("ie")) {
                countryIcon.setImageResource(R.drawable.flag_ie);
            }
            else{
                countryIcon.setImageResource(R.drawable.flag_gb);
            }
        }


        TextView btnPrivacy = (TextView) findViewById(R.id.btnPrivacy);
        btnPrivacy.setText(Html.fromHtml(getResources().getString(R.string.view_privacy)));
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app browser with the privacy URL from Settings and the link label
                // as its title.
                final Intent intent = new Intent(MyDetailsActivity.this, BrowserActivity.class);
                intent.putExtra("title",getString(R.string.help_privacy_link));
                intent.putExtra("url", Settings.getPrivacyUrl());
                startActivity(intent);
            }
        });

        setApplicationInformation();
    }

    /**
     * Builds one HTML block: the account label with its placeholder filled, then version name,
     * version code, configuration version and rate table version, each on its own line.
     */
    private void setApplicationInformation() {

        TextView tv = (TextView)findViewById(R.id.applicationInformation);
        String info = "";
        String versionCode = "";
        String version = "";

        PackageInfo packageInfo;
        // If the package lookup fails, version and build stay empty strings and the rest of the
        // block is still shown.
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            versionCode = "" + packageInfo.versionCode;
            version = packageInfo.versionName;
            // Appending an empty string turns a null versionName into the text 'null'.
            version = version + "";

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Every '%' in the label is replaced, and a null account number shows as 'N/A'. Example: a
        // label 'Account: %' with number 12345 gives 'Account: 12345'.
        info = getApplicationContext().getResources().getString(R.string.help_account_number_label).replace("%", Settings.getAccountNumber() == null ? "N/A" : Settings.getAccountNumber());

        info = info + "<br/>";
        info = info + this.getString(R.string.version) + ": " + version + "<br/>";
        info = info + this.getString(R.string.build) + ": " + versionCode + "<br/>";
        info = info + this.getString(R.string.configuration) + ": " + Settings.getConfigFileVersion() + "<br/>";
        info = info + this.getString(R.string.rates_version) + ": " + Settings.getRateTableVersion();

        tv.setText(Html.fromHtml(info));
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An unfinished email task is cancelled when the screen is destroyed, and its dialog
        // dismissed. While the screen is only paused the task runs on and reports its result.
        if (updateEmailTask != null) {
            if (updateEmailTask.getStatus() != UpdateEmailAddressTask.Status.FINISHED) {
                updateEmailTask.cancel(true);
                updateEmailTask.progress.dismiss();
            }
        }
    }

    public void sendPin() {
        (new SendPinTask(this, Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId())).execute();
    }

    /**
     * No input, a Boolean progress type that is never published here, and a Boolean result telling
     * whether the server returned the success code.
     */
    public class UpdateEmailAddressTask extends AsyncTask<Void, Boolean, Boolean> {
        /**
         * Created in onPreExecute on the UI thread; onDestroy also reaches it to dismiss it.
         */
        ProgressDialog progress;

        @Override
        public void onPreExecute() {
            progress = new ProgressDialog(MyDetailsActivity.this);
            progress.setMessage(MyDetailsActivity.this.getString(R.string.processing));
            progress.show();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            JSONObject result;
            try {
                // Sends the stored number, PAN, handset id and app version; the email is not among
                // the arguments and appears only as the value of the tracking event on success.
                result = API.registerCLIVerified(Settings.getCLI(), Settings.getPAN(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion());
                int resultCode = APIResult.respCode(result);
                // Only the success code counts; any other code, any Exception and any Error all
                // fall through to false.
                if (resultCode == Constants.API_RESPONSE_CODE_SUCCESS) {
                    IDFTracker.trackEvent("Settings", "Email", Settings.getEmailAddress());
                    // On success the new registration id is stored, a full sync is requested for
                    // the next login and the profile version is reset to 0.
                    Settings.setRegistrationId(APIResult.registrationId(result));

                    Settings.setFullSyncNeededOnNextLogin(true);
                    Settings.setLocalyticsProfileVersion(0);
                    return true;
                }
            } catch (Exception e) {
            } catch (Error e) {
            }

            return false;
        }

        @Override
        public void onPostExecute(final Boolean success) {
            // The dialog shown in onPreExecute is dismissed on both outcomes before the result
            // message appears.
            progress.dismiss();
            // False shows email_save_error and true shows profile_change_complete; in both cases
            // the address already written to Settings stays.
            if (!success) {
                new MessageBox(MyDetailsActivity.this).withMessage(R.string.email_save_error).show();
            } else {
                new MessageBox(MyDetailsActivity.this).withMessage(R.string.profile_change_complete).show();
            }
        }
    }

    /**
     * Confirmation dialog that clears the registration and restarts activation like the
     * change-number flow, but without the changeNumber extra; its cancel button only dismisses it.
     */
    public static class AlertDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.clear_card_details)
                    .setMessage(R.string.clear_card_body)
                    .setPositiveButton(R.string.remove,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Settings.clearRegistration(true);
                                    // Uses the host activity to start activation and finishes it,
                                    // plus MainActivity when present.
                                    getActivity().startActivity(new Intent(getActivity(), ActivationActivity.class));
                                    getActivity().finish();
                                    if (MainActivity.getInstance() != null) {
                                        MainActivity.getInstance().finish();

                                    }

                                }
                            }
                    )
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getDialog().dismiss();
                                }
                            }
                    )
                    .create();
        }
    }
}
