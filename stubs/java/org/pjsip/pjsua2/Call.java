// Stand-in for pjsua2's Call (the native SIP stack's Java binding, not served): an outgoing call to the far end that
// SimulatedPeer plays; each state change arrives in onCallState on the stack's own thread.
package org.pjsip.pjsua2;

public class Call {
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    volatile boolean deleted;

    public Call(Account account) {
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        SimulatedPeer.invite(this, dstUri);
    }

    public void hangup(CallOpParam prm) throws Exception {
        SimulatedPeer.hangup(this);
    }

    public void dialDtmf(String digits) throws Exception {
        SimulatedPeer.dtmf(this, digits);
    }

    public synchronized CallInfo getInfo() throws Exception {
        return new CallInfo(state);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    /** Frees the call's native object: its later states are no longer reported to it. */
    public void delete() {
        deleted = true;
    }

    synchronized pjsip_inv_state state() {
        return state;
    }

    synchronized void update(pjsip_inv_state state) {
        this.state = state;
    }
}
