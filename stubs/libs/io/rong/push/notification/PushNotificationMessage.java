// Stands in for RongCloud push's io.rong.push.notification.PushNotificationMessage: a push notification's payload (sender, title, content), carried in the push intent's extras.
package io.rong.push.notification;

import android.os.Bundle;

public class PushNotificationMessage {

    final Bundle extras;

    PushNotificationMessage(Bundle extras) {
        this.extras = extras;
    }
}
