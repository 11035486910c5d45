// Stand-in for Firebase Messaging's RemoteMessage: data keys travel as plain intent extras, notification keys as "gcm.notification.<key>".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification keeps only a body, while Firebase's Notification also carries a title and more;
 * every unprefixed extra goes to getData.
 */
public class RemoteMessage {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Map<String, String> notificationKeys = new HashMap<>();
        for (String key : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                notificationKeys.put(key.substring(NOTIFICATION_PREFIX.length()), value);
            } else {
                data.put(key, value);
            }
        }
        notification = notificationKeys.isEmpty() ? null : new Notification(notificationKeys.get("body"));
    }

    public Map<String, String> getData() {
        return data;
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
