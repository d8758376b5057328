// Stand-in for pjsua2's EpConfig (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class EpConfig {
    private final LogConfig logConfig = new LogConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
