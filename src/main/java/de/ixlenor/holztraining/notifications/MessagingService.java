package de.ixlenor.holztraining.notifications;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Firebase messaging service with no overridden callbacks; its one private helper only logs a
 * message body under a fixed tag.
 */
public class MessagingService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";

    private void sendNotification(String body) {
        Log.d("MyGccmListenerService", body);
    }
}
