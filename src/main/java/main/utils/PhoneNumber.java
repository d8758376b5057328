package main.utils;

/**
 * A number as ContactUtils.prepareNumber leaves it: the (normalised) number, the dialling code of
 * its country, and where the editing cursor should go.
 */
public class PhoneNumber {
    private String phoneNumber;
    private String dialingCode;
    private int selection;

    public PhoneNumber(String original) {
        this.phoneNumber = original;
        this.selection = original.length();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * "+447700900123" gives "447700900123".
     */
    public String getPhoneNumberWithoutPlus() {
        return phoneNumber.replace("+", "");
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
