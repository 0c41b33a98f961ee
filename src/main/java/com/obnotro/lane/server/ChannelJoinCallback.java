/*
 * Ends the chain after RTM delivers the call invitation. On success it opens the call screen with
 * the real channel id; on failure no call starts.
 */
package com.obnotro.lane.server;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

class ChannelJoinCallback implements ResultCallback<Void>{

    final String channel;
    final ChannelLookupCallback lookup;

    ChannelJoinCallback(ChannelLookupCallback lookup, String channel) {
        this.lookup = lookup;
        this.channel = channel;
    }

    @Override
    public void onSuccess(Void responseInfo) {
        lookup.callback.dispatcher.startVideoCall(lookup.callback.isNew, channel,lookup.result.getData());
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {

    }
}
