package main.tasks;

import android.app.Activity;

import java.util.ArrayList;

import main.API;
import main.CallingCardApplication;
import main.Settings;
import main.data.CallingCardData;
import main.data.InstantMessage;

import org.json.JSONObject;

/**
 * Fetches one page of a conversation's messages older than the given time, newest first, and
 * stores them under the conversation's CLI.
 */
public class GetInstantMessagesForConversationTask extends GetInstantMessagesTask {

	public GetInstantMessagesForConversationTask(Activity activity, String messageCount, String cli, String time) {
		super(activity, messageCount, time, true, false);
		this.fromCli = cli;
	}

	@Override
	protected ArrayList<InstantMessage> doInBackground(Void... params) {
		ArrayList<InstantMessage> messages = super.doInBackground(params);
		// Every message is stored under the conversation's CLI.
		for (InstantMessage message : messages) {
			message.setCli(fromCli);
		}
		if (!messages.isEmpty()) {
			try {
				new CallingCardData(activity).addMessages(messages);
			} catch (Exception ignored) {
			}
		}
		return messages;
	}

	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesForConversationBefore(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),
					fromCli, messageCount, time);
		} catch (Exception | Error e) {
			return null;
		}
	}

}
