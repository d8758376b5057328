/*
 * Deletes one message by id through the API and shows nothing on success; a null or empty reply
 * still goes to the parent's error handling.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

public class DeleteMessageTask extends APICallTask {

	String messageId = "";

	public DeleteMessageTask(Activity activity, String messageId) {
		super(activity);
		this.messageId = messageId;
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.deleteMessage(Settings.getCLI(),
				Settings.getRegistrationId(),
				CallingCardApplication.getSavedHandsetId(), messageId);
	}

	@Override
	protected void handleResult(JSONObject json) {
	}

	/**
	 * This empty override replaces the parent's pre-execute step, so nothing runs before the
	 * request.
	 */
	@Override
	public void onPreExecute() {
	}

}
