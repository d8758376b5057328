package main.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone-book contact with all of its numbers. The lookup id is the contact id; the phone list
 * is changed in place when numbers are normalised.
 */
public class SyncedContactData {
    private final String lookupId;
    private String lookupKey;
    private String userName;
    private final List<String> phones = new ArrayList<>();
    private final List<String> phoneTypes = new ArrayList<>();

    public SyncedContactData(String contactId) {
        this.lookupId = contactId;
    }

    public String getLookupId() {
        return lookupId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void addPhone(String phone) {
        phones.add(phone);
    }

    public List<String> getPhones() {
        return phones;
    }

    public void addPhoneType(String phoneType) {
        phoneTypes.add(phoneType);
    }

    public List<String> getPhoneTypes() {
        return phoneTypes;
    }
}
