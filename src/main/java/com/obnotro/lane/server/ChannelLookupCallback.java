/*
 * Handles the server's create-call response. A result of 0 saves the channel id and sends an RTM
 * call invitation carrying the current broadcaster as JSON, and ChannelJoinCallback opens the call
 * screen once it is delivered. Any other result opens the screen without a channel.
 */
package com.obnotro.lane.server;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.ChannelResult;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

class ChannelLookupCallback extends ResponseCallback {
    final BroadcasterInfoCallback callback;
    final BroadcasterInfoResult result;

    ChannelLookupCallback(BroadcasterInfoCallback callback, BroadcasterInfoResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onSuccess(String msg) {
        Logger.logInfo(callback.dispatcher.tag, "Channel=" + msg);
        ChannelResult channelResult = JsonUtil.fromJson2(msg, ChannelResult.class);

        // A null parse result ends the chain with no call, unlike a nonzero result, which still
        // opens the screen.
        if (channelResult != null) {
            if (channelResult.getResult() == 0) {
                String channel = channelResult.getData().getChannel(); // 获取频道ID
                // The id is saved before the invitation goes out, so it stays stored even if
                // delivery fails.
                SharePreUtil.getInstance().putString("channel", channel);
                RtmManager.getInstance().sendCallInvitation(channel, String.valueOf(result.getData().getUid()),
                        JsonUtil.toJson2(MyApplication.getBroadcaster()), new ChannelJoinCallback(this, channel));
            } else {
                callback.dispatcher.startVideoCall(callback.isNew, null,result.getData());

            }
        }
    }

}
