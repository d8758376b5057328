/*
 * Drives two money-sending flows through Robolectric: sending credit to a phone-book contact, and
 * topping up a foreign mobile number. Each test checks both the screens and what BackendServer
 * recorded. A PhoneBookProvider is installed before each test with the contacts permission
 * granted, and contacts added to it are picked by typing into the screen's AutoCompleteTextView.
 * Views are found by their visible text with the recursive byText, and results are awaited with
 * AppRun.waitFor because backend replies come later. Each test first chooses an amount above the
 * balance and checks that sending stays disabled, then chooses one the balance can cover.
 */
package main.transfer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import contacts.PhoneBookProvider;
import main.AppRun;
import main.AppTest;
import main.R;
import main.imtu.IMTUDescriptionActivity;
import main.transfercredit.TransferCreditActivity;
import main.transfercredit.TransferCreditDescriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending money to others from the signed-in main screen: credit to a contact, top-up of a foreign mobile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: the top-up page's product list needs the room
public class MoneyToOthersTest extends AppTest {
    /**
     * The signed-in user's number in international form, which is also the key for reading
     * transfers and balances from the backend.
     */
    private static final String ME = "+447700900111";
    /**
     * Set in phone() before each test; each test adds the contacts it needs.
     */
    private PhoneBookProvider book;

    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        book = PhoneBookProvider.install();
    }

    @Test
    public void transferCreditToAContact() {
        // Entered in national form with a space, while the transfer is expected to reach
        // +447700900222, so 07700 900222 must be normalised to that international number.
        book.addContact("Bob Brown", "07700 900222");
        BackendServer.addAccount("+447700900222", "1.00");
        Activity home = AppRun.signedIn(ME, "7.00");
        Activity transfer = openTransfer(home);
        pickContact(transfer, "Bob");

        transfer.findViewById(R.id.option4).performClick(); // £10: more than the balance
        AppRun.settle();
        // The send button is found by its label and kept, so the later asserts see the same view
        // change state.
        View send = byText(transfer, transfer.getString(R.string.send_credit));
        assertFalse(send.isEnabled());
        assertTrue(AppRun.texts(transfer).contains(transfer.getString(R.string.please_topup)));

        transfer.findViewById(R.id.option3).performClick(); // £5
        AppRun.settle();
        assertTrue(send.isEnabled());
        send.performClick();
        // The finished dialog shows the recipient spaced in international form.
        Dialog finished = waitForDialog("+44 7700 900222");
        assertEquals(List.of(Map.of("From", ME, "To", "+447700900222", "Amount", "5.00")), BackendServer.transfers());
        // 7.00 - 5.00 leaves 2.00 for the sender, and 1.00 + 5.00 gives 6.00 to the recipient.
        assertEquals("2.00", BackendServer.balance(ME));
        assertEquals("6.00", BackendServer.balance("+447700900222"));

        // Done is searched for inside the dialog's own view tree, not the activity's.
        byText(finished.getWindow().getDecorView(), transfer.getString(R.string.dialog_done)).performClick();
        assertTrue(transfer.isFinishing());
        // recentsTab is looked up under tabNavigation here and under contentHolder below, because
        // two views on the screen share that id.
        View tabs = home.findViewById(R.id.tabNavigation);
        tabs.findViewById(R.id.recentsTab).performClick();
        AppRun.settle();
        home.findViewById(R.id.contentHolder).findViewById(R.id.recentsTab).performClick(); // the credits list
        AppRun.waitFor(() -> AppRun.texts(home).contains("Credit sent £5.00"));
    }

    @Test
    public void creditToANumberWithoutAccountIsRefused() {
        // This number gets no BackendServer.addAccount, so the backend has no account to credit.
        book.addContact("Cat Jones", "07700 900555");
        Activity transfer = openTransfer(AppRun.signedIn(ME, "10.00"));
        pickContact(transfer, "Cat");
        transfer.findViewById(R.id.option2).performClick(); // £2
        AppRun.settle();
        byText(transfer, transfer.getString(R.string.send_credit)).performClick();

        // byText needs an exact match, so some TextView in the dialog must hold exactly this
        // phrase on its own.
        waitForDialog("There was a problem transferring credit to");
        assertTrue(BackendServer.transfers().isEmpty());
        assertEquals("10.00", BackendServer.balance(ME));
    }

    @Test
    public void topUpAForeignMobile() {
        book.addContact("Ada Obi", "+234 803 123 4567");
        Activity home = AppRun.signedIn(ME, "4.00");
        // The matTab opens a description screen first; continuing there finishes it and returns to
        // home, which then shows the top-up page.
        home.findViewById(R.id.matTab).performClick();
        Activity description = AppRun.next(home);
        assertEquals(IMTUDescriptionActivity.class, description.getClass());
        byText(description, description.getString(R.string.continue_button)).performClick();
        assertTrue(description.isFinishing());

        pickContact(home, "Ada");
        // Waiting for the second operator to show makes sure the operator list has loaded before
        // the first operator is tapped.
        AppRun.waitFor(() -> byText(home, "Mobile Two Nigeria") != null);
        ((View) byText(home, "Mobile One Nigeria").getParent()).performClick();
        AppRun.waitFor(() -> byText(home, "NGN 2500") != null);
        View send = home.findViewById(R.id.btn_submit);

        ((View) byText(home, "NGN 2500").getParent()).performClick(); // £5.00: more than the balance
        AppRun.settle();
        // With a product costing more than the 4.00 balance, the no-credit notice shows and
        // sending stays disabled.
        assertTrue(home.findViewById(R.id.txt_no_cred_desc).isShown());
        assertFalse(send.isEnabled());

        ((View) byText(home, "NGN 1000").getParent()).performClick(); // £2.00
        AppRun.settle();
        assertTrue(send.isEnabled());
        send.performClick();
        Dialog finished = waitForDialog("Transaction successful");
        List<Map<String, Object>> topups = BackendServer.topups();
        assertEquals(1, topups.size());
        // The number is sent without spaces, along with the product's ID and the price in pounds;
        // 4.00 - 2.00 leaves 2.00.
        assertEquals(List.of("+2348031234567", "NGM1-5", "2.00"),
                List.of(topups.get(0).get("To"), topups.get(0).get("ProductID"), topups.get(0).get("PayAmount")));
        assertEquals("2.00", BackendServer.balance(ME));

        finished.findViewById(R.id.btn_done).performClick();
        AppRun.settle();
        assertTrue(home.findViewById(R.id.creditShareButton).isShown()); // back on the account tab
        TextView balance = home.findViewById(R.id.contentHolder).findViewById(R.id.balance);
        AppRun.waitFor(() -> "£2.00".equals(balance.getText().toString())); // the backend's, without leaving the app
    }

    /** From the account tab through the description screen to the transfer screen. */
    private static Activity openTransfer(Activity home) {
        // Two screens are stacked here: AppRun.next is taken from home and then from the
        // description screen, which starts the transfer screen.
        home.findViewById(R.id.accountTab).performClick();
        AppRun.settle();
        home.findViewById(R.id.creditShareButton).performClick();
        Activity description = AppRun.next(home);
        assertEquals(TransferCreditDescriptionActivity.class, description.getClass());
        byText(description, description.getString(R.string.continue_button)).performClick();
        Activity transfer = AppRun.next(description);
        assertEquals(TransferCreditActivity.class, transfer.getClass());
        return transfer;
    }

    /** Types into the contact search and taps the first suggestion. */
    private static void pickContact(Activity screen, String typed) {
        AutoCompleteTextView search = screen.findViewById(R.id.auto_complete_text_search);
        // Waits until no dialog is showing, so that typing does not happen behind one.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        search.requestFocus();
        search.setText(typed);
        AppRun.settle();
        // Robolectric keeps the window's visibility at GONE, so the popup that typing opens is shown here
        search.showDropDown();
        AppRun.settle();
        // Selecting row 0 and then performing completion picks the first suggestion as a tap
        // would.
        search.setListSelection(0);
        search.performCompletion();
        AppRun.settle();
        // The selected-contact view must be shown, which proves the pick took effect.
        assertTrue(screen.findViewById(R.id.view_selected).isShown());
    }

    private static Dialog waitForDialog(String text) {
        // Polls the latest dialog of any kind until it is showing and holds a TextView whose whole
        // text equals the given string.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static View byText(Activity screen, String text) {
        // The search starts at the window's decor view, so it also covers views outside the
        // content layout.
        return byText(screen.getWindow().getDecorView(), text);
    }

    private static View byText(View v, String text) {
        // Depth-first search that returns the first TextView, buttons included since Button
        // extends TextView, whose whole text equals text, or null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
