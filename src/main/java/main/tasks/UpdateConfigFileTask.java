/*
 * Fetches the config for newVersion without any progress UI. On success it starts
 * UpdateSupportedVarients, stores the config, marks it as updated, records the version and
 * broadcasts an intent. Code 5 shows the invalid-version message. Invalid registration details
 * shows an expiry message; after it, the app re-initializes, forces a login on the next start and
 * restarts the splash and main screens. Code 99 opens the support screen. Other codes do nothing.
 */
package main.tasks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;

import org.json.JSONObject;

public class UpdateConfigFileTask extends APICallTask {

	private final String newVersion;

	public UpdateConfigFileTask(Activity a, String newVersion) {
		super(a);
		this.newVersion = newVersion;
	}
	
	/**
	 * Both progress hooks are empty, so this task runs without a dialog.
	 */
	@Override
	protected void showProgress() {
		// no visual progress update
	}

	@Override
	protected void hideProgress() {
		// no visual progress update
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.getConfig(Settings.getCLI(), newVersion, Settings.getRegistrationId());
	}

	@Override
	protected void handleResult(JSONObject result) {
		switch (APIResult.respCode(result)) {
		case Constants.API_RESPONSE_CODE_SUCCESS:
			UpdateSupportedVarients usv = new UpdateSupportedVarients(getActivity());
			usv.execute(new Void[]{});
			
			Settings.updateConfigFile(result);
			Settings.setConfigUpdated(true);
			// newVersion is recorded only on success, so a failed fetch keeps the previously
			// stored version.
			Settings.setConfigFileVersion(newVersion);
			
			// Receivers must register for this exact action string to hear about the update.
			Intent msg = new Intent("com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED");
			getActivity().sendBroadcast(msg);
			break;
		case 5:
			new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.invalid_version_message).show();
			break;
		case Constants.API_RESPONSE_CODE_INVALID_REGISTRATION_DETAILS:
			MessageBox msgBox = new MessageBox(getActivity()).withMessage(APIResult.errorMessage(result), R.string.registration_expired);
			msgBox.then(new Runnable() {
				
				@Override
				public void run() {
					CallingCardApplication.getInstance().onCreate();
					CallingCardApplication.from(getActivity()).forceLoginOnNextStart();
		            
		            // Each restart has its own try block, so a null instance for one screen is
		            // logged and the other restart still runs.
		            try {
						SplashActivity.getInstance().restartApp();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
		            try {
						MainActivity.getInstance().restartApp();
					} catch (NullPointerException npe) {
						npe.printStackTrace();
					}
				}
			});
			msgBox.show();
			break;
		case 99:
			CustomerSupportActivity.IntentBuilder ib = new CustomerSupportActivity.IntentBuilder(getActivity());
			ib.withTitle(R.string.unknown_failure).withMessage(APIResult.errorMessage(result), R.string.unknown_failure_default_error).withErrorCode(APIResult.respCode(result));
			getActivity().startActivity(ib.build());
			break;
		}
	}
}
