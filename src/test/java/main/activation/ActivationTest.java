/*
 * Drives activation as a user does, tapping real views under Robolectric, then checks what the
 * screens show and what BackendServer and Settings hold afterwards. Most tests start from the
 * launcher and pass the welcome pages through acceptTerms. They then submit a number, type the SMS
 * code on the screen's own dialpad and accept a promo dialog that leads to MainActivity. Every
 * private step follows one pattern: act on a view, then poll with AppRun.settle, AppRun.next or
 * dialogSaying until the app has reacted, because the app answers asynchronously. The upgrade
 * tests seed Settings directly before the launch instead of typing a number.
 */
package main.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import main.API;
import main.AppRun;
import main.AppTest;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.AddCardActivity;
import main.activities.ConfirmationActivity;
import main.activities.MainActivity;
import main.activities.NoAccountFoundActivity;
import main.activities.UpgradeFlowActivity;
import main.activities.WelcomeActivity;
import main.data.CallingCard;
import main.widgets.ClearableEditText;
import main.widgets.Key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activation from the first start: welcome pages, number check, SMS code, registration, login; and the upgrade flow. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AppTest {
    @Test
    public void knownNumberFromFirstStartReachesTheMainScreenWithWelcomeCredit() {
        Activity activation = acceptTermsAndOpenActivation();
        // Typed in national form; the confirmation text below shows the app turns it into
        // +447700900001, the form BackendServer is queried with throughout.
        Activity confirm = submitNumber(activation, "07700900001");
        assertEquals(ConfirmationActivity.class, confirm.getClass());
        assertTrue(AppRun.texts(confirm).contains("We have sent a code by SMS to +447700900001. Enter it below."));

        // lastCode reads the code BackendServer sent to that number, so the test types exactly
        // what the user would have received by SMS.
        typeOnDialpad(confirm, BackendServer.lastCode("+447700900001"));
        confirm.findViewById(R.id.confirm_number).performClick();
        // dialogSaying matches by substring, so this whole sentence must appear somewhere in the
        // dialog's message.
        Activity main = acceptPromoAndOpenMain(confirm, "Welcome! £1.00 free credit has been added to your account. Your balance is now £11.00.");

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£11.00"));
        // The backend's account must agree with what activation saved on the phone: balance, card
        // PAN, registration id, handset id and the number in +44 form.
        Map<String, Object> account = BackendServer.account("+447700900001");
        assertEquals("11.00", account.get("Balance"));
        assertEquals(account.get("PAN"), Settings.getPAN());
        assertEquals(account.get("RegistrationID"), Settings.getRegistrationId());
        assertEquals(CallingCardApplication.getSavedHandsetId(), account.get("HandsetID"));
        assertEquals("+447700900001", Settings.getCLI());
    }

    @Test
    public void anEmptyOrShortNumberIsRefusedWithoutAskingTheBackend() {
        Activity activation = acceptTermsAndOpenActivation();
        chooseCountry(activation, "United Kingdom");
        // Both the empty string and a seven-digit number must be refused on the phone with the
        // same dialog, once each.
        for (String number : new String[] {"", "0770090"}) {
            ((ClearableEditText) activation.findViewById(R.id.phone_number)).setText(number);
            activation.findViewById(R.id.add_number).performClick();
            AlertDialog box = dialogSaying("Please enter a valid mobile number for United Kingdom.");
            // The box is dismissed and the app settled before the next number; a box left showing
            // with the same text would be returned by the next dialogSaying call.
            box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.settle();
        }
        // Nothing started and no number stored are taken as proof that the flow stopped on the
        // phone.
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertNull(Settings.getCLI());
    }

    @Test
    public void unknownNumberCreatesANewAccount() {
        Activity noAccount = submitNumber(acceptTermsAndOpenActivation(), "07700900123");
        // A number with no account on the backend leads to NoAccountFoundActivity instead of the
        // code screen.
        assertEquals(NoAccountFoundActivity.class, noAccount.getClass());
        noAccount.findViewById(R.id.createNewAccountButton).performClick();
        Activity confirm = AppRun.next(noAccount);
        typeOnDialpad(confirm, BackendServer.lastCode("+447700900123"));
        confirm.findViewById(R.id.confirm_number).performClick();
        // The new account's promo reports £1.00, and the backend balance must match it below.
        Activity main = acceptPromoAndOpenMain(confirm, "Your balance is now £1.00.");

        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£1.00"));
        Map<String, Object> account = BackendServer.account("+447700900123");
        assertEquals("1.00", account.get("Balance"));
        assertEquals(account.get("PAN"), Settings.getPAN());
    }

    @Test
    public void unknownNumberJoinsAnExistingCardWithItsPin() {
        Activity noAccount = submitNumber(acceptTermsAndOpenActivation(), "07700900124");
        noAccount.findViewById(R.id.useExisting).performClick();
        Activity addCard = AppRun.next(noAccount);
        assertEquals(AddCardActivity.class, addCard.getClass());

        ClearableEditText cardNumber = addCard.findViewById(R.id.cardNumber);
        ClearableEditText pin = addCard.findViewById(R.id.pin);
        cardNumber.setText("6330000000000010011"); // a mistyped card number fails the checksum
        pin.setText("5555000011");
        addCard.findViewById(R.id.addCardButton).performClick();
        dialogSaying("The card details are not valid.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused card must not lead to an SMS: the outbox for the number stays empty.
        assertTrue(BackendServer.outbox("+447700900124").isEmpty());

        // The card is looked up on the backend by its PIN to get the valid PAN, which is then
        // typed over the mistyped one.
        String pan = (String) BackendServer.card("5555000011").get("PAN");
        cardNumber.setText(pan);
        addCard.findViewById(R.id.addCardButton).performClick();
        Activity confirm = AppRun.next(addCard);
        typeOnDialpad(confirm, BackendServer.lastCode("+447700900124"));
        confirm.findViewById(R.id.confirm_number).performClick();
        Activity main = acceptPromoAndOpenMain(confirm, "Your balance is now £21.00.");

        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£21.00"));
        // After registration the backend card carries the new number as its CLI, and the phone
        // stores that card's PAN.
        assertEquals("+447700900124", BackendServer.card("5555000011").get("CLI"));
        assertEquals(pan, Settings.getPAN());
    }

    @Test
    public void aWrongCodeIsRefusedAndResendAndCallbackSendNewCodes() {
        Activity confirm = submitNumber(acceptTermsAndOpenActivation(), "07700900002");
        String sent = BackendServer.lastCode("+447700900002");
        // wrong() changes only the first digit, so the typed code has the right length but cannot
        // match.
        typeOnDialpad(confirm, wrong(sent));
        confirm.findViewById(R.id.confirm_number).performClick();
        dialogSaying("The verification code is not correct.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        // The code screen stays open, and neither the backend nor Settings records a registration.
        assertFalse(confirm.isFinishing());
        assertNull(BackendServer.account("+447700900002").get("RegistrationID"));
        assertFalse(Settings.getActivationFlag());

        View resend = confirm.findViewById(R.id.resend);
        View callback = confirm.findViewById(R.id.callback);
        // Right after the first code is sent, resend is disabled and the callback option hidden.
        assertFalse(resend.isEnabled());
        assertFalse(callback.isShown());
        // idleFor moves Robolectric's main-looper clock forward, so the 31 seconds pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the resend wait
        assertTrue(resend.isEnabled());
        assertTrue(callback.isShown());
        resend.performClick();
        // Each request adds one message to the number's outbox: the first code makes one, the
        // resend two, the callback three.
        AppRun.waitFor(() -> BackendServer.outbox("+447700900002").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        callback.performClick();
        AppRun.waitFor(() -> BackendServer.outbox("+447700900002").size() == 3);

        // The field still holds the wrong code; it is cleared first because typeOnDialpad asserts
        // the field ends up equal to exactly the digits typed.
        confirm.findViewById(R.id.clearable_button_clear).performClick();
        typeOnDialpad(confirm, BackendServer.lastCode("+447700900002"));
        confirm.findViewById(R.id.confirm_number).performClick();
        Activity main = acceptPromoAndOpenMain(confirm, "Your balance is now £6.00.");
        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£6.00"));
    }

    /**
     * After an upgrade the preferences hold what the earlier version stored: the number and its card,
     * under an older API version. The new API version resets the terms and sets the upgrade flow
     * pending, so the welcome pages come first; then the stored number is registered again without
     * typing.
     */
    @Test
    public void anUpgradeReRegistersTheStoredNumber() throws Exception {
        String handset = CallingCardApplication.getSavedHandsetId(); // this phone registered before the upgrade
        // These two API calls register the number on the backend as the pre-upgrade app would
        // have, under app version "1.0_a0" and this phone's handset id.
        API.checkCli("+447700900002", handset, "1.0_a0", true);
        String pan = (String) BackendServer.account("+447700900002").get("PAN");
        API.registerValidationMatchedCard("+447700900002", pan, handset, "1.0_a0", BackendServer.lastCode("+447700900002"));
        Settings.setCLI("+447700900002");
        Settings.setPAN(pan);
        Settings.setAgreedTermsAndConditions();
        Settings.setRegisteredApiVersion("0.9");
        ReflectionHelpers.setField(CallingCardApplication.getInstance(), "handsetId", null); // a new process
        CallingCardApplication.getInstance().onCreate(); // the upgraded app's start
        // The upgraded start has reset the terms, so the welcome pages must be passed again.
        assertFalse(Settings.hasAgreedTermsAndConditions());

        Activity upgrade = acceptTerms();
        assertEquals(UpgradeFlowActivity.class, upgrade.getClass());
        // The pending upgrade flag is already cleared by the time the upgrade screen is open.
        assertFalse(Settings.getShowUpgradeFlow());
        Activity main = acceptPromoAndOpenMain(upgrade, "Your balance is now £6.00.");
        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£6.00"));
        // Re-registration leaves the phone with the backend's current registration id, and the
        // country code "GB" is stored although no country was chosen on screen.
        assertEquals(BackendServer.account("+447700900002").get("RegistrationID"), Settings.getRegistrationId());
        assertEquals("GB", Settings.getVarientCountryCode());
    }

    /** The backend knows a phone that gives no Android id by the random id made for it: asked again, the app keeps it. */
    @Test
    public void aPhoneWithoutAnAndroidIdKeepsTheHandsetIdMadeForIt() {
        CallingCardApplication app = CallingCardApplication.getInstance();
        // Writing null as ANDROID_ID makes the phone give no Android id, so the app has to make
        // one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, null);
        String handset = app.getHandsetId();
        // A second call returns the same id, and getSavedHandsetId returns it too, so the id made
        // on the first call is kept and reused.
        assertEquals(handset, app.getHandsetId());
        assertEquals(handset, CallingCardApplication.getSavedHandsetId());
    }

    @Test
    public void anUpgradeWithANumberTheBackendDoesNotKnowAsksForTheCard() {
        // Only the number and the pending upgrade flow are stored here; no card and no
        // registration id.
        Settings.setCLI("+447700900125");
        Settings.setShowUpgradeFlow(true);
        Activity upgrade = acceptTerms();
        // The upgrade screen goes on to AddCardActivity by itself, with no tap.
        Activity addCard = AppRun.next(upgrade);
        assertEquals(AddCardActivity.class, addCard.getClass());
    }

    @Test
    public void loginRefreshesTheBalanceConfigAndRateTable() {
        // A config value set on the backend before sign-in must reach the app's settings after
        // login.
        BackendServer.setConfig("CustomerServicesEmail", "help@example.org");
        // Both versions are "1.0" on a new install; signing in must move them to the backend's
        // "2".
        assertEquals("1.0", Settings.getConfigFileVersion());
        assertEquals("1.0", Settings.getRateTableVersion());
        Activity main = AppRun.signedIn("+447700900301", "7.25");
        // The refresh finishes after the main screen opens, so the test polls for both versions
        // together.
        AppRun.waitFor(() -> "2".equals(Settings.getRateTableVersion()) && "2".equals(Settings.getConfigFileVersion()));

        assertTrue(AppRun.describe(main), AppRun.texts(main).contains("£7.25"));
        assertEquals("help@example.org", Settings.getSupportEmail());
        // The refreshed rate table is read back through the app's content provider, taking the
        // rate of the United Kingdom row.
        try (Cursor c = main.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, new String[] {CallingCard.Destinations.RATE},
                CallingCard.Destinations.DESTINATION + " = ?", new String[] {"United Kingdom"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0.01", c.getString(0)); // the asset's table says 0.02
        }
    }

    // Steps

    /** From the launcher on a first start: the welcome pages, one by one, and Next on the last accepts the terms. */
    private static Activity acceptTerms() {
        // launch opens the splash, and next follows it to the welcome screen.
        Activity welcome = AppRun.next(AppRun.launch());
        assertEquals(WelcomeActivity.class, welcome.getClass());
        ViewPager pager = welcome.findViewById(R.id.pager);
        // There are three pages; the page index must rise by one per Next tap, and the terms must
        // stay unaccepted until Next is tapped on the last page.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertFalse(Settings.hasAgreedTermsAndConditions());
            welcome.findViewById(R.id.btn_next).performClick();
            AppRun.settle();
        }
        assertTrue(Settings.hasAgreedTermsAndConditions());
        // The welcome screen finishes and starts the next one: ActivationActivity on a plain first
        // start, UpgradeFlowActivity when the upgrade flow is pending, as the tests above expect.
        assertTrue(welcome.isFinishing());
        return AppRun.next(welcome);
    }

    private static Activity acceptTermsAndOpenActivation() {
        Activity activation = acceptTerms();
        assertEquals(ActivationActivity.class, activation.getClass());
        // Reads the activity's private supportedVarientsArray field by reflection; the tests go on
        // only once it is set.
        AppRun.waitFor(() -> ReflectionHelpers.getField(activation, "supportedVarientsArray") != null);
        return activation;
    }

    /** Taps the country code and picks the country from the list. */
    private static void chooseCountry(Activity activation, String name) {
        activation.findViewById(R.id.phone_code).performClick();
        AppRun.settle();
        // The country picker is the latest dialog, an AlertDialog whose list holds one row per
        // country.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter and matched on its countryName text;
            // performItemClick then gets the row's position as both position and id.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.countryName)).getText().toString())) {
                list.performItemClick(row, i, i);
                AppRun.settle();
                return;
            }
        }
        // Fails the test when no row has that name.
        throw new AssertionError("no country " + name);
    }

    private static Activity submitNumber(Activity activation, String number) {
        chooseCountry(activation, "United Kingdom");
        // The +44 code confirms the chosen country before the national number is typed.
        assertEquals("+44", ((TextView) activation.findViewById(R.id.phone_code)).getText().toString());
        ((ClearableEditText) activation.findViewById(R.id.phone_number)).setText(number);
        activation.findViewById(R.id.add_number).performClick();
        // Returns whatever screen the activation screen starts next: the code screen for a known
        // number, NoAccountFoundActivity for an unknown one.
        return AppRun.next(activation);
    }

    private static Activity acceptPromoAndOpenMain(Activity from, String promo) {
        dialogSaying(promo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity main = AppRun.next(from);
        // Any other screen after the promo fails the test here.
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    /** Taps the digits on the confirmation screen's own keypad (the code field takes no soft keyboard). */
    private static void typeOnDialpad(Activity confirm, String digits) {
        // Focus goes to the code field's inner edit before any key is pressed, so the digits are
        // expected to land there.
        confirm.findViewById(R.id.code_number).findViewById(R.id.clearable_edit).requestFocus();
        for (char c : digits.toCharArray()) {
            // Digit keycodes are consecutive from KEYCODE_0, so '7' maps to KEYCODE_7; the
            // matching Key is found by its own keyCode field.
            Key key = key(confirm.findViewById(R.id.dialpad), KeyEvent.KEYCODE_0 + (c - '0'));
            // Each digit is one down and one up touch event sent to the Key itself, with every
            // time and coordinate zero.
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        AppRun.settle();
        // The field must then hold exactly these digits, so a caller clears it first when it
        // already holds text.
        assertEquals(digits, ((ClearableEditText) confirm.findViewById(R.id.code_number)).getText().toString());
    }

    private static Key key(View view, int keyCode) {
        // Depth-first search that reads each Key's private keyCode field by reflection and returns
        // the first match, or null when none matches.
        if (view instanceof Key && (int) ReflectionHelpers.getField(view, "keyCode") == keyCode)
            return (Key) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Key found = key(((ViewGroup) view).getChildAt(i), keyCode);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String wrong(String code) {
        // Adds one to the first digit modulo 10 and keeps the rest: "482913" becomes "582913", and
        // a leading 9 becomes 0. The code must be non-empty and start with a digit.
        return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
    }

    private static AlertDialog dialogSaying(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Only AlertDialogs still showing count, matched by substring; String.valueOf turns a
            // missing message into "null" rather than throwing.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
                    return (AlertDialog) d;
            // Between passes the app runs through settle, for up to ten seconds in all.
            AppRun.settle();
        }
        // On timeout the messages of every showing AlertDialog go into the failure, to show what
        // appeared instead.
        StringBuilder shown = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing())
                shown.append("\n").append(shadowOf((AlertDialog) d).getMessage());
        throw new AssertionError("no dialog saying " + text + "; shown:" + shown);
    }
}
