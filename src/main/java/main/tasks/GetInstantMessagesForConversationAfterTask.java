package main.tasks;

import android.app.Activity;

import main.API;
import main.CallingCardApplication;
import main.Settings;

import org.json.JSONObject;

/**
 * Fetches a conversation's messages newer than the given time, newest first, and stores them
 * under the conversation's CLI.
 */
public class GetInstantMessagesForConversationAfterTask extends GetInstantMessagesForConversationTask {

	public GetInstantMessagesForConversationAfterTask(Activity activity, String messageCount, String cli, String time) {
		super(activity, messageCount, cli, time);
	}

	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesForConversationAfter(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),
					fromCli, messageCount, time);
		} catch (Exception | Error e) {
			return null;
		}
	}
}
