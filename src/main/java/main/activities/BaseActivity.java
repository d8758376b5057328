/*
 * Gives the app's activities shared behaviour: each one registers a receiver that finishes it when
 * clearStack broadcasts the clear-stack action, and another that tells the application it is
 * starting when the user unlocks the device. startActivity only launches while the activity is
 * resumed; otherwise the intent is held in queuedIntent and launched at the end of onResume. The
 * two setActionBar overloads record the title and help-message ids that startHelp later passes to
 * the customer-support screen. showDialog and dismissDialog track dialogs by the one fragment tag
 * "dialog", so a new dialog replaces the old one.
 */
package main.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.FontUtils;
import main.R;
import main.Settings;
import main.tasks.LoginTask;
import main.tasks.SendDebugLogTask;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {
	
	/**
	 * Menu item id that onOptionsItemSelected routes to startHelp.
	 */
	final int HELP_MENU_ID = 9999;
	public static final int GET_RESULT = 1;
	/**
	 * True only from the end of onResume until onPause, and startActivity uses it to choose
	 * between launching now and queuing.
	 */
	private boolean activityHasFoucs = false;
	/**
	 * Holds only the latest intent requested while not resumed, so a second request before
	 * onResume replaces the first.
	 */
	Intent queuedIntent;
	/**
	 * Set to -1 by the String overload of setActionBar, which makes startHelp fall back to the
	 * generic help title.
	 */
	int titleId;
	int helpMessageId;
	
    // Every activity finishes itself when the clear-stack broadcast is sent
    protected void onCreate (Bundle savedInstanceState){
       	super.onCreate(savedInstanceState);
        // Every instance listens for the same clear-stack action, so one clearStack broadcast
        // finishes all activities still registered.
        receiver = new Finisher();
		registerReceiver(receiver, new IntentFilter(CLEAR_STACK_ACTION));
		// ACTION_USER_PRESENT fires when the user unlocks the device, and the receiver tells the
		// application this activity is starting, just as onResume does through onStarting.
		userPresentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CallingCardApplication mApplication = CallingCardApplication.from(BaseActivity.this);
				mApplication.starting(BaseActivity.this);
			}
		};
		registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		// Only acts when a MainActivity instance exists; otherwise there is no pending login flag
		// to clear.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().unsetNeedsToMakeLogin();
		}

		SendDebugLogTask.execute("Activity created: " + this.getClass().getName());
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate and onStart, so the views that subclasses inflate in
		// onCreate already exist when the fonts are applied.
		FontUtils.setFonts(this);
	}

	@Override
	public void startActivity(Intent intent){
		// Example: a call made from a callback after onPause stores the intent, and it launches
		// only when this activity resumes again.
		if(activityHasFoucs)
			super.startActivity(intent);
		else
			queuedIntent = intent;
	}
	
	protected void onStarting() {
		CallingCardApplication mApplication = CallingCardApplication.from(this);
		mApplication.starting(this);
	}
    
	 @Override
    protected void onResume () {
		 // Any dialog still tagged "dialog" from before the pause is removed before the screen is
		 // shown again.
		 dismissDialog();
		 super.onResume();
		 onStarting();
		 // Launches through super to bypass the focus check, since the flag is still false here,
		 // and clears the field so the same intent is not relaunched on the next resume.
		 if(queuedIntent != null){
			 super.startActivity(queuedIntent);
			 queuedIntent = null;
		 }
		 activityHasFoucs = true;
	}

	 @Override
	 protected void onPause() {
		 super.onPause();
		 activityHasFoucs = false;
		 // When cancel reports that it stopped a pending connectivity check, the progress dialog
		 // shown for that check is removed and the next start is made to log in again.
		 if (ConnectivityTester.cancel()) {
			 // Dismiss the currently visible progress dialog
			 dismissDialog();
			 // Force a login the next time app is invoked
			 CallingCardApplication mApplication =
					 CallingCardApplication.from(this);
			 mApplication.forceLoginOnNextStart();
		 }
	 }
    
	@Override
	protected void onDestroy() {
		SendDebugLogTask.execute("Activity destroyed: " + this.getClass().getName());
		super.onDestroy();
        // Each receiver registered in onCreate is unregistered here exactly once, in step with the
        // registration.
        unregisterReceiver(receiver);
        unregisterReceiver(userPresentReceiver);
		// Records this activity with the application as it is destroyed.
		CallingCardApplication.from(this).setLastActivity(this);
    }

    /**
     * Shared by the sender in clearStack and by every Finisher filter, so both sides must use this
     * same constant.
     */
    public static final String CLEAR_STACK_ACTION = "com.wavecrest.ryanair.CLEAR_STACK";

	private Finisher receiver;

	private BroadcastReceiver userPresentReceiver;
         
    private class Finisher extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only the activity that owns this receiver, so the broadcast clears the
			// stack one activity at a time.
			finish();
		}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
		switch (id) {
			case HELP_MENU_ID: {
				startHelp();
				return true;
			}
			// The up arrow in the action bar simply finishes this activity instead of navigating
			// to a parent.
			case android.R.id.home: {
				finish();
				return true;
			}
		}
    	return super.onOptionsItemSelected(item);
    }
    
	/**
	 * A value of -1 for title or iconResourceId means none: with an icon the title is blanked, and
	 * without one the title is wrapped in white HTML font markup. Example:
	 * setActionBar(R.string.bundles, R.string.bundles, true, -1) shows a transparent icon, a white
	 * title and an up arrow.
	 */
	protected void setActionBar(int title, int helpMessage, boolean argShowUpIcon, int iconResourceId){
		this.titleId = title;
		this.helpMessageId = helpMessage;
		boolean mUseLogo = false;
		ActionBar mAction = getSupportActionBar();
        
        if(iconResourceId != -1){
        	mAction.setIcon(iconResourceId);
        	mUseLogo = true;
        }else
        	mAction.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        
        if(title != -1){
        	if(mUseLogo){
        	    mAction.setTitle("");
        	}else{
		        String mColorHex = "<font color='#FFFFFF'>";
		        mAction.setTitle(Html.fromHtml( mColorHex + getString(title) + "</font>"));
        	}
        }else{
        	mAction.setTitle("");
        }
        
        mAction.setHomeButtonEnabled(true);
        if (argShowUpIcon) {
        	mAction.setDisplayHomeAsUpEnabled(true);
        }else{
        	mAction.setDisplayHomeAsUpEnabled(false);
        }
	}

	/**
	 * Shows the title in an inflated custom view instead of the standard title; titleId is set to
	 * -1 so that startHelp uses the generic help string.
	 */
	protected void setActionBar(String title, int helpMessage, boolean argShowUpIcon, int iconResourceId){
		this.titleId = -1;
		this.helpMessageId = helpMessage;
		boolean mUseLogo = false;
		ActionBar mBar = getSupportActionBar();

		View customView = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		TextView titleView = customView.findViewById(R.id.title);
		ImageView drawerIcon = customView.findViewById(R.id.drawerIcon);
		drawerIcon.setVisibility(View.INVISIBLE);

		mBar.setCustomView(customView);
		// Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, which is why the
		// home-as-up flag is set again afterwards.
		mBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if(iconResourceId != -1){
			mBar.setIcon(iconResourceId);
			mUseLogo = true;
		}else {
			mBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		}

		if(title != null){
			if(mUseLogo){
				titleView.setText("");
			} else {
				String mColorHex = "<font color='#FFFFFF'>";
				titleView.setText(Html.fromHtml(mColorHex + title + "</font>"));
			}
		} else {
			titleView.setText("");
		}

		mBar.setHomeButtonEnabled(true);
		if (argShowUpIcon) {
			mBar.setDisplayHomeAsUpEnabled(true);
		} else {
			mBar.setDisplayHomeAsUpEnabled(false);
		}
	}

	public void onNetworkAvailable() {
		// Log in again silently if a card is registered
		if (Settings.hasCardRegistered()) {
			LoginTask lt = new LoginTask(this);
			lt.setDelay(1000);
			lt.setSilent();
			lt.execute();
		}
	}

	/**
	 * Helper method dismisses the currently visible dialog, if any.
	 */
	public void dismissDialog() {
		// A finishing activity skips the fragment transaction altogether.
		if (isFinishing()) {
			return;
		}

		DialogFragment prev = (DialogFragment)
				getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			// commitAllowingStateLoss lets the removal go through even after the instance state
			// has been saved, as can happen during onPause.
			getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
		}
	}

	// Shows the dialog, replacing any currently visible one
	public void showDialog(DialogFragment newFragment) {
		// Removing first keeps only one fragment under the "dialog" tag, so a later dismissDialog
		// finds the newest one.
		dismissDialog();
		getSupportFragmentManager().beginTransaction().add(newFragment, "dialog").commitAllowingStateLoss();
	}

	public void clearStack() {
		// Every BaseActivity instance, this one included, receives this broadcast through its
		// Finisher and finishes.
		sendBroadcast(new Intent(CLEAR_STACK_ACTION));
	}

	protected void hideKeyboard(){

		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);

		// The decor view's window token identifies this window to the input method manager, so no
		// focused view is needed.
		View v = this.getWindow().getDecorView();
		IBinder binder = v.getWindowToken();

		inputManager.hideSoftInputFromWindow(binder, 0);

	}

	protected void startHelp() {
		CustomerSupportActivity.IntentBuilder builder = new CustomerSupportActivity.IntentBuilder(this);
		int idToUse;
		// Falls back to R.string.help when the String overload of setActionBar set titleId to -1.
		if(titleId != -1) {
			idToUse = titleId;
		}else {
			idToUse = R.string.help;
		}
		boolean isHelpScreeniStatusBarEnabled = hideHelpScreenStatusBar;
		// This goes through the overridden startActivity, so if the activity is not resumed the
		// help screen is queued.
		startActivity(builder.withTitle(getString(idToUse))
				.withMessage(helpMessageId)
				.hideStatusBar(isHelpScreeniStatusBarEnabled)
				.build());
	}

	/**
	 * Stays false unless a subclass calls hideHelpScreenStatusBar before the help screen is
	 * opened.
	 */
	boolean hideHelpScreenStatusBar = false;
	protected void hideHelpScreenStatusBar(){
		hideHelpScreenStatusBar = true;
	}


}
