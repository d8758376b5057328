package main.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;
import main.utils.InputValidation;

/**
 * Shows the matched card's balance and account number. The user can register with this card or
 * switch to a different one.
 */
public class CardFoundActivity extends BaseActivity {

    /**
     * Set when the view is built and cleared in finishActivity and onDestroy, so getInstance
     * returns null once this screen is closing.
     */
    private static CardFoundActivity instance;

    Button actionButton;
    Button enterNewPin;
    TextView useThisCardLabel;
    ScrollView scroll;
    boolean sendCLIVerificationCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_found);
        initializeView();
        setActionBar(R.string.card_found, R.string.help_card_found, true, -1);
        hideHelpScreenStatusBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        //add custom menu item
        menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    private void initializeView(){
        scroll = (ScrollView) findViewById(R.id.scroll);
        TextView balance = (TextView) findViewById(R.id.balance);
        balance.setText(Settings.getBalance());

        TextView accountNumber = (TextView) findViewById(R.id.accountNumber);
        String accountNumberLabel = getResources().getString(R.string.account_number_label);
        // The "%" in the label is replaced by the formatted PAN from the intent (or the stored PAN
        // when the extra is missing), and the result is rendered as HTML.
        accountNumberLabel = accountNumberLabel.replace("%", Settings.formatAccountNumber(cardNumber()));
        accountNumber.setText(Html.fromHtml(accountNumberLabel));

        useThisCardLabel = (TextView) findViewById(R.id.useThisCardLabel);

        actionButton = (Button) findViewById(R.id.useThisCardButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUseThisCard();
            }
        });

        enterNewPin = (Button) findViewById(R.id.enterNewPin);
        enterNewPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeCardDialog();
            }
        });
        instance = this;
        // Defaults to true when the extra is absent, and is passed on unchanged to
        // AddCardActivity.
        this.sendCLIVerificationCode = this.getIntent().getBooleanExtra("sendCLIVerificationCode", true);
    }

    /**
     * The intent's PAN wins. The stored PAN is used only when the extra is missing.
     */
    private String cardNumber() {
        String pan = getIntent().getStringExtra("PAN");
        return pan == null ? Settings.getPAN() : pan;
    }

    private void onUseThisCard() {
        String cardNumber = cardNumber();
        // Only a number passing the Luhn checksum is sent for registration; for example,
        // 79927398713 passes.
        boolean cardValid = InputValidation.validLuhnCheck(cardNumber);

        if (cardValid) {
            new RegisterCLIVerifyCardTask(this, cardNumber, null, CallingCardApplication.appVersion(), RegMode.REGISTER_MODE_MATCHED_CARD, false).execute();
        } else {
            MessageBox messageBox = new MessageBox(this);
            messageBox.withMessage(R.string.invalid_card_message).show();
        }
    }

    private void switchCard() {
        String cardNumber = cardNumber();

        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("PAN",cardNumber);
        intent.putExtra("sendCLIVerificationCode", sendCLIVerificationCode);
        startActivity(intent);
    }

    private void showChangeCardDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.enter_new_card_message));

        builder.setPositiveButton(
                getString(R.string.verify_cli_button_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        switchCard();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }
    /**
     * Clears the instance before finishing, so getInstance stops returning this screen straight
     * away.
     */
    public void finishActivity()
    {
        instance=null;
        finish();
    }

    public static CardFoundActivity getInstance(){
        return instance;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
