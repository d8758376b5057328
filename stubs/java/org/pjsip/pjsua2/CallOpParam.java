// Stand-in for pjsua2's CallOpParam (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class CallOpParam {
    public CallOpParam(boolean useDefaultCallSetting) {
    }
}
