// Stand-in for pjsua2's StringVector (the native SIP stack's Java binding, not served).
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
