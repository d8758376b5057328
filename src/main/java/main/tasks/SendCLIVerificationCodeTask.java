package main.tasks;

import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.activities.BaseActivity;
import main.activities.ConfirmationActivity;
import main.enums.RegMode;

import org.json.JSONObject;

/**
 * Has the backend send a verification code to the CLI, then opens the confirmation screen for the
 * registration mode, carrying the card number and PIN that the validation call will need.
 */
public class SendCLIVerificationCodeTask extends APICallTask {

	private final String cli;
	private final RegMode regMode;
	private final String pan;
	private final String pin;

	public SendCLIVerificationCodeTask(BaseActivity activity, String cli, RegMode regMode, String pan, String pin) {
		super(activity);
		this.cli = cli;
		this.regMode = regMode;
		this.pan = pan;
		this.pin = pin;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.sendCLIVerificationWithOptions(cli, handsetId, CallingCardApplication.appVersion(), false);
	}

	@Override
	protected void handleResult(JSONObject result) {
		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
			intent.putExtra("registerMode", regMode);
			intent.putExtra("pan", pan);
			intent.putExtra("pin", pin);
			getActivity().startActivity(intent);
		} else {
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.add_phone_number_resp_error).show();
		}
	}
}
