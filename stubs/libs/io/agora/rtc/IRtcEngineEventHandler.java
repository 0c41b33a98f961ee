// Stands in for Agora RTC's io.agora.rtc.IRtcEngineEventHandler: the engine's callbacks that the stand-in engine raises.
package io.agora.rtc;

/**
 * Declares only five of Agora's callbacks.
 */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int decoderOutputFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
