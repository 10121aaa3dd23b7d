/*
 * Stand-in for Firebase's push message: a notification with a body.
 */
package com.google.firebase.messaging;

/**
 * Here getNotification never returns null; in Firebase it can.
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String body) {
        notification = new Notification(body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
