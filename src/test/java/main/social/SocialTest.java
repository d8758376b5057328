/*
 * Tests inviting contacts, the support screens and instant messages, against a local backend
 * server and a fake phone book. Setup grants contact and call permissions and seeds three
 * contacts: one that the backend knows as an app user, one ordinary mobile and one landline.
 * Helpers model the user's steps. `openPicker` goes from the drawer through the intro to the
 * multi-select picker, `tick` selects a contact by name, and `ok` confirms a message box. `push`
 * replays a push message as a broadcast and then runs the service it starts to the end. Outcomes
 * are read from the `BackendServer` records of invitations and messages.
 */
package main.social;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import main.API;
import main.APIResult;
import main.AppRun;
import main.AppTest;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BrowserActivity;
import main.activities.ContactInfoActivity;
import main.activities.ConversationActivity;
import main.activities.CustomerSupportActivity;
import main.activities.InvitePromoActivity;
import main.activities.SelectMultiplePhoneNumsActivity;
import main.gcm.GcmIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends, customer support and instant messages, from the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppTest {
    private static final String ME = "07700900123";
    private static final String FRIEND = "07700900002"; // a user of the app in the backend's seed data
    /**
     * Both the text the picker shows and the `Message` the backend must receive.
     */
    private static final String INVITE_TEXT = "Join me on the app and call abroad for less: http://127.0.0.1:18080/static/invite";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        contacts.PhoneBookProvider book = contacts.PhoneBookProvider.install();
        book.addContact("Bob User", "07700 900002");
        book.addContact("Cara Friend", "07700 900555");
        book.addContact("Dan Landline", "020 7946 0999");
    }

    @Test
    public void inviteFriendsFromTheDrawer() {
        Activity home = signedIn();
        Activity pick = openPicker(home);
        assertTrue(AppRun.texts(pick).contains(INVITE_TEXT));
        // The landline is left out because the picker only offers mobile numbers.
        assertFalse(AppRun.texts(pick).contains("Dan Landline")); // no mobile number

        pick.findViewById(R.id.inviteFriends).performClick(); // nobody picked yet
        assertEquals("Select at least one friend first.", ShadowToast.getTextOfLatestToast());
        // With nothing selected, no request reaches the backend.
        assertTrue(BackendServer.invitations().isEmpty());

        tick(pick, "Cara Friend");
        pick.findViewById(R.id.inviteFriends).performClick();
        AppRun.waitFor(() -> !BackendServer.invitations().isEmpty());
        // Both numbers go out in international form with the spaces removed, and the invitation
        // text is sent unchanged.
        assertEquals(List.of(Map.of("From", "+447700900123", "To", "+447700900555", "Message", INVITE_TEXT)), BackendServer.invitations());
        ok("Your invitation has been sent.");
        assertTrue(pick.isFinishing());

        // the backend has told the app which contacts use it: the next time they are left out
        Activity again = openPicker(home);
        // The contact just invited is still offered; only the one the backend reported as an app
        // user disappears.
        assertTrue(AppRun.texts(again).contains("Cara Friend"));
        assertFalse(AppRun.texts(again).contains("Bob User"));
    }

    @Test
    public void inviteFromAContactThenWithoutTheIntro() {
        Activity home = signedIn();
        home.findViewById(R.id.contactsTab).performClick();
        AppRun.settle();
        ListView contacts = home.findViewById(R.id.contact_list);
        // The contacts tab lists all three contacts, the landline included.
        AppRun.waitFor(() -> contacts.getCount() == 3);
        layOut(contacts);
        // Position 1 is expected to be the ordinary mobile, which is checked by name on the info
        // screen.
        contacts.performItemClick(contacts.getChildAt(1), 1, contacts.getItemIdAtPosition(1));
        Activity info = AppRun.next(home);
        assertEquals(ContactInfoActivity.class, info.getClass());
        assertTrue(AppRun.describe(info), AppRun.texts(info).contains("Cara Friend"));

        ((View) info.findViewById(R.id.icon_invite).getParent()).performClick();
        Activity promo = AppRun.next(info);
        assertEquals(InvitePromoActivity.class, promo.getClass());
        assertTrue(AppRun.texts(promo).contains("Invite a friend and you both get free credit."));
        // Ticking "never again" before continuing is what lets the second invite skip the intro.
        promo.findViewById(R.id.cb_never_again).performClick();
        promo.findViewById(R.id.btn_continue).performClick();
        AppRun.waitFor(() -> BackendServer.invitations().size() == 1);
        ok("Your invitation has been sent.");
        assertTrue(promo.isFinishing());

        // "don't show this again": the next invite goes straight out
        ((View) info.findViewById(R.id.icon_invite).getParent()).performClick();
        AppRun.waitFor(() -> BackendServer.invitations().size() == 2);
        assertEquals(Arrays.asList("+447700900555", "+447700900555"),
                Arrays.asList(BackendServer.invitations().get(0).get("To"), BackendServer.invitations().get(1).get("To")));
        AppRun.settle();
        // No activity was started from the info screen, so the intro was skipped.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void supportFromTheDrawer() {
        Activity home = signedIn();
        home.findViewById(R.id.helpSupportRow).performClick();
        Activity support = AppRun.next(home);
        assertEquals(CustomerSupportActivity.class, support.getClass());
        // The support screen loads a status page into its `WebView` from the local server.
        assertEquals("http://127.0.0.1:18080/static/status", shadowOf((WebView) support.findViewById(R.id.statusView)).getLastLoadedUrl());
        assertTrue(AppRun.texts(support).contains("Mon - Fri 08:00 - 20:00\nSat - Sun 10:00 - 16:00"));

        support.findViewById(R.id.rowHelpToppingUp).performClick();
        Activity faq = AppRun.next(support);
        assertEquals(BrowserActivity.class, faq.getClass());
        assertTrue(AppRun.texts(faq).contains("Help with topping up"));
        // The FAQ page is found by searching the browser screen's views for its `WebView`.
        assertEquals("http://127.0.0.1:18080/static/faq/2", shadowOf(AppRun.find(faq.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        support.findViewById(R.id.rowEmail).performClick();
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(List.of("support@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The support mail body must carry the app version, build, account number, phone number
        // and a device line.
        for (String detail : new String[] {"v.3.5.1", "Build: 509", "Account number: " + Settings.getPAN(), "Phone number: " + ME, "Device: "})
            assertTrue(body, body.contains(detail));
    }

    @Test
    public void anErrorOpensSupport() {
        Activity pick = openPicker(signedIn());
        tick(pick, "Cara Friend");
        // With the backend stopped, the invite request fails. The `finally` block restarts the
        // backend so later tests still have it.
        BackendServer.stop(); // the backend can't be reached
        try {
            pick.findViewById(R.id.inviteFriends).performClick();
            Activity support = AppRun.next(pick);
            assertEquals(CustomerSupportActivity.class, support.getClass());
            // The failure ends the picker and sends the user to support.
            assertTrue(pick.isFinishing());
            assertTrue(AppRun.texts(support).containsAll(List.of("Call us", "Email us")));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void aMessageNotificationOpensTheConversation() {
        // Seeded before sign-in, so the backend already holds the friend's message when the push
        // for it arrives.
        BackendServer.addMessage(FRIEND, ME, "Are you there?");
        signedIn();
        Settings.setIsShowNotification(true); // as activation sets it
        push("+447700900002", "Are you there?");
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Are you there?", shadowOf(note).getContentText().toString());
        // Opening the notification's saved intent stands in for the user tapping it.
        Activity chat = AppRun.open(shadowOf(note.contentIntent).getSavedIntent());
        assertEquals(ConversationActivity.class, chat.getClass());
        // The sender's number is shown under the name the phone book gives it.
        assertTrue(AppRun.describe(chat), AppRun.texts(chat).containsAll(List.of("Bob User", "Are you there?")));

        EditText message = chat.findViewById(R.id.message);
        message.setText("   "); // nothing to send
        chat.findViewById(R.id.sendButton).performClick();
        AppRun.settle();
        assertEquals(2, BackendServer.messages().size()); // the seeded one and the friend's

        message.setText("Yes, here");
        chat.findViewById(R.id.sendButton).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat); // the user leaves while it sends
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(chat);
        AppRun.waitFor(() -> AppRun.texts(chat).contains("Sent"));
        assertEquals(3, BackendServer.messages().size()); // sent once
        Map<String, Object> sent = BackendServer.messages().get(2);
        assertEquals(Arrays.asList("+447700900123", "+447700900002", "Yes, here"), Arrays.asList(sent.get("From"), sent.get("To"), sent.get("Content")));
        // The message box is cleared once the message has been sent.
        assertEquals("", message.getText().toString());

        // The friend fetching the conversation is what changes the status from "Sent" to
        // "Delivered".
        friendReadsTheConversation();
        AppRun.waitFor(() -> AppRun.texts(chat).contains("Delivered"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat); // the user leaves the chat open
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that `get(0)` below is the notification for the new message.
        notifications.cancelAll();
        BackendServer.addMessage(FRIEND, ME, "Still there?");
        push("+447700900002", "Still there?");
        Activity again = AppRun.open(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertTrue(AppRun.describe(again), AppRun.texts(again).containsAll(List.of("Bob User", "Still there?")));
    }

    @Test
    public void aChatsContactIsToppedUpWhileTheTopUpPageIsOpen() {
        contacts.PhoneBookProvider.install().addContact("Eve Mobile", "07400 123456");
        Activity home = signedIn();
        // Opens the top-up page before the push arrives, so it is still the current page when the
        // user comes back from the chat.
        home.findViewById(R.id.matTab).performClick();
        Settings.setIsShowNotification(true);
        push("+447400123456", "Top me up?");
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Activity chat = AppRun.open(shadowOf(note.contentIntent).getSavedIntent());
        shadowOf(chat).clickMenuItem(111); // the contact icon
        Activity info = AppRun.next(chat);
        ((View) info.findViewById(R.id.icon_airtime).getParent()).performClick();
        // Choosing top-up on the info screen ends it, with no new screen started from it.
        assertTrue(info.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // back on the top-up page
        AppRun.settle();
        // Back on the top-up page, the contact chosen from the chat is shown there.
        assertTrue(AppRun.describe(home), AppRun.texts(home).contains("Eve Mobile"));
    }

    // the user's steps

    private static Activity signedIn() {
        return AppRun.signedIn(ME, "12.50");
    }

    /** From the drawer's invite row, past the intro, to the contact picker with its list loaded. */
    public static Activity openPicker(Activity home) {
        home.findViewById(R.id.inviteRow).performClick();
        Activity promo = AppRun.next(home);
        assertEquals(InvitePromoActivity.class, promo.getClass());
        promo.findViewById(R.id.btn_continue).performClick();
        Activity pick = AppRun.next(promo);
        assertEquals(SelectMultiplePhoneNumsActivity.class, pick.getClass());
        ListView list = pick.findViewById(R.id.contact_list);
        // Waits until the list has rows and the loading dialog is gone.
        AppRun.waitFor(() -> list.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // Laid out so that `tick` can find the rows as child views.
        layOut(list);
        return pick;
    }

    /**
     * Only rows that have been laid out as children are searched, and each row's position is also
     * passed as its id.
     */
    private static void tick(Activity pick, String name) {
        ListView list = pick.findViewById(R.id.contact_list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.invite_contact_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        throw new AssertionError(name + " is not listed");
    }

    /** Waits for the message box with this message and presses its OK button. */
    private static void ok(String message) {
        // `getMessage` returns a `CharSequence`, so it is turned into a `String` before comparing.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    /** A push as the push service hands it to the app: the broadcast, then the service it starts. */
    private void push(String sender, String message) {
        // Targeted at the app's own package and category, with `type`, `sender` and `message`
        // extras, as the push service's broadcast would be.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("type", "InstantMessage").putExtra("sender", sender).putExtra("message", message));
        AppRun.settle();
        // The receiver only starts the service. The test builds that service with the same intent
        // and runs one start command.
        Intent service = shadowOf(app).getNextStartedService();
        GcmIntentService handler = Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1).get();
        // The service stops itself once it has handled the message and posted any notification.
        AppRun.waitFor(() -> shadowOf(handler).isStoppedBySelf());
    }

    /** The friend's phone, whose app registered as ours did, fetches our conversation. */
    private static void friendReadsTheConversation() {
        // Registers the friend's handset the way the app registers: a CLI check, then a validation
        // using the backend's last code for that number. It then fetches the conversation with our
        // number. Any exception fails the test.
        try {
            String handset = "friend-handset";
            API.checkCli(FRIEND, handset, CallingCardApplication.appVersion(), true);
            String registration = APIResult.registrationId(API.registerValidationMatchedCard(FRIEND,
                    (String) BackendServer.account(FRIEND).get("PAN"), handset, CallingCardApplication.appVersion(), BackendServer.lastCode(FRIEND)));
            API.getInstantMessagesForConversationAfter(FRIEND, registration, handset, ME, "15", "20000101000000000");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void layOut(View list) {
        // `ListView` rows exist only after measure and layout. These raw ints serve as measure
        // specs whose mode bits are zero, which is unspecified mode.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
    }
}
