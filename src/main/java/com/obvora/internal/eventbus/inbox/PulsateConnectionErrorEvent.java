package com.obvora.internal.eventbus.inbox;

/**
 * Posted on the EventBus after each reachability check: whether the server can be reached, and the
 * message to show when it cannot.
 */
public class PulsateConnectionErrorEvent {
    public final boolean mIsConnected;
    public final int mErrorMessageRes;

    public PulsateConnectionErrorEvent(boolean isConnected, int errorMessageRes) {
        mIsConnected = isConnected;
        mErrorMessageRes = errorMessageRes;
    }
}
