package main.enums;

/**
 * Stored as its numeric type in instant_messages.status.
 */
public enum MessageStatus {
    NEW(0),
    READ(1),
    SENDING(2),
    SENT(3),
    DELIVERED(4);
    private int type;

    MessageStatus(int i) {
        this.type = i;
    }

    public int getNumericType() {
        return this.type;
    }

    /**
     * Any unknown value yields NEW.
     */
    public static MessageStatus getTypeForInt(int type) {
        for (MessageStatus status : values()) {
            if (status.type == type) {
                return status;
            }
        }
        return NEW;
    }
}
