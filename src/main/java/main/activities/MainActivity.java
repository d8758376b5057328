/*
 * Runs the main screen: it finishes any start-flow screens still open, builds the tab pages and
 * the drawer, and acts on the extras of each intent it is started with. Other screens queue work
 * for the next onResume through showThisPageOnResume, showMatOnResume and setNeedsToMakeLogin.
 * onResume applies a queued page first, then a queued top-up number, then a silent login. A
 * receiver registered in onCreate and removed in onDestroy refreshes the balance or the pages on
 * broadcasts. The tabs fragment found in onCreate backs every page switch, so the page methods
 * work only after onCreate has run.
 */
package main.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import main.CallingCardApplication;
import main.Constants;
import main.R;
import main.Settings;
import main.enums.CallFrom;
import main.enums.NavigationPage;
import main.fragments.DialerFragment;
import main.fragments.SlideoutFragment;
import main.fragments.TabNavigationFragment;
import main.objects.LoginServerMessage;
import main.tasks.LoginTask;
import main.transfercredit.TransferCreditUtils;
import main.utils.CallDirectionHelper;
import main.utils.DeeplinkHelper;
import main.utils.GCMUtils;
import main.utils.PermissionUtils;
import main.utils.RateAppUtils;
import main.utils.TopupUtils;
import main.utils.tracking.PulsateUtil;
import main.widgets.RateDialog;

/**
 * The main screen: status bar, the tab pages (contacts, recents, mobile top-up, keypad, account)
 * above the tab bar, and the slide-out drawer. Other screens reach the live instance through
 * getInstance(), which is null while none exists.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Result code SelectNumberToQuickDial sets once a quick-dial widget has its number.
	 */
	public static final int RESP_CODE_WIDGET_SELECT_NUMBER = 1001;

	/**
	 * Bundle keys. The page number is written by onSaveInstanceState and read in onCreate. This
	 * class only reads SAVED_DESTINATION; the same Bundle is also passed to
	 * DialerFragment.onSaveInstanceState.
	 */
	private static final String SAVED_PAGE = "currentPage";
	private static final String SAVED_DESTINATION = "savedDestinationOnConfigChange";

	/**
	 * Set in onCreate. It is cleared in onDestroy only while it still points at this instance, so
	 * a newer MainActivity created before the old one is destroyed keeps its reference.
	 */
	private static MainActivity instance;

	private DrawerLayout navDrawer;
	private TabNavigationFragment tabs;
	private SlideoutFragment slideout;
	private TextView titleView;
	/**
	 * The last title given to setActionBarTitle, which setCallerInformationInActionBar falls back
	 * to when it is given null. It is empty until the first call.
	 */
	private String title = "";

	/**
	 * Restored from the saved Bundle when the screen is recreated; otherwise it stays null until
	 * setSavedDestinationNumber is called.
	 */
	private String savedDestinationNumber;
	/**
	 * Work queued for the next onResume, which applies each item and clears it so it runs once. If
	 * one is set twice before a resume, only the last value is kept.
	 */
	private boolean needsToMakeLogin;
	private NavigationPage pageToShowOnResume;
	private String matNumberToShowOnResume;

	/**
	 * Both actions come from the filter built in onCreate. A balance change only updates the
	 * balance shown on the tabs. Any other action, here the config update, refreshes the tab pages
	 * and the drawer.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.BALANCE_CHANGED_INTENT.equals(intent.getAction())) {
				tabs.setBalance(Settings.getBalance());
			} else {
				tabs.checkAndRefreshViews();
				slideout.checkAndRefrashViews();
			}
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so getInstance() already returns this screen while the setup steps below run.
		instance = this;
		// The variants the activation or the config update stored; the contact screen checks numbers against them.
		CallingCardApplication.setSupportedVarients(this);
		setContentView(R.layout.activity_main);

		// Puts up the custom bar with an empty title. Its view supplies the title text, and the
		// drawer icon, which is made visible and wired to toggleNavDrawer.
		setActionBar("", 0, false, -1);
		View actionBarView = getSupportActionBar().getCustomView();
		titleView = (TextView) actionBarView.findViewById(R.id.title);
		View drawerIcon = actionBarView.findViewById(R.id.drawerIcon);
		drawerIcon.setVisibility(View.VISIBLE);
		drawerIcon.setOnClickListener(v -> toggleNavDrawer());

		navDrawer = (DrawerLayout) findViewById(R.id.drawerLayout);
		tabs = (TabNavigationFragment) getSupportFragmentManager().findFragmentById(R.id.tabNavigation);
		slideout = (SlideoutFragment) getSupportFragmentManager().findFragmentById(R.id.slideout);

		closeStartScreens();

		// The startup page from Settings is used unless the screen is being recreated. In that
		// case the saved page number wins, and the startup page's number is the default when the
		// key is missing.
		NavigationPage firstPage = Settings.getScreenToShowOnStartup();
		if (savedInstanceState != null) {
			savedDestinationNumber = savedInstanceState.getString(SAVED_DESTINATION);
			firstPage = NavigationPage.getTypeForInt(savedInstanceState.getInt(SAVED_PAGE, firstPage.getNumericType()));
		}
		// The first page is set before handleIntent runs, so an extra such as showAccountTab,
		// fromNotification or a page deep link switches away from it.
		tabs.switchContentPaneInitial(firstPage);
		tabs.setBalance(Settings.getBalance());

		IntentFilter filter = new IntentFilter(Constants.BALANCE_CHANGED_INTENT);
		filter.addAction(SplashActivity.GONFIG_UPDATED);
		// Must stay paired with the unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);

		// Handles the extras of the launching intent. Later intents reach handleIntent through
		// onNewIntent.
		handleIntent(getIntent());

		// The call type is chosen once, right after activation, when the variant asks for it.
		if (Settings.getShowCallTypeScreen()) {
			// The flag is cleared before the screen starts, so the call type screen opens only
			// once even if this activity is created again.
			Settings.setShowCallTypeScreen(false);
			startActivity(new Intent(this, SelectCallTypeActivity.class).putExtra("fromSetup", true));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the new intent. handleIntent then strips its handled
		// extras from that same object.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The queued page is applied before the queued top-up number. When both are queued,
		// switchToMAT runs last and decides the page shown.
		if (pageToShowOnResume != null) {
			tabs.switchContentPaneInitial(pageToShowOnResume);
			pageToShowOnResume = null;
		}
		if (matNumberToShowOnResume != null) {
			tabs.switchToMAT(matNumberToShowOnResume);
			matNumberToShowOnResume = null;
		}
		// After a call or a top-up the balance is fetched again.
		if (needsToMakeLogin || Settings.getLoginForBalanceUpdate()) {
			// Both triggers are reset before the task starts. One resume therefore launches a
			// single silent LoginTask even when both were set.
			needsToMakeLogin = false;
			Settings.setLoginForBalanceUpdate(false);
			LoginTask login = new LoginTask(this);
			login.setSilent();
			login.execute();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as the first page when the screen is recreated.
		outState.putInt(SAVED_PAGE, tabs.getCurrentPage());
		// The dialer's own state goes into the same Bundle, but only when a dialer instance
		// exists.
		if (DialerFragment.getInstance() != null) {
			DialerFragment.getInstance().onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, before the static reference is
		// dropped.
		unregisterReceiver(receiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * The screens of the start and registration flow are done once the main screen opens.
	 */
	private void closeStartScreens() {
		// Each screen's getInstance() is checked for null first. A screen with no instance is
		// skipped.
		if (SplashActivity.getInstance() != null) SplashActivity.getInstance().finishActivity();
		if (UpgradeFlowActivity.getInstance() != null) UpgradeFlowActivity.getInstance().finishActivity();
		if (ActivationActivity.getInstance() != null) ActivationActivity.getInstance().finishActivity();
		if (NoAccountFoundActivity.getInstance() != null) NoAccountFoundActivity.getInstance().finishActivity();
		if (CardFoundActivity.getInstance() != null) CardFoundActivity.getInstance().finishActivity();
		if (AddCardActivity.getInstance() != null) AddCardActivity.getInstance().finishActivity();
		if (ConfirmationActivity.getInstance() != null) ConfirmationActivity.getInstance().finishActivity();
	}

	/**
	 * Acts on the extras other screens start this one with. Each is removed once handled, so a
	 * recreated screen does not act on it again.
	 */
	private void handleIntent(Intent intent) {
		// Extras are checked in this fixed order. When several are present, later ones, such as a
		// deep link to a page, act after the earlier tab switches and decide the final page.
		if (intent.getBooleanExtra("showAccountTab", false)) {
			showAccountTab();
		}
		if (intent.getBooleanExtra("fromNotification", false)) {
			// opened from a missed-call notification
			GCMUtils.cancelAnyPendingNotification(this);
			tabs.switchContentPaneInitial(NavigationPage.RECENTS);
		}
		// The extra is cast to LoginServerMessage, so when present it must hold one.
		if (intent.hasExtra("loginServerMessage")) {
			((LoginServerMessage) intent.getSerializableExtra("loginServerMessage")).showMessage(this);
		}
		// Only the presence of PSTNCallComplete matters, not its value.
		if (intent.hasExtra("PSTNCallComplete")) {
			RateAppUtils.CheckToShowDialog(this);
		}
		if (intent.getBooleanExtra("hasDeepLink", false)) {
			openDeepLink(intent.getStringExtra("deepLinkUri"));
		}
		// If the extra is present but not an int, getIntExtra returns INVALID_APPWIDGET_ID and
		// quickDial looks that id up.
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			quickDial(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
		}
		// This list must name every extra handled above. One left out would be acted on again the
		// next time this intent is handled.
		for (String extra : new String[]{"showAccountTab", "fromNotification", "loginServerMessage", "PSTNCallComplete",
				"hasDeepLink", "deepLinkUri", AppWidgetManager.EXTRA_APPWIDGET_ID}) {
			intent.removeExtra(extra);
		}
	}

	/**
	 * A widget with a stored number dials it; one without lets the user pick the number first.
	 */
	private void quickDial(int widgetId) {
		String number = Settings.getQuickDialWidgetNumber(widgetId);
		// A stored number is dialled as if it came from the keypad. For example, 447700900123
		// becomes +447700900123, and a stored +447700900123 is left as is.
		if (number != null) {
			// The quick-dial list holds numbers in international form without the plus
			// (ContactUtils.convertNumbersList).
			new CallDirectionHelper(this).setDestination(number.startsWith("+") ? number : "+" + number)
					.setCallFrom(CallFrom.KEYPAD).makeCall();
		} else {
			Intent select = new Intent(this, SelectNumberToQuickDial.class);
			select.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The widget id is passed to the picker under the same extra key the widget used.
			startActivityForResult(select, RESP_CODE_WIDGET_SELECT_NUMBER);
		}
	}

	/**
	 * Opens the screen for a deep-link route, given either as mapped by ParseDeeplinkActivity or as
	 * the raw feed-item path. An empty or unknown route opens nothing.
	 */
	private void openDeepLink(String uri) {
		// A missing uri returns at once. Any other string goes through the chain, and one that
		// matches no route does nothing.
		if (uri == null) {
			return;
		}
		// Routes are compared as whole strings, ignoring case, through is(). The first matching
		// branch wins, so a route listed in two branches would only ever reach the earlier one.
		if (is(uri, DeeplinkHelper.DEEPLINK_TOPUP, DeeplinkHelper.DEEPLINK_TOPUP_TOFEED)) {
			TopupUtils.showTopupDialog(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_ONLINE_TOPUP, DeeplinkHelper.DEEPLINK_ONLINE_TOPUP_TOFEED)) {
			TopupUtils.doOnlineTopup(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_VOUCHER_TOPUP, DeeplinkHelper.DEEPLINK_VOUCHER_TOPUP_TOFEED)) {
			TopupUtils.doVoucherTopup(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_BARCODE_TOPUP, DeeplinkHelper.DEEPLINK_BARCODE_TOPUP_TOFEED)) {
			TopupUtils.doBarcodeTopup(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_IVR_TOPUP, DeeplinkHelper.DEEPLINK_IVR_TOPUP_TOFEED)) {
			TopupUtils.doIvrTopup(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_HELP_AND_SUPPORT, DeeplinkHelper.DEEPLINK_HELP_AND_SUPPORT_TOFEED, DeeplinkHelper.DEEPLINK_SUPPORT)) {
			// The three support routes share one screen. makeCall() and sendEmail() choose its
			// action, and the plain builder opens it with neither.
			startActivity(new CustomerSupportActivity.IntentBuilder(this).withTitle("").build());
		} else if (is(uri, DeeplinkHelper.DEEPLIK_CALL_SUPPORT, DeeplinkHelper.DEEPLIK_CALL_SUPPORT_TOFEED)) {
			startActivity(new CustomerSupportActivity.IntentBuilder(this).withTitle("").makeCall().build());
		} else if (is(uri, DeeplinkHelper.DEEPLINK_EMAIL_SUPPORT, DeeplinkHelper.DEEPLINK_EMAIL_SUPPORT_TOFEED)) {
			startActivity(new CustomerSupportActivity.IntentBuilder(this).withTitle("").sendEmail().build());
		} else if (is(uri, DeeplinkHelper.DEEPLINK_SHARE_CREDIT, DeeplinkHelper.DEEPLINK_SHARE_CREDIT_TOFEED, DeeplinkHelper.DEEPLINK_TRANSFER)) {
			TransferCreditUtils.startProcess(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_AIRTIME_TOPUP, DeeplinkHelper.DEEPLINK_AIRTIME_TOPUP_TOFEED, DeeplinkHelper.DEEPLINK_AIRTIME_TOPUP_TOFEED1)) {
			showMAT();
		} else if (is(uri, DeeplinkHelper.DEEPLINK_CALL_TYPE, DeeplinkHelper.DEEPLINK_CALL_TYPE_TOFEED)) {
			startActivity(new Intent(this, SelectCallTypeActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_MY_DETAILS, DeeplinkHelper.DEEPLINK_MY_DETAILS_TOFEED)) {
			startActivity(new Intent(this, MyDetailsActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_BUNDLES, DeeplinkHelper.DEEPLINK_BUNDLES_TOFEED)) {
			BundlesActivity.start(this);
		} else if (is(uri, DeeplinkHelper.DEEPLINK_SETUP, DeeplinkHelper.DEEPLINK_SETUP_TOFEED)) {
			startActivity(new Intent(this, ActivationActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_ADD_CARD)) {
			startActivity(new Intent(this, AddCardActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_INVITE, DeeplinkHelper.DEEPLINK_INVITE_TOFEED,
				DeeplinkHelper.DEEPLINK_REFER_A_FRIEND, DeeplinkHelper.DEEPLINK_REFER_A_FRIEND_TOFEED)) {
			startActivity(new Intent(this, InvitePromoActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_ACCOUNT, DeeplinkHelper.DEEPLINK_ACCOUNT_TOFEED)) {
			showAccountTab();
		} else if (is(uri, DeeplinkHelper.DEEPLINK_SETTINGS, DeeplinkHelper.DEEPLINK_SETTINGS_TOFEED)) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (is(uri, DeeplinkHelper.DEEPLINK_RATE)) {
			RateAppUtils.displayRateDialog(this, RateDialog.newInstance());
		}
	}

	/**
	 * Returns true when any route equals uri ignoring case; for example, a route "abc" matches uri
	 * "ABC". With no routes it returns false. Each route must be non-null, since equalsIgnoreCase
	 * is called on it.
	 */
	private static boolean is(String uri, String... routes) {
		for (String route : routes) {
			if (route.equalsIgnoreCase(uri)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// call phone permission requested by a call placed from one of the pages
		if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
			// Only the first result is checked, because the request is for CALL_PHONE alone. An
			// empty result array, as for an interrupted request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
			} else {
				PermissionUtils.parsePermissionDenial(this, Manifest.permission.CALL_PHONE, false);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Schedules a relaunch one second ahead, then ends the process, as SplashActivity.restartApp.
	 */
	public void restartApp() {
		// The package's launch intent is wrapped in an immutable PendingIntent with request code
		// 0. FLAG_CANCEL_CURRENT drops any earlier one that matches it.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent restart = PendingIntent.getActivity(getBaseContext(), 0, launch,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device. If the device is asleep, the relaunch waits until it
		// wakes.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restart);
		// System.exit ends the process once the alarm is set, so no code after a restartApp call
		// runs.
		System.exit(2);
	}

	public void startPulsate() {
		PulsateUtil.getInstance().startPulsateSessionForAlias(this, false);
	}

	/**
	 * Queues a silent login for the next onResume. unsetNeedsToMakeLogin cancels it, though
	 * Settings.getLoginForBalanceUpdate can still trigger one.
	 */
	public void setNeedsToMakeLogin() {
		needsToMakeLogin = true;
	}

	public void unsetNeedsToMakeLogin() {
		needsToMakeLogin = false;
	}

	/**
	 * Switches at once, unlike showThisPageOnResume, and needs the tabs set up in onCreate.
	 */
	public void showAccountTab() {
		tabs.switchContentPaneInitial(NavigationPage.ACCOUNT);
	}

	public void showMAT() {
		tabs.switchContentPaneInitial(NavigationPage.MAT);
	}

	/**
	 * The mobile top-up page opens with this number (a SuggestionNumber string) on the next resume.
	 */
	public void showMatOnResume(String suggestionNumber) {
		matNumberToShowOnResume = suggestionNumber;
	}

	/**
	 * A queued page waits for onResume, so it can be set while this screen is in the background.
	 */
	public void showThisPageOnResume(NavigationPage page) {
		pageToShowOnResume = page;
	}

	public DrawerLayout getNavDrawer() {
		return navDrawer;
	}

	public void toggleNavDrawer() {
		// Toggles the drawer at the START edge, which is the left edge in left-to-right layouts.
		if (navDrawer.isDrawerOpen(GravityCompat.START)) {
			navDrawer.closeDrawer(GravityCompat.START);
		} else {
			navDrawer.openDrawer(GravityCompat.START);
		}
	}

	public void setActionBarTitle(String title) {
		// The title is stored before it is shown, so a later setCallerInformationInActionBar(null)
		// can restore it.
		this.title = title;
		titleView.setText(title);
	}

	/**
	 * Shows the contact matching the typed number in place of the title; null brings the title
	 * back.
	 */
	public void setCallerInformationInActionBar(CharSequence callerInformation) {
		// Only the shown text changes; the stored title is kept.
		titleView.setText(callerInformation != null ? callerInformation : title);
	}

	public String getSavedDestinationNumber() {
		return savedDestinationNumber;
	}

	public void setSavedDestinationNumber(String number) {
		savedDestinationNumber = number;
	}
}
