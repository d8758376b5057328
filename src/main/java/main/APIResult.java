/*
 * Static accessors that read named fields from JSON API responses and from the entries of their
 * "Rates" array. String fields go through getString, which returns null when a key is missing or
 * holds JSON null. The int and boolean fields go through getInt and getBoolean, which throw an
 * Error instead. destinationRates exposes the rates array as an Iterable of JSONObject, so callers
 * can loop over it and pass each entry to the destination accessors.
 */
package main;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResult {
    /**
     * org.json's getInt also accepts numeric strings, so "0" yields 0; a missing or non-numeric
     * RespCode throws an Error rather than returning a default.
     */
    public static int respCode(JSONObject response) {
        return getInt(response, "RespCode");
    }

    public static String rateTableVersion(JSONObject response) {
        return getString(response, "UpdatedRateTableVersion");
    }

    public static String configFileVersion(JSONObject response) {
        return getString(response, "UpdatedConfigFileVersion");
    }

    public static String pan(JSONObject response) {
        return getString(response, "PAN");
    }

    public static String registrationId(JSONObject response) {
        return getString(response, "RegistrationID");
    }

    public static String creditAmount(JSONObject response) {
        return getString(response, "CreditAmount");
    }

    public static String balance(JSONObject response) {
        return getString(response, "Balance");
    }

    public static String cardExpiry(JSONObject response) {
        return getString(response, "CardExpiryDate");
    }

    public static String tescoClubCard(JSONObject response) {
        return getString(response, "TescoClubCard");
    }

    public static String DDI(JSONObject response) {
        return getString(response, "DDI");
    }

    public static String respMessage(JSONObject response) {
        return getString(response, "RespMsg");
    }

    public static String errorMessage(JSONObject response) {
        return getString(response, "RespErrMsg");
    }

    public static String loginMessage(JSONObject response) {
        return getString(response, "LoginMessage");
    }

    public static String messageID(JSONObject response) {
        return getString(response, "MessageID");
    }

    /**
     * A missing or non-array "Rates" throws an Error at once; the entries themselves are read only
     * as the caller iterates.
     */
    public static Iterable<JSONObject> destinationRates(JSONObject response) {
        try {
            JSONArray ratesJSONArray = response.getJSONArray("Rates");
            return new JSONArrayIterable(ratesJSONArray);
        } catch(JSONException e) {
            throw new Error(e);
        }
    }

    /**
     * The destination accessors expect one element produced by destinationRates, not the whole
     * response.
     */
    public static String destinationName(JSONObject rates) {
        return getString(rates, "Destination");
    }

    public static String destinationRate(JSONObject rates) {
        return getString(rates, "Rate");
    }

    public static String destinationRateType(JSONObject rates) {
        return getString(rates, "RateType");
    }

    public static String destinationDescription(JSONObject rates) {
        return getString(rates, "SpecialDescription");
    }

    public static String destinationCountryCode(JSONObject rates) {
        return getString(rates, "CountryCode");
    }

    public static String destinationDiallingCode(JSONObject rates) {
        return getString(rates, "DiallingCode");
    }

    /**
     * Unlike the string accessors, a missing key here throws an Error; org.json also accepts the
     * strings "true" and "false".
     */
    public static boolean destinationCodeLookup(JSONObject rates) {
        return getBoolean(rates, "CountryCodeLookup");
    }

    public static String destinationExitCode(JSONObject rates) {
        return getString(rates, "ExitCode");
    }

    public static String destinationTrunkCode(JSONObject rates) {
        return getString(rates, "TrunkCode");
    }

    public static String destinationMobileCodes(JSONObject rates) {
        return getString(rates, "MobileCodes");
    }

    public static String destinationLandlineCodes(JSONObject rates) {
        return getString(rates, "LandlineCodes");
    }

    public static String destinationRoot(JSONObject rates) {
        return getString(rates, "Root");
    }

    public static String destinationRoutingCodes(JSONObject rates) {
        return getString(rates, "RoutingCodes");
    }

    public static String destinationChannels(JSONObject rates) {
        return getString(rates, "Channels");
    }

    public static String destinationFlags(JSONObject rates) {
        return getString(rates, "Flags");
    }

    /**
     * Returned as text, so a JSON boolean true arrives as "true" and callers must compare strings.
     */
    public static String debugging(JSONObject response) {
        return getString(response, "DebuggingEnabled");
    }

    /**
     * Any present, non-null value is turned into text, so the number 12.5 becomes "12.5" and a
     * nested object becomes its JSON text.
     */
    public static String getString(JSONObject response, String key) {
        try {
            if (response.has(key)) {
                Object obj = response.get(key);
                // org.json represents an explicit JSON null with the JSONObject.NULL sentinel, so
                // that case is mapped to a null return as well.
                if (obj != null && obj != JSONObject.NULL) {
                    return obj.toString();
                }
            }
        }

        catch (JSONException e) {
            throw new Error(e);
        }
        return null;
    }

    private static int getInt(JSONObject response, String key) {
        try {
            return response.getInt(key);
        } catch(JSONException e) {
            throw new Error(e);
        }
    }

    private static boolean getBoolean(JSONObject response, String key) {
        try {
            return response.getBoolean(key);
        } catch(JSONException e) {
            throw new Error(e);
        }
    }

    /**
     * Each call to iterator starts a new cursor at index 0, so the same Iterable can be looped
     * over more than once.
     */
    private static class JSONArrayIterable implements Iterable<JSONObject> {
        private final JSONArray array;

        public JSONArrayIterable(JSONArray array) {
            this.array = array;
        }

        @Override
        public Iterator<JSONObject> iterator() { return new JSONArrayIterator(); }

        private class JSONArrayIterator implements Iterator<JSONObject> {
            private int index = 0;

            @Override
            public boolean hasNext() {
                // The length is read on each call rather than cached when the iterator is created.
                return index < array.length();
            }

            @Override
            public JSONObject next() {
                try {
                    // The index advances before getJSONObject runs, so an element that is not an
                    // object throws an Error and is skipped if iteration continues.
                    return array.getJSONObject(index++);
                } catch(JSONException e) {
                    throw new Error(e);
                }
            }

            @Override
            public void remove() { throw new UnsupportedOperationException(); }
        }
    }
}
