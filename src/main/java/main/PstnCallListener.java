/*
 * Watches phone call state for one outgoing call to destination and records it when the call ends.
 * An OFFHOOK event marks the call as started and stores its start time in milliseconds and in
 * seconds. The next IDLE event, only if a call was marked, stores a recent-call entry with its
 * duration and stops this listener from receiving further events. It then reopens MainActivity
 * with the destination's country code when an instance exists. inCall is static, so every instance
 * shares it, and getInCall reads it.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.utils.IDFTracker;
import main.utils.tracking.MasterTracker;
import main.utils.RateUtils;

public class PstnCallListener extends PhoneStateListener {

    /**
     * Guards IDLE events that arrive before any OFFHOOK, so only a call that actually went
     * off-hook is recorded.
     */
    static boolean inCall = false;
    String destination = "";
    Activity activity;
    long callStartTimestamp = 0;
    long callStartTime = 0;
    CallFrom callFrom;

    public PstnCallListener(Activity activity, String destination, CallFrom callFrom){
        this.destination = destination;
        this.activity = activity;
        this.callFrom = callFrom;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state){
            case TelephonyManager.CALL_STATE_OFFHOOK:
                inCall = true;
                callStartTimestamp = System.currentTimeMillis();
                // Whole seconds are kept apart so the duration can be taken in seconds at the end,
                // while the millisecond value becomes the recent call's timestamp.
                callStartTime = callStartTimestamp / 1000;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if(inCall) {
                    inCall = false;
                    insertRecentCall();
                    ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    if(MainActivity.getInstance() != null) {
                        // Reopening is skipped when no MainActivity instance exists; the extra
                        // carries the country code derived from destination.
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("PSTNCallComplete", RateUtils.getCountryCodeForCli(activity, destination));
                        activity.startActivity(intent);
                    }
                }
                break;
        }
    }

    private void insertRecentCall(){
        // Duration is end seconds minus start seconds; for example a start of 1000 s and an end of
        // 1065 s give 65, which is passed on as the string "65".
        long callEndTime = System.currentTimeMillis() / 1000;
        long duration = callEndTime - callStartTime;
        if(!Settings.isAdXCallTracked()) {
            Settings.setAdXCalLTracked(true);
        }
        if(callFrom != CallFrom.TOPUP && callFrom != CallFrom.SUPPORT && callFrom != CallFrom.TOPUP && callFrom != CallFrom.IMTU) {
            // Only calls from sources outside the top-up, support and IMTU flows are stored as
            // paid, outgoing, connected recent calls and sent to the trackers.
            CallingCardData callingCardData = new CallingCardData(activity);
            callingCardData.createRecentCall(callStartTimestamp, destination, RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "" + duration);
            // Tracking failures are caught and printed, so they cannot stop the unregistering and
            // reopening that follow in onCallStateChanged.
            try {
                IDFTracker.trackEvent("Call", "Destination", RateUtils.getCountryCodeForCli(activity, destination));
                MasterTracker.getInstance().eventCallSuccess(destination, activity);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public static boolean getInCall(){
        return inCall;
    }
}
