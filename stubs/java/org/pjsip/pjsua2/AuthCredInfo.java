// Stand-in for pjsua2's AuthCredInfo (the native SIP stack's Java binding, not served): digest credentials.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    public AuthCredInfo(String scheme, String realm, String userName, int dataType, String data) {
    }
}
