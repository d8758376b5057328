package main.enums;

/**
 * Where a call was started from.
 */
public enum CallFrom {
    NULL,
    KEYPAD,
    RECENT,
    CONTACT_DETAILS,
    SUPPORT,
    TOPUP,
    IMTU,
    INCOMING
}
