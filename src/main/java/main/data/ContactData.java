package main.data;

/**
 * A number known to the backend (a contacts_info row): its lookup key and whether it belongs to a
 * user of the app.
 */
public class ContactData {
    private String lookupId;
    private String phoneNumber;
    private boolean appUser;

    public void setLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isTescoUser() {
        return appUser;
    }

    public void setTescoUser(boolean appUser) {
        this.appUser = appUser;
    }
}
