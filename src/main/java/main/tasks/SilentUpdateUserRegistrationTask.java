/*
 * Re-registers the stored CLI and PAN in the background with no UI. If the server returns success
 * with a registration id, the task saves it, flags a full sync for the next login and, when
 * MainActivity exists, starts a silent full-sync LoginTask. The constructor marks the GCM id as
 * saved up front, and a non-success code clears that mark again.
 */
package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.Settings;
import main.activities.MainActivity;

import org.json.JSONObject;

public class SilentUpdateUserRegistrationTask extends AsyncTask<Void, Void, Void> {

	public SilentUpdateUserRegistrationTask() {
		if (Settings.getGCMRegistrationId() != null)
			Settings.setGCMIdSaved(true);
	}

	@Override
	protected Void doInBackground(Void... paramss) {
		try {
			// Any Exception or Error is logged and clears the saved mark, so a later attempt
			// retries.
			JSONObject json = API.registerCLIVerified(Settings.getCLI(), Settings.getPAN(), CallingCardApplication.getSavedHandsetId(), CallingCardApplication.appVersion());
			if (APIResult.respCode(json) == Constants.API_RESPONSE_CODE_SUCCESS) {
				// A success response with no registration id changes nothing and leaves the saved
				// mark set.
				if (APIResult.registrationId(json) != null) {
					Settings.setRegistrationId(APIResult.registrationId(json));
					Settings.setFullSyncNeededOnNextLogin(true);
					if (MainActivity.getInstance() != null) {
						// The LoginTask is created and executed from doInBackground, bound to
						// whichever MainActivity instance exists at that moment.
						LoginTask lt = new LoginTask(MainActivity.getInstance());
						lt.setSilent();
						lt.setFullSync();
						lt.execute(new Void[] {});
					}
				}
			} else
				Settings.setGCMIdSaved(false);
		} catch (Exception | Error e) {
			e.printStackTrace();
			Settings.setGCMIdSaved(false);
		}
		return null;
	}
}
