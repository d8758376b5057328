package main;

import android.content.Intent;

import main.activities.ActivationActivity;
import main.activities.BaseActivity;
import main.activities.UpgradeFlowActivity;
import main.tasks.LoginTask;

/**
 * Decides where the start goes once the network is there and the terms are agreed: the upgrade
 * flow when it is pending, a login (which opens the main screen) when this phone is registered to
 * a card, and activation otherwise.
 */
public class StartingHelper {

	private final BaseActivity activity;

	public StartingHelper(BaseActivity activity) {
		this.activity = activity;
	}

	public void tryToRegister() {
		if (Settings.getShowUpgradeFlow()) {
			activity.startActivity(new Intent(activity, UpgradeFlowActivity.class));
		} else if (Settings.hasCardRegistered() && Settings.getActivationFlag()) {
			new LoginTask(activity).execute();
		} else {
			activity.startActivity(new Intent(activity, ActivationActivity.class));
		}
	}
}
