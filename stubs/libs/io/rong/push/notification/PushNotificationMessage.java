// Stands in for RongCloud push's io.rong.push.notification.PushNotificationMessage: a push notification's payload.
package io.rong.push.notification;

public class PushNotificationMessage {
}
