/*
 * Requests a new card for the phone's CLI. On success it stores the pan and registration id from
 * the response, sets activation and starts the PulsateUtil session. handleResult adds the success
 * path to the base failure UI: it tracks the event, closes MainActivity if present, then starts
 * promo credit or login. The pan field is stored but not sent.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.MainActivity;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;

import org.json.JSONObject;

public class RegisterNewCardTask extends RegisterCardTask {
	private String appVersion;
	String pan;
	public RegisterNewCardTask(Activity activity,String version,String pan) {
		super(activity);
		appVersion = version;
        this.pan = pan;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		// The request carries only the CLI, handset id and version. The card's pan is read from
		// the response below.
		JSONObject json = API.registerNewCard(Settings.getCLI(), handsetId, appVersion);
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
		super.handleResult(result);

		if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
			MasterTracker.getInstance().eventRegister(getActivity());
			// MainActivity is closed only when an instance exists; a null instance is skipped.
			if (MainActivity.getInstance() != null)
				MainActivity.getInstance().finish();
			if (Settings.getSendPromotions()) {
				new ObtainPromoCreditTask(getActivity()).execute(new Void[] {});
			} else {
				new LoginTask(getActivity()).execute(new Void[] {});
			}
		}
	}
}
