/*
 * Shows where a top-up will be sent and places a call to the given number when the transfer image
 * is tapped, marking the call as coming from IMTU. Both intent extras are required; if either is
 * missing it shows a failure message and closes before any view is bound. A CALL_PHONE permission
 * result either retries the pending call through the application or reports the denial.
 */
package main.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.enums.CallFrom;
import main.utils.CallDirectionHelper;
import main.utils.PermissionUtils;

public class TransferCreditInfoScreen extends BaseActivity{

	public static final String EXTRA_NUMBER_TO_CALL = "numberToCall";
	public static final String EXTRA_CONTACT_ID     = "contactId";

	private String mNumberToCall;
	private String mContactId;

	private TextView  mSendTopupTo;
	private ImageView mCallNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_transfer_credit_info_screen);
		setActionBar(R.string.international_mobile_transfer, 0, true, -1);

		mNumberToCall = getIntent().getStringExtra(EXTRA_NUMBER_TO_CALL);
		mContactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);

		if (mNumberToCall == null || mContactId == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.unknown_failure), Toast.LENGTH_SHORT)
			     .show();
			finish();
			return;
		}

		mSendTopupTo = (TextView) findViewById(R.id.sendTopupTo);
		// Every "%" in the string is replaced by the number: "Send to %" with "123" gives "Send to
		// 123".
		mSendTopupTo.setText(getString(R.string.send_topup_to).replace("%", mNumberToCall));

		mCallNumber = (ImageView) findViewById(R.id.transferCredit);
		mCallNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CallDirectionHelper caller =
					new CallDirectionHelper(TransferCreditInfoScreen.this);
				// The destination and contact id are the intent extras checked in onCreate.
				caller.setDestination(mNumberToCall)
				      .setContactId(mContactId)
				      .setCallFrom(CallFrom.IMTU).makeCall();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// call phone permission request
		if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
			} else {
				PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, false);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
