/*
 * Holds the settings of one product variant (country, currency, dialling code, caller-number
 * pattern, flag, call and top-up options) and builds a list of them from the variants JSON kept in
 * Settings. parseSupportedVarients reads the Variants array, creates each entry with the empty
 * constructor and fills only the keys that are present, so any missing key keeps the field default
 * below. For each variant with a CountryCode it also looks up the country name and dialling code
 * through CallingCardData, so those two fields come from local rate data rather than from the
 * JSON.
 */
package main.objects;

import android.content.Context;

import java.util.ArrayList;

import main.Settings;
import main.data.CallingCardData;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportedVarient {

    /**
     * Every string field starts empty rather than null, so getters on a variant built from sparse
     * JSON return "" for absent keys.
     */
    String clientIdVersion = "";
    String countryName = "";
    String defaultCurrency = "";
    String dialingCode = "";
    String cliValidationRegEx = "";
    String currencyCode = "";
    String lowestDenomination = "";
    String countryCode = "";
    String flagURL = "";
    String defaultCallType = "";
    boolean phoneNumbersMayStartWithDiallingCode = false;
    boolean showCallTypeScreen = false;
    /**
     * -1 marks call types and top-up types as not given; parsing overwrites them only when
     * CallTypes or TopUpTypes is present.
     */
    int callTypes = -1;
    int topupTypes = -1;
    /**
     * Defaults to 1 for objects built through the constructors, but parseSupportedVarients sets 0
     * when the IMTUAllowed key is absent, so parsed variants default to not allowed.
     */
    int IMTUAllowed = 1;

    /**
     * Takes clientIdVersion before countryName, and countryCode, currencyCode, flagURL in that
     * order; callTypes, topupTypes and IMTUAllowed keep their defaults of -1, -1 and 1.
     */
    public SupportedVarient(String clientIdVersion, String countryName, String defaultCurrency,
                            String lowestDenomination, String dialingCode, String cliValidationRegEx,
                            String countryCode, String currencyCode, String flagURL, boolean phoneNumbersMayStartWithDiallingCode, boolean showCallTypeScreen, String defaultCallType) {
        this.clientIdVersion = clientIdVersion;
        this.countryName = countryName;
        this.defaultCurrency = defaultCurrency;
        this.lowestDenomination = lowestDenomination;
        this.dialingCode = dialingCode;
        this.countryCode = countryCode;
        this.currencyCode = currencyCode;
        this.cliValidationRegEx = cliValidationRegEx;
        this.flagURL = flagURL;
        this.phoneNumbersMayStartWithDiallingCode = phoneNumbersMayStartWithDiallingCode;
        this.showCallTypeScreen = showCallTypeScreen;
        this.defaultCallType = defaultCallType;
    }

    /**
     * The argument order differs from the other constructor: countryName comes before
     * clientIdVersion and flagURL before currencyCode, so switching between constructors without
     * reordering the arguments mixes up fields with no error.
     */
    public SupportedVarient(String countryName, String clientIdVersion, String defaultCurrency, String lowestDenomination,
                            String dialingCode, String cliValidationRegEx, String countryCode,
                            String flagURL, String currencyCode, boolean showCallTypeScreen, String defaultCallType, int IMTUAllowed, int callTypes, int topupTypes, boolean phoneNumbersMayStartWithDiallingCode) {
        this.countryName = countryName;
        this.clientIdVersion = clientIdVersion;
        this.defaultCurrency = defaultCurrency;
        this.lowestDenomination = lowestDenomination;
        this.dialingCode = dialingCode;
        this.cliValidationRegEx = cliValidationRegEx;
        this.countryCode = countryCode;
        this.flagURL = flagURL;
        this.currencyCode = currencyCode;
        this.showCallTypeScreen = showCallTypeScreen;
        this.defaultCallType = defaultCallType;
        this.IMTUAllowed = IMTUAllowed;
        this.callTypes = callTypes;
        this.topupTypes = topupTypes;
        this.phoneNumbersMayStartWithDiallingCode = phoneNumbersMayStartWithDiallingCode;
    }

    /**
     * Used by parseSupportedVarients, which fills the object through the setters.
     */
    public SupportedVarient() {

    }

    public int getCallTypes() {
        return callTypes;
    }

    public void setCallTypes(int callTypes) {
        this.callTypes = callTypes;
    }

    public int getTopupTypes() {
        return topupTypes;
    }

    public void setTopupTypes(int topupTypes) {
        this.topupTypes = topupTypes;
    }

    public void setClientIdVersion(String clientIdVersion) {
        this.clientIdVersion = clientIdVersion;
    }


    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }


    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setCliValidationRegEx(String cliValidationRegEx) {
        this.cliValidationRegEx = cliValidationRegEx;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }


    public void setLowestDenomination(String lowestDenomination) {
        this.lowestDenomination = lowestDenomination;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setFlagURL(String flagURL) {
        this.flagURL = flagURL;
    }

    public void setPhoneNumbersMayStartWithDiallingCode(boolean phoneNumbersMayStartWithDiallingCode) {
        this.phoneNumbersMayStartWithDiallingCode = phoneNumbersMayStartWithDiallingCode;
    }

    public void setShowCallTypeScreen(boolean showCallTypeScreen) {
        this.showCallTypeScreen = showCallTypeScreen;
    }

    public void setDefaultCallType(String defaultCallType) {
        this.defaultCallType = defaultCallType;
    }

    public String getClientIdVersion() {
        return clientIdVersion;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public String getLowestDenomination() {
        return lowestDenomination;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getCliValidationRegEx() {
        return cliValidationRegEx;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFlagURL() {
        return flagURL;
    }

    public boolean getPhoneNumbersMayStartWithDiallingCode() {
        return phoneNumbersMayStartWithDiallingCode;
    }

    public boolean getShowCallTypeScreen() {
        return showCallTypeScreen;
    }

    public String getDefaultCallType() {
        return defaultCallType;
    }

    /**
     * True only when IMTUAllowed is exactly 1; 0, -1 or 2 all give false.
     */
    public boolean getAllowsIMTUTopup() {
        return IMTUAllowed == 1;
    }

    public int getIMTUAllowed() {
        return IMTUAllowed;
    }

    public void setIMTUAllowed(int IMTUAllowed) {
        this.IMTUAllowed = IMTUAllowed;
    }

    /**
     * Returns an empty list when no JSON string is stored. The try wraps the whole loop, so a
     * parse failure returns only the variants completed before the failing one; for example, if
     * the third variant has a non-numeric CallTypes, getInt throws and only the first two are
     * returned. The Context is used only to build CallingCardData for the country lookup.
     */
    public static ArrayList<SupportedVarient> parseSupportedVarients(Context ctx) {
        String str = Settings.getProductVarientsJsonString();
        //returns supported varients from str
        ArrayList<SupportedVarient> list = new ArrayList<>();

        if (str == null) {
            return list;
        }

        try {
            JSONObject obj = new JSONObject(str);

            // Without a Variants key the result is an empty list, not an error.
            if (obj.has("Variants")) {
                JSONArray varients = obj.getJSONArray("Variants");
                for (int i = 0; i < varients.length(); i++) {
                    JSONObject varientObj = varients.getJSONObject(i);
                    SupportedVarient v = new SupportedVarient();
                    if (varientObj.has("ProductVariantID")) {
                        v.setClientIdVersion(varientObj.getString("ProductVariantID"));
                    }
                    if (varientObj.has("CountryCode")) {
                        v.setCountryCode(varientObj.getString("CountryCode"));

                        //get the country name and dialing code from the rate info
                        CallingCardData data = new CallingCardData(ctx);
                        // A new CallingCardData is built for each variant. The lookup gives the
                        // country name at index 0 and the dialling code at index 1, and a null
                        // result leaves both fields empty.
                        String[] results = data.getRateInfoForCountryCode(v.getCountryCode());
                        if (results != null) { //update if not null
                            v.setCountryName(results[0]);
                            v.setDialingCode(results[1]);
                        }
                    }
                    if (varientObj.has("FlagURL")) {
                        v.setFlagURL(varientObj.getString("FlagURL"));
                    }
                    if (varientObj.has("CurrencySymbol")) {
                        v.setDefaultCurrency(varientObj.getString("CurrencySymbol"));
                    }
                    if (varientObj.has("LowestDenomination")) {
                        v.setLowestDenomination(varientObj.getString("LowestDenomination"));
                    }
                    if (varientObj.has("CurrencyCode")) {
                        v.setCurrencyCode(varientObj.getString("CurrencyCode"));
                    }
                    if (varientObj.has("CLIValidationRegEx")) {
                        v.setCliValidationRegEx(varientObj.getString("CLIValidationRegEx"));
                    }
                    if (varientObj.has("PhoneNumbersMayStartWithDiallingCode")) {
                        // Records in Settings that at least one variant carried this key, whatever
                        // its value, before the value itself is read.
                        Settings.setVarientPhoneNumbersMayStartWithDiallingCodeIsSet();
                        // Read as a string and compared ignoring case, so "true" and "TRUE" give
                        // true and any other value gives false.
                        v.setPhoneNumbersMayStartWithDiallingCode(varientObj.getString("PhoneNumbersMayStartWithDiallingCode").equalsIgnoreCase("true"));
                    }
                    if (varientObj.has("CallTypes")) {
                        // getInt throws if the value is not a number, and that ends parsing of
                        // every remaining variant.
                        v.setCallTypes(varientObj.getInt("CallTypes"));
                    }
                    if (varientObj.has("TopUpTypes")) {
                        v.setTopupTypes(varientObj.getInt("TopUpTypes"));
                    }
                    if (varientObj.has("ShowCallTypeScreen")) {
                        String showCallTypeScreenFlag = varientObj.getString("ShowCallTypeScreen");
                        // Only "0" hides the screen. Any other value, such as "1" or "yes", shows
                        // it, and a missing key hides it.
                        if (showCallTypeScreenFlag.equalsIgnoreCase("0")) {
                            v.setShowCallTypeScreen(false);
                        } else {
                            v.setShowCallTypeScreen(true);
                        }
                    } else {
                        v.setShowCallTypeScreen(false);
                    }
                    if (varientObj.has("DefaultCallType")) {
                        v.setDefaultCallType(varientObj.getString("DefaultCallType"));
                    }
                    if (varientObj.has("IMTUAllowed")) {
                        String imtuAllowed = varientObj.getString("IMTUAllowed");
                        // Same rule as ShowCallTypeScreen: "0" gives 0, any other value gives 1,
                        // and a missing key gives 0, which overrides the field's default of 1.
                        if (imtuAllowed.equalsIgnoreCase("0")) {
                            v.setIMTUAllowed(0);
                        } else {
                            v.setIMTUAllowed(1);
                        }
                    } else {
                        v.setIMTUAllowed(0);
                    }
                    list.add(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
