package com.dornevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Test
    public void messagePostsNotification() {
        FCMService service = Robolectric.setupService(FCMService.class);
        // A data message as Firebase Messaging delivers it to the service
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/all_users").putExtra("google.message_id", "1")
                .putExtra("title", "Boost ready").putExtra("body", "New presets are out"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("dornevan_push", notification.getChannelId());
        assertEquals("Boost ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New presets are out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
