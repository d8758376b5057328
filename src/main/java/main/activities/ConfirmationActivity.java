/*
 * Confirms the user's phone number (the CLI held in Settings) with a code typed on an in-app
 * dialpad, and sends that code to the API for validation. Intent extras supply the registration
 * mode and, for card-based modes, pan and pin; the mode picks which validation call
 * ConfirmationTask makes. Resend and callback buttons run ResendCodeTask and are locked by
 * countdown timers, and a third resend tap opens a bypass dialog instead. A successful validation
 * records tracking events, stores the activation and starts either a promo-credit task or a login
 * task. Static fields expose the live instance and whether this screen is showing.
 */
package main.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.APICallTask;
import main.tasks.LoginTask;
import main.tasks.ObtainPromoCreditTask;
import main.utils.IDFTracker;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;
import main.widgets.CallingCardTextView;
import main.widgets.ClearableEditText;
import main.widgets.DialpadView;
import main.widgets.Key;
import main.widgets.SlidingView;

import org.json.JSONObject;
import main.Constants;

public class ConfirmationActivity extends BaseActivity {

    private ScrollView scroll;
    private ClearableEditText codeNumber;
    private View editTextsContainer;
    private Button confirmPhone;
    /**
     * Codes shorter than this keep the confirm button disabled: three digits leave it off, and
     * four or more turn it on.
     */
    private final int MIN_PIN_LENGTH = 4;
    private SlidingView slider;
    /**
     * Assigned in onCreate and in initializeView. Cleared by finishActivity and onDestroy, so
     * getInstance returns null once the screen is gone.
     */
    private static ConfirmationActivity instance;
    /**
     * True once the code field takes focus, false after the dismiss key or back press;
     * onBackPressed reads it to hide the dialpad before it will finish the screen.
     */
    private boolean dialpadVisible;
    private RegMode registerMode;
    /**
     * Set only when the intent has extras. Only the existing-card mode sends pin, and the
     * existing-card and matched-card modes send pan.
     */
    private String pan, pin;
    private Button resendCode, receiveCallback;
    /**
     * Counts resend taps for the activity's lifetime and is never reset, so once it reaches three
     * every later tap shows the bypass dialog.
     */
    private int resendTapped;
    /**
     * Set true when the view is built and false by finishActivity and by back press when the
     * dialpad is hidden; onDestroy does not touch it.
     */
    public static boolean onConfirmationScreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation);
        fetchRegisterModeInformationFromIntent();
        initializeView();
        instance = this;

        setActionBar(R.string.confirm_number, R.string.confirmation_help, true, -1);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    /**
     * Without extras it falls back to new-card mode and leaves pan and pin null.
     */
    private void fetchRegisterModeInformationFromIntent() {
        if (getIntent().getExtras() != null){
            registerMode =  (RegMode) getIntent().getExtras().getSerializable("registerMode");
            pan = getIntent().getExtras().getString("pan");
            pin = getIntent().getExtras().getString("pin");
        }
        else{
            registerMode = RegMode.REGISTER_MODE_NEW_CARD;
        }
    }


    private void initializeView() {
        editTextsContainer = findViewById(R.id.container);
        scroll = (ScrollView) findViewById(R.id.scroll);

        // On a drag it moves focus to the container, hides any soft keyboard and hides the dialpad
        // at once. Returning false lets the scroll view still handle the move, so scrolling is not
        // blocked.
        scroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    editTextsContainer.requestFocus();
                    View v1 = getCurrentFocus();
                    if (v1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                    slider.hideWithDuration(0);
                    codeNumber.clearFocus();
                }
                return false;
            }
        });

        CallingCardTextView infoWithNumber = (CallingCardTextView) findViewById(R.id.infoWithNumber);
        // Every '%' in the resource string is replaced with the CLI.
        infoWithNumber.setText(getString(R.string.confirmation_info).replace("%", Settings.getCLI()));

        codeNumber = (ClearableEditText) findViewById(R.id.code_number);
        // Digits come from the on-screen dialpad, so the system keyboard is kept off for this
        // field.
        codeNumber.disableSoftKeyboard();
        codeNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deletes and clears, so the button tracks the
                // current length.
                if (s.length() < MIN_PIN_LENGTH) {
                    confirmPhone.setEnabled(false);
                } else {
                    confirmPhone.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The text watcher above only reads confirmPhone when the text changes, which happens
        // after this assignment.
        confirmPhone = (Button) findViewById(R.id.confirm_number);
        confirmPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNumber();
            }
        });

        resendCode = (Button) findViewById(R.id.resend);
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Taps one and two send a new code and restart the countdown. From tap three on,
                 // no request is made and only the dialog appears.
                 resendTapped++;
                 if (resendTapped >= 3) {
                     showBypassDialog();
                 }
                 else {
                     disableResend();
                     new ResendCodeTask(false).execute();
                 }
            }
        });

        receiveCallback = (Button) findViewById(R.id.callback);
        setButtonTextWithImage(receiveCallback, getString(R.string.receive_a_callback), R.drawable.callback);
        receiveCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stay disabled for the resend delay, with no countdown label, and
                // both come back enabled in onFinish.
                resendCode.setEnabled(false);
                receiveCallback.setEnabled(false);
                new ResendCodeTask(true).execute();
                new CountDownTimer(Constants.RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS, 1000) {

                    public void onTick(long millisUntilFinished) {
                        //Nothing
                    }

                    public void onFinish() {
                        setButtonTextWithImage(resendCode, getString(R.string.resend), R.drawable.resend_sms);
                        resendCode.setTextColor(getResources().getColor(R.color.white));
                        resendCode.setEnabled(true);
                        receiveCallback.setTextColor(getResources().getColor(R.color.white));
                        receiveCallback.setEnabled(true);
                    }
                }.start();
            }
        });

        // Must run before slider.hide() below, because setUpDialpad is what assigns slider.
        setUpDialpad();
        editTextsContainer.requestFocus();
        slider.hide();
        instance = this;
        onConfirmationScreen = true;
        // Locks resend for the full delay as soon as the screen opens and hides the callback
        // button until the timer ends.
        disableResend();

        Key clearKey = (Key)findViewById(R.id.clearKey);
        codeNumber.addClearKey(clearKey);
    }

    /**
     * Builds the label text, then two spaces, then two more spaces, and draws the image over the
     * first of the last two spaces. For "Resend" (6 chars) workingText is 8 long, the string is 10
     * long, and the icon covers index 8.
     */
    private void setButtonTextWithImage(Button button, String text, int imageId) {
        String workingText = text + "  ";
        Spannable ss = new SpannableString(workingText + "  ");
        ss.setSpan(new ImageSpan(getApplicationContext(), imageId, ImageSpan.ALIGN_BOTTOM), workingText.length(), workingText.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(ss);
    }


    /**
     * The null check skips the timer if the views have not been built yet. The label counts down
     * and the callback button stays hidden until onFinish restores both.
     */
    public void disableResend() {
        if (resendCode != null) {
            resendCode.setEnabled(false);
            receiveCallback.setVisibility(View.GONE);

            new CountDownTimer(Constants.RESEND_REGISTRATION_CODE_DELAY_MILLISECONDS, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, so 29,999 ms left shows as 29.
                    setButtonTextWithImage(resendCode, getString(R.string.resend_in) + " " + millisUntilFinished / 1000, R.drawable.resend_sms);
                }

                public void onFinish() {
                    setButtonTextWithImage(resendCode, getString(R.string.resend), R.drawable.resend_sms);
                    resendCode.setTextColor(getResources().getColor(R.color.white));
                    resendCode.setEnabled(true);
                    receiveCallback.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }


    /**
     * Resend and callback requests share this task. The flag is true only from the callback button
     * and is passed as the last argument of the verification call. A non-success response shows
     * the server's error message, and success shows nothing.
     */
    private class ResendCodeTask extends APICallTask
    {
        boolean callback = false;

        ResendCodeTask(boolean callback) {
            super(ConfirmationActivity.this);
            this.callback = callback;
        }

        @Override
        protected JSONObject doWork() throws TimeoutException {
            return API.sendCLIVerificationWithOptions(Settings.getCLI(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), callback);
        }

        @Override
        protected void handleResult(JSONObject response) {
            int respCode = APIResult.respCode(response);
            if (respCode != Constants.API_RESPONSE_CODE_SUCCESS) {
                new MessageBox(ConfirmationActivity.this).withMessage(APIResult.errorMessage(response), R.string.add_phone_number_resp_error).show();
            }
        }


    }


    /**
     * Clears both static fields before finishing, so nothing sees a finished screen as live.
     */
    public void finishActivity() {
        instance = null;
        onConfirmationScreen = false;
        finish();
    }


    /**
     * The positive button finishes CardFoundActivity and AddCardActivity, if either instance
     * exists, and then this screen. Cancel only dismisses the dialog, so the next resend tap shows
     * it again.
     */
    private void showBypassDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.bypass_title));
        builder.setMessage(getString(R.string.bypass_info, Settings.getCLI()));

        builder.setPositiveButton(getString(R.string.bypass_btn_change), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (CardFoundActivity.getInstance() != null){
                    CardFoundActivity.getInstance().finishActivity();
                }
                if (AddCardActivity.getInstance() != null){
                    AddCardActivity.getInstance().finishActivity();
                }
                finishActivity();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Assigns slider and wires the code field, the dismiss key and the scroll layout to the
     * dialpad's visibility.
     */
    private void setUpDialpad() {
        DialpadView dialpad = (DialpadView)findViewById(R.id.dialpad);
        dialpad.setTargetActivity(this);
        slider = (SlidingView)findViewById(R.id.slider);

        View.OnFocusChangeListener dialpadVisibility = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                slider.show();
                dialpadVisible = true;
            }
        };

        slider.setListener(new SlidingView.SlidingViewVisibilityListener() {
            @Override
            public void sliderVisible(boolean show) {
                // Passing 0 to addRule removes that rule. When the dialpad shows, the scroll view
                // sits above it. When it hides, the scroll view is pinned to the parent's bottom
                // again.
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)scroll.getLayoutParams();
                if (show) {
                    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layout.addRule(RelativeLayout.ABOVE, R.id.slider);
                }
                else {
                    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layout.addRule(RelativeLayout.ABOVE, 0);
                }
                scroll.requestLayout();

            }
        });

        codeNumber.setOnFocusChangeListener(dialpadVisibility);

        Key dismissKey = (Key)findViewById(R.id.dismiss_key);
        dismissKey.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                codeNumber.clearFocus();
                editTextsContainer.requestFocus();
                slider.hide();
                dialpadVisible = false;
                return false;
            }
        });

        // On a display shorter than twice the dialpad's height, the dialpad starts hidden with no
        // animation.
        if (getWindowManager().getDefaultDisplay().getHeight() < 2 * dialpad.getHeigth()) {
            editTextsContainer.requestFocus();
            slider.hideWithDuration(0);
        }
    }


    private void confirmNumber() {
        new ConfirmationTask(this).execute();
    }


    /**
     * Submits the entered code. The confirm button is not clickable while the request runs, and
     * handleResult makes it clickable again.
     */
    public class ConfirmationTask extends APICallTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            confirmPhone.setClickable(false);
        }

        ConfirmationTask(BaseActivity activity) {
            super(activity);

            // Runs when the task is built, before any request, so the flag is set whatever the
            // outcome.
            if (Settings.getGCMRegistrationId() != null) {
                Settings.setGCMIdSaved(true);
            }
        }

        @Override
        protected JSONObject doWork() throws TimeoutException {
            JSONObject response = null;
            // New-card and new-number modes use the same call. Existing-card adds pan and pin.
            // Matched-card adds pan and uses the saved handset id instead of the handsetId field.
            // Any other mode returns null.
            switch(registerMode)
            {
                case REGISTER_MODE_NEW_CARD:  response = API.registerValidationNew(Settings.getCLI(), handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
                                              break;
                case REGISTER_MODE_NEW_NUMBER:  response = API.registerValidationNew(Settings.getCLI(), handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
                                                break;
                case REGISTER_MODE_EXISTING_CARD:  response = API.regiserValidationExistingCard(Settings.getCLI(), pan, pin, handsetId, CallingCardApplication.appVersion(), codeNumber.getText().toString());
                                            break;
                case REGISTER_MODE_MATCHED_CARD:  response = API.registerValidationMatchedCard(Settings.getCLI(), pan, CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion(), codeNumber.getText().toString());
                                            break;
            }
            return response;
        }


        @Override
        protected void handleResult(JSONObject result) {
            confirmPhone.setClickable(true);
            int respCode = APIResult.respCode(result);
            if (respCode != Constants.API_RESPONSE_CODE_SUCCESS) {
                // Only invalid registration details keep the screen open so the user can retype
                // the code. Every other failure closes it once the alert completes.
                boolean finishActivity = respCode == Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS ? false : true;
                showErrorAlert(APIResult.errorMessage(result), finishActivity);
            } else {

                MasterTracker.getInstance().eventRegister(getActivity());
                // Matched card reports "CLIMatched", existing card "Existing" and new card "New".
                // New-number mode reports an empty string.
                IDFTracker.reportRegistration(registerMode == RegMode.REGISTER_MODE_MATCHED_CARD ? "CLIMatched" : registerMode == RegMode.REGISTER_MODE_EXISTING_CARD ? "Existing" : registerMode == RegMode.REGISTER_MODE_NEW_CARD ? "New" : "");

                PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);

                // Stores the pan and registration id returned by the server.
                Settings.setActivated(APIResult.pan(result), APIResult.registrationId(result));

                // The promotions flag is cleared before the promo task starts, so promo credit is
                // requested once. Otherwise login runs directly.
                if(Settings.getSendPromotions()) {
                    Settings.setSendPromotions(false);
                    new ObtainPromoCreditTask(getActivity()).execute();
                } else {
                    new LoginTask(getActivity()).execute();
                }
            }
        }

        @Override
        protected void handleError() {
            // Replaces '%' in the generic message with the support phone number and always
            // finishes the screen.
            showErrorAlert(getActivity().getString(R.string.unknown_failure_default_error).replace("%", Settings.getSupportPhone()), true);
        }
    }


    /**
     * Shows the message under the verification-error title. When finishActivity is true, the box's
     * follow-up action finishes the screen.
     */
    public void showErrorAlert(String errorMessage, boolean finishActivity) {

        //reset the activation flag when any issue is encountered during the activation process
        Settings.setActivationFlag(false);

        MessageBox box = new MessageBox(this).withMessage(errorMessage, R.string.verification_error);

        if(finishActivity) {
            box.then(new Runnable() {

                @Override
                public void run() {
                    // Clears the static instance and the screen flag, then finishes.
                    finishActivity();
                }
            });
        }
        box.show();
    }


    public static ConfirmationActivity getInstance() {
        return instance;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Slides the screen up on entry. The container takes focus and the dialpad is shown again
        // even though initializeView hid it.
        overridePendingTransition(R.anim.slideup, R.anim.nothing);
        editTextsContainer.requestFocus();
        slider.show();

        try {
            // Any exception while asking for the soft keyboard is swallowed, so resuming never
            // fails on it.
            View v1 = getCurrentFocus();
            if (v1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v1, 0);
            }
        }
        catch (Exception e) {
            //Catch any issue when showing the soft keyboard.
        }
    }


    @Override
    protected void onDestroy() {
        // Only the instance is cleared here. onConfirmationScreen keeps whatever value it had.
        instance = null;
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // The first back press hides an open dialpad. The next one clears the screen flag and
        // finishes, and the instance is then cleared in onDestroy.
        if (dialpadVisible) {
            editTextsContainer.requestFocus();
            slider.hide();
            dialpadVisible = false;
        }
        else {
            onConfirmationScreen = false;
            finish();
        }
    }

    /**
     * Network-availability callback; this screen takes no action on it.
     */
    @Override
    public void onNetworkAvailable() {

    }

}
