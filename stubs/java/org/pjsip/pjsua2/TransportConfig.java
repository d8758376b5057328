// Stand-in for pjsua2's TransportConfig (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class TransportConfig {
    long port;

    public void setPort(long port) {
        this.port = port;
    }
}
