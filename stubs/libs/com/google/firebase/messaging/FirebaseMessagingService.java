// Stand-in for Firebase Messaging's FirebaseMessagingService (com.google.firebase.messaging): an intent started at the service (as Google Play services delivers one) is handled as the SDK does with the app in the background: a NEW_TOKEN goes to onNewToken, a notification message (gcm.notification.title/body) is shown as a plain notification that opens the app, any other message goes to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(extras.getString("token"));
        } else if (extras.containsKey("gcm.notification.title") || extras.containsKey("gcm.notification.body")) {
            Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName()).putExtras(extras);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("fcm_fallback_notification_channel", "Misc",
                    NotificationManager.IMPORTANCE_DEFAULT));
            nm.notify(startId, new Notification.Builder(this, "fcm_fallback_notification_channel")
                    .setSmallIcon(android.R.drawable.stat_notify_chat).setAutoCancel(true)
                    .setContentTitle(extras.getString("gcm.notification.title"))
                    .setContentText(extras.getString("gcm.notification.body"))
                    .setContentIntent(PendingIntent.getActivity(this, startId, open,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        } else {
            onMessageReceived(new RemoteMessage(extras));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
