/*
 * Reads every phone number from the contacts provider, cleans and converts them, and sends the
 * whole list in one request. It then replaces the contacts_info table with one row per number,
 * flagging whether the backend marks it as a user and as online. Contacts and lookup keys sit in
 * two lists filled together, so index i in one matches index i in the other. The table is cleared
 * only after a success answer carrying "Contacts" has been parsed.
 */
package main.tasks;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.Settings;
import main.data.CallingCard;
import main.data.ContactData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the backend which of the phone's contacts use the app and are online, and stores the
 * answer in the contacts_info table. Does nothing without permission to read contacts.
 */
public class GetPresenceTask extends AsyncTask<Void, Void, Void> {

	private final Context context;

	/**
	 * Private; callers go through runGetPresenceTask.
	 */
	private GetPresenceTask(Context context) {
		this.context = context;
	}

	public static void runGetPresenceTask(Activity activity) {
		// Holds the application context, so the running task keeps no reference to the activity
		// that started it.
		new GetPresenceTask(activity.getApplicationContext()).execute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			return null;
		try {
			ContentResolver resolver = context.getContentResolver();
			List<ContactData> contacts = new ArrayList<>();
			List<String> lookupKeys = new ArrayList<>();
			Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] {Phone.LOOKUP_KEY, Phone.NUMBER}, null, null, null);
			// No cursor means the provider could not be queried; nothing is changed.
			if (cursor == null)
				return null;
			try {
				while (cursor.moveToNext()) {
					// Rows without a number are skipped before either list is added to, which
					// keeps the two lists aligned.
					if (cursor.getString(1) == null)
						continue;
					ContactData contact = new ContactData();
					// Same cleaning as the invite list, so its numbers match the stored ones.
					contact.setPhoneNumber(cursor.getString(1).replaceAll("[^+^\\d]", ""));
					contacts.add(contact);
					lookupKeys.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			// A null from convertNumbersList ends the task; otherwise the numbers sent and stored
			// are whatever the list holds after that call.
			if (contacts.isEmpty() || ContactUtils.convertNumbersList(context, contacts) == null)
				return null;

			JSONArray numbers = new JSONArray();
			for (ContactData contact : contacts)
				numbers.put(contact.getPhoneNumber());
			JSONObject result = API.getPresence(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), numbers.toString());
			// A failure code or an answer without "Contacts" returns before the table is touched.
			if (APIResult.respCode(result) != Constants.API_RESPONSE_CODE_SUCCESS || !result.has("Contacts"))
				return null;

			Map<String, JSONObject> presence = new HashMap<>();
			JSONArray answer = result.getJSONArray("Contacts");
			for (int i = 0; i < answer.length(); i++)
				presence.put(answer.getJSONObject(i).getString("PhoneNumber"), answer.getJSONObject(i));

			ContentValues[] rows = new ContentValues[contacts.size()];
			for (int i = 0; i < rows.length; i++) {
				String number = contacts.get(i).getPhoneNumber();
				// Exact string match, so a contact whose number comes back in another form finds
				// no entry and is stored as neither user nor online.
				JSONObject entry = presence.get(number);
				rows[i] = new ContentValues();
				rows[i].put(CallingCard.ContactInfo.LOOKUP_KEY, lookupKeys.get(i));
				rows[i].put(CallingCard.ContactInfo.PHONE_NUMBER, number);
				// optBoolean gives false when the key is missing, so a partial entry counts as no.
				rows[i].put(CallingCard.ContactInfo.IS_TESCO_USER, entry != null && entry.optBoolean("IsUser") ? 1 : 0);
				rows[i].put(CallingCard.ContactInfo.IS_ONLINE, entry != null && entry.optBoolean("Online") ? 1 : 0);
			}
			// Full replacement: contacts deleted from the phone since the last run disappear from
			// the table.
			resolver.delete(CallingCard.ContactInfo.CONTENT_URI, null, null);
			resolver.bulkInsert(CallingCard.ContactInfo.CONTENT_URI, rows);
		} catch (Exception | Error e) {
			// presence stays as it was
		}
		return null;
	}
}
