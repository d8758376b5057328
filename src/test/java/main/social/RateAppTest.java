/*
 * Tests the rating prompt, which is driven by a persisted count of long calls. Setup clears recent
 * calls, installs a store-services package, brings the count to nine and signs in. The `call`
 * helper dials from the keypad, holds the shadow phone off-hook while the emulator clock advances
 * by the call's length, hangs up and takes the main screen again. The prompt is one dialog whose
 * `optionA`/`optionB` buttons change meaning as its text changes step by step. Absence is checked
 * by waiting real time, since the prompt appears after a delay.
 */
package main.social;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import main.AppRun;
import main.AppTest;
import main.R;
import main.Settings;
import main.data.CallingCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating the app: after ten calls of five minutes or more the main screen asks for a rating. The
 * call listener's clock is the emulator's, so a call's length is the time the test lets pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "main.PstnCallListener")
public class RateAppTest extends AppTest {
    private static final String ME = "07700900123";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned after every call and deep link, because the main screen in use is whatever
     * `AppRun.next` hands back.
     */
    private Activity home;

    @Before
    public void nineLongCallsSoFar() {
        app.getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null); // the app's database outlives a test
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PackageInfo playServices = new PackageInfo(); // a phone with the store's services
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Settings.setIsShowNotification(true); // as activation sets it
        // Nine increments leave the count one short of the ten the prompt needs, so each test's
        // first five-minute call is the tenth.
        for (int i = 0; i < 9; i++)
            Settings.increaseAppRateCallsByOne(); // the long calls counted before
        home = AppRun.signedIn(ME, "50.00");
    }

    @Test
    public void theTenthLongCallAsksForARating() {
        call(Duration.ofMinutes(1)); // a short call does not count
        assertNoRateDialog();
        // Five minutes is the shortest call that counts, so this one triggers the prompt.
        call(Duration.ofMinutes(5));
        Dialog ask = rateDialog();
        assertEquals(List.of("Are you enjoying the app?", "Not really", "Yes"), AppRun.texts(ask.getWindow().getDecorView()));
        // On the first step `optionB` is "Yes". The same dialog then swaps its text in place for
        // the store offer.
        ask.findViewById(R.id.optionB).performClick();
        assertEquals(List.of("Enjoying the app?", "Please rate us in the store.", "No, thanks", "OK, sure"), AppRun.texts(ask.getWindow().getDecorView()));
        // On the second step `optionB` is "OK, sure", which closes the dialog and opens the store
        // listing.
        ask.findViewById(R.id.optionB).performClick();
        AppRun.settle();
        assertFalse(ask.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.whitecard.callingcard", store.getDataString());

        call(Duration.ofMinutes(5)); // rated: never asked again
        assertNoRateDialog();
    }

    @Test
    public void laterWaitsThenTheRateLinkOffersFeedback() {
        // `optionA` is "Not really" on the first step and "No, thanks" on the feedback step. The
        // test treats the latter as putting the prompt off.
        call(Duration.ofMinutes(5));
        Dialog ask = rateDialog();
        ask.findViewById(R.id.optionA).performClick(); // not really
        assertEquals(List.of("Tell us what to improve", "Send us your feedback by e-mail.", "No, thanks", "OK, sure"), AppRun.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.optionA).performClick(); // later
        AppRun.settle();
        assertFalse(ask.isShowing());
        // The emulator clock has moved only minutes, far short of the wait, so this long call must
        // not bring the prompt back.
        call(Duration.ofMinutes(5)); // asked again only after 90 days
        assertNoRateDialog();

        // The `/rate` deep link shows the prompt on demand, regardless of the wait.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.deep_link_prefix) + "/rate"));
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        home = AppRun.next(AppRun.open(link));
        Dialog again = rateDialog();
        again.findViewById(R.id.optionA).performClick();
        // "Not really" followed by "OK, sure" leads to the feedback mail rather than the store.
        again.findViewById(R.id.optionB).performClick(); // feedback
        AppRun.settle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Account number: " + Settings.getPAN()) && body.contains("Device: "));
        // Sending feedback also marks the app as rated.
        assertTrue(Settings.isAppRated());
    }

    /** A call from the keypad over the phone's dialler, lasting this long; the app comes back after it. */
    private void call(Duration length) {
        // Switching to the keypad tab and settling makes sure the dial field and call button
        // exist.
        home.findViewById(R.id.keypadTab).performClick();
        AppRun.settle();
        ((EditText) home.findViewById(R.id.dialText)).setText("+48 22 123 45 67");
        home.findViewById(R.id.makeCall).performClick();
        // Started activities are taken off the queue until the call intent appears; anything
        // started before it is discarded.
        AppRun.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && Intent.ACTION_CALL.equals(started.getAction());
        });
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The listener measures the call from the off-hook state to idle on the emulator's clock,
        // so `idleFor` sets the call's length exactly.
        shadowOf(Looper.getMainLooper()).idleFor(length);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Cleared so the checks after this call see only dialogs shown after it.
        ShadowDialog.reset();
        home = AppRun.next(home);
    }

    /** The rating dialog, which the main screen shows a moment after the call. */
    private static Dialog rateDialog() {
        // Requiring `optionA` tells the rating dialog apart from any other dialog.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.optionA) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertNoRateDialog() {
        // Settles repeatedly for 2.5 seconds of wall time, giving a delayed prompt every chance to
        // appear before its absence is asserted.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; )
            AppRun.settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, when the latest dialog is not the rating one, or when it
        // is no longer showing.
        assertTrue(latest == null || latest.findViewById(R.id.optionA) == null || !latest.isShowing());
    }
}
