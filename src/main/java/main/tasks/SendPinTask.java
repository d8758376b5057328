/*
 * Asks the server to send the card's PIN for the given cli, pan and registration id, then reacts
 * to the response code. Success shows the pin_sent message. Invalid registration details shows a
 * message with the server's text. Code 99 opens the support screen with the error code. Any other
 * code shows nothing.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.R;
import main.activities.CustomerSupportActivity;

import org.json.JSONObject;

public class SendPinTask extends APICallTask {
	
	private String cli;
	private String pan;
	private String registrationId;

	public SendPinTask(Activity activity, String cli, String pan, String registrationId) {
		super(activity);
		this.cli = cli;
		this.pan = pan;
		this.registrationId = registrationId;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// These values come from the constructor rather than Settings, so the caller decides which
		// registration is used.
		return API.sendPIN(cli, pan, registrationId, handsetId);
	}

	@Override
	protected void handleResult(JSONObject result) {
		CustomerSupportActivity.IntentBuilder ib;

		switch(APIResult.respCode(result)) {
		case Constants.API_RESPONSE_CODE_SUCCESS:
			new MessageBox(getActivity()).withMessage(R.string.pin_sent).show();
			break;
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_registration_in_send_pin).show();
			break;
		case 99:
			ib = new CustomerSupportActivity.IntentBuilder(getActivity());
			ib.withTitle(R.string.unknown_failure).withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error).withErrorCode(APIResult.respCode(result));
			getActivity().startActivity(ib.build());
			break;
		}
	}
}
