// Stands in for RongCloud push's io.rong.push.notification.PushMessageReceiver: the app's push receiver base; a push (from the relay, see RongIMClient) arrives as MESSAGE_ARRIVED, and when the app leaves it to the SDK a plain notification is shown whose tap comes back as MESSAGE_CLICKED.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getExtras());
        if ("io.rong.push.intent.MESSAGE_ARRIVED".equals(intent.getAction())
                && !onNotificationMessageArrived(context, PushType.RONG, message)) {
            // the SDK's default: a notification whose tap comes back to this receiver
            Intent click = new Intent(intent).setAction("io.rong.push.intent.MESSAGE_CLICKED").setClass(context, getClass());
            int id = intent.getIntExtra("id", 0);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("rc_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            nm.notify(id, new Notification.Builder(context, "rc_push").setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true).setContentIntent(PendingIntent.getBroadcast(context, id, click,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
        } else if ("io.rong.push.intent.MESSAGE_CLICKED".equals(intent.getAction())
                && !onNotificationMessageClicked(context, PushType.RONG, message)) {
            // the SDK's default: the app opens
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open != null) {
                context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
