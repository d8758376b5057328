/*
 * Parses an array of bundle JSON objects into BundleItem records that can also serve as list rows.
 * parseBundleItems walks the array in order and creates a fresh item for each element. It copies
 * each known key only when present and appends the item once all keys are read. Because BundleItem
 * extends BundleSectionItem, each bundle can also stand as a non-section row wherever an Item is
 * expected.
 */
package main.objects;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleItem extends BundleSectionItem {
    private static final String JSON_VALUE_IDENTIFIER = "Identifier";
    private static final String JSON_VALUE_NAME = "Name";
    private static final String JSON_VALUE_DESC = "Description";
    private static final String JSON_VALUE_COST = "Cost";
    private static final String JSON_VALUE_DURATION = "Duration";
    private static final String JSON_VALUE_COUNTRY_CODES = "CountryCodes";
    private static final String JSON_VALUE_USER_BUNDLE_STATUS = "UserBundleStatus";
    private static final String JSON_VALUE_ACTIVE_BUNDLE_ID = "ActiveBundleId";
    private long identifier;
    private String name;
    private String description;
    private int duration;
    /**
     * Filled by splitting one comma-separated string; stays null when the CountryCodes key is
     * missing.
     */
    private ArrayList<String> countryCodes;
    private String userBundleStatus;
    /**
     * Kept as text exactly as the answer gives it; no number parsing happens here.
     */
    private String cost;
    private int activeBundleId;

    /**
     * Stores the given country-code list by reference, so later changes to that list show up
     * through getCountryCodes.
     */
    public BundleItem(long identifier, String name, String description, int duration, ArrayList<String> countryCodes, String userBundleStatus, String cost, int activeBundleId) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.duration = duration;
        this.countryCodes = countryCodes;
        this.userBundleStatus = userBundleStatus;
        this.cost = cost;
        this.activeBundleId = activeBundleId;
    }

    public BundleItem() {
    }

    public long getIdentifier() {
        return identifier;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getCountryCodes() {
        return countryCodes;
    }

    public String getUserBundleStatus() {
        return userBundleStatus;
    }

    public String getCost() {
        return cost;
    }

    public int getActiveBundleId() {
        return activeBundleId;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountryCodes(ArrayList<String> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public void setUserBundleStatus(String userBundleStatus) {
        this.userBundleStatus = userBundleStatus;
    }

    public void setActiveBundleId(int activeBundleId) {
        this.activeBundleId = activeBundleId;
    }

    /**
     * jsonArray must not be null, since only JSONException is caught. The result is never null,
     * and an empty array gives an empty list.
     */
    public static ArrayList<BundleItem> parseBundleItems(JSONArray jsonArray) {
        ArrayList<BundleItem> bundleItems = new ArrayList<>();
        JSONObject object;

        // The try wraps the whole loop, so a bad element ends parsing. Suppose elements 0 and 1
        // are fine and element 2 is not an object or holds a mistyped value. The list then holds
        // two items, and nothing after element 2 is read.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
               BundleItem item = new BundleItem();
                object = jsonArray.getJSONObject(i);
                if (object.has(JSON_VALUE_IDENTIFIER))
                    item.setIdentifier(object.getLong(JSON_VALUE_IDENTIFIER));

                if (object.has(JSON_VALUE_NAME))
                    item.setName(object.getString(JSON_VALUE_NAME));

                if (object.has(JSON_VALUE_DESC))
                    item.setDescription(object.getString(JSON_VALUE_DESC));

                if (object.has(JSON_VALUE_COST))
                    item.setCost(object.getString(JSON_VALUE_COST));

                if (object.has(JSON_VALUE_DURATION))
                    item.setDuration(object.getInt(JSON_VALUE_DURATION));

                if (object.has(JSON_VALUE_COUNTRY_CODES)) {
                    // Splitting does no trimming. "US,GB" gives [US, GB], while "US, GB" gives
                    // "US" and " GB" with a leading space. String.split drops trailing empties, so
                    // "US,GB," also gives two codes, and an empty string gives one empty code.
                    String temp = object.getString(JSON_VALUE_COUNTRY_CODES);
                    ArrayList<String> ccs = new ArrayList<>(Arrays.asList(temp.split(",")));
                    item.setCountryCodes(ccs);
                }

                if (object.has(JSON_VALUE_USER_BUNDLE_STATUS))
                    item.setUserBundleStatus(object.getString(JSON_VALUE_USER_BUNDLE_STATUS));

                if (object.has(JSON_VALUE_ACTIVE_BUNDLE_ID))
                    item.setActiveBundleId(object.getInt(JSON_VALUE_ACTIVE_BUNDLE_ID));

                // Added only after every key is read, so an element that throws midway is left out
                // entirely.
                bundleItems.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundleItems;
    }
}
