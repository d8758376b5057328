/*
 * Downloads a batch of instant messages on a background thread and turns each JSON entry into an
 * InstantMessage, working out direction, the other party's number, timestamps and status.
 * fetchMessages supplies the raw response using the count and time given to the constructor;
 * doInBackground parses it and, when asked, stores the parsed list in the local database. An
 * optional progress dialog is shown in onPreExecute and dismissed in onPostExecute.
 */
package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets instant messages asynchronously
 */
public class GetInstantMessagesTask extends AsyncTask<Void, Void, ArrayList<InstantMessage>> {

	Activity activity;
	String fromCli = "";
	String messageCount = "";
	String time = "";
	boolean saveFetchedMessagesInDatabase = false;
	/**
	 * When true, onPreExecute creates the dialog; otherwise progressDialog stays null and
	 * onPostExecute has nothing to dismiss.
	 */
	boolean showDialog = true;

	private ProgressDialog progressDialog;

	public GetInstantMessagesTask(Activity activity, String messageCount, String time, boolean showDialog, boolean saveFetchedMessagesInDatabase) {
		this.activity = activity;
		this.messageCount = messageCount;
		this.time = time;
		this.saveFetchedMessagesInDatabase = saveFetchedMessagesInDatabase;
		this.showDialog = showDialog;
	}

	@Override
	public void onPreExecute() {

		if (showDialog) {
			progressDialog = ProgressDialog.show(activity, activity.getString(R.string.in_progress), activity.getString(R.string.loading));
		}
	}

	@Override
	protected ArrayList<InstantMessage> doInBackground(Void... arg0) {

		ArrayList<InstantMessage> messages = new ArrayList<>();

		try {
			JSONObject result = fetchMessages();

			// A null result or any code other than success returns an empty list.
			if (result != null && APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				JSONArray messagesArray = null;

				if (result.has("Messages") && (!result.isNull("Messages"))) {
					messagesArray = result.getJSONArray("Messages");
				}

				if (messagesArray != null && messagesArray.length() > 0) {

					for (int i = 0; i < messagesArray.length(); i++) {
						InstantMessage message = new InstantMessage();

						JSONObject obj = messagesArray.getJSONObject(i);

						if (obj.has("MessageID")) {
							// A non-numeric MessageID throws NumberFormatException here, which
							// stops parsing of this and all later entries.
							message.setMessageId(Long.parseLong(obj.getString("MessageID")));
						}

						boolean isOutgoing = false;

						if (obj.has("FromCLI")) {
							String eachCli = obj.getString("FromCLI");

							// A FromCLI equal to the user's normalized number marks the message as
							// sent by this user; any other sender makes it incoming and becomes
							// its CLI.
							if (!API.normalizedCLI(Settings.getCLI()).equalsIgnoreCase(eachCli)) {
								message.setCli(eachCli);
								message.setDirection(Direction.INCOMING);
							} else {
								isOutgoing = true;
								message.setDirection(Direction.OUTGOING);
							}
						}

						// Runs for outgoing messages, or when FromCLI is absent, so the CLI is
						// always the other party's number.
						if (obj.has("ToCLI") && (isOutgoing || !obj.has("FromCLI"))) {
							message.setCli(obj.getString("ToCLI"));
						}

						if (obj.has("Content")) {
							message.setContent(obj.getString("Content"));
						}

						if (obj.has("CreatedDate")) {
							String createdDate = obj.getString("CreatedDate");
							message.setTimeForApi(createdDate);

							Calendar calendar = new GregorianCalendar();
							// CreatedDate is read as fixed-width digits: characters 0-3 year, 4-5
							// month, 6-7 day, 8-9 hour, 10-11 minute, 12-13 second and 14-16
							// milliseconds, so it must hold at least 17 characters.
							calendar.set(Calendar.YEAR, Integer.parseInt(createdDate.substring(0, 4)));
							// Calendar months are zero-based, so the two month digits are reduced
							// by one; "03" becomes 2.
							calendar.set(Calendar.MONTH, Integer.parseInt(createdDate.substring(4, 6)) - 1);
							calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(createdDate.substring(6, 8)));
							calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(createdDate.substring(8, 10)));
							calendar.set(Calendar.MINUTE, Integer.parseInt(createdDate.substring(10, 12)));
							calendar.set(Calendar.SECOND, Integer.parseInt(createdDate.substring(12, 14)));
							calendar.set(Calendar.MILLISECOND, Integer.parseInt(createdDate.substring(14, 17)));
							// The zone is switched to UTC before getTimeInMillis recomputes the
							// instant, so the fields set above are read as UTC time.
							calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

							message.setTime(calendar.getTimeInMillis() + "");
						}

						// Status "New" means unread for incoming messages and not yet delivered
						// for the others; any other or missing status gives READ or DELIVERED.
						if (message.getDirection() == Direction.INCOMING) {
							if (obj.has("Status") && obj.getString("Status").equalsIgnoreCase("New")) {
								message.setMessageStatus(MessageStatus.NEW);
							} else {
								message.setMessageStatus(MessageStatus.READ);
							}
						} else {
							if (obj.has("Status") && obj.getString("Status").equalsIgnoreCase("New")) {
								message.setMessageStatus(MessageStatus.SENT);
							} else {
								message.setMessageStatus(MessageStatus.DELIVERED);
							}
						}

						messages.add(message);
					}

					if (saveFetchedMessagesInDatabase) {
						new CallingCardData(activity).addMessages(messages);
					}
				}
			}
		} catch (Exception ignored) {
		} catch (Error ignored) {
		}
		// Any exception or Error while parsing ends the loop early; the messages parsed so far are
		// still returned, but the database save is skipped.
		return messages;
	}

	protected JSONObject fetchMessages() {
		JSONObject result = null;

		try {
			result = API.getInstantMessagesBefore(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(),
					messageCount, time);
		} catch (Exception ignored) {
		} catch (Error ignored) {
		}

		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<InstantMessage> result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
