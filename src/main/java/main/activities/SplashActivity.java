/*
 * Launch screen that registers for two update broadcasts and opens MainActivity once both have
 * arrived, first showing any server message they carried. onCreate opens and closes the database,
 * ends at once when not the task root, registers BroadcastListener, builds restartIntent for
 * restartApp and starts a country lookup when none is stored. The overridden onStarting resets the
 * application and tests the network; onNetworkAvailable then opens WelcomeActivity or tries
 * registration through StartingHelper. The static instance lets the static receiver reach the live
 * activity, and onDestroy clears it and unregisters.
 */
package main.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.StartingHelper;
import main.data.DatabaseHelper;
import main.tasks.DelayedStartActivityTask;
import main.tasks.ProgressListener;
import main.utils.LocationHelper;

public class SplashActivity extends BaseActivity implements ProgressListener {
    public static final String GONFIG_UPDATED = "com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED";
    public static final String RATETABLE_UPDATED = "com.whitecard.callingcard.activities.SplashActivity.RATETABLE_UPDATED";
    public static final String SERVER_MESSAGE = "com.whitecard.callingcard.activities.SplashActivity.SERVER_MESSAGE";

    /**
     * Static switch read by startMainActivity; while false, finished updates never open
     * MainActivity.
     */
    public static boolean canStartMain = true;

    /**
     * Taken from the SERVER_MESSAGE extra of either broadcast; a later broadcast with the extra
     * overwrites it.
     */
    private String serverMessage;

    PendingIntent restartIntent;

    /**
     * Set by its own broadcast; the receiver starts MainActivity when this and ratetableUpdated
     * are both true, then resets both.
     */
    private boolean configUpdated = false;
    private boolean ratetableUpdated = false;

    private static SplashActivity instance;

    private BroadcastListener broadcastListener;

    /**
     * Schedules a relaunch one second ahead with an RTC alarm, then ends the process with status
     * 2. restartIntent is null unless onCreate got past the task-root check.
     */
    public void restartApp() {
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        System.exit(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs on every launch, including one that ends at the task-root check below.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        db.getReadableDatabase();
        db.close();


        // A splash opened on top of an existing task closes with no layout, receiver or instance
        // set; onDestroy copes because broadcastListener is null and instance is not this.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.splash);

        instance = this;

        // Registered at run time: an implicit broadcast such as GONFIG_UPDATED or RATETABLE_UPDATED
        // reaches no manifest-declared receiver on Android 8 and later.
        broadcastListener = new BroadcastListener();
        IntentFilter updates = new IntentFilter(GONFIG_UPDATED);
        updates.addAction(RATETABLE_UPDATED);
        registerReceiver(broadcastListener, updates);

        // Wraps a copy of the launching intent; FLAG_IMMUTABLE is only passed on API 23 and up, 0
        // below.
        restartIntent = PendingIntent.getActivity(this.getBaseContext(),
                0, new Intent(this.getIntent()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        // The lookup runs only when no country is stored, and GetCountryTask keeps its result only
        // when it is non-empty.
        if (TextUtils.isEmpty(Settings.getCountry())) {
            new GetCountryTask().execute();
        }


        // Every version except Android 8.0 (API 26) gets the portrait lock.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Lock to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStarting() {
        CallingCardApplication app = CallingCardApplication.from(this);

        // must reset listeners and other things that we set up before
        app.reset();

        app.testNetwork(this);
    }


    @Override
    public void onNetworkAvailable() {
        // Until the terms are accepted, WelcomeActivity opens through DelayedStartActivityTask and
        // no registration is tried.
        if (!Settings.hasAgreedTermsAndConditions()) {
            new DelayedStartActivityTask(this).execute(WelcomeActivity.class);
            return;
        }

        // register if we have not yet
        new StartingHelper(this).tryToRegister();
    }

    private void startMainActivityWithMessage() {

        // With a message, startMainActivity is handed to MessageBox.then to run after the box.
        if (serverMessage != null) {

            MessageBox b = new MessageBox(this);
            b.withMessage(serverMessage)
                    .then(new Runnable() {
                        public void run() {
                            startMainActivity();
                        }
                    }).show();
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Either guard leaves the splash open: canStartMain off, or a MainActivity instance
        // already present.
        if (!canStartMain)
            return;
        if (MainActivity.getInstance() != null)
            return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Static so it can be created on its own; it reaches the activity only through getInstance and
     * does nothing while that is null.
     */
    public static class BroadcastListener extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (SplashActivity.getInstance() == null) {
                return;
            }
            // 99 matches no case, so other actions set no flag but still reach the pair check.
            // Example: GONFIG_UPDATED sets configUpdated alone and nothing starts; a later
            // RATETABLE_UPDATED makes both true, starts MainActivity and resets both.
            int type = 99;
            if (intent.getAction().equals(GONFIG_UPDATED)) {
                type = 0;
            }
            if (intent.getAction().equals(RATETABLE_UPDATED)) {
                type = 1;
            }
            switch (type) {
                case 0:
                    if (intent.hasExtra(SplashActivity.SERVER_MESSAGE)) {
                        SplashActivity.getInstance().serverMessage = intent.getExtras().getString(SERVER_MESSAGE);
                    }
                    SplashActivity.getInstance().configUpdated = true;
                    break;
                case 1:
                    if (intent.hasExtra(SplashActivity.SERVER_MESSAGE)) {
                        SplashActivity.getInstance().serverMessage = intent.getExtras().getString(SERVER_MESSAGE);
                    }
                    SplashActivity.getInstance().ratetableUpdated = true;
                    break;
            }
            if (SplashActivity.getInstance().configUpdated && SplashActivity.getInstance().ratetableUpdated) {
                SplashActivity.getInstance().startMainActivityWithMessage();
                SplashActivity.getInstance().configUpdated = false;
                SplashActivity.getInstance().ratetableUpdated = false;

            }
        }
    }

    @Override
    public void startProgress() {

    }

    @Override
    public void stopProgress() {
    }


    private class GetCountryTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return LocationHelper.findCountryCodeForLocation(SplashActivity.this);
        }

        @Override
        public void onPostExecute(String code) {
            if (!TextUtils.isEmpty(code)) {
                Settings.setCountryCode(code);
            }
        }
    }

    public void finishActivity() {
        // Clears ConfirmationActivity's static flag before closing.
        ConfirmationActivity.onConfirmationScreen = false;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no later splash has replaced this one as the instance.
        if (instance == this) {
            instance = null;
        }
        if (broadcastListener != null) {
            unregisterReceiver(broadcastListener);
        }
        // A MainActivity already running is told to start its pulse once the splash is gone.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().startPulsate();
        }
        super.onDestroy();
    }
}
