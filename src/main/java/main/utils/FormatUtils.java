package main.utils;

public class FormatUtils {
    /**
     * Same rule as TopupUtils' own copy: a leading 0 becomes "+44", a missing "+" is added.
     */
    public static String ensureVoipTopupNumberFormat(String number) {
        if (number.startsWith("0")) {
            number = "+44" + number.substring(1);
        } else if (!number.startsWith("+")) {
            number = "+" + number;
        }
        return number;
    }
}
