/*
 * On the token broadcast, wipes the stored credentials and channel and asks AppManager to restart
 * the app. It then shows the delivered message, closes the RTM session and the Facebook login, and
 * opens ConvertActivity.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.obnotro.lane.activity.ConvertActivity;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.SharePreUtil;

public class ReLoginBroadcaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras are read before the action check, although only the token action uses them.
        String action = intent.getAction();
        String data = intent.getStringExtra("intend_data");
        if ("com.miumiu.yizhiliao.token".equals(action)) {
            SharePreUtil.getInstance().putString("apikey", "");
            SharePreUtil.getInstance().putString("RTMtoken", "");
            SharePreUtil.getInstance().putString("channel", "");
            SharePreUtil.getInstance().putString("joinKey", "");
            AppManager.getInstance().restartApp(context);
            Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            RtmManager.getInstance().logout();
            // The Facebook logout is wrapped so that any exception is printed and the navigation
            // below still happens.
            try {
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent2 = new Intent(context, ConvertActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
            // finishes any activities above an existing ConvertActivity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}
