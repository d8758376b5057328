/*
 * Signs in with AppRun.signedIn, opens a tab or screen by clicking, then waits with AppRun.settle
 * or AppRun.waitFor before reading anything, because the lists fill after the click returns. Test
 * data comes from a fake phone book, the app's own content provider and the fake backend, whose
 * recorded calls show whether a call really went out. The private helpers at the end turn adapter
 * items, drawn rows and backend records into plain strings and lists that the assertions can
 * compare.
 */
package main.lists;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.AppRun;
import main.AppTest;
import main.R;
import main.activities.ContactInfoActivity;
import main.activities.InvitePromoActivity;
import main.activities.RateInfoActivity;
import main.activities.RatesListActivity;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.data.RecentCall;
import main.data.SyncedContactData;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.transfercredit.TransferCreditDescriptionActivity;
import main.transfercredit.TransferCreditUtils;
import main.utils.PermissionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab, the recents tab and the rates screens, run from a returning user's main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ListsTest extends AppTest {
    /**
     * The signed-in user's own number, passed to AppRun.signedIn by each test.
     */
    private static final String ME = "07700900999";

    /**
     * Runs before each test, so each one starts with no recent calls and with contacts and calling
     * already allowed; the refusal test denies CALL_PHONE again for itself.
     */
    @Before
    public void phone() {
        // the app's database outlives a test in this process
        AppRun.context().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void contactsAreListedSearchedAndOpenedToCall() {
        // Ann Smith has two numbers, a mobile and a landline, which the contact screen and its
        // actions tell apart.
        contacts.PhoneBookProvider book = contacts.PhoneBookProvider.install();
        book.addContact("Bob Jones", "07400654321");
        book.addContact("Ann Smith", "+447400123456", "020 7946 0123");
        Activity home = AppRun.signedIn(ME, "12.50");
        home.findViewById(R.id.contactsTab).performClick();
        AppRun.settle();
        ListView list = home.findViewById(R.id.contact_list);
        // Polls until both contacts are in the adapter, since reading the list straight after the
        // tab opens could find it still empty.
        AppRun.waitFor(() -> list.getCount() == 2);
        // Bob was added first but is listed second, so the list is sorted by name and not by
        // insertion order.
        assertEquals(List.of("Ann Smith", "Bob Jones"), names(list));

        SearchView search = AppRun.find(home.getWindow().getDecorView(), SearchView.class);
        // The search ignores case, and "JON" matches inside "Jones" but nowhere in "Ann Smith".
        search.setQuery("JON", false);
        AppRun.settle();
        assertEquals(List.of("Bob Jones"), names(list));
        search.setQuery("zed", false); // no contact has it: an empty list that says so
        AppRun.settle();
        assertEquals(0, list.getCount());
        assertTrue(AppRun.texts(home).contains(home.getString(R.string.list_empty)));
        search.setQuery("", false);
        AppRun.settle();
        // Clearing the query brings back the full list rather than leaving the last filter in
        // place.
        assertEquals(2, list.getCount());

        // Position 0 is Ann Smith after the sort, so the contact screen opened here is hers.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = AppRun.next(home);
        assertEquals(ContactInfoActivity.class, info.getClass());
        List<String> shown = AppRun.texts(info);
        assertTrue(shown.toString(), shown.containsAll(List.of("Ann Smith", "+447400123456", "020 7946 0123")));

        RecyclerView numbers = info.findViewById(R.id.recycler_numbers);
        // The first number row holds her mobile; the backend must record a call to it before the
        // dialler intent is looked for.
        clickCallIcon(numbers.getChildAt(0));
        AppRun.waitFor(() -> lastCallTo("+447400123456"));
        Intent[] dialler = new Intent[1]; // the dialler starts once the backend's answer is back
        // The one-slot array lets the lambda keep the intent it popped, because
        // getNextStartedActivity removes it from the queue.
        AppRun.waitFor(() -> (dialler[0] = shadowOf(info).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, dialler[0].getAction());

        // the actions take the contact's mobile number (its landline can't be topped up or invited)
        ((View) info.findViewById(R.id.icon_invite).getParent()).performClick();
        Intent invite = shadowOf(info).getNextStartedActivity();
        assertEquals(InvitePromoActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("+447400123456", invite.getStringExtra("preSelectedContact"));
        ((View) info.findViewById(R.id.icon_transfer).getParent()).performClick();
        Intent transfer = shadowOf(info).getNextStartedActivity();
        assertEquals(TransferCreditDescriptionActivity.class.getName(), transfer.getComponent().getClassName());
        // Only the digits after the plus sign are checked, so the test passes whether or not the
        // extra keeps the leading "+"; the failure message shows the actual value.
        assertTrue(transfer.getStringExtra(TransferCreditUtils.PHONE_EXTRA_KEY), transfer.getStringExtra(TransferCreditUtils.PHONE_EXTRA_KEY).contains("447400123456"));
        ((View) info.findViewById(R.id.icon_airtime).getParent()).performClick();
        assertTrue(info.isFinishing()); // back to the main screen's mobile top-up page
    }

    @Test
    public void aCallRefusedThePhonePermissionGoesThroughOnRetry() {
        // Overrides the grant made before the test, so the first call attempt has to ask for
        // CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        contacts.PhoneBookProvider.install().addContact("Ann Smith", "+447400123456");
        Activity home = AppRun.signedIn(ME, "12.50");
        home.findViewById(R.id.contactsTab).performClick();
        AppRun.settle();
        ListView list = home.findViewById(R.id.contact_list);
        // Waits for a drawn row, not only an adapter entry, because performItemClick is handed the
        // row's view.
        AppRun.waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = AppRun.next(home);
        RecyclerView numbers = info.findViewById(R.id.recycler_numbers);
        clickCallIcon(numbers.getChildAt(0));
        // Polls until the app has asked for a permission, since the request is made after the tap
        // is handled.
        AppRun.waitFor(() -> shadowOf(info).getLastRequestedPermission() != null);
        // Set before the result is delivered, so the app reads the refusal as one it may ask about
        // again.
        shadowOf(info.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        // Three results are given, matched by position to the permissions in the request; only the
        // first is refused.
        info.onRequestPermissionsResult(PermissionUtils.PERMISSION_REQUEST_CODE, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}); // the user refuses
        AppRun.settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Retry
        AppRun.settle();
        // After Retry the contact screen stays open instead of closing on the refusal.
        assertFalse(info.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers a grant for CALL_PHONE alone, as if the retried prompt had been accepted; the
        // dialler should then start without another tap.
        info.onRequestPermissionsResult(PermissionUtils.PERMISSION_REQUEST_CODE, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent[] dialler = new Intent[1];
        AppRun.waitFor(() -> (dialler[0] = shadowOf(info).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, dialler[0].getAction());
    }

    @Test
    public void contactsSharingANameAndOneWithoutAreEachListed() {
        contacts.PhoneBookProvider book = contacts.PhoneBookProvider.install();
        book.addContact("Ann Smith", "07400111111");
        book.addContact("Ann Smith", "07400222222");
        // An empty name, to check that a nameless contact still gets its own row.
        book.addContact("", "07400333333");
        Activity home = AppRun.signedIn(ME, "12.50");
        home.findViewById(R.id.contactsTab).performClick();
        AppRun.settle();
        ListView list = home.findViewById(R.id.contact_list);
        AppRun.waitFor(() -> list.getChildCount() == 3); // each row drawn, the nameless one too
        // The empty name sorts before "Ann Smith", and the two Ann Smith contacts stay two rows
        // instead of being merged into one.
        assertEquals(List.of("", "Ann Smith", "Ann Smith"), names(list));
        // Numbers are stored in international form without the plus: "07400111111" becomes
        // "447400111111". The rows also keep the order in which the two were added.
        assertEquals(List.of("447400111111", "447400222222"), List.of(((SyncedContactData) list.getItemAtPosition(1)).getPhones().get(0),
                ((SyncedContactData) list.getItemAtPosition(2)).getPhones().get(0)));
    }

    @Test
    public void recentsShowDatedRowsCallBackDeleteAndClear() {
        Activity home = AppRun.signedIn(ME, "12.50");
        CallingCardData data = new CallingCardData(home);
        long now = System.currentTimeMillis();
        // 86_400_000 ms is one day, so the second entry is three days old. The third is two
        // minutes old and is a credit transfer rather than a call.
        data.createRecentCall(now, "+447400123456", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "65");
        data.createRecentCall(now - 3 * 86_400_000L, "+48221234567", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CANCELLED, "0");
        data.createRecentCall(now - 120_000, "+447400654321", RecentCallType.CREDIT_SHARE, Direction.OUTGOING, RecentCallStatus.CONNECTED, "Credit sent £5.00");

        home.findViewById(R.id.recentsTab).performClick();
        AppRun.settle();
        ListView list = home.findViewById(R.id.recents_list);
        // Only two rows: the credit transfer is left out of the calls list.
        AppRun.waitFor(() -> list.getChildCount() == 2);
        // A header is shown only on the first row of each day; row 0 is today's call, and the
        // three-day-old call starts its own group.
        assertEquals("Today", header(list, 0));
        String older = header(list, 1);
        // The old group's label depends on the date, so the test only rules out the two relative
        // labels.
        assertTrue(older, older != null && !older.equals("Today") && !older.equals("Yesterday"));
        assertEquals("+48221234567", ((TextView) list.getChildAt(1).findViewById(R.id.destination)).getText().toString());

        // Tapping a row calls its number again, which the backend then records.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0)); // calls the number back
        AppRun.waitFor(() -> lastCallTo("+447400123456"));

        View page = home.findViewById(R.id.contentHolder);
        page.findViewById(R.id.recentsTab).performClick(); // the credit tab
        // The credit list shows the transfer's note text in place of a number.
        AppRun.waitFor(() -> list.getChildCount() == 1 && AppRun.texts(list).contains("Credit sent £5.00"));
        page.findViewById(R.id.callTab).performClick();
        AppRun.waitFor(() -> list.getChildCount() == 2);

        // Swiping the older call's row shows its delete control instead of opening it.
        swipe(list, list.getChildAt(1));
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteHolder).getVisibility());
        row.findViewById(R.id.deleteLabel).performClick();
        AppRun.waitFor(() -> list.getCount() == 1);
        // The deleted row is gone from the database as well as from the list; the other call and
        // the credit row remain.
        assertEquals(List.of("+447400123456", "+447400654321"), clis(data));

        // Clear is found by its label, through clickText.
        clickText(home, home.getString(R.string.action_bar_clear));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed clear empties the calls list.
        AppRun.waitFor(() -> list.getCount() == 0);
        assertEquals("the credit row is not a call", List.of("+447400654321"), clis(data));
    }

    @Test
    public void ratesFromTheDrawerAndADestinationsDetails() {
        // the first start fills the destinations from the app's default table
        AppRun.waitFor(() -> "0.03".equals(rateOf("India")));

        Activity home = AppRun.signedIn(ME, "12.50");
        home.findViewById(R.id.drawerIcon).performClick(); // the drawer's "Rates" row
        AppRun.settle();
        home.findViewById(R.id.rel_rates).performClick();
        Activity rates = AppRun.next(home);
        assertEquals(RatesListActivity.class, rates.getClass());
        ListView list = rates.findViewById(R.id.rates_list);
        // The backend's table has six destinations; after its load, each row is read from it.
        AppRun.waitFor(() -> list.getCount() == 6); // the backend's table has replaced the default one
        // The row shows the formatted "1p/min" from the backend and not the stored default "0.03".
        assertEquals("1p/min", rateShown(list, "India"));

        int uk = position(list, "United Kingdom");
        // A ListView holds views only for drawn rows, so the child index is the adapter position
        // minus the first visible position. For example, position 5 with row 2 at the top is child
        // 3.
        list.performItemClick(list.getChildAt(uk - list.getFirstVisiblePosition()), uk, list.getItemIdAtPosition(uk));
        Activity info = AppRun.next(rates);
        assertEquals(RateInfoActivity.class, info.getClass());
        // The screen's details arrive after it opens, so the test polls for one of them first.
        AppRun.waitFor(() -> AppRun.texts(info).contains("UK 100"));
        List<String> shown = AppRun.texts(info);
        assertTrue(shown.toString(), shown.containsAll(List.of("United Kingdom", "(+44)", "1p/min", "United Kingdom Mobile", "3p")));
    }

    /**
     * Reads the adapter's items rather than drawn views, so rows scrolled out of sight are counted
     * too.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((SyncedContactData) list.getItemAtPosition(i)).getUserName());
        }
        return out;
    }

    private static void clickText(Activity activity, String text) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            // contentEquals compares with any CharSequence, so styled text on the view still
            // matches the plain string.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                AppRun.settle();
                return;
            }
        }
        // The error describes the screen's contents, to show what was there in place of the label.
        throw new AssertionError("no " + text + " on " + AppRun.describe(activity));
    }

    /** The phone icon of a number row on the contact screen. */
    private static void clickCallIcon(View numberRow) {
        for (View v : numberRow.getTouchables()) {
            // The first touchable with a content description is taken to be the icon.
            if (v.getContentDescription() != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no call icon");
    }

    private static boolean lastCallTo(String number) {
        List<Map<String, Object>> calls = backend.BackendServer.calls();
        // Only the latest backend call is compared, and an empty record gives false, so polling
        // goes on until the call arrives.
        return !calls.isEmpty() && number.equals(calls.get(calls.size() - 1).get("To"));
    }

    private static String header(ListView list, int row) {
        TextView header = list.getChildAt(row).findViewById(R.id.sectionHeader);
        // Returns null for a hidden header, which marks a row that continues the day above it.
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    private static List<String> clis(CallingCardData data) {
        List<String> out = new ArrayList<>();
        // Reads the database through CallingCardData rather than the list, so it also sees rows
        // the calls list leaves out.
        for (RecentCall call : data.getRecentCalls()) {
            out.add(call.getCli());
        }
        return out;
    }

    /** A finger drawn across the row, far to the right. */
    private static void swipe(ListView list, View row) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // x is 10 px inside the list's left edge, and y is the middle of the row on screen.
        float x = at[0] + 10, y = at[1] + row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five moves of 50 px, 20 ms apart, followed by the lift at 250 px: one steady
            // sideways drag.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x + step * 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + 250, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row slides out
        AppRun.settle();
    }

    private static String rateOf(String destination) {
        try (Cursor c = AppRun.context().getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[] {"rate"}, "destination=?", new String[] {destination}, null)) {
            // Returns null when the destination has no row yet; try-with-resources closes the
            // cursor either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static int position(ListView list, String destination) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the adapter's cursor moved to row i, so its columns are read before
            // moving to the next row.
            Cursor c = (Cursor) list.getItemAtPosition(i);
            if (destination.equals(c.getString(c.getColumnIndex("destination")))) {
                return i;
            }
        }
        throw new AssertionError("no " + destination);
    }

    /** The rate the list shows for a destination, scrolling it into view. */
    private static String rateShown(ListView list, String destination) {
        int pos = position(list, destination);
        // Selecting the row scrolls it on screen, because getChildAt only reaches drawn rows.
        list.setSelection(pos);
        AppRun.settle();
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        // A null here means the scroll did not bring the row into view.
        assertNotEquals(null, row);
        return ((TextView) row.findViewById(R.id.rate)).getText().toString();
    }
}
