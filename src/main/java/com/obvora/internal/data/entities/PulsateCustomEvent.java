package com.obvora.internal.data.entities;

/**
 * A custom event as sent to the server; revenue events also carry an amount and a currency symbol.
 * The time is epoch seconds as text.
 */
public class PulsateCustomEvent {
    public String name;
    public Double amount;
    public String currency;
    public String ts;

    public PulsateCustomEvent(String name, String ts) {
        this.name = name;
        this.ts = ts;
    }

    public PulsateCustomEvent(String name, double amount, String currency, String ts) {
        this.name = name;
        this.amount = amount;
        this.currency = currency;
        this.ts = ts;
    }
}
