// Stand-in for pjsua2's AccountSipConfig (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final StringVector proxies = new StringVector();
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public StringVector getProxies() {
        return proxies;
    }

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
