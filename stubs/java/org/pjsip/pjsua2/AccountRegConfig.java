// Stand-in for pjsua2's AccountRegConfig (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class AccountRegConfig {
    public void setRegistrarUri(String registrarUri) {
    }
}
