/*
 * Takes a link from the intent data or a 'deeplink' extra and either hands web links to the system
 * viewer or turns an app link into a route for MainActivity. For app links the query is dropped
 * and the prefix removed; installs without activation go to SplashActivity, while activated ones
 * go through openDeepLink, which passes the route as the deepLinkUri extra with hasDeepLink set.
 * handleDeeplink is a static entry for other code that skips both the query stripping and the
 * route mapping. The activity shows the splash layout and finishes itself before onCreate returns.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import main.R;
import main.Settings;

/*
 Parses an incoming deeplink and opens the matching part of the app.

 A deeplink is built as
    deeplink-identifier + "/" + deeplink-path + "?" + deeplink-params

 deeplink-identifier = from strings.xml "deep_link_prefix"
 deeplink-path = location in the app that should be displayed.
 deeplink-params = dropped here before the path is matched.

 Links starting with "http" are opened in a viewer instead.
 */


public class ParseDeeplinkActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash);
        Intent intent = getIntent();

        String data = "";
        String deeplinkUri = "";
        // Link URIs take priority over the extra, and a missing extra becomes an empty string so
        // the checks below never see null.
        if (intent.getData() != null) {
            data = intent.getData().toString();
        } else {
            data=intent.getStringExtra("deeplink");
        }
        if (data == null) {
            data = "";
        }

        // Any text starting with 'http', https included, is treated as a web link.
        if (data.startsWith("http")) { // if starts with http
            // Open web links as normal
            try {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(data));
                // If the viewer cannot be started the exception is swallowed and MainActivity is
                // not started either, since the next line is skipped.
                startActivity(i);
                startActivity(new Intent(this, MainActivity.class));
            } catch (Exception e) {
            }
        } else
        {
            // Keeps only the part before the first '?'. Example: the prefix plus '/TopUp?src=mail'
            // becomes the prefix plus '/TopUp', and removing the prefix below leaves '/TopUp'.
            if (data.contains("?")){
                data=data.split("\\?")[0];
            }

            // replace removes every occurrence of the prefix, not only a leading one; text without
            // the prefix passes through unchanged.
            deeplinkUri=data.replace(this.getString(R.string.deep_link_prefix), "");

            // Without activation the link is not followed and the user goes through the splash
            // flow instead.
            if (!Settings.getActivationFlag()) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }else{
                try {
                    // Exceptions from routing are printed and dropped so the activity still
                    // finishes.
                    openDeepLink(deeplinkUri);
                }catch (Exception ex){ex.printStackTrace();}
            }
        }
        finish();
    }

    /**
     * Uses the text left after prefix removal as the route directly, keeping any query and its
     * case, and starts MainActivity from the given context.
     */
    public static void handleDeeplink(String data, Context context){
        String deeplinkUri=data.replace(context.getString(R.string.deep_link_prefix), "");
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("deepLinkUri", deeplinkUri);
        i.putExtra("hasDeepLink",true);
        context.startActivity(i);
    }

    // Maps the deeplink path, ignoring case, to the route MainActivity opens; unknown paths give an empty route.
    private void openDeepLink(String deeplinkUri) {
        // Nothing is started when notifications are turned off in Settings, so the link is
        // dropped.
        if (Settings.isShowNotifications()) {
            String deeplinkMessageDescription="";

            // Most routes accept their plain path and a '/tofeeditem_' form. Example:
            // '/TOFEEDITEM_TOPUP' matches the second test ignoring case and gives '/topup'.
            if (("/refer_a_friend").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_refer_a_friend").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/refer_a_friend";
            }else
            if (("/topup").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_topup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/topup";
            } else
            if (("/online_topup").equalsIgnoreCase(deeplinkUri)
                        || ("/tofeeditem_online_topup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/online_topup";
            }
            else if (("/voucher_topup").equalsIgnoreCase(deeplinkUri)
                        || ("/tofeeditem_voucher_topup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/voucher_topup";
            }
            else if (("/barcode_topup").equalsIgnoreCase(deeplinkUri)
                        || ("/tofeeditem_barcode_topup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/barcode_topup";
            }
            else if (("/ivr_topup").equalsIgnoreCase(deeplinkUri)
                        || ("/tofeeditem_ivr_topup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/ivr_topup";
            }
            else if (("/helpandsupport").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_helpandsupport").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/helpandsupport";
            }
            else if (("/callSupport").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_callSupport").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/callSupport";
            }
            else if (("/emailsupport").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_emailsupport").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/emailsupport";
            }else
            if (("/share_credit").equalsIgnoreCase(deeplinkUri)
                    || ("/tofeeditem_shareCredit").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/share_credit";
            }


            else if (("/airtimetopup").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_airtimetopup").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_airtimetopup1").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/airtimetopup";
            } else if (("/callType").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_calltype").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/callType";
            } else if (("/mydetails").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_mydetails").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/mydetails";
            } else if (("/bundles").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_bundles").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/bundles";
            } else if (("/setup").equalsIgnoreCase(deeplinkUri) || ("/tofeeditem_setup").equalsIgnoreCase(deeplinkUri)) {
                deeplinkMessageDescription = "/setup";
            } else if (deeplinkUri.equalsIgnoreCase("/addcard")) {
                deeplinkMessageDescription = "/addcard";
            } else if (deeplinkUri.equalsIgnoreCase("/calltype")) {
                deeplinkMessageDescription = "/calltype";
            } else if (deeplinkUri.equalsIgnoreCase("/invite") || deeplinkUri.equalsIgnoreCase("/tofeeditem_invite")) {
                deeplinkMessageDescription = "/invite";
            } else if (deeplinkUri.equalsIgnoreCase("/mydetails")) {
                deeplinkMessageDescription = "/mydetails";
            } else if (deeplinkUri.equalsIgnoreCase("/account") || deeplinkUri.equalsIgnoreCase("/tofeeditem_account")) {
                deeplinkMessageDescription = "/account";
            } else if (deeplinkUri.equalsIgnoreCase("/settings") || deeplinkUri.equalsIgnoreCase("/tofeeditem_settings")) {
                deeplinkMessageDescription = "/settings";
            } else if (deeplinkUri.equalsIgnoreCase("/rate")) {
                deeplinkMessageDescription = "/rate";
            } else if (deeplinkUri.equalsIgnoreCase("/topup")) {
                deeplinkMessageDescription = "/topup";
            } else if (deeplinkUri.equalsIgnoreCase("/bundles")) {
                deeplinkMessageDescription = "/bundles";
            } else if (deeplinkUri.equalsIgnoreCase("/support")) {
                deeplinkMessageDescription = "/support";
            } else if (deeplinkUri.equalsIgnoreCase("/refer_a_friend")) {
                deeplinkMessageDescription = "/refer_a_friend";
            } else if (deeplinkUri.equalsIgnoreCase("/transfer")) {
                deeplinkMessageDescription = "/transfer";
            } else if (deeplinkUri.equalsIgnoreCase("/helpandsupport")) {
                deeplinkMessageDescription = "/helpandsupport";
            } else if (deeplinkUri.equalsIgnoreCase("/topup")) {
                deeplinkMessageDescription = "/topup";
            } else if (deeplinkUri.equalsIgnoreCase("/callSupport")) {
                deeplinkMessageDescription = "/callSupport";
            } else if (deeplinkUri.equalsIgnoreCase("/emailsupport")) {
                deeplinkMessageDescription = "/emailsupport";
            } else if (deeplinkUri.equalsIgnoreCase("/airtimetopup")) {
                deeplinkMessageDescription = "/airtimetopup";
            } else if (deeplinkUri.equalsIgnoreCase("/share_credit")) {
                deeplinkMessageDescription = "/share_credit";
            }

            // Started on every call while notifications are on, whether or not a path matched,
            // with hasDeepLink true in both cases; the new-task flag is added here but not in
            // handleDeeplink.
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("deepLinkUri", deeplinkMessageDescription);
            i.putExtra("hasDeepLink",true);
            startActivity(i);
        }
    }

}
