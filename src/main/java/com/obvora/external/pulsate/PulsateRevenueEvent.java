package com.obvora.external.pulsate;

import java.util.Currency;
import java.util.Locale;

/**
 * A named purchase with its amount and currency, sent as a custom event.
 */
public class PulsateRevenueEvent {
    public final String mEventName;
    public final double mAmount;
    public final PulsateCurrency mCurrency;

    public PulsateRevenueEvent(String eventName, double amount, Currency currency) {
        mEventName = eventName;
        mAmount = amount;
        mCurrency = new PulsateCurrency(currency);
    }

    @Override
    public String toString() {
        return mEventName + " " + mAmount + " " + mCurrency.getCurrencySymbol();
    }

    /** The currency of a revenue event, as the symbol the server is sent. */
    public static class PulsateCurrency {
        private final Currency mCurrency;

        public PulsateCurrency(Currency currency) {
            mCurrency = currency;
        }

        public String getCurrencySymbol() {
            return mCurrency.getSymbol(Locale.US);
        }
    }
}
