package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * Passes the SIP stack's log lines to the Android log under the given tag ("pjsua2" for null).
 */
public class WsipLogWriter extends LogWriter {
    private final String tag;

    public WsipLogWriter(String tag) {
        this.tag = tag != null ? tag : "pjsua2";
    }

    @Override
    public void write(LogEntry entry) {
        // pjsip levels: 1 error, 2 warning, 3 info, 4 and up debug and trace.
        int level = entry.getLevel();
        int priority = level <= 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, entry.getMsg());
    }
}
