/*
 * Robolectric tests that drive the signed-in main screen the way the system would. Each deep link
 * is resolved through the manifest's intent filters and opened. The `follow` helper then collects
 * what the main screen shows: the intent it started, its showing dialog and its content fragments.
 * A second path covers the home-screen quick-dial widget, where the first tap picks a contact and
 * later taps dial it. Tests share app state through `Settings` and `AppRun`, so each sets what it
 * needs and signs in before acting.
 */
package main.shell;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.AppRun;
import main.AppTest;
import main.R;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.AddCardActivity;
import main.activities.BarcodeActivity;
import main.activities.BundlesActivity;
import main.activities.CustomerSupportActivity;
import main.activities.InvitePromoActivity;
import main.activities.MainActivity;
import main.activities.MyDetailsActivity;
import main.activities.SelectCallTypeActivity;
import main.activities.SelectNumberToQuickDial;
import main.activities.SettingsActivity;
import main.activities.VoucherTopupActivity;
import main.fragments.AccountsFragment;
import main.fragments.DialerFragment;
import main.imtu.IMTUFragment;
import main.transfercredit.TransferCreditDescriptionActivity;
import main.widgets.AppWidget;
import main.widgets.RateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's shell: deep links into the app, and the quick-dial widget. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTest {
    /**
     * The signed-in user's own number, handed to `AppRun.signedIn`.
     */
    private static final String NUMBER = "07700900123";

    /**
     * The map values mix classes and action strings because `follow` reports an intent without a
     * component by its action. `contains` lets a route pass even when other fragments, such as the
     * default page, are open too. A `LinkedHashMap` keeps the routes in the listed order, so a
     * failure names the first broken one.
     */
    @Test
    public void everyDeepLinkRouteOpensItsScreen() {
        // Granted up front because `/ivr_topup` is expected to start an `ACTION_CALL` intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The returned screen is not used; each `follow` opens its own main screen from the link.
        signedIn();
        Settings.setIsShowNotification(true); // as activation sets it
        Map<String, Object> routes = new java.util.LinkedHashMap<>();
        routes.put("/topup", AlertDialog.class);
        routes.put("/tofeeditem_topup", AlertDialog.class);
        routes.put("/online_topup", Intent.ACTION_VIEW); // the top-up page in the browser
        routes.put("/ivr_topup", Intent.ACTION_CALL); // the top-up line
        routes.put("/voucher_topup", VoucherTopupActivity.class);
        routes.put("/barcode_topup", BarcodeActivity.class);
        routes.put("/helpandsupport", CustomerSupportActivity.class);
        routes.put("/support", CustomerSupportActivity.class);
        routes.put("/callSupport", CustomerSupportActivity.class);
        routes.put("/emailsupport", CustomerSupportActivity.class);
        routes.put("/share_credit", TransferCreditDescriptionActivity.class);
        routes.put("/tofeeditem_shareCredit", TransferCreditDescriptionActivity.class);
        routes.put("/transfer", TransferCreditDescriptionActivity.class);
        routes.put("/airtimetopup", IMTUFragment.class);
        routes.put("/callType", SelectCallTypeActivity.class);
        routes.put("/calltype", SelectCallTypeActivity.class);
        routes.put("/mydetails?src=mail", MyDetailsActivity.class);
        routes.put("/bundles", BundlesActivity.class);
        routes.put("/setup", ActivationActivity.class);
        routes.put("/addcard", AddCardActivity.class);
        routes.put("/invite", InvitePromoActivity.class);
        routes.put("/refer_a_friend", InvitePromoActivity.class);
        routes.put("/account", AccountsFragment.class);
        routes.put("/settings", SettingsActivity.class);
        routes.put("/rate", RateDialog.class);
        // Each route gets a fresh link and a fresh dialog record, so nothing opened by an earlier
        // route can satisfy a later one.
        for (Map.Entry<String, Object> route : routes.entrySet()) {
            List<Object> opened = follow(route.getKey());
            assertTrue(route.getKey() + " opened " + opened, opened.contains(route.getValue()));
        }
    }

    /**
     * Comparing the whole list means exactly one thing was seen: no started intent, no showing
     * dialog, and only the dialer among the content fragments.
     */
    @Test
    public void anUnknownDeepLinkRouteOpensOnlyTheMainScreen() {
        signedIn();
        Settings.setIsShowNotification(true);
        List<Object> opened = follow("/nowhere");
        assertEquals(List.of(DialerFragment.class), opened);
    }

    /**
     * The first tap with no saved contact opens the picker. Picking stores the contact and
     * relabels the widget without any backend call. The second tap asks the backend to place the
     * call, with the spaces stripped from the stored number, then starts `ACTION_CALL`.
     */
    @Test
    public void quickDialWidgetPicksANumberOnceThenDialsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        contacts.PhoneBookProvider.install().addContact("Ann Smith", "+48 22 123 45 67");
        signedIn();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created through the app's provider, so its label is readable right away;
        // with nothing chosen yet it is the choose-contact prompt.
        int widgetId = widgets.createWidget(AppWidget.class, R.layout.widget_layout);
        assertEquals(app.getString(R.string.widget_choose_contact), widgetLabel(widgets, widgetId));

        Activity select = AppRun.next(tap(widgets, widgetId));
        assertEquals(SelectNumberToQuickDial.class, select.getClass());
        RecyclerView list = select.findViewById(R.id.recycler_contacts);
        // The picker sets its adapter after loading contacts, so the list has to be waited on
        // before it is laid out.
        AppRun.waitFor(() -> list.getAdapter() != null);
        // A `RecyclerView` has no child views until it is measured and laid out, so
        // `getChildAt(0)` depends on these two calls.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        AppRun.settle();
        assertTrue(select.isFinishing());
        assertEquals("Ann Smith", widgetLabel(widgets, widgetId));
        // An empty call log proves that choosing a contact does not dial it.
        assertTrue(backend.BackendServer.calls().isEmpty());

        // The returned screen is ignored; what matters is the backend call and the intent that
        // follow.
        tap(widgets, widgetId);
        AppRun.waitFor(() -> !backend.BackendServer.calls().isEmpty());
        assertEquals("+48221234567", backend.BackendServer.calls().get(0).get("To"));
        // The call intent is started only after the backend request, so it is waited for
        // separately.
        AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * A returning user on the main screen. Activation stored the chosen variant's currency; the
     * variants fetched again at start may arrive after the main screen opens.
     */
    private static FragmentActivity signedIn() {
        Settings.setVarientCurrency("£");
        return (FragmentActivity) AppRun.signedIn(NUMBER, "12.50");
    }

    /**
     * Reads the contact-name text from the view the shadow currently holds for this widget.
     */
    private static String widgetLabel(ShadowAppWidgetManager widgets, int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.contactName)).getText().toString();
    }

    /** Taps the widget on the home screen and opens the screen it launches. */
    private static Activity tap(ShadowAppWidgetManager widgets, int widgetId) {
        View widget = widgets.getViewFor(widgetId);
        widget.findViewById(R.id.widget_background).performClick();
        // The click must start `MainActivity`. This is asserted before the intent is opened, so a
        // wrong target fails here rather than later.
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        return AppRun.open(launched);
    }

    /**
     * Opens a link of the app's scheme as the system does (through the manifest's intent filter) and
     * returns what the main screen then shows: the screen it starts (the action for another app's),
     * its dialog and its page.
     */
    private static List<Object> follow(String route) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.deep_link_prefix) + route));
        // `resolveActivity` finds the activity whose intent filter takes the deep-link prefix.
        // Setting it as the component makes `AppRun.open` launch exactly that one.
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        // Cleared so `getLatestDialog` below can only return a dialog shown for this link.
        ShadowDialog.reset();
        Activity parse = AppRun.open(link);
        // The link-handling activity must finish itself after passing the route on to the main
        // screen.
        assertTrue(parse.isFinishing());
        FragmentActivity main = (FragmentActivity) AppRun.next(parse);
        List<Object> opened = new ArrayList<>();
        // Only the first intent started by the main screen is taken. One without a component, such
        // as a browser view or a call, is recorded by its action.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            opened.add(started.getComponent() == null ? started.getAction() : classOf(started.getComponent().getClassName()));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and already dismissed is not counted.
        if (dialog != null && dialog.isShowing()) {
            opened.add(dialog.getClass());
        }
        // Fragments in the status bar, tab bar and slide-out containers sit on every route, so
        // they are left out. What remains is the page the route chose, for example
        // `DialerFragment` by default.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.statusBar && f.getId() != R.id.tabNavigation && f.getId() != R.id.slideout) {
                opened.add(f.getClass());
            }
        }
        return opened;
    }

    /**
     * Turns the started component's name into a `Class` so it can match the map values. An unknown
     * name fails the test instead of throwing a checked exception.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
