// Stand-in for pjsua2's LogWriter (the native SIP stack's Java binding, not served): receives the stack's log lines.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }
}
