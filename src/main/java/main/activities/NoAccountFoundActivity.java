/*
 * Holds the card number and verification flag passed in by the caller and offers two routes:
 * registering the card as a new account through RegisterCLIVerifyCardTask, or moving to
 * AddCardActivity with both values forwarded. A static instance lets other screens reach this one
 * and finish it.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import main.CallingCardApplication;
import main.R;
import main.enums.RegMode;
import main.tasks.RegisterCLIVerifyCardTask;

/**
 * Lets the user create a new account for the card or use an existing account instead.
 */
public class NoAccountFoundActivity extends BaseActivity {

    /**
     * Static reference so other screens can reach this activity through getInstance(). It keeps
     * the last created instance until finishActivity() or onDestroy() clears it.
     */
    static NoAccountFoundActivity instance;
    /**
     * Set in onCreate from the launching intent, with true as the default when the extra is
     * missing, and forwarded unchanged to AddCardActivity.
     */
    boolean sendCLIVerificationCode = false;
    /**
     * Replaced in onCreate by the PAN extra, which is null if the caller did not set it.
     */
    String pan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_account_found_activity);
        sendCLIVerificationCode = getIntent().getBooleanExtra("sendCLIVerificationCode", true);
        pan = getIntent().getStringExtra("PAN");
        // Set before the views are built, so getInstance returns this screen from creation on.
        instance = this;
        initializeView();
        this.setActionBar(R.string.new_account_title,R.string.help_add_a_card,true,-1);
        hideHelpScreenStatusBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears inherited items so the only action is the help entry, always shown in the action
        // bar.
        menu.clear();
        menu.add(Menu.NONE, HELP_MENU_ID, 1, getString(R.string.more_info)).setIcon(R.drawable.ic_action_about).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    private void initializeView() {
        final Button newAccount = (Button) findViewById(R.id.createNewAccountButton);
        newAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createNewAccount();
            }
        });

        final TextView useExisting = (TextView) findViewById(R.id.useExisting);
        useExisting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useExistingAccount();

            }
        });


    }

    /**
     * Runs the registration in new-card mode for the PAN received from the caller and the current
     * app version.
     */
    private void createNewAccount() {
        (new RegisterCLIVerifyCardTask(this, null, pan,CallingCardApplication.appVersion(),RegMode.REGISTER_MODE_NEW_CARD,false)).execute();

    }

    /**
     * This screen is not finished here, so it stays on the back stack behind AddCardActivity.
     */
    private void useExistingAccount() {
        Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("PAN", pan);
        intent.putExtra("sendCLIVerificationCode", sendCLIVerificationCode);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older copy does not
        // drop a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static NoAccountFoundActivity getInstance() {
        return instance;
    }

    /**
     * Clears the reference unconditionally before finishing, for callers that reached this screen
     * through getInstance.
     */
    public void finishActivity() {
        instance = null;
        finish();
    }
}
