// Not part of pjsua2: the far end that the pjsua2 stand-in talks to (registrar, proxy and the called party), played in
// this process; nothing goes on the network. Its answers come on the stack's own worker thread, delayMillis after each
// step, as the native stack calls back from its own threads:
//   REGISTER -> 200, registered for 300 s, to Account.onRegState;
//   INVITE   -> CALLING at once, EARLY (ringing) after one step, then with callAnswer 200 CONNECTING and CONFIRMED
//               after two steps, or DISCONNECTED with any other callAnswer (e.g. 486 busy, 404) instead;
//   hang-up  -> BYE (answered call) or CANCEL (still ringing), then DISCONNECTED.
// Tests may set callAnswer and delayMillis before a call, end an answered call from the far end with hangUp(), and read
// what the app sent from events(); reset() restores the defaults.
package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.pjsip.pjsua2.pjsip_inv_state.*;
import static org.pjsip.pjsua2.pjsip_status_code.*;

public final class SimulatedPeer {
    public static volatile long delayMillis = 200;
    public static volatile pjsip_status_code callAnswer = PJSIP_SC_OK;

    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final List<Call> calls = new CopyOnWriteArrayList<>();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pjsua-worker");
        thread.setDaemon(true);
        return thread;
    });

    private SimulatedPeer() {
    }

    /** What the app sent, in order: "REGISTER <id uri>", "UNREGISTER", "INVITE <uri>", "DTMF <digits>", "CANCEL", "BYE", "BYE from peer". */
    public static List<String> events() {
        return events;
    }

    /** The called party hangs up every answered call. */
    public static void hangUp() {
        later(0, () -> {
            for (Call call : calls) {
                if (call.state() == PJSIP_INV_STATE_CONFIRMED) {
                    record("BYE from peer");
                    end(call);
                }
            }
        });
    }

    public static void reset() {
        delayMillis = 200;
        callAnswer = PJSIP_SC_OK;
        events.clear();
        calls.clear();
    }

    static void register(Account account, AccountConfig config) {
        record("REGISTER " + config.idUri);
        later(1, () -> {
            if (account.created) {
                account.onRegState(new OnRegStateParam(PJSIP_SC_OK, 300));
            }
        });
    }

    static void unregister(Account account) {
        record("UNREGISTER");
    }

    static void invite(Call call, String uri) {
        record("INVITE " + uri);
        calls.add(call);
        call.update(PJSIP_INV_STATE_CALLING);
        later(0, () -> state(call, PJSIP_INV_STATE_CALLING));
        later(1, () -> state(call, PJSIP_INV_STATE_EARLY));
        later(2, () -> {
            if (callAnswer == PJSIP_SC_OK) {
                state(call, PJSIP_INV_STATE_CONNECTING);
                state(call, PJSIP_INV_STATE_CONFIRMED);
            } else {
                end(call);
            }
        });
    }

    static void hangup(Call call) {
        later(0, () -> {
            pjsip_inv_state state = call.state();
            if (state == PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            boolean answered = state == PJSIP_INV_STATE_CONNECTING || state == PJSIP_INV_STATE_CONFIRMED;
            record(answered ? "BYE" : "CANCEL");
            end(call);
        });
    }

    static void dtmf(Call call, String digits) throws Exception {
        if (call.state() != PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("no media for DTMF: call is " + call.state());
        }
        record("DTMF " + digits);
    }

    private static void end(Call call) {
        calls.remove(call);
        state(call, PJSIP_INV_STATE_DISCONNECTED);
    }

    /** Moves the call on and tells it, unless a hang-up has already ended it or the app has deleted it. */
    private static void state(Call call, pjsip_inv_state state) {
        if (call.state() == PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        call.update(state);
        if (!call.deleted) {
            call.onCallState(new OnCallStateParam());
        }
    }

    private static void later(int steps, Runnable step) {
        worker.schedule(() -> {
            try {
                step.run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        }, steps * delayMillis, TimeUnit.MILLISECONDS);
    }

    private static void record(String event) {
        events.add(event);
        Endpoint.log(4, event);
    }
}
