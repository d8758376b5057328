/*
 * Maps each navigation page to a fixed integer code and back, so a page can be stored or passed
 * around as an int and recovered later.
 */
package main.enums;

public enum NavigationPage {
    KEYPAD(0),
    RECENTS(1),
    CONTACTS(2),
    MAT(3),
    ACCOUNT(4),
    SETTINGS(5),
    HELP(6),
    SUPPORT(7),
    ABOUT(8),
    NOT_SET(9);
    private int type;

    NavigationPage(int i) {
        this.type = i;
    }

    public int getNumericType() {
        return this.type;
    }

    /**
     * Compares the code against each constant in turn. Any value not matched falls through to
     * KEYPAD, including 0, 9 (the code of NOT_SET) and negatives, so NOT_SET is never returned.
     * Example: 5 yields SETTINGS, while 42 yields KEYPAD.
     */
    public static NavigationPage getTypeForInt(int type) {
        if (type == RECENTS.type) {
            return RECENTS;
        } else if (type == CONTACTS.type) {
            return CONTACTS;
        } else if (type == MAT.type) {
            return MAT;
        } else if (type == ACCOUNT.type) {
            return ACCOUNT;
        } else if (type == SETTINGS.type) {
            return SETTINGS;
        } else if (type == HELP.type) {
            return HELP;
        } else if (type == SUPPORT.type) {
            return SUPPORT;
        } else if (type == ABOUT.type) {
            return ABOUT;
        }
        return KEYPAD;
    }
}
