// Stand-in for pjsua2's CallInfo (the native SIP stack's Java binding, not served): a snapshot of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    private final pjsip_inv_state state;

    CallInfo(pjsip_inv_state state) {
        this.state = state;
    }

    public pjsip_inv_state getState() {
        return state;
    }
}
