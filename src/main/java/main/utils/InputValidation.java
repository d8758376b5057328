package main.utils;

public class InputValidation {
    /**
     * Luhn checksum over a string of digits; null, empty or non-digit input fails.
     */
    public static boolean validLuhnCheck(String number) {
        if (number == null || !number.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
