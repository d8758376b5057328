package com.obvora.external.pulsate.listener;

/**
 * Told when the server sends something the current user may only see once authorized
 * (see IPulsateManager.setUserAuthorized / showLastUnauthorizedMessage).
 */
public interface IPulsateUserUnauthorizedListener {
    void onUnauthorizedAction();
}
