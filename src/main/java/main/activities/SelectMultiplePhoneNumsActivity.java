/*
 * Shows the device's mobile contacts as a multi-select list, filters it by a search query, and
 * sends invitations to the checked numbers. On creation the views are bound and READ_CONTACTS is
 * checked or requested. Once it is granted, GetContactsTask reads phone rows on a background
 * thread, merges a per-number user flag from a second content provider, and stores the result in
 * the static fullSyncList. updateVisibleContacts then refills the adapter's list from
 * fullSyncList, hiding flagged contacts and names that do not match the query. The invite button
 * takes the checked numbers from the adapter and passes them, with the invite text, to
 * ReferFriendTask.
 */
package main.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.ContactUtils;
import main.R;
import main.Settings;
import main.adapters.InviteContactsArrayAdapter;
import main.data.CallingCard;
import main.data.ContactData;
import main.data.InviteContactData;
import main.tasks.GetPresenceTask;
import main.tasks.ReferFriendTask;
import main.utils.RateUtils;
import main.utils.PermissionUtils;

public class SelectMultiplePhoneNumsActivity extends BaseActivity implements
		SearchView.OnQueryTextListener, OnItemClickListener {

	protected InviteContactsArrayAdapter adapter = null;

	protected ListView contactsList;

	protected TextView emptyView;
	
	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still points to this
	 * activity, so destroying an older instance does not null out a newer one.
	 */
	protected static SelectMultiplePhoneNumsActivity instance = null;

	// ReferFriendTask calls this getter, which was missing.
	public static SelectMultiplePhoneNumsActivity getInstance() {
		return instance;
	}
	
	/**
	 * Static, so the merged contact list outlives the activity; a later launch finds it non-empty
	 * in onPreExecute and shows it at once, without a progress dialog, while the reload runs.
	 */
	protected static List<InviteContactData> fullSyncList;

	/**
	 * The list object the adapter was built on; updateVisibleContacts clears and refills this same
	 * object rather than replacing it, so the adapter keeps reading the current rows.
	 */
	protected List<InviteContactData> adapterSyncList;

	/**
	 * Set in onPreExecute and cleared in onPostExecute; initViews and onRequestPermissionsResult
	 * check it before starting a load, so two loads do not run at once.
	 */
	protected boolean syncTaskIsRunning = false;
	
	protected TextView contactPermissionRational;

	private ImageButton inviteButton;

	private String preSelectedContact;

	/**
	 * Position of the preselected contact in the unfiltered list built by getContacts, or -1 when
	 * there is none.
	 */
	private int preSelectedContactIndex = -1;

	protected TextView getThisApp;

	/**
	 * Request code used to recognise this request's answer in onRequestPermissionsResult.
	 */
	final int PERMISSION_REQUEST_READ_CONTACTS = 888;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		try {
			initViews();
		}
		catch (NullPointerException e) {
			e.printStackTrace();

		}
		

		setActionBar(R.string.select_contacts, R.string.help_select_invite_contacts, true, -1);
		if (getIntent() != null && getIntent().hasExtra("preSelectedContact")) {
			// Compared case-insensitively with each raw contact number in getContacts to check
			// that contact in advance.
			preSelectedContact = getIntent().getStringExtra("preSelectedContact");
		}
		GetPresenceTask.runGetPresenceTask(this);
		instance = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		final MenuItem searchItem = menu.add("");
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ContactsSearchView cav = 
				new ContactsSearchView(this);
		cav.setOnQueryTextListener(this);
		cav.setIconifiedByDefault(true);
		searchItem.setActionView(cav);
		return super.onCreateOptionsMenu(menu);
	}

	
	protected void initViews() {
		getThisApp = (TextView)findViewById(R.id.getThisApp);
		// The invite message is followed by the link wrapped in a colour tag; sendInvite later
		// sends this view's plain text, so the link text travels with the invite but the colour
		// does not.
		getThisApp.setText(Html.fromHtml(
				String.format("%s %s", 
						Settings.getInviteMessage(),
						"<font color='#CC3439'>" + Settings.getInviteLink()+"</font>")));
		contactsList = (ListView) findViewById(R.id.contact_list);
		contactsList.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try{
					// Hides the keyboard only when a touch scroll starts and a focused view with a
					// window token exists; any exception here is swallowed so that scrolling is
					// never interrupted.
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
							&& SelectMultiplePhoneNumsActivity.this.getWindow() != null
							&& SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus() != null
							&& SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus().getWindowToken() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
					}
				}
				catch (Exception e) {
				}
				
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		emptyView = (TextView) findViewById(R.id.contact_list_empty);
		contactPermissionRational=(TextView)findViewById(R.id.contactPermissionRational);
		contactPermissionRational.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no rationale is to be shown, this opens the app's system settings page and
				// finishes the activity; otherwise it asks again for both contact permissions.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(SelectMultiplePhoneNumsActivity.this, Manifest.permission.READ_CONTACTS)) {

					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivityForResult(intent, PermissionUtils.PERMISSION_REQUEST_CODE);
					finish();
				} else {
					ActivityCompat.requestPermissions(SelectMultiplePhoneNumsActivity.this,
							new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
							PERMISSION_REQUEST_READ_CONTACTS);
				}
			}
		});
		// The rationale view is shown while the permission is missing and is hidden in
		// onRequestPermissionsResult once it is granted.
		if(ActivityCompat.checkSelfPermission(SelectMultiplePhoneNumsActivity.this, Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED){
			contactPermissionRational.setVisibility(View.VISIBLE);
		}

		inviteButton = (ImageButton)findViewById(R.id.inviteFriends);
		adapterSyncList = new ArrayList<InviteContactData>();
		adapter = new InviteContactsArrayAdapter(this, adapterSyncList);
		adapter.setInviteButton(inviteButton);

		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener(this);
		contactsList.setFastScrollEnabled(true);

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvite();
			}
		});
		// Either starts the contact load now or requests both contact permissions; after a
		// request, the load starts from onRequestPermissionsResult.
		if(ActivityCompat.checkSelfPermission(SelectMultiplePhoneNumsActivity.this, Manifest.permission.READ_CONTACTS)== PackageManager.PERMISSION_GRANTED){
			if (!syncTaskIsRunning) {
				new GetContactsTask(this).execute();
			}
		}
		else{
			ActivityCompat.requestPermissions(SelectMultiplePhoneNumsActivity.this,
					new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},
					PERMISSION_REQUEST_READ_CONTACTS);
		}

	}	

	/**
	 * Subclasses may return another layout, but it must still contain every view id that initViews
	 * looks up.
	 */
	protected int getLayoutId() {
			return R.layout.invite_contacts;
	}
	
	/**
	 * Wires the list the same way initViews does, but creates the adapter through setAdapter so a
	 * subclass can supply its own; it does not attach the invite button.
	 */
	protected  void setupContactList(){
		contactsList = (ListView) findViewById(R.id.contact_list);
		contactsList.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus() != null) { 
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		adapterSyncList = new ArrayList<InviteContactData>();
		setAdapter();
		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener(this);
		contactsList.setFastScrollEnabled(true);
	}
	
	protected void setAdapter(){
		adapter = new InviteContactsArrayAdapter(this, adapterSyncList);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
		
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_READ_CONTACTS: {
				// Only the first result, for READ_CONTACTS, decides whether loading starts; the
				// WRITE_CONTACTS result is not checked.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && !syncTaskIsRunning) {
					contactPermissionRational.setVisibility(View.GONE);
					new GetContactsTask(this).execute();
				}

				break;
			}
		}
	}

	public class ContactsSearchView extends SearchView {
		public ContactsSearchView(final Context context) {
			super(context);
		}

		@Override
		public void onActionViewCollapsed() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
			super.onActionViewCollapsed();
		}
	}

	String searchValue = "";
	/**
	 * Rebuilds the shown rows from fullSyncList using the current searchValue and keeps the scroll
	 * position.
	 */
	private void updateVisibleContacts(){
		
		String searchValue = this.searchValue;
		contactsList.setEmptyView(emptyView);
		// The first visible position and its pixel offset are saved before refilling and restored
		// afterwards, so typing in the search box does not jump the list back to the top.
		int index = contactsList.getFirstVisiblePosition();
		View v = contactsList.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		adapterSyncList.clear();
		if (null != fullSyncList && fullSyncList.size() > 0) {
			for (InviteContactData cd : fullSyncList) {
				boolean show = true;
				// Flagged contacts are hidden whatever the query is; an empty query shows every
				// other contact.
				if (cd.isTescoUser()) {
					show = false;
				}
				else {
					if(!TextUtils.isEmpty(searchValue)){
						// Case-insensitive substring match on the display name: the query "ann"
						// matches "Joanna".
						if(!cd.getUserName().toLowerCase().contains(searchValue.toLowerCase())){
							show = false;
						}
					}
				}
				if (show) {
					adapterSyncList.add(cd);
				}
			}
		}
		adapter.notifyDataSetChanged();
		contactsList.setSelectionFromTop(index, top);
		
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		this.searchValue = query;
		updateVisibleContacts();
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		this.searchValue = newText;
		updateVisibleContacts();
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final CheckBox checkBox = ((CheckBox) v.findViewById(R.id.check));
		// The row's checkbox is toggled by a tap anywhere on the row, and the row's selected state
		// mirrors it.
		checkBox.toggle();
		if (((CheckBox) v.findViewById(R.id.check)).isChecked()) {
            v.setSelected(true);
		} else {
            v.setSelected(false);
		}
	}

	private void sendInvite() {
		String csvPhonesList = adapter.getCSVPhonesList();
		// An empty string or the literal "[]" from the adapter is taken to mean no contact is
		// checked.
		if (TextUtils.isEmpty(csvPhonesList) || csvPhonesList.equalsIgnoreCase("[]")) {
			Toast.makeText(this, getString(R.string.select_friends_first), Toast.LENGTH_SHORT).show();
		} else {
			new ReferFriendTask(this, getThisApp.getText().toString(), csvPhonesList).execute();
		}
	}


	public class GetContactsTask extends AsyncTask<Void, Void, List<InviteContactData>> {

		public Context context;

		private ProgressDialog syncDialog;

		GetContactsTask(Context context) {
			this.context = context;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

            syncTaskIsRunning = true;
			// With a cached list, the old rows are shown at once instead of a blocking dialog.
			if (SelectMultiplePhoneNumsActivity.fullSyncList != null && SelectMultiplePhoneNumsActivity.fullSyncList.size() != 0) {
                updateVisibleContacts();
			} else {
				syncDialog = new ProgressDialog(SelectMultiplePhoneNumsActivity.this);
				syncDialog.setTitle(context.getString(R.string.processing));
				syncDialog.setMessage(context.getString(R.string.please_wait));
				syncDialog.setCancelable(false);
				syncDialog.setIndeterminate(true);
				syncDialog.show();
			}
		}

		@Override
		protected List<InviteContactData> doInBackground(Void... params) {
			List<InviteContactData> syncList = this.getContacts();
			ContactUtils.convertSyncNumbersList(context, syncList);
			Map<String, ContactData> serverContacts = getServerContacts();
			// A null map means the server-contacts query returned no cursor; the phone-only list
			// is then returned unmerged.
			if (serverContacts == null) {
				return syncList;
			}
			Set<String> keys = serverContacts.keySet();
			for (InviteContactData cd : syncList) {
				for (String key : keys) {
					// Exact string match between the provider's raw phone_number key and the
					// contact's digits-only phone, checked against every key for each contact.
					if (key.equals(cd.getPhone())) {
						boolean isTescoUser = cd.isTescoUser();
						// The flag is OR-ed, so it can only be raised: a contact that is unflagged
						// locally but flagged on a matching server row ends up flagged.
						cd.setTescoUser(isTescoUser |= serverContacts.get(key).isTescoUser());
					}
				}
			}
			return syncList;
		}

		@Override
		public void onPostExecute(List<InviteContactData> syncList) {
			super.onPostExecute(syncList);
			if (syncDialog != null && syncDialog.isShowing()) {
				syncDialog.dismiss();
			}

			// Replaces the static cache before filtering, so updateVisibleContacts reads the new
			// rows.
			SelectMultiplePhoneNumsActivity.fullSyncList = syncList;
            syncTaskIsRunning = false;

            updateVisibleContacts();

			if (preSelectedContactIndex != -1) {
				// The index refers to syncList, so it is mapped to the shown list: if the
				// preselected contact at index 3 is hidden by a flag or the query, indexOf gives
				// -1 and the selection is left as it is.
				int shownIndex = preSelectedContactIndex < syncList.size()
						? adapterSyncList.indexOf(syncList.get(preSelectedContactIndex)) : -1;
				if (shownIndex != -1) {
					contactsList.setSelection(shownIndex);
				}
				preSelectedContactIndex = -1;
			}
		}

		protected List<InviteContactData> getContacts() {

			Uri uri = Phone.CONTENT_URI;

			final String[] projection = new String[] {Phone.CONTACT_ID, 
					Phone.DISPLAY_NAME, 
					Phone.NUMBER};
			// Only rows whose contact has a phone number, with the value bound as the argument
			// "1".
			final String selection = Phone.HAS_PHONE_NUMBER + " = ?";

			final String[] selectionArgs = { "1" };
			// Rows come back sorted by name in locale order, and syncList and its indices keep
			// that order.
			final String sortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

			List<InviteContactData> syncList = new ArrayList<InviteContactData>();
			Cursor contacts = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
			int dataColumnIndex = contacts.getColumnIndex(Phone.NUMBER);
			int nameColumnIndex = contacts.getColumnIndex(Phone.DISPLAY_NAME);
			int idx = 0;
			try {
 
				while (contacts.moveToNext()) {
					String userNumber = contacts.getString(dataColumnIndex);
					// Only numbers that RateUtils accepts are kept; all other rows are skipped and
					// do not advance idx.
					if(RateUtils.isMobileNumberForSupportedVarient(SelectMultiplePhoneNumsActivity.this, userNumber)) {
						String userName = contacts.getString(nameColumnIndex);
						InviteContactData cd = new InviteContactData();
						// A contact without a display name is listed under its number.
						cd.setUserName(TextUtils.isEmpty(userName) ? userNumber : userName);
						// Strips every character except digits, '+' and '^': "+1 (555) 010-2000"
						// becomes "+15550102000".
						cd.setPhone(userNumber.replaceAll("[^+^\\d]", ""));
						cd.setUserPhoneUnformatted(userNumber);
						if (preSelectedContact != null && preSelectedContact.equalsIgnoreCase(userNumber)) {
							// Clearing the value stops later rows from matching, so only the first
							// matching row is preselected.
							preSelectedContact = "";
							cd.setChecked(true);
							// idx counts the rows added to syncList; the index is mapped to the
							// shown list, applied and reset to -1 in onPostExecute.
							preSelectedContactIndex = idx;
						}
						// Duplicates are detected by the stripped number; the first row, which is
						// the earliest by name, wins.
						if(!hasInMap(syncList, cd)){
							syncList.add(cd);
							idx++;
						}
					}
				}
			} finally {
				contacts.close();
			}
            return syncList;
        }

		/**
		 * Linear scan over the rows added so far, so loading costs grow with the square of the
		 * contact count.
		 */
		private boolean hasInMap(List<InviteContactData> syncList, InviteContactData cd) {
			for(InviteContactData tcd: syncList){
				if(tcd.getPhone().equals(cd.getPhone())){
					return true;
				}
			}
			return false;
		}
		
		protected Map<String, ContactData> getServerContacts() {
			String[] projection = new String[]{"lookup_key", 
					"phone_number", 
					"is_tesco_user"};
			// Reads the app's own contact-info provider; any value other than 1 in is_tesco_user
			// counts as false.
			Cursor contacts = 
					context.getContentResolver().query(CallingCard.ContactInfo.CONTENT_URI, 
																	projection, 
																	null, 
																	null,
																	null);
			if (null != contacts) {
				Map<String, ContactData> syncMap = new HashMap<String, ContactData>();
				try {
					int dataColumnIndex = contacts.getColumnIndex("phone_number");
					int lookupKeyColumnIndex = contacts.getColumnIndex("lookup_key");
					int tescoUserColumnIndex = contacts.getColumnIndex("is_tesco_user");
	
					while (contacts.moveToNext()) {
						String userNumber = contacts.getString(dataColumnIndex);
						String lookupKey = contacts.getString(lookupKeyColumnIndex);
						int iTescoUser = contacts.getInt(tescoUserColumnIndex);
						boolean isTescoUser = iTescoUser == 1 ? true : false;
	
						ContactData cd = new ContactData();
						cd.setLookupId(lookupKey);
						cd.setPhoneNumber(userNumber);
						cd.setTescoUser(isTescoUser);
						// The first row per raw number is kept; later rows with the same number
						// can only raise its flag to true, never clear it.
						if (!syncMap.containsKey(userNumber)) {
							syncMap.put(userNumber, cd);
						}
						else {
							if (isTescoUser) {
								syncMap.get(userNumber).setTescoUser((isTescoUser));
							}
						}
					}
				} finally {
					contacts.close();
				}
				return syncMap;
			}
            // Returned when the query gives no cursor, which doInBackground treats as no server
            // data.
            return null;

		}
	}

}
