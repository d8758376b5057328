// Stand-in for pjsua2's Endpoint (the native SIP stack's Java binding, not served): the library's life cycle and its
// log. The far end is played by SimulatedPeer; nothing goes on the network.
package org.pjsip.pjsua2;

public class Endpoint {
    private static volatile LogConfig logConfig;

    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig config) throws Exception {
        logConfig = config.getLogConfig();
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        log(4, "SIP " + type + " transport started on port " + config.port);
        return 0;
    }

    public void libStart() throws Exception {
    }

    public void libDestroy() throws Exception {
        log(4, "library destroyed");
        logConfig = null;
    }

    /** Frees the stack's native object; the stand-in holds none. */
    public void delete() {
    }

    static void log(int level, String msg) {
        LogConfig config = logConfig;
        if (config != null && config.writer != null && level <= config.level) {
            config.writer.write(new LogEntry(level, msg));
        }
    }
}
