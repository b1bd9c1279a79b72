package de.elvivio.cloud.notification;

/**
 * One tracking event of a push notification: the notification's id and what happened to it.
 */
public class NotificationTracking {

    public enum Event {
        RECEIVED,
        OPENED
    }

    private final String notificationId;
    private final Event event;

    public NotificationTracking(String notificationId, Event event) {
        this.notificationId = notificationId;
        this.event = event;
    }
}
