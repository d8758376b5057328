/*
 * Shows a server-sent login message as a MessageBox dialog. For rate and invite prompts it wires
 * buttons that open the store listing or the invite screen. showMessage sets the title and body,
 * adds buttons only for RATE and INVITE, then shows the box. The "now" and "never" buttons save
 * the current app version through Settings as the dismissal version, and the "later" buttons save
 * nothing.
 */
package main.objects;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

import main.CallingCardApplication;
import main.MessageBox;
import main.R;
import main.Settings;
import main.activities.SelectMultiplePhoneNumsActivity;

public class LoginServerMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title = "";
    private String messageBody = "";
    /**
     * ALERT is the default type, and showMessage adds no buttons for it.
     */
    private LoginServerMessageType loginServerMessageType = LoginServerMessageType.ALERT;

    public LoginServerMessage(String title, String messageBody, LoginServerMessageType loginServerMessageType) {
        super();
        this.title = title;
        this.messageBody = messageBody;
        this.loginServerMessageType = loginServerMessageType;
    }

    public void showMessage(final Activity activity) {

        MessageBox box = new MessageBox(activity).withMessage(messageBody).setTitle(title);
        switch (loginServerMessageType) {
            case RATE:
                box.setPositiveButton(activity.getString(R.string.rate_now_button), new Runnable() {
                    @Override
                    public void run() {

                        String appPackageName = activity.getPackageName();
                        try {
                            // The market: URI goes to the store app. If no activity can handle it,
                            // the ActivityNotFoundException branch opens the web listing URL for
                            // the same package.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        // Runs after startActivity, so if the fallback launch also throws, the
                        // dismissal version is not saved.
                        Settings.setRateAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
                // An empty action, so choosing later saves nothing in Settings.
                box.setNeutralButton(activity.getString(R.string.rate_later_button), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // Saves the same version that rating does, so "never" and "rate now" leave
                // Settings in the same state.
                box.setNegativeButton(activity.getString(R.string.rate_never_button), new Runnable() {
                    @Override
                    public void run() {

                        Settings.setRateAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
                break;
            case INVITE:
                box.setPositiveButton(activity.getString(R.string.invite_now_button), new Runnable() {
                    @Override
                    public void run() {
                        Intent inviteActivity = new Intent(activity, SelectMultiplePhoneNumsActivity.class);
                        activity.startActivity(inviteActivity);
                        // Saved right after the invite screen is started; the invite flow itself
                        // is not waited for.
                        Settings.setInviteAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });
                box.setNeutralButton(activity.getString(R.string.invite_later_button), new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                box.setNegativeButton(activity.getString(R.string.invite_never_button), new Runnable() {
                    @Override
                    public void run() {
                        Settings.setInviteAlertDismissVersion(CallingCardApplication.appVersion());
                    }
                });

                break;
            default:
                break;
        }
        box.show();
    }

    public enum LoginServerMessageType {
        ALERT,
        RATE,
        INVITE,
        ;
    }


}
