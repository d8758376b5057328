package com.obvora.internal.util;

/**
 * The app's id and key with the SDK server; the api access token is derived from both.
 */
public class AuthorizationData {
    public final String APP_ID;
    public final String APP_KEY;

    public AuthorizationData(String appId, String appKey) {
        APP_ID = appId;
        APP_KEY = appKey;
    }

    @Override
    public String toString() {
        return "AuthorizationData(" + APP_ID + ", ***)";
    }
}
