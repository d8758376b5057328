/*
 * Turns incoming push payloads into user-facing events, choosing a handler from the "type" extra
 * and acting only when the notifications setting is on. Chat messages post a notification and
 * broadcast NEW_MSG_INTENT, incoming calls start a VoIP call through CallDirectionHelper, and
 * missed calls are stored as recent calls, notified and broadcast. Senders with a posted message
 * notification are remembered in a static map that other code queries and clears through the two
 * static methods. Every intent, handled or not, ends by releasing the wake lock of
 * GcmBroadcastReceiver.
 */
package main.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;

import main.Constants;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.ConversationActivity;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.NavigationPage;
import main.enums.NotificationType;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.tasks.SendDebugLogTask;
import main.utils.CallDirectionHelper;

/**
 * Handles message notification and display on the device
 */
public class GcmIntentService extends IntentService
{
	/**
	 * Keys are senders whose message notification is still pending; the value is always true, so
	 * only key presence matters.
	 */
	static HashMap<String,Boolean> pendingMessageNotifications = new HashMap<String,Boolean>();
	
	public static final int   NOTIFICATION_ID = 1;
	
	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		SendDebugLogTask.execute("GCM RECIEVED");
    	Log.d("Northwind", "Northwind # GCM: Received");
    	Log.d("Northwind", "Northwind # GCM: Notifications on: " + Settings.isShowNotifications());
    	
		Bundle extras = intent.getExtras();
		// A missing or unrecognised type falls through all branches, and only the wake lock is
		// released.
		String messageType = extras.getString("type");
		// The user has enabled notifications to be shown in their settings
		if (messageType != null && Settings.isShowNotifications())
		{
			// Matching ignores case, so "instantmessage" selects this branch as well.
			if (messageType.equalsIgnoreCase("InstantMessage"))
			{
				handleIncomingMessage(intent.getExtras());
			}
			else if (messageType.equalsIgnoreCase("IncomingCall"))
			{
				handleIncomingCall(intent.getExtras());
			}
			else if (messageType.equalsIgnoreCase("MissedCall"))
			{
				handleMissedIncomingCall(intent.getExtras());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Posts a notification unless the sender's chat is open in the foreground, then always
	 * broadcasts NEW_MSG_INTENT with no extras.
	 */
	private void handleIncomingMessage(Bundle extras)
	{
		Log.d("Northwind", "Northwind # GCM: Type - Message");
		String msg;
		if (extras.getString("message") != null)
		{
			msg = extras.getString("message");
		}
		else
		{
			msg = "New Message";
		}
		// A null sender makes equalsIgnoreCase return false, so it takes the first branch and is
		// stored as a null key.
		String sender = extras.getString("sender");
		
		// Send a notification if we are in chat with someone
		if (ConversationActivity.isInChatWith.equalsIgnoreCase(sender) == false)
		{
			createNotification(sender, "", msg, NotificationType.MESSAGE);
			pendingMessageNotifications.put(sender, true);
		}
		else if (ConversationActivity.isInChatWith.equalsIgnoreCase(sender) && ConversationActivity.isInBackground)
		{
			// The sender's chat is open but in the background, so the activity is also told that a
			// notification arrived while it was open.
			createNotification(sender, "", msg, NotificationType.MESSAGE);
			ConversationActivity.setNotificationWhileInActivity();
			pendingMessageNotifications.put(sender, true);
		}
		else
		{
			Log.d("Northwind", "Northwind # GCM: No notification to be created. Already in chat with incoming CLI -- "
				+ sender);
		}
		
		Intent pushNotification = new Intent(Constants.NEW_MSG_INTENT);
        sendBroadcast(pushNotification);
	}

	/**
	 * No notification is built for calls; the sender becomes the call destination, and the builder
	 * chain ends in makeCall.
	 */
	private void handleIncomingCall(Bundle extras)
	{
		Log.d("Northwind", "Northwind # GCM: Type - Incoming Call");
		String from = extras.getString("sender");
		CallDirectionHelper helper = new CallDirectionHelper(getApplicationContext());
		helper.setDestination(from).
			setCallType(CallType.VOIP_INCOME).
			setCallFrom(CallFrom.INCOMING).
			makeCall();
	}
	
	private void handleMissedIncomingCall(Bundle extras)
	{
		Log.d("Northwind", "Northwind # GCM: Type - Missed Call");
		// Extract the notification body
		String msg;
		if (extras.getString("message") != null)
		{
			msg = extras.getString("message");
		}
		else
		{
			msg = "New Message";
		}
		
		// Use the contact details if the CLI exists in contacts, otherwise just the CLI
		String from = extras.getString("sender");
		// A non-null result replaces the title with element 0 and the number with element 4; null
		// leaves the name empty, so the title falls back to the raw sender.
		CharSequence[] contact = ContactUtils.lookupContact(getApplicationContext(), from);
		String name = "";
		if (contact != null)
		{
			name = contact[0].toString();
			from = contact[4].toString();
		}
		
		long timestamp = System.currentTimeMillis();
		CallingCardData dp = new CallingCardData(getApplicationContext());
		// The raw sender is recorded, not the number from the contact lookup.
		dp.createRecentCall(timestamp, extras.getString("sender"), RecentCallType.MISSED, Direction.INCOMING,
			RecentCallStatus.MISSED, "0");
		
		createNotification(from, name, msg, NotificationType.MISSED);
		
		Intent pushNotification = new Intent(Constants.MISSED_CALL_INTENT);
		// Both the possibly rewritten number and the raw sender are sent, so receivers can use
		// either.
		pushNotification.putExtra("from", from);
		pushNotification.putExtra("sender", extras.getString("sender"));
        sendBroadcast(pushNotification);
	}
	
	/**
	 * MESSAGE opens ConversationActivity, and any other type opens MainActivity, with the number
	 * and a fromNotification flag as extras.
	 */
	private void createNotification(String msisdn, String contactName, String msg, NotificationType type)
	{
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent targetIntent = new Intent(this, type == NotificationType.MESSAGE ? ConversationActivity.class : MainActivity.class);
		Bundle extras = new Bundle();
		extras.putString("CLI", msisdn);
		extras.putBoolean("fromNotification", true);
		// A name made only of spaces is left out of the extras, yet its untrimmed length still
		// makes it the title below.
		if (contactName.trim().length() > 0)
		{
			extras.putString("contactName", contactName);
		}
		targetIntent.putExtras(extras);

		// PendingIntent matching ignores extras, so request code 0 with FLAG_CANCEL_CURRENT
		// replaces an earlier intent for the same activity instead of reusing its old extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon).setContentTitle(
				contactName.length() > 0 ? contactName : msisdn).setContentText(msg)
				.setContentIntent(contentIntent).setAutoCancel(true);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// The fixed id 0 means each new notification replaces the one currently shown.
		mNotificationManager.notify(0, mBuilder.build());
		
		// Message and missed-call notifications both set the next startup screen to recents.
		Settings.setScreenToShowOnStartup(NavigationPage.RECENTS);
	}

	/**
	 * Removing the entry makes this return true once per posted notification; a second call
	 * returns false until another message arrives.
	 */
	public static boolean checkPendingMessageNotification(String otherUserCLI)
	{
		return pendingMessageNotifications.remove(otherUserCLI) != null;
	}
	
	public static void clearAllPendingMessageNotifications()
	{
		pendingMessageNotifications.clear();
	}
}
