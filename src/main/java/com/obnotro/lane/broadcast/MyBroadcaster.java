/*
 * Turns the account-forbid broadcast into a DialogActivity and passes the message extra along
 * under the same key.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnotro.lane.activity.DialogActivity;

public class MyBroadcaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.miumiu.yizhiliao.account.forbid".equals(intent.getAction())) {
            String data = intent.getStringExtra("intend_data");
            Intent intent2 = new Intent(context, DialogActivity.class);
            // A receiver's context is not an activity, so the new-task flag is required to start
            // an activity from here.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("intend_data", data);
            context.startActivity(intent2);
        }
    }

}
