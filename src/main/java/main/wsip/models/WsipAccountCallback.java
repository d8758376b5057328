package main.wsip.models;

/**
 * Told on the SIP stack's thread each time the registrar accepts the account.
 */
public interface WsipAccountCallback {
    void onRegister();
}
