/*
 * Registers the phone's CLI with an existing card identified by its PIN. On success, doWork stores
 * the returned pan and registration id, sets the activation flag and starts the PulsateUtil
 * session. handleResult first lets the base class show failure UI. On success it tracks the event,
 * closes MainActivity if it is running, and starts either promo credit or login. Any other code
 * also starts CLI verification with the stored pan and pin.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.activities.BaseActivity;
import main.activities.MainActivity;
import main.enums.RegMode;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;

import org.json.JSONObject;

public class RegisterExistingCardTask extends RegisterCardTask {

	String pin;
	String pan;

	public RegisterExistingCardTask(Activity activity, String pin, String pan) {
		super(activity);

		this.pin = pin;
		this.pan = pan;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// The pan field is not sent; it is kept only for the verification fallback.
		JSONObject json = API.registerWithExistingCard(Settings.getCLI(), pin, handsetId, CallingCardApplication.appVersion());
		if (APIResult.respCode(json) != Constants.API_RESPONSE_CODE_SUCCESS)
			return json;

		Settings.setPAN(APIResult.pan(json));
		Settings.setRegistrationId(APIResult.registrationId(json));
		Settings.setActivationFlag(true);

		PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);

		return json;
	}

	@Override
	protected void handleResult(JSONObject result) {
		// Called first, so the base error message appears along with the verification task started
		// below.
		super.handleResult(result);

		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			MasterTracker.getInstance().eventRegister(getActivity());
			if (MainActivity.getInstance() != null)
				MainActivity.getInstance().finish();
			// Unlike the CLI-verify task, this path does not clear the promotions flag.
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute(new Void[] {});
			} else {
				new LoginTask(getActivity()).execute(new Void[] {});
			}
		} else {
			new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(), RegMode.REGISTER_MODE_EXISTING_CARD, pan, pin).execute(new Void[] {});
		}
	}
}
