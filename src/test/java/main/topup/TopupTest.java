/*
 * Drives the app's top-up and bundle screens through Robolectric. Each test signs in with
 * AppRun.signedIn for one number and a starting balance, clicks views, and then checks the intents
 * started, the dialogs shown and the account state BackendServer reports. The top-up chooser is an
 * AlertDialog whose rows are TopupUtils.TopupTypeObject items, so choose matches a row by its
 * title string rather than its position. Replies from the backend arrive later, so message and
 * AppRun.waitFor poll for the next dialog or list state instead of asserting straight after a
 * click. names and row read the bundles ListView through its adapter, where section headers and
 * bundle rows are mixed.
 */
package main.topup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import backend.BackendServer;
import main.AppRun;
import main.AppTest;
import main.R;
import main.Settings;
import main.activities.BarcodeActivity;
import main.activities.BundlesActivity;
import main.activities.CallActivity;
import main.activities.VoucherTopupActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.objects.BundleSectionItem;
import main.objects.Item;
import main.utils.TopupUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topping up the balance (online, by phone, voucher, store barcode) and buying bundles, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest extends AppTest {
    /**
     * Every test signs in with this number, and the same string is passed to BackendServer to read
     * the balance and PAN back.
     */
    private static final String NUMBER = "07700900123";

    @Test
    public void onlineTopUpOpensTheTopUpPageFromTheDrawer() {
        // The drawer's add-credit row must open the chooser that choose then reads as the latest
        // AlertDialog.
        drawer(AppRun.signedIn(NUMBER, "10.00")).findViewById(R.id.addCreditRow).performClick();
        choose(R.string.topup_type_online);
        // The online option starts an outside view intent rather than an app screen, so it is read
        // from the application's queue of started activities.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri url = view.getData();
        assertEquals("127.0.0.1", url.getHost());
        assertEquals("/static/topup", url.getPath());
        String pan = (String) BackendServer.account(NUMBER).get("PAN");
        // The data parameter is Base64 of a plain query string, so decoding it must give exactly
        // Product=APP&PAN= followed by the account's PAN; a PAN of 1234 would decode to
        // Product=APP&PAN=1234.
        assertEquals("Product=APP&PAN=" + pan, new String(android.util.Base64.decode(url.getQueryParameter("data"), android.util.Base64.DEFAULT)));
        assertEquals("GB", url.getQueryParameter("cc"));
    }

    @Test
    public void phoneTopUpCallsTheTopUpLineByTheChosenCallType() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before any click, because the first tap below is expected to start an
        // ACTION_CALL intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity main = accountTab();

        main.findViewById(R.id.addCreditButton).performClick();
        choose(R.string.topup_type_phone);
        // First pass, with Wi-Fi calls not yet preferred: the top-up line is dialled through the
        // system with a tel: URI.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Settings.getDDICreditCardTopUp(), call.getDataString());

        // Wi-Fi calls chosen and Wi-Fi on: the line is called over VoIP, straight to the number
        Settings.setPreferWifi(true);
        // Both the active network and the TYPE_WIFI entry are set, so the Wi-Fi check passes
        // whichever of the two ConnectivityManager lookups the app makes.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        main.findViewById(R.id.addCreditButton).performClick();
        choose(R.string.topup_type_phone);
        // This intent targets the app's own CallActivity, so it is taken from the shadow of main,
        // which starts it.
        Intent voip = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), voip.getComponent().getClassName());
        assertEquals(Settings.getDDICreditCardTopUp(), voip.getStringExtra(CallActivity.EXTRA_DEST));
        assertEquals(CallFrom.TOPUP, voip.getSerializableExtra(CallActivity.EXTRA_FROM));
        assertTrue(voip.getBooleanExtra(CallActivity.EXTRA_BYPASS_CALL_START_API_CALL, false));
    }

    @Test
    public void voucherCodeAddsItsValueOnlyOnce() {
        Activity main = accountTab();
        Activity voucher = voucherScreen(main);
        // Starting from 10.00 and ending at 15.00, the voucher is worth 5.00 on the backend.
        redeem(voucher, "VOUCHER005");
        assertTrue(voucher.isFinishing());
        assertEquals("15.00", BackendServer.balance(NUMBER));
        // AppRun.texts collects the strings shown by main, so the account tab must already display
        // the new balance with its pound sign once the voucher screen closes.
        assertTrue(AppRun.texts(main).contains("£15.00"));

        voucher = voucherScreen(main);
        redeem(voucher, "VOUCHER005"); // refused: the app shows the backend's reason and keeps the screen
        assertFalse(voucher.isFinishing());
        // The balance text staying at £15.00 shows that the second use added nothing.
        assertTrue(AppRun.texts(main).contains("£15.00"));
    }

    @Test
    public void shortVoucherCodeIsRefusedBeforeItIsSent() {
        // The backend would accept this code for 5, so only the app's own check on the code can
        // explain the refusal and the unchanged 10.00.
        BackendServer.addVoucher("SHORTCODE", "5");
        Activity voucher = voucherScreen(accountTab());
        assertEquals(voucher.getString(R.string.invalid_code_default_error_message), redeem(voucher, "SHORTCODE"));
        assertFalse(voucher.isFinishing());
        assertEquals("10.00", BackendServer.balance(NUMBER));
    }

    @Test
    public void storeBarcodeShowsTheAccountNumber() throws Exception {
        Activity main = accountTab();
        main.findViewById(R.id.addCreditButton).performClick();
        choose(R.string.topup_type_bar);
        Activity barcode = AppRun.next(main);
        assertEquals(BarcodeActivity.class, barcode.getClass());
        String pan = (String) BackendServer.account(NUMBER).get("PAN");
        assertEquals(pan, ((TextView) barcode.findViewById(R.id.txt_pan)).getText().toString());
        // The barcode is read back as a Bitmap so its pixels can be decoded; this needs the
        // ImageView to hold a BitmapDrawable, or the cast fails.
        Bitmap image = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.img_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white, and Code128Reader must
        // decode them to the same PAN, which shows that the drawn barcode is Code 128 and carries
        // the account number.
        BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(pan, new Code128Reader().decode(scan).getText());
    }

    @Test
    public void buyingABundleMovesTheBalanceAndMakesItActive() {
        Activity main = accountTab();
        // the user has called India before: its bundle is recommended while none is active
        new CallingCardData(main).createRecentCall(System.currentTimeMillis(), "+919812345678", RecentCallType.PAID,
                Direction.OUTGOING, RecentCallStatus.CONNECTED, "60");
        main.findViewById(R.id.btnBundles).performClick();
        FragmentActivity bundles = (FragmentActivity) AppRun.next(main);
        assertEquals(BundlesActivity.class, bundles.getClass());
        ListView list = bundles.findViewById(R.id.availableBundlesList);
        // The list fills later, so it is only read once it is visible and has an adapter.
        AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // India 200 appears twice: under Recommended, because of the India call above, and again
        // among the available bundles.
        assertEquals("[Recommended, India 200, Available bundles, UK 100, India 200, Poland 150, Europe 60]", names(list));
        row(list, "UK 100").findViewById(R.id.btnBuy).performClick();
        AppRun.settle();
        // The confirmation is a DialogFragment, found by the confirm_dialog string used as its
        // tag.
        DialogFragment confirm = (DialogFragment) bundles.getSupportFragmentManager().findFragmentByTag(bundles.getString(R.string.confirm_dialog));
        assertEquals("Buy UK 100 for £2.00?", ((TextView) confirm.getView().findViewById(R.id.title)).getText().toString());
        // The latest AlertDialog is remembered before confirming, so that message waits for a
        // newer one instead of returning this one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getView().findViewById(R.id.confirm).performClick();
        AlertDialog done = message(before);
        assertEquals(bundles.getString(R.string.bundle_buy_success), shadowOf(done).getMessage().toString());
        // UK 100 costs 2.00, as the confirm title shows, so 10.00 - 2.00 leaves 8.00.
        assertEquals("8.00", BackendServer.balance(NUMBER));
        // Waits for the list to reload with an Active section before comparing its full contents.
        AppRun.waitFor(() -> names(list).startsWith("[Active"));
        // UK 100 moves out of the available bundles, and India 200 is no longer recommended once a
        // bundle is active.
        assertEquals("[Active bundles, UK 100, Available bundles, India 200, Poland 150, Europe 60]", names(list));
        assertEquals("100 minutes left", ((TextView) row(list, "UK 100").findViewById(R.id.remaining)).getText().toString());
        // The balance the app keeps locally must follow the backend's 8.00 as well.
        assertEquals(8.0, Settings.getBalanceDouble(), 0.001);
    }

    @Test
    public void aBundleAboveTheBalanceOffersToAddCredit() {
        // The test expects India 200 to cost more than this 2.50 balance.
        Activity main = drawer(AppRun.signedIn(NUMBER, "2.50"));
        main.findViewById(R.id.bundlesRow).performClick();
        FragmentActivity bundles = (FragmentActivity) AppRun.next(main);
        ListView list = bundles.findViewById(R.id.availableBundlesList);
        AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        row(list, "India 200").findViewById(R.id.btnBuy).performClick();
        AppRun.settle();
        // No confirm fragment appears: the price is checked against the balance before it would be
        // shown.
        assertNull(bundles.getSupportFragmentManager().findFragmentByTag(bundles.getString(R.string.confirm_dialog)));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        // Four rows, as many as the top-up types this file chooses from; the chooser stays on
        // screen waiting for a pick.
        assertEquals(4, chooser.getListView().getAdapter().getCount());
        // Nothing was bought, so the backend balance stays at 2.50.
        assertEquals("2.50", BackendServer.balance(NUMBER));
    }

    // helpers

    private static Activity accountTab() {
        // Every caller starts at 10.00; settle lets the tab switch finish before callers look up
        // views such as addCreditButton.
        Activity main = AppRun.signedIn(NUMBER, "10.00");
        main.findViewById(R.id.accountTab).performClick();
        AppRun.settle();
        return main;
    }

    /** Opens the slide-out drawer with the action bar's drawer icon. */
    private static Activity drawer(Activity main) {
        main.findViewById(R.id.drawerIcon).performClick();
        return main;
    }

    /** Taps the row of the top-up chooser with this title. */
    private static void choose(int titleId) {
        // Settling first makes sure the chooser opened by the preceding click exists before
        // getLatestAlertDialog is read.
        AppRun.settle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = chooser.getListView();
        String title = chooser.getContext().getString(titleId);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched by their TopupTypeObject name, so a change in the order of the
            // types does not break the tests.
            if (((TopupUtils.TopupTypeObject) rows.getAdapter().getItem(i)).getName().equals(title)) {
                // performItemClick goes through the ListView's item-click listener, as a real tap
                // would.
                shadowOf(rows).performItemClick(i);
                AppRun.settle();
                return;
            }
        }
        // Fails the test instead of quietly doing nothing when no row has the title.
        throw new AssertionError("no top-up row " + title);
    }

    private static Activity voucherScreen(Activity main) {
        main.findViewById(R.id.addCreditButton).performClick();
        choose(R.string.topup_type_code);
        Activity voucher = AppRun.next(main);
        assertEquals(VoucherTopupActivity.class, voucher.getClass());
        return voucher;
    }

    /** Types the code, taps redeem, and returns the message shown (dismissed). */
    private static String redeem(Activity voucher, String code) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) voucher.findViewById(R.id.voucherCode)).setText(code);
        voucher.findViewById(R.id.addPromoCode).performClick();
        // A progress dialog may come first while the code is sent; message skips it and returns
        // the reply box.
        AlertDialog box = message(before);
        String text = shadowOf(box).getMessage().toString();
        // Pressing the positive button dismisses the box, and settle then lets the screen react,
        // for example by finishing after a successful redeem.
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        return text;
    }

    /** Waits for a message box (not a progress dialog) newer than the given dialog. */
    private static AlertDialog message(AlertDialog before) {
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly, or the spinner
        // would be taken for the reply.
        AppRun.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != before && d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        // The dialog is read again here because the lambda above can only return a boolean.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String names(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item item = (Item) list.getAdapter().getItem(i);
            // Bundle rows give their bundle's name, and every other row is cast to BundleSection
            // for its title, so any other Item type would throw ClassCastException.
            out.add(item instanceof BundleSectionItem ? ((BundleSectionItem) item).getItem().getName() : ((main.objects.BundleSection) item).getTitle());
        }
        // List.toString gives the bracketed, comma-separated form the assertions compare, such as
        // [Active bundles, UK 100].
        return out.toString();
    }

    /** The shown row of the last bundle with this name. */
    private static View row(ListView list, String name) {
        // Searching from the end means a bundle listed both under Recommended and under Available
        // bundles, like India 200, gives its Available row.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            Item item = (Item) list.getAdapter().getItem(i);
            // getView with a null convertView builds a fresh row for that item instead of finding
            // one on screen, so clicks on it run whatever listeners getView attached.
            if (item instanceof BundleSectionItem && ((BundleSectionItem) item).getItem().getName().equals(name))
                return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no bundle " + name);
    }
}
