/*
 * Represents a contact-number suggestion with avatar, name, number and type. It is built from raw
 * values or from a ContactObject plus one ContactPhone. isMatch filters suggestions by name or
 * number after stripping the query's prefix. toString and FROM_STRING round-trip the object
 * through Gson JSON.
 */
package main.objects;

import android.content.Context;

import com.google.gson.Gson;

import main.ContactUtils;
import main.utils.RateUtils;

public class SuggestionNumber {

    private String avatarUrl;
    private String name;
    private String number;
    private String type;

    public SuggestionNumber() {
    }

    public SuggestionNumber(String avatarUrl, String name, String number, String type) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public SuggestionNumber(ContactObject contactObject, ContactPhone contactPhone) {
        this.avatarUrl = contactObject.getPhoto();
        this.name = contactObject.getName();
        this.number = contactPhone.getNumber();
        this.type = contactPhone.getType();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        // Falls back to the name when no number is set, so entries built with only a name still
        // search and display by it.
        if (this.number == null)
            return this.name;
        return number;
    }

    public String getNumberShort(Context context) {
        return ContactUtils.prepareNumber(context, getNumber()).getPhoneNumberWithoutPlus();
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMatch(CharSequence symbols) {
        String numToSearch = symbols.toString().toLowerCase();
        // replace removes every "+", not just the first. Traces: "+44" gives "44", "0044" gives
        // "44" and "0201" gives "201". "000" goes to "0" and then to "", which matches every entry
        // because contains("") is true.
        if (numToSearch.startsWith("+"))
            numToSearch = numToSearch.replace("+", "");

        if (numToSearch.startsWith("00"))
            numToSearch = numToSearch.replaceFirst("00", "");

        if (numToSearch.startsWith("0"))
            numToSearch = numToSearch.replaceFirst("0", "");

        // name must not be null here, or toLowerCase throws.
        if (this.name.toLowerCase().contains(numToSearch))
            return true;

        if (getNumber().toLowerCase().contains(numToSearch))
            return true;

        return false;
    }

    public String getNumberCC(Context context) {
        String number = getNumber();

        String cc = RateUtils.getCountryCodeForCli(context, number);
        if (cc != null) {
            return cc;
        }
        return null;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static SuggestionNumber FROM_STRING(String json) {
        return new Gson().fromJson(json, SuggestionNumber.class);
    }

    /**
     * Returns the raw field, which may be null, without getNumber's fallback to the name.
     */
    public String getNumberClean() {
        return number;
    }


}
