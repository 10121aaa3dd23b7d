/*
 * Turns each incoming Firebase message into an app-wide broadcast with the action
 * net.dradelio.android.action.NOTIFICATION, carrying the notification body under the extra key
 * "body".
 */
package net.dradelio.android.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class QHDFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = QHDFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent("net.dradelio.android.action.NOTIFICATION");
        intent.putExtra("body", remoteMessage.getNotification().getBody());
        sendBroadcast(intent);
    }
}
