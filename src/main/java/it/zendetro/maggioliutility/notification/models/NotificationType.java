package it.zendetro.maggioliutility.notification.models;

/**
 * Push message types, by the messageClass of their payload.
 */
public enum NotificationType {
    CHAT("chat");

    public final String messageClass;

    NotificationType(String messageClass) {
        this.messageClass = messageClass;
    }

    /**
     * null for an unknown or missing messageClass.
     */
    public static NotificationType getNotification(String messageClass) {
        for (NotificationType type : values()) {
            if (type.messageClass.equals(messageClass)) return type;
        }
        return null;
    }
}
