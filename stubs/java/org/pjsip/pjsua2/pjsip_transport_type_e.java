// Stand-in for pjsua2 (the native SIP stack's Java binding, not served): transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_TLS
}
