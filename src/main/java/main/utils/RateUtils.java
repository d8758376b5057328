/*
 * Looks up calling rates and number types for a phone number (cli) in the app's content provider.
 * Numbers are first cleaned by ContactUtils.prepareNumber and then split into a dialing code and
 * the remaining digits. Numbers starting with + are parsed with libphonenumber; others are assumed
 * to use the device's dialing code. The split feeds destination queries by dialing code or country
 * code, and lookups in tables of mobile and landline prefixes. Cursors returned by the fetch
 * methods belong to the caller, while the helpers that read cursors themselves close them before
 * returning.
 */
package main.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;

import main.CallingCardApplication;
import main.ContactUtils;
import main.Settings;
import main.data.CallingCard;
import main.enums.RateType;
import main.objects.SupportedVarient;

public class RateUtils {
    /**
     * Normalized numbers of this many digits or fewer are too short to classify, and
     * getPerMinuteRateForCli returns null for them.
     */
    final static int MINIMUM_CLI_CHECK_LENGTH = 6;

    public static Cursor fetchRateRow(Activity activity, long row) {
        // Each fetch method returns the raw ContentResolver cursor, which may be null or empty.
        // The caller must close it.
        Cursor result = activity.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[] {"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code"},
                "_id=?", new String[] {Long.toString(row)}, null);
        return result;
    }

    public static Cursor fetchChildDestinationsForRoot(Activity activity, String countryCode) {
        // Selects the rows of one country whose root column is '0', with trunk and exit codes
        // included in the columns.
        Cursor result = activity.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[] {"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code",
                        "trunk_code",
                        "exit_code"},
                "root='0' AND country_code=?",
                new String[] {countryCode}, null);
        return result;
    }

    public static Cursor fetchRateRowForDialingCode(Activity activity, String dialingCode) {
        // Exact match on dialling_code, so the argument's form, such as a leading +, must match
        // the stored value exactly.
        Cursor result = activity.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[] {"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code",
                        "trunk_code",
                        "exit_code"},
                "dialling_code=?", new String[] {dialingCode}, null);
        return result;
    }

    public static Cursor fetchRateRowForDialingCode(Context context, String dialingCode) {
        // Context twin of the query above, for callers without an Activity. Java picks the
        // Activity version whenever an Activity is passed.
        Cursor result = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[]{"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code",
                        "trunk_code",
                        "exit_code"},
                "dialling_code=?", new String[]{dialingCode}, null);
        return result;
    }

    public static Cursor fetchRateRowForCountryCode(Activity activity, String countryCode) {
        // LIKE with no wildcards added matches the whole column value. A % or _ inside countryCode
        // would widen the match.
        Cursor result = activity.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[] {"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code",
                        "trunk_code",
                        "exit_code"},
                "country_code LIKE ?", new String[] {countryCode}, null);
        return result;
    }

    public static Cursor fetchRateRowForCountryCode(Context context, String countryCode) {
        // Context twin of the country code query above.
        Cursor result = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                new String[]{"destination",
                        "description",
                        "rate",
                        "rate_type",
                        "country_code",
                        "dialling_code",
                        "trunk_code",
                        "exit_code"},
                "country_code LIKE ?", new String[]{countryCode}, null);
        return result;
    }

    public static String getPerMinuteRateForCli(Activity activity, String cli) {
        String rate = null;
        String dialingCode;
        String numberAfterDialingCode;
        Cursor dialingCodeCursor;
        String countryCode;
        String exitCode;
        String trunkCode;
        String normalizedNumber;

        // prepareNumber cleans the raw input. An empty result means there is nothing to rate.
        String mobileLandlineCli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();
        if (mobileLandlineCli.length() == 0) {
            return null;
        }

        // A leading + lets libphonenumber read the country calling code from the number itself.
        // Any parse failure leaves phoneNumber null and the method returns null.
        if(mobileLandlineCli.startsWith("+") == true) {
            PhoneNumberUtil phoneUtil;
            Phonenumber.PhoneNumber phoneNumber;
            phoneUtil = PhoneNumberUtil.createInstance(activity);
            phoneNumber = null;
            try {
                phoneNumber = phoneUtil.parse(mobileLandlineCli, "");
            } catch (Exception e) {
            }
            if (phoneNumber == null) {
                return null;
            }
            // Example: "+441234567890" gives the dialing code "+44" and the national digits
            // "1234567890".
            dialingCode = "+" + phoneNumber.getCountryCode();
            numberAfterDialingCode = phoneNumber.getNationalNumber() + "";
        } else {
            // Without a +, the number is taken to belong to the device's dialing code, which is
            // stripped only when the number actually starts with it.
            dialingCode = ContactUtils.getDialingCodeForDevice(activity);
            if (mobileLandlineCli.startsWith(dialingCode)) {
                numberAfterDialingCode = mobileLandlineCli.substring(dialingCode.length());
            } else {
                numberAfterDialingCode = mobileLandlineCli;
            }
        }

        dialingCodeCursor = fetchRateRowForDialingCode(activity, dialingCode);
        // Only the first matching destination row is used. With no row, rate stays null and null
        // is returned.
        if(dialingCodeCursor != null && dialingCodeCursor.moveToFirst()) {
            rate = dialingCodeCursor.getString(dialingCodeCursor.getColumnIndex("rate"));
            countryCode = dialingCodeCursor.getString(dialingCodeCursor.getColumnIndex("country_code"));
            trunkCode = dialingCodeCursor.getString(dialingCodeCursor.getColumnIndex("trunk_code"));
            exitCode = dialingCodeCursor.getString(dialingCodeCursor.getColumnIndex("exit_code"));
            // Closed here so the early returns below do not leave it open.
            dialingCodeCursor.close();
            // The leading + is removed so the prefix comparison with stored codes works on bare
            // digits.
            normalizedNumber = ContactUtils.normalizedNumber(numberAfterDialingCode, dialingCode, exitCode, trunkCode).replace("+","");
            if(normalizedNumber.length() <= MINIMUM_CLI_CHECK_LENGTH){
                return null;
            }
            // The rate found above is returned only when the number also starts with a known
            // mobile or landline code for that country.
            Object [] objCodes = findMobileOrLandlineCodeMatchForCli(activity, countryCode, normalizedNumber);
            RateType rateType = (RateType) objCodes[0];
            if(rateType == null){
                return null;
            }
        } else if (dialingCodeCursor != null) {
            dialingCodeCursor.close();
        }
        return rate;
    }

    public static String getCountryCodeForCli(Activity activity, String cli) {
        // Only the destination cursor, element 0 of the result, is used here. A null result means
        // the number could not be split.
        Object params [] = fetchCursorForRateCheck(activity, cli);
        if(params == null) {
            return null;
        }
        Cursor dialingCodeDestinationCursor = (Cursor) params [0];
        String countryCode = "";

        // A null cursor gives an empty country code rather than null, so callers can tell an
        // unusable number (null) from a failed lookup ("").
        if (dialingCodeDestinationCursor == null) {
            return countryCode;
        }

        // A missing row and a missing country_code column both give "", and the cursor is closed
        // on every path out.
        if (dialingCodeDestinationCursor.moveToFirst() && dialingCodeDestinationCursor.getColumnIndex("country_code") != -1) {
            try {
                countryCode = dialingCodeDestinationCursor.getString(dialingCodeDestinationCursor.getColumnIndex("country_code"));
                dialingCodeDestinationCursor.close();
                return countryCode;
            } catch (Exception e) {
                dialingCodeDestinationCursor.close();
                return "";
            }
        }
        dialingCodeDestinationCursor.close();
        return countryCode;
    }

    public static String getCountryCodeForCli(Context context, String cli) {
        // Context twin of the method above, with the same rules for null and empty results.
        Object params [] = fetchCursorForRateCheck(context, cli);
        if(params == null) {
            return null;
        }
        Cursor dialingCodeDestinationCursor = (Cursor) params [0];
        String countryCode = "";

        if (dialingCodeDestinationCursor == null) {
            return countryCode;
        }

        if (dialingCodeDestinationCursor.moveToFirst() && dialingCodeDestinationCursor.getColumnIndex("country_code") != -1) {
            try {
                countryCode = dialingCodeDestinationCursor.getString(dialingCodeDestinationCursor.getColumnIndex("country_code"));
                dialingCodeDestinationCursor.close();
                return countryCode;
            } catch (Exception e) {
                dialingCodeDestinationCursor.close();
                return "";
            }
        }
        dialingCodeDestinationCursor.close();
        return countryCode;
    }

    // Returns {destination cursor, dialing code, number after dialing code}, or null if the number is unusable.
    public static Object[] fetchCursorForRateCheck(Activity activity, String cli) {
        String dialingCode;
        String numberAfterDialingCode;
        Cursor cursor;
        String mobileLandlineCli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();
        if (mobileLandlineCli.length() == 0) {
            return null;
        }

        if(mobileLandlineCli.startsWith("+") == true) {
            PhoneNumberUtil phoneUtil;
            Phonenumber.PhoneNumber phoneNumber;
            phoneUtil = PhoneNumberUtil.createInstance(activity);
            phoneNumber = null;
            try {
                // Parsed with a fixed default region string. For numbers with a leading +, the
                // country code comes from the number itself.
                phoneNumber = phoneUtil.parse(mobileLandlineCli, "zz");
            } catch (Exception e) {
            }
            if (phoneNumber == null) {
                return null;
            }
            dialingCode = "+" + phoneNumber.getCountryCode();
            numberAfterDialingCode = phoneNumber.getNationalNumber() + "";
            // When libphonenumber maps the number to a region, destinations are looked up by
            // country_code with that region code. With no region, the lookup falls back to the
            // dialing code query.
            String regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
            if(regionCode != null) {
                cursor = fetchRateRowForCountryCode(activity, regionCode);
            } else {
                cursor = fetchRateRowForDialingCode(activity, dialingCode);
            }
        } else {
            // Example of the split: with a device dialing code of "44", the input "447700900123"
            // leaves "7700900123". An input that does not start with the code is kept whole.
            dialingCode = ContactUtils.getDialingCodeForDevice(activity);
            if (mobileLandlineCli.startsWith(dialingCode)) {
                numberAfterDialingCode = mobileLandlineCli.substring(dialingCode.length());
            } else {
                numberAfterDialingCode = mobileLandlineCli;
            }
            cursor = fetchRateRowForDialingCode(activity, dialingCode);
        }
        // The caller owns the returned cursor, which may be null, and must close it.
        return new Object[]{cursor, dialingCode, numberAfterDialingCode};
    }
    /**
     * Context twin of the method above, with identical behaviour.
     */
    public static Object[] fetchCursorForRateCheck(Context context, String cli) {
        String dialingCode;
        String numberAfterDialingCode;
        Cursor cursor;
        String mobileLandlineCli = ContactUtils.prepareNumber(context, cli).getPhoneNumber();
        if (mobileLandlineCli.length() == 0) {
            return null;
        }

        if(mobileLandlineCli.startsWith("+") == true) {
            PhoneNumberUtil phoneUtil;
            Phonenumber.PhoneNumber phoneNumber;
            phoneUtil = PhoneNumberUtil.createInstance(context);
            phoneNumber = null;
            try {
                phoneNumber = phoneUtil.parse(mobileLandlineCli, "zz");
            } catch (Exception e) {
            }
            if (phoneNumber == null) {
                return null;
            }
            dialingCode = "+" + phoneNumber.getCountryCode();
            numberAfterDialingCode = phoneNumber.getNationalNumber() + "";
            String regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
            if(regionCode != null) {
                cursor = fetchRateRowForCountryCode(context, regionCode);
            } else {
                cursor = fetchRateRowForDialingCode(context, dialingCode);
            }
        } else {
            dialingCode = ContactUtils.getDialingCodeForDevice(context);
            if (mobileLandlineCli.startsWith(dialingCode)) {
                numberAfterDialingCode = mobileLandlineCli.substring(dialingCode.length());
            } else {
                numberAfterDialingCode = mobileLandlineCli;
            }
            cursor = fetchRateRowForDialingCode(context, dialingCode);
        }
        return new Object[]{cursor, dialingCode, numberAfterDialingCode};
    }

    public static ArrayList<String> getMobileCodesForCountry(Activity activity, String countryCode){
        ArrayList<String> list = new ArrayList<String>();
        // Sorted by code length, shortest first, so callers iterating the list meet broader
        // prefixes before longer ones.
        Cursor result = activity.getContentResolver().query(CallingCard.MobileCodes.CONTENT_URI,
                new String[] { "code" },
                "country_code=?", new String[] { countryCode }, "length(code)");
        if(result!=null){
            result.moveToFirst();
            // The loop is bounded by getCount, so an empty cursor adds nothing even though
            // moveToFirst found no row.
            for(int i=0 ; i< result.getCount() ; i++){
                list.add(result.getString(0));
                result.moveToNext();
            }
            result.close();
        }
        return list;
    }

    // Returns {RateType or null, length of the matched code}.
    public static Object[] findMobileOrLandlineCodeMatchForCli(Activity activity, String countryCode, String cli){
        // No selection is given, but the country code is passed twice as selection arguments. The
        // provider behind this URI decides how they are bound.
        Cursor result = activity.getContentResolver().query(Uri.parse("content://com.whitecard.callingcard.data.CallingCard/mobile_and_landline_codes"),
                null,
                null, new String[] { countryCode, countryCode }, null);
        if(result!=null){
            result.moveToFirst();
            // Stops at the first code that is a prefix of cli, so the provider's row order decides
            // between overlapping codes, such as a short prefix and a longer one.
            for(int i=0 ; i< result.getCount() ; i++){
                String code = result.getString(0);
                if(cli.startsWith(code)){
                    String rate_type = result.getString(result.getColumnIndex("type"));
                    result.close();
                    // Any type other than "mobile" (compared without case) is treated as landline.
                    if(rate_type.equalsIgnoreCase("mobile")){
                        return new Object[]{RateType.MOBILE, code.length()};
                    }else{
                        return new Object[]{RateType.LANDLINE, code.length()};
                    }
                }
                result.moveToNext();
            }
            result.close();
        }
        // No prefix matched, or the query returned no cursor. RateType is null and the length is
        // 0, which getPerMinuteRateForCli treats as no rate.
        return new Object[]{null, 0};
    }

    public static boolean isMobileNumber(Activity activity, String cli){
        String number = ContactUtils.prepareNumber(activity,cli).getPhoneNumber();
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        String simCountryCode = manager.getSimCountryIso().toUpperCase();
        // Empty strings are turned into null so the fallback chain below can skip them.
        if (simCountryCode != null && simCountryCode.equals("")) simCountryCode = null;

        String settingsCountryCode = Settings.getCountryCode().toUpperCase();
        if (settingsCountryCode != null && settingsCountryCode.equals("")) settingsCountryCode = null;

        String varientCountryCode = Settings.getVarientCountryCode().toUpperCase();
        if (varientCountryCode != null && varientCountryCode.equals("")) varientCountryCode = null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(activity);

        // The country used for parsing is the user's setting first, then the variant's country,
        // then the SIM's country.
        if (settingsCountryCode == null) {
            if (varientCountryCode != null){
                settingsCountryCode = varientCountryCode;
            } else {
                settingsCountryCode = simCountryCode;
            }
        }

        // The chosen region is passed on in upper case, the form libphonenumber uses for region
        // codes.
        return ContactUtils.isMobileNumber(number, settingsCountryCode, phoneUtil);
    }

    public static boolean isMobileNumberOld(Activity activity, String cli){
        String dialingCode, format;
        ArrayList<String> mobileCodes;
        String mobileLandlineCli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();
        // Empty or unparsable numbers count as not mobile.
        if(mobileLandlineCli.length()==0) return false;
        if(mobileLandlineCli.startsWith("+")){
            PhoneNumberUtil phoneUtil;
            phoneUtil = PhoneNumberUtil.createInstance(activity);
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = phoneUtil.parse(mobileLandlineCli, "");
            } catch (Exception e) {
            }
            if(phoneNumber==null) return false;
            dialingCode = "+" + phoneNumber.getCountryCode();
            format = phoneNumber.getNationalNumber()+"";
        }else{
            dialingCode = ContactUtils.getDialingCodeForDevice(activity);
            if(mobileLandlineCli.startsWith(dialingCode))
                format = mobileLandlineCli.substring(dialingCode.length());
            else format = mobileLandlineCli;
        }
        mobileCodes = getMobileCodesForDialingCode(activity, dialingCode);

        // The dialing code's digits are put back in front, so stored codes are matched against the
        // full international number. For example, "+44" and "7700900123" give "447700900123".
        format = dialingCode.replace("+", "") + format;
        // A dialing code with no mobile codes on record makes every number count as mobile.
        if(mobileCodes.size()==0) return true;
        for(String code : mobileCodes){
            if(format.startsWith(code)){
                return true;
            }
        }
        return false;
    }
    public static boolean isMobileNumberSupportedForReferal(String countryCode){
        // Plain prefix test on the string. "+447...", "0044..." and "353..." pass, while
        // "00353..." does not, since no 00 form is listed for 353.
        if (countryCode.startsWith("+44") || countryCode.startsWith("00 44") ||  countryCode.startsWith("0044")|| countryCode.startsWith("44")
                || countryCode.startsWith("353") || countryCode.startsWith("+353")){
            return true;
        }
        return false;
    }
    public static boolean isMobileNumberForSupportedVarient(Activity activity, String cli){
        String dialingCode, format;
        ArrayList<String> mobileCodes;
        boolean supportedCountry=false;
        String mobileLandlineCli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();
        if(mobileLandlineCli.length()==0) return false;
        if(mobileLandlineCli.startsWith("+")){
            PhoneNumberUtil phoneUtil;
            phoneUtil = PhoneNumberUtil.createInstance(activity);
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                phoneNumber = phoneUtil.parse(mobileLandlineCli, "");
            } catch (Exception e) {
            }
            if(phoneNumber==null) return false;
            dialingCode = "+" + phoneNumber.getCountryCode();
            format = phoneNumber.getNationalNumber()+"";
        }else{
            dialingCode = ContactUtils.getDialingCodeForDevice(activity);
            if(mobileLandlineCli.startsWith(dialingCode))
                format = mobileLandlineCli.substring(dialingCode.length());
            else format = mobileLandlineCli;
        }

        ArrayList<SupportedVarient> arrSupportedVarient;
        arrSupportedVarient = CallingCardApplication.getSupportedVarients();
        // Stops at the first variant whose dialing code equals this one exactly, so both must use
        // the same form, such as a leading +.
        for(int i = 0; i< arrSupportedVarient.size() && supportedCountry == false ; i++){
            if(arrSupportedVarient.get(i).getDialingCode().equals(dialingCode)){
                supportedCountry = true;
            }
        }

        // Numbers outside the supported variants are never mobile here. Inside them, the check is
        // the same prefix match as in isMobileNumberOld.
        if(supportedCountry){
            mobileCodes = getMobileCodesForDialingCode(activity, dialingCode);

            format = dialingCode.replace("+", "") + format;
            if(mobileCodes.size()==0) return true;
            for(String code : mobileCodes){
                if(format.startsWith(code)){
                    return true;
                }
            }
        }
        return false;
    }

    public static ArrayList<String> getMobileCodesForDialingCode(Activity activity, String dialingCode){
        ArrayList<String> list = new ArrayList<String>();
        // This table's column is spelled dialing_code, unlike dialling_code in the destinations
        // table, and results come shortest code first.
        Cursor result = activity.getContentResolver().query(CallingCard.MobileCodes.CONTENT_URI,
                new String[] { "code" },
                "dialing_code=?", new String[] { dialingCode }, "length(code)");
        if(result!=null){
            result.moveToFirst();
            for(int i=0 ; i< result.getCount() ; i++){
                list.add(result.getString(0));
                result.moveToNext();
            }
            result.close();
        }
        return list;
    }
}
