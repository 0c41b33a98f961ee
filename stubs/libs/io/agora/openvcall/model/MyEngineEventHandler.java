// Stands in for the app's missing io.agora.openvcall.model layer (MyEngineEventHandler): passes the engine's callbacks to every registered AGEventHandler.
package io.agora.openvcall.model;

import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc.IRtcEngineEventHandler;

public class MyEngineEventHandler {
    private final CopyOnWriteArraySet<AGEventHandler> handlers = new CopyOnWriteArraySet<>();

    public void addEventHandler(AGEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Only five engine events are forwarded, so onFirstRemoteVideoDecoded, onLastmileQuality and
     * onRemoteVideoStateChanged never reach a handler, unlike Agora's OpenVCall sample, which
     * forwards them.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler h : handlers) {
                h.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler h : handlers) {
                h.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler h : handlers) {
                h.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onConnectionLost() {
            for (AGEventHandler h : handlers) {
                h.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_APP_LOST);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            for (AGEventHandler h : handlers) {
                h.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_AUDIO_ROUTE_CHANGED, routing);
            }
        }
    };
}
