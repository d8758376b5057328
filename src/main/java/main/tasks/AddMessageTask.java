/*
 * Sends a message with its destination and time through the API and shows a success or failure
 * box; null or empty replies go to the parent's error handling instead.
 */
package main.tasks;

import android.app.Activity;

import java.util.concurrent.TimeoutException;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.MessageBox;
import main.R;
import main.Settings;

import org.json.JSONObject;

public class AddMessageTask extends APICallTask {

	private String destination = "", time = "", content = "";

	protected AddMessageTask(Activity activity, String destination,
			String content, String time) {
		super(activity);
		this.destination = destination;
		this.content = content;
		this.time = time;
		
	}

	@Override
	protected JSONObject doWork() throws TimeoutException {
		return API.sendMessage(Settings.getCLI(), Settings.getRegistrationId(),
				CallingCardApplication.getSavedHandsetId(), content, destination, time);

	}

	@Override
	protected void handleResult(JSONObject json) {
		// Any response code other than success, including specific error codes from the server,
		// shows the same generic failure message.
		if (APIResult.respCode(json) == Constants.API_RESPONSE_CODE_SUCCESS) {
			// success
			new MessageBox(getActivity()).withMessage(R.string.message_send_success)
					.show();
		} else {
			// failure
			new MessageBox(getActivity()).withMessage(R.string.message_send_failure)
					.show();
		}
	}

}
