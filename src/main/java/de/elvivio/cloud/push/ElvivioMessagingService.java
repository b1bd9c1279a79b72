/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message becomes an
 * ElvivioNotification and is rebroadcast as an intent for registered ElvivioNotificationReceiver
 * instances. Each new FCM token is sent to the push backend through the provider held by
 * ElvivioPush.
 */
package de.elvivio.cloud.push;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.elvivio.cloud.notification.ElvivioNotificationReceiver;

/**
 * Overwrites the {@link FirebaseMessagingService} to register at Firebase and gather its data.
 */
public class ElvivioMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ElvivioNotification notification;

        // A notification payload takes precedence, and in that case the message's data map is not
        // carried into the ElvivioNotification.
        if (remoteMessage.getNotification() != null) {
            notification = new ElvivioNotification(remoteMessage.getNotification());
        } else {
			notification = new ElvivioNotification(remoteMessage.getData());
        }

        final Context context = getApplicationContext();
        Intent intent = ElvivioNotificationReceiver.createNotificationReceivedIntent(context, notification);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        final PushProvider provider = ElvivioPush.getProvider();
        // The provider stays null until ElvivioPush has created it in this process, and until then
        // a new token is not sent anywhere.
        if (provider != null) {
            provider.updateDeviceIdentifier(token, null);
        }
    }
}
