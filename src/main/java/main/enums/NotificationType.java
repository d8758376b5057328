package main.enums;

/**
 * Kind of push notification: MESSAGE opens the conversation, MISSED the main screen.
 */
public enum NotificationType {
    MESSAGE,
    MISSED
}
