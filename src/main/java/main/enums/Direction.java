package main.enums;

/**
 * Stored as its numeric type in the direction columns.
 */
public enum Direction {
    INCOMING(0),
    OUTGOING(1);
    private int type;

    Direction(int i) {
        this.type = i;
    }

    public int getNumericType() {
        return this.type;
    }

    /**
     * Any value other than OUTGOING's yields INCOMING.
     */
    public static Direction getTypeForInt(int type) {
        return type == OUTGOING.type ? OUTGOING : INCOMING;
    }
}
