/*
 * Registers the phone's CLI with a card matched by pan. On success, doWork saves the returned pan
 * and registration id, sets the activation flag and starts the PulsateUtil session. handleResult
 * shows the base failure UI, then on success tracks the event and starts promo credit or login. A
 * failure gets no extra handling here.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;

import org.json.JSONObject;

public class RegisterMatchedCardTask extends RegisterCardTask{

	String pan;
	String appVersion;
	public RegisterMatchedCardTask(Activity activity, String pan,String appVersion) {
		super(activity);
		this.pan = pan;
		this.appVersion = appVersion;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject json = API.registerWithMatchedCard(Settings.getCLI(), pan, handsetId,appVersion );
		// The early return leaves Settings untouched on any non-success code, so a failed attempt
		// changes no stored registration.
		if(APIResult.respCode(json) != Constants.API_RESPONSE_CODE_SUCCESS)
			return json;
		
		Settings.setPAN(APIResult.pan(json));
		Settings.setRegistrationId(APIResult.registrationId(json));
		Settings.setActivationFlag(true);
		
		PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
		
		return json;
	}
	
	@Override
	protected void handleResult(JSONObject result) {
		super.handleResult(result);

		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			MasterTracker.getInstance().eventRegister(getActivity());
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute(new Void[] {});
			} else {
				new LoginTask(getActivity()).execute(new Void[] {});
			}
		}
	}
}
