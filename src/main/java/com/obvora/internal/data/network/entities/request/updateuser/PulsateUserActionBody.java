package com.obvora.internal.data.network.entities.request.updateuser;

import java.util.List;

/**
 * One user action on a campaign (by guid) with every time (epoch seconds) it happened.
 */
public class PulsateUserActionBody {
    public String guid;
    public String action;
    public List<String> occurred_at_array;
}
