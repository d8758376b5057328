/*
 * Shows a phone dialpad with a number field, and resolves the typed number to a saved contact
 * shown in the action bar. Typing, paste-in extras and the last-call key all feed the same text
 * field, whose watcher refreshes the delete key, logo and contact lookup on every change. onResume
 * decides which number to show. A pending clear, an incoming "phoneNumber" extra, a just-made call
 * or a number queued by setDialNumber are applied in that order. The call button passes a
 * digits-and-plus version of the field to CallDirectionHelper.
 */
package main.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.utils.CallDirectionHelper;
import main.utils.RateUtils;
import main.widgets.AutoResizeTextBehavior;
import main.widgets.DialpadView;
import main.widgets.EditTextExtended;
import main.widgets.Key;

public class DialerFragment extends BaseFragment {

	/**
	 * Longest destination setDestination keeps; longer input is cut to its first 21 characters.
	 */
	static final int PHONE_NUMBER_LENGTH=21;

	private AutoResizeTextBehavior artb;
	private DialpadView dialpad;	
	private EditTextExtended dialText;
	private Key onLastCall;
	private boolean clearDest=false;
	private TextView destinationRate;
	private Key deleteKey;
	/**
	 * Number queued by setDialNumber with whitespace removed. onResume shows it, then drops it,
	 * unless a call was just made.
	 */
	private String destinationHack;
	/**
	 * Last fragment built by newInstance; getInstance returns it, or null if newInstance has not
	 * yet run.
	 */
	private static DialerFragment instance;


	public static final int STATUS_CALL = 0;
	public static final int STATUS_CONNECTING = 1;
	public static final int STATUS_NO_WIFI = 2;
	public static final int STATUS_UNABE_TO_CONNECT = 3;

	public int showStatus = STATUS_CALL;

	/**
	 * Set when the call button is pressed so that the next onResume empties the field instead of
	 * restoring a queued number.
	 */
	private boolean callMade=false;
	
	public DialerFragment() {
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		// Stays hidden until onResume has settled which number to show, then made visible there.
		rootView.setVisibility(View.INVISIBLE);					
		return rootView;
	}

	private void initViews() {
		destinationRate=(TextView)rootView.findViewById(R.id.destinationRate);
		dialText=(EditTextExtended)rootView.findViewById(R.id.dialText);
		dialText.setClickable(CallingCardApplication.WITH_NUMBER_EDITING);
		// Selection and a text input type are only enabled when number editing is on and the API
		// level is 11 or higher.
		if (CallingCardApplication.WITH_NUMBER_EDITING && android.os.Build.VERSION.SDK_INT >= 11) {
			dialText.setTextIsSelectable(true);
			dialText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		dialpad=(DialpadView)rootView.findViewById(R.id.dialpad);
		dialpad.setTargetActivity(getActivity());
		dialpad.enableTones();		
		final View logo = rootView.findViewById(R.id.logo);
		// Lets a touch move the cursor without the soft keyboard opening, since the on-screen
		// dialpad is the input. Returning true consumes the event.
		dialText.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event)
		    {
		    	dialText.setCursorVisible(true);
		    	dialText.requestFocus();
		    	// hide system keyboard
		    	int inType = dialText.getInputType(); // backup the input type
		    	// With TYPE_NULL in place, the native handler can still place the cursor but does
		    	// not request soft input. The saved type is restored right after.
		    	dialText.setInputType(InputType.TYPE_NULL); // disable soft input
		    	dialText.onTouchEvent(event); // call native handler
		    	dialText.setInputType(inType); 
		    	InputMethodManager imm = (InputMethodManager)getContext().
		                getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(dialText
		                                    .getWindowToken(), 0);
		        return true;
		    }
		});
		
		dialText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable){
				
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after){
			
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count){
				// Any edit makes the shown rate stale, so it is cleared. The delete key and logo
				// are toggled oppositely: at least one character shows the key and hides the logo.
				destinationRate.setText(null);
				String destination=getDestination();
				int destinationLength=destination.length();
				deleteKey.setVisibility(destinationLength>0?View.VISIBLE:View.INVISIBLE);
				logo.setVisibility(destinationLength>0?View.INVISIBLE:View.VISIBLE);
				findContact();
				// When the field becomes empty the cursor is hidden and the delete key's
				// auto-repeat is stopped.
				if(destinationLength==0) {
					dialText.setCursorVisible(false);
					deleteKey.stopAutorepeat();
				} 
			}
		});


		((Key)rootView.findViewById(R.id.keyPlus)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String cli;
				cli = getDestination();
				// An empty field gets a message box instead of the contact editor.
				if (!TextUtils.isEmpty(cli)) {
					Intent intent = new Intent( Intent.ACTION_INSERT_OR_EDIT);
					intent.setType("vnd.android.cursor.item/contact");
					intent.putExtra("phone", cli);
					// Reads the API level from the legacy string field. The extra that returns to
					// this app after saving is only added above level 14.
					int apiVersion=Integer.valueOf(android.os.Build.VERSION.SDK);
					if(apiVersion >14) {
						intent.putExtra("finishActivityOnSaveCompleted", true);
					}
					startActivity(intent);
					// Flags contacts for re-sync, since the user may have saved a new one.
					Settings.setContactsNeedsSync(true);
				} else {
					new MessageBox(getActivity())
						.withMessage(getString(R.string.add_contact_empty))
						.show();
				}
			}

		});

		// long press on zero turns a single leading digit into "+"
		((Key)rootView.findViewById(R.id.keyZero)).setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Acts only when the cursor sits just after the first character, replacing that
				// character. At any other position nothing changes, but the long press is still
				// consumed.
				int start = dialText.getSelectionEnd();
				if (start ==1){
				dialText.getText().replace(start-1, start, "+");
				}
				return true;
			}
		})
;


		deleteKey=	(Key) rootView.findViewById(R.id.delete_key);

		onLastCall=(Key)rootView.findViewById(R.id.keyLastCall);
		onLastCall.setTargetActivity(getActivity());
		onLastCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onLastCall();
			}
		});
		
		setStatusLiseteners();
		
		// Swallows every touch on the left margin so it never reaches views beneath it.
		rootView.findViewById(R.id.leftMargin).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		super.setHasOptionsMenu(true);		
		super.setActionBarTitle("            ", true);
		MainActivity activity=(MainActivity)getActivity();
		// A number held by MainActivity is shown once, then cleared there so a later re-creation
		// does not restore it again.
		if (activity.getSavedDestinationNumber()!=null) {
			dialText.setText(activity.getSavedDestinationNumber());
			activity.setSavedDestinationNumber(null);
		}
    	// Attached after any restored text is set. onDestroyView detaches it.
    	artb = AutoResizeTextBehavior.attach(dialText);
	}


	/**
	 * Each call replaces the static instance, so getInstance always returns the most recent one.
	 */
	public static DialerFragment newInstance() {
		instance = new DialerFragment();
		return instance;
	}

	public static DialerFragment getInstance(){
		return instance;
	}

	@Override
	public void onResume() {
		deleteKey.setTargetActivity(getActivity());
		// Keeps the soft keyboard hidden when editing is enabled. The second hide runs 200 ms
		// later, after the window settles.
		if (CallingCardApplication.WITH_NUMBER_EDITING && android.os.Build.VERSION.SDK_INT >= 11) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// If the fragment has been detached by then, getActivity() returns null and the resulting
		// exception is swallowed.
		dialText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					InputMethodManager imm = (InputMethodManager)getActivity()
			                .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(dialText
					                                    .getWindowToken(), 0);
				} catch(Exception e) {
					// suppress exceptions
				}
			}
		}, 200);}

		// A clear requested through clearDestination is applied here, before any incoming number,
		// so a new number is not wiped.
		if(clearDest){
			dialText.setText(null);
			clearDest=false;
		}
		super.onResume();
		String phoneNumber=getActivity().getIntent().getStringExtra("phoneNumber");
		if(phoneNumber!=null) {
			setDestination(phoneNumber);
		}
		// The extra is removed so that the same number is not applied again on the next resume.
		getActivity().getIntent().removeExtra("phoneNumber");
		// After a call the field is emptied even if an extra was just applied. Otherwise a queued
		// number from setDialNumber wins.
		if (callMade) {
			setDestination("");
		} else {
			if (!TextUtils.isEmpty(destinationHack)) {
				setDestination(destinationHack);
				destinationHack = null;
			}
		}
		callMade=false;
		// Refreshes the action bar in case the contact changed while paused.
		findContact();
		// Asks listeners to refresh the balance each time the dialer returns.
		getActivity().sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));

		// Sets the delete key again because onPause hid it.
		int destinationLength=getDestination().length();
		deleteKey.setVisibility(destinationLength>0?View.VISIBLE:View.INVISIBLE);
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		deleteKey.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroyView () {
		// Pairs with the attach in onActivityCreated, which runs once per view.
		if(artb!=null) {
			artb.dettach(dialText);
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the text only when it has more than whitespace. Untrimmed text is stored, so "
		// 020 " is kept as is.
		if(dialText!=null && dialText.getText().toString().trim().length()>0){
			savedInstanceState.putString("savedDestinationOnConfigChange",dialText.getText().toString());
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInfalter){
		// Clears menu items, so the dialer shows no options menu.
		menu.clear();
	}

   	/**
   	 * Returns true and puts "Name <strong>number</strong>" in the action bar when ContactUtils
   	 * finds a match. Otherwise, or when the field is empty, clears the action bar text and returns
   	 * false.
   	 */
   	private boolean findContact() {
		MainActivity activity=(MainActivity)getActivity();
		String formattedDestination=getDestination();
		if(formattedDestination!=null && formattedDestination.length()>0) {
			CharSequence[] res = ContactUtils.lookupContact(getActivity(), formattedDestination);
			if(res != null) {
				CharSequence nationalNumber = res[1];
				CharSequence fullName = res[0];
				// res[0] is used as the name and res[1] as the bold number.
				CharSequence callerInformation = Html.fromHtml(fullName + " <strong>" + nationalNumber + "</strong>");
				activity.setCallerInformationInActionBar(callerInformation);
				return true;
			}
		}
		activity.setCallerInformationInActionBar(null);
		return false;
   	}	

   	/**
   	 * Looks up a per-minute rate for the raw field text and shows it in pence on the UI thread, or
   	 * clears the rate view when none is found.
   	 */
   	private void getRate() {
		final String destNumber = getDestination();
		String rate = RateUtils.getPerMinuteRateForCli(getActivity(), destNumber);
		if(rate!=null) {
			DecimalFormat pattern = new DecimalFormat("0.##'p'");
			// The rate is multiplied by 100 and formatted with up to two decimals. A rate of
			// "0.0125" gives 1.25, shown as "1.25p/min"; "0.05" gives "5p/min".
			final String formattedRate=pattern.format(Double.parseDouble(rate) * 100)+"/min";
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					destinationRate.setText(formattedRate);
				}
			});
		} else {
			if(getActivity()!=null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						destinationRate.setText(null);
					}
				});
			}
		}
	}

	/**
	 * The cursor goes to the end of the new text. When called before the view exists, the text is
	 * dropped silently.
	 */
	public void setDestination(String destination){
		if(destination.length()>PHONE_NUMBER_LENGTH) {
			destination = destination.substring(0,PHONE_NUMBER_LENGTH);
		}
		if(dialText != null){
			dialText.setText(destination);
			dialText.setSelection(destination.length());						
		}
	}

	/**
	 * Only sets a flag; the field is emptied at the next onResume.
	 */
	public void clearDestination(){
		clearDest=true;
	}

	private String getDestination(){
		return dialText.getText().toString(); 
	}

	/**
	 * Removes every character outside the class of plus, caret and digits. "+44 (20) 7946-0000"
	 * becomes "+44207946000". Empty text is returned unchanged.
	 */
	private String getFormattedDestination(){
		String normalised=dialText.getText().toString();
		if(normalised!=null && normalised.length()>0) {
			return normalised.replaceAll("[^+^\\d]", "");
		} else {
			return normalised;
		}
	}


	/**
	 * Returns false with no active network. When 3G support is on, the active network must be
	 * connected and available. Otherwise the Wi-Fi network itself must be connected, whatever the
	 * active network is.
	 */
	private boolean checkForWifiConnection(){
		ConnectivityManager conMan =  (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet=conMan.getActiveNetworkInfo();
		if(activeNet == null){
			return false;
		} else if(CallingCardApplication.WITH_3G_SUPPORT){
			// any connected and available network is enough
			return (activeNet.isConnected()?(activeNet.isAvailable()?true:false):false);
		} else {
			// otherwise wifi has to be connected
			if(!conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Loads the last dialled destination from CallingCardData; a null result leaves the field
	 * unchanged.
	 */
	public void onLastCall() {
		CallingCardData ccData=new CallingCardData(getActivity());
		String destination=ccData.getLastCallDestination();
		if(destination != null) {
			setDestination(destination);
		}
	}

	@Override
	protected int getHelpMessage() {
		return 0;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.app_name;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialer;
	}

	/**
	 * Null or empty input is ignored. "020 7946 0000" is queued as "02079460000" and shown at the
	 * next onResume.
	 */
	public void setDialNumber(String aNumber) {
		if (TextUtils.isEmpty(aNumber))
			return;
	    destinationHack = aNumber.replaceAll("\\s", "");
	}

   	private void setStatusLiseteners() {
		Button b = (Button)rootView.findViewById(R.id.makeCall);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the digits-and-plus form of the field, tagged as coming from the keypad.
				new CallDirectionHelper(getActivity()).
					setDestination(getFormattedDestination()).
					setCallFrom(CallFrom.KEYPAD).
					makeCall();
				// Makes the next onResume clear the field.
				callMade = true;
			}
		});

   	}
}
