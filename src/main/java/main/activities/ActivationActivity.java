/*
 * Registers the user's phone number for the app. On create it fetches the supported country
 * variants, then preselects one using the saved number or the SIM or locale country, and the user
 * can pick another from a dialog. Pressing the add button checks the optional email and then the
 * number against the selected variant's regex. It then copies that variant into Settings and asks
 * the server about the number: a match starts card registration, and a not-found result opens
 * NoAccountFoundActivity. The changeNumber flag clears the number field and, on submit, wipes
 * configs, recent calls and messages first.
 */
package main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.data.CallingCard;
import main.enums.NavigationPage;
import main.enums.RegMode;
import main.objects.SupportedVarient;
import main.tasks.APICallTask;
import main.tasks.RegisterCLIVerifyCardTask;
import main.widgets.ClearableEditText;

import org.json.JSONObject;

public class ActivationActivity extends ActivationBaseActivity {
    private ScrollView scroll;
    /**
     * True when launched to replace an existing number; kept across recreation through
     * onSaveInstanceState.
     */
    private boolean changeNumber;
    private Button addPhone;
    private View editTextsContainer;
    private TextView phoneCode;
    private ClearableEditText phoneNumber;
    private ImageView countryIcon;
    private ClearableEditText emailAddress;
    /**
     * Set in onCreate and cleared in onDestroy and finishActivity, so it is null whenever no live
     * instance exists; the click handlers use it as the MessageBox context.
     */
    private static ActivationActivity instance;
    /**
     * Only read and cleared here; while true, back moves focus off the fields instead of closing
     * the screen.
     */
    private boolean dialpadVisible;
    AlertDialog changeCountryAlert;
    /**
     * Index into supportedVarientsArray. It starts at 0, so the first variant applies until
     * checkSimForSupportedNumber or the country dialog picks another.
     */
    private int selectedCountryIndex = 0;
    /**
     * Null until GetProductFlavorsTask succeeds. The click handlers do nothing until it has loaded.
     */
    ArrayList<SupportedVarient> supportedVarientsArray;
    GetProductFlavorsTask getProductFlavors;
    final int START_HELP_ID = 999;
    boolean moved = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        // The extra is removed once read, so a recreated activity takes the value from the saved
        // state below rather than from the intent.
        if (this.getIntent().getExtras() != null) {
            changeNumber = this.getIntent().getBooleanExtra("changeNumber", false);
            this.getIntent().removeExtra("changeNumber");
        }
        // A saved value overrides the intent value; when the key is missing, the intent value is
        // the default.
        if (savedInstanceState != null) {
            changeNumber = savedInstanceState.getBoolean("changeNumber", changeNumber);
        }
        // Assigned before initializeView because the click handlers pass instance to MessageBox.
        instance = this;
        initializeView();
        // Changing a number starts from a blank field; a first setup resets the network
        // preferences instead.
        if (changeNumber) {
            phoneNumber.setText("");
        } else {
            setDefaultUserSettings();
        }
        Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);
        // The title goes through the String overload, which renders it with Html.fromHtml, so each
        // &nbsp; entity becomes a visible leading space.
        setActionBar("&nbsp;&nbsp;" + (changeNumber ? getString(R.string.change_number) : getString(R.string.setup)), R.string.activation_help, false, -1);
        this.hideHelpScreenStatusBar();
        // When the platform title view exists, its parent container is hidden.
        View title = this.findViewById(android.R.id.title);
        if(title != null){
            ((View)title.getParent()).setVisibility(View.GONE);
        }
        // The API's own version is stored until a variant is chosen; setSelectedCountry overwrites
        // it with that variant's client id version.
        Settings.setVarientClientIdVersion(API.VERSION);
        // The task's handleResult fills supportedVarientsArray and picks the initial country.
        this.getProductFlavors = (GetProductFlavorsTask) new GetProductFlavorsTask(this).execute();
    }

    @Override protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
        // Moving focus to the container keeps it off the edit texts when the screen comes back.
        editTextsContainer.requestFocus();
    }

    @Override protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("changeNumber", changeNumber);
    }

    @Override public void onBackPressed() {
        // The first back press after the dialpad is shown only moves focus away; the next one
        // finishes.
        if (dialpadVisible) {
            editTextsContainer.requestFocus();
            dialpadVisible = false;
        } else {
            finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that repeated calls do not add the help item twice.
        menu.clear();
        // A single action with the help id, always shown in the action bar.
        MenuItem item = menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info));
        item.setIcon(R.drawable.ic_action_about);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override public void onNetworkAvailable() {
    }

    public static ActivationActivity getInstance() {
        return instance;
    }

    protected void initializeView() {
        scroll = (ScrollView) findViewById(R.id.scroll);
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Dragging the scroll view moves focus away and hides the keyboard. Returning
                // false still lets the scroll view scroll.
                if (action == MotionEvent.ACTION_MOVE) {
                    editTextsContainer.requestFocus();
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        editTextsContainer = findViewById(R.id.container);
        phoneCode = (TextView) findViewById(R.id.phone_code);
        countryIcon = (ImageView) findViewById(R.id.countryIcon);
        phoneNumber = (ClearableEditText) findViewById(R.id.phone_number);
        emailAddress = (ClearableEditText) findViewById(R.id.email_address);
        addPhone = (Button) findViewById(R.id.add_number);
        addPhone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (supportedVarientsArray == null) {
                    return;
                }
                SupportedVarient sv = supportedVarientsArray.get(selectedCountryIndex);
                // The email is optional and is checked only when non-blank. An invalid email is
                // reported before the number is looked at.
                if(emailAddress.getText().toString().trim().length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(emailAddress.getText()).matches()){
                    new MessageBox(instance)
                            .withMessage(R.string.invalid_email_address).show();
                } else if (validateNumber(getPhoneNumber())) {
                    sendPhoneNumber();
                } else {
                    phoneNumber.clearFocus();
                    new MessageBox(instance)
                            .withMessage(getString(R.string.invalid_cli_message).replace("%", sv.getCountryName())).show();
                    hideKeyboard();
                }
            }
        });

        View.OnClickListener countryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country dialog is offered only when there is more than one variant to choose
                // from.
                if (supportedVarientsArray != null && supportedVarientsArray.size() > 1){
                    changeCountry();
                }
            }
        };
        phoneCode.setOnClickListener(countryClick);
        countryIcon.setOnClickListener(countryClick);
    }

    /**
     * All '+' signs are stripped, then Pattern.matches requires the whole string to fit the
     * variant's regex. For example, "+447123456789" is tested as "447123456789".
     */
    private boolean validateNumber(String testNumber) {
        SupportedVarient sv = supportedVarientsArray.get(selectedCountryIndex);
        testNumber = testNumber.replaceAll("\\+", "");

        if (Pattern.matches(sv.getCliValidationRegEx(), testNumber)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lists every variant in a dialog built on a custom adapter; tapping a row passes its position
     * to changeCountry(int).
     */
    private void changeCountry() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_country));

        ListAdapter adapter = new ArrayAdapter<SupportedVarient>(this, R.layout.country_chooser_row, R.id.title, supportedVarientsArray) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only a missing row is inflated.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) ActivationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.country_chooser_row, null);
                }
                SupportedVarient sv = supportedVarientsArray.get(position);

                TextView rowPhoneCode = (TextView) convertView.findViewById(R.id.phone_code);
                rowPhoneCode.setText(sv.getDialingCode());

                ImageView rowCountryIcon = (ImageView) convertView.findViewById(R.id.countryIcon);
                // The flag drawable is named "flag_" plus the lowercased country code.
                // getIdentifier returns 0 when no such drawable exists, and the icon is then
                // hidden but keeps its space.
                String flagName = ("flag_" + sv.getCountryCode()).toLowerCase();
                int resID = getResources().getIdentifier(flagName, "drawable", getPackageName());
                if (resID > 0) {
                    rowCountryIcon.setImageResource(resID);
                    rowCountryIcon.setVisibility(View.VISIBLE);
                } else {
                    rowCountryIcon.setVisibility(View.INVISIBLE);
                }

                TextView countryName = (TextView) convertView.findViewById(R.id.countryName);
                countryName.setText(sv.getCountryName());

                return convertView;
            }

            // The count is read from the list itself so that it matches the positions getView
            // indexes.
            public int getCount() {
                return supportedVarientsArray.size();
            }
        };

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeCountry(which);
            }
        };
        builder.setAdapter(adapter, listener);

        changeCountryAlert = builder.create();
        changeCountryAlert.show();
    }

    /**
     * Updates only the index, the dial-code label and the flag. Settings are not written until
     * setSelectedCountry runs on submit.
     */
    private void changeCountry(int index) {
        selectedCountryIndex = index;
        phoneCode.setText(supportedVarientsArray.get(index).getDialingCode());

        String icon = ("flag_" + supportedVarientsArray.get(index).getCountryCode()).toLowerCase();
        int resID = getResources().getIdentifier(icon, "drawable", getPackageName());
        if (resID > 0) {
            countryIcon.setImageResource(resID);
            countryIcon.setVisibility(View.VISIBLE);
        } else {
            countryIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the selected variant into Settings. ActivationTask.doWork calls it, so the stored
     * values reflect the country chosen when the number was submitted.
     */
    private void setSelectedCountry() {
        SupportedVarient sv = supportedVarientsArray.get(selectedCountryIndex);
        Settings.setVarientClientIdVersion(sv.getClientIdVersion());
        Settings.setVarientCountryCode(sv.getCountryCode());
        Settings.setVarientDialingCode(sv.getDialingCode());
        Settings.setVarientCurrency(sv.getDefaultCurrency());
        Settings.setVarientLowestDenomination(sv.getLowestDenomination());
        Settings.setVarientCLIValidationRegEx(sv.getCliValidationRegEx());
        Settings.setVarientCurrencyCode(sv.getCurrencyCode());
        Settings.setVarientPhoneNumbersMayStartWithDiallingCode(sv.getPhoneNumbersMayStartWithDiallingCode());
        Settings.setShowCallTypeScreen(sv.getShowCallTypeScreen());
        Settings.setDefaultCallType(sv.getDefaultCallType());
        Settings.setAllowsIMTU(sv.getAllowsIMTUTopup());

        // A value of -1 means the variant gives none, and the stored call types or top-up options
        // are left as they were.
        if (sv.getCallTypes() != -1) {
            Settings.setVarientCallTypeInt(sv.getCallTypes());
        }
        if (sv.getTopupTypes() != -1) {
            Settings.setVarientTopupOptionsInt(sv.getTopupTypes());
        }
        Settings.setIMTUVariantValueSet();
    }


    private void sendPhoneNumber() {
        // Registration is cleared before the server check for both first setup and number change.
        Settings.setConfigUpdated(true);
        Settings.clearRegistration(true);
        if (changeNumber) {
            // For a number change, configs are reset, any running MainActivity is closed, and
            // recent calls and instant messages are deleted with no selection.
            Settings.resetConfigs();
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
            getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, null, null);
        }
        String phoneNumberTxt = getPhoneNumber();
        // Always requests a verification code; handleResult stores the opposite of this as the
        // skipped-settings flag.
        new ActivationTask(phoneNumberTxt, true).execute();
    }

    private void setDefaultUserSettings() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both branches set prefer-Wi-Fi to false, so the SIM state does not change the outcome.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN) {
            Settings.setPreferWifi(false);
        } else {
            Settings.setPreferWifi(false);
        }
        Settings.setAllowMobileData(false);
        Settings.setTravelModeEnabled(false);
        Settings.setIsShowNotification(true);
    }

    /**
     * Builds the full number from the field and the selected variant. With dial code "+44" and the
     * flag false, "447123456789" becomes "+447123456789". "07123456789" drops its 0 and becomes
     * "+447123456789". "7123456789" gets the label text prepended. With the flag true, a leading
     * "44" is kept as part of the local number.
     */
    private String getPhoneNumber() {
        String number = phoneNumber.getText().toString();
        SupportedVarient sv = supportedVarientsArray.get(selectedCountryIndex);
        String varientDialCode = sv.getDialingCode();
        if (varientDialCode.startsWith("+")) {
            varientDialCode = varientDialCode.replace("+", "");
        }
        if (number.startsWith(varientDialCode) && !sv.getPhoneNumbersMayStartWithDiallingCode()) {
            return "+" + number;
        }
        if (number.startsWith("0")) {
            return phoneCode.getText() + number.substring(1);
        }
        return phoneCode.getText() + number;
    }

    public void finishActivity() {
        instance = null;
        finish();
    }

    private void checkSimForSupportedNumber() {
        // With a saved number, the first variant whose dial code (without '+') prefixes it wins,
        // so list order decides overlapping codes. The remaining digits go into the field.
        if (Settings.getCLI() != null) {
            String userNumber = Settings.getCLI().replace("+", "");
            for (int i = 0; i < supportedVarientsArray.size(); i++) {
                SupportedVarient sv = supportedVarientsArray.get(i);
                String dialCode = sv.getDialingCode().replace("+", "");
                if (userNumber.startsWith(dialCode)) {
                    phoneNumber.setText(userNumber.substring(dialCode.length()));
                    changeCountry(i);
                    return;
                }
            }
        } else {
            TelephonyManager tm = (TelephonyManager) (this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));
            // Without a saved number, the SIM country is used, or the locale country when the SIM
            // country is empty. The comparison below ignores case. If nothing matches, the
            // selection stays at index 0.
            String deviceCountryCode = tm.getSimCountryIso().toUpperCase();
            if(deviceCountryCode == null || deviceCountryCode.equalsIgnoreCase("")){
                deviceCountryCode = Locale.getDefault().getCountry().toLowerCase();
            }
            int count = 0;
            for (SupportedVarient sv : supportedVarientsArray) {
                if (sv.getCountryCode().equalsIgnoreCase(deviceCountryCode)) {
                    changeCountry(count);
                    return;
                }
                count++;
            }
        }
    }

    private class ActivationTask extends APICallTask {
        private String cli;
        private boolean sendVerificationCode;

        public ActivationTask(String cli, boolean sendVerificationCode) {
            super(ActivationActivity.this);
            this.cli = cli;
            this.sendVerificationCode = sendVerificationCode;
            // A non-blank email is trimmed and saved when the task is built, before the server
            // answers.
            if(emailAddress.getText().toString().trim().length() > 0){
                Settings.setEmailAddress(emailAddress.getText().toString().trim());
            }
        }

        @Override protected JSONObject doWork() throws TimeoutException {
            // Applies the variant first, so the check and any later steps see the chosen country's
            // settings.
            setSelectedCountry();
            return API.checkCli(cli, CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), false);
        }

        @Override protected void handleResult(JSONObject result) {
            // The number and the skipped flag are stored whatever response code comes back.
            Settings.setCLI(cli);
            Settings.setSkippedSettings(!sendVerificationCode);
            int code = APIResult.respCode(result);
            // The variant's default call type, compared without case, sets the network
            // preferences. "WIFI" prefers Wi-Fi without mobile data, "mobiledata" prefers Wi-Fi
            // and allows mobile data, and anything else turns both off.
            String type = Settings.getDefaultCallType();
            if (type.equalsIgnoreCase("WIFI")) {
                Settings.setPreferWifi(true);
                Settings.setAllowMobileData(false);
            } else if (type.equalsIgnoreCase("mobiledata")) {
                Settings.setPreferWifi(true);
                Settings.setAllowMobileData(true);
            }
            else {
                Settings.setPreferWifi(false);
                Settings.setAllowMobileData(false);
            }
            // On success, the balance is stored and card registration starts with the returned PAN
            // in matched-card mode. On not-found, the PAN and the flag go to
            // NoAccountFoundActivity. Any other code shows the server message, with a fallback
            // string.
            if (code == Constants.API_RESPONSE_CODE_SUCCESS) {
                // The enter-number event is marked once, on success or not-found.
                if (!Settings.getEnterCliTracked()) {
                    Settings.setEnterCliTracked();
                }
                Settings.setBalance(APIResult.balance(result));
                new RegisterCLIVerifyCardTask(ActivationActivity.this,APIResult.pan(result), null, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_MATCHED_CARD, false).execute();
            } else if (code == Constants.API_RESPONSE_CODE_CLI_NOT_FOUND) {
                if (!Settings.getEnterCliTracked()) {
                    Settings.setEnterCliTracked();
                }
                Intent intent = new Intent(ActivationActivity.this, NoAccountFoundActivity.class);
                intent.putExtra("PAN", APIResult.pan(result));
                intent.putExtra("sendCLIVerificationCode", sendVerificationCode);
                startActivity(intent);
            } else {
                new MessageBox(ActivationActivity.this)
                        .withMessage(APIResult.errorMessage(result), R.string.add_phone_number_resp_error).show();
            }
        }
    }

    private class GetProductFlavorsTask extends APICallTask {
        public GetProductFlavorsTask(Activity act) {
            super(act);
        }

        @Override protected JSONObject doWork() throws TimeoutException {
            return API.getProductVarients(CallingCardApplication.getSavedHandsetId(), "2.0");
        }

        /**
         * On success the raw JSON is stored, the variant list is parsed, and an initial country is
         * picked. On failure the customer support screen opens and this activity closes, since
         * nothing can be chosen without variants.
         */
        @Override protected void handleResult(JSONObject result) {
            if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
                Settings.setProductVarientsJsonString(result.toString());
                supportedVarientsArray = SupportedVarient.parseSupportedVarients(getApplicationContext());
                checkSimForSupportedNumber();
            } else {
                this.getActivity().startActivity(new CustomerSupportActivity.IntentBuilder(this.getActivity()).withTitle(R.string.an_error_occurred).build());
                ActivationActivity.this.finish();
            }
        }
    }
}
