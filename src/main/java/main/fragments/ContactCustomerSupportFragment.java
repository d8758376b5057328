/*
 * Builds the support contact screen: the support email and phone from settings, rows that start an
 * email or a call, an application information block and a table of support hours. Email opens a
 * chooser with a prefilled body listing card, OS, device, app version and handset id, leaving out
 * any value that is null. Calling picks a VoIP call or a regular dial depending on activation and
 * the Wi-Fi preference, and regular dials put the support number into international form. The
 * title and help ids are 0, so generateHelpTitle returns only the help label.
 */
package main.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.CallDirectionHelper;
import main.widgets.AutoResizeTextBehavior;

import org.json.JSONArray;

public class ContactCustomerSupportFragment extends BaseFragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are wired right after the base class inflates them, so this screen has no
        // onActivityCreated step.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(this.rootView);
        return this.rootView;
    }

    public static ContactCustomerSupportFragment newInstance() {
        return new ContactCustomerSupportFragment();
    }

    private void initView(View view) {
        TextView tempView = (TextView) view.findViewById(R.id.emailAddress);
        AutoResizeTextBehavior.attach(tempView);
        tempView.setText(Settings.getSupportEmail());
        tempView = (TextView) view.findViewById(R.id.phoneNumber);
        AutoResizeTextBehavior.attach(tempView);
        tempView.setText(Settings.getSupportPhone());
        ((RelativeLayout) view.findViewById(R.id.callUs)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ContactCustomerSupportFragment.this.onSupportCallClick();
            }
        });
        ((RelativeLayout) view.findViewById(R.id.emailUs)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ContactCustomerSupportFragment.this.onEmailSupportClick();
            }
        });
        setApplicationInformation(view);
        setSupportHours(view);
    }

    /**
     * Reads the stored JSON array in pairs: an even index, then the next odd index after a space,
     * with a newline between pairs. Example: [Mon-Fri, 9-17, Sat, 10-14] becomes "Mon-Fri 9-17"
     * and "Sat 10-14" on two lines. With an odd length, the last label ends up alone on its own
     * line. A parse failure stops the loop and shows whatever was built, which may be empty.
     */
    static void setSupportHours(View view) {
        String hours = "";
        TextView tv = (TextView) view.findViewById(R.id.support_hours_table);
        String hoursJson = Settings.getSupportHours();
        try {
            JSONArray jsonArrayOfHours = new JSONArray(hoursJson);
            for (int i = 0; i < jsonArrayOfHours.length(); i++) {
                if (i % 2 == 0) {
                    hours = hours + jsonArrayOfHours.getString(i);
                } else {
                    hours = hours + " " + jsonArrayOfHours.getString(i);
                    if (i != jsonArrayOfHours.length() - 1) {
                        hours = hours + "\n";
                    }
                }
            }
        } catch (Exception e) {
        }
        tv.setText(hours);
    }

    public void onEmailSupportClick() {
        Intent emailIntent = createCustomerSupportEmail();
        try {
            // The chooser lets the user pick a mail app. If no app can handle the intent, a short
            // toast (duration 0) is shown instead.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.send_email_error), 0).show();
        }
    }

    private Intent createCustomerSupportEmail() {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        // This type is replaced by message/rfc822 further down, so only that later type takes
        // effect.
        emailIntent.setType("text/plain");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{Settings.getSupportEmail()});
        emailIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.customer_support_email_subject));
        emailIntent.putExtra("android.intent.extra.TEXT", createCustomerSupportEmailBody());
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    private String createCustomerSupportEmailBody() {
        // The body is three newlines, the auto-info header, one line for each non-null field and
        // three trailing newlines.
        String emailBody = "\n\n\n" + getString(R.string.customer_support_email_body_auto_info) + "\n";
        return (((((emailBody + generateAutoInfoMsg(Settings.getPAN(), R.string.customer_support_email_body_auto_info_card)) + generateAutoInfoMsg(Build.VERSION.RELEASE, R.string.customer_support_email_body_auto_info_os)) + generateAutoInfoMsg(Build.MODEL, R.string.customer_support_email_body_auto_info_device)) + generateAutoInfoMsg(CallingCardApplication.appVersion(), R.string.customer_support_email_body_auto_info_app_version)) + generateAutoInfoMsg(CallingCardApplication.getSavedHandsetId(), R.string.customer_support_email_body_auto_info_imei)) + "\n\n\n";
    }

    /**
     * Returns a newline, the label, a space and the value, or an empty string for null, so a
     * missing field adds no line.
     */
    private String generateAutoInfoMsg(String field, int resID) {
        if (field != null) {
            return "\n" + getString(resID) + " " + field;
        }
        return "";
    }

    public void onSupportCallClick() {
        // If activated, makes a VoIP call through the helper when Wi-Fi is preferred and a regular
        // dial otherwise; both are tagged SUPPORT, and the activity then closes without animation.
        // If not activated, it makes a regular dial tagged TOPUP and the activity stays open.
        if (Settings.getActivationFlag()) {
            if (Settings.getPreferWifi()) {
                // The VoIP path passes the support phone as stored, not the normalised number.
                new CallDirectionHelper(MainActivity.getInstance()).setDestination(Settings.getSupportPhone()).setCallType(CallType.VOIP).setCallFrom(CallFrom.SUPPORT).makeCall();
            } else {
                CallingCardApplication.from(getActivity()).dial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.SUPPORT));
            }
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            return;
        }
        CallingCardApplication.from(getActivity()).dial(getActivity(), new PstnCallDetails(getPSTNSupportNumber(), getPSTNSupportNumber(), CallFrom.TOPUP));
    }

    /**
     * A leading 0 is replaced by the variant dialing code, a number without a leading + gets one
     * added, and a number that already starts with + is returned unchanged. Example: with dialing
     * code +44, 0123 becomes +44123, and 44123 also becomes +44123.
     */
    private String getPSTNSupportNumber() {
        String supportPhone = Settings.getSupportPhone();
        if (supportPhone.startsWith("0")) {
            return Settings.getVarientDialingCode() + supportPhone.substring(1);
        }
        if (!supportPhone.startsWith("+")) {
            return "+" + supportPhone;
        }
        return supportPhone;
    }

    private void setApplicationInformation(View view) {
        String buildVersion = "";
        String appVersion = "";
        try {
            // If the package lookup fails, the version code and name stay as empty strings.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            buildVersion = "" + pInfo.versionCode;
            appVersion = "" + pInfo.versionName;
        } catch (Exception e) {
        }
        // A null account number is shown as N/A.
        String PAN = Settings.getAccountNumber() == null ? "N/A" : Settings.getAccountNumber();
        TextView tv = (TextView) view.findViewById(R.id.applicationInformation);
        // Replaces every % in the label with the account number, then adds version, build and
        // configuration lines separated by HTML line breaks, which Html.fromHtml renders.
        String content = getActivity().getResources().getString(R.string.help_account_number_label).replace("%", PAN);
        content = (content + "<br/>") + getString(R.string.version) + ": " + appVersion + "<br/>";
        content = (content + getString(R.string.build) + ": " + buildVersion + "<br/>") + getString(R.string.configuration) + ": " + Settings.getConfigFileVersion();
        tv.setText(Html.fromHtml(content));
    }

    protected int getLayoutId() {
        return R.layout.contact_customer_support;
    }

    /**
     * Returning 0 makes generateHelpTitle leave out the title part.
     */
    protected int getTitleResourceId() {
        return 0;
    }

    protected int getHelpMessage() {
        return 0;
    }
}
