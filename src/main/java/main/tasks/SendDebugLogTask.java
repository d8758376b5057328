package main.tasks;

import android.os.AsyncTask;

import main.API;
import main.CallingCardApplication;
import main.Settings;

/**
 * Sends one line of debug log to the backend, in the background, only while the configuration
 * has debugging enabled. Never fails the caller.
 */
public class SendDebugLogTask {

	public static void execute(final String message) {
		try {
			if (!Settings.getDebuggingEnabled())
				return;
		} catch (Exception e) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					API.sendDebugLog(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), message);
				} catch (Exception | Error ignored) {
				}
			}
		});
	}
}
