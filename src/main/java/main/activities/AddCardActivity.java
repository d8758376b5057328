package main.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;
import main.tasks.SendCLIVerificationCodeTask;
import main.utils.InputValidation;
import main.widgets.ClearableEditText;

/**
 * Registers this phone's number to an existing card: the user enters the card number and its PIN.
 * When the number still needs verifying ("sendCLIVerificationCode", the default) an SMS code is
 * sent and the confirmation screen validates card, PIN and code together; otherwise the card is
 * registered at once.
 */
public class AddCardActivity extends BaseActivity {

    private static AddCardActivity instance;

    private ClearableEditText cardNumber;
    private ClearableEditText pin;
    private boolean sendCLIVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card);
        instance = this;
        sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", true);

        cardNumber = (ClearableEditText) findViewById(R.id.cardNumber);
        pin = (ClearableEditText) findViewById(R.id.pin);
        // A known card (from the number check or the card found screen) is filled in, so only
        // the PIN is left to type.
        String pan = getIntent().getStringExtra("PAN");
        if (!TextUtils.isEmpty(pan)) {
            cardNumber.setText(pan);
        }
        findViewById(R.id.addCardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });

        setActionBar(R.string.add_card_title, R.string.help_add_a_card, true, -1);
        hideHelpScreenStatusBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    private void addCard() {
        String pan = cardNumber.getText().toString().replaceAll("\\s", "");
        String pinText = pin.getText().toString().trim();
        if (!InputValidation.validLuhnCheck(pan)) {
            new MessageBox(this).withMessage(R.string.invalid_card_message).show();
        } else if (pinText.length() == 0) {
            new MessageBox(this).withMessage(R.string.add_card_enter_pin).show();
        } else if (sendCLIVerificationCode) {
            new SendCLIVerificationCodeTask(this, Settings.getCLI(), RegMode.REGISTER_MODE_EXISTING_CARD, pan, pinText).execute();
        } else {
            new RegisterCLIVerifyCardTask(this, pan, pinText, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_EXISTING_CARD, false).execute();
        }
    }

    public static AddCardActivity getInstance() {
        return instance;
    }

    /**
     * Clears the instance before finishing, so getInstance stops returning this screen at once.
     */
    public void finishActivity() {
        instance = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
