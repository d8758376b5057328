package main.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedActivity;
import com.obvora.internal.util.AuthorizationData;
import com.obvora.internal.util.PulsateUtils;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import main.AppRun;
import main.AppTest;
import main.API;
import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.activities.MyDetailsActivity;
import main.activities.SplashActivity;
import main.social.SocialTest;
import main.utils.tracking.MasterTracker;
import main.utils.tracking.PulsateUtil;
import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engagement SDK as the app uses it: it starts with the app, a session for the user's number
 * with the user's attributes, the app's events, the in-app messages that answer them, the feed cards
 * on the account tab and the unread badge, all against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementSdkTest extends AppTest {
    private static final String NUMBER = "+447400123456";
    private static final String ALIAS = "447400123456";

    @Before
    public void startAsAndroidDoes() {
        SdkServer.reset();
        // the tracker of an earlier test's app may still hold the top-up route its user chose
        ReflectionHelpers.setStaticField(MasterTracker.class, "masterTrackerInstance", null);
        if (Pulsate.mPulsateDaggerComponent.application() != RuntimeEnvironment.getApplication()) {
            // the app of an earlier test started the SDK in this JVM: start it for this test's app
            forgetTheSdk();
            Pulsate.initializeWithDefaults(RuntimeEnvironment.getApplication());
            PulsateFactory.getInstance(new AuthorizationData(SdkServer.APP_ID, SdkServer.APP_KEY));
        }
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        // ProcessLifecycleOwner is kept from test to test: count no activities, as in a new process.
        Object owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.whitecard.callingcard.lifecycle-process");
    }

    /** Robolectric runs every test's app in one process: the next app starts the SDK as a new process would. */
    @After
    public void forgetTheSdk() {
        ReflectionHelpers.setStaticField(Pulsate.class, "mIsInstalled", false);
        ReflectionHelpers.setStaticField(PulsateAppDatabase.class, "mPulsateAppDatabase", null);
    }

    @Test
    public void sdkStartsWithTheAppAndChecksTheInternetOnThisMachine() throws Exception {
        InternetChecks subscriber = new InternetChecks();
        List<Boolean> checks = subscriber.results;
        EventBus.getDefault().register(subscriber);
        try {
            Activity splash = AppRun.launch();
            assertNotNull(Pulsate.mPulsateDaggerComponent);
            assertSame(Pulsate.mPulsateDaggerComponent.pulsateManager(), PulsateFactory.getInstance());
            Activity welcome = AppRun.next(splash);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(welcome); // every pause syncs the SDK
            AppRun.waitFor(() -> !checks.isEmpty());
            assertEquals(List.of(true), checks); // the SDK server's host answered: only loopback exists here

            int closedPort;
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            boolean[] moved = {false}; // the server address setting points where nothing answers
            Pulsate.mPulsateDaggerComponent.dataManager().updateSettings(PulsateSettingsDataManager.UPDATE_SERVER_URL,
                    "http://127.0.0.1:" + closedPort + "/").subscribe(() -> moved[0] = true);
            AppRun.waitFor(() -> moved[0]);
            forgetTheSdk(); // the app starts again and checks that address
            Pulsate.initializeWithDefaults(RuntimeEnvironment.getApplication());
            AppRun.waitFor(() -> checks.size() == 2);
            assertEquals(List.of(true, false), checks);
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** A token that the server refused at an earlier run is still not sent after the app starts anew. */
    @Test
    public void anAccessTokenRefusedBeforeARestartIsNotSentAgain() throws Exception {
        String token = PulsateUtils.createApiAccessTokenWith(SdkServer.APP_ID, SdkServer.APP_KEY);
        PulsateAppDatabase database = ReflectionHelpers.getStaticField(PulsateAppDatabase.class, "mPulsateAppDatabase");
        Completable.fromAction(() -> database.pulsateSettingsDao().insertBlacklist(new PulsateBlacklistDBO(token)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        forgetTheSdk(); // a new process
        Pulsate.initializeWithDefaults(RuntimeEnvironment.getApplication());
        PulsateFactory.getInstance(new AuthorizationData(SdkServer.APP_ID, SdkServer.APP_KEY));
        signedInWithSplashGone();
        for (int i = 0; i < 10; i++) {
            AppRun.settle();
        }
        assertTrue(SdkServer.sessions().isEmpty());
    }

    @Test
    public void sessionStartsForTheUsersNumberAndTheirAttributesReachTheServer() {
        Activity main = signedInWithSession();
        Map<String, Object> session = SdkServer.sessions().get(0);
        assertEquals(ALIAS, session.get("user"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the user leaves the app
        // the sync carries the profile with the attributes (an earlier test's app may still end its session with attributes alone)
        AppRun.waitFor(() -> SdkServer.profile(ALIAS).containsKey("first_name"));
        Map<String, Object> attributes = SdkServer.attributes(ALIAS);
        assertEquals(ALIAS, attributes.get("phone_number"));
        assertEquals(true, attributes.get("phone_number_stored"));
        assertEquals("GBP", attributes.get("currency"));
        assertEquals("GB", attributes.get("iso_country_code"));
        Map<String, Object> profile = SdkServer.profile(ALIAS);
        assertEquals(ALIAS, profile.get("first_name"));
        assertEquals(NUMBER, profile.get("phone_number"));
    }

    @Test
    public void aFriendInvitedIsSentAsAnEvent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        contacts.PhoneBookProvider.install().addContact("Ann Friend", "+447400654321");
        Activity main = signedInWithSession();
        main.findViewById(R.id.drawerIcon).performClick();
        Activity pick = SocialTest.openPicker(main);
        ListView list = pick.findViewById(R.id.contact_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        pick.findViewById(R.id.inviteFriends).performClick();
        AppRun.waitFor(() -> SdkServer.eventNames(ALIAS).contains(PulsateUtil.REFER_FIREND_SUCCESS));
        assertEquals(1, BackendServer.invitations().size());
    }

    @Test
    public void aCallMadeIsSentAsAnEvent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity main = signedInWithSession();
        main.findViewById(R.id.keypadTab).performClick();
        AppRun.settle();
        ((android.widget.EditText) main.findViewById(R.id.dialText)).setText("+48 22 123 45 67");
        main.findViewById(R.id.makeCall).performClick();
        AppRun.waitFor(() -> !BackendServer.calls().isEmpty());
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        AppRun.waitFor(() -> { // the phone goes off hook once the dialler has the access number, then idle
            AppRun.settle();
            shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
            shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
            return SdkServer.eventNames(ALIAS).contains(PulsateUtil.EVENT_CALL_SUCCESS);
        });
    }

    @Test
    public void aTopUpSeenInTheBalanceIsSentAsAnEvent() {
        Activity main = signedInWithSession();
        AppRun.topUpInAShopAndPullToRefresh(main, "1.50", "£6.50"); // less than 2.00: not counted as a top-up
        AppRun.topUpInAShopAndPullToRefresh(main, "2.00", "£8.50");
        AppRun.waitFor(() -> SdkServer.eventNames(ALIAS).contains(PulsateUtil.EVENT_TOPUP_SUCCESS));
        assertEquals(List.of(PulsateUtil.EVENT_TOPUP_SUCCESS), SdkServer.eventNames(ALIAS));
    }

    @Test
    public void anInAppMessageShowsOverTheScreenAfterAnEventOnceAndOnlyForItsUser() {
        Activity main = signedInWithSession();
        SdkServer.addInAppNotification("447400999999", "Not for you", "Another user's message.", null);
        SdkServer.addInAppNotification(ALIAS, "Double credit", "Top up today.", SdkServer.URL + "placeholder.png?width=320&height=160");
        AppRun.topUpInAShopAndPullToRefresh(main, "2.00", "£7.00"); // the top-up is sent as an event
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppRun.waitFor(() -> app.getLatestPopupWindow() != null && !AppRun.texts(app.getLatestPopupWindow().getContentView()).isEmpty());
        PopupWindow message = app.getLatestPopupWindow();
        assertTrue(message.isShowing());
        assertEquals(List.of("Double credit", "Top up today."), AppRun.texts(message.getContentView()));
        ImageView image = message.getContentView().findViewById(R.id.item_image);
        AppRun.waitFor(() -> image.getDrawable() != null); // the image loads from the SDK server
        message.getContentView().findViewById(R.id.image_close).performClick();
        assertFalse(message.isShowing());

        AppRun.topUpInAShopAndPullToRefresh(main, "3.00", "£10.00");
        AppRun.waitFor(() -> SdkServer.eventNames(ALIAS).size() == 2);
        AppRun.settle();
        assertSame(message, app.getLatestPopupWindow()); // no other message
        assertFalse(message.isShowing());
    }

    @Test
    public void anInAppMessageClosedWithBackLetsTheNextOneShow() {
        Activity main = signedInWithSession();
        SdkServer.addInAppNotification(ALIAS, "Double credit", "Top up today.", SdkServer.URL + "placeholder.png?width=320&height=160");
        AppRun.topUpInAShopAndPullToRefresh(main, "2.00", "£7.00");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppRun.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow first = app.getLatestPopupWindow();
        first.dismiss(); // what Back does to the focused popup

        SdkServer.addInAppNotification(ALIAS, "Triple credit", "Top up again.", SdkServer.URL + "placeholder.png?width=320&height=160");
        AppRun.topUpInAShopAndPullToRefresh(main, "3.00", "£10.00");
        AppRun.waitFor(() -> app.getLatestPopupWindow() != first && app.getLatestPopupWindow().isShowing()
                && AppRun.texts(app.getLatestPopupWindow().getContentView()).contains("Triple credit"));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone's screen: Robolectric's default one leaves the cards no room
    public void cardsShowOnTheAccountTabAndATapOpensTheirLink() {
        SdkServer.addCard(ALIAS, "Your details", "Check the e-mail we hold for you.", null,
                "deeplink", "com.whitecalling.callingcard:/mydetails");
        Activity main = signedInWithSession();
        View card = accountTabCard(main);
        assertEquals(List.of("Your details", "Check the e-mail we hold for you.", "Read More \u2192"), AppRun.texts(card));

        card.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("/mydetails", link.getStringExtra("deepLinkUri"));
        assertEquals(MyDetailsActivity.class, AppRun.next(AppRun.open(link)).getClass());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aCardWithoutALinkOpensTheFeedAndIsReadOnTheServer() {
        String guid = SdkServer.addCard(ALIAS, "Double credit", "Top up today.", null, null, null);
        Activity main = signedInWithSession();
        assertEquals(1, SdkServer.unreadCount(ALIAS));
        accountTabCard(main).performClick();
        Activity feed = AppRun.next(main);
        assertEquals(PulsateFeedActivity.class, feed.getClass());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(feed); // the user leaves the feed
        AppRun.waitFor(() -> SdkServer.unreadCount(ALIAS) == 0);
        assertTrue(SdkServer.userActions(ALIAS).stream()
                .anyMatch(a -> guid.equals(a.get("guid")) && "click".equals(a.get("action"))));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aCardWhoseImageFailsToLoadStillShows() {
        SdkServer.addCard(ALIAS, "Double credit", "Top up today.", SdkServer.URL + "missing.png", null, null);
        Activity main = signedInWithSession();
        main.findViewById(R.id.accountTab).performClick();
        AppRun.waitFor(() -> { // the image loader hands on its results in batches, 200 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            RecyclerView cards = main.findViewById(R.id.rcv_pulsate_cards);
            return cards != null && cards.getChildCount() == 1 && AppRun.texts(cards).contains("Double credit");
        });
    }

    @Test
    public void theAccountTabShowsADotWhileTheFeedHasUnreadCards() {
        List<String> reports = new ArrayList<>();
        PulsateUtil.getInstance().addListener(() -> reports.add("reported"));
        Activity main = signedInWithSession();
        View badge = main.findViewById(R.id.tabBadge);
        AppRun.waitFor(() -> !reports.isEmpty());
        AppRun.settle();
        assertEquals(View.GONE, badge.getVisibility()); // no unread cards

        SdkServer.addCard(ALIAS, "Double credit", "Top up today.", null, null, null);
        LifecycleRegistry app = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // the user leaves the app and comes back
        app.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        app.handleLifecycleEvent(Lifecycle.Event.ON_START);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(1, Settings.getInt(PulsateUtil.SETTINGS_PULSATE_NOTIF_COUNT));

        main.findViewById(R.id.accountTab).performClick();
        AppRun.settle();
        shadowOf(main).clickMenuItem(1); // the feed icon on the account tab
        AppRun.waitFor(() -> badge.getVisibility() == View.GONE);
        assertEquals(PulsateFeedActivity.class, AppRun.next(main).getClass());
    }

    public static class InternetChecks {
        final List<Boolean> results = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onCheck(PulsateConnectionErrorEvent event) {
            results.add(event.mIsConnected);
        }
    }

    /** A returning user's start, with the SDK session it starts. */
    private static Activity signedInWithSession() {
        Activity main = signedInWithSplashGone();
        AppRun.waitFor(() -> !SdkServer.sessions().isEmpty());
        AppRun.settle();
        return main;
    }

    /** A returning user's start; the splash has finished and Android destroys it, which starts the SDK session. */
    private static Activity signedInWithSplashGone() {
        try { // the countries the app supports, kept since activation (the main screen reads them when it opens)
            Settings.setProductVarientsJsonString(API.getProductVarients(CallingCardApplication.getSavedHandsetId(), "2.0").toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Activity main = AppRun.signedIn(NUMBER, "5.00");
        Activity splash = SplashActivity.getInstance();
        assertTrue(splash.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        return main;
    }

    /** Opens the account tab and waits for the one card the SDK server holds. */
    private static View accountTabCard(Activity main) {
        main.findViewById(R.id.accountTab).performClick();
        AppRun.waitFor(() -> main.findViewById(R.id.rcv_pulsate_cards) != null
                && ((RecyclerView) main.findViewById(R.id.rcv_pulsate_cards)).getChildCount() == 1);
        View card = ((RecyclerView) main.findViewById(R.id.rcv_pulsate_cards)).getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        return card;
    }
}
