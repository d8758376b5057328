package main.data;

/**
 * One row of the invite list: the contact's name, its cleaned number (phone), the number as the
 * phone book shows it, whether it is ticked and whether it already belongs to a user of the app.
 */
public class InviteContactData {
    private String userName;
    private String phone;
    private String userPhoneUnformatted;
    private boolean checked;
    private boolean appUser;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserPhoneUnformatted() {
        return userPhoneUnformatted;
    }

    public void setUserPhoneUnformatted(String userPhoneUnformatted) {
        this.userPhoneUnformatted = userPhoneUnformatted;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isTescoUser() {
        return appUser;
    }

    public void setTescoUser(boolean appUser) {
        this.appUser = appUser;
    }
}
