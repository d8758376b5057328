/*
 * Robolectric tests drive the Settings and My details screens of a signed-in app. They check that
 * switch changes are saved in Settings and restored when the screen reopens, and that a language
 * choice ends the process and a new start applies it. They also check that the e-mail, PIN and
 * privacy actions reach BackendServer, and that removing the card or changing the number returns
 * to activation with the registration cleared. Each test starts from AppRun.signedIn and moves
 * between screens with AppRun.next. Clicks that open a dialog are followed by AppRun.settle, so
 * the dialog exists before it is fetched as the latest one.
 */
package main.mainscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import main.AppRun;
import main.AppTest;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.BrowserActivity;
import main.activities.MyDetailsActivity;
import main.activities.SettingsActivity;
import main.activities.SplashActivity;
import main.widgets.ClearableEditText;
import main.widgets.SettingsWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settings (switches, language, remove card) and My details (account, e-mail, PIN, privacy, change number). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDetailsTest extends AppTest {
    @Test
    public void settingsSwitchesAreSavedAndReadBackAndRemoveCardLeadsToActivation() {
        // The check that the switch starts checked, and the confirm dialog that only appears when
        // switching notifications off, both need this starting state.
        Settings.setIsShowNotification(true); // as activation leaves it
        Activity main = AppRun.signedIn("07700900301", "3.00");
        // Tapping the status bar opens Settings, and AppRun.next returns the activity that click
        // started.
        main.findViewById(R.id.statusBar).performClick();
        Activity settings = AppRun.next(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        assertTrue(widget(settings, R.id.swNotifications).isChecked());

        // No settle follows these clicks, so each toggle must write its value to Settings before
        // performClick returns.
        widget(settings, R.id.swPreferVoIP).performClick();
        assertTrue(Settings.getPreferWifi());
        widget(settings, R.id.swAllowMobile).performClick();
        assertTrue(Settings.getAllowMobileData());
        // With the Wi-Fi preference on, the VoIP switch shows the Wi-Fi-or-mobile-data title
        // instead of its plain one.
        assertEquals(settings.getString(R.string.settings_wifi_or_mobile_data_title),
                ((TextView) widget(settings, R.id.swPreferVoIP).findViewById(R.id.settingsWidgetTitle)).getText().toString());

        // turning notifications off asks first: "no" keeps them on, "turn off" turns them off
        widget(settings, R.id.swNotifications).performClick();
        // Running the main looper lets the confirm dialog show, so getLatestAlertDialog returns it
        // and not an older dialog.
        AppRun.settle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Settings.isShowNotifications());
        assertTrue(widget(settings, R.id.swNotifications).isChecked());
        widget(settings, R.id.swNotifications).performClick();
        AppRun.settle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Settings.isShowNotifications());

        // Travel mode shows its holder and disables the VoIP switch, and settling lets the layout
        // change happen before isShown is read.
        widget(settings, R.id.swTravelMode).performClick();
        AppRun.settle();
        assertTrue(Settings.isTravelModeEnabled());
        assertTrue(settings.findViewById(R.id.travelModeHolder).isShown());
        assertFalse(widget(settings, R.id.swPreferVoIP).isEnabled());
        // Closing Settings and opening a new instance proves the switch states come from saved
        // values, not from the old views.
        settings.finish();

        main.findViewById(R.id.statusBar).performClick();
        Activity again = AppRun.next(main);
        assertTrue(widget(again, R.id.swTravelMode).isChecked());
        assertTrue(widget(again, R.id.swPreferVoIP).isChecked());
        assertTrue(widget(again, R.id.swAllowMobile).isChecked());
        assertFalse(widget(again, R.id.swNotifications).isChecked());
        // With travel mode on, the reopened screen also disables the mobile-data switch, not only
        // the VoIP one.
        assertFalse(widget(again, R.id.swAllowMobile).isEnabled());

        // A confirmed card removal must start activation with the changeNumber extra and clear the
        // registration, as a number change does.
        again.findViewById(R.id.removeCard).performClick();
        AppRun.settle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity reads the started Intent without running the activity, so only
        // its target class and extras are checked.
        Intent activation = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), activation.getComponent().getClassName());
        assertTrue(activation.getBooleanExtra("changeNumber", false));
        assertRegistrationCleared(main);
    }

    @Test
    public void turningPreferWifiOffTurnsMobileDataOff() {
        // Both switches are turned on and then the Wi-Fi preference is turned off, which must also
        // turn mobile data off, both in Settings and on its switch.
        Activity main = AppRun.signedIn("07700900305", "3.00");
        main.findViewById(R.id.statusBar).performClick();
        Activity settings = AppRun.next(main);
        widget(settings, R.id.swPreferVoIP).performClick();
        widget(settings, R.id.swAllowMobile).performClick();
        widget(settings, R.id.swPreferVoIP).performClick();
        assertFalse(Settings.getPreferWifi());
        assertFalse(Settings.getAllowMobileData());
        assertFalse(widget(settings, R.id.swAllowMobile).isChecked());
    }

    @Test
    public void choosingALanguageRestartsTheAppInIt() {
        // Spinner positions 2, 1 and 0 are expected to give de, fr and en. Each restart returns
        // the new main screen, and the next restart begins from it.
        Activity main = restartIn(AppRun.signedIn("07700900305", "3.00"), 2, "de");
        assertReads(main, List.of("Anrufe über lokale Nummer", "Tastatur", "Letzte Anrufe"),
                List.of("Meine Daten", "Guthaben aufladen", "Hilfe"), List.of("Einstellungen", "Sprache", "Deutsch"));
        main = restartIn(main, 1, "fr");
        assertReads(main, List.of("Appels par numéro local", "Clavier", "Appels récents"),
                List.of("Mes informations", "Ajouter du crédit", "Aide"), List.of("Paramètres", "Langue", "Français"));
        main = restartIn(main, 0, "en");
        assertReads(main, List.of("Calling via local number", "Keypad", "Recent Calls"),
                List.of("My Details", "Add credit", "Help"), List.of("Settings", "Language", "English"));
    }

    @Test
    public void myDetailsShowsTheAccountUpdatesTheEmailAndSendsThePin() {
        Activity main = AppRun.signedIn("07700900303", "3.00");
        Activity details = openMyDetails(main);
        assertEquals("07700900303", text(details, R.id.phone_number));
        // The account number shown must equal the saved one, and the backend's PAN for this number
        // must contain it.
        assertEquals(Settings.getAccountNumber(), text(details, R.id.account_number));
        assertTrue(BackendServer.account("07700900303").get("PAN").toString().contains(Settings.getAccountNumber()));

        // an invalid address is refused and nothing is sent
        ((ClearableEditText) details.findViewById(R.id.email_address)).setText("me-at-example");
        // An address without an at sign must raise the invalid-address dialog and leave the saved
        // e-mail null. Pressing positive closes the dialog before the next attempt.
        details.findViewById(R.id.saveEmail).performClick();
        AppRun.settle();
        assertEquals(details.getString(R.string.invalid_email_address), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(Settings.getEmailAddress());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        ((ClearableEditText) details.findViewById(R.id.email_address)).setText("me@example.com");
        details.findViewById(R.id.saveEmail).performClick();
        // Pausing and resuming while the save runs checks that the completion dialog still appears
        // once the screen is back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details); // the user leaves while it saves
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        // waitFor polls until the backend holds the new address, then until the latest dialog
        // carries the completion message.
        AppRun.waitFor(() -> "me@example.com".equals(BackendServer.account("07700900303").get("Email")));
        AppRun.waitFor(() -> details.getString(R.string.profile_change_complete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        details.findViewById(R.id.sendPinButton).performClick();
        // The PIN is read from the backend account, and the wait ends once any outbox message for
        // this number contains it.
        String pin = (String) BackendServer.account("07700900303").get("PIN");
        AppRun.waitFor(() -> BackendServer.outbox("07700900303").stream().anyMatch(t -> t.contains(pin)));

        details.findViewById(R.id.btnPrivacy).performClick();
        Activity privacy = AppRun.next(details);
        assertEquals(BrowserActivity.class, privacy.getClass());
        // The browser must get the saved privacy URL as its url extra, and that URL must lie under
        // the backend's URL.
        assertEquals(Settings.getPrivacyUrl(), privacy.getIntent().getStringExtra("url"));
        assertTrue(Settings.getPrivacyUrl().startsWith(BackendServer.URL));
    }

    @Test
    public void changingTheNumberLeadsBackToActivationWithTheRegistrationCleared() {
        Activity main = AppRun.signedIn("07700900304", "3.00");
        Activity details = openMyDetails(main);
        // Once confirmed, the number change must start ActivationActivity, finish both My details
        // and the main screen, and clear the saved registration.
        details.findViewById(R.id.changeMobileNumber).performClick();
        AppRun.settle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Activity activation = AppRun.next(details);
        assertEquals(ActivationActivity.class, activation.getClass());
        assertTrue(details.isFinishing());
        assertRegistrationCleared(main);
    }

    /** Picks a language in Settings; the app then ends its process, whose exit is caught and its status returned. */
    private static int chooseLanguage(Spinner language, int position) {
        // The current manager is kept so the finally block can put it back; otherwise later tests
        // would run with exits blocked.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous manager write the status. Its -1 is never
        // returned, because the no-exit case ends in fail's AssertionError, which the catch does
        // not take.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every permission check passes, so installing the manager and the app's other calls
            // still work and only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing unwinds System.exit back into the try block, so the test thread goes on
                // instead of the JVM ending.
                throw new SecurityException("exit");
            }
        });
        try {
            language.setSelection(position);
            AppRun.settle();
            fail("the app did not restart");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        return exitStatus[0];
    }

    /** A new process starts in the phone's own language, then the app applies the chosen one. */
    private static void startANewProcess() {
        // The locale is set back to Locale.US before onCreate runs again, so the following
        // assertion only passes if onCreate itself applies the saved language.
        CallingCardApplication app = CallingCardApplication.getInstance();
        Configuration phone = new Configuration(app.getResources().getConfiguration());
        phone.locale = Locale.US;
        app.getResources().updateConfiguration(phone, null);
        app.onCreate();
    }

    /**
     * Chooses the language in Settings: the app saves it, closes its screens and ends its process; the new process
     * applies it and opens the splash screen, then the main screen.
     */
    private static Activity restartIn(Activity main, int position, String language) {
        main.findViewById(R.id.statusBar).performClick();
        Activity settings = AppRun.next(main);
        // The app must end its process with status 0 while saving the chosen language and closing
        // both screens.
        assertEquals(0, chooseLanguage(settings.findViewById(R.id.language_options), position));
        assertEquals(language, Settings.getLanguage());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        // the screens end with the process: the exit cut the spinner's selection notice short, and a later layout would send it again
        settings.getWindowManager().removeViewImmediate(settings.getWindow().getDecorView());
        startANewProcess();
        assertEquals(language, CallingCardApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
        // The splash started by the re-run onCreate is taken as the next activity, and its own
        // next activity, the main screen, is returned.
        Activity splash = AppRun.next(settings);
        assertEquals(SplashActivity.class, splash.getClass());
        return AppRun.next(splash);
    }

    /** The main screen, the labels of its drawer's My details, Add credit and Help rows, then Settings show the given texts. */
    private static void assertReads(Activity main, List<String> mainTexts, List<String> drawerRows, List<String> settingsTexts) {
        // AppRun.describe serves as the failure message, so a mismatch shows what the screen did
        // read.
        assertTrue(AppRun.describe(main), AppRun.texts(main).containsAll(mainTexts));
        main.findViewById(R.id.drawerIcon).performClick();
        // The drawer labels are compared as an ordered list: My details, then Add credit, then
        // Help.
        assertEquals(drawerRows, List.of(rowLabel(main, R.id.myDetailsRow), rowLabel(main, R.id.addCreditRow), rowLabel(main, R.id.helpSupportRow)));
        main.findViewById(R.id.statusBar).performClick();
        Activity settings = AppRun.next(main);
        assertTrue(AppRun.describe(settings), AppRun.texts(settings).containsAll(settingsTexts));
    }

    /** A drawer row holds its icon, then its label. */
    private static String rowLabel(Activity main, int row) {
        return ((TextView) ((ViewGroup) main.findViewById(row)).getChildAt(1)).getText().toString();
    }

    private static Activity openMyDetails(Activity main) {
        // Opening the drawer comes first so the My details row can be tapped, and the next
        // activity must be MyDetailsActivity.
        main.findViewById(R.id.drawerIcon).performClick();
        main.findViewById(R.id.myDetailsRow).performClick();
        Activity details = AppRun.next(main);
        assertEquals(MyDetailsActivity.class, details.getClass());
        return details;
    }

    private static void assertRegistrationCleared(Activity main) {
        // A cleared registration means the main screen is finishing, no card is registered, and
        // both the registration id and the CLI are null.
        assertTrue(main.isFinishing());
        assertFalse(Settings.hasCardRegistered());
        assertNull(Settings.getRegistrationId());
        assertNull(Settings.getCLI());
    }

    private static SettingsWidget widget(Activity activity, int id) {
        // The generic findViewById casts to SettingsWidget at the call site, so an id of another
        // view type throws ClassCastException there.
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppRun.settle();
    }
}
