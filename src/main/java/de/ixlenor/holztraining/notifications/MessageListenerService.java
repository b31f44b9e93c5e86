package de.ixlenor.holztraining.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives Firebase Cloud Messaging messages and hands each one straight to the base class without
 * any handling of its own.
 */
public class MessageListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyGcmListenerService";

    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }
}
