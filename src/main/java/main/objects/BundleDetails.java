/*
 * Turns a bundle-details JSON answer into a BundleDetails holding a start date, an expiry date and
 * the minutes remaining. The String overload parses the text into a JSONObject and hands it to the
 * JSONObject overload. That overload reads each known key only when it is present. Only the expiry
 * date goes through BundleUtils.formatDate; the start date is stored as given.
 */
package main.objects;

import main.utils.BundleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleDetails {
    private static final String RESP_EXPIRY_DATE = "ExpiryDate";
    private static final String RESP_MINUTES_REMAINING = "MinutesRemaining";
    private static final String RESP_START_DATE = "StartDate";
    private String startDate;
    private String expiryDate;
    /**
     * Stays 0 when the MinutesRemaining key is absent, so callers cannot tell that case from a
     * real zero.
     */
    private int minutesRemaining;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public int getMinutesRemaining() {
        return minutesRemaining;
    }

    public void setMinutesRemaining(int minutesRemaining) {
        this.minutesRemaining = minutesRemaining;
    }

    /**
     * GetBundleDetailsTask passes the answer's text; added so that call compiles. Text that is no
     * JSON object gives empty details.
     */
    public static BundleDetails parseBundleDetails(String json) {
        try {
            return parseBundleDetails(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new BundleDetails();
        }
    }

    public static BundleDetails parseBundleDetails(JSONObject json) {
        BundleDetails details = new BundleDetails();

        // One try covers all three reads, so a wrongly typed value stops the rest: if StartDate is
        // set and then ExpiryDate throws, the result keeps the start date but has a null expiry
        // and zero minutes.
        try {
            if (json.has(RESP_START_DATE))
                details.setStartDate(json.getString(RESP_START_DATE));

            if (json.has(RESP_EXPIRY_DATE))
                details.setExpiryDate(BundleUtils.formatDate(json.getString(RESP_EXPIRY_DATE)));

            if (json.has(RESP_MINUTES_REMAINING))
                details.setMinutesRemaining(json.getInt(RESP_MINUTES_REMAINING));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return details;
    }
}
