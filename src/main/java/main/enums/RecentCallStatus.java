/*
 * Outcomes of a recent call, each with a numeric code that is converted both ways.
 */
package main.enums;

public enum RecentCallStatus {
    /**
     * -1 matches UNKNOWN in the loop itself, before the fallback would return it.
     */
    UNKNOWN(-1),
    CONNECTED(0),
    CANCELLED(1),
    MISSED(2);
    private int type;

    RecentCallStatus(int i) {
        this.type = i;
    }

    public int getNumericType() {
        return this.type;
    }

    /**
     * Any value other than 0 to 2 yields UNKNOWN.
     */
    public static RecentCallStatus getTypeForInt(int type) {
        for (RecentCallStatus status : values()) {
            if (status.type == type) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
