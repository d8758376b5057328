/*
 * Shows a voucher entry screen that slides up over the previous one, checks that the typed code is
 * exactly ten characters and hands it to a background claim task. Tapping the outer layout or
 * pressing back closes the screen, the back press with a slide-down animation.
 */
package main.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import main.MessageBox;
import main.R;
import main.Settings;
import main.tasks.ClaimVoucherCodeTask;

public class VoucherTopupActivity extends BaseActivity {
	EditText voucherCode;
	/**
	 * The length check is exact: 9 or 11 characters show the invalid-code message and nothing is
	 * submitted.
	 */
	final int VOUCHER_CODE_LENGTH = 10;

	Button addPromoCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.topup_promo_entry);
		voucherCode = (EditText)findViewById(R.id.voucherCode);
		voucherCode.setText("");
		findViewById(R.id.rel_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoucherTopupActivity.this.finish();
			}
		});

		addPromoCode = (Button) findViewById(R.id.addPromoCode);
		addPromoCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(voucherCode.getText().toString().length() != VOUCHER_CODE_LENGTH){
					new MessageBox(VoucherTopupActivity.this).withMessage(null,R.string.invalid_code_default_error_message).show();
					return;
				}

				submitVoucherCode();
			}
		});

		// Set each time the screen is created, before any code is claimed.
		Settings.setLoginForBalanceUpdate(true);

		if(android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
	}

	public void submitVoucherCode(){
		String voucherCodeString = voucherCode.getText().toString();

		// The click handler has already checked the length; this guard matters only when
		// submitVoucherCode is called directly.
		if(!TextUtils.isEmpty(voucherCodeString)) {
			new ClaimVoucherCodeTask(this, voucherCodeString).execute();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.slidedown);
	}
}
