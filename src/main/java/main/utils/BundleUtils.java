/*
 * Builds display data for bundle lists and call history. prepareSectionBundles wraps each bundle
 * in a section item, marking whether the current balance covers its cost and which row closes the
 * section. getCountryCodesForNumbers reads the recent calls and normalizes each caller number with
 * normalizedCLI. It then parses the number with libphonenumber and maps its dialing code to a
 * country code, returning a comma-separated string. formatDate and getProgressDialog are
 * independent helpers.
 */
package main.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.Settings;
import main.data.CallingCardData;
import main.data.RecentCall;
import main.objects.BundleItem;
import main.objects.BundleSectionItem;
import main.objects.BundleType;
import main.objects.Item;

public class BundleUtils {

    private static final String BUNDLE_ACTIVE = "Active";

    /**
     * Cost is parsed from its string form, so a non-numeric cost throws NumberFormatException;
     * equal cost and balance counts as affordable. Example: balance 5.00 with costs "3.00","7.50"
     * gives creditOk true then false, and the second row is last in section.
     */
    public static List<Item> prepareSectionBundles(ArrayList<BundleItem> list, BundleType type) {

        List<Item> items = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            BundleSectionItem sectionItem = new BundleSectionItem(list.get(i), type, false);

            if (Double.parseDouble(list.get(i).getCost()) > Settings.getBalanceDouble()) {
                sectionItem.setCreditOk(false);
            } else {
                sectionItem.setCreditOk(true);
            }

            if (i == list.size() - 1) {
                sectionItem.setLastInSection(true);
            }
            // A PURCHASED list holding one item overrides the last-row flag set just above.
            if (list.size() == 1 && type == BundleType.PURCHASED) {
                sectionItem.setLastInSection(false);
            }
            items.add(sectionItem);
        }
        return items;
    }

    public static String getCountryCodesForNumbers(Activity activity) {
        CallingCardData ccData = new CallingCardData(activity);
        ArrayList<RecentCall> recentCalls = ccData.getRecentCalls();

        // No history means no parsing work and an empty result.
        if (recentCalls.isEmpty())
            return "";

        StringBuilder rv = new StringBuilder();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(activity);

        for (int i = 0; i < recentCalls.size(); ++i) {
            try {
                String number = normalizedCLI(recentCalls.get(i).getCli());
                // The empty region is enough because normalizedCLI always adds a leading "+".
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "");
                if (phoneNumber != null)
                    rv.append(ccData.getCountryCodeForDialingCode("+" + Integer.toString(phoneNumber.getCountryCode())));
                // A number that fails to parse throws before this comma is added, so it adds
                // nothing to the output.
                if (i != recentCalls.size() - 1)
                    rv.append(",");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }

        }

        // When the final number fails to parse, the comma left by the previous entry is trimmed
        // here.
        if (rv.length() > 0 && rv.charAt(rv.length() - 1) == ',')
            rv.setLength(rv.length() - 1);

        return rv.toString();
    }

    /**
     * Strips all whitespace, then makes the international form explicit: "0044 20 1234" becomes
     * "+44201234", "44201234" becomes "+44201234", and a leading "+" is kept.
     */
    private static String normalizedCLI(String cli) {
        String result = cli.replaceAll("\\s", "");

        if (result.startsWith("00"))
            result = "+" + result.substring(2);
        else if (!result.startsWith("+"))
            result = "+" + result;

        return result;
    }

    /**
     * The dialog is only created and given its message; the caller must show it.
     */
    public static ProgressDialog getProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);

        return dialog;
    }

    /**
     * The "T" separator becomes a space so the text fits the parse pattern. The output keeps only
     * the day/month/year part, and an unparseable input returns "".
     */
    public static String formatDate(String date) {
        String result = date.replace("T", " ");

        String expectedPattern = "yyyy-MM-dd hh:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(expectedPattern);
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(result);
            result = new SimpleDateFormat("dd/MM/yyyy").format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }
}
