package main.objects;

import android.text.TextUtils;

/**
 * One number of a contact with its type label ("Mobile", "Home", ...). Equal number and type
 * make equal phones.
 */
public class ContactPhone {
    private String number;
    private final String type;

    public ContactPhone(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactPhone)) {
            return false;
        }
        ContactPhone other = (ContactPhone) o;
        return TextUtils.equals(number, other.number) && TextUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(number, type);
    }
}
