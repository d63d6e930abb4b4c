/*
 * Turns each start intent into a notification. onStartCommand makes sure the push channel exists,
 * builds a notification whose text is the intent's PushManager.EXTRA_MESSAGE, and posts it under a
 * new id.
 */
package com.jallefen.wzlife.wzjiaojin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

/**
 * Receives each push message and shows it as a notification.
 */
public class PushIntentService extends Service {
    private static final String CHANNEL_ID = "push";
    private int notificationId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists keeps the existing one, so this can run on
        // every message.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentText(intent.getStringExtra(PushManager.EXTRA_MESSAGE))
                .build();
        // Pre-increment gives ids 1, 2, 3 across messages for as long as this service object
        // lives, so each message appears alongside the earlier ones instead of replacing them.
        manager.notify(++notificationId, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
