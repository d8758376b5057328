package main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import main.activities.CallActivity;
import main.enums.CallFrom;
import main.enums.CallType;

/**
 * Opens the in-call screen for a VoIP call.
 */
public class CallRunner {

    /**
     * Support and top-up lines are dialled as they are, without the call-start request, as on the
     * PSTN route. The contact id, when known, lets the screen show the contact.
     */
    public static void startCallActivity(Context context, String destination, String contactId, CallType type,
                                         CallFrom from, boolean isSupport) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(CallActivity.EXTRA_DEST, destination);
        intent.putExtra(CallActivity.EXTRA_TYPE, type);
        intent.putExtra(CallActivity.EXTRA_FROM, from);
        intent.putExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, isSupport);
        if (contactId != null) {
            intent.putExtra(CallActivity.EXTRA_CONTACT_ID, contactId);
        }
        // A push starts calls from the application context, which has no task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
