/*
 * Exercises placing and receiving calls from a signed-in main screen. Keypad calls on the starting
 * call type go through the phone's dialler to an access number from BackendServer. Calls on the
 * Wi-Fi type go through WsipMaster's SIP stack to SimulatedPeer, whose events list records each
 * SIP request, DTMF digit and BYE. Each test signs in with AppRun.signedIn, acts through views,
 * then checks started intents, the backend's call records and the recent-calls table read through
 * the app's content provider. Network state is set by hand through wifi(), and CallActivity is
 * built by callScreen, since the shadows only record the intents the app starts.
 */
package main.calls;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.SimulatedPeer;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import main.AppRun;
import main.AppTest;
import main.R;
import main.activities.CallActivity;
import main.activities.MainActivity;
import main.data.CallingCard;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.fragments.RecentsFragment;
import main.gcm.GcmIntentService;
import main.widgets.Key;
import main.wsip.WsipMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls: the keypad over the access number, VoIP with in-call controls, the support and top-up lines, call pushes. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest extends AppTest {
    /**
     * ME is signed in in national form, and the expected REGISTER URI uses it as typed; POLAND is
     * "+48 22 123 45 67" with the spaces gone, as recents rows hold it.
     */
    private static final String ME = "07700900123";
    private static final String POLAND = "+48221234567";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        SimulatedPeer.reset();
        SimulatedPeer.delayMillis = 50;
        // the app's database and SIP stack outlive a test in this process
        app.getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
        // Destroying the SIP stack here makes each test register anew, which is why REGISTER is
        // the first recorded event in the Wi-Fi test.
        WsipMaster.getInstance(app).onDestroy(app);
        // Call, SIP, microphone and contacts permissions are granted before any call is placed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.USE_SIP,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Test
    public void keypadCallGoesOverTheAccessNumberAndIsLoggedWhenThePhoneHangsUp() {
        Activity main = AppRun.signedIn(ME, "12.50");
        // With no call type chosen, the keypad call goes out through the phone's dialler.
        dial(main, "+48 22 123 45 67");

        Intent dialler = waitForActivity(app, Intent.ACTION_CALL);
        assertEquals("tel:+442079460100", dialler.getDataString()); // the access number the backend gave
        // The backend's record of the call gives Type "PSTN" and the dialled number with its
        // spaces removed.
        Map<String, Object> call = BackendServer.calls().get(0);
        assertEquals(Arrays.asList("PSTN", "+48221234567"), Arrays.asList(call.get("Type"), call.get("To")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog is gone

        // Billed as 2 minutes at 0.02, the call takes 0.04 off 12.50, which is the £12.46 awaited
        // at the end.
        BackendServer.endCall((Long) call.get("ID"), 65); // 2 minutes at 0.02
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Moving the phone off-hook and then back to idle is what logs the call as a paid,
        // connected recent.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList(row(POLAND, RecentCallType.PAID, RecentCallStatus.CONNECTED)), recents());

        Activity back = AppRun.next(main); // the app comes back once the phone is idle
        AppRun.waitFor(() -> AppRun.texts(back).contains("£12.46"));
    }

    @Test
    public void voipCallOverWifiWithInCallControls() {
        // Wi-Fi must be up before the Wi-Fi call type is chosen and used.
        wifi(true);
        Activity main = AppRun.signedIn(ME, "12.50");
        chooseCallType(main, R.id.wifiHolder);
        dial(main, "+48 22 123 45 67");

        // The app starts CallActivity; callScreen builds and resumes it.
        ActivityController<CallActivity> screen = callScreen(main);
        CallActivity call = screen.get();
        View chronometer = call.findViewById(R.id.chronometer);
        AppRun.waitFor(() -> chronometer.getVisibility() == View.VISIBLE); // connected
        // The REGISTER URI joins the saved handset id and the number as typed; the INVITE carries
        // the dialled digits without the plus.
        assertEquals(Arrays.asList("REGISTER sip:" + handsetId() + "_" + ME + "@127.0.0.1", "INVITE sip:48221234567@127.0.0.1"),
                SimulatedPeer.events());
        // A VoIP call is also recorded on the backend.
        assertEquals("VOIP", BackendServer.calls().get(0).get("Type"));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Mute and speaker act on the system AudioManager: the microphone goes mute and the
        // speakerphone on, and a second mute tap unmutes.
        call.findViewById(R.id.muteButton).performClick();
        call.findViewById(R.id.speakerButton).performClick();
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        call.findViewById(R.id.muteButton).performClick();
        assertFalse(audio.isMicrophoneMute());

        call.findViewById(R.id.dialpadButton).performClick();
        // Keys are found by their label; each press adds a DTMF event after REGISTER and INVITE,
        // so events 2 to 4 are the two tones and BYE.
        press(key(call, "5"));
        press(key(call, "#"));
        call.findViewById(R.id.endcall_big_btn).performClick();
        AppRun.waitFor(() -> SimulatedPeer.events().contains("BYE"));
        assertEquals(Arrays.asList("DTMF 5", "DTMF #", "BYE"), SimulatedPeer.events().subList(2, 5));
        assertTrue(call.isFinishing());
        // The recents row is checked only after the screen has been driven through pause, stop and
        // destroy.
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList(row(POLAND, RecentCallType.VOIP, RecentCallStatus.CONNECTED)), recents());
    }

    @Test
    public void busyPeerClosesTheCallScreenAndTheCallIsLoggedAsCancelled() {
        wifi(true);
        Activity main = AppRun.signedIn(ME, "12.50");
        chooseCallType(main, R.id.wifiHolder);
        dial(main, "+48 22 123 45 67"); // a call answered and ended by the far end
        ActivityController<CallActivity> answered = callScreen(main);
        AppRun.waitFor(() -> answered.get().findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);
        // hangUp ends the answered call from the far end, which must close the call screen.
        SimulatedPeer.hangUp();
        AppRun.waitFor(() -> answered.get().isFinishing());
        answered.pause().stop().destroy();

        SimulatedPeer.callAnswer = pjsip_status_code.PJSIP_SC_BUSY_HERE; // then a busy one
        dial(main, "+48 22 765 43 21");
        ActivityController<CallActivity> busy = callScreen(main);
        // A busy answer closes the screen without the call connecting.
        AppRun.waitFor(() -> busy.get().isFinishing());
        busy.pause().stop().destroy();
        // Rows come back with the later, busy call first, logged as CANCELLED, then the answered
        // one as CONNECTED.
        assertEquals(Arrays.asList(row("+48227654321", RecentCallType.VOIP, RecentCallStatus.CANCELLED),
                row(POLAND, RecentCallType.VOIP, RecentCallStatus.CONNECTED)), recents());
    }

    @Test
    public void supportAndTopupLinesAreDialledAsTheyAre() {
        Activity main = AppRun.signedIn(ME, "12.50");
        // support over the phone's dialler
        main.findViewById(R.id.helpSupportRow).performClick();
        Activity support = AppRun.next(main);
        support.findViewById(R.id.rowSupportCall).performClick();
        // The support number goes out through ACTION_CALL, and the support screen finishes itself.
        assertEquals("tel:+442079460103", waitForActivity(app, Intent.ACTION_CALL).getDataString());
        assertTrue(support.isFinishing());

        // top-up by phone over Wi-Fi
        wifi(true);
        chooseCallType(main, R.id.wifiHolder);
        // The add-credit row opens a dialog listing the ways to top up.
        main.findViewById(R.id.addCreditRow).performClick();
        AppRun.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // by phone
        ActivityController<CallActivity> screen = callScreen(main);
        // The top-up line is invited with its plus kept, unlike the keypad call's digits.
        AppRun.waitFor(() -> SimulatedPeer.events().contains("INVITE sip:+442079460101@127.0.0.1"));
        assertEquals(Arrays.asList(), BackendServer.calls()); // no call start request for either line
        screen.get().findViewById(R.id.endcall_big_btn).performClick();
        AppRun.waitFor(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Neither line is logged in recents.
        assertEquals(0, recents().size());
    }

    @Test
    public void callPushes() {
        wifi(true);
        Activity main = AppRun.signedIn(ME, "12.50");
        main.findViewById(R.id.statusBar).performClick(); // the settings: notifications on
        Activity settings = AppRun.next(main);
        // Notifications are switched on here; the notification checks below rely on it.
        settings.findViewById(R.id.swNotifications).performClick();
        settings.finish();

        push("IncomingCall", "+447700900999", null);
        // An incoming-call push starts CallActivity from the application context, and the app then
        // invites the sender.
        ActivityController<CallActivity> incoming = callScreen(app);
        AppRun.waitFor(() -> SimulatedPeer.events().contains("INVITE sip:+447700900999@127.0.0.1"));
        incoming.pause().stop().destroy();

        push("MissedCall", POLAND, "Missed call");
        // A missed-call push adds a MISSED row for the sender to recents.
        assertEquals(Arrays.asList(row(POLAND, RecentCallType.MISSED, RecentCallStatus.MISSED)), recents());
        Notification missed = notification();
        assertEquals("Missed call", shadowOf(missed).getContentText().toString());
        // The notification's content intent opens MainActivity with RecentsFragment in its content
        // holder.
        Activity recents = AppRun.open(shadowOf(missed.contentIntent).getSavedIntent());
        assertTrue(((MainActivity) recents).getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof RecentsFragment);

        push("InstantMessage", "+447700900999", "Hello");
        // A message push posts a notification carrying the message text; notification() requires
        // it to be the only one posted then.
        assertEquals("Hello", shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void emptyNumberOrNoNetworkPlacesNoCall() {
        Activity main = AppRun.signedIn(ME, "12.50");
        // An empty number places nothing, on either call type.
        dial(main, "");
        wifi(true);
        chooseCallType(main, R.id.wifiHolder);
        dial(main, "");
        assertNull(shadowOf(main).getNextStartedActivity());
        wifi(false);
        // With Wi-Fi off and the Wi-Fi call type chosen, the app asks the user to turn Wi-Fi on
        // instead of calling.
        dial(main, "+48 22 123 45 67");
        assertEquals(app.getString(R.string.dialog_turn_wifi), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        // None of the three attempts sent a call start to the backend.
        assertEquals(Arrays.asList(), BackendServer.calls());
    }

    @Test
    public void destinationTheBackendRefusesIsLoggedAsCancelled() {
        Activity main = AppRun.signedIn(ME, "12.50");
        // A number the backend refuses shows its refusal message, starts nothing, and is still
        // logged as a cancelled paid call.
        dial(main, "+33 1 23 45 67 89");
        AppRun.waitFor(() -> "Calls to this destination are not supported.".equals(dialogMessage()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList(row("+33123456789", RecentCallType.PAID, RecentCallStatus.CANCELLED)), recents());
    }

    // the user's steps

    private static void dial(Activity main, String number) {
        // The keypad tab is opened first so that dialText and makeCall are on screen.
        main.findViewById(R.id.keypadTab).performClick();
        AppRun.settle();
        ((EditText) main.findViewById(R.id.dialText)).setText(number);
        main.findViewById(R.id.makeCall).performClick();
        AppRun.settle();
    }

    /** From the drawer's call-type row: picks the row and confirms the switch. */
    private static void chooseCallType(Activity main, int row) {
        main.findViewById(R.id.callTypeRow).performClick();
        Activity callType = AppRun.next(main);
        callType.findViewById(row).performClick();
        AppRun.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The test finishes the call-type screen itself, leaving the main screen in front.
        callType.finish();
        AppRun.settle();
    }

    private ActivityController<CallActivity> callScreen(Context from) {
        // Any started activity is taken and must be CallActivity; setup then runs its create,
        // start and resume.
        Intent intent = waitForActivity(from, null);
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    private static Key key(Activity call, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Every view whose text contains the label is a candidate; the inner loop climbs its
        // parents to the first enclosing Key and stops once a parent is not a View.
        call.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View text : found)
            for (View v = text; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v instanceof Key)
                    return (Key) v;
        throw new AssertionError("no key " + label);
    }

    private static void press(View key) {
        // Both events share one uptime timestamp and a zero position: a tap with no duration.
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A push as the push service hands it to the app: the broadcast, then the service it starts. */
    private void push(String type, String sender, String message) {
        // Carries the push receive action, the app's package as category and target, and the type
        // and sender extras.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("type", type).putExtra("sender", sender);
        if (message != null)
            push.putExtra("message", message);
        app.sendBroadcast(push);
        AppRun.settle();
        // The broadcast only records the service start, so the test builds GcmIntentService itself
        // and runs one start command.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        GcmIntentService handler = Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1).get();
        // The push counts as handled once the service has stopped itself.
        AppRun.waitFor(() -> shadowOf(handler).isStoppedBySelf()); // handled on the service's own thread
    }

    // what the app did

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification must be posted whenever this is read.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or the latest is no longer showing, so waitFor can
        // poll it.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String row(String cli, RecentCallType type, RecentCallStatus status) {
        // Same "cli TYPE STATUS" shape as the rows from recents(), so the lists compare as
        // strings.
        return cli + " " + type + " " + status;
    }

    private List<String> recents() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING,
                new String[]{"cli", "type", "status"}, null, null, null)) {
            while (c.moveToNext())
                rows.add(c.getString(0) + " " + typeOf(c.getInt(1)) + " " + statusOf(c.getInt(2)));
        }
        return rows;
    }

    private static RecentCallType typeOf(int n) {
        // An unknown number maps to null, which then prints as "null" in the row.
        for (RecentCallType t : RecentCallType.values())
            if (t.getNumericType() == n)
                return t;
        return null;
    }

    private static RecentCallStatus statusOf(int n) {
        for (RecentCallStatus s : RecentCallStatus.values())
            if (s.getNumericType() == n)
                return s;
        return null;
    }

    private static String handsetId() {
        // The id the app saved, which the expected REGISTER URI embeds.
        return main.CallingCardApplication.getSavedHandsetId();
    }

    // the host

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On makes a connected Wi-Fi network info the active one; off marks it disconnected and
        // leaves no active network at all.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    /** The next screen started from this context (with this action, or any), waited for a few seconds. */
    private static Intent waitForActivity(Context from, String action) {
        // The one-element array lets the lambda keep a match across polls.
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so a started screen with a
            // different action is dropped here and not seen later.
            Intent i = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((Application) from).getNextStartedActivity();
            if (i != null && (action == null || action.equals(i.getAction())))
                found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }
}
