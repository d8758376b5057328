/*
 * Decides when to ask the user to rate the app and shows the rating dialog. isAppReadyToRate reads
 * and updates persisted Settings values (rated flag, last shown date, last checked call id, count
 * of long calls), so each check can change later answers. CheckToShowDialog runs that check and,
 * after a short delay on a timer thread, hands display to the UI thread. The dialog's callbacks
 * then mark the app rated or store today's date to hold the dialog back. The class also builds the
 * feedback email, with device and app details appended.
 */
package main.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.data.CallingCardData;
import main.data.RecentCall;
import main.widgets.RateDialog;

public class RateAppUtils {

    /**
     * Call length in seconds (five minutes) that a call must reach to count toward the rating
     * dialog.
     */
    private static int MIN_CALL_SECONDS_THRESHOLD = 300;
    /**
     * Number of counted calls needed before the dialog is offered.
     */
    private static int MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG = 10;
    /**
     * Days that must pass after a cancelled dialog before it is offered again.
     */
    private static int MIN_DAYS_BEFORE_RESHOWING_DIALOG = 90;

    public static boolean isAppReadyToRate(final Context context){
        long callId;
        RecentCall recentCall;
        CallingCardData callingCardData;
        if(Settings.isAppRated()){
            return false;
        }
        try {
            // Once a cancel date is stored, the answer depends only on elapsed days, and the call
            // counter is neither read nor updated. An unparsable date throws, is caught below and
            // falls through to the call check.
            if (Settings.getLastAppRateDateShown().isEmpty() == false) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                Date dateInSettings = simpleDateFormat.parse(Settings.getLastAppRateDateShown());
                Date currentDate = new Date();
                long diff = currentDate.getTime() - dateInSettings.getTime();
                TimeUnit time = TimeUnit.DAYS;
                // The absolute value also counts dates in the future, and the conversion
                // truncates. A date 90.5 days away gives 90 and qualifies; 89.9 days gives 89 and
                // does not.
                long diffInDays = time.convert(Math.abs(diff), TimeUnit.MILLISECONDS);
                return diffInDays >= MIN_DAYS_BEFORE_RESHOWING_DIALOG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callingCardData = new CallingCardData(context);
        recentCall = callingCardData.getLastCall();
        callId = Settings.getLastCallIdCheckedForRateDialog();
        // The id is stored before the comparison, so the same last call is counted only once,
        // however often this runs.
        Settings.setLastCallIdCheckedForRateDialog(recentCall.getId());
        if(callId == recentCall.getId()){
            return false;
        }
        try{
            // Duration is parsed as whole seconds, and an empty or non-numeric value is skipped by
            // the empty catch. For example, "300" counts and "299" does not.
            if(recentCall.getDuration().isEmpty() == false && Integer.valueOf(recentCall.getDuration()) >= MIN_CALL_SECONDS_THRESHOLD) {
                Settings.increaseAppRateCallsByOne();
            }
        }catch (Exception e){
        }
        // With the default limits, the tenth counted call of five minutes or more makes this true.
        // It then stays true on later checks that see a new last call.
        return (Settings.getNumberOfAppRateCalls() >= MIN_VALID_CALLS_BEFORE_SHOWING_DIALOG) ? true : false;
    }

    public static Intent createReviewIntent(Context context){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain text ACTION_SEND. The chooser in onReview lets the user pick the mail app.
        intent.setType("text/plain");

        String email = Settings.getSupportEmail();
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_TEXT, createCustomerSupportEmailBody(context));

        return intent;
    }

    public static void setLastRateDate(){
        // Uses the same pattern and locale as the parse in isAppReadyToRate. Changing one without
        // the other makes the stored date unreadable there.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH);
        Date date = new Date();
        Settings.setLastAppRateDate(simpleDateFormat.format(date));
    }

    private static String generateAutoInfoMsg (String key, int labelTextId, Context context) {
        String labelText;
        // A null value drops the whole line, label included, so a missing detail leaves no empty
        // label in the email.
        if (key != null) {
            labelText = context.getString(labelTextId);
            return "\n" + labelText + " " + key;
        }
        return "";
    }

    private static String createCustomerSupportEmailBody(Context context) {
        String body = "";
        body = body + "\n\n\n" + context.getString(R.string.feedback_body) + "\n\n\n";

        // Each detail becomes a line of newline, label, space and value, appended in this fixed
        // order after the feedback text.
        body = body+generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card, context);
        body = body + generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os,context);
        body = body + generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device, context);
        body = body + generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version, context);
        body = body + generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei, context);
        body = body + "\n\n\n";
        return body;
    }

    public static void CheckToShowDialog(final AppCompatActivity activity){
        final RateDialog rateDialog = RateDialog.newInstance();
        // The readiness check runs here on the calling thread and updates stored counters even
        // when no dialog follows.
        if(isAppReadyToRate(activity)) {
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling this one-shot timer from its own task lets the timer's background
                    // thread end once this run returns.
                    t.cancel();
                    if (rateDialog != null) {
                        if (rateDialog.isVisible() == false) {
                            // Shown on the main thread, as the fragment library requires.
                            activity.runOnUiThread(() -> RateAppUtils.displayRateDialog(activity, rateDialog));
                        }
                    } else {
                        RateAppUtils.displayRateDialog(activity, rateDialog);
                    }
                }
            }, 1500);
        }
    }

    public static void displayRateDialog(final AppCompatActivity activity, final RateDialog rateDialog) {
        final RateDialog rateDialogConstructor = RateDialog.newInstance();
        rateDialogConstructor.setRateDialogCallback(new RateDialog.RateDialogCallback() {
            @Override
            public void onRate() {
                Settings.setAppRated(true);
                // Only a SERVICE_MISSING result skips the store page. The app is marked rated
                // either way.
                if(GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext()) != ConnectionResult.SERVICE_MISSING) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName())));
                }
            }

            @Override
            public void onReview() {
                Settings.setAppRated(true);
                activity.startActivity(Intent.createChooser(RateAppUtils.createReviewIntent(activity), "Send Email"));
            }

            @Override
            public void onCancel() {
                // Storing today's date starts the 90-day wait checked in isAppReadyToRate.
                RateAppUtils.setLastRateDate();
            }
        });
        try{
            // show() throws IllegalStateException once the fragment manager has saved its state.
            // The dialog is then silently not shown.
            rateDialogConstructor.show(activity.getSupportFragmentManager(),"rate dialog");
        }catch(IllegalStateException e){

        }
    }
}
