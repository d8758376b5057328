package main.wsip.models;

/**
 * Told on the SIP stack's thread each time the current call changes state; WsipMaster.getCallInfo()
 * gives the state.
 */
public interface WsipCallOnCallState {
    void onCallState();
}
