package main.tasks;

import android.app.Activity;
import android.content.Intent;

import main.Settings;
import main.activities.SplashActivity;

/**
 * The rate table update started by login: once the new table is stored, the start screen is told.
 */
public class UpdateRateTableTask extends UpdateRateTableTaskForDbUpdate {

	public UpdateRateTableTask(Activity activity, String rateTableVersion) {
		super(activity, rateTableVersion);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (rateTableVersion.equals(Settings.getRateTableVersion())) {
			context.sendBroadcast(new Intent(SplashActivity.RATETABLE_UPDATED));
		}
	}
}
