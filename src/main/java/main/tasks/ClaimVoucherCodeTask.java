package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;

import org.json.JSONObject;

/**
 * Redeems a top-up voucher code. On success the new balance is stored and the voucher screen
 * closes once the message is dismissed; otherwise the backend's reason is shown.
 */
public class ClaimVoucherCodeTask extends APICallTask {

	private final String voucherCode;

	public ClaimVoucherCodeTask(Activity activity, String voucherCode) {
		super(activity);
		this.voucherCode = voucherCode;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.claimVoucher(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), voucherCode, handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Settings.setBalance(APIResult.balance(result));
			new MessageBox(getActivity()).withMessage(APIResult.respMessage(result), R.string.promo_credit_added).then(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			}).show();
		} else {
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_code_default_error_message).show();
		}
	}
}
