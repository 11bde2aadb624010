/*
 * Turns each incoming push message into a high-importance notification that opens MainActivity
 * when tapped. onMessageReceived gathers a title and body and hands them to showNotification.
 * Values from the data payload take precedence over those from the notification payload.
 * showNotification makes sure the channel exists on Android 8.0 and later before it posts.
 */
package com.dornevan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows every incoming push message as a heads-up notification on the "dornevan_push" channel.
 */
public class FCMService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "dornevan_push";
    private static final String CHANNEL_NAME = "DorneVan Notifications";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // These defaults apply when neither payload supplies a value, so a message with no body
        // shows the title with empty text.
        String title = "DorneVan Pro";
        String body = "";

        if (message.getNotification() != null) {
            if (message.getNotification().getTitle() != null) {
                title = message.getNotification().getTitle();
            }
            if (message.getNotification().getBody() != null) {
                body = message.getNotification().getBody();
            }
        }

        // The data payload is read second so that its values win: a notification title "A" plus a
        // data title "B" displays "B".
        if (message.getData().size() > 0) {
            if (message.getData().containsKey("title")) {
                title = message.getData().get("title");
            }
            if (message.getData().containsKey("body")) {
                body = message.getData().get("body");
            }
        }

        showNotification(title, body);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void showNotification(String title, String body) {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose id already exists leaves
        // user-changed settings such as importance as they are, so running this for every message
        // keeps those settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    SketchApplication.str(R.string.fcm_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(SketchApplication.str(R.string.fcm_channel_desc));
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, com.dornevan.MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no extras means every notification shares one PendingIntent.
        // FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notif = new NotificationCompat.Builder(this, CHANNEL_ID);
        notif.setSmallIcon(R.mipmap.ic_launcher_icon);
        notif.setContentTitle(title);
        notif.setContentText(body);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        notif.setStyle(style);
        notif.setAutoCancel(true);
        notif.setPriority(NotificationCompat.PRIORITY_HIGH);
        notif.setContentIntent(pi);

        // The time-based id, truncated to int, gives each message a new id in practice, so later
        // messages stack instead of replacing earlier ones.
        manager.notify((int) System.currentTimeMillis(), notif.build());
    }
}
