package main.imtu;

import main.Settings;

/**
 * One top-up product: what the recipient gets (SentAmount in SentCurrency) and what it costs
 * from the balance (PayAmount in PayCurrency). Read with Gson, so field names are the JSON keys.
 */
public class IMTUProduct {
    String ProductId;
    String SentCurrency;
    String SentAmount;
    String PayCurrency;
    String PayAmount;
    String ProductActivationInstructions;

    public String getProductId() {
        return ProductId;
    }

    public String getSentCurrency() {
        return SentCurrency;
    }

    public String getSentAmount() {
        return SentAmount;
    }

    public String getPayCurrency() {
        return PayCurrency;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public String getProductActivationInstructions() {
        return ProductActivationInstructions;
    }

    /**
     * Whether the stored balance covers the price; false when either is unknown.
     */
    public boolean canIPayForThis() {
        try {
            return Float.parseFloat(PayAmount) <= Settings.getBalanceDouble();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
