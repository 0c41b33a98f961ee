/*
 * Posts and cancels status-bar notifications through the system NotificationManager. An instance
 * keeps one builder, set to auto-cancel in the constructor, and each sendNotification() call
 * builds and posts it under id 1. The static sendNotification(Context, String) builds a fresh
 * notification each time with fixed text, max priority and no default sound or vibration, also
 * under id 1. Because both paths share that id, whichever posts last replaces the other.
 */
package com.obnotro.lane.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.obnotro.lane.activity.MainActivity;

public class NoticeManager {

	private Context context;
	/**
	 * Shared builder: settings made on it persist, because every later sendNotification() call
	 * builds from this same object.
	 */
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotificationManager;

	public NoticeManager(Context context) {
		this.context = context;
		this.mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mBuilder = new NotificationCompat.Builder(this.context);
		this.mBuilder.setAutoCancel(true);
	}

	private PendingIntent getDefalutIntent(int flags){
		Intent intent = new Intent(context,MainActivity.class);
		intent.putExtra("aa", "flat");
		// Request code 1 plus the MainActivity Intent identify this PendingIntent to the system;
		// the flags decide how an existing match is reused or updated.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, flags);
		return pendingIntent;
	}


	public static void sendNotification(Context context,String title){
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//construct notification object
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(), 16);
		//setContentTitle
		builder.setContentTitle("测试标题");
		builder.setContentText("测试内容"); //setContentText
		builder.setContentIntent(pendingIntent);
		builder.setTicker("测试通知来啦"); //通知首次出现在通知栏，带上升动画效果的
		builder.setWhen(System.currentTimeMillis()); //通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
		// 0 turns off the default sound, vibration and lights for this notification.
		builder.setDefaults(0);
		builder.setAutoCancel(true); // click to delete the notification from notification bar
		builder.setPriority(Notification.PRIORITY_MAX); // heads up, set priority to max
		builder.setSmallIcon(2131623986); // App image
		Notification notification = builder.build();
		notificationManager.notify(1, notification);
	}

	/**
	 * Pass 1 to remove what either sendNotification posted; the system ignores ids it is not
	 * showing.
	 */
	public void calcleId(int id){
		mNotificationManager.cancel(id);
	}

	public void sendNotification(){
		mNotificationManager.notify(1, this.mBuilder.build());
	}

}
