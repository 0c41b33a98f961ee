/*
 * Receives RongCloud push callbacks: arrivals are only logged, arrival and click both return
 * false, and the third-party push state goes to the superclass unchanged.
 */
package com.obnotro.lane.rongcloud;

import android.content.Context;

import com.obnotro.lane.utils.Logger;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class TalkeeNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Logger.logInfo("\u6536\u5230\u63a8\u9001", "\u6536\u5230\u63a8\u9001");
        return false;
    }

    /**
     * Clicks are not handled here and return false.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String token, long resultCode) {
        super.onThirdPartyPushState(pushType, token, resultCode);
    }
}
