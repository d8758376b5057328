/*
 * Checks the balance in three places (the status bar, the tab and the account page), its refresh
 * by pull and after a call, the dialogs for messages that come with login, and the call type
 * picked from the drawer. Each test signs in with its own number and starting balance, changes
 * state on BackendServer or through the views, and then settles or polls before reading TextViews.
 * Leaving and returning to the screen is done by calling the Activity's own pause and resume steps
 * by reflection, so resume-time work runs without another activity coming in front.
 */
package main.mainscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.BackendServer;
import main.API;
import main.AppRun;
import main.AppTest;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.SelectCallTypeActivity;
import main.activities.SelectMultiplePhoneNumsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the balance and its refresh, the messages sent with login, the call type from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    @Test
    public void balanceShowsEverywhereAndPullToRefreshFetchesIt() throws Exception {
        Activity main = AppRun.signedIn("07700900201", "12.50");
        assertEquals("£12.50", statusBalance(main));
        assertEquals("£12.50", text(main, R.id.tabBalance));
        main.findViewById(R.id.accountTab).performClick();
        AppRun.settle();
        assertEquals("£12.50", accountBalance(main));

        // a top-up made elsewhere (e.g. in a shop) raises the balance on the backend only
        BackendServer.addVoucher("SHOP000005", "5.00");
        // The voucher is claimed straight through the API with the saved credentials, so the
        // screen is not told and keeps the old balance until it asks again.
        API.claimVoucher(Settings.getCLI(), Settings.getPAN(), Settings.getRegistrationId(), "SHOP000005",
                CallingCardApplication.getSavedHandsetId());
        assertEquals("£12.50", accountBalance(main));

        SwipeRefreshLayout pull = main.findViewById(R.id.contentHolder).findViewById(R.id.scroll);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // 12.50 plus the 5.00 voucher gives 17.50, and the status bar and tab follow the account
        // page.
        AppRun.waitFor(() -> "£17.50".equals(accountBalance(main)));
        assertEquals("£17.50", statusBalance(main));
        assertEquals("£17.50", text(main, R.id.tabBalance));
    }

    @Test
    public void balanceIsFetchedAgainAfterACallAndWarnsWhenLow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        contacts.PhoneBookProvider.install();
        // The starting balance of 1.05 is near enough to zero that one short call leaves it low.
        Activity main = AppRun.signedIn("07700900202", "1.05");
        main.findViewById(R.id.keypadTab).performClick();
        AppRun.settle();
        ((TextView) main.findViewById(R.id.dialText)).setText("02079460000");
        main.findViewById(R.id.makeCall).performClick();
        AppRun.waitFor(() -> {
            // The call intent is taken from the application's queue, not the activity's.
            Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return call != null && Intent.ACTION_CALL.equals(call.getAction());
        });
        Map<String, Object> call = BackendServer.calls().get(0);
        // The dialled "02079460000" reaches the backend as "+442079460000": the leading 0 is
        // replaced by +44.
        assertEquals("+442079460000", call.get("To"));

        // the phone app takes over; the call lasts ten minutes at 1p a minute; then the user comes back
        pause(main);
        // 600 seconds is ten minutes, so at 1p a minute the call costs 0.10.
        BackendServer.endCall((Long) call.get("ID"), 600);
        resume(main);
        // 1.05 minus 0.10 gives 0.95; the balance is fetched again on resume, after the call has
        // ended.
        AppRun.waitFor(() -> "£0.95".equals(statusBalance(main)));
        assertEquals("£0.95", text(main, R.id.tabBalance));
        TextView balance = main.findViewById(R.id.statusBar).findViewById(R.id.balance);
        // The low balance changes the status bar text to the warning colour.
        assertEquals(main.getResources().getColor(R.color.status_bar_info_text_warning), balance.getCurrentTextColor());
    }

    @Test
    public void messagesSentWithLoginAreShown() {
        BackendServer.setLoginMessage("Our lines are closed on Sunday.");
        Activity main = AppRun.signedIn("07700900203", "3.00");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The message dialog is titled with the app's name, with the backend text as its body.
        assertEquals(main.getString(R.string.app_name), shadowOf(alert).getTitle());
        assertEquals("Our lines are closed on Sunday.", shadowOf(alert).getMessage());
        press(alert, DialogInterface.BUTTON_POSITIVE);

        // "rate the app": never again for this version
        BackendServer.setLoginMessage(main.getString(R.string.rate_message_prefix) + "Enjoying the app?");
        // The top-up and refresh trigger a fresh login, which brings the new message; 3.00 plus
        // 1.00 gives £4.00.
        AppRun.topUpInAShopAndPullToRefresh(main, "1.00", "£4.00");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_app_title), shadowOf(rate).getTitle());
        assertEquals("Enjoying the app?", shadowOf(rate).getMessage());
        press(rate, DialogInterface.BUTTON_NEGATIVE);
        AppRun.topUpInAShopAndPullToRefresh(main, "1.00", "£5.00");
        // The next refresh shows no new dialog, so the latest is still the one dismissed.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

        // "invite": invite now opens the contact picker
        BackendServer.setLoginMessage(main.getString(R.string.invite_message_prefix) + "Tell your friends.");
        AppRun.topUpInAShopAndPullToRefresh(main, "1.00", "£6.00");
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.invite_app_title), shadowOf(invite).getTitle());
        assertEquals("Tell your friends.", shadowOf(invite).getMessage());
        // Accepting the invite starts the contact picker straight away.
        press(invite, DialogInterface.BUTTON_POSITIVE);
        assertEquals(SelectMultiplePhoneNumsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callTypeChosenFromTheDrawerShowsInTheStatusBar() {
        Activity main = AppRun.signedIn("07700900204", "3.00");
        // Before any change, the status bar shows plain phone calls.
        assertEquals(main.getString(R.string.status_bar_pstn), text(main, R.id.connectionMethod));
        main.findViewById(R.id.drawerIcon).performClick();
        main.findViewById(R.id.callTypeRow).performClick();
        Activity callType = AppRun.next(main);
        assertEquals(SelectCallTypeActivity.class, callType.getClass());

        // cancelling the confirmation keeps local calls
        callType.findViewById(R.id.wifiHolder).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the stored preference and the selected radio button unchanged.
        assertFalse(Settings.getPreferWifi());
        assertTrue(((android.widget.RadioButton) callType.findViewById(R.id.radioButtonLocalCalls)).isChecked());

        callType.findViewById(R.id.wifiMobileDataHolder).performClick();
        // Confirming Wi-Fi with mobile data sets both stored preferences.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Settings.getPreferWifi());
        assertTrue(Settings.getAllowMobileData());
        callType.finish();

        // Pausing and resuming makes the main screen read the stored settings again, which updates
        // the status bar.
        pause(main);
        resume(main);
        AppRun.settle();
        assertEquals(main.getString(R.string.status_bar_voip_over_mobile_data), text(main, R.id.connectionMethod));
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppRun.settle();
    }

    private static String statusBalance(Activity main) {
        return ((TextView) main.findViewById(R.id.statusBar).findViewById(R.id.balance)).getText().toString();
    }

    private static String accountBalance(Activity main) {
        // Looks under the content area to reach the account page's balance, which has the same id
        // as the status bar's.
        return ((TextView) main.findViewById(R.id.contentHolder).findViewById(R.id.balance)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity goes to the background (another app or screen on top) ... */
    private static void pause(Activity activity) {
        // Runs the Activity's internal pause step by reflection, so the pause callbacks fire
        // without another activity starting.
        ReflectionHelpers.callInstanceMethod(activity, "performPause");
        AppRun.settle();
    }

    /** ... and comes back to the front. */
    private static void resume(Activity activity) {
        // Calls the internal resume method by reflection with its boolean and String parameters.
        ReflectionHelpers.callInstanceMethod(activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        AppRun.settle();
    }
}
