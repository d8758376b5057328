/*
 * Shows one conversation's instant messages for a phone number, lets the user send new ones, and
 * keeps the list current by polling. onCreate sizes the page, builds the list with a loading
 * header, reads the number from the intent and loads stored messages. Scrolling to the top pages
 * older messages in through fetchMessagesBefore, while a one-shot timer, re-armed after each
 * fetch, pulls newer ones through fetchMessagesAfter. Outgoing messages queue in messagesToSend
 * and are sent one at a time by chained SendMessageTask instances; their ids wait in
 * sentMessagesAwaitingConfirmation until a status poll reports them delivered. Static flags let
 * other code see whether the screen is in front and which number it shows.
 */
package main.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import main.API;
import main.APIResult;
import main.CallingCardApplication;
import main.Constants;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;
import main.adapters.MessageAdapter;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.data.DeletedConversationHelper;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.gcm.GcmIntentService;
import main.tasks.AddMessageTask;
import main.tasks.GetInstantMessagesForConversationAfterTask;
import main.tasks.GetInstantMessagesForConversationTask;
import main.utils.NotifierUtils;
import main.utils.TimeUtil;
import main.widgets.ConversationListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationActivity extends BaseActivity {

	/************************************************************************************
	 * CONSTANTS
	 ************************************************************************************/

	public enum HeaderStatus {
		/**
		 * setLoadingHeader makes exactly one header view visible for each value: a spinner, a
		 * prompt that older messages exist, or a note that none are left.
		 */
		LOADING, LOAD_PREVIOUS, BEGINNING_OF_CONVERSATION
	}

	/**
	 * Id of the contact menu item, matched in onOptionsItemSelected.
	 */
	final int VIEW_CONTACT_ID = 111;

	/************************************************************************************
	 * SCOPED VARS
	 ************************************************************************************/

	String cliToSendTo = "", contactLookupId = "", contactLookupKey = "";
	ConversationListView messageList;
	MessageAdapter instantMessageAdapter;
	RelativeLayout loadingHeader;
	EditText message;
	TextView sendButton;
	/**
	 * Static, so it is shared by every instance; true while paused or destroyed, and
	 * SendMessageTask checks it before restarting polling.
	 */
	public static boolean isInBackground = true;
	/**
	 * Set by setNotificationWhileInActivity; when true the next startMessageTimer fires at once
	 * instead of after five seconds, then clears it.
	 */
	public static boolean updateMessages = false;
	/**
	 * The number on screen, empty when no conversation is shown; local queries in
	 * fetchMessagesInitial and onPause use it as the cli.
	 */
	public static String isInChatWith = "";
	SendMessageTask sendMessageTask;
	GetPreviousInstantMessagesTaskForConversation fetchPreviousMessagesTask;
	GetInstantMessagesTaskForConversation fetchMessagesTask;
	GetMessageStatusUpdate getMessageStatusUpdateTask;
	/**
	 * When non-null, the next non-empty fetch of newer messages clears it and removes the stored
	 * deleted timestamp for this number.
	 */
	String lastReadDeletedMessageTimestamp = null;
	/**
	 * isFirstLoad stays true until the first fetch completes; thereAreMoreMessages gates paging;
	 * wasTouchScrolled limits paging to user gestures.
	 */
	boolean isFirstLoad = true, fromNotification = false, thereAreMoreMessages = true, wasTouchScrolled = false;
	/**
	 * FIFO queue; each SendMessageTask takes index 0 in its constructor, so the queue must be
	 * non-empty whenever one is created.
	 */
	ArrayList<InstantMessage> messagesToSend = new ArrayList<InstantMessage>();
	/**
	 * Keyed by server message id; filled from stored undelivered outgoing messages and from send
	 * results, emptied as polls report delivery.
	 */
	HashMap<Long, InstantMessage> sentMessagesAwaitingConfirmation = new HashMap<Long, InstantMessage>();
	/**
	 * Both timers are one-shot: each schedules a single run, and the task that run starts re-arms
	 * the timer when it finishes.
	 */
	Timer checkForNewMessagesTimer, checkForStatusUpdatesTimer;
	/**
	 * Page size for both fetch directions, and the threshold that decides whether older messages
	 * may remain.
	 */
	int numberOfMessagesToFetch;
	/**
	 * Time of the first stored message past one page; zero means onPause has nothing to purge.
	 */
	long purgeMessageTimestamp = 0;

	/************************************************************************************
	 * UTILITY METHODS
	 ************************************************************************************/

	private void resetWindow() {
		// Clears per-conversation state before onNewIntent loads another number; isInBackground
		// becomes false because the screen stays visible. Timers and tasks are not touched here.
		cliToSendTo = "";
		isInChatWith = "";
		isInBackground = false;
		updateMessages = false;
		contactLookupId = "";
		contactLookupKey = "";
		lastReadDeletedMessageTimestamp = null;
		isFirstLoad = true;
		fromNotification = false;
		thereAreMoreMessages = true;
		instantMessageAdapter.clear();
		purgeMessageTimestamp = 0;
	}

	/**
	 * Use the CLI supplied in the extras to extract exactly who we're talking
	 * to.
	 */
	private void extractBundleInformationAndSetTitle() {
		// Expects the intent to carry extras: "CLI" names the number and an optional "contactId"
		// selects the contact directly.
		Bundle extras = getIntent().getExtras();
		cliToSendTo = extras.getString("CLI");

		// From its use here: index 0 is the name, 2 the lookup key, 3 the lookup id and 4 the
		// number to display; null when no contact matches.
		CharSequence[] contactObject;
		if (extras.containsKey("contactId")) {
			contactObject = ContactUtils.lookupContactViaContactId(this, extras.getString("contactId"));
		} else {
			contactObject = ContactUtils.lookupContact(this, extras.getString("CLI"));
		}
		String contactName = null;
		String displayCli = cliToSendTo;

		// Set before any fetch so local queries and the static chat check use this number.
		isInChatWith = cliToSendTo;

		if (contactObject != null) {
			contactName = contactObject[0].toString();
			displayCli = contactObject[4].toString();
			contactLookupId = contactObject[3].toString();
			contactLookupKey = contactObject[2].toString();
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		// Title prefers the contact name, then the contact's display number, and falls back to the
		// raw CLI when no contact matched.
		if (contactName != null) {
			actionBar.setTitle(Html.fromHtml("<font color='#FFF'>" + contactName + "</font>"));
		} else {
			actionBar.setTitle(Html.fromHtml("<font color='#FFF'>" + displayCli + "</font>"));
		}

		// getBoolean returns false when the extra is absent.
		fromNotification = extras.getBoolean("fromNotification");
	}

	private void determineMessagesToFetch() {
		// The setting is stored as a string and must parse as an integer. With 20 per page, large
		// screens fetch (int)(20 * 1.5) = 30, xlarge screens 40, others 20.
		numberOfMessagesToFetch = Integer.parseInt(Settings.getMessagesPerPage());
		// resize according to screen size
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// large screen
			numberOfMessagesToFetch = (int) (numberOfMessagesToFetch * 1.5);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// xlarge screens
			numberOfMessagesToFetch = numberOfMessagesToFetch * 2;
		}
	}

	/**
	 * Initialize everything.
	 */
	private void initializeView() {
		// Inflated without a parent and added before setAdapter, so it occupies list position 0
		// above every message.
		loadingHeader = (RelativeLayout) ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.conversation_activity_loading_header, null);

		messageList = (ConversationListView) findViewById(R.id.messageList);
		messageList.addHeaderView(loadingHeader);
		instantMessageAdapter = new MessageAdapter(this);
		messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		// Stacking from the bottom keeps the newest rows at the bottom; transcript mode is off, so
		// scrolling happens only through the explicit setSelection calls.
		messageList.setStackFromBottom(true);
		messageList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Pages only after a user touch or fling reaches the header at position 0, not
				// after programmatic setSelection; clearing the flag makes one gesture request at
				// most one page.
				if (wasTouchScrolled && instantMessageAdapter.getCount() > 0) {
					if (firstVisibleItem == 0 && thereAreMoreMessages) {
						wasTouchScrolled = false;
						fetchMessagesBefore();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					wasTouchScrolled = true;
				}
			}
		});

		messageList.setAdapter(instantMessageAdapter);

		message = (EditText) findViewById(R.id.message);
		message.requestFocus();
		sendButton = (TextView) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMessage();
			}
		});
	}

	private void fetchMessagesAfter() {
		// Skips the call while a newer-message fetch is running; that fetch re-arms the poll timer
		// itself when it ends.
		if (fetchMessagesTask == null || fetchMessagesTask.getStatus() == Status.FINISHED) {
			String lastTimestamp = null;
			// Walks up from the bottom to the newest row with an API time. Rows [A t1, B t2, C ""]
			// give t2, since C is skipped; an empty adapter falls back to now.
			int entriesLeft = instantMessageAdapter.getCount() - 1, i = entriesLeft;
			boolean fetchTimestamp = true;

			while (i >= 0 && fetchTimestamp) {
				if (!instantMessageAdapter.getItem(i).getTimeForApi().equalsIgnoreCase("")) {
					lastTimestamp = instantMessageAdapter.getItem(i).getTimeForApi();
					fetchTimestamp = false;
				}
				i--;
			}

			if (lastTimestamp == null) {
				lastTimestamp = TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
			}

			// Arguments are passed as (cli, count, timestamp); the constructor reorders them as
			// (count, cli, timestamp) for the base task.
			fetchMessagesTask = (GetInstantMessagesTaskForConversation) new GetInstantMessagesTaskForConversation(this, cliToSendTo, numberOfMessagesToFetch + "", lastTimestamp).execute();
		}
	}

	private void fetchMessagesInitial() {
		// Reversed before appending, so the first stored entry ends at the bottom of the list.
		ArrayList<InstantMessage> localMessages = new CallingCardData(this).getConversationForCli(isInChatWith);

		// Remember which stored messages to purge once the screen is left
		if (localMessages.size() > numberOfMessagesToFetch) {
			// With 20 per page and 25 stored, the time of index 20 is kept; onPause deletes this
			// number's rows strictly older than it, leaving 21.
			purgeMessageTimestamp = Long.parseLong(localMessages.get(numberOfMessagesToFetch).getTime());
		}

		if (localMessages.size() == 0) {
			// there are no local messages to display, fetch messages before the
			// current time
			fetchMessagesBefore();
		} else {
			Collections.reverse(localMessages);

			for (InstantMessage message : localMessages) {
				instantMessageAdapter.add(message);
				// Undelivered outgoing messages enter the status poll from the start.
				checkMessageForDeliveryStatus(message);
			}

			instantMessageAdapter.notifyDataSetChanged();
			setLoadingHeader(HeaderStatus.LOAD_PREVIOUS);

			// From a notification, newer messages are fetched at once with isFirstLoad still true,
			// so no sound plays and onResume leaves timer start to that fetch.
			if (fromNotification) {
				fetchMessagesAfter();
			} else {
				// Stored messages count as the first load here, so onResume starts polling.
				isFirstLoad = false;
			}
		}
	}

	/**
	 * Fetch messages previous to the top message.
	 */
	private void fetchMessagesBefore() {
		if (fetchPreviousMessagesTask == null || fetchPreviousMessagesTask.getStatus() == Status.FINISHED) {
			String firstTimestamp = null;
			// Cleared before the request so scrolling cannot ask again until a full page comes
			// back and sets it true.
			thereAreMoreMessages = false;

			int entriesLeft = instantMessageAdapter.getCount() - 1, i = 0;
			boolean fetchTimestamp = true;

			// Walks down from the top to the oldest row with an API time; with none, the request
			// uses the current time.
			while (i <= entriesLeft && fetchTimestamp) {
				if (!instantMessageAdapter.getItem(i).getTimeForApi().equalsIgnoreCase("")) {
					firstTimestamp = instantMessageAdapter.getItem(i).getTimeForApi();
					fetchTimestamp = false;
				}
				i++;
			}

			if (firstTimestamp == null) {
				firstTimestamp = TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
			}

			fetchPreviousMessagesTask = (GetPreviousInstantMessagesTaskForConversation) new GetPreviousInstantMessagesTaskForConversation(this, cliToSendTo, numberOfMessagesToFetch + "", firstTimestamp).execute();
		}
	}

	/**
	 * Kick off the task that sends the message to the user
	 */
	private void sendMessage() {
		// Blank or whitespace-only input is ignored; the trimmed text is sent.
		if (message.getText().toString().trim().length() > 0) {
			InstantMessage messageToSend = new InstantMessage();
			messageToSend.setCli(cliToSendTo);
			messageToSend.setTime(System.currentTimeMillis() + "");
			messageToSend.setContent(message.getText().toString().trim());
			messageToSend.setDirection(Direction.OUTGOING);
			messageToSend.setMessageStatus(MessageStatus.SENDING);

			// The message is queued and shown as SENDING at once; a task is started only when none
			// runs, otherwise the running task's handleResult chains to the next.
			messagesToSend.add(messageToSend);

			instantMessageAdapter.add(messageToSend);
			instantMessageAdapter.notifyDataSetChanged();
			messageList.post(new Runnable() {

				@Override
				public void run() {
					// Posted so the selection is applied after the list lays out the new row.
					messageList.setSelection(instantMessageAdapter.getCount());
				}
			});

			if (sendMessageTask == null || sendMessageTask.getStatus() == Status.FINISHED) {
				sendMessageTask = new SendMessageTask(this);
				sendMessageTask.execute();
			}
		}
	}

	/**
	 * Looks the three header views up on each call, so it works after the header is inflated in
	 * initializeView.
	 */
	private void setLoadingHeader(HeaderStatus status) {
		TextView progressHolder = (TextView) loadingHeader.findViewById(R.id.progressHolder), beginningOfConversation = (TextView) loadingHeader.findViewById(R.id.beginningOfConversation), loadPreviousMessages = (TextView) loadingHeader.findViewById(R.id.loadPreviousMessages);

		switch (status) {
		case BEGINNING_OF_CONVERSATION:
			beginningOfConversation.setVisibility(View.VISIBLE);
			loadPreviousMessages.setVisibility(View.GONE);
			progressHolder.setVisibility(View.GONE);
			break;
		case LOAD_PREVIOUS:
			loadPreviousMessages.setVisibility(View.VISIBLE);
			progressHolder.setVisibility(View.GONE);
			beginningOfConversation.setVisibility(View.GONE);
			break;
		case LOADING:
			progressHolder.setVisibility(View.VISIBLE);
			beginningOfConversation.setVisibility(View.GONE);
			loadPreviousMessages.setVisibility(View.GONE);
			break;
		}
	}

	private void showContactScreen() {
		Intent intent = new Intent(this, ContactInfoActivity.class);
		// Lookup id and key may be empty strings; with no matched contact the raw number is also
		// sent as "nonContactCli".
		intent.putExtra("contactLookUpId", contactLookupId + "");
		intent.putExtra("contactLookUpKey", contactLookupKey + "");
		if (TextUtils.isEmpty(contactLookupId)) {
			intent.putExtra("nonContactCli", cliToSendTo);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void checkMessageForDeliveryStatus(InstantMessage message) {
		// Only outgoing messages not yet delivered are polled for status.
		if (message.getDirection() == Direction.OUTGOING && message.getMessageStatus() != MessageStatus.DELIVERED) {
			sentMessagesAwaitingConfirmation.put(message.getMessageId(), message);
		}
	}

	/**
	 * Returns JSON array text, not comma-separated values: ids 12 and 40 give ["12","40"], in
	 * HashMap iteration order.
	 */
	private String getCSVMessageIdsForStatusUpdate() {
		JSONArray ids = new JSONArray();
		for (long l : sentMessagesAwaitingConfirmation.keySet()) {
			ids.put("" + l);
		}
		return ids.toString();
	}

	private void startMessageTimer() {
		// Cancelling the old timer first keeps at most one poll pending.
		if (checkForNewMessagesTimer != null) {
			checkForNewMessagesTimer.cancel();
			checkForNewMessagesTimer.purge();
		}

		checkForNewMessagesTimer = new Timer();
		// Timer runs its task on its own thread, which is why MessageTimer moves the work to the
		// UI thread.
		checkForNewMessagesTimer.schedule(new MessageTimer(), updateMessages ? 0 : 5 * 1000);
		updateMessages = false;
	}

	private void startStatusUpdateTimer() {
		if (checkForStatusUpdatesTimer != null) {
			checkForStatusUpdatesTimer.cancel();
			checkForStatusUpdatesTimer.purge();
		}

		checkForStatusUpdatesTimer = new Timer();
		// Fixed five-second delay; each status poll's onPostExecute calls this again, forming the
		// loop.
		checkForStatusUpdatesTimer.schedule(new CheckMessageStatusTimer(), 5 * 1000);
	}

	/************************************************************************************
	 * ASYNC METHODS
	 ************************************************************************************/

	class CheckMessageStatusTimer extends TimerTask {

		@Override
		public void run() {
			// AsyncTask must be started on the UI thread. When nothing awaits confirmation no task
			// runs, so the loop stops until onResume or a send starts it again.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (sentMessagesAwaitingConfirmation.size() > 0) {
						if (getMessageStatusUpdateTask == null || getMessageStatusUpdateTask.getStatus() == Status.FINISHED) {
							getMessageStatusUpdateTask = new GetMessageStatusUpdate();
							getMessageStatusUpdateTask.execute();
						}
					}
				}
			});
		}
	};

	class MessageTimer extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// If a fetch is already running this returns without work, and that fetch's
					// onPostExecute re-arms the timer.
					fetchMessagesAfter();
				}
			});
		}
	};

	class SendMessageTask extends AddMessageTask {
		InstantMessage messageBeingSent = null;

		public SendMessageTask(Activity activity) {
			// Reads and then removes the head of messagesToSend, so each task owns exactly one
			// message.
			super(activity, messagesToSend.get(0).getCli(), messagesToSend.get(0).getContent(), messagesToSend.get(0).getTimeForApi());
			messageBeingSent = messagesToSend.remove(0);
		}

		@Override
		public void onPreExecute() {
			// Polling pauses while sends are in flight and handleResult restarts it once the queue
			// drains.
			if (checkForNewMessagesTimer != null) {
				checkForNewMessagesTimer.cancel();
				checkForNewMessagesTimer.purge();
			}
			message.setText("");
		}

		@Override
		protected void handleResult(JSONObject result) {

			// On success the displayed message is found by getPosition, given its server id,
			// marked SENT and registered for delivery polling; any other response code shows a
			// failure dialog.
			if (APIResult.respCode(result) == Constants.API_RESPONSE_CODE_SUCCESS) {
				try {
					if (result.has("MessageID")) {
						int position = instantMessageAdapter.getPosition(messageBeingSent);
						long messageID = Long.parseLong(result.getString("MessageID"));
						instantMessageAdapter.getItem(position).setMessageId(messageID);
						instantMessageAdapter.getItem(position).setMessageStatus(MessageStatus.SENT);
						instantMessageAdapter.updateKeyset(messageID);
						instantMessageAdapter.notifyDataSetChanged();
						sentMessagesAwaitingConfirmation.put(result.getLong("MessageID"), instantMessageAdapter.getItem(position));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				new MessageBox(getActivity()).withMessage(R.string.message_send_failure).show();
			}


			// Chains the next queued message; polling restarts only when the queue is empty and
			// the screen is in front.
			if (messagesToSend.size() > 0) {
				sendMessageTask = new SendMessageTask(getActivity());
				sendMessageTask.execute();
			} else if (!isInBackground) {
				// No more messages to send, start the checker back up
				startMessageTimer();
			}
			
			// Asks for delivery status at once instead of waiting for the status timer; that
			// task's onPostExecute re-arms the timer.
			if (!isInBackground && (getMessageStatusUpdateTask == null || getMessageStatusUpdateTask.getStatus() == Status.FINISHED)) {
				getMessageStatusUpdateTask = new GetMessageStatusUpdate();
				getMessageStatusUpdateTask.execute();
			}

		}
	}

	class GetPreviousInstantMessagesTaskForConversation extends GetInstantMessagesForConversationTask {

		/**
		 * the constructor for the task
		 * 
		 * @param activity
		 *            is required
		 * @param cli
		 *            the number of conversation to get
		 * @param numbers
		 *            the number of messages to give back
		 */
		public GetPreviousInstantMessagesTaskForConversation(Activity activity, String cli, String numbers, String timestamp) {
			// Base task takes (count, cli, timestamp), reordered from this constructor's (cli,
			// count, timestamp).
			super(activity, numbers, cli, timestamp);
		}

		/**
		 * A method that is called before doInBackground() to do preparations.
		 * Show a progress bar before processing
		 */
		@Override
		public void onPreExecute() {
			// The first load defers to the base class; later pages show the header spinner.
			if (isFirstLoad) {
				super.onPreExecute();
			} else {
				setLoadingHeader(HeaderStatus.LOADING);
			}

		}

		/**
		 * the method that is called after API Processing
		 */
		@Override
		public void onPostExecute(final ArrayList<InstantMessage> messages) {
			super.onPostExecute(messages);
			if (messages.size() > 0) {

				for (int i = 0; i < messages.size(); i++) {
					// Inserting each at 0 puts the result's last element on top: [c, b, a] becomes
					// a, b, c above the rows already shown.
					instantMessageAdapter.insert(messages.get(i), 0);
				}

				// With 20 per page, 20 returned means more may exist; 7 means the beginning was
				// reached.
				if (messages.size() >= numberOfMessagesToFetch) {
					setLoadingHeader(HeaderStatus.LOAD_PREVIOUS);
					thereAreMoreMessages = true;
				} else {
					setLoadingHeader(HeaderStatus.BEGINNING_OF_CONVERSATION);
				}

				messageList.post(new Runnable() {

					@Override
					public void run() {
						// Position counts include the header at 0, so this keeps the view near the
						// end of the inserted page instead of jumping to the top.
						messageList.setSelection(messages.size() - 1);
					}
				});
			} else {
				thereAreMoreMessages = false;
				setLoadingHeader(HeaderStatus.BEGINNING_OF_CONVERSATION);
			}

			if (isFirstLoad) {
				// When the first load came through this path, polling starts here.
				startMessageTimer();
			}

			isFirstLoad = false;

		}

	}

	class GetInstantMessagesTaskForConversation extends GetInstantMessagesForConversationAfterTask {

		/**
		 * the constructor for the task
		 * 
		 * @param activity
		 *            is required
		 * @param cli
		 *            the number of conversation to get
		 * @param numbers
		 *            the number of messages to give back
		 */
		public GetInstantMessagesTaskForConversation(Activity activity, String cli, String numbers, String timestamp) {
			super(activity, numbers, cli, timestamp);
		}

		/**
		 * A method that is called before doInBackground() to do preparations.
		 * Show a progress bar before processing
		 */
		@Override
		public void onPreExecute() {
			// Later polls show no progress UI.
			if (isFirstLoad) {
				super.onPreExecute();
			}
		}

		/**
		 * the method that is called after API Processing
		 */
		@Override
		public void onPostExecute(final ArrayList<InstantMessage> messages) {
			super.onPostExecute(messages);
			if (messages.size() > 0) {
				// Reversed before appending, so the result's first element ends at the bottom.
				Collections.reverse(messages);

				boolean playNotification = false;
				for (InstantMessage message : messages) {
					if (!playNotification && message.getDirection() == Direction.INCOMING) {
						playNotification = true;
					}
				}

				for (InstantMessage message : messages) {
					instantMessageAdapter.add(message);
				}

				if (playNotification) {
					// No sound on the first load, or when GcmIntentService reports a pending
					// notification for this number.
					if (!(isFirstLoad || GcmIntentService.checkPendingMessageNotification(isInChatWith))) {
						NotifierUtils.playNotificationForNewMessage(getApplicationContext());
					}

					// Scrolls to the bottom only when an incoming message arrived.
					messageList.post(new Runnable() {

						@Override
						public void run() {
							messageList.setSelection(instantMessageAdapter.getCount());
						}
					});
				}

				if (lastReadDeletedMessageTimestamp != null) {
					lastReadDeletedMessageTimestamp = null;
					DeletedConversationHelper.removeDeletedTimestamp(getApplicationContext(), isInChatWith);
				}
			}

			isFirstLoad = false;

			// Re-arms the poll on empty and non-empty results alike; a cancelled task does not
			// reach onPostExecute, so the cancels in onPause end the loop.
			startMessageTimer();

		}

	}

	class GetMessageStatusUpdate extends AsyncTask<Void, Void, HashMap<String, String>> {
		String messageIds;

		@Override
		protected void onPreExecute() {
			// The id list is built on the UI thread before the background request.
			messageIds = getCSVMessageIdsForStatusUpdate();
		}

		/**
		 * Asks the API for delivery updates of the messages awaiting
		 * confirmation.
		 * 
		 * @return map of delivered message ids to their status
		 */
		@Override
		protected HashMap<String, String> doInBackground(Void... users) {
			HashMap<String, String> messageStatuses = new HashMap<String, String>();
			try {
				// Any exception or error is swallowed and leaves an empty map, so nothing changes
				// but onPostExecute still re-arms the timer.
				JSONObject result = API.getMessageStatus(Settings.getCLI(), Settings.getRegistrationId(), CallingCardApplication.getSavedHandsetId(), messageIds);
				if (result.has("StatusUpdates") && !result.isNull("StatusUpdates")) {

					JSONArray updates = result.getJSONArray("StatusUpdates");

					for (int i = 0; i < updates.length(); i++) {
						JSONObject update = updates.getJSONObject(i);
						// Only "Delivered" updates (any letter case) are collected, keyed by the
						// id string.
						if (update.has("MessageID") && update.has("Status") && update.getString("Status").equalsIgnoreCase("Delivered")) {
							messageStatuses.put(update.getString("MessageID"), update.getString("Status"));
							sentMessagesAwaitingConfirmation.remove(update.getString("MessageID"));
						}
					}
				}
			} catch (Exception | Error e) {
				// FAILED!
			}
			return messageStatuses;
		}

		/**
		 * the method that is called after API Processing
		 */
		@Override
		public void onPostExecute(HashMap<String, String> result) {
			checkStatusUpdates(result);
			startStatusUpdateTimer();
		}

		/**
		 * Keys are gathered first and removed afterwards, since removing while iterating the
		 * keySet would throw ConcurrentModificationException. Awaiting {12, 40} with result {"40":
		 * "Delivered"} removes and marks only 40.
		 */
		private void checkStatusUpdates(HashMap<String, String> result) {
			ArrayList<Long> removeKeys = new ArrayList<Long>();
			for (long id : sentMessagesAwaitingConfirmation.keySet()) {
				if (result.containsKey(id + "")) {
					removeKeys.add(id);
				}
			}

			for (int i = 0; i < removeKeys.size(); i++) {
				setMessageStatusToDelivered(sentMessagesAwaitingConfirmation.remove(removeKeys.get(i)));
			}
		}

		private void setMessageStatusToDelivered(InstantMessage message) {
			int position = instantMessageAdapter.getPosition(message);

			// -1 when the message is no longer in the adapter, for example after resetWindow; then
			// neither the row nor the database changes.
			if (position != -1) {
				instantMessageAdapter.getItem(position).setMessageStatus(MessageStatus.DELIVERED);
				instantMessageAdapter.notifyDataSetChanged();

				ContentValues cv = new ContentValues();
				cv.put("status", MessageStatus.DELIVERED.getNumericType());
				// Persists DELIVERED for the stored row with this server id.
				getContentResolver().update(CallingCard.InstantMessages.CONTENT_URI, cv, "message_id= ?", new String[] { instantMessageAdapter.getItem(position).getMessageId() + "" });
			}
		}
	}

	/************************************************************************************
	 * OVERRIDDEN ACTIVITY METHODS
	 ************************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_activity);
		// Page size must be known before any fetch, and initializeView must create the adapter
		// before fetchMessagesInitial fills it.
		determineMessagesToFetch();
		initializeView();
		extractBundleInformationAndSetTitle();
		fetchMessagesInitial();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this screen as in front and showing this number, for code that reads the static
		// flags.
		isInBackground = false;
		isInChatWith = cliToSendTo;

		// Only restart timer if we already have messages
		if (!isFirstLoad) {
			startMessageTimer();
		}
		startStatusUpdateTimer();

		Settings.setRecentsNeedSync(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		isInBackground = true;
		updateMessages = false;
		// Mark all messages as read
		ContentValues cv = new ContentValues();
		// Marks this number's incoming messages as read in storage.
		cv.put("status", MessageStatus.READ.getNumericType());
		this.getContentResolver().update(CallingCard.InstantMessages.CONTENT_URI, cv, "cli= ? AND direction=" + Direction.INCOMING.getNumericType(), new String[] { isInChatWith + "" });

		if (purgeMessageTimestamp != 0) {
			getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, "cli = ? AND time < ?", new String[] { isInChatWith, purgeMessageTimestamp + "" });
			purgeMessageTimestamp = 0;
		}

		// Timers and fetches are stopped so no poll runs while paused. A send in progress is left to
		// finish, since its request cannot be called back; onDestroy cancels it.
		if (checkForNewMessagesTimer != null) {
			checkForNewMessagesTimer.cancel();
			checkForNewMessagesTimer.purge();
		}

		if (checkForStatusUpdatesTimer != null) {
			checkForStatusUpdatesTimer.cancel();
			checkForStatusUpdatesTimer.purge();
		}

		// Cancelled tasks skip onPostExecute, so they do not re-arm either timer.
		if (fetchPreviousMessagesTask != null && fetchPreviousMessagesTask.getStatus() != Status.FINISHED) {
			fetchPreviousMessagesTask.cancel(true);
		}

		if (fetchMessagesTask != null && fetchMessagesTask.getStatus() != Status.FINISHED) {
			fetchMessagesTask.cancel(true);
		}

		if (getMessageStatusUpdateTask != null && getMessageStatusUpdateTask.getStatus() != Status.FINISHED) {
			getMessageStatusUpdateTask.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The send task is cancelled only here, with the statics reset so other code sees no open
		// chat.
		if (sendMessageTask != null && sendMessageTask.getStatus() != Status.FINISHED) {
			sendMessageTask.cancel(true);
		}
		isInChatWith = "";
		isInBackground = true;
		updateMessages = false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// A new intent for the same number (any letter case) or without a "CLI" extra is ignored
		// and does not reach super.
		if (extras.getString("CLI") != null) {
			if (!extras.getString("CLI").equalsIgnoreCase(isInChatWith)) {

				super.onNewIntent(intent);

				setIntent(intent);
				// Clears state before reloading so the new number's messages do not mix with the
				// old ones.
				resetWindow();
				extractBundleInformationAndSetTitle();
				fetchMessagesInitial();
			}
		}
	}

	/**
	 * Empty, so calls leave the action bar as extractBundleInformationAndSetTitle set it.
	 */
	@Override
	protected void setActionBar(int secondaryTextId, int secondaryTextColorId, boolean showBackButton, int titleId) {
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears first so repeated menu creation leaves only the single contact icon, which has no
		// title.
		menu.clear();

		menu.add(Menu.NONE, VIEW_CONTACT_ID, 1, "").setIcon(R.drawable.ic_action_person).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Up finishes the screen and the contact item opens details; both then fall through to
		// super.
		case android.R.id.home:
			finish();
			break;
		case VIEW_CONTACT_ID:
			showContactScreen();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/************************************************************************************
	 * STATIC METHODS
	 ************************************************************************************/

	public static void setNotificationWhileInActivity() {
		// Takes effect at the next startMessageTimer call, which then schedules with no delay; the
		// running timer is not restarted here.
		updateMessages = true;
	}

}
