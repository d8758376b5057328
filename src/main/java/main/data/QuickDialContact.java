package main.data;

import android.text.TextUtils;

/**
 * One number of a contact offered for the quick-dial widget. Equal name, number and type make
 * equal entries, so duplicates can be dropped.
 */
public class QuickDialContact {
    private final String name;
    private final String number;
    private final String type;

    public QuickDialContact(String name, String number, String type) {
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuickDialContact)) {
            return false;
        }
        QuickDialContact other = (QuickDialContact) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(number, other.number) && TextUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, number, type);
    }
}
