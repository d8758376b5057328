package main.objects;

import main.enums.CallFrom;

/**
 * A call through the phone's dialler: the number dialled (an access number), the number to show
 * in recent calls, and where the call was started from.
 */
public class PstnCallDetails {
    private final String numberToCall;
    private final String numberToRecordForRecentCall;
    private final CallFrom callFrom;

    public PstnCallDetails(String numberToCall, String numberToRecordForRecentCall, CallFrom callFrom) {
        this.numberToCall = numberToCall;
        this.numberToRecordForRecentCall = numberToRecordForRecentCall;
        this.callFrom = callFrom;
    }

    public String getNumberToCall() {
        return numberToCall;
    }

    public String getNumberToRecordForRecentCall() {
        return numberToRecordForRecentCall;
    }

    public CallFrom getCallFrom() {
        return callFrom;
    }
}
