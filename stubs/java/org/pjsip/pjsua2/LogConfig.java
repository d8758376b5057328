// Stand-in for pjsua2's LogConfig (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class LogConfig {
    long level = 5;
    LogWriter writer;

    public void setLevel(long level) {
        this.level = level;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }
}
