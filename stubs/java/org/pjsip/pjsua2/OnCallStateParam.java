// Stand-in for pjsua2's OnCallStateParam (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
