/*
 * Lets the user pick one phone number from the device contacts and binds it to the home-screen
 * quick-dial widget whose id came in the launching intent. Once READ_CONTACTS is held,
 * GetContactsTask loads the contacts, and getSetContacts flattens them into one QuickDialContact
 * per phone number, drops repeats and hands the list to a recycler adapter. A floating search
 * button swaps itself for a search bar whose text filters that adapter, and back closes the bar
 * before it leaves the screen. A tap on a row, arriving through onQuickDialClick, saves the name
 * and number under the widget id, asks the placed widgets to redraw, sets a result code and
 * closes.
 */
package main.activities;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedList;
import java.util.List;

import main.R;
import main.Settings;
import main.adapters.SelectNumberQuickDialRecycleAdapter;
import main.data.QuickDialContact;
import main.data.SyncedContactData;
import main.tasks.GetContactsTask;
import main.widgets.AppWidget;
import main.widgets.EditTextPreIme;
import main.widgets.QuickDialContactViewHolder;

public class SelectNumberToQuickDial extends AppCompatActivity implements QuickDialContactViewHolder.OnQuickDialClickListener {
	/**
	 * Request code matched in onRequestPermissionsResult; only its uniqueness among this
	 * activity's requests matters.
	 */
	final int PERMISSION_REQUEST_READ_CONTACTS = 888;

	RecyclerView recyclerContacts;
	FloatingActionButton btnSearch;
	EditTextPreIme etSearch;
	LinearLayout llSearch;
	ImageButton btnDeleteSearch;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no widget id, and
	 * onContactSelected saves under whatever value is held here.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	SelectNumberQuickDialRecycleAdapter contactsAdapter;
	/**
	 * True while the search bar is visible; showSearch compares against it to ignore a request for
	 * the state already shown.
	 */
	boolean searchShown = false;
	/**
	 * Slides the search button 10000 pixels upward over 500 ms; its end listener below then hides
	 * the button.
	 */
	final Animation animationOut = new TranslateAnimation(
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -10000.0f);
	/**
	 * Reverse of animationOut: brings the button down from 10000 pixels above to its resting
	 * place.
	 */
	final Animation animationIn = new TranslateAnimation(
		Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
		Animation.ABSOLUTE, -10000.0f, Animation.ABSOLUTE, 0.0f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_number_quick);

		recyclerContacts = (RecyclerView) findViewById(R.id.recycler_contacts);
		btnSearch = (FloatingActionButton) findViewById(R.id.btn_search);
		llSearch = (LinearLayout) findViewById(R.id.ll_search);
		btnDeleteSearch = (ImageButton) findViewById(R.id.ibtn_delete_search);
		etSearch = ((EditTextPreIme) findViewById(R.id.et_search));

		animationIn.setDuration(500);
		animationOut.setDuration(500);

		// A view animation does not move the view itself, so without GONE at the end the button
		// would show again in its old spot.
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btnSearch.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		etSearch.setOnBackListener(new EditTextPreIme.OnBackListener() {
			@Override
			public void onBack() {
				onBackPressed();
			}
		});

		getSupportActionBar().setTitle(R.string.select_contact_to_quick_dial);

		widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// With permission already held the contacts load now; otherwise loading waits for
		// onRequestPermissionsResult, which either loads them or closes the screen.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			getSetContacts();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
		}

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch(true);
			}
		});
		// A press on a field with text clears it; a press on an already empty field closes the
		// search bar.
		btnDeleteSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etSearch.getText().toString().length() != 0) {
					etSearch.setText("");
				} else {
					showSearch(false);
				}
			}
		});

		// Filters on each keystroke, but only once showContacts has built the adapter.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (contactsAdapter != null) {
					contactsAdapter.filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * A request for the current state returns at once, so a repeated tap or back press does not
	 * replay animations. Showing slides the button out, shows the bar with the keyboard and
	 * reapplies the current text. Hiding closes the keyboard, hides the bar and resets the filter
	 * to "".
	 */
	private void showSearch(boolean show) {
		if (searchShown == show) {
			return;
		}
		searchShown = show;
		if (show) {
			btnSearch.startAnimation(animationOut);
			llSearch.setVisibility(View.VISIBLE);
			etSearch.requestFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);

			if (contactsAdapter != null) {
				contactsAdapter.filter(etSearch.getText().toString());
			}
		} else {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

			// The button comes back 300 ms after the bar is hidden, then slides in over 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btnSearch.setVisibility(View.VISIBLE);
					btnSearch.startAnimation(animationIn);
				}
			}, 300);
			llSearch.setVisibility(View.GONE);
			if (contactsAdapter != null) {
				contactsAdapter.filter("");
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {
			// Only the first result, READ_CONTACTS, decides; a denial, or an empty result array,
			// shows a message and closes the screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getSetContacts();
			} else {
				Toast.makeText(this, R.string.contact_select_list_perm_not_granted, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Contacts are fetched by GetContactsTask and arrive in gotContacts. Example: a contact with
	 * two phones and phone types ["Mobile"] gives two entries, the second with type "".
	 */
	private void getSetContacts() {
		new GetContactsTask(this, new GetContactsTask.GetContactsCallback() {
			@Override
			public void gotContacts(List<SyncedContactData> contacts) {
				LinkedList<QuickDialContact> quickDialContacts = new LinkedList<>();
				for (SyncedContactData contact : contacts) {
					for (int i = 0; i < contact.getPhones().size(); i++) {
						// Phone types may be null or shorter than the phone list; a missing type
						// becomes "".
						String type = (contact.getPhoneTypes() != null && contact.getPhoneTypes().size() > i) ? contact.getPhoneTypes().get(i) : "";
						quickDialContacts.add(new QuickDialContact(contact.getUserName(), contact.getPhones().get(i), type));
					}
				}

				showContacts(removeDuplicates(quickDialContacts));
			}
		}).execute();
	}

	/**
	 * Returns a new list holding each contact of the given list only once.
	 */
	private LinkedList<QuickDialContact> removeDuplicates(LinkedList<QuickDialContact> quickDialContacts) {
		// contains() uses QuickDialContact.equals and scans the list, so the work grows with the
		// square of the size. First occurrences keep their order: [A, B, A] becomes [A, B].
		LinkedList<QuickDialContact> result = new LinkedList<>();
		for(QuickDialContact c : quickDialContacts) {
			if(!result.contains(c)){
				result.add(c);
			}
		}

		return result;
	}

	private void showContacts(List<QuickDialContact> contacts) {
		// Each call builds a fresh adapter over the given list, replacing any earlier one that
		// search filters.
		contactsAdapter = new SelectNumberQuickDialRecycleAdapter(contacts, this);
		recyclerContacts.setAdapter(contactsAdapter);
		recyclerContacts.setLayoutManager(new LinearLayoutManager(this));
	}

	private void onContactSelected(QuickDialContact data) {
		Toast.makeText(getApplicationContext(), data.getName() + " has been added to your quick dial", Toast.LENGTH_SHORT).show();
		// Saved under widgetId even when it is still INVALID_APPWIDGET_ID.
		Settings.saveQuickDialWiget(widgetId, data.getName(), data.getNumber());

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

		ComponentName thisWidget = new ComponentName(this, AppWidget.class);
		// Collects the ids of every AppWidget instance on the home screen, not only the one being
		// set up.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		// One broadcast carries every widget id. With no widgets placed, nothing is broadcast,
		// but the result is still set and the screen closes.
		if (allWidgetIds.length > 0) {

			Intent intent = new Intent(this, AppWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			sendBroadcast(intent);
		}

		// Result code defined on MainActivity, returned to whichever caller started this screen.
		setResult(MainActivity.RESP_CODE_WIDGET_SELECT_NUMBER);

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search bar; only a back press with no bar leaves the screen.
		if (searchShown) {
			showSearch(false);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onQuickDialClick(QuickDialContact data) {
		onContactSelected(data);
	}

}
