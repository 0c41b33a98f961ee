/*
 * Handles the broadcaster fetch started by AutoCallDispatcher.checkNewBroadcaster. It either opens
 * the call screen at once or asks the server to create a call channel, which ChannelLookupCallback
 * then handles.
 */
package com.obnotro.lane.server;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Map;

class BroadcasterInfoCallback extends ResponseCallback {
    final AutoCallDispatcher dispatcher;
    final int isNew;

    BroadcasterInfoCallback(AutoCallDispatcher dispatcher, int isNew) {
        this.dispatcher = dispatcher;
        this.isNew = isNew;
    }

    @Override
    public void onFailure(Map<String, ?> map) {
        Logger.logInfo(dispatcher.tag, "失败" + map.toString());
    }

    @Override
    public void onSuccess(String msg) {
        super.onSuccess(msg);

        Logger.logInfo(dispatcher.tag, "user=" + msg);
        BroadcasterInfoResult result = JsonUtil.fromJson2(msg, BroadcasterInfoResult.class);

        // If parsing fails or data is missing, the chain ends here and no call starts.
        if (result == null
                || result.getData() == null) {
            return;
        }

        // When isNew is not 1 and the deposit is below the broadcaster's charge, the screen opens
        // with no channel. For example, deposit 0 against charge 30 takes this branch. Every other
        // case, isNew 1 included, creates a channel for the broadcaster's uid.
        if (isNew != 1 && MyApplication.getBroadcaster().getDeposit() < result.getData().getCharge()) {
            dispatcher.startVideoCall(isNew, null,result.getData());
        } else {
            ApiService.buildHeaders().createVideoCall(String.valueOf(result.getData().getUid()),
                    new ChannelLookupCallback(this, result));
        }

    }
}
