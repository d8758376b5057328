package com.obvora.internal.data.network.entities.request.updateuser;

/**
 * One attribute change sent to the server: key, value as text, value type (String, Integer, Float,
 * Boolean, Date) and action (update, increment, decrement).
 */
public class PulsateUpdatePropertyBody {
    public String key;
    public String value;
    public String type;
    public String action;
}
