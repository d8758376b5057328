/*
 * Shows an explanation screen before the credit-transfer screen. showAgain starts from the stored
 * preference and is bound to the layout. btnContinue saves it as the hide flag, so if it is true,
 * later startProcess calls go straight to TransferCreditActivity. The phone extra is forwarded
 * unchanged, and finish() removes this screen from the back stack.
 */
package main.transfercredit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import main.R;
import main.databinding.ActivityShareCreditDesriptionBinding;

public class TransferCreditDescriptionActivity extends AppCompatActivity {

    public boolean showAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_credit_desription);
        // Reads the stored hide flag, so a flag already set shows as checked when the screen
        // appears.
        showAgain = TransferCreditUtils.hideTransferDescription();
        ActivityShareCreditDesriptionBinding viewModelBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_share_credit_desription);
        viewModelBinding.setViewmodel(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.white_to_white_credit_share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {        // Respond to the action bar's Up/Home button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void btnContinue(){
        TransferCreditUtils.hideTransferDescription(showAgain);
        Intent intent = new Intent(this,TransferCreditActivity.class);

        // Forwards the extra even when it is absent. getStringExtra then returns null, which
        // checkIntentExtras treats as "no preset number".
        intent.putExtra(TransferCreditUtils.PHONE_EXTRA_KEY,getIntent().getStringExtra(TransferCreditUtils.PHONE_EXTRA_KEY));
        startActivity(intent);
        finish();
    }
}
