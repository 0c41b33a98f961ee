/*
 * Handles the network-error broadcast by reading the stored channel name and asking the server
 * through ApiService to close it. Both result callbacks are empty, so success and failure are both
 * ignored.
 */
package com.obnotro.lane.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

public class AgoraChatVideoQuit extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant keeps a null action from throwing.
        if ("com.miumiu.yizhiliao.agora.net.error".equals(intent.getAction())) {
            String channel = SharePreUtil.getInstance().getStringValue("channel");
            ApiService.buildHeaders().closeChannel(channel, new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> error) {

                }

                @Override
                public void onSuccess(String data) {

                }
            });
        }
    }
}
