/*
 * Holds process-wide state for the app and starts its SDKs and settings when the process starts.
 * onCreate records the static instance, sets up the engagement, attribution and Facebook SDKs,
 * then calls initialize, which fills the static context and prefs, applies the saved language,
 * settles the handset id and forwards activity resume and pause to MasterTracker. Static helpers
 * such as getSavedHandsetId and openBrowser depend on that initialisation having run. The
 * forceLogin flag and lastActivityClass together decide when starting runs a connectivity test.
 * dial either places a phone call and watches its state, or saves the call and asks for
 * permissions so retryCallAfterPermissionRequest can place it later.
 */
package main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;
import com.obvora.internal.util.AuthorizationData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import main.activities.BaseActivity;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.objects.PstnCallDetails;
import main.objects.SupportedVarient;
import main.preferences.TescoPrefs;
import main.utils.ContactsObserver;
import main.utils.IDFTracker;
import main.utils.tracking.AdjustHelper;
import main.utils.tracking.MasterTracker;
import main.utils.PermissionUtils;

public class CallingCardApplication extends Application {

    /**
     * Filled lazily by getPulsate on first use.
     */
    private IPulsateManager manager;

    private PstnCallListener listener;
    /**
     * These feature switches are public and non-final, so any code can change them at runtime.
     */
    public static boolean WITH_VOIP_SUPPORT = true;
    public static boolean WITH_3G_SUPPORT = true;
    public static boolean WITH_NUMBER_EDITING = true;

    /**
     * Not assigned here, so it starts as false.
     */
    public static boolean WITH_INSTANT_MESSAGING;
    /**
     * Static cache for getHandsetId; once it holds a valid id, prefs and the system are not asked
     * again.
     */
    private static String handsetId;
    public static CallingCardApplication instance;
    /**
     * Application context captured in initialize; openBrowser and startMainActivity use it, so
     * they depend on initialize having run.
     */
    private static Context context;
    private static ArrayList<SupportedVarient> supportedVarients = new ArrayList<SupportedVarient>();
    public static TescoPrefs prefs;
    /**
     * Set by forceLoginOnNextStart and cleared by starting or reset; while it is set, the next
     * eligible activity start runs a connectivity test.
     */
    private boolean forceLogin;
    private Activity lastActivity;
    /**
     * Class of the activity that most recently reported itself to starting, used to detect leaving
     * customer support.
     */
    private Class<?> lastActivityClass;
    /**
     * Call details waiting for the permission result; only one call is held, so a newer request
     * replaces an older one.
     */
    private static PstnCallDetails callSavedForPermissionRequest;

    private IDFTracker tracker;


    /**
     *
     * Called when the application is starting, before any other application objects have been
     * created. Implementations should be as quick as possible (for example using lazy
     * initialisation of state) since the time spent
     * in this function directly impacts the performance of starting the first activity,
     * service, or receiver in a process.
     * If you override this method, be sure to call super.onCreate().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initialize so getInstance already works for code reached during
        // initialisation.
        instance = this;

        // The engagement SDK is set up first: every activity pause reaches it through MasterTracker.
        Pulsate.initializeWithDefaults(this);
        PulsateFactory.getInstance(new AuthorizationData("callingcard", "callingcard-sdk-key"));

        AdjustHelper.onCreate(this);

        // init facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

		// Runs after the SDK setup and before FontUtils.init.
		initialize();

        FontUtils.init(this);

    }
    public IPulsateManager getPulsate(){
        if(manager == null) {
            manager = PulsateFactory.getInstance();
        }
        return manager;
    }

    public static CallingCardApplication getInstance() {
        return instance;
    }


	/**
	 * The order matters: prefs must exist before getHandsetId reads it, and Settings.init must run
	 * before setLanguage calls Settings.getLanguage.
	 */
	private void initialize() {
        context = getApplicationContext();

        prefs = new TescoPrefs(getBaseContext());

        Settings.init(this);

        setLanguage();

        // Called for its side effect of working out and saving the handset id; the returned value
        // is discarded.
        getHandsetId();

        tracker = IDFTracker.getInstance(getApplicationContext());

		// Only resume and pause carry work; they forward every activity's lifecycle to
		// MasterTracker.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MasterTracker.getInstance().onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MasterTracker.getInstance().onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // The contacts observer is started only if the permission is already granted when the
        // process starts; granting it later does not start one here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactsObserver observer = new ContactsObserver(getApplicationContext());
            observer.onCreate();
        }
	}

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Builds a configuration with the locale matching the saved language.
     */
    public void setLanguage() {
        Resources res = getResources();
        // Works on a copy so that the live configuration is only changed through
        // updateConfiguration.
        Configuration conf = new Configuration(res.getConfiguration());

        String language = Settings.getLanguage();

        // The comparison ignores case, so "DE" selects German and "Fr" selects France, while null
        // or any other value such as "es" falls back to Locale.UK.
        if(language != null && language.equalsIgnoreCase("de")) {
            conf.locale = Locale.GERMAN;
        }
        else if(language != null && language.equalsIgnoreCase("fr")) {
            conf.locale = Locale.FRANCE;
        }
        else {
            conf.locale = Locale.UK;
        }
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }


    /**
     * The cast throws ClassCastException if the activity belongs to a different Application class.
     */
    public static CallingCardApplication from(Activity context) {
        return (CallingCardApplication) context.getApplication();
    }
    /**
     * Goes through getApplicationContext, so it works from any Context belonging to this app.
     */
    public static CallingCardApplication from(Context context) {
        return (CallingCardApplication) context.getApplicationContext();
    }

    /**
     * Returns the saved handset id if there is a valid one; otherwise takes the
     * Android id, or a random one, and saves it.
     * @return the handset id
     */
    public String getHandsetId() {
        // Lookup order: the static cache, then saved prefs, then ANDROID_ID, then a random id; a
        // saved value of "false" in any case counts as no id, so a new one is fetched and saved.
        if (handsetId == null) {
            handsetId = prefs.getHeadsetId();
        }
        if (handsetId != null && !handsetId.equalsIgnoreCase("false")) {
            return handsetId;
        }
        handsetId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // Falls back to a random 16-digit id only when the system returns no ANDROID_ID.
        if(handsetId == null) {
            handsetId = getUniqueID();
        }
        // Saved so that later process starts take the prefs branch and keep the same id.
        prefs.setHandsetId(handsetId);
        return handsetId;

    }

    /**
     * Builds 16 characters, each a decimal digit chosen with java.util.Random, so a leading zero
     * is possible and the result is not numerically meaningful.
     */
    public static String getUniqueID() {
        Random rnd = new Random();
        final String ID_CHARS = "0123456789";
        char[] ret = new char[16];
        {
            for (int i = 0; i < ret.length; i++)
            ret[i] = ID_CHARS.charAt(rnd.nextInt(ID_CHARS.length()));
        }
        return new String(ret);
    }

    /**
     * Reads prefs directly without the fallbacks of getHandsetId, so it can return null, and it
     * needs initialize to have set prefs.
     */
    public static String getSavedHandsetId() {
        return prefs.getHeadsetId();
    }

    public static String appVersion() {
        // Appends a fixed suffix: a variant version of "12" gives "12_a0".
        return Settings.getVarientClientIdVersion()+"_a0";
    }

    public void forceLoginOnNextStart() {
        forceLogin = true;
    }

    /**
     * Clearing lastActivityClass means the next starting call is not treated as leaving customer
     * support.
     */
    public void reset() {
        forceLogin = false;
        lastActivityClass = null;
    }

    public void testNetwork(BaseActivity activity) {
        new ConnectivityTester(activity).execute();
    }

    /**
     * Skips the test on entering or leaving customer support: going from CustomerSupportActivity
     * to MainActivity with forceLogin set leaves the flag set, so the test runs at the following
     * start instead.
     */
    public void starting(BaseActivity activity) {
        // no connectivity test when entering or leaving customer support
        if(activity instanceof main.activities.CustomerSupportActivity || lastActivityClass == CustomerSupportActivity.class ) {
            lastActivityClass = activity.getClass();
            return;
        }

        if (forceLogin) {
            // Cleared before testing so that one forced login produces a single connectivity test.
            forceLogin = false;
            testNetwork(activity);
        }

        lastActivityClass = activity.getClass();
    }

    public void setLastActivityClass(Class activity) {
        lastActivityClass = activity;
    }

    public void setLastActivity(Activity activity) {
        lastActivity = activity;
    }

    /**
     * Starts MainActivity on the account tab and forces a login on the next start.
     */
    public void startMainActivity() {
        // Sets forceLogin so that the next activity passing through starting runs a connectivity
        // test.
        forceLoginOnNextStart();
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("showAccountTab",true);

        // NEW_TASK is needed because this starts from the application context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing MainActivity and removes activities above it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * ACTION_CALL places the call without user confirmation, which requires CALL_PHONE; without
     * that permission the details are saved and the permission request is made instead.
     */
    public void dial(final Activity activity, PstnCallDetails details) {

        if(ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            String phone = details.getNumberToCall();
            String record = details.getNumberToRecordForRecentCall();
            CallFrom from = details.getCallFrom();
            // Only support and top-up calls get a contact entry, so they appear with a name in the
            // call history.
            if (from == CallFrom.SUPPORT || from == CallFrom.TOPUP) {
                ContactUtils.ensureTescoContactPhoneNumber(activity, phone);//ensure the contact exists on the phone so that call are displayed in history
            }

            // The balance is invalidated before dialling, and a login is forced so the balance is
            // refreshed after the call.
            Settings.setBalance(null);//clear existing balance in settings
            forceLoginOnNextStart(); //clear existing balance in app
            Settings.setLoginForBalanceUpdate(true);

            Uri uri = Uri.parse("tel:" + phone);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Each dial replaces the stored listener with a new one for this call's recorded
            // number and origin.
            listener = new PstnCallListener(
                    activity,
                    record,
                    from);

            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            //listens for call state changes of the placed call
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        else {
            // Saved so that retryCallAfterPermissionRequest can repeat the call.
            // PermissionUtils.PERMISSION_REQUEST_CODE comes back with the permission result.
            CallingCardApplication.callSavedForPermissionRequest = details;
            // Calling and both contacts permissions are requested together, so one dialog covers
            // dialling and the contact entry for support calls.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},PermissionUtils.PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * The saved call is cleared after a single retry attempt, whatever the result of dial.
     */
    public void retryCallAfterPermissionRequest(Activity activity) {
        if(callSavedForPermissionRequest != null) {
            dial(activity,callSavedForPermissionRequest);
        }
        callSavedForPermissionRequest = null;
    }

    public static void setSupportedVarients(Context context) {
        // Replaces the static list, so anyone holding the previous list keeps the old contents.
        supportedVarients = SupportedVarient.parseSupportedVarients(context);
    }

    public static ArrayList<SupportedVarient> getSupportedVarients() {
        // Returns the shared list itself, so changes made by a caller are seen by every other
        // caller.
        return supportedVarients;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so secondary dex files are loaded before onCreate
        // touches classes in them.
        MultiDex.install(this);
    }

    public static void openBrowser(Activity activity, String url) {
        // A null or empty url does nothing and shows no message.
        if (!TextUtils.isEmpty(url)){
            if(!url.startsWith("http://") && !url.startsWith("https://"))
               url = "http://" + url;
            try {
                Intent openLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                openLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started from the application context, which is why NEW_TASK is added above.
                context.startActivity(openLink);
            } catch (ActivityNotFoundException anfe) {
                // Reached when no installed app can open the link; the message is shown over the
                // given activity.
                new MessageBox(activity).withMessage(context.getString(R.string.install_browser)).show();
                anfe.printStackTrace();
            } catch (Exception e) {
                new MessageBox(activity).withMessage(context.getString(R.string.unknown_failure_default_error)).show();
                e.printStackTrace();
            }
        }
    }


}
