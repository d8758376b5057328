/*
 * Decides whether to start push registration, based on Google Play Services availability and
 * stored settings, and clears a pending notification. checkGCMRegistration first checks Play
 * Services, showing a recovery dialog if asked to. It then looks in Settings for a registration ID
 * tied to the current app version and for a saved flag. If either is missing, it starts a
 * background request task.
 */
package main.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import main.CallingCardApplication;
import main.Settings;
import main.enums.NavigationPage;

public class GCMUtils {
	/**
	 * Request code handed to the Play Services error dialog so the resulting activity result can
	 * be matched.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static void checkGCMRegistration(Activity activity, boolean showErrorDialog) {
		// Settings are read only when Play Services is available, and an ID saved under another
		// app version counts as absent.
		if (checkPlayServices(activity, showErrorDialog)
				&& (getRegistrationId(activity.getApplicationContext()) == null || !Settings.getGCMIdSaved())) {
			new RequestRegistrationIdTask().execute(activity.getApplicationContext());
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't and the error is recoverable, optionally display the Play
	 * Services error dialog.
	 */
	private static boolean checkPlayServices(Activity activity, boolean showErrorDialog) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && showErrorDialog) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	private static String getRegistrationId(Context context) {
		String registrationId = Settings.getGCMRegistrationId();
		// A saved version of "2.1" against a current "2.2" yields null, so an app update forces
		// re-registration; a missing saved version also yields null.
		if (Settings.getGCMSavedAppVersion() != null &&
				Settings.getGCMSavedAppVersion().equalsIgnoreCase(CallingCardApplication.appVersion())) {
			return registrationId;
		}
		return null;
	}

	public static void cancelAnyPendingNotification(Context context) {
		if (Context.NOTIFICATION_SERVICE != null) {
			NotificationManager notificationManager = (NotificationManager)context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels only the untagged notification with id 0, then resets the startup screen to
			// the keypad.
			notificationManager.cancel(0);
		}
		Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
	}

	private static class RequestRegistrationIdTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			Context context = (Context)params[0];
			return null;
		}

		@Override
		public void onPostExecute(String registrationId) {
		}
	}
}
