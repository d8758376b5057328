/*
 * Registers the card given by pan, and pin if one is set, against the phone's CLI. On success,
 * doWork saves the activation and starts the PulsateUtil alias session while still off the UI
 * thread. handleResult then reports a registration type and chains into either promo credit or
 * login. handleError sends a fresh CLI verification code for the same registration mode.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.activities.BaseActivity;
import main.enums.RegMode;
import main.utils.IDFTracker;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;

import org.json.JSONObject;

public class RegisterCLIVerifyCardTask extends RegisterCardTask {

	String pan;
	String pin;
	RegMode regMode;
	boolean isUpgrade;
	String appVersion;

	public RegisterCLIVerifyCardTask(Activity activity, String pan, String pin, String appVersion, RegMode regMode, boolean isUpgrade) {
		super(activity);
		this.pan = pan;
		this.pin = pin;
		this.appVersion=appVersion;
		this.regMode = regMode;
		this.isUpgrade = isUpgrade;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		JSONObject json;
		// A null pin selects the call without a PIN. handsetId is an inherited field.
		if (pin == null)
			json = API.registerCLIVerified(Settings.getCLI(), pan, handsetId, appVersion);
		else
			json = API.registerCLIVerifiedPin(Settings.getCLI(), pan, pin, handsetId, appVersion);
		
		if(APIResult.respCode(json) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// Activation stores the pan and registration id returned by the server, not the pan
			// passed in.
			Settings.setActivated(APIResult.pan(json), APIResult.registrationId(json));
			PulsateUtil.getInstance().startPulsateSessionForAlias(getActivity(), true);
		}
		
		return json;
	}

	@Override
	protected void handleResult(JSONObject result) {
		// This flag is cleared on every response, success or failure.
		Settings.setInitialAccountBalanceSet(false);
		// This override does not call RegisterCardTask.handleResult, so the base per-code messages
		// are not shown here. Failure goes straight to handleError.
		if (APIResult.respCode(result) != Constants.API_RESPONSE_CODE_SUCCESS) {
			handleError();
		} else {
			MasterTracker.getInstance().eventRegister(getActivity());
			Settings.setNeedVerifyCLI(false);
			String registrationType = "";
			// The label is built from the mode and the upgrade flag. For example,
			// REGISTER_MODE_EXISTING_CARD with isUpgrade true gives "Existing-Upgrade". A null or
			// unlisted mode reports an empty string.
			if (regMode == RegMode.REGISTER_MODE_MATCHED_CARD)
				registrationType = "CLIMatched" + (isUpgrade ? "-Upgrade" : "");
			else if (regMode == RegMode.REGISTER_MODE_EXISTING_CARD)
				registrationType = "Existing" + (isUpgrade ? "-Upgrade" : "");
			else if (regMode == RegMode.REGISTER_MODE_NEW_CARD)
				registrationType = "New" + (isUpgrade ? "-Upgrade" : "");
			IDFTracker.reportRegistration(registrationType);
			if (Settings.getSendPromotions()) {
				// The promotions flag is cleared before ObtainPromoCreditTask starts, so this path
				// requests promo credit only once.
				Settings.setSendPromotions(false);
				new ObtainPromoCreditTask(getActivity()).execute(new Void[] {});
			} else {
				new LoginTask(getActivity()).execute(new Void[] {});
			}
		}
	}

	@Override
	protected void handleError() {
		// Only the existing-card mode passes the pin on; the other modes pass null. getActivity
		// must be a BaseActivity for the cast to work.
		if (regMode != null) {
			if (regMode == RegMode.REGISTER_MODE_MATCHED_CARD)
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(), RegMode.REGISTER_MODE_MATCHED_CARD, pan, null).execute(new Void[] {});
			else if (regMode == RegMode.REGISTER_MODE_EXISTING_CARD)
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(), RegMode.REGISTER_MODE_EXISTING_CARD, pan, pin).execute(new Void[] {});
			else if (regMode == RegMode.REGISTER_MODE_NEW_CARD)
				new SendCLIVerificationCodeTask((BaseActivity) getActivity(), Settings.getCLI(), RegMode.REGISTER_MODE_NEW_CARD, pan, null).execute(new Void[] {});
		}
	}
}
