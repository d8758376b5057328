/*
 * Pairs each kind of recent-call entry with an integer code and converts codes back to constants,
 * with -1 standing for an unrecognised kind.
 */
package main.enums;

public enum RecentCallType {
    UNKNOWN(-1),
    P2P(0),
    PAID(1),
    MISSED(2),
    CREDIT_SHARE(3),
    MOBILE_TOP_UP(4),
    VOIP(5);
    private int type;

    RecentCallType(int i) {
        this.type = i;
    }

    public int getNumericType() {
        return this.type;
    }

    /**
     * Checks codes 0 through 5 in order. Anything else, such as -1 or 6, maps to UNKNOWN instead
     * of throwing.
     */
    public static RecentCallType getTypeForInt(int type) {
        if (type == P2P.type) {
            return P2P;
        } else if (type == PAID.type) {
            return PAID;
        } else if (type == MISSED.type) {
            return MISSED;
        } else if (type == CREDIT_SHARE.type) {
            return CREDIT_SHARE;
        } else if (type == MOBILE_TOP_UP.type) {
            return MOBILE_TOP_UP;
        } else if (type == VOIP.type) {
            return VOIP;
        }
        return UNKNOWN;
    }
}
