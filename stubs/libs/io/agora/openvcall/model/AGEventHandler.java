// Stands in for the app's missing io.agora.openvcall.model layer (the OpenVCall sample's AGEventHandler): the engine events a screen receives.
package io.agora.openvcall.model;

public interface AGEventHandler {
    int EVENT_TYPE_ON_APP_LOST = 14;
    int EVENT_TYPE_ON_AUDIO_ROUTE_CHANGED = 18;

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserJoined(int uid, int elapsed);

    void onExtraCallback(int type, Object... data);

    void onLastmileQuality(int quality);

    void onRemoteVideoStateChanged(int state);
}
