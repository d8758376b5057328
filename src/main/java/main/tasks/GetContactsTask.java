package main.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.ContactUtils;
import main.data.SyncedContactData;

public class GetContactsTask extends AsyncTask<Void, Void, List<SyncedContactData>> {

	private Context context;
	private GetContactsCallback getContactsCallback;

	public GetContactsTask(Context context, GetContactsCallback getContactsCallback) {
		this.context = context;
		this.getContactsCallback = getContactsCallback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<SyncedContactData> doInBackground(Void... params) {

		// Get contacts
		Map<String, SyncedContactData> contacts = getContacts();

		// Convert contacts to a normalized list
		ContactUtils.convertNumbersList(context, contacts);

		// The list is copied after conversion, so it holds the converted entries.
		return new ArrayList<SyncedContactData>(contacts.values());
	}

	@Override
	public void onPostExecute(List<SyncedContactData> result) {
		super.onPostExecute(result);
		// The callback is optional.
		if (getContactsCallback != null)
			getContactsCallback.gotContacts(result);
	}

	/**
	 * @return A map of contact details keyed by contact name and id.
	 */
	private Map<String, SyncedContactData> getContacts() {
		Uri phonebookUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.LABEL };

		// Keyed by display name followed by contact id in a TreeMap, so each contact keeps its own
		// entry even when names are shared. Iteration follows String ordering, not the localized
		// sort of the query.
		Map<String, SyncedContactData> contacts = new TreeMap<String, SyncedContactData>();
		Cursor cursor = context.getContentResolver().query(phonebookUri, projection, null, null, ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
		try {
			while (cursor.moveToNext()) {
				String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
				String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// A missing number becomes an empty string, so the phone and type lists still get
				// an entry for this row.
				if (phoneNumber != null)
					phoneNumber = phoneNumber.replaceAll("[^+^\\d]", "");
				else
					phoneNumber = "";

				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

				int theType = cursor.getInt(typeIndex);
				String customLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

				String typeString = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), theType, customLabel).toString();

				try {
					// A null display name throws here; the catch below then skips just that row.
					String key = name.concat("\u0000" + contactId);
					if (contacts.containsKey(key)) {
						// Number and type are always added together, so the two lists stay aligned
						// by index.
						contacts.get(key).addPhone(phoneNumber);
						contacts.get(key).addPhoneType(typeString);
					} else {
						SyncedContactData cd = new SyncedContactData(contactId);
						cd.setUserName(name);
						cd.addPhone(phoneNumber);
						cd.addPhoneType(typeString);
						cd.setLookupKey(lookupKey);
						contacts.put(key, cd);
					}
				} catch (Exception e) {
					// swallow the exception
				}

			}
		} finally {
			cursor.close();
		}

		return contacts;
	}

	public static interface GetContactsCallback {
		public void gotContacts(List<SyncedContactData> contactNames);
	}
}
