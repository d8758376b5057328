// Stand-in for pjsua2's Account (the native SIP stack's Java binding, not served): create() registers at the
// registrar that SimulatedPeer plays; its answer arrives in onRegState on the stack's own thread.
package org.pjsip.pjsua2;

public class Account {
    volatile boolean created;

    public void create(AccountConfig config) throws Exception {
        created = true;
        SimulatedPeer.register(this, config);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void delete() {
        if (created) {
            created = false;
            SimulatedPeer.unregister(this);
        }
    }
}
