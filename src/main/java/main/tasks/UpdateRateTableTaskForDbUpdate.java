/*
 * Downloads the rate table for rateTableVersion in the background. On success it adds its
 * destinations to local data through CallingCardData, then records the version. Any exception or
 * error is swallowed with no log, callback or UI.
 */
package main.tasks;

import android.content.Context;
import android.os.AsyncTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;

import org.json.JSONObject;

public class UpdateRateTableTaskForDbUpdate extends AsyncTask<Void, Void, Void> {

	String rateTableVersion = "";
	Context context;

	public UpdateRateTableTaskForDbUpdate(Context context, String RateTableVersion) {
		rateTableVersion = RateTableVersion;
		this.context = context;

	}

	@Override
	protected Void doInBackground(Void... paramss) {
		try {

			JSONObject json = API.getRates(Settings.getCLI(), rateTableVersion, Settings.getRegistrationId());
			if (APIResult.respCode(json) == Constants.API_RESPONSE_CODE_SUCCESS) {
				CallingCardData callingCardData = new CallingCardData(this.context);
				callingCardData.addDestinations(json);

				// The version is saved only after the destinations are added, so any failure keeps
				// the old version stored.
				Settings.setRateTableVersion(rateTableVersion);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}
}
