/*
 * On the login broadcast, shows any message carried in the intent and logs the RTM client in again
 * with the user id and token saved in SharePreUtil. It then installs a listener that only logs the
 * outcomes.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;

public class AgoraLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.miumiu.yizhiliao.agora.login".equals(intent.getAction())) {
            String data = intent.getStringExtra("intend_data");
            // An empty or missing message skips the toast but not the login.
            if (!TextUtils.isEmpty(data))
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            String myUserId = SharePreUtil.getInstance().getStringValue("my_userid");
            String token = SharePreUtil.getInstance().getStringValue("RTMtoken");
            RtmManager.getInstance().login(myUserId, token);
            // The listener is set after login is called. Error codes and count changes are only
            // logged under this class tag, and paired messages are ignored.
            RtmManager.getInstance().setLoginListener(new MultiEventListener() {
                @Override
                public void onErrorCode(int errorCode) {
                    Logger.logInfo("AgoraLoginReceiver", "声网重新登录Agora login error：" + errorCode);
                }

                @Override
                public void onCountChanged(int count) {
                    Logger.logInfo("AgoraLoginReceiver", "声网重新登录Agora login error：" + count);
                }

                @Override
                public void onPairReceived(String src, String content) {

                }
            });
        }
    }
}
